/*
 * Connects a NordeLin banner to the load flow of Adprofit. A ready event cancels the request
 * timeout, shows bannerAds2.nordelinBanner in secondGroup, and reports the group and secondGroup
 * through Adprofit.onAdLoaded. A play failure cancels the timeout and hands the same pair to
 * Adprofit.onVadorFailed. The banner is read from adprofit.bannerAds2 at event time rather than
 * held by the listener.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.nordelin.ads.AdListener;
import com.nordelin.ads.ErrorCode;

import java.lang.ref.WeakReference;

/**
 * NordeLin banner listener. group and secondGroup are held weakly, and callbacks do nothing once
 * any referent has been collected.
 */
class Adprofit$MyNordeLinListener implements AdListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	/**
	 * group is only passed on to the Adprofit callbacks; the banner itself is shown in
	 * secondGroup.
	 */
	WeakReference<ViewGroup> groupRef;
	WeakReference<ViewGroup> secondGroupRef;
	public Adprofit$MyNordeLinListener(Adprofit adprofit, Activity activity, ViewGroup group, ViewGroup secondGroup){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		secondGroupRef = new WeakReference<ViewGroup>(secondGroup);
	}
	
    /**
     * Click, close, completion, mute, playing, replay and unmute events are not acted on by this
     * listener.
     */
    @Override
    public void onClickAd() {}

    @Override
    public void onCloseAd() {
    }

    @Override
    public void onCompletionAd() {}

    @Override
    public void onFailedToPlayAd(final ErrorCode errorCode) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final ViewGroup secondGroup = secondGroupRef.get();
        if(adprofit!=null && activity!=null && group!=null && secondGroup!=null){
        	// errorCode is not read, so every play failure takes the same path to onVadorFailed.
        	adprofit.cancelRequestTimeout();
        	Adprofit.onVadorFailed(adprofit, activity, group, secondGroup);
        }        
    }

    @Override
    public void onMuteAd() {}

    @Override
    public void onPlayingAd() {}

    @Override
    public void onReadyToPlayAd() {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final ViewGroup secondGroup = secondGroupRef.get();
        if(adprofit!=null && activity!=null && group!=null && secondGroup!=null){
        	adprofit.cancelRequestTimeout();
            // The ad is shown in secondGroup and reported only while bannerAds2.nordelinBanner is set.
            // Otherwise the timeout is already cancelled and nothing is reported.
            if (adprofit.bannerAds2.nordelinBanner != null) {
                // showAd is called before onAdLoaded, so the banner has already been given
                // secondGroup when the load is reported.
                adprofit.bannerAds2.nordelinBanner.showAd(secondGroup);
                Adprofit.onAdLoaded(adprofit, group, secondGroup, activity);
            }
        }
    }

    @Override
    public void onReplayAd() {}

    @Override
    public void onUnmuteAd() {
    }
	

}
