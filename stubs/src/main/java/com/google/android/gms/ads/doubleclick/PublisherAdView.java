// Stand-in for Google Ad Manager's (DFP/AdX) PublisherAdView: a placeholder view showing AD;
// loadAd reports onAdLoaded when the device is online, onAdFailedToLoad(2) when not.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import adstub.Placeholder;

public class PublisherAdView extends Placeholder {
    private AdListener listener;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSizes(AdSize... adSizes) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        load(getContext(), () -> { if (listener != null) listener.onAdLoaded(); },
                () -> { if (listener != null) listener.onAdFailedToLoad(2); });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        listener = null;
    }
}
