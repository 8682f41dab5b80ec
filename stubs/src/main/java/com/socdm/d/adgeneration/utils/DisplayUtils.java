// Stand-in for Ad Generation's display helper (com.socdm.d.adgeneration.utils.DisplayUtils).
package com.socdm.d.adgeneration.utils;

import android.content.res.Resources;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** dp to pixels. */
    public static int a(Resources resources, int dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }
}
