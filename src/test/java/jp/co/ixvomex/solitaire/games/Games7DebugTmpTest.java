package jp.co.ixvomex.solitaire.games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.TCard;

@RunWith(RobolectricTestRunner.class)
public class Games7DebugTmpTest extends KlondikeFamily2Test {
	@Test
	public void debug() {
		open("123", deck(1, new int[] { 3, 0, 5 }, new int[] { 7, 1, 6 }, new int[] { 11, 2, 7 }));
		SpiderWeb g = (SpiderWeb) game;
		TCard five = top(g, 0), seven = top(g, 2);
		drag(five, top(g, 1));
		TCard slot = g.reserve.get(0);
		System.out.println("DBG slot " + slot.getX() + "," + slot.getY() + " seven " + seven.getX() + "," + seven.getY() + " timer " + g.isTimerRunning() + " target " + (g.getDropTarget(seven, slot.getX() + 10, slot.getY() + 30) == slot));
		drag(seven, slot);
		System.out.println("DBG seven " + seven.getPileType());

		open("40", deck(1, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 2, 7 }, new int[] { 27, 0, 1 }));
		Spiderette s = (Spiderette) game;
		TCard ace = card(0, 1);
		clearBut(s, ace);
		for (int r = 13; r >= 2; r--) {
			TCard c = card(0, r);
			s.columns.get(0).add(c);
			c.setPile(0, 0);
			c.flip();
		}
		s.relayoutColumns();
		System.out.println("DBG ace " + ace.getPileType() + "/" + ace.getPileIndex() + " " + ace.isFaceUp() + " timer " + s.isTimerRunning() + " two " + card(0,2).getX() + "," + card(0,2).getY() + " ace " + ace.getX() + "," + ace.getY());
		drag(ace, card(0, 2));
		System.out.println("DBG ace after " + ace.getPileType() + "/" + ace.getPileIndex() + " col0 " + s.columns.get(0).size() + " f0 " + s.foundations.get(0).size());
	}
}
