/*
 * Refreshes one of three RFMAdView banners, chosen by the captured code 69, 71 or 72; the name map
 * gives these codes to "rubicon", "rubicon2" and "rubicon3". Each branch checks its own disabled
 * flag and resets its own state. It then removes the view from the container, destroys it,
 * detaches its listener, empties the matching rfmBanner slot of bannerAds2 and calls startAd on
 * the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.syrodex.sdk.RFMAdView;

class Adprofit$21 implements Runnable {
    final Adprofit owner;
    final int val$adType;
    final ViewGroup val$container;
    final RFMAdView val$rfmAdView;
    final Activity val$activity;

    Adprofit$21(Adprofit adprofit, int i, ViewGroup viewGroup, RFMAdView rFMAdView, Activity activity) {
        this.owner = adprofit;
        this.val$adType = i;
        this.val$container = viewGroup;
        this.val$rfmAdView = rFMAdView;
        this.val$activity = activity;
    }

    public final void run() {
        // Code 70 has no branch. Because the code is final, at most one branch runs; for example,
        // 71 with adType71Disabled false clears only rfmBanner2.
        if (this.val$adType == 69 && !this.owner.adType69Disabled) {
            Adprofit.clearRubiconState(this.owner);
            this.val$container.removeView(this.val$rfmAdView);
            this.val$rfmAdView.rfmAdViewDestroy();
            this.val$rfmAdView.setRFMAdViewListener(null);
            this.owner.bannerAds2.rfmBanner1 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 71 && !this.owner.adType71Disabled) {
            Adprofit.clearRubicon2State(this.owner);
            this.val$container.removeView(this.val$rfmAdView);
            this.val$rfmAdView.rfmAdViewDestroy();
            this.val$rfmAdView.setRFMAdViewListener(null);
            this.owner.bannerAds2.rfmBanner2 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 72 && !this.owner.adType72Disabled) {
            Adprofit.clearRubicon3State(this.owner);
            this.val$container.removeView(this.val$rfmAdView);
            this.val$rfmAdView.rfmAdViewDestroy();
            this.val$rfmAdView.setRFMAdViewListener(null);
            this.owner.bannerAds2.rfmBanner3 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
