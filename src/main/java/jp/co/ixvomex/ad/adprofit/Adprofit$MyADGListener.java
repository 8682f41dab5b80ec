/*
 * ADGListener for one ad slot served through ADG. When an ad is received, it cancels the pending
 * request timeout and passes the container and ADG view to Adprofit.onAdLoaded. When an ad fails,
 * it cancels the timeout and hands the slot number to Adprofit.onAdgFailed. Adprofit, the
 * activity, the container and the ADG view are held weakly, so either callback does nothing once
 * any of them is gone.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.socdm.adgeneration.ADG;
import com.socdm.adgeneration.ADGConsts$ADGErrorCode;
import com.socdm.adgeneration.ADGListener;

import java.lang.ref.WeakReference;

class Adprofit$MyADGListener extends ADGListener {
    public Adprofit$MyADGListener(int adslot, Adprofit adprofit, Activity activity, ViewGroup viewgroup, ADG adg) {
        super();
        adSlot = adslot;
        adprofitRef = new WeakReference<Adprofit>(adprofit);
        activityRef = new WeakReference<Activity>(activity);
        containerRef = new WeakReference<ViewGroup>(viewgroup);
        adgRef = new WeakReference<ADG>(adg);
    }

    @Override
    public void onReceiveAd() {
        Adprofit adprofit = adprofitRef.get();
        Activity activity = activityRef.get();
        ViewGroup container = containerRef.get();
        ADG adgBanner = adgRef.get();
        // All four references must still resolve; otherwise the timeout is left running, and the
        // load is not reported.
        if (adprofit != null && activity != null && container != null && adgBanner != null) {
            adprofit.cancelRequestTimeout();
            Adprofit.onAdLoaded(adprofit, container, adgBanner, activity);
        }
    }

    /**
     * Opening a URL from the ad triggers nothing in Adprofit.
     */
    @Override
    public void onOpenUrl() {
    }

    @Override
    public void onFailedToReceiveAd(ADGConsts$ADGErrorCode error) {
        new StringBuilder("MyADGListener onFailedToReceiveAd error=").append(error);
        Adprofit adprofit = adprofitRef.get();
        Activity activity = activityRef.get();
        ViewGroup container = containerRef.get();
        ADG adgBanner = adgRef.get();
        if (adprofit != null && activity != null && container != null && adgBanner != null) {
            adprofit.cancelRequestTimeout();
            Adprofit.onAdgFailed(adprofit, adSlot, activity, container, adgBanner);
        }
    }

    /**
     * Used only by onFailedToReceiveAd; onReceiveAd does not pass it on.
     */
    int adSlot;
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;
    WeakReference<ADG> adgRef;
}
