// Stand-in for the RFM SDK's device id (com.syrodex.advertising.DeviceIdProvider): the device's
// ANDROID_ID.
package com.syrodex.advertising;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdProvider {
    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
