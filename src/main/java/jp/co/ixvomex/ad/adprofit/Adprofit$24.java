/*
 * Refreshes the AppLovin banner. It resets its state, detaches and destroys the view, clears all
 * four of its listeners, empties bannerAds2.applovinBanner and calls startAd on the same
 * container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;

class Adprofit$24 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final AppLovinAdView val$appLovinAdView;
    final Activity val$activity;

    Adprofit$24(Adprofit adprofit, ViewGroup viewGroup, AppLovinAdView appLovinAdView, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$appLovinAdView = appLovinAdView;
        this.val$activity = activity;
    }

    public final void run() {
        // No disabled flag is consulted, so the teardown and reload always happen once this task
        // executes.
        Adprofit.clearAppLovinState(this.owner);
        this.val$container.removeView(this.val$appLovinAdView);
        this.val$appLovinAdView.destroy();
        this.val$appLovinAdView.setAdLoadListener(null);
        this.val$appLovinAdView.setAdDisplayListener(null);
        this.val$appLovinAdView.setAdClickListener(null);
        this.val$appLovinAdView.setAdVideoPlaybackListener(null);
        this.owner.bannerAds2.applovinBanner = null;
        this.owner.startAd(this.val$activity, this.val$container);
    }
}
