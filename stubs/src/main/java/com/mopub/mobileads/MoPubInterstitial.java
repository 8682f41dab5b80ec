// Stand-in for MoPub's MoPubInterstitial: load() makes it ready when the device is online
// (onInterstitialLoaded, else onInterstitialFailed(NO_CONNECTION)); show() opens a full-screen
// placeholder (onInterstitialShown) and its dismissal reports onInterstitialDismissed.
package com.mopub.mobileads;

import android.app.Activity;

import adstub.Placeholder;

public class MoPubInterstitial {
    private final Activity activity;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private InterstitialAdListener listener;

    /**
     * The ad unit id is ignored, so every instance loads the same placeholder.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    /**
     * Testing mode is ignored; nothing is requested either way.
     */
    public void setTesting(boolean testing) {}

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ad.load(activity, () -> { if (listener != null) listener.onInterstitialLoaded(this); },
                () -> { if (listener != null) listener.onInterstitialFailed(this, MoPubView.NO_CONNECTION); });
    }

    public boolean isReady() {
        return ad.ready;
    }

    public boolean show() {
        return ad.show(activity, () -> { if (listener != null) listener.onInterstitialShown(this); },
                () -> { if (listener != null) listener.onInterstitialDismissed(this); });
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, int errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
