/*
 * Runnable that drops a banner held in a plain ViewGroup when adType12Disabled is false. It calls
 * disableAdType12, removes that child from the container, clears bannerAds2.bannerUnitId and calls
 * startAd for the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$6 implements Runnable {
    Adprofit$6(
        Adprofit adprofit,
        ViewGroup viewgroup,
        ViewGroup viewgroup2,
        Activity activity) {
        this.adprofit = adprofit;
        container = viewgroup;
        viewGroup = viewgroup2;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!adprofit.adType12Disabled) {
            Adprofit.disableAdType12(adprofit);
            container.removeView(viewGroup);
            adprofit.bannerAds2.bannerUnitId = null;
            adprofit.startAd(activity, container);
        }
    }

    final Adprofit adprofit;
    final ViewGroup container;
    final ViewGroup viewGroup;
    final Activity activity;
}
