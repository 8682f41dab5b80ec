// Stand-in for the NordeLin SDK's device helper (com.nordelin.common.util.DeviceUtils).
package com.nordelin.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The screen's size in pixels. */
    public static Point getDeviceDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
