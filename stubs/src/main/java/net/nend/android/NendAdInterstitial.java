// Stand-in for nend's NendAdInterstitial (one app-wide interstitial, static): loadAd makes it
// ready when the device is online (onLoaded(true), else onLoaded(false)); showAd opens a
// full-screen placeholder (onShown) and its dismissal reports onClosed.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

import adstub.Placeholder;

public final class NendAdInterstitial {
    private static final Placeholder.Interstitial AD = new Placeholder.Interstitial();
    private static Listener listener;

    public interface Listener {
        void onLoaded(boolean success);

        void onShown();

        void onClosed();
    }

    public static void setListener(Listener listener) {
        NendAdInterstitial.listener = listener;
    }

    public static void loadAd(Context context, String apiKey, int spotId) {
        AD.load(context, () -> { if (listener != null) listener.onLoaded(true); },
                () -> { if (listener != null) listener.onLoaded(false); });
    }

    public static boolean showAd(Activity activity) {
        return AD.show(activity, () -> { if (listener != null) listener.onShown(); },
                () -> { if (listener != null) listener.onClosed(); });
    }
}
