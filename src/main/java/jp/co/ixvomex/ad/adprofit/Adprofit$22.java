/*
 * Refreshes one of three Facebook Audience Network banners, picked by the captured code 73, 74 or
 * 75; the name map gives these codes to "fan", "fan2" and "fan3". A matching branch runs only if
 * its disabled flag is clear. It resets that banner's state, detaches and destroys the AdView,
 * drops its listener, empties facebookBanner1, 2 or 3 in bannerAds2 and restarts loading on the
 * same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

class Adprofit$22 implements Runnable {
    final Adprofit owner;
    final int val$adType;
    final ViewGroup val$container;
    final AdView val$adView;
    final Activity val$activity;

    Adprofit$22(Adprofit adprofit, int i, ViewGroup viewGroup, AdView adView, Activity activity) {
        this.owner = adprofit;
        this.val$adType = i;
        this.val$container = viewGroup;
        this.val$adView = adView;
        this.val$activity = activity;
    }

    public final void run() {
        // The code is final, so only one branch can match. For example, 75 with adType75Disabled
        // set does nothing at all.
        if (this.val$adType == 73 && !this.owner.adType73Disabled) {
            Adprofit.clearFanState(this.owner);
            this.val$container.removeView(this.val$adView);
            this.val$adView.destroy();
            this.val$adView.setAdListener(null);
            this.owner.bannerAds2.facebookBanner1 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 74 && !this.owner.adType74Disabled) {
            Adprofit.clearFan2State(this.owner);
            this.val$container.removeView(this.val$adView);
            this.val$adView.destroy();
            this.val$adView.setAdListener(null);
            this.owner.bannerAds2.facebookBanner2 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 75 && !this.owner.adType75Disabled) {
            Adprofit.clearFan3State(this.owner);
            this.val$container.removeView(this.val$adView);
            this.val$adView.destroy();
            this.val$adView.setAdListener(null);
            this.owner.bannerAds2.facebookBanner3 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
