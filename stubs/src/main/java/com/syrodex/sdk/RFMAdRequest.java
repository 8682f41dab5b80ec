// Stand-in for the RFM SDK's ad request (com.syrodex.sdk.RFMAdRequest): the ad server, publisher
// and app ids, the banner size, and the device's advertising info that the request is sent with.
package com.syrodex.sdk;

import java.util.HashMap;

public class RFMAdRequest {
    private String server;
    private String pubId;
    private String appId;
    private int width;
    private int height;
    private boolean interstitial;
    private HashMap<String, String> advertisingInfo;

    public void setRFMParams(String server, String pubId, String appId) {
        this.server = server;
        this.pubId = pubId;
        this.appId = appId;
    }

    public void setAdDimensionParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRFMAdAsInterstitial(boolean interstitial) {
        this.interstitial = interstitial;
    }

    public String getAppId() {
        return appId;
    }

    /** AdvertisingId and LimitedAdTracking, or DeviceId; null until gathered or when none could be. */
    public HashMap<String, String> getAdvertisingInfo() {
        return advertisingInfo;
    }

    void setAdvertisingInfo(HashMap<String, String> advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
    }
}
