// Stand-in for the NordeLin SDK's in-app browser (com.nordelin.ads.tiny.BrowserActivity): a WebView
// that opens the ad's click-through page.
package com.nordelin.ads.tiny;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserActivity extends Activity {
    public static final String ID_KEY = "com.nordelin.ads.browser.ID";
    public static final String DESTINATION_URL_KEY = "com.nordelin.ads.browser.DESTINATION_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(DESTINATION_URL_KEY);
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}
