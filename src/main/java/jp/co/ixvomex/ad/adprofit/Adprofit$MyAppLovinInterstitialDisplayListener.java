/*
 * Tracks whether an AppLovin interstitial is on screen, using adprofit.interstitialAds.showing and
 * the static InterstitialAds.lastShownMillis, which every Adprofit shares. A display event fires
 * the show callback. A hide event reports the close, calls startAd(activity, null) and fires the
 * dismiss callback last. Either event is dropped if the Adprofit or the activity has been
 * collected.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinInterstitialDisplayListener implements AppLovinAdDisplayListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	public Adprofit$MyAppLovinInterstitialDisplayListener(Adprofit adprofit, Activity activity){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
	    final Adprofit adprofit = adprofitRef.get();
	    final Activity activity = activityRef.get();
	    if(adprofit!=null && activity!=null){
	    	// showing goes true on display and false on hide below, and lastShownMillis is stamped
	    	// at both points.
	    	adprofit.interstitialAds.showing = true;
	    	Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
	    	adprofit.invokeShowCallback();
	    }
	}

	@Override
	public void adHidden(AppLovinAd ad) {
	    final Adprofit adprofit = adprofitRef.get();
	    final Activity activity = activityRef.get();
	    if(adprofit!=null && activity!=null){
	    	adprofit.interstitialAds.showing = false;
	    	Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
	    	Adprofit.onInterstitialClosed(adprofit);
	    	// startAd runs before invokeDismissCallback, so the dismiss callback comes only after
	    	// onInterstitialClosed and startAd have returned.
	    	adprofit.startAd(activity, null);
	    	adprofit.invokeDismissCallback();
	    }
	 	
	}
}
