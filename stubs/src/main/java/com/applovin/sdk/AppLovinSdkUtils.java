// Stand-in for AppLovin's AppLovinSdkUtils: an image view gets a solid placeholder colour instead
// of the picture at the URI (nothing is fetched); dp to px by the display density.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public final class AppLovinSdkUtils {

    public static void safePopulateImageView(ImageView imageView, Uri uri, int maxSizePx) {
        imageView.setImageDrawable(null);
        imageView.setBackgroundColor(0xFFB0BEC5);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
