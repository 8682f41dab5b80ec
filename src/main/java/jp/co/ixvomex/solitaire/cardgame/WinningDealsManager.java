/*
 * Talks to the game server through AWapiRequestDownloader using the ranking request headers.
 * update stores the day's challenge in the static cache, and ensureChallengeLoaded and isDealReady
 * check that cache against today's date. The number of tries per day is kept in the default
 * preferences as a date and a count. syncWinningDeals copies a game's winning deals into the local
 * database and keeps a set of game IDs in flight, so the same game is not fetched twice at once.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

// 必勝ディールのキャッシュと日替わりゲーム (デイリーチャレンジ) をサーバから取得するクラス
public class WinningDealsManager {

	/** 1日に挑戦できる回数 */
	public static final int DAILY_CHALLENGE_TRIES = 3;

	/** その日のゲーム: gameId, gameData (配札), date (yyyyMMdd)。未取得なら null */
	public static HashMap<String, String> cache;

	/** 取得中のゲームID */
	private static final HashSet<String> syncing = new HashSet<String>();

	static String today() {
		// Locale.US keeps the digits ASCII so the string compares with the date held in cache; the
		// day follows the device's time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/**
	 * その日のゲームをサーバから取得して cache に入れ、終わったら (失敗しても) listener を呼ぶ。
	 */
	public static void update(final Runnable listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("date", today());
		new AWapiRequestDownloader(LeaderBoardActivity.getRequestHeaders()).request("solitaire/@daily_challenge/", params, "GET",
				new AWapiOnRequestResultListener<HashMap<String, String>>() {
					@Override
					public void onResponse(int status, HashMap<String, String> result) {
						// The cache is replaced only when ret is "0" and gameData is present; on
						// any other reply the earlier cache, possibly from another day, stays.
						if ("0".equals(result.get("ret")) && result.get("gameData") != null) {
							cache = result;
						}
						// listener runs after both a response and an error, so callers always get
						// control back.
						listener.run();
					}

					@Override
					public void onError(int status, int resultCode) {
						listener.run();
					}
				});
	}

	/**
	 * 今日のゲームが取得済みならすぐに、そうでなければ取得してから callback を呼ぶ。
	 */
	public static void ensureChallengeLoaded(Runnable callback) {
		// Passing the cache's own date makes isDealReady reduce to checking that the cached game
		// is today's.
		if (cache != null && isDealReady(cache.get("date"))) {
			callback.run();
		} else {
			update(callback);
		}
	}

	/**
	 * date のゲームが取得済みで、今日のものか。
	 */
	public static boolean isDealReady(String date) {
		return cache != null && date != null && date.equals(cache.get("date")) && date.equals(today());
	}

	/**
	 * date のゲームにまだ挑戦できるか。
	 */
	public static boolean canPlayDailyChallenge(String date) {
		return getDailyChallengeCount(date) < DAILY_CHALLENGE_TRIES;
	}

	private static int getDailyChallengeCount(String date) {
		SharedPreferences prefs = MyHelpers.getPreferences();
		// The stored count belongs only to the stored date; a different or null date reads as 0,
		// so a new day starts with no tries used.
		if (date == null || !date.equals(prefs.getString("dailyChallengeDate", null))) {
			return 0;
		}
		return prefs.getInt("dailyChallengeCount", 0);
	}

	/**
	 * date のゲームの挑戦回数を1増やす。
	 */
	public static void incrementDailyChallengeCount(String date) {
		// On a new date the count restarts at 1 and overwrites the previous day's entry; commit
		// writes synchronously.
		int count = getDailyChallengeCount(date) + 1;
		SharedPreferences.Editor editor = MyHelpers.getPreferences().edit();
		editor.putString("dailyChallengeDate", date);
		editor.putInt("dailyChallengeCount", count);
		editor.commit();
	}

	/**
	 * gameId の必勝ディールをサーバから取得してキャッシュ (winning_cache) に追加する。
	 * 同じゲームの取得中は何もしない。
	 */
	public static void syncWinningDeals(final String gameId) {
		synchronized (syncing) {
			// add returns false when the ID is already in flight, so a second call returns without
			// sending a request.
			if (!syncing.add(gameId)) {
				return;
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("game_id", gameId);
		new AWapiRequestDownloader(LeaderBoardActivity.getRequestHeaders()).request("solitaire/@winning_deals/", params, "GET",
				new AWapiOnRequestResultListener<HashMap<String, String>>() {
					@Override
					public void onResponse(int status, HashMap<String, String> result) {
						try {
							if ("0".equals(result.get("ret")) && result.get("gameDatas") != null) {
								JSONArray gds = new JSONArray(result.get("gameDatas"));
								// The class lock keeps two responses from writing the winning
								// cache at the same time; the database is closed even if the
								// insert throws.
								synchronized (WinningDealsManager.class) {
									DatabaseManager dbManager = DatabaseManager.getInstance();
									SQLiteDatabase db = dbManager.getWritableDatabase();
									try {
										dbManager.insertWinningCache(db, gameId, gds);
									} finally {
										db.close();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// endSync runs after both success and a JSON parse error, freeing the ID
						// so a later call can sync again.
						endSync(gameId);
					}

					@Override
					public void onError(int status, int resultCode) {
						endSync(gameId);
					}
				});
	}

	private static void endSync(String gameId) {
		synchronized (syncing) {
			syncing.remove(gameId);
		}
	}

	/**
	 * サーバに記録された必勝ディールの配札と手順 (gameId, cards, playData) を取得する。
	 */
	public static void fetchGameDataById(String gameId, int dealId,
			AWapiOnRequestResultListener<HashMap<String, String>> listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", gameId);
		params.put("id", String.valueOf(dealId));
		new AWapiRequestDownloader(LeaderBoardActivity.getRequestHeaders()).request("solitaire/@game_data/", params, "GET", listener);
	}
}
