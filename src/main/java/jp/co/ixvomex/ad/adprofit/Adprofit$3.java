/*
 * Promotes the newly loaded banner. The old bannerAds are destroyed unless the container has
 * exactly one child. The new view is then brought to front, bannerAds2 replaces bannerAds, and an
 * empty set takes bannerAds2's place.
 */
package jp.co.ixvomex.ad.adprofit;

import android.view.ViewGroup;

class Adprofit$3 implements Runnable {
    final Adprofit owner;
    final ViewGroup val$container;
    final ViewGroup val$adView;

    Adprofit$3(Adprofit adprofit, ViewGroup viewGroup, ViewGroup viewGroup2) {
        this.owner = adprofit;
        this.val$container = viewGroup;
        this.val$adView = viewGroup2;
    }

    public final void run() {
        if (this.val$container.getChildCount() != 1) {
            Adprofit.destroyBannerAds(this.val$container, this.owner.bannerAds, this.val$adView);
        }
        this.val$container.bringChildToFront(this.val$adView);
        // The old set must be destroyed before this line overwrites bannerAds.
        this.owner.bannerAds = this.owner.bannerAds2;
        this.owner.bannerAds2 = new Adprofit.BannerAds((byte) 0);
        this.owner.resetFlags();
    }
}
