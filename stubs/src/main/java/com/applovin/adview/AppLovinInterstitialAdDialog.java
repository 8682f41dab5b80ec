// Stand-in for AppLovin's AppLovinInterstitialAdDialog: loads itself when made (adReceived when
// the device is online, failedToReceiveAd(-103) when not); show() opens a full-screen
// placeholder (adDisplayed) and its dismissal reports adHidden.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import adstub.Placeholder;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private final AppLovinAd appLovinAd = new AppLovinAd() {};
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
        ad.load(context, () -> { if (loadListener != null) loadListener.adReceived(appLovinAd); },
                () -> { if (loadListener != null) loadListener.failedToReceiveAd(-103); });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * This stub ignores the click and video listeners, so they are never called, unlike AppLovin's
     * dialog, which reports clicks and video playback.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {}

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {}

    public boolean isAdReadyToDisplay() {
        return ad.ready;
    }

    public void show() {
        ad.show(context, () -> { if (displayListener != null) displayListener.adDisplayed(appLovinAd); },
                () -> { if (displayListener != null) displayListener.adHidden(appLovinAd); });
    }
}
