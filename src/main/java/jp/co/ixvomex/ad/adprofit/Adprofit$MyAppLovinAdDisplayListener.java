/*
 * Listens for display and hide events of an AppLovin banner view. It holds the Adprofit, activity,
 * container and view only through weak references, so the listener does not keep them reachable
 * while the SDK holds it, and both events return without taking any action.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

import java.lang.ref.WeakReference;

class Adprofit$MyAppLovinAdDisplayListener implements AppLovinAdDisplayListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	WeakReference<ViewGroup> groupRef;
	WeakReference<AppLovinAdView> viewRef;
	public Adprofit$MyAppLovinAdDisplayListener(Adprofit adprofit, Activity activity, ViewGroup group, AppLovinAdView view){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef =  new WeakReference<AppLovinAdView>(view);
	}

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {}

    @Override
    public void adHidden(AppLovinAd appLovinAd) {}
	
}
