package jp.co.ixvomex.ad.adprofit;

import android.webkit.WebView;

/**
 * Backstop timeout. If the page has not reported finished by the time this runs, it counts as a
 * load timeout even when no progress events came.
 */
class Adprofit$11 implements Runnable {
    final Adprofit owner;
    final Adprofit$AdprofitNormalWebViewClient val$client;
    final WebView val$webView;
    final String val$url;

    Adprofit$11(Adprofit adprofit, Adprofit$AdprofitNormalWebViewClient adprofit$AdprofitNormalWebViewClient, WebView webView, String s) {
        this.owner = adprofit;
        this.val$client = adprofit$AdprofitNormalWebViewClient;
        this.val$webView = webView;
        this.val$url = s;
    }

    public final void run() {
        if (!this.val$client.pageFinished) {
            Adprofit.handleLoadTimeout(this.val$webView, this.val$client, this.val$url);
        }
    }
}
