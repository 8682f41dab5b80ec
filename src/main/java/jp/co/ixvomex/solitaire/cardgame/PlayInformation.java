/*
 * Keeps per-game statistics as one comma-separated string per game in the default preferences.
 * Each change reads the stored item (or a zeroed one), updates it, and writes it back at once with
 * commit. The static synchronized methods lock the class, so two of them can't interleave one
 * read-modify-write. getRank, toDisplayCount and playInfoKey are pure helpers that touch no
 * storage.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * ゲームごとのプレイ記録（統計）。既定の SharedPreferences に "playinfo.<gameId>" の名前で保存する。
 */
public class PlayInformation {

	private static final String KEY_PREFIX = "playinfo.";

	/** 1ゲーム分の記録 */
	public static class PlayInfoItem {
		public String gameId;
		/** クリア回数の累計（ランクの元。統計のリセットでは消えない） */
		public int playCount;
		/** 終了したゲーム数（勝ち＋負け） */
		public int gameCount;
		public int winCount;
		public int drawCount;
		public int maxWinStreak;
		public int maxLoseStreak;
		/** 今の連勝数（正）または連敗数（負） */
		public int streak;
		/** クリアしたゲームの時間と手数の合計 */
		public long totalSeconds;
		public long totalMoves;
		/** プレイ時間の合計 */
		public long playSeconds;
		public int highScore;
		public int lowScore;
		/** クリアした最少手数（0=未クリア） */
		public int bestMoves;

		public PlayInfoItem(String gameId) {
			this.gameId = gameId;
		}

		/**
		 * Field order here must match the indexes decode reads: 13 values, playCount first and
		 * bestMoves last.
		 */
		String encode() {
			return playCount + "," + gameCount + "," + winCount + "," + drawCount + "," + maxWinStreak + ","
					+ maxLoseStreak + "," + streak + "," + totalSeconds + "," + totalMoves + "," + playSeconds + ","
					+ highScore + "," + lowScore + "," + bestMoves;
		}

		/**
		 * A string with fewer than 13 fields gives an all-zero item rather than an error. A field
		 * that isn't a number makes parseInt or parseLong throw NumberFormatException.
		 */
		static PlayInfoItem decode(String gameId, String s) {
			PlayInfoItem item = new PlayInfoItem(gameId);
			String[] v = s.split(",");
			if (v.length < 13) {
				return item;
			}
			item.playCount = Integer.parseInt(v[0]);
			item.gameCount = Integer.parseInt(v[1]);
			item.winCount = Integer.parseInt(v[2]);
			item.drawCount = Integer.parseInt(v[3]);
			item.maxWinStreak = Integer.parseInt(v[4]);
			item.maxLoseStreak = Integer.parseInt(v[5]);
			item.streak = Integer.parseInt(v[6]);
			item.totalSeconds = Long.parseLong(v[7]);
			item.totalMoves = Long.parseLong(v[8]);
			item.playSeconds = Long.parseLong(v[9]);
			item.highScore = Integer.parseInt(v[10]);
			item.lowScore = Integer.parseInt(v[11]);
			item.bestMoves = Integer.parseInt(v[12]);
			return item;
		}
	}

	/** 記録が無ければ null */
	public static PlayInfoItem getPlayInfo(String gameId) {
		// Returns null only when no key exists; a short or empty stored string still decodes, as
		// zeros.
		String s = MyHelpers.getPreferences().getString(KEY_PREFIX + gameId, null);
		return s == null ? null : PlayInfoItem.decode(gameId, s);
	}

	private static PlayInfoItem getOrCreate(String gameId) {
		PlayInfoItem item = getPlayInfo(gameId);
		return item != null ? item : new PlayInfoItem(gameId);
	}

	private static void save(PlayInfoItem item) {
		// commit writes synchronously on the calling thread, so the next getPlayInfo sees the new
		// value.
		MyHelpers.getPreferences().edit().putString(KEY_PREFIX + item.gameId, item.encode()).commit();
	}

	/** 全ゲームの記録 */
	public static HashMap<String, PlayInfoItem> loadPlayInfo() {
		HashMap<String, PlayInfoItem> map = new HashMap<String, PlayInfoItem>();
		// Only keys with the playinfo. prefix and a String value count; hiscore. keys from
		// playInfoKey and all other preferences are skipped.
		for (Map.Entry<String, ?> e : MyHelpers.getPreferences().getAll().entrySet()) {
			if (e.getKey().startsWith(KEY_PREFIX) && e.getValue() instanceof String) {
				String gameId = e.getKey().substring(KEY_PREFIX.length());
				map.put(gameId, PlayInfoItem.decode(gameId, (String) e.getValue()));
			}
		}
		return map;
	}

	/**
	 * 終わったゲーム（クリア、手詰まり、途中でやめた）を記録して、全ゲームの記録を返す
	 */
	public static synchronized HashMap<String, PlayInfoItem> record(String gameId, int seconds, int score, boolean cleared, int moves) {
		// Every call counts one finished game and adds its time, won or not; only a clear adds to
		// time and move totals, so averages over winCount use cleared games alone.
		PlayInfoItem item = getOrCreate(gameId);
		item.gameCount++;
		item.playSeconds += seconds;
		if (cleared) {
			item.playCount++;
			item.winCount++;
			item.totalSeconds += seconds;
			item.totalMoves += moves;
			// Streak sign flips on a change of result: after three losses (streak -3) a win gives
			// 1; after wins 2 a loss gives -1. maxLoseStreak stores the positive length.
			item.streak = item.streak > 0 ? item.streak + 1 : 1;
			item.maxWinStreak = Math.max(item.maxWinStreak, item.streak);
			item.highScore = Math.max(item.highScore, score);
			// bestMoves 0 means no clear yet, so the first clear always sets it; after that only a
			// lower count replaces it.
			if (item.bestMoves == 0 || moves < item.bestMoves) {
				item.bestMoves = moves;
			}
		} else {
			item.streak = item.streak < 0 ? item.streak - 1 : -1;
			item.maxLoseStreak = Math.max(item.maxLoseStreak, -item.streak);
		}
		save(item);
		return loadPlayInfo();
	}

	/** 中断していたゲームを再開した時に、それまでの時間を加える */
	public static synchronized void addPlayTime(String gameId, int seconds) {
		// Adds time only; gameCount and streak stay as they were.
		PlayInfoItem item = getOrCreate(gameId);
		item.playSeconds += seconds;
		save(item);
	}

	/** 統計をリセットする（クリア回数の累計は残す） */
	public static synchronized void resetPlayInfo(String gameId) {
		// A fresh item zeroes every statistic; only playCount is copied from the stored one, so
		// the rank keeps its value.
		PlayInfoItem item = new PlayInfoItem(gameId);
		item.playCount = getOrCreate(gameId).playCount;
		save(item);
	}

	/** ベガス方式などの最高点と最低点を記録する */
	public static synchronized void saveScores(String gameId, int highest, int lowest) {
		PlayInfoItem item = getOrCreate(gameId);
		// Each bound only widens: highScore takes the larger and lowScore the smaller of stored
		// and new values.
		item.highScore = Math.max(item.highScore, highest);
		item.lowScore = Math.min(item.lowScore, lowest);
		save(item);
	}

	/** クリア回数からランクを求める。ランク n に必要なクリア回数は n(n-1)/2 */
	public static int getRank(int playCount) {
		if (playCount <= 0) {
			return 1;
		}
		// Solves n(n-1)/2 <= playCount for the largest n. With 3 clears, sqrt(25)=5 gives
		// (1+5)/2=3; with 2 clears, sqrt(17)≈4.12 gives 2.56, cut to rank 2.
		return (int) ((1 + Math.sqrt(1 + 8.0 * playCount)) / 2);
	}

	/** 勝った回数を片付けたカードの枚数（1ゲーム52枚）で表す */
	public static int toDisplayCount(int winCount) {
		return winCount * 52;
	}

	/** ハイスコア（mode 0=時間, 1=得点）の slot 番目（0〜9）を保存するキー */
	public static String playInfoKey(String gameId, int slot, int mode) {
		// gameId g, mode 1, slot 0 gives hiscore.g.1.0.
		return "hiscore." + gameId + "." + mode + "." + slot;
	}
}
