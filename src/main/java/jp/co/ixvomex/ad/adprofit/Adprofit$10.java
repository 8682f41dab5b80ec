package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for an ad WebView. It reports slow loads and routes pop-up windows back through
 * the same WebViewClient.
 */
class Adprofit$10 extends WebChromeClient {
    long startTime;
    final Adprofit owner;
    final Adprofit$AdprofitNormalWebViewClient val$client;
    final Activity val$activity;
    final String val$url;

    Adprofit$10(Adprofit adprofit, Adprofit$AdprofitNormalWebViewClient adprofit$AdprofitNormalWebViewClient, String s, Activity activity) {
        this.owner = adprofit;
        this.val$client = adprofit$AdprofitNormalWebViewClient;
        this.val$url = s;
        this.val$activity = activity;
        // The 10 s budget counts from when this client is constructed, not from the first progress
        // event.
        this.startTime = System.currentTimeMillis();
    }

    public final void onProgressChanged(WebView webView, int newProgress) {
        long passTime = System.currentTimeMillis();
        // This is checked only when a progress event arrives. Past 10000 ms, every further event
        // below 100 calls handleLoadTimeout again.
        if (newProgress < 100 && passTime - this.startTime > 10000) {
            Adprofit.handleLoadTimeout(webView, this.val$client, this.val$url);
        }
    }

    /**
     * A pop-up gets a fresh, unattached WebView that shares val$client. The transport must be
     * filled before sendToTarget, and returning true reports the window as created.
     */
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(this.val$activity);
        newWebView.setWebViewClient(this.val$client);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
