// Stand-in for the NordeLin SDK's advertising id lookup (com.nordelin.ads.AdvertisingIdInfo): hands
// on to the advertising info task that the app's RFM SDK carries (AdvertisingInfoTask).
package com.nordelin.ads;

import android.content.Context;

import com.syrodex.advertising.AdvertisingInfoListener;
import com.syrodex.advertising.AdvertisingInfoTask;

public class AdvertisingIdInfo {
    private final Context context;
    private final AdvertisingInfoListener listener;

    public AdvertisingIdInfo(Context context, AdvertisingInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void request() {
        AdvertisingInfoTask.start(listener, context, null);
    }
}
