// Stand-in for the RFM SDK's debug log (com.syrodex.advertising.DebugLog): writes to Android's log.
package com.syrodex.advertising;

import android.util.Log;

import java.util.Map;

public final class DebugLog {
    /** Verbose logging; errors are always logged. */
    public static boolean enabled = false;

    private DebugLog() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isErrorEnabled() {
        return true;
    }

    public static void log(String tag, String method, String message) {
        Log.d(tag, method + ": " + message);
    }

    /** level 1 is an error, higher levels are debug output. */
    public static void logMap(String tag, String method, Map<String, String> map, int level) {
        if (level <= 1) {
            Log.e(tag, method + ": " + map);
        } else {
            Log.d(tag, method + ": " + map);
        }
    }
}
