// Stand-in for the NordeLin SDK's configuration (com.nordelin.ads.Config): the publisher id, the
// device's advertising info once known, and the VAST ad tag URL built from them. The ad tag's base
// URL is a setting (-Dnordelin.adTagUrl=URL); it defaults to the stand-in VAST file that
// stubs/server serves on this machine.
package com.nordelin.ads;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class Config {
    public static String adTagUrl = System.getProperty("nordelin.adTagUrl", "http://127.0.0.1:8080/nordelin/vast.xml");

    private static Config instance;
    private String pubId;
    private HashMap<String, String> advertisingIdInfo;

    public static synchronized Config createInstance(Context context, Env env) {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    /** AdvertisingId and LimitedAdTracking, or DeviceId; null while not yet known. */
    public HashMap<String, String> getAdvertisingIdInfo() {
        return advertisingIdInfo;
    }

    public void setAdvertisingIdInfo(HashMap<String, String> advertisingIdInfo) {
        this.advertisingIdInfo = advertisingIdInfo;
    }

    /** The ad tag with the publisher id and the advertising info as query parameters. */
    public URL buildVastAdTagUrl(URL url) throws MalformedURLException {
        StringBuilder s = new StringBuilder(url.toString()).append(url.getQuery() == null ? '?' : '&');
        s.append("pubId=").append(encode(pubId));
        if (advertisingIdInfo != null) {
            for (Map.Entry<String, String> e : advertisingIdInfo.entrySet()) {
                s.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return new URL(s.toString());
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
