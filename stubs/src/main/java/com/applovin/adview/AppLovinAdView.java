// Stand-in for AppLovin's AppLovinAdView (banner): a placeholder view showing AD; loadNextAd
// reports adReceived when the device is online, failedToReceiveAd(-103) when not.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import adstub.Placeholder;

public class AppLovinAdView extends Placeholder {
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * This stub ignores the display, click and video listeners, so none of them is ever called,
     * unlike AppLovin's view, which reports display and clicks.
     */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {}

    public void setAdClickListener(AppLovinAdClickListener listener) {}

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {}

    public void loadNextAd() {
        final AppLovinAd ad = new AppLovinAd() {};
        load(getContext(), () -> { if (loadListener != null) loadListener.adReceived(ad); },
                () -> { if (loadListener != null) loadListener.failedToReceiveAd(-103); });
    }

    public void destroy() {
        loadListener = null;
    }
}
