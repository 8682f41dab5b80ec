/*
 * A serializable triple that places a card for auto play; the constructor stores the three ints as
 * given, with no range checks.
 */
package jp.co.ixvomex.solitaire.cardgame;

import java.io.Serializable;

// 自動プレイの手の位置: 山の種類 (0 列, 1 組札, 2 山札, 3 捨て札, 4 予備)、山の番号、山の中の位置
public class CardItem implements Serializable {

	public int pileType;
	public int pileIndex;
	public int cardIndex;

	public CardItem(int pileType, int pileIndex, int cardIndex) {
		this.pileType = pileType;
		this.pileIndex = pileIndex;
		this.cardIndex = cardIndex;
	}
}
