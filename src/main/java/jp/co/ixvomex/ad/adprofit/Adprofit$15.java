/*
 * Refreshes one of three AdGeneration banners, chosen by the captured code 45, 76 or 77; the name
 * map gives these codes to "adgeneration", "adgeneration2" and "adgeneration3". Each branch checks
 * its own disabled flag and resets its own state. It then detaches the ADG view, clears its
 * listener before destroying it, empties its own bannerAds2 slot and restarts loading through
 * startAd.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.socdm.adgeneration.ADG;

class Adprofit$15 implements Runnable {
    final Adprofit owner;
    final int val$adType;
    final ViewGroup val$container;
    final ADG val$adg;
    final Activity val$activity;

    Adprofit$15(Adprofit adprofit, int i, ViewGroup viewGroup, ADG adg, Activity activity) {
        this.owner = adprofit;
        this.val$adType = i;
        this.val$container = viewGroup;
        this.val$adg = adg;
        this.val$activity = activity;
    }

    public final void run() {
        // val$adType is final, so at most one branch runs. For example, 76 with adType76Disabled
        // false runs only the middle block and clears adgBanner2, while a code outside 45, 76 and
        // 77 does nothing.
        if (this.val$adType == 45 && !this.owner.adType45Disabled) {
            Adprofit.clearAdGeneration45State(this.owner);
            this.val$container.removeView(this.val$adg);
            this.val$adg.setAdListener(null);
            this.val$adg.destroyAdView();
            this.owner.bannerAds2.adgBanner1 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 76 && !this.owner.adType76Disabled) {
            Adprofit.clearAdGeneration76State(this.owner);
            this.val$container.removeView(this.val$adg);
            this.val$adg.setAdListener(null);
            this.val$adg.destroyAdView();
            this.owner.bannerAds2.adgBanner2 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 77 && !this.owner.adType77Disabled) {
            Adprofit.clearAdGeneration77State(this.owner);
            this.val$container.removeView(this.val$adg);
            this.val$adg.setAdListener(null);
            this.val$adg.destroyAdView();
            this.owner.bannerAds2.adgBanner3 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
