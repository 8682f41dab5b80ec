// Stand-in for Google Play services' AdvertisingIdClient: the advertising id is a random UUID made
// once per install and kept in the app's preferences; ad tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            com.google.android.gms.common.GooglePlayServicesNotAvailableException,
            com.google.android.gms.common.GooglePlayServicesRepairableException {
        SharedPreferences prefs = context.getSharedPreferences("adstub", Context.MODE_PRIVATE);
        String id = prefs.getString("advertisingId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertisingId", id).apply();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
