/*
 * Builds an untitled Dialog whose content is a WebView that renders the given HTML string, with a
 * ProgressBar centered over it, and keeps the dialog it last showed in a static field. show()
 * first closes any dialog already held and then builds and shows a new one, while dismiss() closes
 * the held one and clears the field. The id goes both to the web view client, which also gets the
 * progress bar, and to the show listener.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

/**
 * An alert whose body is HTML: a dialog holding a WebView, with a progress bar until the page is
 * ready. Only one is open at a time; a link in it closes it (AdprofitAlertWebViewClient).
 */
class Adprofit$AdprofitWebAlertDialog {
    private static Adprofit$AdprofitWebAlertDialog current;
    private final Dialog dialog;

    private Adprofit$AdprofitWebAlertDialog(Activity activity, String html, int id) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout layout = new FrameLayout(activity);
        WebView webView = new Adprofit.AdprofitWebView(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        Adprofit$AdprofitWebAlertDialog$AdprofitAlertWebViewClient client =
                new Adprofit$AdprofitWebAlertDialog$AdprofitAlertWebViewClient(new WeakReference<Activity>(activity), id);
        client.progressBar = progressBar;
        webView.setWebViewClient(client);
        // The web view fills the width and wraps its content's height, and the progress bar is
        // added second, so it is drawn above the page.
        layout.addView(webView, new FrameLayout.LayoutParams(-1, -2));
        layout.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        dialog.setContentView(layout);
        dialog.setOnShowListener(new Adprofit$AdprofitWebAlertDialog$1(this, id));
        // A null base URL means the string itself is rendered, decoded as UTF-8, with nothing
        // fetched from a page address.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    static void show(Activity activity, String html, int id) {
        // Closing the old dialog before the field is overwritten keeps current pointing at the
        // dialog on screen; otherwise the old one would stay open with no reference left here to
        // close it.
        dismiss();
        current = new Adprofit$AdprofitWebAlertDialog(activity, html, id);
        current.dialog.show();
    }

    static void dismiss() {
        if (current != null) {
            current.dialog.dismiss();
            current = null;
        }
    }
}
