/*
 * Adds no overrides of its own and only carries two public fields; the screen is held through a
 * weak reference so that this client does not keep it alive.
 */
package jp.co.ixvomex.ranking;

import android.view.View;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * ranking.WebActivity の WebViewClient。画面と、読み込み中に表示するプログレスバーを持つ。
 */
public class WebActivity$DefaultWebViewClient extends WebViewClient {
	public WeakReference<WebActivity> activityRef;
	/** 読み込み中に表示するプログレスバー */
	public View progressBar;
}
