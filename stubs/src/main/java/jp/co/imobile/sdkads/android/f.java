// Stand-in for the i-mobile ad SDK's entry class (obfuscated as f, all static). A spot is
// registered (a/b with publisher and media ids), given a Listener, started (a(spotId): a load
// that reports onAdReadyCompleted when the device is online, onFailed when not) and stopped.
// A banner spot shows a placeholder view with AD in the given ViewGroup; an interstitial spot
// shows a full-screen placeholder (onAdShowCompleted, then onAdCloseCompleted on dismiss); a
// native request hands a placeholder NativeAd to onNativeAdLoaded. Nothing is sent.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import adstub.Placeholder;

public final class f {
    private static final Map<String, Spot> SPOTS = new HashMap<String, Spot>();

    /** The callbacks of a spot; override those wanted. */
    public abstract static class Listener {
        public void onAdReadyCompleted() {}

        public void onFailed(String reason) {}

        public void onAdShowCompleted() {}

        public void onAdCloseCompleted() {}

        public void onNativeAdLoaded(NativeAd ad) {}
    }

    /** A placeholder native ad's texts. */
    public static final class NativeAd {
        public String getTitle() {
            return "AD";
        }

        public String getDescription() {
            return "";
        }

        public String getSponsored() {
            return "PR";
        }
    }

    private static final class Spot {
        Context context;
        Listener listener;
        boolean started;
        final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    }

    private static Spot spot(String spotId) {
        Spot spot = SPOTS.get(spotId);
        if (spot == null) SPOTS.put(spotId, spot = new Spot());
        return spot;
    }

    /** Registers an interstitial spot. */
    public static void a(Activity activity, String publisherId, String mediaId, String spotId) {
        spot(spotId).context = activity.getApplicationContext();
    }

    /** Registers a banner or native spot. */
    public static void b(Activity activity, String publisherId, String mediaId, String spotId) {
        spot(spotId).context = activity.getApplicationContext();
    }

    public static void a(String spotId, Listener listener) {
        spot(spotId).listener = listener;
    }

    /** Starts (loads) a registered spot; a started spot stays as it is. */
    public static void a(String spotId) {
        final Spot spot = spot(spotId);
        if (spot.started || spot.context == null) return;
        spot.started = true;
        spot.ad.load(spot.context, () -> { if (spot.listener != null) spot.listener.onAdReadyCompleted(); },
                () -> { if (spot.listener != null) spot.listener.onFailed("NETWORK_NOT_READY"); });
    }

    public static void b(String spotId) {
        spot(spotId).started = false;
    }

    public static void b() {
        for (Spot spot : SPOTS.values()) spot.started = false;
    }

    /** Shows a loaded interstitial spot. */
    public static void a(Activity activity, String spotId) {
        final Spot spot = spot(spotId);
        if (spot.ad.show(activity, () -> { if (spot.listener != null) spot.listener.onAdShowCompleted(); },
                () -> { if (spot.listener != null) spot.listener.onAdCloseCompleted(); })) {
            spot.started = false;
        }
    }

    /** Shows a banner spot's placeholder in the view. */
    public static void a(Activity activity, String spotId, ViewGroup view) {
        view.addView(new Placeholder(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Requests a native ad of the spot: onNativeAdLoaded when the device is online, else onFailed. */
    public static void a(Activity activity, String spotId, final Listener listener) {
        Placeholder.load(activity, () -> listener.onNativeAdLoaded(new NativeAd()), () -> listener.onFailed("NETWORK_NOT_READY"));
    }
}
