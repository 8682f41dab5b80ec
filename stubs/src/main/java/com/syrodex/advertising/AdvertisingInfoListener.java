// Stand-in for the RFM SDK's advertising info callback (com.syrodex.advertising.AdvertisingInfoListener).
package com.syrodex.advertising;

import android.content.Context;

import java.util.HashMap;

public interface AdvertisingInfoListener {
    /** info: AdvertisingId and LimitedAdTracking, or DeviceId; null when neither could be had. */
    void sendAdvertisingInfo(HashMap<String, String> info, Context context, String appKey);
}
