/*
 * Serves as the listener for the fullscreen ad view. It supplies fixed display options (control
 * size 30, translucent black background, replay and sound buttons, autoplay) and turns playback
 * events into broadcasts tagged with the identifier that the launcher passed in. The constructor
 * registers its own receiver under an identifier kept in shared preferences. Close, failure and
 * completion can click through the ad and finish the activity. destroy must run when the activity
 * is destroyed, so the ad leaves its fullscreen state and the receiver is unregistered.
 */
package com.nordelin.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AndroidRuntimeException;

import com.nordelin.common.Log;

import java.util.Random;

public class FullscreenManager implements AdViewListener {
    private FullscreenActivity activity;
    private AdConfiguration adConfiguration;
    private FullscreenActivityBroadcastReceiver broadcastReceiver;
    /**
     * Persisted in preferences, so once it is created every instance and every later launch reuses
     * the same value.
     */
    private long receiverIdentifier;
    private long broadcastIdentifier;

    /*
        If it is set to true, the link text is shown.
        If false, the close button is shown.
    */
    private boolean linkTextMode;

    public FullscreenManager(final FullscreenActivity activity,
                             final AdConfiguration adConfiguration,
                             long broadcastIdentifier, boolean linkTextMode) {
        this.activity = activity;
        this.adConfiguration = adConfiguration;
        this.broadcastIdentifier = broadcastIdentifier;
        this.linkTextMode = linkTextMode;
        receiverIdentifier = getOrCreateIdentifier("com.nordelin.ads.AdActivityBroadcastIdentifier");
        broadcastReceiver = new FullscreenActivityBroadcastReceiver(this, receiverIdentifier);
        broadcastReceiver.register(this.activity);
    }

    @Override
    public AdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    @Override
    public int getBaseControlSize() {
        return 30;
    }

    @Override
    public int getBackgroundColor() {
        // An alpha of 75 out of 255 makes this black background about 29% opaque.
        return Color.argb(75, 0, 0, 0);
    }

    @Override
    public boolean isReplayButtonEnabled() {
        return true;
    }

    @Override
    public boolean isSoundButtonEnabled() {
        return true;
    }

    @Override
    public boolean isCompletionReplayButtonEnabled() {
        return false;
    }

    @Override
    public boolean isClickActionDisabled() {
        return false;
    }

    @Override
    public boolean isEqualizerHidden() {
        return false;
    }

    @Override
    public boolean isPlaybackFromBeginningOnFullscreen() {
        return false;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void load() {
        // This manager only plays a configuration that is already loaded, so any call to load
        // throws.
        throw new AndroidRuntimeException("this method is deprecated.");
    }

    @Override
    public void onPlaying() {
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.playing");
    }

    @Override
    public void onStart() {
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.start");
    }

    @Override
    public void onFirstQuartile() {
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.firstquartile");
    }

    @Override
    public void onMidpoint() {
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.midpoint");
    }

    @Override
    public void onThirdQuartile() {
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.thirdquartile");
    }

    @Override
    public void onCompletion() {
        // don't schedule auto redirect in link text mode.
        if (!linkTextMode && adConfiguration.getVastAd().isAutoRedirectEnabled())
            adConfiguration.getVastAd().clickThrough(activity);
        // The completion broadcast goes out after any auto redirect has been started.
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.completion");
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onClickThrough() {
        // Both the broadcast and the click-through happen only when the ad has a click-through
        // target; otherwise the event is ignored.
        if (adConfiguration.getVastAd().getClickThrough() != null) {
            AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.clickthrough");
            adConfiguration.getVastAd().clickThrough(activity);
        }
    }

    @Override
    public void onThroughSkipOffset() {
    }

    @Override
    public void onUnmute() {
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.unmute");
    }

    @Override
    public void onMute() {
        Log.d(toString() + ": onMute");
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.mute");
    }

    @Override
    public void onClose() {
        Log.d(toString() + ": onClose");
        // auto redirect when closing.
        if (adConfiguration.getVastAd().isAutoRedirectEnabled())
            adConfiguration.getVastAd().clickThrough(activity);
        // Finishing leads to the activity's onDestroy, which calls destroy here. On the back-key
        // path onAdViewInvisible has already sent the close broadcast, so onClose sends none
        // itself.
        finish();
    }

    @Override
    public void onReplay() {
        Log.d(toString() + ": onReplay");
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.replay");
    }

    @Override
    public void onFailedToPlayAd(final ErrorCode errorCode) {
        Log.d(toString() + ": onFailedToPlayAd");
        // The failure broadcast is sent before the activity finishes.
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.failedtoplay");
        finish();
    }

    @Override
    public void onAdViewVisible() {
        Log.d(toString() + ": onAdViewVisible");
    }

    @Override
    public void onAdViewInvisible() {
        Log.d(toString() + ": onAdViewInvisible");
        AdManagerBroadcastReceiver.sendBroadcast(activity, broadcastIdentifier, "com.nordelin.action.close");
    }

    public void finish() {
        // Guarded so that finish does nothing when no activity is held.
        if (activity != null) {
            activity.finish();
        }
    }

    public void destroy() {
        // The ad leaves fullscreen before the receiver is removed; this runs even when the
        // receiver is null.
        adConfiguration.getVastAd().exitFullscreen();

        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
    }

    /**
     * Reads a long stored under the key, where -1 means absent. On a miss it draws random longs
     * until one is positive, saves it with apply, which writes asynchronously, and returns it.
     * Because stored values are always positive, they never collide with the -1 default. Example:
     * the draws -5, then 123 store 123, and every later call returns 123.
     */
    private Long getOrCreateIdentifier(String key) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("apvSharedPreferences", Context.MODE_PRIVATE);
        Long i = sharedPreferences.getLong(key, -1);
        // The boxed Long is unboxed here, so this is a numeric comparison and not a reference
        // comparison.
        if (i == -1) {
            Random ran = new Random();
            do {
                i = ran.nextLong();
            } while (i <= 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, i);
            editor.apply();
        }
        return i;
    }

}
