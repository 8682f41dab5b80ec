/*
 * Refreshes the AdGeneration banner held in bannerAds2.adgBanner4, with no disabled-flag check. It
 * resets its state, detaches the ADG view, clears its listener before destroying it, empties the
 * slot and calls startAd on the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.socdm.adgeneration.ADG;

class Adprofit$27 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final ADG val$adg;
    final Activity val$activity;

    Adprofit$27(Adprofit adprofit, ViewGroup viewGroup, ADG adg, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adg = adg;
        this.val$activity = activity;
    }

    public final void run() {
        Adprofit.clearAdGenerationBannerState(this.owner);
        this.val$container.removeView(this.val$adg);
        this.val$adg.setAdListener(null);
        this.val$adg.destroyAdView();
        this.owner.bannerAds2.adgBanner4 = null;
        this.owner.startAd(this.val$activity, this.val$container);
    }
}
