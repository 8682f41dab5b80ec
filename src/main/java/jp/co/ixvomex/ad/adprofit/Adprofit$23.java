/*
 * Refreshes one of three Facebook native ads, picked by the captured code 80, 81 or 82; the name
 * map gives these codes to "fan_n", "fan_n2" and "fan_n3". Two objects are involved. The ViewGroup
 * that displays the ad is removed from the container, and the NativeAd itself is destroyed and has
 * its listener cleared. The matching nativeAd slot of bannerAds2 is then emptied, and startAd
 * reloads into the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;

class Adprofit$23 implements Runnable {
    final Adprofit owner;
    final int val$adType;
    final ViewGroup val$container;
    final ViewGroup val$nativeAdView;
    final NativeAd val$nativeAd;
    final Activity val$activity;

    Adprofit$23(Adprofit adprofit, int i, ViewGroup viewGroup, ViewGroup viewGroup2, NativeAd nativeAd, Activity activity) {
        this.owner = adprofit;
        this.val$adType = i;
        this.val$container = viewGroup;
        this.val$nativeAdView = viewGroup2;
        this.val$nativeAd = nativeAd;
        this.val$activity = activity;
    }

    public final void run() {
        // Each branch checks its own disabled flag. With a final code at most one branch runs; for
        // example, 81 clears only nativeAd2.
        if (this.val$adType == 80 && !this.owner.adType80Disabled) {
            Adprofit.clearFanNativeState(this.owner);
            this.val$container.removeView(this.val$nativeAdView);
            this.val$nativeAd.destroy();
            this.val$nativeAd.setAdListener(null);
            this.owner.bannerAds2.nativeAd1 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 81 && !this.owner.adType81Disabled) {
            Adprofit.clearFanNative2State(this.owner);
            this.val$container.removeView(this.val$nativeAdView);
            this.val$nativeAd.destroy();
            this.val$nativeAd.setAdListener(null);
            this.owner.bannerAds2.nativeAd2 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 82 && !this.owner.adType82Disabled) {
            Adprofit.clearFanNative3State(this.owner);
            this.val$container.removeView(this.val$nativeAdView);
            this.val$nativeAd.destroy();
            this.val$nativeAd.setAdListener(null);
            this.owner.bannerAds2.nativeAd3 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
