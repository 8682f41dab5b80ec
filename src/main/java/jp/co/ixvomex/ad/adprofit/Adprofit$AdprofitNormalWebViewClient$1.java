/*
 * Failure handler that Adprofit$AdprofitNormalWebViewClient.onReceivedError queues when no loaded
 * callback is set. It reads the client's weakly held activity, Adprofit, view and container only
 * when it runs. Types -1 and 999 end with resetFlags and do not restart. Every other type first
 * calls its own disable method if it is listed, and then calls startAd.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * Runs on the UI thread after a banner page fails. It detaches the view, passes it to
 * MyHelpers.releaseView, runs the per-type step, and then asks for the next ad.
 */
class Adprofit$AdprofitNormalWebViewClient$1 implements Runnable {
    /**
     * The client is held strongly, so its weak references can still be read when the posted task
     * runs.
     */
    Adprofit$AdprofitNormalWebViewClient$1(Adprofit$AdprofitNormalWebViewClient client) {
        super();
        owner = client;
    }

    @Override
    public void run() {
        Activity activity = owner.activityRef.get();
        Adprofit adprofit = owner.adprofitRef.get();
        View view = owner.viewRef.get();
        ViewGroup container = owner.containerRef.get();
        // If any one of the four has been collected, nothing happens at all, and the view is not
        // even removed.
        if ((activity != null) && (adprofit != null) && (view != null) && (container != null)) {
            container.removeView(view);
            MyHelpers.releaseView(view);
            // Example: adType 47 calls disableAdType47 and then startAd, while an unlisted value
            // such as 30 goes straight to startAd.
            switch (owner.adType) {
            case -1:
            case 999:
                adprofit.resetFlags();
                // This is a return rather than a break, so startAd is not called for these two
                // types.
                return;
            case 22:
                Adprofit.disableAdType22(adprofit);
                break;
            case 23:
                Adprofit.disableAdType23(adprofit);
                break;
            case 25:
                Adprofit.disableAdType25(adprofit);
                break;
            case 29:
                Adprofit.disableAdType29(adprofit);
                break;
            case 46:
                Adprofit.disableAdType46(adprofit);
                break;
            case 47:
                Adprofit.disableAdType47(adprofit);
                break;
            case 48:
                Adprofit.disableAdType48(adprofit);
                break;
            case 49:
                Adprofit.disableAdType49(adprofit);
                break;
            case 50:
                Adprofit.disableAdType50(adprofit);
                break;
            case 51:
                Adprofit.disableAdType51(adprofit);
                break;
            case 52:
                Adprofit.disableAdType52(adprofit);
                break;
            case 53:
                Adprofit.disableAdType53(adprofit);
                break;
            case 54:
                Adprofit.disableAdType54(adprofit);
                break;
            case 55:
                Adprofit.disableAdType55(adprofit);
                break;
            default:
                break;
            }
            adprofit.startAd(activity, container);
        }
    }

    final Adprofit$AdprofitNormalWebViewClient owner;
}
