/*
 * Runnable that drops an AdMob AdView banner when adType1Disabled is false. It calls
 * disableAdType1, takes the view out of its container, destroys it and then calls startAd again
 * for the same activity and container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

class Adprofit$4 implements Runnable {
    Adprofit$4(
        Adprofit adprofit,
        ViewGroup viewgroup,
        AdView adview,
        Activity activity) {
        this.adprofit = adprofit;
        container = viewgroup;
        adView = adview;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!adprofit.adType1Disabled) {
            Adprofit.disableAdType1(adprofit);
            container.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            // Cleared so bannerAds2 no longer points at the view that was just destroyed.
            adprofit.bannerAds2.admobBanner1 = null;
            adprofit.startAd(activity, container);
        }
    }

    final Adprofit adprofit;
    final ViewGroup container;
    final AdView adView;
    final Activity activity;
}
