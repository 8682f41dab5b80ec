// Stand-in for Facebook Audience Network's NativeAd: the app draws the native layout itself;
// loadAd reports onAdLoaded when the device is online, onError(1000, network error) when not.
package com.facebook.ads;

import android.content.Context;

import adstub.Placeholder;

public class NativeAd implements Ad {
    private final Context context;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.load(context, () -> { if (listener != null) listener.onAdLoaded(this); },
                () -> { if (listener != null) listener.onError(this, 1000); });
    }

    public void destroy() {
        listener = null;
    }
}
