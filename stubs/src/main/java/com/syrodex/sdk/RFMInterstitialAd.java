// Stand-in for the RFM SDK's interstitial (com.syrodex.sdk.RFMInterstitialAd). No network work: a
// request gathers the device's advertising info (AdvertisingInfoTask) into the request, then is
// ready when the device has a connection and fails when it has none; show() opens a full-screen
// placeholder with the word AD.
package com.syrodex.sdk;

import android.content.Context;

import com.syrodex.advertising.AdvertisingInfoListener;
import com.syrodex.advertising.AdvertisingInfoTask;

import java.util.HashMap;

import adstub.Placeholder;

public class RFMInterstitialAd {
    private final Context context;
    private final Placeholder.Interstitial ad = new Placeholder.Interstitial();
    private RFMInterstitialAdViewListener listener;
    private AdvertisingInfoTask task;

    public RFMInterstitialAd(Context context) {
        this.context = context;
    }

    public void setRFMInterstitialAdListener(RFMInterstitialAdViewListener listener) {
        this.listener = listener;
    }

    public void requestRFMAd(final RFMAdRequest request) {
        task = AdvertisingInfoTask.start(new AdvertisingInfoListener() {
            public void sendAdvertisingInfo(HashMap<String, String> info, Context c, String appKey) {
                request.setAdvertisingInfo(info);
                ad.load(context, new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onAdReceived();
                        }
                    }
                }, new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                });
            }
        }, context, request.getAppId());
    }

    public boolean show() {
        return ad.show(context, new Runnable() {
            public void run() {
            }
        }, new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdDismissed();
                }
            }
        });
    }

    public void reset() {
        if (task != null) {
            task.release();
        }
        ad.ready = false;
    }
}
