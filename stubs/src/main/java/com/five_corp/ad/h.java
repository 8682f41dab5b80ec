// Stand-in for the Five ad SDK's banner base view (obfuscated as h, the type of c and f): a
// placeholder view showing AD; a load reports onFiveAdLoad when the device is online,
// onFiveAdError(1, network error) when not.
package com.five_corp.ad;

import android.content.Context;

import adstub.Placeholder;

public abstract class h extends Placeholder {
    private FiveAdListener listener;

    h(Context context) {
        super(context);
    }

    public void a(FiveAdListener listener) {
        this.listener = listener;
    }

    void load() {
        Placeholder.load(getContext(), () -> { if (listener != null) listener.onFiveAdLoad(); },
                () -> { if (listener != null) listener.onFiveAdError(1); });
    }
}
