package jp.co.ixvomex.ranking;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
   * WebViewのイベントを処理する。
   * 
   */
class LeaderBoardActivity$MyWebViewClient extends
		WebActivity$DefaultWebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		LeaderBoardActivity ac = (LeaderBoardActivity) activityRef.get();
		if (ac != null) {
			String webTitle = ((WebView) ac.findViewById(R.id.LeaderBoard_id))
					.getTitle();
			TextView title = (TextView) ac.findViewById(R.id.title_ranking);
			title.setText(webTitle);
			// Reaching "/welcome/" counts as agreement, both in the static flag and in the
			// "rankingAgreement" preference. Later launches then skip the welcome page in
			// onCreate.
			if (url.indexOf("/welcome/") >= 0) {
				// ウエルカムページの場合は、ボタンバーを表示して同意済にする。
				ac.setButtonBarVisibility(View.VISIBLE);
				LeaderBoardActivity.agreed = true;
				android.content.SharedPreferences prefs = MyHelpers.getPreferences();
				android.content.SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("rankingAgreement", true);
				ed.commit();
				MyBackupAgent.requestBackup();

			} else if (ac.pendingParams != null
					&& url.indexOf("/profile_edit/?update=1") >= 0) {
				// loadPendingRanking posts a load of the registration URL. Returning here leaves
				// the border and tab updates to that page's own onPageFinished.
				ac.loadPendingRanking();
				return;
			}

			// The border is shown only for server leader boards. A local page whose path contains
			// both "/leader_board/" and "/android_asset/" leaves it hidden.
			if (url.indexOf("/leader_board/") >= 0
					&& url.indexOf("/android_asset/") < 0) {
				ac.findViewById(R.id.title_border_ranking).setVisibility(
						View.VISIBLE);
			} else {
				ac.findViewById(R.id.title_border_ranking).setVisibility(
						View.GONE);
			}
			ac.updateTabSelection(url);
			// Only the registration URLs that buildRankingUrl makes from a score carry this
			// access_key marker. Saving uuid as "rankingUUID" lets onCreate drop the same score on
			// a later launch. Clearing uuid stops this page from saving it twice.
			if (ac.uuid != null
					&& url.indexOf("access_key=YOUR_ACCESS_KEY") >= 0) {
				// スコアが登録されたのでUUIDを記録する。
				new StringBuilder("regist score uuid").append(ac.uuid);
				android.content.SharedPreferences prefs = MyHelpers.getPreferences();
				android.content.SharedPreferences.Editor ed = prefs.edit();
				ed.putString("rankingUUID", ac.uuid);
				ed.commit();
				ac.uuid = null;
				MyBackupAgent.requestBackup();
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * While the activity is alive, this returns true in every branch and loads unhandled URLs
	 * itself. With no activity it returns false, and the WebView loads the URL normally.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LeaderBoardActivity ac = (LeaderBoardActivity) activityRef.get();
		if (ac == null) {
			return false;
		}

		boolean shouldOverride = true;
		if (url.startsWith("market://")) {
			Uri uri = Uri.parse(url);
			try {
				ac.startActivity(new Intent("android.intent.action.VIEW", uri));
			} catch (android.content.ActivityNotFoundException e) {
				// ストアアプリが無い場合は何もしない。
			}
		} else if (url.startsWith("app://")) {

			if (url.startsWith("app://image/upload/")) {
				System.gc();
				Intent intent = new Intent();
				intent.setType("image/*");
				// Below API 19 the picker uses GET_CONTENT. From API 23 on, READ_EXTERNAL_STORAGE
				// is checked first, and request code 901 resumes the pick in
				// onRequestPermissionsResult. Versions 19 to 22 open the document picker directly.
				// The chosen image returns to onActivityResult under imageRequestCode.
				if (android.os.Build.VERSION.SDK_INT < 19) {
					intent.setAction("android.intent.action.GET_CONTENT");
					ac.startActivityForResult(intent,
							LeaderBoardActivity.imageRequestCode.intValue());
				} else if (android.os.Build.VERSION.SDK_INT >= 23) {
					if (ac
							.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
						String permissions[] = { "android.permission.READ_EXTERNAL_STORAGE" };
						ac.requestPermissions(permissions, 901);
					} else {
						intent.setAction("android.intent.action.OPEN_DOCUMENT");
						ac.startActivityForResult(intent,
								LeaderBoardActivity.imageRequestCode
										.intValue());
					}
				} else {
					intent.setAction("android.intent.action.OPEN_DOCUMENT");
					ac.startActivityForResult(intent,
							LeaderBoardActivity.imageRequestCode.intValue());
				}
			} else if (url.equals("app://close")) {
				ac.onClickBack(null);
			}
		} else if (url.indexOf("/leader_board/") >= 0
				&& url.indexOf("/android_asset/") < 0
				&& ac.pendingParams != null) {
			// Opening a leader board while a registration is pending loads the pending
			// registration URL instead.
			ac.loadPendingRanking();
		} else {
			shouldOverride = false;
		}
		if (!shouldOverride) {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			android.webkit.HttpAuthHandler handler, String host, String realm) {
		// Basic-auth credentials are given only when the challenging host matches the ranking
		// server's host, ignoring case. Every other host is cancelled.
		if (Uri.parse(Constant.rankingServer).getHost().equalsIgnoreCase(host)) {
			handler.proceed("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD");
		} else {
			handler.cancel();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (view != null) {
			final LeaderBoardActivity ac = (LeaderBoardActivity) activityRef.get();
			if (ac != null) {
				// LeaderBoardActivity$1 calls this with code 400 and a null description and URL.
				// Only the view is passed to the posted runnable.
				ac.runOnUiThread(new LeaderBoardActivity$MyWebViewClient$1(this, view));
			}
		}
	}
}
