/*
 * Holds the app's user settings in one singleton, created eagerly, whose constructor loads every
 * field from the default SharedPreferences. On first launch it also applies starting defaults,
 * after a backup restore it resets design choices, and it writes any corrected values back in one
 * commit. Setters change a field and save it at once through MyHelpers, under the same key and
 * value type the constructor reads. Static helpers work from the fixed LIST_GAME_ID order: an id's
 * position feeds getGameNo, buildGameItem and startGame, and fillGameItems turns ids into name,
 * link and detail text from string-array resources. Other helpers build card and empty-spot image
 * file names from card and cardSpotNo, save the current and selected game, and roll whether a deal
 * should be winnable.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * アプリ設定情報
 */
public class GameOptions {

    /**
     * The order of this array is the game numbering used by getGameNo, getGameId, buildGameItem
     * and startGame, so reordering it changes which game an index means. Index 0 ("999") is also
     * what getGameNo falls back to for an unknown id. It is the one entry that fillGameItems and
     * getGameField handle specially.
     */
    private static final String[] LIST_GAME_ID =
    	{
    	"999", "0", "1", "4", "90", "43", "44", "41", "5", "104", "66", "10", "21",
    	"22", "58", "18", "61", "37", "32", "26"
    	};

    private static final String[] LIST_EXTRA_GAME_ID = new String[0];
    private static final String[] LIST_HIDDEN_GAME_ID = new String[0];
    private static final String[] LIST_RESERVED_GAME_ID = new String[0];

	/**
	 * ゲームリスト(RECOMMEND, ALL GAMES)
	 */
	private static final String[] LIST_SPECIAL_GAME_ID = {
			"0", "1", "119", "120", "112", "2", "3", "113", "117", "118", "4", "17", "5",
			"6", "7", "8", "116", "10", "11", "12", "13", "14", "15", "18", "27", "61", "19", "20", "21", "28", "22",
			"29", "26", "32", "33", "34", "64", "42", "67", "84", "37", "38", "51", "63", "43", "44", "41", "56", "57",
			"40", "16", "90", "87", "91", "23", "24", "25", "30", "31", "49", "50", "35", "52", "54", "46", "55", "58",
			"62", "59", "83", "60", "53", "69", "74", "75", "79", "80", "77", "78", "85", "81", "93", "94", "95", "96",
			"97", "98", "48", "36", "39", "45", "68", "86", "66", "47", "65", "73", "72", "70", "71", "82", "76", "100",
			"101", "102", "103", "99", "104", "105", "110", "106", "107", "108", "109", "111", "114", "115"
			};

    private static final String[] CATEGORY_LIST_GAME_ID = 
			{
			"0", "1", "4", "90", "43", "44", "41", "5", "104", "66", "10", "21", "22", "58",
			"18", "61", "37", "32", "26"
			};

	private static ArrayList<String> StringList = new ArrayList<String>();

	/**
	 * Created during class initialisation, so the constructor's preference reads through
	 * MyHelpers.getContext() run the first time any static member of this class is touched.
	 */
	private static GameOptions instance = new GameOptions();

	
	public static GameOptions getInstance() {
		return instance;
	}

	/**
	 * Filled in the constructor with only "12" and "13" set to true; isOptionSet treats every
	 * other key as false.
	 */
	private HashMap<String, Boolean> optionFlags = new HashMap<String, Boolean>();
	public boolean  extraFlag;
	public boolean  spareFlag;
	
    /**
	 * ストックの位置
	 */
	public int stockLocate = 1;
	/**
	 * Saved as a string because the constructor reads "options_stock_locate" with getString and
	 * parses it with new Integer; saving an int under this key would make that getString call
	 * throw ClassCastException.
	 */
	public final void setStockLocate(int locate) {
		stockLocate = locate;
		MyHelpers.saveString("options_stock_locate", new Integer(stockLocate).toString());
	}
	
	/**
	 * ステータスバーの表示
	 */
	public boolean showStatusBar = false;	// ステータスバーの表示
	
	/**
	 * ドラッグ時のカードハイライト
	 */
	public boolean dragHighlight = false;	// ドラッグ時のカードハイライト
	
	// ドロップ位置示唆の有効化
	public boolean dropHint = true;

	// 中央揃え
	public boolean centerAlign = true;
	
	// クイックムーブ
	public boolean quickMove = true;
	
	// 階段式表示
	public boolean stairsLayout = true;
	
	// ショートカットムーブ
    public boolean shortcutMove = true;
    
    // スマイルゾーン
    public boolean smileZone = false;

	/**
	 * The constructor always ends up with 2 here, whatever is stored under "options_touch_mode".
	 * That key is only written, in the first-time block, and never read back in this class.
	 */
	public int touchMode = 0;

	
	/**
	 * プリセット背景画像
	 */
	public int presetBackImage = 0;
	public int presetBackImageL = 0;

	public int cardBack = 0;	// カードの裏面
	/**
	 * The constructor reads "options_card_back" with getInt, so this key must keep holding an int.
	 * A restore later resets any value of 4 or more to 0.
	 */
	public final void setCardBack(int back) {
		cardBack = back;
		MyHelpers.saveInt("options_card_back", back);
	}
	
	public int card = 0;		// トランプのデザイン
	/**
	 * Read back with getInt and a default of 1. After a backup restore, any value of 2 or more is
	 * reset to 0. getCardStyleName maps this number to a style name.
	 */
	public final void setCard(int kind) {
		card = kind;
		MyHelpers.saveInt("options_card", kind);
	}

	// カード配置
	public int cardSpotNo = 0;	// カード配置
	/**
	 * Loaded from "options_card_size", but no method here writes it.
	 */
	public int cardSize = 0;	// トランプの大きさ

	// 背景画像
	public String backImagePath = null;
	public String backImagePathL = null;

	// トランプの裏面
	public String cardbackImagePath = null;


	// 現在のゲームID
	public String currentGameId = "-1";
	
	// ゲーム勝利フラグ
	public boolean currentGameWinningDeals;
	
	/**
	 * BGMの音の大きさ
	 */
	public int volumeBgm = 0;	// BGMの音の大きさ
	public int volumeSe = 0;	// SE の音の大きさ
	/**
	 * A percentage from 0 to 100 for rollWinningDeal; the constructor defaults it to 75 when
	 * nothing is stored.
	 */
	public int winningDealsPercentage = 0;
	public boolean toolbarVisible = true;	// ツールバーの表示
	public boolean autoClear = true;	// 自動クリア
	public int adType = 1; // 広告種類
	
	/**
	 * Stored as a string. The default "0" parses through new Boolean as false, because only a
	 * case-insensitive "true" gives true.
	 */
	public boolean noStatusBar;			// ステータスバーのON/OFF
	public boolean noToolbar;
	public boolean miniToolbar;			// ツールバーの表示
	public boolean topToolbar;			// ツールバーの位置（上部）
	public boolean rightToolbar;		// ツールバーの位置（右部）
	public boolean backKeyUndo;			// バックキーを「１手戻す」に割り当て
	public boolean leftFlickUndo;			// 左フリックで「１手戻す」に割り当て
	public int scoreType;			// スコアの計算方法
	public int infoMode;			// infoBar表示
	public boolean autoAlignmentCard;			// カードの自動整列
	public boolean autoOpenStock;			// ストックの自動オープン
	public boolean landscapeClassicLayout; // 横向き時にクラシックレイアウトを有効にする
	public boolean easyStockOpen;			//易スタックオープン
	public boolean bigShowAnime;
	public boolean clearAnime;
	// ゲーム画面の設定 (エンジンが読む)
	public boolean undoEnabled = true;		// 「１手戻す」を使う
	public boolean autoHint;				// しばらく操作がないとヒントを出す
	public boolean autoGameOver;			// 手詰まりを確認なしで終える
	public boolean autoSend = true;			// 終えたゲームを送る
	public boolean confirmSkip;				// 終了の確認を省く
	public boolean scaledLayout;			// カードを詰めて配置する
	public boolean showUndoCount;			// 戻した回数の表示
	public boolean scoreOnPortrait;			// 縦向き時にスコアを下に表示
	public boolean showAudioButton = true;	// 音のボタンの表示
	public boolean scorePanelVisible = true;
	public int scorePanelMode;
	public int showStockCount = 1;			// 山札の枚数の表示
	public boolean flagB;
	public boolean showBanner = true;
	public boolean bannerAtTop;
	public boolean limitFreeCellMoves;		// フリーセルへは列の最後の1枚だけ送る

	// 記憶ゲームは戻せない
	public static boolean supportsUndo(String gameId) {
		// Concentration games are the only ones for which this returns false.
		return !Games.isConcentration(gameId);
	}

	public boolean usesScore(String gameId) {
		// Returns the scorePoint setting; the gameId argument does not change the result.
		return scorePoint;
	}

	// 勝った後のボーナス表示に使うゲームの情報 (ポイントを表示しないときは null)
	public static MyListItem getBonusInfo(String gameId) {
		// Returns the same item getGameItem builds whenever scorePoint is on, and null otherwise.
		return getInstance().usesScore(gameId) ? getGameItem(gameId) : null;
	}

	// スコアなしで終えたゲームを数える
	public static void recordLoss() {
		// The counter key carries the current game id; for example, id "5" gives "loss_count_5".
		// Each call reads the count with a default of 0 and saves it plus one.
		String key = "loss_count_" + getInstance().currentGameId;
		MyHelpers.saveInt(key, MyHelpers.getPreferences().getInt(key, 0) + 1);
	}
	public boolean randomBack;		// ランダムに変更
	public boolean scorePoint;		// ポイントの表示
	public boolean scoreMoves;		// 手数の表示
	public boolean scoreTime;		// 時間の表示
	public boolean scoreWinningMark;//勝利マークの表示
	public boolean scoreVegasRule;	//ベガスルール
	public int deviceOrientation;	// 画面回転
	public boolean pendingReset;    // 画面リセット
    public boolean smallGapTableauClosed;	// タブローを細い間隔にする
    public int cardLayoutPortrait; // 縦向き時のカードレイアウト
    public int cardLayoutLandscape;//横向き時のカードレイアウト
    public int marginMode;         //マージン調整
    public boolean autoRegistRanking;// 完了時の自動的にランキングに記録
    public boolean showWelcome;      // ウェルカムスクリーンを表示する
    public boolean showTutorial;     // チュートリアルスクリーンを表示する
    public int  toolbarColorNo;     // ツールバーの色
    public int  infobarColorNo;     // infobarの色
    public int  toolbarLayout;      // ツールバーのレイアウト

	public GameOptions() {
    	optionFlags.put("12",true);
		optionFlags.put("13",true);

    	// Every setting below is read from this one preferences object. Keys saved as strings are
    	// parsed with new Boolean or new Integer, and keys saved as ints use getInt, so each key
    	// must keep the type it was written with.
    	SharedPreferences sPreference = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
    	// new Integer throws NumberFormatException if the stored text is not a decimal number.
    	stockLocate = new Integer(sPreference.getString("options_stock_locate", "1"));
    	// showStatusBar, dropHint, shortcutMove and smileZone are forced to fixed values here,
    	// whatever the field initialisers or stored preferences say.
    	showStatusBar = false;
    	dragHighlight = new Boolean(sPreference.getString("options_drag_highlight", "true"));
    	noStatusBar = new Boolean(sPreference.getString("options_no_statusbar", "0"));
    	noToolbar = new Boolean(sPreference.getString("options_no_toolbar", "0"));
    	miniToolbar = new Boolean(sPreference.getString("options_mini_toolbar", "false"));
    	topToolbar = new Boolean(sPreference.getString("options_top_toolbar", "0"));
    	rightToolbar = new Boolean(sPreference.getString("options_right_toolbar", "false"));
    	dropHint = true;
    	backKeyUndo = new Boolean(sPreference.getString("options_back_key_undo", "false"));
    	leftFlickUndo = new Boolean(sPreference.getString("options_left_flick_undo", "false"));
    	scoreType = new Integer(sPreference.getString("options_score_type", "0"));
        try {
            // getInt throws ClassCastException when the key holds another type, so the catch falls
            // back to 1 rather than letting construction fail.
            infoMode = sPreference.getInt("options_info_mode", 1);
        } catch (Exception e) {
            infoMode = 1;
        }
    	shortcutMove = true;
    	smileZone = false;
    	autoAlignmentCard = new Boolean(sPreference.getString("options_auto_alignment_card", "0"));
        autoOpenStock = new Boolean(sPreference.getString("options_auto_open_stock", "true"));
        autoClear = new Boolean(sPreference.getString("options_auto_clear", "true"));
        landscapeClassicLayout = new Boolean(sPreference.getString("options_landscape_classic_layout", "false"));
        easyStockOpen = new Boolean(sPreference.getString("options_easy_stock_open", "true"));
        bigShowAnime = new Boolean(sPreference.getString("options_big_show_anime", "true"));
        clearAnime = new Boolean(sPreference.getString("options_clear_anime", "true"));
        randomBack = new Boolean(sPreference.getString("options_random_back", "false"));
        scorePoint = new Boolean(sPreference.getString("options_score_point", "true"));
        scoreMoves = new Boolean(sPreference.getString("options_score_moves", "true"));
        scoreTime = new Boolean(sPreference.getString("options_score_time", "true"));
        scoreWinningMark = new Boolean(sPreference.getString("options_score_winning_mark", "true"));
        scoreVegasRule = new Boolean(sPreference.getString("options_score_vegas_rule", "false"));
        deviceOrientation = new Integer(sPreference.getString("deviceOrientation", "0"));
        pendingReset = false;
        smallGapTableauClosed = new Boolean(sPreference.getString("options_smallGapTableauClosed", "true"));
    	
    	presetBackImage = sPreference.getInt("options_preset_backimage", 0);
        presetBackImageL = sPreference.getInt("options_preset_backimage_l", 0);
    	cardBack = sPreference.getInt("options_card_back", 0);
    	// The default here is 1, unlike the field initialiser's 0, so a fresh install starts with
    	// the "card2" style from getCardStyleName.
    	card = sPreference.getInt("options_card", 1);
    	cardSpotNo = sPreference.getInt("options_cardSpotNo", 0);
        cardSize = sPreference.getInt("options_card_size", 0);
    		
        backImagePath = sPreference.getString("options_back_image_path", null);
        backImagePathL = sPreference.getString("options_back_image_path_l", null);
        cardbackImagePath = sPreference.getString("options_cardback_image_path", null);

    	currentGameId = sPreference.getString("options_current_game_id", currentGameId);
        currentGameWinningDeals = sPreference.getBoolean("options_current_game_winning_deals", currentGameWinningDeals);
    	// Both volumes default to 50 when unsaved, overriding the field initialisers' 0.
    	volumeBgm = sPreference.getInt("options_volumeBGM", 50);
    	volumeSe = sPreference.getInt("options_volumeSE", 50);
        // Written by setSound as "true" or "false" text, which new Boolean reads back.
        soundEnabled = new Boolean(sPreference.getString("options_sound", "true"));
        winningDealsPercentage = sPreference.getInt("options_percentage_winning_deals", 75);
        touchMode = 2;
       
        adType = Integer.valueOf(sPreference.getString("options_ad_type", "1"));

    	toolbarColorNo = Integer.valueOf(sPreference.getString("options_toolbar_color_no", "0"));
        infobarColorNo = Integer.valueOf(sPreference.getString("options_infobar_color_no", "0"));
        toolbarLayout = sPreference.getInt("options_toolbarLayout",0);
    	
    	cardLayoutPortrait = sPreference.getInt("options_cardLayoutPortrait",0);
    	cardLayoutLandscape = sPreference.getInt("options_cardLayoutLandscape",0);
        try {
            // The same type guard as for infoMode: a stored value of another type falls back to 0.
            marginMode = sPreference.getInt("options_marginMode", 0);
    	} catch (Exception e) {
            marginMode = 0;
    	}
        autoRegistRanking = sPreference.getBoolean("options_autoRegistRanking", false);
    	
        // On devices where MyHelpers reports the toolbar cannot be hidden, a saved request to hide
        // it is ignored.
        if (!MyHelpers.canHideToolbar()) {
            noToolbar = false;
        }

    	// A missing "first" key means first launch. It is saved at once, so showWelcome and
    	// showTutorial are only set true on that run; otherwise they keep their default of false.
    	boolean firstTime = sPreference.getString("first", null) == null;
    	if (firstTime) {
    		MyHelpers.saveString("first", Boolean.FALSE.toString());
    		showWelcome = true;
    		showTutorial = true;
    	}

    	String version = MyHelpers.getAppVersion();
    	String oldVersion = sPreference.getString("app_version", null); 
    	// The saved version is replaced whenever it is absent or differs from the running app's
    	// version; nothing else in this constructor reads it.
    	if (oldVersion == null || !oldVersion.equals(version)) {
    		MyHelpers.saveString("app_version", version);
    	}

        boolean firstTimePrefSaved = false;
        // "options_touch_mode" is only written by the commit block below, so this branch runs
        // until that block has run once. The defaults inside are applied only when the "first" key
        // was also missing. Otherwise, such as when "first" exists but the touch-mode key does
        // not, the current values are only persisted.
        if (sPreference.getString("options_touch_mode", null) == null) {
            //画面初回表示時の設定値を設定する
        	if (firstTime) {
        		touchMode = 2;
        		autoRegistRanking = true;
                // 画面幅 3.75 インチ以上ではミニツールバーを使わない
                if (MyHelpers.getScreenInches() >= 3.75f) {
                    miniToolbar = false;
                }
                
                adType = 1;
                autoAlignmentCard = true; 

    		}
        	firstTimePrefSaved = true;
        }

        // Passes the same preferences object after this class's own fields are loaded.
        UIBaseView.loadOptions(sPreference);

    	// The restored flag is cleared first, so this reset runs once per restore. Out-of-range
    	// design indexes are reset; for example, card 3 becomes 0 and cardBack 5 becomes 0.
    	if (MyBackupAgent.restored) {
    		MyBackupAgent.restored = false;
    		boolean needToSavePref = false;
    		if (card >= 2) {
    			card = 0;	// 元のサイズに無い場合は初期化する
    			needToSavePref = true;
    		}
    		if (cardBack >= 4) {
    			cardBack = 0;	// 元のサイズに無い場合は初期化する
    			needToSavePref = true;
    		}
			if (presetBackImage >= 4) {
                presetBackImage = 0;  // 元のサイズに無い場合は初期化する
                presetBackImageL = 0;
    			needToSavePref = true;
    		}
			
			// Any custom image path counts as a change even though the setters below already save
			// null. The final batch then writes null again for all three keys.
			if (cardbackImagePath != null || backImagePath != null || backImagePathL != null) {
				needToSavePref = true;
			}
			
			setCardbackImagePath(null);
			setBackImagePathL(null);
			setBackImagePath((String)null);
			
			// When this call reports it reset the design, presetBackImageL is read again so the
			// field matches what that call left in preferences.
			if (OptionsDesignActivity.resetRestoredDesign(sPreference)) {
				presetBackImageL = sPreference.getInt("options_preset_backimage_l", 0);
				needToSavePref = true;
			}
			
    		if (needToSavePref) {
    			firstTimePrefSaved = true;
    		}
    	}

    	// Writes the values that may have been changed above in one editor and saves them with a
    	// synchronous commit, so the touch-mode key exists before the next construction.
    	if (firstTimePrefSaved) {
    		SharedPreferences pref = sPreference; 
    		if (null == pref) {
    			pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
    		}
    		SharedPreferences.Editor e = pref.edit();
    		e.putString("options_touch_mode", String.valueOf(touchMode));
    		e.putString("options_mini_toolbar", String.valueOf(miniToolbar));
    		e.putString("options_ad_type", String.valueOf(adType));
    		e.putBoolean("options_autoRegistRanking", autoRegistRanking);
    		e.putString("options_auto_alignment_card", String.valueOf(autoAlignmentCard));
    		
    		e.putInt("options_card", card);
    		e.putInt("options_card_back", cardBack);
    		e.putInt("options_preset_backimage", presetBackImage);
    		e.putInt("options_preset_backimage_l", presetBackImageL);
    		
    		e.putString("options_cardback_image_path", cardbackImagePath);
    		e.putString("options_back_image_path", backImagePath);
    		e.putString("options_back_image_path_l", backImagePathL);
    		
    		e.commit();
    	}
    }

    public final boolean isOptionSet(String str) {
    	Boolean ret = optionFlags.get(str);
    	// A key that was never put gives null, which is reported as false.
    	return ret == null ? false : ret.booleanValue();
    }
        
    public static boolean isListedGame(String gameId) {
    	boolean bRet = false;
    	// A linear search of LIST_SPECIAL_GAME_ID, which is a separate and longer list than
    	// LIST_GAME_ID, so a game can be listed here without having a position in the game list.
    	for (String game : LIST_SPECIAL_GAME_ID) {
    		if (game.equals(gameId)) {
    			bRet = true;
    			break;
    		}
		}
    	return bRet;
    }

    public static String getVideoUrl(String gameId) {
        // The map is rebuilt on every call; an id with no entry returns null, so callers must
        // handle a missing video.
        HashMap<String, String> gameVideos = new HashMap<String, String>();
        gameVideos.put("0",  "http://www.youtube.com/watch?v=BBlcxosboWM");
        gameVideos.put("2",  "http://www.youtube.com/watch?v=-mFwhVfZ1aI");
        gameVideos.put("5",  "http://www.youtube.com/watch?v=nVpZfNWB-1Q");
        gameVideos.put("10",  "http://www.youtube.com/watch?v=gN-uiNPWktc");
        gameVideos.put("12",  "http://www.youtube.com/watch?v=1HksqX49pvA");
        gameVideos.put("15",  "http://www.youtube.com/watch?v=9VcsC56a3gM");
        gameVideos.put("17",  "http://www.youtube.com/watch?v=n6FcxvvzJ2M");
        gameVideos.put("18",  "http://www.youtube.com/watch?v=supk7u0XMGY");
        gameVideos.put("27",  "http://www.youtube.com/watch?v=shOrbdjTAbg");
        gameVideos.put("61",  "http://www.youtube.com/watch?v=zWBnr_Dgvr0");
        gameVideos.put("19",  "http://www.youtube.com/watch?v=oo-SYOgcmUI");
        gameVideos.put("23",  "http://www.youtube.com/watch?v=HRiIiOuMKWo");
        gameVideos.put("25",  "http://www.youtube.com/watch?v=fdRRhuV0Ze0");
        gameVideos.put("26",  "http://www.youtube.com/watch?v=NFy270O9Ix0");
        gameVideos.put("32",  "http://www.youtube.com/watch?v=pm3dQAQGhoc");
        gameVideos.put("33",  "http://www.youtube.com/watch?v=DIV0N8UXuds");
        gameVideos.put("34",  "http://www.youtube.com/watch?v=8ynvg96IYII");
        gameVideos.put("30",  "http://www.youtube.com/watch?v=Ak2Wfdl-tck");
        gameVideos.put("31",  "http://www.youtube.com/watch?v=Rciqc1H_ugg");
        gameVideos.put("42",  "http://www.youtube.com/watch?v=2R2NL1MpyN0");
        gameVideos.put("37",  "http://www.youtube.com/watch?v=FHni40Sn6Aw");
        gameVideos.put("38",  "http://www.youtube.com/watch?v=dAxcIkv_8zI");
        gameVideos.put("49",  "http://www.youtube.com/watch?v=G1xcF3GB3Pg");
        gameVideos.put("50",  "http://www.youtube.com/watch?v=GA6ow6kXoSY");
        gameVideos.put("52",  "http://www.youtube.com/watch?v=BKFoMbAPpug");
        gameVideos.put("54",  "http://www.youtube.com/watch?v=33ryEUZOMfs");
        gameVideos.put("51",  "http://www.youtube.com/watch?v=idUXV2BHeoQ");
        gameVideos.put("63",  "http://www.youtube.com/watch?v=EJBMp4wpzgE");
        gameVideos.put("35",  "http://www.youtube.com/watch?v=2t3w2x6AC0s");
        gameVideos.put("46",  "http://www.youtube.com/watch?v=ScJMIQRHcYM");
        gameVideos.put("55",  "http://www.youtube.com/watch?v=pi-VCFWdV_c");
        gameVideos.put("43",  "http://www.youtube.com/watch?v=Se2pPYEnqiQ");
        gameVideos.put("44",  "http://www.youtube.com/watch?v=d4TevzEzAjw");
        gameVideos.put("56",  "http://www.youtube.com/watch?v=z0CR8Z1H1C0");
        gameVideos.put("57",  "http://www.youtube.com/watch?v=LfA-Jmwqx6Y");
        gameVideos.put("58",  "http://www.youtube.com/watch?v=FvVdpWsrNNY");
        gameVideos.put("62",  "http://www.youtube.com/watch?v=BXZrZh4ozZQ");
        gameVideos.put("59",  "http://www.youtube.com/watch?v=6Rhac72n1s0");
        gameVideos.put("45",  "http://www.youtube.com/watch?v=2XRfXAY6Q6o");
        
        return gameVideos.get(gameId) ;
    }
    
    public final String getCardStyleName(){
    	String str;
    	
    	// Maps card 1 to 5 onto "card2" to "card6"; 0 and any other value, negatives included,
    	// give "card1".
    	switch (card) {
    	case 1:
    		str = "card2";
    		break;
    	case 2:
    		str = "card3";
    		break;
    	case 3:
    		str = "card4";
    		break;
    	case 4:
    		str = "card5";
    		break;
    	case 5:
    		str = "card6";
    		break;
    	default:
    		str = "card1";
    		break;
    	}
    	return str;
    }
    
    public static String getCommonCardName(){
    	return "card_common";
    }
    
    public final String getTableauSpaceImage(){
    	String retVal="";
    	// For example, cardSpotNo 0 gives "s1crd_space_tableau.png", 2 gives
    	// "s3crd_space_tableau.png", and 3 gives the transparent image.
    	if(cardSpotNo==3){
    		retVal="card_transparent.png";
    	}else{
    		retVal=String.format("s%dcrd_space_tableau.png",cardSpotNo+1);
    	}
    	return retVal;
    }

    public final String getSpaceImage(int index, int size){
    	String strCardName = String.format("spot spot=%d,type=%d,no=%d",cardSpotNo,size,index) ;

    	String strImgName;

    	// The prefix depends on cardSpotNo, and some indexes return early. With cardSpotNo 1,
    	// index 0 gives the tableau image and index 5 gives "s2_crd_space_3_5.png". With
    	// cardSpotNo 2, indexes 1 to 13 give the home image, -1 gives
    	// "s1_crd_space_redeal_ok.png", and any other index gives the tableau image. With
    	// cardSpotNo 0 there is no prefix, so index 5 gives "crd_space_3_5.png".
    	switch(cardSpotNo){
    	case 1:
    		if (index == 0) {
    			return getTableauSpaceImage();
    		}
    		strImgName = String.format("s%d_", cardSpotNo + 1);
    		break;
    		
    	case 2:
    		if ((index > 0) && (index <= 13)) {
    			return "s3crd_space_home.png";
    		}
    		if ((index != -1) && (index != -2)) {
    			return getTableauSpaceImage();
    		}
    		strImgName = "s1_";
    		break;
    		
    	case 3: //表を見せていないパターン
    		return "card_transparent.png";
    		
    	default:
    		strImgName = "";
    		break;
    	}

    	String str;
    	// Index -2 and -1 choose the redeal images; any other index is written into the file name
    	// as is.
    	switch (index) {
    	case -2:
    		str = String.format("%scrd_space_redeal_ng.png", strImgName);
    		break;
    	case -1:
    		str = String.format("%scrd_space_redeal_ok.png", strImgName);
    		break;
    	default:
    		str = String.format("%scrd_space_3_%d.png", strImgName, index);
    		break;
    	}
    	return str;
    }


    public static String[] getGameIds() {
    	return LIST_GAME_ID;
    }
    


    /** 
     * ゲーム一覧
     */
    public static ArrayList<MyListItem> getGameList() {
    	String [] gameIds = getGameIds();
    	ArrayList<MyListItem> gameList = new ArrayList<MyListItem>();
    	// Builds one item per LIST_GAME_ID entry in the same order, so a list position equals the
    	// index used by getGameId and startGame.
    	for (int i = 0; i < gameIds.length; i++) {
    		MyListItem gameInfo = new MyListItem();
    		gameInfo.put("game_id", gameIds[i]);
    		gameList.add(gameInfo);
    	}
    	fillGameItems(gameList);
    	return gameList;
    }
    
    /**
     * ゲーム名を返す
     */
    public static String getGameName(String gameId){
    	String[] ids = LIST_GAME_ID;
    	String gameName = null;
    	// Returns null for any id that is not in LIST_GAME_ID, even though getGameItem would fall
    	// back to the "999" entry.
    	for(int i =0; i< ids.length; i++){
    		if(ids[i].equals(gameId)){
    			gameName = GameOptions.getGameItem(gameId).get("game_name");
    			break;
    		}
    	}
    	return gameName;
    }
    
    /**
     * ゲームIDからリスト内の位置を返す
     */
    public static int getGameNo(String gameId) {
        // An id that is not found also returns 0, the "999" entry, so callers cannot tell a
        // missing id from the first game.
        int nRet = 0;
        String[] ids = LIST_GAME_ID;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(gameId)) {
                nRet = i;
                break;
            }
        }
        return nRet;
    }
    
    public static String getGameId(int index) {
    	// Throws ArrayIndexOutOfBoundsException for an index outside 0 to 19, the range of
    	// LIST_GAME_ID.
    	return LIST_GAME_ID[index];
    }

    public static MyListItem getGameItem(String gameId) {
    	// An unknown id builds the item for "999", because getGameNo returns 0 when it finds no
    	// match.
    	return buildGameItem(getGameNo(gameId));
    }

    public static MyListItem buildGameItem(int index) {
    	MyListItem gameInfo = new MyListItem();
    	gameInfo.put("game_id", LIST_GAME_ID[index]);
    	ArrayList<MyListItem> items = new ArrayList<MyListItem>();
    	items.add(gameInfo);
    	// Fills the name, link and detail as for the list, including the 999 names.
    	fillGameItems(items);
    	return gameInfo;
    }
    
    public static void startGame(int index) {
    	// Always starts with winningDeals false; the winnable flag is only set through
    	// setCurrentGame directly.
    	setCurrentGame(LIST_GAME_ID[index], false);
    }

    public static boolean rollWinningDeal() {
    	boolean doWin = false;
    	int percentage = getInstance().winningDealsPercentage;
    	// nextInt(100) gives 0 to 99, so with 75 the values 0 to 74 win: 75 chances in 100. A
    	// percentage of 0 never wins, and 100 or more always wins.
    	int degree = (new Random()).nextInt(100);
    	if (degree < percentage) doWin = true;
    	return doWin;
    }

    public static void setCurrentGame(String gameId, boolean winningDeals) {
        SharedPreferences.Editor edit;
    	// The singleton is updated before saving, so readers of currentGameId see the new game at
    	// once.
    	getInstance().currentGameId = gameId;
    	getInstance().currentGameWinningDeals = winningDeals;
        edit = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).edit();
        edit.putString("options_current_game_id", getInstance().currentGameId);
        edit.putBoolean("options_current_game_winning_deals", getInstance().currentGameWinningDeals);
        // UIBaseView adds its settings to the same editor, so they are saved in the same commit as
        // the game id.
        UIBaseView.saveOptions(edit);
        edit.commit();
    }
    
    public static void setSelectedGameId(String gameId) {
        SharedPreferences.Editor edit;
    	edit = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).edit();
        edit.putString("options_selected_game_id", gameId);
        edit.commit();
    }
    
    public static String getSelectedGameId() {
        // Returns null until setSelectedGameId has saved a value; this key is separate from the
        // current game.
        return PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).getString("options_selected_game_id", null);
    }
    
    public static boolean isInCategoryList(String gameID){
    	boolean listed = false;
    	
    	String gameId = gameID;
    	
    	// CATEGORY_LIST_GAME_ID holds the LIST_GAME_ID entries without "999", so "999" is never in
    	// the category list.
    	for(int i=0;i<CATEGORY_LIST_GAME_ID.length;i++){
    		if(CATEGORY_LIST_GAME_ID[i].equals(gameId)){
    			listed = true;
    			break;
    		}
    	}

    	return listed;
    }

    /**
     * Prime Feature Enable/Disable
     * @return
     */
    public static boolean isFeatureDisabled() {
    	return false;
    }

    public static String getGameFirstField(String gameId) {
    	return getGameField(gameId, 0);
    }

    public static String getGameField(String gameId, int field) {
		String retval = null;
    	// Only field 0 of "999" has a value; any other field of "999" gives null.
    	if (gameId.equals("999")) {
        	if (field == 0) retval = "212";
    	} else {
    		// Any other id must be a number, or Integer.valueOf throws NumberFormatException. The
    		// id indexes the game_names_3 array, and the chosen entry is split on commas; for an
    		// entry "a,b,c", field 1 gives "b" and field 3 gives null.
    		int index = Integer.valueOf(gameId);
    		String[] fields = MyHelpers.getContext().getResources().getStringArray(R.array.game_names_3);
        	if (fields.length > index) {
	        	fields = fields[index].split(",");
	        	if (fields.length > field) retval = fields[field];
	    	}
    	}
    	return retval;
    }
    
    /**
     * 指定ゲームの、2番目のフィールドを取得
     * @param gameId
     * @return
     */
    public static String getGameSecondField(String gameId) {
    	// Reads the same game_names_3 data as getGameField(gameId, 1), but with no special case
    	// for "999".
    	int index = Integer.valueOf(gameId);
		String[] fields = MyHelpers.getContext().getResources().getStringArray(R.array.game_names_3);
    	if (fields.length > index) {
        	fields = fields[index].split(",");
        	if (fields.length > 1) {
        		return fields[1];
        	} else {
        		return null;
        	}
    	}
    	return null;
    }

    private static void fillGameItems(ArrayList<MyListItem> gameList) {
    	Context cx = MyHelpers.getContext();
    	String[] Names = cx.getResources().getStringArray(R.array.game_names);
    	String[] details = cx.getResources().getStringArray(R.array.game_details);
    	String[] links = cx.getResources().getStringArray(R.array.youtube_links);
    	for (MyListItem item : gameList) {
    		// The id is used as an index into the parallel name, link and detail arrays. Ids at or
    		// past the name array's length are read from games_names_for_999 at id minus 999, so
    		// "999" takes entry 0, and link and detail are set to empty strings.
    		int i = Integer.valueOf(item.get("game_id"));
    		int maxIndex = Names.length;
    		if (i >= maxIndex) {
    			String[] games999Names = cx.getResources().getStringArray(R.array.games_names_for_999);
    			item.put("game_name", games999Names[i - Integer.valueOf("999").intValue()]);
    			item.put("game_link", "");
    			item.put("game_detail", "");
    		} else {
    			item.put("game_name", Names[i]);
    			item.put("game_link", links[i]);
    			// A detail already in the item is kept; only a missing one is filled from the
    			// resources.
    			if (item.get("game_detail") == null) {
	    			item.put("game_detail", details[i]);
    			}
    		}
    	}
    }

	public boolean soundEnabled;

	public final void setVolumeSe(int volumeSe) {
        this.volumeSe = volumeSe;
        MyHelpers.saveInt("options_volumeSE", volumeSe);
	}


    public final void setSound(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        // With sound on, the device volume keys control the music stream; with sound off, the
        // system picks the stream.
        MyHelpers.activity.setVolumeControlStream(soundEnabled ? AudioManager.STREAM_MUSIC : AudioManager.USE_DEFAULT_STREAM_TYPE);
        MyHelpers.saveString("options_sound", new Boolean(this.soundEnabled).toString());
    }
    
	public final void setSmallGapTableauClosed(boolean smallGapTableauClosed) {
        this.smallGapTableauClosed = smallGapTableauClosed;
        // Saved as text because the constructor reads this key with getString and parses it with
        // new Boolean.
        MyHelpers.saveString("options_smallGapTableauClosed", new Boolean(this.smallGapTableauClosed).toString());
    }

	public final void setCardLayoutPortrait(int cardLayoutPortrait) {
        this.cardLayoutPortrait = cardLayoutPortrait;
        MyHelpers.saveInt("options_cardLayoutPortrait", this.cardLayoutPortrait);
    }

    public final void setCardLayoutLandscape(int cardLayoutLandscape) {
        this.cardLayoutLandscape = cardLayoutLandscape;
        MyHelpers.saveInt("options_cardLayoutLandscape", this.cardLayoutLandscape);
    }

	public final void setPresetBackImage(int presetBackImage) {
		this.presetBackImage = presetBackImage;
		MyHelpers.saveInt("options_preset_backimage", presetBackImage);
	}
	
	public final void setPresetBackImageL(int presetBackImageL) {
        this.presetBackImageL = presetBackImageL;
        MyHelpers.saveInt("options_preset_backimage_l", presetBackImageL);
    }

	
    public final void setBackImagePath(String backImage) {
        this.backImagePath = backImage;
        // A null path is saved too. The restore reset in the constructor relies on this to clear
        // the custom images.
        MyHelpers.saveString("options_back_image_path", backImage);
    }
    
    public final void setBackImagePathL(String backImageL) {
        this.backImagePathL = backImageL;
        MyHelpers.saveString("options_back_image_path_l", backImageL);
    }



	public final void setCardbackImagePath(String path) {
		cardbackImagePath = path;
		// Called with null during a backup restore to drop the custom card-back image.
		MyHelpers.saveString("options_cardback_image_path", cardbackImagePath);
	}
}
