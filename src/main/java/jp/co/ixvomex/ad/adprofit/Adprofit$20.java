/*
 * Runs startAd for the captured activity with a null container, so no view group is passed to it.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$20 implements Runnable {
    final Adprofit owner;
    final Activity val$activity;

    Adprofit$20(Adprofit adprofit, Activity activity) {
        this.owner = adprofit;
        this.val$activity = activity;
    }

    public final void run() {
        this.owner.startAd(this.val$activity, null);
    }
}
