package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * The in-house (web) interstitial. Its page is loaded into adView (state 23 = loaded); show()
 * opens AdprofitInterstitialActivity, which sets pageLoaded and takes the view in its container.
 * The one on screen is the static interstitial.
 */
class Adprofit$AdprofitInterstitial {
    Adprofit$AdprofitInterstitial(Adprofit adprofit, Activity activity) {
        adprofitRef = new WeakReference<Adprofit>(adprofit);
        activityRef = new WeakReference<Activity>(activity);
    }

    final boolean isLoaded() {
        return state == 23;
    }

    final void show() {
        Activity activity = activityRef.get();
        if (activity != null) {
            interstitial = this;
            activity.startActivity(new Intent(activity, AdprofitInterstitialActivity.class));
        }
    }

    /** Puts the loaded view in the open activity's container. */
    static void attachAdView(Adprofit$AdprofitInterstitial i) {
        if (i.container != null && i.adView != null) {
            if (i.adView.getParent() != null) {
                ((ViewGroup) i.adView.getParent()).removeView(i.adView);
            }
            i.container.addView(i.adView, 0, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /** Frees the view; the static interstitial is cleared when it is this one. */
    static void release(Adprofit$AdprofitInterstitial i) {
        if (i.adView != null) {
            if (i.adView.getParent() != null) {
                ((ViewGroup) i.adView.getParent()).removeView(i.adView);
            }
            MyHelpers.releaseView(i.adView);
            i.adView = null;
        }
        i.state = 0;
        if (interstitial == i) {
            interstitial = null;
        }
    }

    static Adprofit$AdprofitInterstitial interstitial;
    boolean pendingShow;
    View adView;
    int state;
    boolean pageLoaded;
    ViewGroup container;
    final WeakReference<Adprofit> adprofitRef;
    final WeakReference<Activity> activityRef;
}
