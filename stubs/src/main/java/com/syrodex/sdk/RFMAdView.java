// Stand-in for the RFM SDK's banner (com.syrodex.sdk.RFMAdView). No network work: a request first
// gathers the device's advertising info (AdvertisingInfoTask) into the request, then shows a
// placeholder with the word AD and reports onAdReceived when the device has a connection,
// onAdFailed when it has none.
package com.syrodex.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.syrodex.advertising.AdvertisingInfoListener;
import com.syrodex.advertising.AdvertisingInfoTask;

import java.util.HashMap;

import adstub.Placeholder;

public class RFMAdView extends FrameLayout {
    private RFMAdViewListener listener;
    private AdvertisingInfoTask task;

    public RFMAdView(Context context) {
        super(context);
    }

    public void setRFMAdViewListener(RFMAdViewListener listener) {
        this.listener = listener;
    }

    public void requestRFMAd(final RFMAdRequest request) {
        task = AdvertisingInfoTask.start(new AdvertisingInfoListener() {
            public void sendAdvertisingInfo(HashMap<String, String> info, Context context, String appKey) {
                request.setAdvertisingInfo(info);
                Placeholder.load(context, new Runnable() {
                    public void run() {
                        removeAllViews();
                        addView(new Placeholder(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        if (listener != null) {
                            listener.onAdReceived(RFMAdView.this);
                        }
                    }
                }, new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onAdFailed(RFMAdView.this);
                        }
                    }
                });
            }
        }, getContext(), request.getAppId());
    }

    public void rfmAdViewDestroy() {
        if (task != null) {
            task.release();
        }
        removeAllViews();
    }
}
