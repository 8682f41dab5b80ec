// Stand-in for Facebook Audience Network's InterstitialAd: loaded when the device is online
// (onAdLoaded, else onError(1000)); show() opens a full-screen placeholder
// (onInterstitialDisplayed) and its dismissal reports onInterstitialDismissed.
package com.facebook.ads;

import android.content.Context;

import adstub.Placeholder;

public class InterstitialAd implements Ad {
    private final Context context;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(context, () -> { if (listener != null) listener.onAdLoaded(this); },
                () -> { if (listener != null) listener.onError(this, 1000); });
    }

    public boolean isAdLoaded() {
        return ad.ready;
    }

    public boolean show() {
        return ad.show(context, () -> { if (listener != null) listener.onInterstitialDisplayed(this); },
                () -> { if (listener != null) listener.onInterstitialDismissed(this); });
    }

    public void destroy() {
        listener = null;
        ad.ready = false;
    }
}
