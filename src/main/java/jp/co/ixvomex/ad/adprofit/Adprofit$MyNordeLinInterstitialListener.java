package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import com.nordelin.ads.AdListener;
import com.nordelin.ads.ErrorCode;

import java.lang.ref.WeakReference;

/**
 * NordeLin interstitial listener. Callbacks do nothing once the Adprofit or the activity has been
 * collected.
 */
class Adprofit$MyNordeLinInterstitialListener implements AdListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	public Adprofit$MyNordeLinInterstitialListener(Adprofit adprofit, Activity activity){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
	}
	
    @Override
    public void onClickAd() {}

    @Override
    public void onCloseAd() {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        if(adprofit!=null && activity!=null){
    		adprofit.interstitialAds.showing = false;
        	Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
        	Adprofit.onInterstitialClosed(adprofit);
        	adprofit.startAd(activity, null);
        }

    }

    @Override
    public void onCompletionAd() {}

    @Override
    public void onFailedToPlayAd(final ErrorCode errorCode) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        if(adprofit!=null && activity!=null){
            // The failed interstitial is destroyed and cleared before onVadorInterstitialFailed,
            // so that call sees nordelinInterstitial as null. The follow-up then runs on the UI
            // thread.
            adprofit.interstitialAds.nordelinInterstitial.destroy();
            adprofit.interstitialAds.nordelinInterstitial = null;
            Adprofit.onVadorInterstitialFailed(adprofit);
            activity.runOnUiThread(new Adprofit$MyNordeLinInterstitialListener$1(this, adprofit, activity));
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
        if(adprofit!=null && activity!=null){
            // Shows only when pendingShow is set and showing is not. pendingShow is cleared even if
            // the interstitial is not ready, so a later ready event will not show it.
            if (adprofit.interstitialAds.pendingShow && !adprofit.interstitialAds.showing) {
                adprofit.interstitialAds.pendingShow = false;
                if (adprofit.interstitialAds.nordelinInterstitial != null && adprofit.interstitialAds.nordelinInterstitial.isReady()) {
                	// lastShownMillis and showing are set just before showInterstitial rather than
                	// in a display callback; onCloseAd clears showing again.
                	Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
                	adprofit.interstitialAds.showing = true;
                    adprofit.interstitialAds.nordelinInterstitial.showInterstitial(activity);
                }
            }
        }
    }

    @Override
    public void onReplayAd() {}

    @Override
    public void onUnmuteAd() {
    }
	

}
