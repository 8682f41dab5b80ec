/*
 * Receives video start and end events for an AppLovin banner view while weakly holding the
 * Adprofit, activity, container and view. Neither event is acted on, and percentViewed and
 * fullyWatched are not read.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinAdVideoPlaybackListener implements AppLovinAdVideoPlaybackListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	WeakReference<ViewGroup> groupRef;
	WeakReference<AppLovinAdView> viewRef;
	/**
	 * MyAppLovinAdLoadListener.adReceived sets the view's video listener back to null once a
	 * banner arrives.
	 */
	public Adprofit$MyAppLovinAdVideoPlaybackListener(Adprofit adprofit, Activity activity, ViewGroup group, AppLovinAdView view){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef =  new WeakReference<AppLovinAdView>(view);
	}
	@Override
	public void videoPlaybackBegan(AppLovinAd appLovinAd) {
	}
	@Override
	public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
	}		
}
