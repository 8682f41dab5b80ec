/*
 * Shows one page in a WebView. A subclass sets url and layoutId and may supply its own client.
 * onCreate creates a default client if needed, gives it a weak reference to this activity and the
 * loading view, then loads the page.
 */
package jp.co.ixvomex.solitaire.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import jp.co.ixvomex.solitaire.R;

//********************************************************************************************
// WebView で 1 ページを表示する画面（ヘルプ、アプリ情報）
//********************************************************************************************

public class WebActivity extends TabbarBaseActivity {

	/** 表示するページ */
	protected String url;
	/** 画面のレイアウト（R.id.helpWebview と R.id.loadingView を含む） */
	protected int layoutId;
	/** WebView のクライアント（未設定なら標準のもの） */
	protected WebActivity$DefaultWebViewClient webViewClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);

		if (webViewClient == null) {
			webViewClient = new WebActivity$DefaultWebViewClient();
		}
		// A client that already has an activity reference keeps it.
		if (webViewClient.activityRef == null) {
			webViewClient.activityRef = new WeakReference<>(this);
		}
		webViewClient.loadingView = findViewById(R.id.loadingView);

		WebView webView = (WebView) findViewById(R.id.helpWebview);
		setupWebView(webView);
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(url);
	}

	/**
	 * WebView の設定
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * ページのリンクから指定のゲームのデモを開始する（現在のゲームは設定済み）
	 */
	@Override
	public void startGame(String gameId) {
		// Page links that start a game run it as a demo here instead of as a new game.
		autoPlayGame(gameId);
	}

	/**
	 * Facebook のページを開く（アプリで開いた場合 true）
	 */
	protected boolean handleFacebookUrl(String facebookUrl) {
		// Returning false leaves the Facebook link to the client's normal URL handling.
		return false;
	}
}
