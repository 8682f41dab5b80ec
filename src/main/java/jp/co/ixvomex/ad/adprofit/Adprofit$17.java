/*
 * Refreshes the type-65 AdMob banner ("admob3" in the name map) unless adType65Disabled is set. It
 * resets its state, detaches and destroys the view, drops its listener, empties
 * bannerAds2.admobBanner3 and calls startAd on the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class Adprofit$17 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final Activity val$activity;
    final AdView val$adView;

    Adprofit$17(Adprofit adprofit, ViewGroup viewGroup, AdView adView, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adView = adView;
        this.val$activity = activity;
    }

    public final void run() {
        if (!this.owner.adType65Disabled) {
            Adprofit.clearAdMob3State(this.owner);
            this.val$container.removeView(this.val$adView);
            this.val$adView.destroy();
            this.val$adView.setAdListener(null);
            // The slot is cleared before startAd runs, so it is empty when loading begins.
            this.owner.bannerAds2.admobBanner3 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
