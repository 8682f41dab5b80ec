/*
 * Receives native ad load results for Adprofit, holding both the group and secondGroup weakly. On
 * success, the first ad is rendered into secondGroup on the UI thread and the pair of groups is
 * reported through Adprofit.onAdLoaded. On failure, the pair goes to Adprofit.onNativeFailed. Both
 * callbacks cancel the request timeout, but only while the Adprofit, activity and both groups are
 * still reachable; otherwise the event is dropped.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.lang.ref.WeakReference;
import java.util.List;

class Adprofit$MyAppLovinNativeAdLoadListener implements AppLovinNativeAdLoadListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	WeakReference<ViewGroup> groupRef;
	WeakReference<ViewGroup> secondGroupRef;
	public Adprofit$MyAppLovinNativeAdLoadListener(Adprofit adprofit, Activity activity, ViewGroup group, ViewGroup secondGroup){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		secondGroupRef = new WeakReference<ViewGroup>(secondGroup);
	}
		
    @Override
    public void onNativeAdsLoaded(List nativeAds){
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final ViewGroup secondGroup = secondGroupRef.get();
        if(adprofit!=null && activity!=null && group!=null && secondGroup!=null){
        	// Only the first ad is used, so the list must hold at least one element. A null first
        	// element ends the callback without cancelling the timeout.
        	final AppLovinNativeAd nativeAd = (AppLovinNativeAd)nativeAds.get(0);
        	if (nativeAd != null) {
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("nativeAd");
                infoBuilder.append(" title=").append(nativeAd.getTitle());
                infoBuilder.append(" description=").append(nativeAd.getDescriptionText());
                infoBuilder.append(" caption=").append(nativeAd.getCaptionText());
        		
                // Call To Action
                infoBuilder.append(" description=").append(nativeAd.getCtaText());
                
         		// image urls
                infoBuilder.append(" iconUrl=").append(nativeAd.getIconUrl());
                infoBuilder.append(" imageUrl=").append(nativeAd.getImageUrl());
                infoBuilder.append(" videoUrl=").append(nativeAd.getVideoUrl());

				// tracking url
                infoBuilder.append(" trackingUrl=").append(nativeAd.getImpressionTrackingUrl());

                adprofit.cancelRequestTimeout();
                // runOnUiThread runs the renderer at once when called on the UI thread and
                // otherwise posts it. In the posted case, onAdLoaded on the next line can run
                // before the views are filled.
                activity.runOnUiThread(new Adprofit$MyAppLovinNativeAdLoadListener$1(this, activity, secondGroup, nativeAd));
                Adprofit.onAdLoaded(adprofit, group, secondGroup, activity);
        	}
        }
    }

    @Override
    public void onNativeAdsFailedToLoad(int errorCode) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final ViewGroup secondGroup = secondGroupRef.get();
        if(adprofit!=null && activity!=null && group!=null && secondGroup!=null){
        	adprofit.cancelRequestTimeout();
        	Adprofit.onNativeFailed(adprofit, activity, group, secondGroup);
        }
    }
}
