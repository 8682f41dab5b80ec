/*
 * Deferred ad start that calls initializeAds only while this runnable is still
 * Adprofit.pendingRunnable and consent was shown; otherwise it resets the request state.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$2 implements Runnable {
    final Adprofit owner;

    Adprofit$2(Adprofit adprofit) {
        this.owner = adprofit;
    }

    public final void run() {
        if (this != Adprofit.pendingRunnable) {
            Adprofit.resetRequestState();
            return;
        }
        if (!Adprofit.consentShown) {
            Adprofit.resetRequestState();
        } else if (this.owner.adObjectParams != null) {
            Activity activity = this.owner.adObjectParams.activityRef.get();
            ViewGroup parent = this.owner.adObjectParams.containerRef.get();
            // Pending state is cleared before the two references are checked, so a lost activity
            // or container still ends the pending request, just without initializing.
            Adprofit.clearPendingAdState(this.owner);
            if (activity != null && parent != null) {
                this.owner.initializeAds(activity, parent);
            }
        }
    }
}
