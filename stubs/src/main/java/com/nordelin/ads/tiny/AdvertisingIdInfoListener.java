// Stand-in for the NordeLin SDK's advertising id callback (com.nordelin.ads.tiny.AdvertisingIdInfoListener):
// keeps the device's advertising info in the manager's Config and loads the ad it waited for.
package com.nordelin.ads.tiny;

import android.content.Context;

import com.syrodex.advertising.AdvertisingInfoListener;

import java.util.HashMap;

final class AdvertisingIdInfoListener implements AdvertisingInfoListener {
    private final TinyAdManager manager;

    AdvertisingIdInfoListener(TinyAdManager manager) {
        this.manager = manager;
    }

    public void sendAdvertisingInfo(HashMap<String, String> info, Context context, String appKey) {
        manager.config.setAdvertisingIdInfo(info != null ? info : new HashMap<String, String>());
        manager.advertisingIdInfo = null;
        manager.load(manager.adTagUrl);
    }
}
