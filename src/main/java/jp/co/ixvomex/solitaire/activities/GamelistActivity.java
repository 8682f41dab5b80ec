/*
 * Game selection screen. onCreate wraps the game list in a blank header item and a blank footer
 * item and binds it to the adapter; taps and the long-press menu lead into playGameAt or the other
 * menu actions. playGameAt takes a flag lock that only onResume clears, so further taps are
 * ignored until the screen resumes. The entry with id "999" is the daily challenge and depends on
 * the WinningDealsManager cache, which is refreshed on each resume. Other ids drop a save that
 * belongs to a different game and then open play. Ads are set up in onStartAd, paused in onPause
 * and released in onDestroy.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * ゲーム選択画面
 *
 */
public class GamelistActivity extends TabbarBaseActivity {

	// 広告関連
    Adprofit adProfit;
    /**
     * Created once by Ad.createAdFrame and reused on later resumes until onDestroy clears it.
     */
    FrameLayout adLayout;
	ViewGroup adContainer;

    /**
     * ゲーム一覧の表示
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gamelist);

		// 画面向き・キーボードの表示などによる、画面サイズの変更に対応する
		int orientation = getResources().getConfiguration().orientation;
		applyOrientation(orientation);

		// ゲーム一覧データの読み込み（先頭にヘッダ、末尾にフッタ用の空項目を追加）
		ArrayList<MyListItem> gameList = GameOptions.getGameList();
		// The blank items take position 0 and the last position, which the adapter renders as
		// header and footer. With 8 loaded entries the list holds 10 items, and the entries sit at
		// 1 to 8.
		gameList.add(0, new MyListItem());
		gameList.add(new MyListItem());
		GamelistActivity$GameListArrayAdapter gameAdapter =
				new GamelistActivity$GameListArrayAdapter(this, gameList);

		// アダプタを ListView に設定する
		ListView gameListView = (ListView) findViewById(R.id.GamelistView);
		gameListView.setAdapter(gameAdapter);

		// ゲームの開始
		gameListView.setOnItemClickListener(new GamelistActivity$1(this));

		// 長押しのポップアップメニューを有効化
		registerForContextMenu(gameListView);
	}

	/**
	 * Set by acquireActionLock and cleared only in onResume; until then every later playGameAt
	 * call returns at once.
	 */
	private boolean actionInProgress = false;

	/**
	 * アクション・ロックを取得する
	 * @return true : すでにロック中、false : ロックを取得した
	 */
	private boolean acquireActionLock() {
		// This first check skips the monitor; the check inside the synchronized block makes sure
		// only one caller sets the flag.
		if (actionInProgress) {
			return true;
		}

		synchronized (this) {
			if (actionInProgress) {
				return true;
			}
			actionInProgress = true;
		}

		return false;
	}

	/**
	 * 指定の位置に配置されたゲームを開始する
	 * @param position
	 */
	final void playGameAt(int position) {
		// A true result means an earlier action still holds the lock, so this request is dropped.
		if (acquireActionLock()) {
			return;
		}

		// 指定の位置にあるゲームの ID を取得する
		String gameId = ((GamelistActivity$GameListArrayAdapter) ((ListView)findViewById(R.id.GamelistView)).getAdapter()).getItem(position).getValue("game_id");

		// リセット・フラグを確認
		if (GameOptions.getInstance().pendingReset) {
			// A pending reset discards the saved play before any branch runs.
			deleteFile("playingInfo");
		}

		// 選択したゲームを記録しておく
		GameOptions.setSelectedGameId(gameId);

		// ゲーム画面へ
		Intent intent;
		// Id "999" is the daily challenge row; the game it actually deals comes from the cache.
		if (gameId.equals("999")) {
			// 日替わりゲーム

			if (!LeaderBoardActivity.isRankingAgreed()) {
				AppBean.playSound("se_ok_l");
			    startActivity(new Intent(this, LeaderBoardActivity.class));

			} else if (WinningDealsManager.cache != null && GameOptions.getGameName(WinningDealsManager.cache.get("gameId")) != null) {
				AppBean.playSound("se_ok_l");
				final String dateStr = WinningDealsManager.cache.get("date");
				boolean isReady = WinningDealsManager.isDealReady(dateStr);
				// Readiness is looked up by the cache's date; when the deal is not ready, an alert
				// is shown and no screen opens.
				if (!isReady) {
					// 準備未完了の場合
					MyHelpers.showAlert(null, getString(R.string.name_in_application_purchase));

				} else {

					// The daily challenge always deals its own deal.
					deleteFile("playingInfo");
					// The second argument is true here and false for ordinary games.
					GameOptions.setCurrentGame(WinningDealsManager.cache.get("gameId"), true);

					// 実行画面
					intent = new Intent(this, PlaySolitaireActivity.class);
					intent.putExtra("dailyChallenge", true);
					intent.putExtra("dailyChallengeDate", WinningDealsManager.cache.get("date"));
					startActivity(intent);
				}
			} else if (WinningDealsManager.cache == null) {
				// 日替わりゲームデータがない場合

				MyHelpers.showAlert(null, getString(R.string.daily_challenge_download_deals));

			} else {
				// 日替わりゲームのゲームが使えない場合

				MyHelpers.showAlertWithAction(null, getString(R.string.daily_challenge_need_purchase), new GamelistActivity$2(this));
			}
		} else {
			// 通常のゲーム

			// プレイ・フラグをクリアしてプレイ画面へ
			deleteSaveOfOtherGame(gameId);
			GameOptions.setCurrentGame(gameId, false);
			openPlayScreen();
		}
	}

   /* ************************************************************************** *
	* 広告管理
	* ************************************************************************** */

    /**
     * 広告の取得・ダウンロード等
     */
    public void onStartAd()
    {
    	// 広告管理オブジェクトを取得
		if (adProfit == null) {
			// Ad objects are created on the first resume and reused after that.
			adProfit = Ad.getAdprofit();
		}

		// 広告エリアを取得
		adContainer = (ViewGroup)findViewById(R.id.menuAd);

		// 広告エリアにバナーを配置
		if (adLayout == null) {
			adLayout = Ad.createAdFrame(adContainer);
		}

		// 広告エリアに受け取った広告を表示
		adProfit.initializeAds(this, adLayout);
    }

    /**
     * この画面を離れる
     */
	@Override
	public void onPause()
	{
		if (adProfit != null) {
			adProfit.pauseAll();
		}
		super.onPause();
	}

	/**
	 * 画面破棄
	 */
	@Override
	public void onDestroy() {
		// 広告解放
		if (adProfit != null) {
			adProfit.destroy();
			// Clearing these fields makes a later onStartAd build them again.
			adProfit = null;
			adLayout = null;
			adContainer = null;
		}

		ListView gameListView = (ListView) findViewById(R.id.GamelistView);
		if (gameListView != null) {
			gameListView.setAdapter(null);
		}
		super.onDestroy();
	}

   /* ************************************************************************** *
	* 画面回転
	* ************************************************************************** */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation(newConfig.orientation);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// すべてのアクション・ロックを解除する
		actionInProgress = false;

		// 画面向き・キーボードの表示などによる、画面サイズの変更に対応する
		int orientation = getResources().getConfiguration().orientation;
		applyOrientation(orientation);

		// 広告の取得
		MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));

		// WinningDeals をアップデート
		WinningDealsManager.update(new GamelistActivity$3(this));
	}

   /* ************************************************************************** *
	* ・ポップアップメニュー
	* ************************************************************************** */

	/**
	 * ポップアップメニューを生成する
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
    {
        // info.position counts the header row, which matches the adapter's getItem.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

        // コンテキストメニュー対象（ListView）
        ListView gameListView = (ListView) v;

        // リストの項目（タイトル表示にのみ使用）
        MyListItem item = ((GamelistActivity$GameListArrayAdapter)gameListView.getAdapter()).getItem(info.position);
        item.getValue("game_id");
        menu.setHeaderTitle(item.getValue("game_name"));

        // メニュー項目
        menu.add(0, Menu.FIRST + 0, 0, R.string.game_play);
        menu.add(0, Menu.FIRST + 1, 0, R.string.game_leader_board);
        menu.add(0, Menu.FIRST + 2, 0, R.string.game_history);
        menu.add(0, Menu.FIRST + 3, 0, R.string.game_rules);
        menu.add(0, Menu.FIRST + 4, 0, R.string.game_reset);
    }

    /**
     * ポップアップメニューを選択する
     * @param item ポップアップメニュー項目
     * @return 常に true
     */
	@Override
    public boolean onContextItemSelected(MenuItem item) {

		final int itemId = item.getItemId();

		ListView gameListView = (ListView) findViewById(R.id.GamelistView);

        // コンテキストメニュー対象（ListView）
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

        // リストの項目
        MyListItem listItem = ((GamelistActivity$GameListArrayAdapter)gameListView.getAdapter()).getItem(info.position);
        String gameId = listItem.getValue("game_id");

        // Play goes through playGameAt, so the action lock and the daily-challenge checks apply.
        if (itemId == Menu.FIRST + 0) {
        	// 開始
			playGameAt(info.position);

        } else if (itemId == Menu.FIRST + 1) {
        	// スコアボード

			final String leaderBoardId = GameOptions.getGameFirstField(listItem.getValue("game_id"));
		    AppBean.playSound("se_ok_l");
		    Intent intent = new Intent(this, LeaderBoardActivity.class);
		    intent.putExtra("leaderBoardId", leaderBoardId);
		    startActivity(intent);

        } else if (itemId == Menu.FIRST + 3) {
        	// ルール
        	AppBean.playSound("se_ok_s");

        	// For the daily row the rules come from the cached game's entry. Without a cache an
        	// alert is shown, and the method still reports the menu item as handled.
        	if (gameId.equals("999")) {
        		if (WinningDealsManager.cache == null) {
        			MyHelpers.showAlert(null, getString(R.string.daily_challenge_download_deals));
		        	return true;
        		}
        		listItem = GameOptions.getGameItem(WinningDealsManager.cache.get("gameId"));
        	}
        	final String gameLink = listItem.getValue("game_link");
			if (gameLink!= null) {
				Intent intent = new Intent(this, HelpActivity.class);
				intent.putExtra("linkStr", gameLink);
				startActivity(intent);
			}
        } else if (itemId == Menu.FIRST + 2) {
        	// 履歴

        	AppBean.playSound("se_ok_s");
        	Intent intent = new Intent(this, HiScoreActivity.class);
        	intent.putExtra("noPlay", true);

        	// For the daily row the history is for the cached game's real id rather than "999".
        	if (gameId.equals("999")) {
        		if (WinningDealsManager.cache == null) {
        			MyHelpers.showAlert(null, getString(R.string.daily_challenge_download_deals));
		        	return true;
        		}
        		gameId = WinningDealsManager.cache.get("gameId");
        	}

        	intent.putExtra("gameId", gameId);

			startActivity(intent);
        } else if (itemId == Menu.FIRST + 4) {
        	// リセット

        	if (GameOptions.getInstance().pendingReset) {
        		// A pending reset removes the saved play file, whichever game is chosen.
        		deleteFile("playingInfo");
        	}

        	// 日替わりゲームの場合は実際のゲーム ID を使う
        	if (gameId.equals("999")) {
        		// The daily row resets the cached game's real id; without a cache only the alert
        		// is shown.
        		if (WinningDealsManager.cache == null) {
        			MyHelpers.showAlert(null, getString(R.string.daily_challenge_download_deals));
		        	return true;
        		}
        		gameId = WinningDealsManager.cache.get("gameId");
        	}
        	// Reset always discards the saved play and calls startGame directly, without taking
        	// the action lock that playGameAt uses.
        	deleteFile("playingInfo");
    		GameOptions.setCurrentGame(gameId, false);

    		// ゲーム開始
        	startGame(gameId);
        }
    	return true;
    }

    /**
     * The saved play belongs to the current game: it is dropped when another game, or the daily
     * challenge's, was current. A pending reset is handled by the callers.
     * @param gameId 開始するゲームID
     */
    private void deleteSaveOfOtherGame(String gameId) {
    	GameOptions opt = GameOptions.getInstance();
    	// With current game "3" and no daily flag, starting "3" keeps the save and starting "5"
    	// deletes it; when a daily game is current, the save is deleted for any id.
    	if (opt.currentGameWinningDeals || !gameId.equals(opt.currentGameId)) {
    		deleteFile("playingInfo");
    	}
    }

    /**
     * 戻るボタンをクリックする
     * @param ctrl 未使用
     */
	@Override
    public void onClickBack(View ctrl) {
		AppBean.playSound("se_ok_s");
		finish();
	}

    /**
     * 「…」ボタンをクリックする
     * @param ctrl メニューを開く対象
     */
    public void onClickItemMenu(View ctrl) {
    	// ログ用の文字列（出力はしない）
    	new StringBuilder("onClickItemMenu ").append(ctrl.getTag());

    	AppBean.playSound("se_ok_l");
		openContextMenu(ctrl);
	}
}
