package jp.co.ixvomex.solitaire.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * WebViewClient の実装
 */
public class HelpActivity$HelpWebViewClient extends WebActivity$DefaultWebViewClient {

	/**
	 * When non-null, this value is passed to the page's show() JavaScript after each finished
	 * load.
	 */
	public String showArgument = null;

	/**
	 * ページの読み込み開始<br />
	 * WebView をロードした直後に呼ばれるイベント
	 *
	 * @param view
	 *            WebView
	 * @param intent
	 *            未使用
	 * @param bitmap
	 *            未使用
	 */
	@SuppressLint("NewApi")
	@Override
	public void onPageStarted(WebView view, String intent, Bitmap bitmap) {
		// 背景を透明にし、ソフトウェア描画にする
		view.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only above API level 10, hence the version check.
		if (Build.VERSION.SDK_INT > 10) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * ページの読み込み終了<br />
	 * WebView の処理が完了した直後に呼ばれるイベント
	 *
	 * @param view
	 *            WebView
	 * @param intent
	 *            未使用
	 */
	@Override
	public void onPageFinished(WebView view, String intent) {

		// 待ち受けアニメを終了します。
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (showArgument != null) {
			// Runs after every finished load, including the error page, so show() is called each
			// time.
			view.loadUrl(String.format("javascript:show('%s');", showArgument));
		}
	}

	/**
	 * URL ロード開始<br />
	 * WebView からリンクをクリックした場合(そのページに遷移する前)に起動するイベント<br />
	 * それに加えて、リダイレクトを行った場合も呼ばれます。<br />
	 *
	 * @return false の場合は、WebView 内で
	 *         リンクした URL を表示します。<br />
	 *         true の場合は、WebView の動作をキャンセルし アプリ内で解釈します。<br />
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		final WebActivity activity = activityRef.get();
		// Once the activity has been collected, the WebView handles the URL itself.
		if (activity == null) {
			return false;
		}

		if (url.startsWith("app://playdemo?game=")) {
			final GameOptions options = GameOptions.getInstance();
			final String currentGameId = options.currentGameId;
			final String targetGame = url.substring("app://playdemo?game=".length());

			final String[] gameNames = activity.getResources().getStringArray(R.array.game_name_array);
			final String gameId;
			int idx = -1;
			String gameIdTmp = null;
			// The game id is the name's index in the array as text; a name at index 4 gives "4".
			for (String gameName : gameNames) {
				++idx;
				if (targetGame.equals(gameName)) {
					gameIdTmp = String.valueOf(idx);
					break;
				}
			}
			gameId = gameIdTmp;

			if (gameId == null) {
				// A name that is not in the array is consumed without any navigation.
				return true;
			}

			// When help was opened from play, only the current game's demo returns to play, with
			// result 1; any other game gets an alert.
			if (activity.getIntent().getBooleanExtra("fromPlay", false)) {
				if (targetGame.equals(gameNames[Integer.valueOf(currentGameId)])) {
					activity.setResult(1);
					activity.finish();
				} else {
					MyHelpers.showAlert(null, activity.getString(R.string.rules_not_current_game));
				}
			} else {
				// プレイ・フラグをクリアしてプレイ画面へ
				activity.deleteFile("playingInfo");
				GameOptions.setCurrentGame(gameId, false);
				activity.startGame(gameId);
				activity.finish();
			}

			return true;

		} else if (url.startsWith("http://apps.example/common_contents/solitaire/rules/")) {
			// ルールのページは WebView 内で表示する
			return false;

		} else if (url.startsWith("mailto:support@apps.example")) {
			// サポートのメールを起動する
			MyHelpers.sendSupportMail(activity);
			return true;

		} else if (url.startsWith("review:")) {
			// WebView の画面遷移を止めて、インテントでストアを開く

			String appStoreStr = Constant.getMarketUrl();

			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreStr)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		// Every other URL gets the default client's handling.
		return super.shouldOverrideUrlLoading(view, url);
	}

	/**
	 * ネットワーク・エラー
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		// Only the exact Japan locale selects "ja"; every other locale gets "en".
		final String lang = Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ? "ja" : "en";
		final String noNetworkUrl = "file:///android_asset/leader_board/html/error_" + lang + ".html";

		view.loadUrl(noNetworkUrl);
	}
}
