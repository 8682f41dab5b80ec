/*
 * Builds a black full-screen FrameLayout and, at creation, takes the static in-house interstitial,
 * marking it as on screen by giving it this layout as its container and setting pageLoaded.
 * onDestroy undoes both. The content is chosen in order: the interstitial's loaded view, else a
 * WebView of the storeUrl extra whose links are handed to other apps, else only the close button.
 * The Adprofit's showing flag follows the screen: it is set on create and cleared on destroy, and
 * the close time is then stamped.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Full screen of the in-house interstitial (Adprofit$AdprofitInterstitial.interstitial): its
 * loaded view, or else the page of the "storeUrl" extra, with a close button. Opening and closing
 * run the Adprofit's show and dismiss callbacks.
 */
public class AdprofitInterstitialActivity extends Activity {
    private Adprofit$AdprofitInterstitial ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
        // The static field is read once, so if another interstitial replaces it later, this screen
        // keeps working with its own reference.
        ad = Adprofit$AdprofitInterstitial.interstitial;
        String url = getIntent().getStringExtra("storeUrl");
        if (ad != null) {
            ad.container = layout;
            // pageLoaded is set even when the ad has no view, for example when the storeUrl page
            // is shown instead.
            ad.pageLoaded = true;
        }
        if (ad != null && ad.adView != null) {
            // attachAdView first detaches the view from any earlier parent, then inserts it at
            // index 0, so the close button added later stays on top.
            Adprofit$AdprofitInterstitial.attachAdView(ad);
        } else if (url != null) {
            WebView webView = new Adprofit.AdprofitWebView(this);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                    // Returning true keeps every link out of this WebView; a link that no
                    // installed app can open is simply dropped.
                    return true;
                }
            });
            layout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            webView.loadUrl(url);
        }
        Button close = new Button(this);
        close.setText("×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button is added last, so it is drawn above the ad view or page.
        layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        Adprofit adprofit = ad != null ? ad.adprofitRef.get() : null;
        // With no interstitial, or one whose Adprofit was collected, the screen still opens but no
        // show callback runs.
        if (adprofit != null) {
            adprofit.interstitialAds.showing = true;
            adprofit.invokeShowCallback();
        }
    }

    @Override
    protected void onDestroy() {
        Adprofit adprofit = ad != null ? ad.adprofitRef.get() : null;
        if (ad != null) {
            ad.pageLoaded = false;
            // Clearing container makes a later attachAdView do nothing instead of adding the view
            // to this destroyed layout.
            ad.container = null;
        }
        if (adprofit != null) {
            adprofit.interstitialAds.showing = false;
            Adprofit.InterstitialAds.lastShownMillis = System.currentTimeMillis();
            adprofit.invokeDismissCallback();
        }
        super.onDestroy();
    }
}
