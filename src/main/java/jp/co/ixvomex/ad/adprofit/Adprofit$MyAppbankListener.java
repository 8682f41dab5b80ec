/*
 * Bridges nend banner events into Adprofit. A received ad cancels the request timeout and passes
 * the weakly held view to Adprofit.onAdLoaded. A failure cancels the timeout and passes the view
 * to Adprofit.onNendFailed. Either event is ignored, and the timeout is not cancelled, once the
 * Adprofit, activity, container or view has been collected.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class Adprofit$MyAppbankListener implements NendAdListener{

	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	WeakReference<ViewGroup> groupRef;
	WeakReference<NendAdView> viewRef;

	public Adprofit$MyAppbankListener(Adprofit adprofit, Activity activity, ViewGroup group, NendAdView view){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef =  new WeakReference<NendAdView>(view);
	}

	/**
	 * Clicks and screen dismissal are not acted on, so these two events return at once.
	 */
	@Override
	public void onClick(NendAdView nendAdView) {
	}

	@Override
	public void onDismissScreen(NendAdView nendAdView) {
	}

	@Override
	public void onFailedToReceiveAd(NendAdView nendAdView) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final NendAdView view = viewRef.get();
        if(adprofit!=null && activity!=null && group!=null && view!=null){
        	adprofit.cancelRequestTimeout();
            Adprofit.onNendFailed(adprofit, activity, group, view);        	
        }
	}

	@Override
	public void onReceiveAd(NendAdView nendAdView)  {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final NendAdView view = viewRef.get();
        if(adprofit!=null && activity!=null && group!=null && view!=null){
        	adprofit.cancelRequestTimeout();
            Adprofit.onAdLoaded(adprofit, group, view, activity);
        }
	}
}
