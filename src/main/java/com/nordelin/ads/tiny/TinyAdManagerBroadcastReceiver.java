/*
 * Passes events between the fullscreen ad and the manager through LocalBroadcastManager, which
 * keeps the broadcasts inside the app process. sendBroadcast2 tags each intent with an identifier
 * and a configuration. onReceive drops any intent whose identifier differs from the one the
 * receiver was built with. Of the fifteen subscribed actions it acts only on close, passing the
 * returned configuration to the manager's onExitFullscreen.
 */
package com.nordelin.ads.tiny;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.nordelin.ads.ErrorCode;
import com.nordelin.common.Log;

public class TinyAdManagerBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_READY_TO_PLAY = "com.nordelin.action.readytoplay";
    public static final String ACTION_PLAYING = "com.nordelin.action.playing";
    public static final String ACTION_START = "com.nordelin.action.start";
    public static final String ACTION_FIRST_QUARTILE = "com.nordelin.action.firstquartile";
    public static final String ACTION_MIDPOINT = "com.nordelin.action.midpoint";
    public static final String ACTION_THIRD_QUARTILE = "com.nordelin.action.thirdquartile";
    public static final String ACTION_COMPLETION = "com.nordelin.action.completion";
    public static final String ACTION_CLICK = "com.nordelin.action.click";
    public static final String ACTION_CLICK_THROUGH = "com.nordelin.action.clickthrough";
    public static final String ACTION_UNMUTE = "com.nordelin.action.unmute";
    public static final String ACTION_MUTE = "com.nordelin.action.mute";
    public static final String ACTION_CLOSE = "com.nordelin.action.close";
    public static final String ACTION_REPLAY = "com.nordelin.action.replay";
    public static final String ACTION_FAILED_TO_PLAY = "com.nordelin.action.failedtoplay";
    public static final String ACTION_FINISH = "com.nordelin.action.finish";

    private final TinyAdManager manager;
    private final long identifier;
    private Context context;
    /**
     * Static, so one filter is built on first use and shared by every instance.
     */
    private static IntentFilter intentFilter;

    public TinyAdManagerBroadcastReceiver(final TinyAdManager manager, long identifier) {
        this.manager = manager;
        this.identifier = identifier;
        intentFilter = getIntentFilter();
    }

    /**
     * Uses the application context, so any context works as the sender; LocalBroadcastManager
     * delivers the intent later on the main thread.
     */
    static void sendBroadcast2(Context c, long identifier, String action, TinyAdConfiguration configuration) {
        final Intent broadcast = new Intent(action);
        broadcast.putExtra("com.nordelin.ads.AdManagerBroadcastIdentifier", identifier);
        // A null configuration is passed on unchanged; the receiver hands it to the manager as is.
        broadcast.putExtra("FULLSCREEN_CONFIGURATION", configuration);

        LocalBroadcastManager.getInstance(c.getApplicationContext()).sendBroadcast(broadcast);
    }

    public static IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_READY_TO_PLAY);
            intentFilter.addAction(ACTION_PLAYING);
            intentFilter.addAction(ACTION_START);
            intentFilter.addAction(ACTION_FIRST_QUARTILE);
            intentFilter.addAction(ACTION_MIDPOINT);
            intentFilter.addAction(ACTION_THIRD_QUARTILE);
            intentFilter.addAction(ACTION_COMPLETION);
            intentFilter.addAction(ACTION_CLICK);
            intentFilter.addAction(ACTION_CLICK_THROUGH);
            intentFilter.addAction(ACTION_UNMUTE);
            intentFilter.addAction(ACTION_MUTE);
            intentFilter.addAction(ACTION_CLOSE);
            intentFilter.addAction(ACTION_REPLAY);
            intentFilter.addAction(ACTION_FAILED_TO_PLAY);
            intentFilter.addAction(ACTION_FINISH);
        }

        return intentFilter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("[AdManagerBroadcastReceiver] onReceive");

        if (manager == null)
            return;

        // Intents without the extra read as -1. Identifiers from getOrCreateIdentifier are always
        // positive, so such intents never match those receivers.
        final long i = intent.getLongExtra("com.nordelin.ads.AdManagerBroadcastIdentifier", -1);
        if (identifier != i) {
            return;
        }

        final String action = intent.getAction();

        if (ACTION_CLOSE.equals(action)) {
            // Null when the extra is missing. onExitFullscreen then stores null, and resumeAd
            // reloads instead of resuming.
            final TinyAdConfiguration configuration = (TinyAdConfiguration) intent.getSerializableExtra("FULLSCREEN_CONFIGURATION");
            manager.onExitFullscreen(configuration);
        }
    }

    public void register(final Context context) {
        this.context = context;

        try {
            // Registers under the application context; the stored context only records that
            // registration took place and is used again by unregister.
            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).registerReceiver(this, intentFilter);
        } catch (Exception e) {
            Log.e(ErrorCode.UNSPECIFIED, e);
        }
    }

    public void unregister() {
        if (context != null) {
            try {
                LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(this);
            } catch (Exception e) {
                // ignore
            }

            // Cleared so that a second unregister does nothing.
            context = null;
        }
    }
}
