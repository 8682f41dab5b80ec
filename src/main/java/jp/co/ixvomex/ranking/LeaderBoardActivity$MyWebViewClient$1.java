/*
 * Hides the client's progress bar if it has one, then loads the bundled error page that matches
 * the screen's language. If the screen has already been collected, it falls back to "en".
 */
package jp.co.ixvomex.ranking;

import android.view.View;
import android.webkit.WebView;

/**
 * ページを読み込めなかったときに、プログレスバーを消してエラーページ (アセット) を表示する。
 */
class LeaderBoardActivity$MyWebViewClient$1 implements Runnable {
	final LeaderBoardActivity$MyWebViewClient client;
	final WebView view;

	LeaderBoardActivity$MyWebViewClient$1(LeaderBoardActivity$MyWebViewClient client, WebView view) {
		this.client = client;
		this.view = view;
	}

	@Override
	public void run() {
		if (client.progressBar != null) {
			client.progressBar.setVisibility(View.GONE);
		}
		LeaderBoardActivity ac = (LeaderBoardActivity) client.activityRef.get();
		String language = ac != null ? ac.language : "en";
		// Example: language "ja" loads error_ja.html from leader_board/html in the app's assets.
		view.loadUrl("file:///android_asset/leader_board/html/error_" + language + ".html");
	}
}
