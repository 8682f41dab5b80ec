// Stand-in for the Five ad SDK's interstitial (obfuscated as i): b() loads it (LOADED and
// onFiveAdLoad when the device is online, onFiveAdError(1) when not); c() opens a full-screen
// placeholder (onFiveAdStart) and its dismissal reports onFiveAdClose.
package com.five_corp.ad;

import android.app.Activity;

import adstub.Placeholder;

public class i {
    private final Activity activity;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private FiveAdListener listener;

    public i(Activity activity, String slotId) {
        this.activity = activity;
    }

    public void a(FiveAdListener listener) {
        this.listener = listener;
    }

    /** Sound on or off: the placeholder has none. */
    public void a(boolean soundEnabled) {}

    public void b() {
        ad.load(activity, () -> { if (listener != null) listener.onFiveAdLoad(); },
                () -> { if (listener != null) listener.onFiveAdError(1); });
    }

    public o a() {
        return ad.ready ? o.LOADED : o.NOT_LOADED;
    }

    public boolean c() {
        return ad.show(activity, () -> { if (listener != null) listener.onFiveAdStart(); },
                () -> { if (listener != null) listener.onFiveAdClose(); });
    }
}
