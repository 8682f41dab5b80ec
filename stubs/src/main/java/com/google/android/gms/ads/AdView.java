// Stand-in for Google Mobile Ads' AdView (AdMob banner): a placeholder view showing AD; loadAd
// reports onAdLoaded when the device is online, onAdFailedToLoad(2, network error) when not.
package com.google.android.gms.ads;

import android.content.Context;

import adstub.Placeholder;

public class AdView extends Placeholder {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load(getContext(), () -> { if (listener != null) listener.onAdLoaded(); },
                () -> { if (listener != null) listener.onAdFailedToLoad(2); });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        listener = null;
    }
}
