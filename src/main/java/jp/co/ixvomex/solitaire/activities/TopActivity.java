/*
 * Runs the top screen's game carousel. A static table of entries (playable games, a daily
 * challenge and promotional pages) is shown through three card groups laid out left, centre and
 * right, and the centre one is bound to gameIndex. Next/previous clicks or flicks bind the new
 * entry into a side group, slide all three with a Scroller, then rotate cardGroups so the visible
 * card is back at index 1. Binding writes the chosen id to GameOptions through startSelectedGame.
 * The layout is inflated per orientation in applyOrientationLayout and dropped in onStop, while
 * the ad objects are created on demand and released in onDestroy.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.adprofit.AdprofitMyCorpAd;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.adprofit.AdprofitWallButton;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation.PlayInfoItem;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyHelpers$OnFlickListener;
import jp.co.ixvomex.solitaire.util.MyHelpers$OnFlickListener$OnCallback;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

/**
 * トップ画面
  */
public class TopActivity extends SolitaireBaseActivity {

	/** 起動済みかどうか */
	public static boolean launched;
	
	// 表示するゲームデータリスト
	static TopActivity$GameInfoItem gameInfoItems [] = new TopActivity$GameInfoItem [] {
		// デイリーチャレンジ
		new TopActivity$GameInfoItem("999", "#d81EA9C1", new String[0]),
		
		new TopActivity$GameInfoItem(new String [] { "0", "1" }, "title_klondike",  "icon_klondike",  "cards_klondike" , "#d81EA9C1",
				new int [] { R.string.option_klondike_turn1, R.string.option_klondike_turn3 }),	
		new TopActivity$GameInfoItem(new String [] { "4", "90" } , "title_freecell",   "icon_freecell",   "cards_freecell" , "#d8073DA4",
				new int [] { 2131230971, 2131230970 }),	
		new TopActivity$GameInfoItem(new String [] { "43", "44", "41" } , "title_spider",      "icon_spider",    "cards_spider"  , "#d8B2001F",
				new int [] { R.string.option_spider_1suit, R.string.option_spider_2suit, R.string.option_spider_4suit }),	
		new TopActivity$GameInfoItem("5" , "title_pyramid",    "icon_pyramid",   "cards_pyramid" , "#d8E98D00"),	
		new TopActivity$GameInfoItem("104" , "title_tripeaks",  "icon_tripeaks",  "cards_tripeaks" ,  "#d885B200"),	
		new TopActivity$GameInfoItem("66" , "title_fortythieves", "icon_fortythieves", "cards_fortythieves" , "#d8B08D01" ),	
		new TopActivity$GameInfoItem("10" , "title_montecarlo", "icon_montecarlo", "cards_montecarlo" , "#d8E86200"),	
		new TopActivity$GameInfoItem("21" , "title_yukon",      "icon_yukon",     "cards_yukon" ,  "#d81F1666"),	
		new TopActivity$GameInfoItem("22" , "title_russiansolitaire", "icon_russiansolitaire",    "cards_yukon" , "#d8670017"),	
		new TopActivity$GameInfoItem("58" , "title_alaska",    "icon_alaska",    "cards_yukon" ,  "#d8001C6D"),	
		new TopActivity$GameInfoItem(new String [] { "18", "61" } , "title_golf",        "icon_golf",      "cards_golf" ,  "#d8008C00",
				new int [] { 2131230971, 2131230970 }),	
		new TopActivity$GameInfoItem("37" , "title_scorpion",  "icon_scorpion",  "cards_scorpion" , "#d88C005F"),	
		new TopActivity$GameInfoItem(new String [] { "32", "26" }, "title_canfield",    "icon_canfield",  "cards_canfield" ,  "#d8222222",
				new int [] { R.string.option_klondike_turn1, R.string.option_klondike_turn3 }),
		
		new TopActivity$GameInfoItem("-1", "#d8C30202", new String[] { "market://details?id=com.example.solitaire" }),		// 通常版
		new TopActivity$GameInfoItem("-2", "#d8FF99A2", new String[] { "market://details?id=com.example.solitairep" }),		// 本気のソリティア
		new TopActivity$GameInfoItem("-3", "#d81EA9C1", new String[] { 
			"market://details?id=com.example.solklondike",
			"market://details?id=com.example.kingspider",
			"market://details?id=com.example.kingfreecell",
		}),		// 基本
		new TopActivity$GameInfoItem("-4", "#d81EA9C1", new String[] { "market://details?id=com.example.kingfreecell" }),		// フリーセル
		new TopActivity$GameInfoItem("-5", "", "", "", "#d802AEAA"),		// こんなのもあります
	};
	
	/** ゲームインデックス */
	int gameIndex;
	
	/** オプションインデックス */
	int optionIndex;

	/** 現在適用中のレイアウトID（未適用は0） */
	private int layoutId = 0;
	
	/** スクロール中かどうか */
	protected boolean scrolling;
	
	/** カードタイトルのルート */
	protected ViewGroup [] cardGroups = new ViewGroup [] {
		null, null, null
	};
	
	//
	// 以下は広告クラスのインスタンス

	/** マイコーポレート広告 */
	AdprofitMyCorpAd myCorpAd;

	/** 個別ゲーム広告 */
	AdprofitMyCorpAd secondMyCorpAd;
	
	/** アドプロ広告 */
	Adprofit ad;

	/** フレーム */
	FrameLayout adFrame;

	/** コンテナ */
	ViewGroup adContainer;

	/** アドプロ壁紙 */
	AdprofitWallButton wallButton;
	
	/** アドプロ壁紙 */
	Adprofit wallAd;

	/** 広告が表示されているかどうか */
	boolean adRunning;
	
	/** 表示中のメニューID */
	private int menuTargetId;
	
	/** 最後にクリックされた時間（ms） */
	private long lastClickTime;
	
	final int requestCodeLow = 5000;
	
	final int requestCodeHigh = 5001;
	

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// メインレイアウトを拡張
		setContentView(R.layout.activity_top);
		
		// 前回のゲームを出す
		GameOptions.getInstance();
		// The stored selection decides which entry starts centred. selectGameById must run before
		// applyOrientationLayout, which binds gameIndex into the centre group.
		String currentGameId = GameOptions.getSelectedGameId();
		
		selectGameById(currentGameId);
		
		// Devices without the orientation-aware layout are locked to portrait and always get the
		// portrait layout. Others use the current orientation now, and later rotations arrive
		// through onConfigurationChanged.
		if (!supportsNewLayout()) {
			// 縦固定
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			applyOrientationLayout(Configuration.ORIENTATION_PORTRAIT);
			
			
		} else {

			// 現在の orientation
			applyOrientationLayout(getResources().getConfiguration().orientation);
		}

		// キャッシュのサイズを設定してクリア
		WebView adWebView = ((WebView) findViewById(R.id.adWallWebView));
		if (adWebView != null) {
			// Caps the ad WebView's app cache at 2 MiB (1024 * 1024 * 2 = 2,097,152 bytes) and
			// empties the cache on every onCreate.
			adWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 2);
			adWebView.clearCache(true);
		}

		findViewById(android.R.id.content);
		
		// マイコーポレート広告
		ViewGroup relativeLayout = (ViewGroup)findViewById(R.id.myCorpContainer);
		if (relativeLayout != null) {
			relativeLayout.setVisibility(View.VISIBLE);
			
			WebView webView = (WebView)findViewById(R.id.myCorpWebView);
			if (webView != null) {
				// The house ad and the wall button are only built when both the container and its
				// WebView exist in the layout. That is why onResume and onDestroy null-check
				// wallButton and myCorpAd.
				myCorpAd = new AdprofitMyCorpAd(Ad.getHouseAdUrl());
				myCorpAd.show(this, webView);

				wallButton = new AdprofitWallButton(
						(ImageButton)findViewById(R.id.btnWall),
						"mb_btn_top_%s.png",
						"mb_btn_%s_%s.png",
						72, 32);
				// update is called again on every onResume, so the button image is refreshed each
				// time the screen returns.
				wallButton.update();
			}
		}

		// バックグラウンドから戻った時にインタースティシャル広告を出す
		MyNotificationCenter.getInstance().addObserver(this,
				MyHelpers.findMethod(this, "onEnterForeground", new Class[] { Object.class }), "applicationWillEnterForeground");
	}

	/**
	 * 現在のゲームを設定する
	 * @param currentGameId
	 */
	private void selectGameById(String currentGameId) {
		
		// 最後がデフォルト
		gameIndex = gameInfoItems.length - 1;
		
		// Scans the entries in order, then each entry's id list. The first match sets gameIndex
		// and optionIndex. E.g. "44" matches entry 3 (Spider) at k = 1, giving gameIndex 3 and
		// optionIndex 1. With no match, gameIndex stays at the last entry and optionIndex keeps
		// whatever value it had.
		for (int i = 0; i < gameInfoItems.length; i++) {
			TopActivity$GameInfoItem item = gameInfoItems [i];
			
			for (int k = 0; k < item.gameIds.length; k++) {
				// ID指定
				if (item.gameIds [k].equals(currentGameId)) {
					gameIndex = i;
					optionIndex = k;
					break;

				}
			}
			
			// break above only leaves the inner loop, so the outer loop stops once gameIndex has
			// moved below the default last index.
			if (gameIndex < gameInfoItems.length - 1) {
				// 見つかったら回すのを終了
				break;
			}
		}
		
		new StringBuilder("start index=").append(gameIndex);
		
		// デフォルトゲームを設定する
		if (GameOptions.getInstance().currentGameId.equals("-1")) {
			// A current game id of "-1" is replaced with "0", the first Klondike id, so
			// GameOptions is left holding a playable game.
			GameOptions.getInstance().currentGameId = "0";
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 起動済みフラグを立てる
	 */
	public static void markLaunched() {
		// launched is static, so the flag outlives this instance and stays set for the rest of the
		// process.
		if (!launched) {
			launched = true;
		}
	}

	/**
	 * 起動時の確認（MyBaseActivity が起動済みになるまで呼ぶ）。
	 * トップ画面が表示されていれば起動済みにして、インタースティシャル広告を準備する。
	 */
	public static void checkForeground() {
		// Acts only when the static MyHelpers.activity is a TopActivity. It marks the launch and
		// requests an interstitial with fix = false, so the display interval still applies.
		if (MyHelpers.activity instanceof TopActivity) {
			markLaunched();
			((TopActivity) MyHelpers.activity).showInterstitial(false);
		}
	}

	/**
	 * バックグラウンドから戻った時に、トップ画面が前面ならインタースティシャル広告を表示する
	 * @param sender 通知のオブジェクト
	 */
	public void onEnterForeground(Object sender) {
		// Registered in onCreate for the "applicationWillEnterForeground" notification. Comparing
		// with MyHelpers.activity means only the instance stored there reacts.
		if (MyHelpers.activity == this) {
			showInterstitial(false);
		}
	}

	/**
	 * インタースティシャル広告を表示する（初回は準備だけ）
	 * @param fix true=表示間隔を無視する
	 */
	void showInterstitial(boolean fix) {
		// The work goes to TopActivity$5 on the UI thread. While wallAd is still null the task
		// only creates and loads the ad, so the first call shows nothing.
		TopActivity$5 task = new TopActivity$5();
		task.activity = this;
		task.flag = fix;
		runOnUiThread(task);
	}

	/**
	 * 現在選択中のゲームを設定する
	 */
	private void startSelectedGame() {
		// The playingInfo file is deleted only when the stored selection changes the current
		// game.
		
		if (optionIndex >= gameInfoItems [gameIndex].gameIds.length) {
			// Falls back to the first id when the kept index does not fit this entry. E.g. index 2
			// left over from Spider's three ids becomes 0 on an entry with two ids.
			optionIndex = 0;
		}
		
		// 選択中のゲーム
		String currentGameId = gameInfoItems [gameIndex].gameIds [optionIndex];
		
		// カレントゲームIDを更新
		GameOptions.setSelectedGameId(currentGameId);

		// ダミーアイテム（広告）以外であれば
		if (isPlayableGame(currentGameId)) {
			// The selection is stored for every entry, but only playable ids change the current
			// game. deleteFile runs before setCurrentGame because the comparison needs the old
			// current id. Reselecting the same game therefore leaves the playingInfo file alone.
			if (!currentGameId.equals(GameOptions.getInstance().currentGameId)) {
				deleteFile("playingInfo");
			}
			GameOptions.setCurrentGame(currentGameId, false);
		}
	}

	/**
	 * プレイ可能ゲームであるかどうか（広告でない）
	 * @param currentGameId ゲームID
	 * @return 広告以外の時にtrue
	 */
	private static boolean isPlayableGame(String currentGameId) {
		// Ids starting with "-" are promotional pages and "999" is the daily challenge. E.g. "-3"
		// and "999" give false, while "43" gives true.
		return !currentGameId.startsWith("-") && !currentGameId.equals("999"); // Daily Challenge用
	}

	/**
	 * 画面の向きに応じたレイアウトが適用できるかどうか
	 * @return 適用できる場合true
	 */
	private static boolean supportsNewLayout() {
		// True on tablets or on API level 11 (Honeycomb) and above. Otherwise onCreate forces
		// portrait.
		return MyHelpers.isTablet()
				|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** {@inheritDoc} */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// applyOrientationLayout re-inflates only if the new orientation maps to a different
		// layout id than the one applied. Ads are refreshed either way.
		applyOrientationLayout(newConfig.orientation);
	}
	

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-reads the stored selection only while a playable entry is centred, so a visible
		// promotional or daily challenge page keeps its position on resume.
		if (isPlayableGame(gameInfoItems[gameIndex].gameId)) {
			// ゲーム画面から復帰の場合は、オプションを更新できるように選択中ゲームを見なおす
			selectGameById(GameOptions.getSelectedGameId());
		}
		
		Configuration config = getResources().getConfiguration();
		
		// onStop sets layoutId to 0, so after a stop the else branch re-inflates everything. Only
		// a portrait-locked device whose layout is still in place skips straight to refreshing
		// ads.
		if (!supportsNewLayout() && layoutId != 0) {
			updateAdsForOrientation(config.orientation);
		} else {
			applyOrientationLayout(config.orientation);
		}
		
		// 広告を読み込みます
		MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));
		
		// サウンドボタンの状態を復元
		ImageButton soundButton = (ImageButton) findViewById(R.id.btnSound);
		GameOptions options = GameOptions.getInstance();
		if (soundButton != null) {
			// Mirrors GameOptions.soundEnabled into the button's selected state in case it was
			// changed on another screen.
			soundButton.setSelected(options.soundEnabled);
		}
		
		if (wallButton != null) {
			wallButton.update();
		}
		
		// The snapshot is released here unless the first wallAd callback has set adRunning and the
		// second has not yet cleared it.
		if (!adRunning && wallAd != null) {
			wallAd.releaseInterstitialSnapshot();
		}

	}

	/**
	 * 画面の向きに応じたレイアウトを適用
	 * @param orientation 画面向き
	 */
	private void applyOrientationLayout(int orientation) {
		// Anything other than ORIENTATION_LANDSCAPE, including an undefined orientation, gets the
		// portrait layout.
		ViewGroup parentLayout = (ViewGroup)findViewById(R.id.parentLayout);
		
		// 向き変更
		int newLayout = orientation == Configuration.ORIENTATION_LANDSCAPE ?
				R.layout.activiyt_top_landscape : R.layout.activiyt_top;
		
		// レイアウト変更ありかどうか
		boolean needsChange = newLayout != this.layoutId;
		
		// Inflation and all the geometry below run only when the target layout differs from
		// layoutId. A repeated call for the same orientation only refreshes ads and hides the ad
		// WebView.
		if (needsChange) {
			this.layoutId = newLayout;
			
			// Child views go through MyHelpers.cleanupViews before removal. The new layout is then
			// inflated into the same parent, so every later findViewById resolves to the fresh
			// children.
			MyHelpers.cleanupViews(parentLayout);
			parentLayout.removeAllViews();
			
			LayoutInflater inflater = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			inflater.inflate(newLayout, parentLayout);
			
			Display display = getWindow().getWindowManager().getDefaultDisplay();
			
			// 密度
			float density = MyHelpers.getDensity();
			// Landscape: the image is pinned top-left at 320dp, and the ad container sits at the
			// right edge 4dp from the top.
			if (layoutId == R.layout.activiyt_top_landscape) {
				// 横向き

				final int topAdHeight = (int)(4 * density);
				
				// 画像
				{
					View imageContainer = 
						findViewById(R.id.imageContainer);
					FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams)imageContainer.getLayoutParams();
					
					layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
					layoutParams.width = (int)(320 * density);
					imageContainer.setLayoutParams(layoutParams);
				}
				
				// 親レイアウト
				{
					View parentView = 
						findViewById(R.id.parentLayout);
					FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams)parentView.getLayoutParams();
					layoutParams.bottomMargin = 0;
					parentView.setLayoutParams(layoutParams);
				}
				
				// 広告コンテナ
				{
					View adContainer =
						findViewById(R.id.myCorpContainer);
					FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams)adContainer.getLayoutParams();
					layoutParams.gravity = Gravity.RIGHT;
					layoutParams.topMargin = topAdHeight;
					layoutParams.rightMargin = 0;
					final int buttonWidth = (int)(80 * density);
					layoutParams.leftMargin = 0;
					
					// The container width is the 80dp button width unless the screen leaves less
					// than that after subtracting one button. E.g. density 2 on a 1280px screen
					// gives buttonWidth 160 and a remainder of 1120, so the width is 160.
					final int totalHorizontalMargin = display.getWidth() - buttonWidth;
					if (totalHorizontalMargin > buttonWidth) {
						layoutParams.width = buttonWidth;
					} else {
						layoutParams.width = totalHorizontalMargin;
					}
					
					adContainer.setLayoutParams(layoutParams);
				}
				
				// Landscape hides the first child of the ad container; the portrait branch shows
				// it again.
				saveSignInState(false);
				
			} else {
				// 縦向き
				
				final int topAdHeight = (int)(10 * density);
				
				// 画像
				{
					View imageContainer = 
						findViewById(R.id.imageContainer);
					FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams)imageContainer.getLayoutParams();
					
					layoutParams.gravity = Gravity.BOTTOM;
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					imageContainer.setLayoutParams(layoutParams);
				}
				
				// 親レイアウト
				{
					View parentView = 
						findViewById(R.id.parentLayout);
					FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams)parentView.getLayoutParams();
					layoutParams.bottomMargin = 0;
					parentView.setLayoutParams(layoutParams);
				}
				
				// コンテナ
				{
					View adContainer =
						findViewById(R.id.myCorpContainer);
					FrameLayout.LayoutParams layoutParams =
						(FrameLayout.LayoutParams)adContainer.getLayoutParams();
					layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					layoutParams.topMargin = topAdHeight;
					layoutParams.width = (int)(300 * density);
					
					adContainer.setLayoutParams(layoutParams);
				}
				
				saveSignInState(true);
			}
			
			// タイトルを再設定する
			setCurrentIndex(gameIndex);

			// 中央のセンターに合わせる
			// スクロールのために１つ多く作る
			cardGroups [0] = (ViewGroup)findViewById(R.id.cardContainer1);
			// The groups must be fetched again because the old views were removed. Fetching them
			// in container order also undoes any rotation the next/prev animations left in the
			// array.
			cardGroups [1] = (ViewGroup)findViewById(R.id.cardContainer2);
			cardGroups [2] = (ViewGroup)findViewById(R.id.cardContainer3);
			
			FrameLayout.LayoutParams carCardGroupLayout0 = (FrameLayout.LayoutParams)cardGroups[0].getLayoutParams();
			FrameLayout.LayoutParams carCardGroupLayout1 = (FrameLayout.LayoutParams)cardGroups[1].getLayoutParams();
			FrameLayout.LayoutParams carCardGroupLayout2 = (FrameLayout.LayoutParams)cardGroups[2].getLayoutParams();
			
			// カードの幅と、左右のカードの見える幅
			int cardWidth = (int)((layoutId == R.layout.activiyt_top_landscape ? 442 : 262) * MyHelpers.getDensity());
			// 15dp of each side card stays visible next to the centre card.
			int visibleWidth = (int)(15 * MyHelpers.getDensity());
			
			// The left group ends visibleWidth inside the left edge, the centre is centred, and
			// the right group starts visibleWidth before the right edge. E.g. portrait at density
			// 2 on a 720px screen gives cardWidth 524 and visibleWidth 30, so the margins are
			// -494, 98 and 690.
			carCardGroupLayout0.leftMargin = visibleWidth - cardWidth;
			carCardGroupLayout1.leftMargin = (display.getWidth() - cardWidth) / 2;
			carCardGroupLayout2.leftMargin = display.getWidth() - visibleWidth;
			
			cardGroups[0].setLayoutParams(carCardGroupLayout0);
			cardGroups[1].setLayoutParams(carCardGroupLayout1);
			cardGroups[2].setLayoutParams(carCardGroupLayout2);

			// 中央ラベル類のセットを行う
			bindGameGroup(cardGroups [1]);
			
			// Marks that a phone aspect rule below already adjusted the layout, so the tablet
			// enlargement is skipped.
			boolean controlled = false;
			
			// 画面の縦横比に応じて高さを調整する
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
				if (display.getWidth() < display.getHeight()) {
					// Height divided by width, computed only in portrait. E.g. 720x1280 gives
					// 1.78, 640x960 gives 1.5 and 480x800 gives 1.67.
					float aspect = (float)display.getHeight() / display.getWidth();
					
					String.format("wh=%d,%d,aspect=%f", display.getWidth(), display.getHeight(), aspect);
					
					// Portrait phones with an aspect of 1.5 or less get cards scaled to 0.7 and
					// the content moved up. An aspect up to 1.65 only moves the main container to
					// 20dp... 40dp from the top. Anything taller is left unchanged.
					if (aspect <= 1.5 && !MyHelpers.isTablet()) {
						// 縮小版
						for (ViewGroup cardGroup : cardGroups) {
							cardGroup.setScaleX(0.7f);
							cardGroup.setScaleY(0.7f);
						}

						// 縮小した分左側の位置を合わせる
						carCardGroupLayout0.leftMargin = (int)(-(cardWidth - visibleWidth) * 0.7f - cardWidth * 0.3f * 0.5);
						cardGroups[0].setLayoutParams(carCardGroupLayout0);
						
						new StringBuilder("card0margin=").append(carCardGroupLayout0.leftMargin);
						
						// タイトルを上寄せする
						View titleContainer = findViewById(R.id.titleContainer);
						LinearLayout.LayoutParams titleLayout = (LinearLayout.LayoutParams)titleContainer.getLayoutParams();
						// A negative 45dp top margin pulls the title up towards the space above
						// it.
						titleLayout.topMargin = (int)(-45 * MyHelpers.getDensity());
						titleContainer.setLayoutParams(titleLayout);
						
						// メインコンテナを上に寄せる
						View mainContainer = findViewById(R.id.mainContainer);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mainContainer.getLayoutParams();
						
						lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
						lp.topMargin = (int)(20 * density);
						
						mainContainer.setLayoutParams(lp);
						
						controlled = true;
					} else if (aspect <= 1.65 && !MyHelpers.isTablet()) {
						controlled = true;
						
						// メインコンテナを上に寄せる
						View mainContainer = findViewById(R.id.mainContainer);
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mainContainer.getLayoutParams();
						
						lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
						lp.topMargin = (int)(40 * density);
						
						mainContainer.setLayoutParams(lp);							
					}
				}
				
				// タブレットは拡大する
				if (!controlled && MyHelpers.isTablet()) {
					
					// Used only when no phone rule applied: large tablets scale the main container
					// by 2 and other tablets by 1.5.
					float ratio;
					
					if (MyHelpers.isLargeTablet()) {
						ratio = 2.0f;
					} else {
						ratio = 1.5f;
					}
					
					if (display.getWidth() > display.getHeight()) {
						View mainContainer = findViewById(R.id.mainContainer);
						
						mainContainer.setScaleX(ratio);
						mainContainer.setScaleY(ratio);
						
						// 拡大した分下に
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mainContainer.getLayoutParams();
						// Landscape tablets also move the container down by half of (ratio - 1)
						// times 267dp. E.g. ratio 1.5 at density 1 gives 0.5 * 267 * 0.5 = 66.75,
						// adding 66px.
						lp.topMargin = (int)(lp.topMargin + (ratio - 1.0f) * (267 * MyHelpers.getDensity()) * 0.5);

					} else {
						View mainContainer = findViewById(R.id.mainContainer);
						
						mainContainer.setScaleX(ratio);
						mainContainer.setScaleY(ratio);

					}
				}
			} else if (display.getWidth() < display.getHeight()
					&& (float)display.getHeight() / display.getWidth() < 1.8
					&& display.getHeight() / density < 580) {
				// This path is pre-Honeycomb, where View scaling is unavailable. Portrait screens
				// with an aspect under 1.8 and a height under 580dp only move the main container
				// to 10dp from the top.
				View mainContainer = findViewById(R.id.mainContainer);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mainContainer.getLayoutParams();
				
				lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
				lp.topMargin = (int)(10 * density);
				
				mainContainer.setLayoutParams(lp);
			}
			
			// フリック部分
			{
				View owner = findViewById(2131558665);
				
				owner.setOnTouchListener(new MyHelpers$OnFlickListener(new MyHelpers$OnFlickListener$OnCallback() {
					
					@Override
					public void onFlick(int direction) {
						// Direction 1 goes to the next entry and 2 to the previous one; other
						// values are ignored. Both calls pass through the same click throttle as
						// the arrow buttons.
						switch (direction) {
						case 1:
							onClickNext(null);
							break;
						case 2:
							onClickPrev(null);
							break;
						default:
							break;
						}											
					}
				}));
			}
			
			// サウンドボタン選択状態の復元
			{
				ImageButton soundButton = (ImageButton) findViewById(R.id.btnSound);
				if (soundButton != null) {
					soundButton.setSelected(GameOptions.getInstance().soundEnabled);
				}
			}
		}
		
		// Runs on every call, including when the layout was kept, so ads always match the
		// orientation passed in.
		updateAdsForOrientation(orientation);
		
		// 広告用WebViewを隠す
		WebView webView = (WebView)findViewById(R.id.adWallWebView);
		if (webView != null) {
			// The ad WebView is hidden again after any call, since a fresh inflation may bring it
			// back visible.
			webView.setVisibility(View.GONE);
		}
	}

	/**
	 * 広告コンテナの先頭の子の表示を切り替える
	 * @param visible true=visible
	 */
	private void saveSignInState(boolean visible) {
		// Only the first child of the ad container is toggled. A missing container or one with no
		// children leaves nothing to change.
		ViewGroup topSignInLayout = (ViewGroup)findViewById(R.id.myCorpContainer);
		if (topSignInLayout != null && topSignInLayout.getChildCount() > 0) {
			// GONE、VISIBLE設定
			View view = topSignInLayout.getChildAt(0);
			if (view != null) {
				view.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}
	
	/**
	 * 広告を開始する
	 */
	public void onStartAd() {
		// Invoked by reflection from onResume. The banner and its frame are created once and
		// reused, while initializeAds runs on every resume. If the current layout lacks this
		// container, nothing happens.
		adContainer = (ViewGroup)findViewById(2131558555);
		if (adContainer != null) {
			if (ad == null) {
				ad = Ad.createBannerAd();
			}
			if (adFrame == null) {
				adFrame = Ad.createAdFrame(adContainer);
			}
			ad.initializeAds(this, adFrame);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void onPause() {
		// 広告停止
		if (ad != null) {
			// Banner ads are paused before the base class pauses.
			ad.pauseAll();
		}

		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		// 現在のレイアウトをクリア
		ViewGroup parentLayout = (ViewGroup)findViewById(R.id.parentLayout);
		// Removing all views and zeroing layoutId makes the next onResume inflate the layout again
		// and rebind the carousel from gameIndex.
		parentLayout.removeAllViews();
		
		// 適用中のレイアウトを取り消し
		layoutId = 0;
		
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public void onRestart() {
		
		super.onRestart();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// 広告をクリア
		if (myCorpAd != null) {
			myCorpAd = null;
		}
		
		// ゲーム広告
		if (secondMyCorpAd != null) {
			secondMyCorpAd = null;
		}
		
		// 壁紙
		if (wallButton != null) {
			// The wall button is released as well as dropped; the house ad references are only
			// dropped.
			wallButton.release();
			wallButton = null;
		}
		
		if (ad != null) {
			// The banner, frame and container are cleared together, so onStartAd would rebuild the
			// whole set.
			ad.destroy();
			ad = null;
			adFrame = null;
			adContainer = null;
		}
		
		// 広告クリア
		Ad.clearBanners();


		// インタースティシャル
		if (wallAd != null) {
			// wallAd is destroyed last, after the banner cleanup.
			wallAd.destroy();
			wallAd = null;
		}

		super.onDestroy();
	}

	/**
	 * 戻るを処理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open menu and consumes the key by returning true. With no menu shown it
		// falls through to the default handling, like every other key.
		boolean result = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// メニュー表示中ならメニューを隠す
			View etcLayout = findViewById(R.id.etcLayout);
			
			boolean activeMenu = etcLayout.getVisibility() == View.VISIBLE;
			if (activeMenu) {
				showMenu(false, 0);
				break;
			}
			// fall through
			
		default:
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}

	
	/**
	 * プレイをクリックする
	 * @param view ハンドル
	 */
	public void onClickPlay(final View view) {
		// The current activity is set even when the click is throttled.
		MyHelpers.activity = this;
		if (!isClickTooSoon()) {
			promptResumeGame();
		}
	}

	/**
	 * オプションを次へ
	 * @param view ハンドル
	 */
	public void onClickOptionSelect(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			TopActivity$GameInfoItem item = gameInfoItems [gameIndex];
			
			TextView labelView = (TextView)cardGroups [1].findViewById(R.id.txt_option);
			
			// Cycles optionIndex through the entry's labels and wraps to 0, e.g. Spider goes 0 → 1
			// → 2 → 0. Entries with no options ignore the click.
			int optionCount = item.optionTextIds.length;
			if (optionCount > 0) {
				optionIndex++;
				  
				if (optionCount <= optionIndex) {
					optionIndex = 0;
				}
				labelView.setText(getString(item.optionTextIds [optionIndex]));
				
				// ランクを表示させる
				bindRank(cardGroups [1]);
				
				// 設定をカテゴリ毎に保存する
				SharedPreferences prefs = MyHelpers.getPreferences();
				SharedPreferences.Editor edit = prefs.edit();
				// Stored per entry under "top.option_" plus the entry's first id, e.g.
				// "top.option_43" for Spider, and populateGroup reads it back. commit writes
				// before startSelectedGame changes the current game.
				edit.putInt(String.format("top.option_%s", item.gameId), optionIndex);
				edit.commit();
				
				// 遊ぶゲームの種類が変わるので、保存する
				startSelectedGame();
			}
		}
	}
	
	/**
	 * ハイスコアをクリックする
	 * @param view ハンドル
	 */
	public void onClickHiScore(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			startActivity(new Intent(this, HiScoreActivity.class));
			
			showMenu(false, 0);
		}
	}

	
	/**
	 * リーダーボードをクリックする
	 * @param view ハンドル
	 */
	public void onClickLeaderBoard(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			startActivity(new Intent(this, LeaderBoardActivity.class));
			
			showMenu(false, 0);
		}
	}
	
	/**
	 * ランキングをクリックする
	 * @param view ハンドル
	 */
	public void onClickRanking(final View view) {
		if (!isClickTooSoon()) {
			// With daily data loaded and the daily challenge entry centred, this opens the
			// leaderboard with id "212". Otherwise it slides up the game menu panel.
			if (WinningDealsManager.cache != null 
					&& gameInfoItems[gameIndex].gameId.startsWith("999")) {
				AppBean.playSoundEffect("se_ok_l");
				
				final Intent intent = new Intent(this, LeaderBoardActivity.class);
			    intent.putExtra("leaderBoardId", "212");
	
				startActivity(intent);
			    
			} else {
			
				AppBean.playSoundEffect("se_ok_l");
				
		        showMenu(true, R.id.gameMenuLayout);
				
			}
		}
	}

	/**
	 * ヘルプをクリックする
	 * @param view ハンドル
	 */
	public void onClickHelp(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			final Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 初めてよんでねをクリックする
	 * @param view ハンドル
	 */
	public void onClickFirst(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			final Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("page", 1);
			startActivity(intent);
		}
	}
	
	/**
	 * ソーシャルメニューをクリックする
	 * @param view ハンドル
	 */
	public void onClickSns(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
	
	        showMenu(true, R.id.snsLayout);
		}
	}
	
	/**
	 * 連続した操作がなされていないかどうかを調べる
	 * @return 連続した操作の場合true
	 */
	private boolean isClickTooSoon() {
		// Returns true (ignore the click) while a carousel scroll runs, or within 1000 ms (API
		// below 11) or 500 ms of the last accepted click. An accepted click records its time. E.g.
		// last click at t = 10,000 and a tap at 10,300 on API 21 gives diff 300 < 500, so the tap
		// is ignored and lastClickTime stays at 10,000.
		boolean result = true;
		
		if (!scrolling) {
			synchronized (this) {
				if (!scrolling) {
					long currentTime = System.currentTimeMillis();
					long diff = currentTime - lastClickTime;
					
					long minimum = Build.VERSION.SDK_INT < 11 ? 1000 : 500;
					
					// 短時間の連続クリックを無視する
					if (diff < minimum) {
						String.format("ignore click %d ms", diff);
					} else {
						lastClickTime = currentTime;
						result = false;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * インフォをクリックする
	 * @param view ハンドル
	 */
	public void onClickInfo(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			final Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 設定をクリックする
	 * @param view ハンドル
	 */
	public void onClickSetting(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			super.openOptionsScreen(false);
		}
	}
	
	/**
	 * デザインをクリックする
	 * @param view ハンドル
	 */
	public void onClickThemes(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			Intent intent = new Intent(this, OptionsDesignActivity.class);
			intent.putExtra("fromPlay", false);
			startActivity(intent);
		}
	}

	/**
	 * レビューをクリックする
	 * @param view ハンドル
	 */
	public void onClickReview(final View view) {
		if (!isClickTooSoon()) {
			MyHelpers.openReview(this);
		}
	}
	
	/**
	 * アップデートをクリックする
	 * @param view ハンドル
	 */
	public void onClickUpdate(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			String link = Constant.getMarketUrl();
	
			// A failed startActivity, such as no app handling the store URI, is swallowed and the
			// screen stays as it is.
			try {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(link));
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * サウンドのオン・オフをクリックする
	 * @param view ハンドル
	 */
	public void onClickSound(final View view) {
		GameOptions options = GameOptions.getInstance();
		// Toggles sound, then raises a zero effect volume to 50 before se_back plays. The raise
		// happens on either toggle, including turning sound off.
		options.setSound(!options.soundEnabled);
		
		if (options.volumeSe == 0) {
			options.setVolumeSe(50);
		}
		
		ImageButton button = (ImageButton)findViewById(R.id.btnSound);
		button.setSelected(options.soundEnabled);
		
        AppBean.playSoundEffect("se_back");
	}
	
	/**
	 * メニューの戻るをクリックする
	 * @param view ハンドル
	 */
	public void onClickMenuBack(final View view) {
        // Passing 0 reuses the last menu id while the panel slides back down.
        showMenu(false, 0);
	}
	
	/**
	 * メニューの表示・非表示を切り替える
	 * @param animate 表示する場合true
	 * @param newMenuId ターゲットID（0は前回と同じ）
	 */
	private void showMenu(boolean animate, int newMenuId) {
		// Opening shows etcLayout and only the requested panel, either game menu or SNS; closing
		// hides etcLayout at once. In both cases the snsMainLayout bottom margin then animates by
		// ±280dp over 400 ms. A newMenuId of 0 falls back to the previously shown menu.
		View etcLayout = findViewById(R.id.etcLayout);
		
		int dragOffsetSize = 280;
		
		if (etcLayout != null) {
			if (newMenuId == 0) {
				newMenuId = menuTargetId;
			}
			
			if (animate) {
				menuTargetId = newMenuId;					

				etcLayout.setVisibility(View.VISIBLE);
				findViewById(newMenuId).setVisibility(View.VISIBLE);
				// Any id other than the game menu hides the game menu; the game menu id hides the
				// SNS layout.
				findViewById(newMenuId == R.id.gameMenuLayout ? R.id.snsLayout : R.id.gameMenuLayout).setVisibility(View.GONE);
			} else {
				etcLayout.setVisibility(View.GONE);
			}
			
			final View snsLayout = findViewById(R.id.snsMainLayout);
			
			// アニメーション
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)snsLayout.getLayoutParams();
			
			final int start = lp.bottomMargin;
			
			// E.g. at density 2, opening moves the margin by +560px and closing by -560px, both
			// measured from the current margin.
			final int dy = (int)((animate ? 1 : -1) * dragOffsetSize * MyHelpers.getDensity());
			
			String.format("start = %d dy= %d", start, dy);
			
			final Scroller scroller = new Scroller(snsLayout.getContext());
			scroller.startScroll(0, 0, 0, dy, 400);
			
			// Each posted step applies the scroller's current offset and posts again while more
			// remains, so the margin ends at start + dy.
			snsLayout.post(new Runnable() {
				@Override
				public void run() {
					if (!scroller.isFinished()) {
						boolean isMore = scroller.computeScrollOffset();
						int y = scroller.getCurrY();
						
						// マージン変更
						lp.bottomMargin = start + y;
						snsLayout.setLayoutParams(lp);
						
						if (isMore) {
							snsLayout.post(this);
						}
					}
				}
			});
		}
	}

	/**
	 * twitterでポスト
	 * @param view ハンドル
	 */
	public void onClickTwitter(final View view) {
		AppBean.playSoundEffect("se_ok_l");
		showMenu(false, 0);
		
		// twitterでポスト
		shareOnTwitter(getShareText());
	}
	
	/**
	 * facebookでポスト
	 * @param view ハンドル
	 */
	public void onClickFacebook(final View view) {
		AppBean.playSoundEffect("se_ok_l");
		showMenu(false, 0);
		
		// facebookでポスト
		shareOnFacebook(getShareText());
	}
	
	/**
	 * lineでポスト
	 * @param view ハンドル
	 */
	public void onClickLine(final View view) {
		AppBean.playSoundEffect("se_ok_l");
		showMenu(false, 0);
		
		// lineでポスト
		shareOnLine(getShareText());
	}
	
	/**
	 * 共有する文言を取得
	 * @return 共有用文言テキスト
	 */
	private String getShareText() {
		
		// Two lines: the app_print string, then the store page address.
		return String.format("%s\n%s", getString(R.string.app_print),
				"https://play.google.com/store/apps/details?id=com.example.kingselection"
		);
		
	}
	
	/**
	 * ゲーム情報にアイテムをバインド
	 * @param group 対象グループ
	 */
	private void bindGameGroup(ViewGroup group) {
		// startSelectedGame stores the selection from the current optionIndex first. populateGroup
		// may then load a saved option and store the selection again.
		startSelectedGame();
		
		populateGroup(group);
		
	}

	/**
	 * 現在のゲーム表示に整える（画像など）
	 * @param group 対象グループ
	 */
	private void populateGroup(ViewGroup group) {
		TopActivity$GameInfoItem item = gameInfoItems [gameIndex];

		ViewGroup topTextLabelLayout = (ViewGroup)group.findViewById(R.id.topTextLabelLayout);
		new StringBuilder("child1 ").append(group.getChildAt(0).toString());
		if (group.getChildCount() > 1) {
			new StringBuilder("child2 ").append(group.getChildAt(1).toString());
		}
		
		// A label layout left INVISIBLE means an earlier bind appended a special page as the
		// parent's last child. The labels are restored and that page removed before binding again.
		if (topTextLabelLayout.getVisibility() == View.INVISIBLE) {
			topTextLabelLayout.setVisibility(View.VISIBLE);
			
			// 前回追加した特殊ページを削除
			ViewGroup parentLayout = (ViewGroup)topTextLabelLayout.getParent();
			parentLayout.removeViewAt(parentLayout.getChildCount() - 1);
		}
		
		if (!isPlayableGame(item.gameId)) {
			
			// Non-playable entries have no options, so optionIndex resets and the centre labels
			// are hidden behind an inflated page.
			optionIndex = 0;
			
			// 広告やダウンロードを表示する
			topTextLabelLayout.setVisibility(View.INVISIBLE);
			
			// 特殊ページ（広告、ダウンロードリンクなど）
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			int layoutId = R.layout.vw_topad;
			// The page layout is chosen by id prefix. "-1" and any other unmatched id keep the
			// default vw_topad layout.
			if (item.gameId.startsWith("-2")) {
				layoutId = 2130903131;

			} else if (item.gameId.startsWith("-3")) {
				layoutId = 2130903129;
			} else if (item.gameId.startsWith("-4")) {
				layoutId = R.layout.vw_top_king_freecell;
			} else if (item.gameId.startsWith("-5")) {
				layoutId = R.layout.vw_top_link;
			} else if (item.gameId.startsWith("999")) {
				layoutId = R.layout.vw_top_dailychallenge;
			}
			
			View childLayout = inflater.inflate(layoutId, null);
			
			// this.layoutId is the activity layout field, not the local page resource chosen
			// above.
			boolean landScape = this.layoutId == R.layout.activiyt_top_landscape;
			
			// 横向きは下部配置
			int gravity = landScape ? 
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL :
					Gravity.CENTER;					
			
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					gravity);
			
			// コンテナに追加
			((ViewGroup)topTextLabelLayout.getParent()).addView(childLayout, layoutParams);

			// On the "-4" page every child of the vertical list gets a transparent background. The
			// first child is used as the WebView for a second house ad whose URL depends on
			// orientation.
			if (item.gameId.startsWith("-4")) {

				// マイコーポレートリスト
				ViewGroup container = (ViewGroup)childLayout.findViewById(R.id.topAdVerticalLayout);
				
				int count = container.getChildCount();
				for (int i = 0; i < count; i++) {
					container.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				}
				
				WebView webView = (WebView)container.getChildAt(0);
				
				if (webView != null) {
					secondMyCorpAd = new AdprofitMyCorpAd(Ad.getTopHouseAdUrl(landScape));
					secondMyCorpAd.show(this, webView);

				}
				
			} else if (item.gameId.startsWith("999")) {
				// Daily data loads in the background. The callback moves to the UI thread and
				// re-checks that the daily entry is still centred, since the carousel may have
				// moved while loading.
				WinningDealsManager.ensureChallengeLoaded(
					new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// ロード完了
									ProgressBar loadingProgress = (ProgressBar)findViewById(R.id.loadingProgress);
									if (loadingProgress != null) {
										loadingProgress.setVisibility(View.INVISIBLE);
									}
	
									// A null cache after loading means no daily data, and the
									// error panel is shown only if the daily entry is still
									// current.
									if (WinningDealsManager.cache == null) {
										if (gameInfoItems[gameIndex].gameId.startsWith("999")) {
											showErrorMessage(R.string.err_cannot_update_daily_info);
										}
									} else {
	
										if (gameInfoItems[gameIndex].gameId.startsWith("999")) {
											// ゲーム情報を更新
											String typeString = GameOptions.getGameName(WinningDealsManager.cache.get("gameId"));
											
											// The game type comes from the cache's "gameId". A
											// known type is shown and becomes the current game
											// with the second argument true; an unknown one shows
											// an error instead.
											if (typeString != null) {
												TextView txt = (TextView)findViewById(R.id.txt_daily_journal);
												if (txt != null) {
													txt.setText(typeString);
												}
												
												GameOptions.setCurrentGame(WinningDealsManager.cache.get("gameId"), true);
												
											} else {
												showErrorMessage(R.string.err_cannot_find_suitable_info);
												
											}
										}
									}
								}
							});
						}
					});
				
			}
		} else {
			setImageByName(group, item.title, 2131558846);

			// カード種別（日本語の場合）
			{
				TextView typeTextView = (TextView)group.findViewById(R.id.txtCardType);
				
				// Card type text appears only for the ja_JP locale. The array is indexed by
				// gameIndex - 1 because entry 0 is the daily challenge, so Klondike at index 1
				// uses item 0.
				if (Locale.JAPAN.toString().equals(Locale.getDefault().toString())) {
					typeTextView.setText(
							getResources().getStringArray(R.array.cardTypes)[gameIndex -1]);
					typeTextView.setVisibility(View.VISIBLE);
				} else {
					typeTextView.setVisibility(View.INVISIBLE);
				}
			}
			
			setImageByName(group, item.icon, R.id.cardImage);
			setImageByName(group, item.cards, R.id.cardTmg);
			
			View phArrow = group.findViewById(R.id.arrowImage);
			TextView tv = (TextView)group.findViewById(R.id.txt_option);
			
			boolean hasOption = item.optionTextIds.length > 0;
			phArrow.setVisibility(hasOption ? View.VISIBLE : View.INVISIBLE);
			tv.setVisibility(hasOption ? View.VISIBLE : View.INVISIBLE);

			if (hasOption) {
				// Preferenceに保存された値をロードする
				SharedPreferences prefs = MyHelpers.getPreferences();
				
				// Loads the option saved by onClickOptionSelect, defaulting to 0, then stores the
				// resulting selection. Entries without options reset optionIndex to 0 instead.
				optionIndex = prefs.getInt(String.format("top.option_%s", item.gameId), 0);
				
				tv.setText(getString(item.optionTextIds [optionIndex]));
				
				// 選択中のゲームを保存する
				startSelectedGame();
				
			} else {
				optionIndex = 0;
			}
			
			// ランクを表示させる
			bindRank(group);
		}
		
		// Parses the colour after '#' as hex through Long, because 8-digit values with a high
		// first byte overflow int; intValue keeps the 32 ARGB bits. E.g. "#d81EA9C1" becomes
		// 0xD81EA9C1, which is negative as an int.
		int color = Long.valueOf(item.backgroundColor.substring(1), 16).intValue();
		
		ViewGroup cardTitleView = (ViewGroup)group.findViewById(R.id.ilTitle);
		// The title background must be a GradientDrawable so its fill colour can be set directly.
		GradientDrawable drawable = (GradientDrawable)cardTitleView.getBackground();
		
		drawable.setColor(color);
	}

	/**
	 * ランク表示を行う
	 * @param group 対象グループ
	 */
	private void bindRank(ViewGroup group) {
		TextView cardStatusTextView = (TextView)group.findViewById(R.id.txtRank);
		ImageView cardRankImageView = (ImageView)group.findViewById(R.id.imgBadge);
		
		// Rank is read for the selected id, e.g. Spider at optionIndex 1 uses "44". Without a play
		// record the text reads "Rank 1" and no badge shows.
		PlayInfoItem playInfo = PlayInformation.getPlayInfo(gameInfoItems[gameIndex].gameIds[optionIndex]);
		
		
		if (playInfo != null) {
			int rank = PlayInformation.getRank(playInfo.playCount);
			cardStatusTextView.setText(String.format("Rank %d", rank));
			cardRankImageView.setVisibility(View.VISIBLE);
			// Badge tiers: rank 50 and up is plain, 30 to 49 bronze, 2 to 29 silver, and 1 or
			// below shows no badge.
			if (rank >= 50) {
				cardRankImageView.setImageResource(R.drawable.card_badge_plain);
			} else if (rank >= 30) {
				cardRankImageView.setImageResource(R.drawable.card_badge_bronze);
			} else if (rank >= 2) {
				cardRankImageView.setImageResource(R.drawable.card_badge_silver);
			} else {
				cardRankImageView.setVisibility(View.INVISIBLE);
			}
		} else {
			cardRankImageView.setVisibility(View.INVISIBLE);
			cardStatusTextView.setText("Rank 1");
		}
	}
	
	/**
	 * 指定名の画像をセットする
	 * @param group 対象のグループ
	 * @param resourceName 画像名
	 * @param layoutId 挿入先ID
	 */
	private void setImageByName(ViewGroup group, String resourceName,
			int layoutId) {
		// Looks the drawable up by name in this package; an unknown name yields id 0.
		int imageId = getResources().getIdentifier(resourceName, "drawable", getPackageName());
		ImageView imgView = (ImageView)group.findViewById(layoutId);
		imgView.setImageResource(imageId);
	}

	/**
	 * 次へをクリック
	 * @param view ハンドル
	 */
	public void onClickNext(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			
			// Wraps past the last entry to 0. The new entry is bound into the right group before
			// animating, so it is already filled when it slides in.
			setCurrentIndex(gameIndex + 1 >= gameInfoItems.length ? 0 : gameIndex + 1);
			// オプションの値をクリア
			optionIndex = 0;			
			// 対象Index=2（右側のグループにセット）
			bindGameGroup(cardGroups[2]);
			
			scrolling = true;
			
			final ViewGroup currentCardGroup = cardGroups [2]; 
			final FrameLayout.LayoutParams layoutParams0 = (FrameLayout.LayoutParams)cardGroups [0].getLayoutParams();
			final FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)cardGroups [1].getLayoutParams();
			final FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)cardGroups [2].getLayoutParams();
			
			// 差異（マイナス）0 < 1 < 2
			final int delta = (layoutParams1.leftMargin - layoutParams2.leftMargin);
			
			final int orgLeftMargin0 = layoutParams0.leftMargin;
			final int orgLeftMargin1 = layoutParams1.leftMargin;

			// 開始位置
			final int newLeftMargin2 = layoutParams0.leftMargin;
			// Target positions for the rotation: each group takes the margin of the slot to its
			// left, and the old left group goes to the right.
			final int newLeftMargin0 = layoutParams1.leftMargin;
			final int newLeftMargin1 = layoutParams2.leftMargin;
			
			new StringBuilder("onNext card0margin=").append(layoutParams0.leftMargin);
			
			final Scroller scroller = new Scroller(currentCardGroup.getContext());
			// All three groups move by delta = centre margin - right margin over 400 ms. With the
			// example margins -494, 98 and 690, delta is -592.
			scroller.startScroll(0, 0, delta, 0, 400);
			
			currentCardGroup.post(new Runnable() {
				@Override
				public void run() {
					// When the scroll is finished, the array rotates so the old right group
					// becomes the centre at index 1 and the old centre becomes the left. The old
					// left group jumps to the right slot, and clearing scrolling lets clicks
					// through again.
					if (scroller.isFinished()) {
						// 中ー＞左
						// 右ー＞中
						
						// 回転させる
						ViewGroup tempGroup = cardGroups [0];
						cardGroups [0] = cardGroups [1];
						cardGroups [1] = cardGroups [2];
						cardGroups [2] = tempGroup;
						
						// 左にあったものを右端へ
						layoutParams0.leftMargin = newLeftMargin1;
						cardGroups[2].setLayoutParams(layoutParams0);

						layoutParams1.leftMargin = newLeftMargin2;
						cardGroups[0].setLayoutParams(layoutParams1);
						
						scrolling = false;
						
						new StringBuilder("onNext end card0margin=").append(layoutParams1.leftMargin);
						
					} else {
						
						// スクロールのタイミングで位置をセットする
						boolean computeScrollOffset = scroller.computeScrollOffset();
						int x = scroller.getCurrX();
						
						// Each frame shifts all three groups from their starting margins by the
						// scroller's x, so at the end the right group sits at the old centre
						// margin.
						layoutParams0.leftMargin = orgLeftMargin0 + x;
						layoutParams1.leftMargin = orgLeftMargin1 + x;
						layoutParams2.leftMargin = newLeftMargin1 + x;
						cardGroups[1].setLayoutParams(layoutParams1);
						
						cardGroups[0].setLayoutParams(layoutParams0);								
						cardGroups[2].setLayoutParams(layoutParams2);
						
						// trueの間は続ける
						if (computeScrollOffset) {
							currentCardGroup.post(this);
						}
						
					}
				}
			});
		}
	}
	
	/**
	 * 前へをクリック
	 * @param view ハンドル
	 */
	public void onClickPrev(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			// Wraps below 0 to the last entry. The new entry is bound into the left group before
			// it slides in.
			setCurrentIndex(gameIndex - 1 < 0 ? gameInfoItems.length - 1 : gameIndex - 1);
			// オプションの値をクリア
			optionIndex = 0;			
			// 対象Index=0（左グループにセット）
			bindGameGroup(cardGroups[0]);
			
			scrolling = true;

			final ViewGroup currentCardGroup = cardGroups[0];
			final FrameLayout.LayoutParams layoutParams0 = (FrameLayout.LayoutParams)cardGroups [0].getLayoutParams();
			final FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams)cardGroups [1].getLayoutParams();
			final FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)cardGroups [2].getLayoutParams();
			
			// 差異
			final int delta = (layoutParams1.leftMargin - layoutParams0.leftMargin);
			
			final int orgLeftMargin0 = layoutParams0.leftMargin;
			final int orgLeftMargin1 = layoutParams1.leftMargin;

			final int newLeftMargin2 =  layoutParams2.leftMargin;
			
			final Scroller scroller = new Scroller(currentCardGroup.getContext());
			// delta = centre margin - left margin and is positive. With the example margins, 98 -
			// (-494) = 592.
			scroller.startScroll(0, 0, delta, 0, 400);
			
			currentCardGroup.post(new Runnable() {
				@Override
				public void run() {
					// On finish the old right group jumps to the old left margin and the old
					// centre takes the old right margin. The array then rotates the opposite way
					// to onClickNext.
					if (scroller.isFinished()) {
						// 中ー＞右
						// 左ー＞中
						
						// 回転させる
						ViewGroup tempGroup = cardGroups [2];
						cardGroups [2] = cardGroups [1];
						cardGroups [1] = cardGroups [0];
						cardGroups [0] = tempGroup;
						
						// 右にあったものを左端へ
						layoutParams2.leftMargin = orgLeftMargin0;
						cardGroups[0].setLayoutParams(layoutParams2);
						
						layoutParams1.leftMargin = newLeftMargin2;
						cardGroups[2].setLayoutParams(layoutParams1);
						
						scrolling = false;
						
					} else {
						
						// スクロールのタイミングで位置をセットする
						boolean computeScrollOffset = scroller.computeScrollOffset();
						int x = scroller.getCurrX();
						
						// Same per-frame shift as onClickNext, in the opposite direction.
						layoutParams0.leftMargin = orgLeftMargin0 + x;
						layoutParams1.leftMargin = orgLeftMargin1 + x;
						layoutParams2.leftMargin = newLeftMargin2 + x;
						cardGroups[1].setLayoutParams(layoutParams1);
						
						cardGroups[0].setLayoutParams(layoutParams0);								
						cardGroups[2].setLayoutParams(layoutParams2);
						
						// trueの間は続ける
						if (computeScrollOffset) {
							currentCardGroup.post(this);
						}
						
					}
				}
			});
		}
	}
	
	/**
	 * ゲーム一覧ボタンをクリックする
	 * @param view ハンドル
	 */
	public void onClickList(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");

			final Intent intent = new Intent(this, GamelistActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 自動プレイをクリックする
	 * @param view ハンドル
	 */
	public void onClickDemo(final View view) {
		if (!isClickTooSoon()) {
			
			// Any saved playingInfo file is deleted before the current game is set again and
			// autoplay starts.
			deleteFile("playingInfo");
			
			// デモでプレイ
			String gameId = GameOptions.getInstance().currentGameId;
			GameOptions.setCurrentGame(gameId, false);
			
			// ゲーム画面へジャンプ
			autoPlayGame(gameId);
		}
	}
	
	/**
	 * ゲーム説明ボタンをクリックする
	 * @param view ハンドル
	 */
	public void onClickRules(final View view) {
		
		// リンク先取得
		String linkStr = GameOptions.getGameItem(
				GameOptions.getInstance().currentGameId).getValue("game_link");
		// The rules screen opens only when the current game's item has a "game_link" value.
		if (linkStr != null) {
			AppBean.playSoundEffect("se_ok_l");
			
			final Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("linkStr", linkStr);
			startActivity(intent);
		}
	}
	
	/**
	 * ページドットをクリックする
	 * @param view ハンドル
	 */
	public void onClickPageDot(final View view) {

		// Dot tags are 1-based, e.g. tag "3" selects entry 2. Values above the entry count clamp
		// to the last entry.
		int newIndex = Integer.valueOf(view.getTag().toString());
		
		if (newIndex > gameInfoItems.length) {
			newIndex = gameInfoItems.length;
		}
		
		setCurrentIndex(--newIndex);
		
		// Binds straight into the center group, with no animation, storing the selection first.
		bindGameGroup(cardGroups [1]);
	}
	
	/**
	 * 現在の位置をセットする
	 * @param newIndex 新しいインデックス
	 */
	private void setCurrentIndex(int newIndex) {
		// Out-of-range indexes change nothing. The old dot is reset using the previous gameIndex,
		// so gameIndex can only be updated after both dots are handled.
		if (newIndex < gameInfoItems.length) {
			ViewGroup pager = (ViewGroup)findViewById(R.id.topPageDot);
			ImageButton btnBefore = (ImageButton)pager.findViewWithTag("" + (this.gameIndex + 1));
			ImageButton btnAfter = (ImageButton)pager.findViewWithTag("" + (newIndex + 1));
			if (btnBefore != null) {
				btnBefore.setImageResource(R.drawable.icon_pebble);
			}
			
			btnAfter.setImageResource(R.drawable.icon_pebble_current);
			
			this.gameIndex= newIndex;
		}
	}
	
	/**
	 * ダウンロードをクリックする（汎用）
	 * @param view ハンドル
	 */
	public void onClickDownload(final View view) {
		if (!isClickTooSoon()) {
			
			// The generic button opens the entry's first store link. A failed startActivity is
			// swallowed.
			String link = gameInfoItems[gameIndex].marketLinks[0];
	
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(link));
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * ダウンロードをクリックする（クロンダイク版）
	 * @param view ハンドル
	 */
	public void onClickKingKlondike(final View view) {
		if (!isClickTooSoon()) {
			
			String link = gameInfoItems[gameIndex].marketLinks[0];
	
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(link));
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ダウンロードをクリックする（スパイダー版）
	 * @param view ハンドル
	 */
	public void onClickKingSpider(final View view) {
		// The Spider button needs at least two links and uses the second.
		if (!isClickTooSoon() && gameInfoItems[gameIndex].marketLinks.length >= 2) {
			
			String link = gameInfoItems[gameIndex].marketLinks[1];
	
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(link));
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * ダウンロードをクリックする（フリーセル）
	 * @param view ハンドル
	 */
	public void onClickKingFreecell(final View view) {
		// The Freecell button needs at least three links and uses the third.
		if (!isClickTooSoon() && gameInfoItems[gameIndex].marketLinks.length >= 3) {
			
			String link = gameInfoItems[gameIndex].marketLinks[2];
	
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(link));
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 他のアプリをクリックする
	 * @param view ハンドル
	 */
	public void onClickProapp(final View view) {
		if (!isClickTooSoon()) {
			// Opens a store search for the publisher's apps; a failed startActivity is swallowed.
			try {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("market://search?q=pub:Example%20Studio"));
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * ランキングボタンをクリックする
	 * @param view ハンドル
	 */
	public void onClickGoogleRanking(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			showMenu(false, 0);
			
			showLeaderboard((String)null);
		}
	}

	/**
	 * 実績ボタンをクリックする
	 * @param view ハンドル
	 */
	public void onClickGoogleAchievements(final View view) {
		if (!isClickTooSoon()) {
			AppBean.playSoundEffect("se_ok_l");
			showMenu(false, 0);
			
			showAchievements();
		}
	}
	
	/**
	 * エラーメッセージを表示させる
	 * @param errorMessageId メッセージID
	 */
	private void showErrorMessage(int errorMessageId) {
		// Does nothing unless the current layout has the game button group. Otherwise it swaps the
		// buttons for the error panel and sets the reload button image.
		View gameButtonViewGroup = findViewById(R.id.gameButtonViewGroup);
		if (gameButtonViewGroup != null) {
			gameButtonViewGroup.setVisibility(View.INVISIBLE);
			
			findViewById(R.id.errorInfoLayout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txt_error)).setText(errorMessageId);
			
			// リロードボタン
			 ImageButton reloadBtn = (ImageButton)findViewById(R.id.btnReload);
			 if (reloadBtn != null) {
				 reloadBtn.setImageResource(R.drawable.btn_reload);
			 }
		}
	}

	/**
	 * Play Daily Challengeをクリックする
	 * @param view ハンドル
	 */
	public void onClickPlayDailyChallenge(View view) {
		// Without ranking agreement the leaderboard opens instead of the game. With data loaded
		// and the daily entry centred, the game starts if the cached date allows another try. With
		// no data, the store update path runs.
		if (!LeaderBoardActivity.isRankingAgreed()) {
			AppBean.playSoundEffect("se_ok_l");
		    final Intent intent = new Intent(this, LeaderBoardActivity.class);
		    intent.putExtra("leaderBoardId", "212");

			startActivity(intent);

		} else if (WinningDealsManager.cache != null && gameInfoItems[gameIndex].gameId.startsWith("999")) {
			AppBean.playSoundEffect("se_ok_l");
			
			// ゲームを起動する
			boolean canPlay = WinningDealsManager.canPlayDailyChallenge(WinningDealsManager.cache.get("date"));
			
			if (!canPlay) {
				MyHelpers.showAlert(null, getString(R.string.err_cannot_try_many_times));
			} else {
				// playingInfo is deleted before the daily game is launched with its cached date.
				deleteFile("playingInfo");

				final Intent intent = new Intent(this, PlaySolitaireActivity.class);
				intent.putExtra("dailyChallenge", true);
				intent.putExtra("dailyChallengeDate", WinningDealsManager.cache.get("date"));
				startActivity(intent);
			}
		} else if (WinningDealsManager.cache == null) {
			// 更新メッセージ
			onClickUpdate(null);
		}
	}
}
