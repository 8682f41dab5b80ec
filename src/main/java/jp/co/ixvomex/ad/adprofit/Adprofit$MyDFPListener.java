/*
 * Routes load results of a PublisherAdView banner into Adprofit. A load cancels the request
 * timeout, detaches this listener from the view and passes the view to Adprofit.onAdLoaded. A
 * failure cancels the timeout and passes the view to Adprofit.onDfpFailed. If the Adprofit,
 * activity, container or view has been collected, either event is ignored and the timeout is not
 * cancelled.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;

class Adprofit$MyDFPListener extends AdListener{
	WeakReference<Adprofit> adprofitRef;
	WeakReference<Activity> activityRef;
	WeakReference<ViewGroup> groupRef;
	WeakReference<PublisherAdView> viewRef;
	public Adprofit$MyDFPListener(Adprofit adprofit, Activity activity, ViewGroup group, PublisherAdView view){
		adprofitRef = new WeakReference<Adprofit>(adprofit);
		activityRef = new WeakReference<Activity>(activity);
		groupRef = new WeakReference<ViewGroup>(group);
		viewRef = new WeakReference<PublisherAdView>(view);
	}

    @Override
    public void onAdLoaded() {   
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final PublisherAdView view = viewRef.get();
        if(adprofit!=null && activity!=null && group!=null && view!=null){
        	adprofit.cancelRequestTimeout();
        	// Detaching before onAdLoaded means later load or failure events from this view no
        	// longer reach this listener.
        	view.setAdListener(null);
            Adprofit.onAdLoaded(adprofit, group, view, activity);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        final Adprofit adprofit = adprofitRef.get();
        final Activity activity = activityRef.get();
        final ViewGroup group = groupRef.get();
        final PublisherAdView view = viewRef.get();
        if(adprofit!=null && activity!=null && group!=null && view!=null){
        	adprofit.cancelRequestTimeout();
            Adprofit.onDfpFailed(adprofit,activity, group, view);
        }
    }

    /**
     * Open, leave-application and close events are not acted on.
     */
    @Override
    public void onAdOpened() {}
    
    @Override
    public void onAdLeftApplication() {}
    
    @Override
    public void onAdClosed() {}
	
}
