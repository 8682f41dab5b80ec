package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$32 implements Runnable {
    Adprofit$32(
        Adprofit adprofit,
        Activity activity,
        Runnable r) {
        this.adprofit = adprofit;
        this.activity = activity;
        runnable = r;
    }

    @Override
    public void run() {
        // Tries to show an interstitial first. If none is shown, showWithRetry gets the activity
        // and the pending runnable instead.
        if (!adprofit.showInterstitial(activity, true)) {
            adprofit.showWithRetry(activity, runnable);
        } else {
            Adprofit.clearLastInterstitialTime(adprofit);
        }
    }

    final Adprofit adprofit;
    final Activity activity;
    final Runnable runnable;
}
