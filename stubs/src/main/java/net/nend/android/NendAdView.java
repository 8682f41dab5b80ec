// Stand-in for nend's NendAdView (banner): a placeholder view showing AD; loadAd reports
// onReceiveAd when the device is online, onFailedToReceiveAd when not.
package net.nend.android;

import android.content.Context;

import adstub.Placeholder;

public class NendAdView extends Placeholder {
    private NendAdListener listener;

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(getContext(), () -> { if (listener != null) listener.onReceiveAd(this); },
                () -> { if (listener != null) listener.onFailedToReceiveAd(this); });
    }

    public void pause() {}
}
