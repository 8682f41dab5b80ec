package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$14 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final Activity val$activity;
    final ViewGroup val$adView;

    Adprofit$14(Adprofit adprofit, ViewGroup viewGroup, ViewGroup viewGroup2, Activity activity) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adView = viewGroup2;
        this.val$activity = activity;
    }

    public final void run() {
        // Refresh for type 44, skipped while adType44Disabled is set. nordelinBanner may already
        // be null, hence the check. It is nulled either way before startAd, so no stale reference
        // survives the reload.
        if (!this.owner.adType44Disabled) {
            Adprofit.clearNordeLinState(this.owner);
            this.val$container.removeView(this.val$adView);
            if (this.owner.bannerAds2.nordelinBanner != null) {
                this.owner.bannerAds2.nordelinBanner.destroy();
            }
            this.owner.bannerAds2.nordelinBanner = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
