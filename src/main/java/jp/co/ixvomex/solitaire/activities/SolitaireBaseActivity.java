/*
 * Base for screens that start games or share results. promptResumeGame decides whether to continue
 * a saved game, kept in the private file "playingInfo". launchPlayActivity then starts the play
 * screen with the current game id; on a fresh start it deletes the save and logs the start. The
 * share methods first check the network, or whether LINE is installed, and then pass the text to a
 * Facebook or Twitter screen or to a LINE URI.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.analyze.AAnalyze;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

//********************************************************************************************
// 「ゲーム開始」「シェア（Facebook/twitter）」機能を載せたアクティビティ
//********************************************************************************************

public class SolitaireBaseActivity extends MyBaseActivity {

	protected int startMode = 0;
	protected int altMode = 1;
	/**
	 * When set, launchPlayActivity marks the game as a continuation, even on a fresh start.
	 */
	boolean resumeRequested;

	//-----------------------------------------------------------------------------------------
	// ゲーム開始
	//-----------------------------------------------------------------------------------------
	public final void promptResumeGame() {
		// Does nothing until a game has been selected.
		if (GameOptions.getInstance().currentGameId != null) {
			// Asks only when a reset is pending and a saved game exists; otherwise it starts a new
			// game without prompting.
			if (GameOptions.getInstance().pendingReset && MyHelpers.fileExists("playingInfo")) {
				MyHelpers.showConfirm(getString(R.string.message_ask_continue),
						"Yes", "No",
						new Runnable() {
							public void run() {
								launchPlayActivity(true);
							}
						},
						new Runnable() {
							public void run() {
								launchPlayActivity(false);
							}
						});
			} else {
				launchPlayActivity(false);
			}
		}
	}

	//-----------------------------------------------------------------------------------------
	// ゲーム開始(実装メソッド)
	//-----------------------------------------------------------------------------------------
	protected final void launchPlayActivity(boolean isResume) {
		// A fresh start with a pending reset discards the saved game, so the play screen cannot
		// pick it up.
		if (!isResume && GameOptions.getInstance().pendingReset) {
			this.deleteFile("playingInfo");
		}

		//play start----------------------------
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent(SolitaireBaseActivity.this, PlaySolitaireActivity.class);
		intent.putExtra("gameId", GameOptions.getInstance().currentGameId);

		if (resumeRequested || isResume) {
			intent.putExtra("continue", true);
		}
		startActivity(intent);

		//Analyze-------------------------------
		if (!isResume) {
			// Resumed games are not logged as starts.
			AAnalyze.logGameStart(GameOptions.getInstance().currentGameId, GameOptions.getInstance().currentGameWinningDeals);
		}
	}

	//-----------------------------------------------------------------------------------------
	// 自動プレイでゲーム開始
	//-----------------------------------------------------------------------------------------
	protected final void autoPlayGame(String gameId) {
		// Auto-play always starts from scratch and discards any saved game.
		this.deleteFile("playingInfo");

		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent(SolitaireBaseActivity.this, PlaySolitaireActivity.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("autoPlay", true);
		startActivity(intent);
	}

	//-----------------------------------------------------------------------------------------
	// オプション画面の起動
	//-----------------------------------------------------------------------------------------
	protected final void openOptionsScreen(boolean fromPlay) {
		Intent intent = new Intent(SolitaireBaseActivity.this, OptionsActivity.class);
		intent.putExtra("fromPlay", fromPlay);
		startActivity(intent);
	}

	//-----------------------------------------------------------------------------------------
	// シェア(Facebook)
	//-----------------------------------------------------------------------------------------
	public final void shareOnFacebook(String text) {
		if (MyHelpers.getNetworkStatus() == MyHelpers.NetworkStatus.NO_CONNECTION) {
			Toast.makeText(this, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(SolitaireBaseActivity.this, FacebookActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("facebookPostText", text);
			SolitaireBaseActivity.this.startActivity(intent);
		}
	}

	//-----------------------------------------------------------------------------------------
	// シェア(twitter)
	//-----------------------------------------------------------------------------------------
	public final void shareOnTwitter(String text) {
		if (MyHelpers.getNetworkStatus() == MyHelpers.NetworkStatus.NO_CONNECTION) {
			Toast.makeText(this, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(SolitaireBaseActivity.this, TwitterActivity.class);
			intent.setAction(Intent.ACTION_VIEW);

			StringBuilder sb = new StringBuilder(text);
			// The text must contain a line break, because the tag goes before the first one:
			// "Won!\nScore" becomes "Won! #KingSolitaire \nScore". With no break, indexOf returns
			// -1 and insert throws.
			sb.insert(sb.indexOf("\n"), " #KingSolitaire ");
			intent.putExtra("tweetText", sb.toString());
			SolitaireBaseActivity.this.startActivity(intent);
		}
	}

	//-----------------------------------------------------------------------------------------
	// シェア(Line)
	//-----------------------------------------------------------------------------------------
	public final void shareOnLine(String message) {
		final String PACKAGE_NAME = "jp.naver.line.android";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/"));
		List<ResolveInfo> list = MyHelpers.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
		// Counts as installed only when the first activity that resolves the LINE URI belongs to
		// LINE's package.
		boolean installed =
				(list.size() > 0) && (list.get(0) != null) &&
						(list.get(0).activityInfo != null) &&
						(list.get(0).activityInfo.packageName != null) &&
						PACKAGE_NAME.equals(list.get(0).activityInfo.packageName);

		if (!installed) {
			MyHelpers.showAlert("ERROR", getString(R.string.err_line_application_not_found));
		} else {
			String mes = null;
			try {
				// Percent-encodes the message for the URI, turning spaces into "+".
				mes = URLEncoder.encode(message, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String shareApplicationText = "line://msg/text/" + mes + "";
			Intent intent_line = new Intent(Intent.ACTION_VIEW);
			intent_line.setData(Uri.parse(shareApplicationText));
			startActivity(intent_line);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
