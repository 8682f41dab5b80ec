/*
 * Shows the loading view while a page loads and hides it when loading finishes or fails. The
 * WebView keeps http, https and file URLs itself. Facebook links go to the activity if it accepts
 * them, and any other URL is opened with an ACTION_VIEW intent.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * WebActivity の標準の WebViewClient<br />
 * 読み込み中の表示と、外部リンク（ストア、メール、Facebook など）を扱う
 */
public class WebActivity$DefaultWebViewClient extends WebViewClient {

	public WeakReference<WebActivity> activityRef;
	View loadingView;

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * http(s) と file のページは WebView 内で表示し、それ以外は他のアプリで開く
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		final WebActivity activity = activityRef == null ? null : activityRef.get();
		// When the activity is gone, returning false lets the WebView load the URL itself.
		if (activity == null) {
			return false;
		}
		if (url.contains("://www.facebook.com") && activity.handleFacebookUrl(url)) {
			return true;
		}
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			return false;
		}
		// True is returned even when no app can open the link, which stops the WebView from
		// loading it.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
