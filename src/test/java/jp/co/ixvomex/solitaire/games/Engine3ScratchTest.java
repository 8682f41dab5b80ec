package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/** scratch (engine3), to be deleted */
@RunWith(RobolectricTestRunner.class)
public class Engine3ScratchTest extends KlondikeFamily2Test {
	String names(ArrayList<TCard> l) {
		StringBuilder sb = new StringBuilder();
		for (TCard c : l) sb.append(c.suit).append(':').append(c.rank).append(c.isFaceUp() ? "u " : "d ");
		return sb.toString();
	}

	@Test
	public void runUndo() {
		// col1 top 8S (idx 2), col2 top 7H (idx 5), col4 top 9H (idx 14)
		open("0", deck(1, new int[] { 2, 0, 8 }, new int[] { 5, 1, 7 }, new int[] { 14, 1, 9 }, new int[] {13, 3, 10}));
		TableauBase g = (TableauBase) game;
		drag(card(1, 7), card(0, 8));
		String before = names(g.columns.get(1));
		System.out.println("before " + before);
		drag(card(0, 8), 10, card(1, 9));
		System.out.println("moved " + names(g.columns.get(1)) + " / " + names(g.columns.get(4)));
		undo();
		System.out.println("after " + names(g.columns.get(1)));
	}

	@Test
	public void draw3Undo() {
		open("1", deck(1));
		TableauBase g = (TableauBase) game;
		String before = names(g.wasteStack);
		tap(stockTop());
		System.out.println("drawn " + names(g.foundationStack));
		undo();
		System.out.println("stock before " + before);
		System.out.println("stock after  " + names(g.wasteStack));
	}
}
