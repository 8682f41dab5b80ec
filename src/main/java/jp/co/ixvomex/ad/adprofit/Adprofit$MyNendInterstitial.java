/*
 * Wraps the nend library's static interstitial API for one slot and holds the Adprofit and
 * Activity only weakly. load() registers this object as the library's listener and requests an ad
 * with the item's apiKey and spotId. The library's onLoaded, onShown and onClosed callbacks then
 * set the Adprofit's showing flag and lastShownMillis, start the next ad and fire its show and
 * dismiss callbacks.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.ad.util.MyListItem;

import net.nend.android.NendAdInterstitial;

/**
 * The nend interstitial of slot 4. loaded is true once it is loaded; show() shows it. A show
 * requested before the load (pendingShow) is made as soon as it is loaded.
 */
class Adprofit$MyNendInterstitial implements NendAdInterstitial.Listener {
    Adprofit$MyNendInterstitial(Adprofit adprofit, Activity activity) {
        adprofitRef = new WeakReference<Adprofit>(adprofit);
        activityRef = new WeakReference<Activity>(activity);
    }

    final void load(MyListItem item) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The listener is static in the library, so only the object of the most recent load()
            // gets the callbacks.
            NendAdInterstitial.setListener(this);
            // spotId must be a decimal integer string; Integer.valueOf throws
            // NumberFormatException when it is missing (null) or not numeric.
            NendAdInterstitial.loadAd(activity.getApplicationContext(), item.get("apiKey"), Integer.valueOf(item.get("spotId")));
        }
    }

    final void show() {
        Activity activity = activityRef.get();
        if (loaded && activity != null) {
            // Clearing loaded before showing lets each loaded ad be shown at most once; a second
            // show() does nothing until the next successful onLoaded.
            loaded = false;
            NendAdInterstitial.showAd(activity);
        }
    }

    @Override
    public void onLoaded(boolean success) {
        Adprofit adprofit = adprofitRef.get();
        Activity activity = activityRef.get();
        // If either reference was collected, the callback is dropped entirely, including the
        // fallback after a failed load.
        if (adprofit == null || activity == null) return;
        if (!success) {
            // On failure this slot's interstitial is discarded, ad type 4 is marked disabled, and
            // startAd is asked to choose another source.
            adprofit.interstitialAds.nendInterstitial = null;
            adprofit.adType4Disabled = true;
            adprofit.startAd(activity, null);
            return;
        }
        loaded = true;
        // While another interstitial is showing, the request stays pending and loaded stays true,
        // so a later show() can still use this ad.
        if (pendingShow && !adprofit.interstitialAds.showing) {
            pendingShow = false;
            Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
            show();
        }
    }

    @Override
    public void onShown() {
        Adprofit adprofit = adprofitRef.get();
        if (adprofit != null) {
            adprofit.interstitialAds.showing = true;
            adprofit.invokeShowCallback();
        }
    }

    @Override
    public void onClosed() {
        Adprofit adprofit = adprofitRef.get();
        Activity activity = activityRef.get();
        if (adprofit != null && activity != null) {
            // On close the showing flag is cleared and the close time stamped before the next ad
            // is started and the dismiss callback runs.
            adprofit.interstitialAds.showing = false;
            Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
            adprofit.startAd(activity, null);
            adprofit.invokeDismissCallback();
        }
    }

    boolean pendingShow;
    boolean loaded;
    final WeakReference<Adprofit> adprofitRef;
    final WeakReference<Activity> activityRef;
}
