/*
 * Forwards the system's screen-off, screen-on and user-present broadcasts to a listener, and maps
 * both screen-on and user-present to onScreenOn. register keeps the context and registers with it.
 * unregister undoes that once and then clears the context, so repeated calls do nothing.
 */
package com.nordelin.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordelin.common.Log;

public class ScreenStateBroadcastReceiver extends BroadcastReceiver {
    private final ScreenStateBroadcastReceiverListener listener;
    private Context context;
    /**
     * Static, so one filter is built on first use and shared by every instance.
     */
    private static IntentFilter intentFilter;

    public ScreenStateBroadcastReceiver(final ScreenStateBroadcastReceiverListener listener) {
        this.listener = listener;
        intentFilter = getIntentFilter();
    }

    public static IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        }

        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("[ScreenStateBroadcastReceiver] onReceive");

        // A null listener makes every broadcast a no-op after it is logged.
        if (listener == null)
            return;

        final String action = intent.getAction();

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        }
        else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        }
    }

    public void register(final Context context) {
        this.context = context;
        try {
            // A failed registration is logged, not thrown. The context stays set, so unregister
            // will still try, and its error is then ignored.
            this.context.registerReceiver(this, intentFilter);
        } catch (Exception e) {
            Log.e(ErrorCode.UNSPECIFIED, e);
        }
    }

    public void unregister() {
        if (context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                // ignore
            }

            // Cleared so that a second unregister skips the call.
            context = null;
        }
    }

    public interface ScreenStateBroadcastReceiverListener {
        void onScreenOn();

        void onScreenOff();
    }
}
