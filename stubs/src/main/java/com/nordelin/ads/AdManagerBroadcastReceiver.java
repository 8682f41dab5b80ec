// Stand-in for the NordeLin SDK's manager receiver (com.nordelin.ads.AdManagerBroadcastReceiver):
// the fullscreen players' events, broadcast in the app under the manager's identifier, are handed
// to the manager's AdListener.
package com.nordelin.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelin.ads.tiny.TinyAdManagerBroadcastReceiver;

public class AdManagerBroadcastReceiver extends BroadcastReceiver {
    static final String IDENTIFIER_KEY = "com.nordelin.ads.AdManagerBroadcastIdentifier";

    private final AdListener listener;
    private final long identifier;
    private Context context;

    public AdManagerBroadcastReceiver(AdListener listener, long identifier) {
        this.listener = listener;
        this.identifier = identifier;
    }

    public static void sendBroadcast(Context context, long identifier, String action) {
        Intent intent = new Intent(action);
        intent.putExtra(IDENTIFIER_KEY, identifier);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this, TinyAdManagerBroadcastReceiver.getIntentFilter());
    }

    public void unregister() {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            context = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra(IDENTIFIER_KEY, -1) != identifier) {
            return;
        }
        String action = intent.getAction();
        if (TinyAdManagerBroadcastReceiver.ACTION_PLAYING.equals(action)) {
            listener.onPlayingAd();
        } else if (TinyAdManagerBroadcastReceiver.ACTION_COMPLETION.equals(action)) {
            listener.onCompletionAd();
        } else if (TinyAdManagerBroadcastReceiver.ACTION_CLICK_THROUGH.equals(action)) {
            listener.onClickAd();
        } else if (TinyAdManagerBroadcastReceiver.ACTION_MUTE.equals(action)) {
            listener.onMuteAd();
        } else if (TinyAdManagerBroadcastReceiver.ACTION_UNMUTE.equals(action)) {
            listener.onUnmuteAd();
        } else if (TinyAdManagerBroadcastReceiver.ACTION_REPLAY.equals(action)) {
            listener.onReplayAd();
        } else if (TinyAdManagerBroadcastReceiver.ACTION_FAILED_TO_PLAY.equals(action)) {
            listener.onFailedToPlayAd(ErrorCode.UNSPECIFIED);
        } else if (TinyAdManagerBroadcastReceiver.ACTION_CLOSE.equals(action)) {
            listener.onCloseAd();
        }
    }
}
