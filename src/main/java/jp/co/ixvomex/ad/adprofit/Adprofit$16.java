/*
 * Refreshes the native banner gated by adType64Disabled, the code the name map gives
 * "imobile_native". It resets that state, detaches the ad view and calls startAd on the same
 * container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$16 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final Activity val$activity;
    final ViewGroup val$adView;

    Adprofit$16(Adprofit adprofit, ViewGroup viewGroup, ViewGroup viewGroup2, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adView = viewGroup2;
        this.val$activity = activity;
    }

    public final void run() {
        if (!this.owner.adType64Disabled) {
            Adprofit.clearImobileNativeState(this.owner);
            // Nothing is destroyed here; only the view is detached.
            this.val$container.removeView(this.val$adView);
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
