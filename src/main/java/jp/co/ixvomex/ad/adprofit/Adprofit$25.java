/*
 * Records whether an interstitial should be shown, then calls startAd for the activity with a null
 * container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$25 implements Runnable {
    final Adprofit owner;
    final boolean val$enabled;
    final Activity val$activity;

    Adprofit$25(Adprofit adprofit, boolean z, Activity activity) {
        this.owner = adprofit;
        this.val$enabled = z;
        this.val$activity = activity;
    }

    public final void run() {
        // The flag is set first, so the value is already in place when startAd runs.
        this.owner.interstitialAds.pendingShow = this.val$enabled;
        this.owner.startAd(this.val$activity, null);
    }
}
