/*
 * Runnable that follows the same steps as Adprofit$8, but for the PublisherAdView in
 * bannerAds2.admobPublisherBanner2. It is guarded by adType83Disabled and calls disableAdType83
 * before removing and destroying the view, nulling the field and calling startAd.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

class Adprofit$9 implements Runnable {
    Adprofit$9(
        Adprofit adprofit,
        ViewGroup viewgroup,
        PublisherAdView publisheradview,
        Activity activity) {
        this.adprofit = adprofit;
        container = viewgroup;
        publisherAdView = publisheradview;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!adprofit.adType83Disabled) {
            Adprofit.disableAdType83(adprofit);
            container.removeView(publisherAdView);
            publisherAdView.destroy();
            publisherAdView.setAdListener(null);
            // Only the second publisher slot is cleared; admobPublisherBanner1 is left as it is.
            adprofit.bannerAds2.admobPublisherBanner2 = null;
            adprofit.startAd(activity, container);
        }
    }

    final Adprofit adprofit;
    final ViewGroup container;
    final PublisherAdView publisherAdView;
    final Activity activity;
}
