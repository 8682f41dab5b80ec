/*
 * Shows a ranking page in a WebView: a subclass fills layoutId and the interstitialAds client, and
 * onCreate hands the client its progress bar and sets it, with JavaScript on, on the page view.
 */
package jp.co.ixvomex.ranking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;

/**
 * ランキングの WebView を表示する画面の基底クラス。
 */
public class WebActivity extends MyBaseActivity {
	/** 画面のレイアウト (R.id.LeaderBoard_id の WebView と R.id.rankingProgress を含む) */
	protected int layoutId;
	/** WebView のクライアント */
	protected WebActivity$DefaultWebViewClient interstitialAds;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A subclass must have set both fields by now, because they are read here straight away.
		setContentView(layoutId);

		interstitialAds.progressBar = findViewById(R.id.rankingProgress);
		WebView webView = (WebView) findViewById(R.id.LeaderBoard_id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(interstitialAds);
	}
}
