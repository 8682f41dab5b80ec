/*
 * Drives the interstitial held in publisherInterstitial1 through the state shared in
 * adprofit.interstitialAds. A load shows the interstitial only if a show was requested and none is
 * on screen. Opening marks it as showing and closing clears that mark, and both stamp the static
 * lastShownMillis shared by all Adprofit instances. Closing also reports through
 * onInterstitialClosed and calls startAd(activity, null). A load failure drops
 * publisherInterstitial1 and reports through onDfpInterstitialFailed.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;

class Adprofit$MyDFPInterstitialListener extends AdListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;

	public Adprofit$MyDFPInterstitialListener(Adprofit adprofit, Activity activity){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}

    @Override
    public void onAdLoaded() {   
        final Adprofit adprofit = adprofitRef.get();
        // Shows on load only when pendingShow is set and showing is not. pendingShow is cleared
        // even when publisherInterstitial1 is null, so the show request is used up.
        if(adprofit!=null && adprofit.interstitialAds.pendingShow && !adprofit.interstitialAds.showing){
        	adprofit.interstitialAds.pendingShow = false;
        	long nowMillis = System.currentTimeMillis();
	        if (adprofit.interstitialAds.publisherInterstitial1 != null){
	        	Adprofit.InterstitialAds.lastShownMillis = nowMillis;
	        	adprofit.interstitialAds.publisherInterstitial1.show();
	        }		
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        if(adprofit!=null && activity!=null){
            // Clearing publisherInterstitial1 first means onDfpInterstitialFailed and the
            // follow-up step see no interstitial. A later onAdLoaded on this listener then shows
            // nothing.
            adprofit.interstitialAds.publisherInterstitial1 = null;
        	Adprofit.onDfpInterstitialFailed(adprofit);
            // The follow-up step is posted to the UI thread and receives the Adprofit and activity
            // resolved here.
            activity.runOnUiThread(new Adprofit$MyDFPInterstitialListener$1(this, adprofit, activity));
        }
    }
    
    @Override
    public void onAdOpened() {
        final Adprofit adprofit = adprofitRef.get();
        if(adprofit!=null){
        	// showing is set here, when the ad actually opens, rather than in onAdLoaded; onAdClosed
        	// clears it.
        	adprofit.interstitialAds.showing = true;
        	Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
        }
    }
    
    @Override
    public void onAdLeftApplication() {}
    
    @Override
    public void onAdClosed() {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        if(adprofit!=null && activity!=null){
        	// Both shared fields are updated before onInterstitialClosed and startAd run, so those
        	// calls already see no interstitial showing.
        	adprofit.interstitialAds.showing = false;
        	Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
        	Adprofit.onInterstitialClosed(adprofit);
        	adprofit.startAd(activity, null);
        }
    }
}
