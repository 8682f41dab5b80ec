/*
 * WebViewClient for a web-based ad view. It reports the page outcome to an interstitial
 * LoadedCallback when loadedCallback is set, and otherwise to Adprofit directly. The view,
 * Adprofit, activity and container are held as weak references, so the client does not keep them
 * alive. Every link tap is sent to another app through an ACTION_VIEW intent instead of loading in
 * the ad view.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

class Adprofit$AdprofitNormalWebViewClient extends WebViewClient {
    public Adprofit$AdprofitNormalWebViewClient(Adprofit adprofit, View view, Activity activity, ViewGroup viewgroup, int ad_type) {
        super();
        pageFinished = false;
        viewRef = new WeakReference<View>(view);
        adprofitRef = new WeakReference<Adprofit>(adprofit);
        activityRef = new WeakReference<Activity>(activity);
        containerRef = new WeakReference<ViewGroup>(viewgroup);
        adType = ad_type;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Set before either branch, so it is true even when the Adprofit reference has already
        // been cleared.
        pageFinished = true;
        if (loadedCallback != null) {
            loadedCallback.onAdViewLoaded(view);
        } else {
            Adprofit adprofit = adprofitRef.get();
            if (adprofit != null) {
                adprofit.resetFlags();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        Activity activity = activityRef.get();
        if (activity != null) {
            // With no app able to handle the link, the exception is swallowed so the WebView
            // callback does not crash.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link; the click is dropped.
            }
        }
        // Returning true keeps every navigation out of the WebView, even when the activity is gone
        // and nothing is opened.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        new StringBuilder("AdprofitNormalWebViewClient onReceivedError ").append(String.format("%d %s %s", new Object[] {
            Integer.valueOf(errorCode), description, failingUrl
        }));
        if (loadedCallback != null) {
            // With a callback set, types -1 and 999 ignore the error, and any other type reports
            // onLoadFailed.
            if ((adType != -1) && (adType != 999)) {
                loadedCallback.onLoadFailed();
            }
        } else {
            Activity activity = activityRef.get();
            if (activity != null) {
                // The cleanup is posted with runOnUiThread so that view removal runs on the UI
                // thread; if the activity has been collected, the error is dropped.
                activity.runOnUiThread(new Adprofit$AdprofitNormalWebViewClient$1(this));
            }
        }
    }

    WeakReference<View> viewRef;
    WeakReference<Adprofit> adprofitRef;
    WeakReference<Activity> activityRef;
    WeakReference<ViewGroup> containerRef;
    /**
     * Set by the caller after construction; while it is null, onPageFinished and onReceivedError
     * take their Adprofit-direct paths.
     */
    public Adprofit$AdprofitInterstitial$LoadedCallback loadedCallback;
    int adType;
    boolean pageFinished;
}
