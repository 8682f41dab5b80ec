/*
 * Handles the load result of an AppLovin banner view and routes it into Adprofit. Each callback
 * first resolves the four weak references and does nothing if any of them has been collected; in
 * that case even the request timeout is left alone. A received ad cancels the timeout, detaches
 * every listener from the view and passes the view to Adprofit.onAdLoaded. A failure cancels the
 * timeout and passes the same objects to Adprofit.onAppLovinFailed.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinAdLoadListener implements AppLovinAdLoadListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	WeakReference<ViewGroup> groupRef;
	WeakReference<AppLovinAdView> viewRef;
	public Adprofit$MyAppLovinAdLoadListener(Adprofit adprofit, Activity activity, ViewGroup group, AppLovinAdView view){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef =  new WeakReference<AppLovinAdView>(view);
	}
	@Override
	public void adReceived(AppLovinAd appLovinAd) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final AppLovinAdView view = viewRef.get();
        if(adprofit!=null && activity!=null && group!=null && view!=null){
			adprofit.cancelRequestTimeout();
			// The load, display, click and video listeners are all cleared before the view is
			// handed on, so the view no longer holds references to them.
			view.setAdLoadListener(null);
			view.setAdDisplayListener(null);
			view.setAdClickListener(null);
			view.setAdVideoPlaybackListener(null);
			Adprofit.onAdLoaded(adprofit, group, view, activity);
		}	
	}
	@Override
	public void failedToReceiveAd(int errorCode) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final AppLovinAdView view = viewRef.get();
        if(adprofit!=null && activity!=null && group!=null && view!=null){
        	adprofit.cancelRequestTimeout();
        	Adprofit.onAppLovinFailed(adprofit, activity, group, view);
        }
	}	
}
