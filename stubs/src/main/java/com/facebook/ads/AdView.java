// Stand-in for Facebook Audience Network's AdView (banner): a placeholder view showing AD; loadAd
// reports onAdLoaded when the device is online, onError(1000, network error) when not.
package com.facebook.ads;

import android.content.Context;

import adstub.Placeholder;

public class AdView extends Placeholder implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(getContext(), () -> { if (listener != null) listener.onAdLoaded(this); },
                () -> { if (listener != null) listener.onError(this, 1000); });
    }

    public void destroy() {
        listener = null;
    }
}
