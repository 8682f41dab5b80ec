/*
 * Receives clicks on an AppLovin interstitial while weakly holding the Adprofit and activity; a
 * click is not acted on.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinInterstitialClickListener implements AppLovinAdClickListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	public Adprofit$MyAppLovinInterstitialClickListener(Adprofit adprofit, Activity activity){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}
    @Override
    public void adClicked(AppLovinAd appLovinAd) {}
}
