/*
 * Builds the "N" deal string from a card list and posts a finished game to the server; initialize
 * does nothing.
 */
package jp.co.ixvomex.solitaire.manager;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * 遊んだゲーム（配札と手順）を送るためのクラス。
 * 配札は CardGame.parseCardList が読む "N" 形式（先頭に N、1枚につきスートの数字とランクの文字
 * '1'〜'9','A'〜'D' の2文字）で表す。
 */
public class SendGame {

	public static void initialize() {
	}

	public static String encodeCards(ArrayList<TCard> cards) {
		StringBuilder sb = new StringBuilder("N");
		for (TCard card : cards) {
			// Each suit becomes one digit and each rank one character, with ranks 10 to 13 mapped
			// to 'A' to 'D': suit 2 with rank 12 gives "2C".
			sb.append((char) ('0' + card.suit));
			sb.append(card.rank >= 10 ? (char) ('A' + card.rank - 10) : (char) ('0' + card.rank));
		}
		return sb.toString();
	}

	/**
	 * 終わったゲームの配札と手順をサーバへ送る（結果は使わない）。
	 */
	public static void send(String gameId, String cards, String playRecord, int moveCount) {
		// moveCount is sent as decimal text alongside the encoded deal and the play record.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", "YOUR_APP_ID");
		params.put("game_id", gameId);
		params.put("cards", cards);
		params.put("play_data", playRecord);
		params.put("move_count", String.valueOf(moveCount));
		// Both callbacks are empty, so the server's answer and any failure are dropped and nothing
		// is retried.
		new AWapiRequestDownloader(LeaderBoardActivity.getRequestHeaders()).request("solitaire/@send_game/", params, "",
				new AWapiOnRequestResultListener<HashMap<String, String>>() {
					@Override
					public void onResponse(int status, HashMap<String, String> result) {
					}

					@Override
					public void onError(int status, int resultCode) {
					}
				});
	}
}
