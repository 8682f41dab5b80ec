/*
 * Sends a Fabric Answers custom event named game_start that carries the game id and the
 * winning-deals flag, turned into a string; sendGameStart only forwards to logGameStart.
 */
package jp.co.ixvomex.solitaire.analyze;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * 利用状況の記録（Fabric Answers のカスタムイベント）
 */
public class AAnalyze {

	/** ゲーム開始 */
	public static void logGameStart(String gameId, boolean winningDeals) {
		Answers.getInstance().logCustom(new CustomEvent("game_start").putCustomAttribute("gameId", gameId)
				.putCustomAttribute("winningDeals", String.valueOf(winningDeals)));
	}

	public static void sendGameStart(String gameId, boolean winningDeals) {
		logGameStart(gameId, winningDeals);
	}
}
