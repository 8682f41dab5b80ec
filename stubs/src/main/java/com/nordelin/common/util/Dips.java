// Stand-in for the NordeLin SDK's dp helper (com.nordelin.common.util.Dips).
package com.nordelin.common.util;

import android.content.Context;

public final class Dips {
    private Dips() {
    }

    public static float dipsToFloatPixels(float dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    public static int asIntPixels(float dips, Context context) {
        return (int) (dipsToFloatPixels(dips, context) + 0.5f);
    }
}
