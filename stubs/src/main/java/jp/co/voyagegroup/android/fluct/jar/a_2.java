// Stand-in for fluct/Zucks' interstitial (obfuscated as a_2, one listener for all, static a(L)):
// it loads itself when made (onInterstitialLoaded when the device is online,
// onInterstitialFailed when not); a() shows it, at once if loaded or else as soon as it loads, as
// a full-screen placeholder (onInterstitialShown) whose dismissal reports onInterstitialClosed.
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;

import adstub.Placeholder;

public class a_2 {
    private static Listener listener;

    private final Context context;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private boolean showWhenLoaded;

    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialFailed();

        void onInterstitialShown();

        void onInterstitialClosed();
    }

    public a_2(Context context, String mediaId) {
        this.context = context;
        ad.load(context, () -> {
            if (listener != null) listener.onInterstitialLoaded();
            if (showWhenLoaded) a();
        }, () -> { if (listener != null) listener.onInterstitialFailed(); });
    }

    public static void a(Listener listener) {
        a_2.listener = listener;
    }

    public void a() {
        showWhenLoaded = !ad.show(context, () -> { if (listener != null) listener.onInterstitialShown(); },
                () -> { if (listener != null) listener.onInterstitialClosed(); });
    }
}
