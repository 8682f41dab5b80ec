/*
 * Refreshes the type-24 AdMob banner. When its disabled flag is clear, it resets the owner's state
 * for that banner, detaches and destroys the view, empties bannerAds2.admobBanner2 and calls
 * startAd to load again into the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class Adprofit$12 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final Activity val$activity;
    final AdView val$adView;

    Adprofit$12(Adprofit adprofit, ViewGroup viewGroup, AdView adView, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adView = adView;
        this.val$activity = activity;
    }

    public final void run() {
        // While the flag is set, the view stays attached and nothing is reloaded.
        if (!this.owner.adType24Disabled) {
            Adprofit.clearAdMobBannerState(this.owner);
            this.val$container.removeView(this.val$adView);
            this.val$adView.destroy();
            this.val$adView.setAdListener(null);
            this.owner.bannerAds2.admobBanner2 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
