/*
 * Refreshes the banner whose state clearAdXState resets. It detaches the ad view from the
 * container and calls startAd on the same container, with no disabled-flag check and no destroy
 * call.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$26 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final ViewGroup val$adView;
    final Activity val$activity;

    Adprofit$26(Adprofit adprofit, ViewGroup viewGroup, ViewGroup viewGroup2, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adView = viewGroup2;
        this.val$activity = activity;
    }

    public final void run() {
        Adprofit.clearAdXState(this.owner);
        this.val$container.removeView(this.val$adView);
        this.owner.startAd(this.val$activity, this.val$container);
    }
}
