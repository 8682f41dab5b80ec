// Shared by the ad SDK stand-ins in stubs/ (no SDK's own class): the placeholder view that each
// banner or native view is, the connectivity check that decides a load, and the placeholder
// interstitial. No network work is done.
package adstub;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A solid grey box with the word AD; a ViewGroup, as the SDKs' ad views are. */
public class Placeholder extends FrameLayout {

    public Placeholder(Context context) {
        super(context);
        setBackgroundColor(0xFFB0BEC5);
        TextView text = new TextView(context);
        text.setText("AD");
        text.setTextColor(0xFF263238);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** True when the device's active network is connected. */
    public static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A load: runs loaded (online) or failed (offline) on the main thread, after the caller returns. */
    public static void load(Context context, Runnable loaded, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(online(context) ? loaded : failed);
    }

    /** A placeholder interstitial: ready after a load made online; show() opens a full-screen AD. */
    public static class Interstitial {
        public boolean ready;

        public void load(Context context, final Runnable loaded, Runnable failed) {
            ready = false;
            Placeholder.load(context, () -> { ready = true; loaded.run(); }, failed);
        }

        /** Shows the ad if ready: runs shown at once, closed when the ad is dismissed. */
        public boolean show(Context context, Runnable shown, final Runnable closed) {
            if (!ready) return false;
            ready = false;
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            Placeholder ad = new Placeholder(context);
            ad.setOnClickListener(v -> dialog.dismiss());
            dialog.setContentView(ad);
            dialog.setOnDismissListener(d -> closed.run());
            dialog.show();
            shown.run();
            return true;
        }
    }
}
