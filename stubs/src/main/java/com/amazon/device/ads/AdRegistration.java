// Stand-in for Amazon Publisher Services' (APS/DTB) AdRegistration: keeps the app context, whose
// connectivity DTBAdRequest checks; nothing is sent.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();
    static Context context;

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.context = context.getApplicationContext();
        return INSTANCE;
    }

    public static void enableTesting(boolean enable) {}
}
