package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

/**
 * Posted after a NordeLin interstitial failed to load: asks for the next network.
 */
class Adprofit$MyNordeLinInterstitialListener$1 implements Runnable {
    Adprofit$MyNordeLinInterstitialListener$1(Adprofit$MyNordeLinInterstitialListener listener, Adprofit adprofit, Activity activity) {
        this.adprofit = adprofit;
        this.activity = activity;
    }

    @Override
    public void run() {
        adprofit.startAd(activity, null);
    }

    final Adprofit adprofit;
    final Activity activity;
}
