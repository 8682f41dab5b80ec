// Stand-in for the NordeLin SDK's fullscreen receiver (com.nordelin.ads.FullscreenActivityBroadcastReceiver):
// a finish broadcast under the activity's identifier closes FullscreenActivity.
package com.nordelin.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelin.ads.tiny.TinyAdManagerBroadcastReceiver;

public class FullscreenActivityBroadcastReceiver extends BroadcastReceiver {
    private final FullscreenManager manager;
    private final long identifier;
    private Context context;

    public FullscreenActivityBroadcastReceiver(FullscreenManager manager, long identifier) {
        this.manager = manager;
        this.identifier = identifier;
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this,
                new IntentFilter(TinyAdManagerBroadcastReceiver.ACTION_FINISH));
    }

    public void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra(AdManagerBroadcastReceiver.IDENTIFIER_KEY, -1) == identifier) {
            manager.finish();
        }
    }
}
