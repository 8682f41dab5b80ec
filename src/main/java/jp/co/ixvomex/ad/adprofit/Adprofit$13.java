/*
 * Refreshes the Nend banner gated by adType16Disabled: it resets that banner's state, removes the
 * view from the container and calls startAd on the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdView;

class Adprofit$13 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final Activity val$activity;
    final NendAdView val$nendAdView;

    Adprofit$13(Adprofit adprofit, ViewGroup viewGroup, NendAdView nendAdView, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$nendAdView = nendAdView;
        this.val$activity = activity;
    }

    public final void run() {
        if (!this.owner.adType16Disabled) {
            Adprofit.clearNendBannerState(this.owner);
            // This only detaches the view; there is no destroy call, and no bannerAds2 slot is
            // cleared here.
            this.val$container.removeView(this.val$nendAdView);
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
