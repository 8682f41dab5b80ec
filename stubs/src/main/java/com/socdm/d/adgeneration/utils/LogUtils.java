// Stand-in for Ad Generation's log helper (com.socdm.d.adgeneration.utils.LogUtils).
package com.socdm.d.adgeneration.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String message) {
        Log.d("ADG", message);
    }
}
