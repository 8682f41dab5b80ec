package jp.co.ixvomex.ad.adprofit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.ixvomex.ad.util.MyHelpers;

/**
 * The in-house ("my corporate") ad: the page at url shown in a WebView of the screen. Links on it
 * open outside the app.
 */
public class AdprofitMyCorpAd {
    private final String url;

    public AdprofitMyCorpAd(String url) {
        this.url = url;
    }

    /** Sets the WebView up and shows the page in it. */
    @SuppressLint("SetJavaScriptEnabled")
    public void show(final Activity activity, WebView webView) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        MyHelpers.setupWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /** Loads the page again, e.g. when the screen comes back. */
    public void load(Activity activity, WebView webView) {
        if (webView != null && !url.equals(webView.getUrl())) {
            show(activity, webView);
        } else if (webView != null) {
            webView.reload();
        }
    }
}
