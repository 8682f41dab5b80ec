/*
 * Runnable that drops a nend banner when adType4Disabled is false. It calls disableAdType4, takes
 * the NendAdView out of its container and calls startAd for the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdView;

class Adprofit$5 implements Runnable {
    Adprofit$5(
        Adprofit adprofit,
        ViewGroup viewgroup,
        NendAdView nendadview,
        Activity activity) {
        this.adprofit = adprofit;
        container = viewgroup;
        nendAdView = nendadview;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!adprofit.adType4Disabled) {
            Adprofit.disableAdType4(adprofit);
            // Unlike the AdMob variants, the view is only removed: it is not destroyed, and no
            // stored reference is cleared.
            container.removeView(nendAdView);
            adprofit.startAd(activity, container);
        }
    }

    final Adprofit adprofit;
    final ViewGroup container;
    final NendAdView nendAdView;
    final Activity activity;
}
