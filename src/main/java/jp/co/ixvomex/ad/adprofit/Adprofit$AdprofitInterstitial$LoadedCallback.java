/*
 * Links a finished WebView page back to an interstitial. onAdViewLoaded stores the loaded view and
 * state 23 on the interstitial. Once the interstitial's page has loaded, it attaches the view and
 * reports success to Adprofit with a null container. onLoadFailed cancels the request timeout and
 * calls startAd with a null container. The interstitial is held through a WeakReference, so both
 * callbacks do nothing once it has been collected.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

class Adprofit$AdprofitInterstitial$LoadedCallback {
    public Adprofit$AdprofitInterstitial$LoadedCallback(Adprofit$AdprofitInterstitial interstitial) {
        super();
        this.interstitialRef = new WeakReference<Adprofit$AdprofitInterstitial>(interstitial);
    }

    protected final void onAdViewLoaded(View w) {
        Adprofit$AdprofitInterstitial interstitial = interstitialRef.get();
        if (interstitial != null)
        {
            new StringBuilder("loaded interstitial adView ").append(interstitial.adView);
            interstitial.adView = w;
            interstitial.state = 23;
            // When pageLoaded is false, the view and state are stored, but nothing is attached or
            // reported here.
            if (interstitial.pageLoaded) {
                // The show time goes into the shared static InterstitialAds.lastShownMillis before
                // the view is attached.
                Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
                Adprofit$AdprofitInterstitial.attachAdView(interstitial);
                Adprofit adprofit = interstitial.adprofitRef.get();
                Activity activity = interstitial.activityRef.get();
                // Both the Adprofit instance and the activity must still exist; otherwise the view
                // stays attached, but no timeout is cancelled and no load is reported.
                if ((adprofit != null) && (activity != null)) {
                    adprofit.cancelRequestTimeout();
                    adprofit.onAdLoaded(activity, (ViewGroup) null);
                }
            }
        }
    }

    protected final void onLoadFailed() {
        Adprofit$AdprofitInterstitial interstitial = interstitialRef.get();
        if (interstitial != null) {
            Adprofit adprofit = interstitial.adprofitRef.get();
            Activity activity = interstitial.activityRef.get();
            if ((adprofit != null) && (activity != null)) {
                adprofit.cancelRequestTimeout();
                adprofit.startAd(activity, (ViewGroup) null);
            }
        }
    }

    private WeakReference<Adprofit$AdprofitInterstitial> interstitialRef;
}
