/*
 * Receives video start and end events for an AppLovin interstitial while weakly holding the
 * Adprofit and activity. Neither event is acted on, and the viewing figures are ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinInterstitialVideoPlaybackListener implements AppLovinAdVideoPlaybackListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	public Adprofit$MyAppLovinInterstitialVideoPlaybackListener(Adprofit adprofit, Activity activity){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}
	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
	}
	@Override
	public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
	}		
}
