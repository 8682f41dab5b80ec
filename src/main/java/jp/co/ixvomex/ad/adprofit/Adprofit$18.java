/*
 * Refreshes one of three MoPub banners, selected by the captured code 67, 78 or 79; the name map
 * gives these codes to "mopub", "mopub2" and "mopub3". Each branch is gated by its own disabled
 * flag. When its flag is clear, a branch resets that banner's state, removes and destroys the
 * MoPubView, detaches its listener, empties the matching mopubBanner slot of bannerAds2 and calls
 * startAd on the same container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

class Adprofit$18 implements Runnable {
    final Adprofit owner;
    final int val$adType;
    final ViewGroup val$container;
    final MoPubView val$mopubView;
    final Activity val$activity;

    Adprofit$18(Adprofit adprofit, int i, ViewGroup viewGroup, MoPubView moPubView, Activity activity) {
        this.owner = adprofit;
        this.val$adType = i;
        this.val$container = viewGroup;
        this.val$mopubView = moPubView;
        this.val$activity = activity;
    }

    public final void run() {
        // The code is fixed at construction, so at most one branch matches. For example, 78 with
        // adType78Disabled false clears only mopubBanner2, and any other code is a no-op.
        if (this.val$adType == 67 && !this.owner.adType67Disabled) {
            Adprofit.clearMoPubState(this.owner);
            this.val$container.removeView(this.val$mopubView);
            this.val$mopubView.destroy();
            this.val$mopubView.setBannerAdListener(null);
            this.owner.bannerAds2.mopubBanner1 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 78 && !this.owner.adType78Disabled) {
            Adprofit.clearMoPub2State(this.owner);
            this.val$container.removeView(this.val$mopubView);
            this.val$mopubView.destroy();
            this.val$mopubView.setBannerAdListener(null);
            this.owner.bannerAds2.mopubBanner2 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
        if (this.val$adType == 79 && !this.owner.adType79Disabled) {
            Adprofit.clearMoPub3State(this.owner);
            this.val$container.removeView(this.val$mopubView);
            this.val$mopubView.destroy();
            this.val$mopubView.setBannerAdListener(null);
            this.owner.bannerAds2.mopubBanner3 = null;
            this.owner.startAd(this.val$activity, this.val$container);
        }
    }
}
