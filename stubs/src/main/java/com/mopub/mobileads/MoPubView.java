// Stand-in for MoPub's MoPubView (banner): a placeholder view showing AD; loadAd reports
// onBannerLoaded when the device is online, onBannerFailed(NO_CONNECTION) when not.
package com.mopub.mobileads;

import android.content.Context;

import adstub.Placeholder;

public class MoPubView extends Placeholder {
    public static final int NO_CONNECTION = 1;

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setTesting(boolean testing) {}

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(getContext(), () -> { if (listener != null) listener.onBannerLoaded(this); },
                () -> { if (listener != null) listener.onBannerFailed(this, NO_CONNECTION); });
    }

    public void destroy() {
        listener = null;
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, int errorCode);
    }
}
