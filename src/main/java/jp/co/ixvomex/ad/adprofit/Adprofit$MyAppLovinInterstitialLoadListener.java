/*
 * Receives AppLovin interstitial load results while weakly holding the Adprofit and activity.
 * Neither a received ad nor a failure code is acted on here.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinInterstitialLoadListener implements AppLovinAdLoadListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	public Adprofit$MyAppLovinInterstitialLoadListener(Adprofit adprofit, Activity activity){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}
	@Override
	public void adReceived(AppLovinAd appLovinAd) {}
	@Override
	public void failedToReceiveAd(int errorCode) {
	}	
}
