/*
 * Refreshes the type-68 banner ("five" in the name map) unless adType68Disabled is set. It resets
 * its state, detaches the view, empties bannerAds2.fiveCornerBanner and calls startAd on the same
 * container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.five_corp.ad.h;

class Adprofit$19 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final Activity val$activity;
    final h val$fiveAd;

    Adprofit$19(Adprofit adprofit, ViewGroup viewGroup, h fiveAd, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$fiveAd = fiveAd;
        this.val$activity = activity;
    }

    public final void run() {
        if (!this.owner.adType68Disabled) {
            Adprofit.clearFiveState(this.owner);
            // The cast requires the captured object to be a View at runtime; otherwise the cast
            // throws ClassCastException.
            this.val$container.removeView((View) this.val$fiveAd);
            this.val$fiveAd.a(null);
            this.owner.bannerAds2.fiveCornerBanner = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
