// Stand-in for Ad Generation's banner view (com.socdm.adgeneration.ADG). No network work: a load
// shows a placeholder with the word AD and reports onReceiveAd when the device has a connection,
// onFailedToReceiveAd when it has none. The SDK's own check listeners then decide what follows:
// RotationAdListener after a load on start(), BackWebViewAdListener after a rotation load made in
// the back web view, AdRetryListener after a reload.
package com.socdm.adgeneration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.DTBAdResponse;

import adstub.Placeholder;

public class ADG extends FrameLayout {

    public enum AdFrameSize { SP, RECT, TABLET }

    /** What the last ad came with: its rotation time in seconds (0 = no rotation). */
    static final class AdParams {
        private final int rotationTime;

        AdParams(int rotationTime) {
            this.rotationTime = rotationTime;
        }

        int getRotationTime() {
            return rotationTime;
        }
    }

    /** Rotation time that a loaded ad gets, in seconds. */
    public static int rotationSeconds = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADGListener listener;
    private String locationId;
    private AdFrameSize adFrameSize = AdFrameSize.SP;
    private DTBAdResponse bid;
    private View backWebView;
    private Runnable pendingLoad;
    /** Filler retry: a failed load is tried again. */
    boolean D;
    /** Started: loads go on and a loaded back web view comes to the front. */
    boolean F;
    AdParams q;

    public ADG(Context context) {
        super(context);
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setAdFrameSize(AdFrameSize adFrameSize) {
        this.adFrameSize = adFrameSize;
    }

    public void setAdListener(ADGListener listener) {
        this.listener = listener;
    }

    /** The stand-in loads on start() and on its timers only, never on a visibility change. */
    public void setReloadWithVisibilityChanged(boolean reload) {
    }

    public void setFillerRetry(boolean retry) {
        D = retry;
    }

    public void addHeaderBiddingParamsWithAmznAdResponse(DTBAdResponse response) {
        bid = response;
    }

    public void start() {
        F = true;
        load(false, new RotationAdListener(this));
    }

    public void stop() {
        F = false;
        handler.removeCallbacks(pendingLoad);
        pendingLoad = null;
    }

    public void destroyAdView() {
        stop();
        listener = null;
        removeAllViews();
    }

    /** Delay before a reload, in milliseconds. */
    long a() {
        return 60000L;
    }

    /** Reloads the front view after delay milliseconds. */
    static void access$5400(ADG adg, long delay) {
        adg.schedule(delay, false, new AdRetryListener(adg));
    }

    /** Loads the next ad in the back web view once the rotation time is over. */
    static void access$2500(ADG adg) {
        long delay = adg.q != null && adg.q.getRotationTime() > 0 ? adg.q.getRotationTime() * 1000L : adg.a();
        adg.schedule(delay, true, new BackWebViewAdListener(adg));
    }

    /** Brings the loaded back web view to the front. */
    static void access$3500(ADG adg) {
        if (adg.backWebView != null) {
            adg.removeAllViews();
            adg.addView(adg.backWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adg.backWebView = null;
            if (adg.listener != null) {
                adg.listener.onReceiveAd();
            }
        }
    }

    private void schedule(long delay, final boolean intoBack, final ADGCheckListener check) {
        handler.removeCallbacks(pendingLoad);
        if (!F) {
            return;
        }
        pendingLoad = new Runnable() {
            public void run() {
                pendingLoad = null;
                load(intoBack, check);
            }
        };
        handler.postDelayed(pendingLoad, delay);
    }

    private void load(final boolean intoBack, final ADGCheckListener check) {
        final Placeholder view = new Placeholder(getContext());
        Placeholder.load(getContext(), new Runnable() {
            public void run() {
                q = new AdParams(rotationSeconds);
                if (intoBack) {
                    backWebView = view;
                } else {
                    removeAllViews();
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    if (listener != null) {
                        listener.onReceiveAd();
                    }
                }
                check.isAd(ADG.this);
            }
        }, new Runnable() {
            public void run() {
                if (!intoBack && listener != null) {
                    listener.onFailedToReceiveAd(ADGConsts$ADGErrorCode.NEED_CONNECTION);
                }
                check.noAd(ADG.this);
            }
        });
    }
}
