// Stand-in for the NordeLin SDK's log (com.nordelin.common.Log): writes to Android's log from the
// level set on.
package com.nordelin.common;

import com.nordelin.ads.ErrorCode;

public final class Log {
    public enum Level { DEBUG, WARNING, ERROR }

    private static final String TAG = "NordeLin";
    private static Level level = Level.ERROR;

    private Log() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    public static void d(String message) {
        if (level == Level.DEBUG) {
            android.util.Log.d(TAG, message);
        }
    }

    public static void e(ErrorCode errorCode) {
        android.util.Log.e(TAG, String.valueOf(errorCode));
    }

    public static void e(ErrorCode errorCode, Throwable t) {
        android.util.Log.e(TAG, String.valueOf(errorCode), t);
    }
}
