package jp.co.ixvomex.ranking;

import android.view.View;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * ranking.WebActivity の WebViewClient。読み込み中はプログレスバーを表示する。
 */
public class WebActivity$DefaultWebViewClient extends WebViewClient {
	public WeakReference<WebActivity> activityRef;
	/** 読み込み中に表示するプログレスバー */
	public View progressBar;
}
