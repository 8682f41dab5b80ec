/*
 * WebViewClient for the web content of an alert dialog. It hides the progress bar when the page
 * finishes or fails. Every navigation dismisses the dialog, and links containing "close:" and
 * http, https or market links are also logged as clicks. The web and market links are then opened
 * with an ACTION_VIEW intent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

class Adprofit$AdprofitWebAlertDialog$AdprofitAlertWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar != null) {
            // 8 is View.GONE; nulling the field afterwards means the bar is hidden only once,
            // whether the page finishes or fails.
            progressBar.setVisibility(8);
            progressBar = null;
        }
    }

    public Adprofit$AdprofitWebAlertDialog$AdprofitAlertWebViewClient(WeakReference<Activity> ref, int i) {
        super();
        progressBar = null;
        activityRef = ref;
        adId = i;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This check comes first and matches anywhere in the URL, so a web URL containing that
        // text is logged as a close with "1" and is not opened.
        if (url.indexOf("close:") != -1) {
            Adprofit.logAlertEvent("Alert", "Click", "" + adId, "1", url);
            Adprofit$AdprofitWebAlertDialog.dismiss();
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) {
            Adprofit.logAlertEvent("Alert", "Click", "" + adId, "0", url);
            if (activityRef != null) {
                {
                    Activity activity = activityRef.get();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    activity.startActivity(intent);
                }
            }
            Adprofit$AdprofitWebAlertDialog.dismiss();
        } else {
            Adprofit$AdprofitWebAlertDialog.dismiss();
        }
        // Returning true means no URL ever loads inside the dialog's WebView.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (progressBar != null) {
            progressBar.setVisibility(8);
            progressBar = null;
        }
    }

    public ProgressBar progressBar;
    private WeakReference<Activity> activityRef;
    private int adId;
}
