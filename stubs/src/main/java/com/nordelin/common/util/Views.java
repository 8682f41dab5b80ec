// Stand-in for the NordeLin SDK's view helpers (com.nordelin.common.util.Views).
package com.nordelin.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public final class Views {
    private Views() {
    }

    /** True when the activity's window or its manifest entry asks for hardware acceleration. */
    public static boolean hasHardwareAcceleration(Activity activity) {
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            return true;
        }
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void setImageFromAssets(Context context, ImageView view, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } finally {
            in.close();
        }
    }
}
