// Stand-in for Google Mobile Ads' InterstitialAd: loaded when the device is online
// (onAdLoaded, else onAdFailedToLoad(2)); show() opens a full-screen placeholder (onAdOpened)
// and its dismissal reports onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

import adstub.Placeholder;

public class InterstitialAd {
    private final Context context;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        ad.load(context, () -> { if (listener != null) listener.onAdLoaded(); },
                () -> { if (listener != null) listener.onAdFailedToLoad(2); });
    }

    public boolean isLoaded() {
        return ad.ready;
    }

    public void show() {
        ad.show(context, () -> { if (listener != null) listener.onAdOpened(); },
                () -> { if (listener != null) listener.onAdClosed(); });
    }
}
