package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/** Klondike-family games, each dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class KlondikeFamily2Test extends GameScreen {

	@Test
	public void klondikeScoresFiveOnlyForACardTurnedFaceUp() {
		// column tops: 0 eight of diamonds, 1 seven of spades, 2 six of hearts, 3 seven of clubs, 4 nine of clubs
		open("0", deck(1, new int[] { 0, 3, 8 }, new int[] { 2, 0, 7 }, new int[] { 5, 1, 6 }, new int[] { 9, 2, 7 },
				new int[] { 14, 2, 9 }));
		int score = game.score;
		drag(card(1, 6), card(0, 7));
		assertEquals(score + 5, game.score);
		// the seven of spades is face up already, and an emptied column turns nothing
		drag(card(1, 6), card(2, 7));
		drag(card(3, 8), card(2, 9));
		assertEquals(4, card(3, 8).getPileIndex());
		assertEquals(score + 5, game.score);
	}

	@Test
	public void harpDealsNineColumnsOfTwoDecksAndBuildsDownInAlternateColours() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades, 3 ace of clubs, 4 two of clubs
		open("96", deck(2, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 0, 6 }, new int[] { 9, 2, 1 },
				new int[] { 14, 2, 2 }));
		Harp g = (Harp) game;
		assertEquals(9, g.columns.size());
		assertEquals(9, count(0, true));
		assertEquals(36, count(0, false));
		assertEquals(59, count(2, false));
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		undo();
		assertEquals(0, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		tap(stockTop());
		assertEquals(58, count(2, false));
		clearBut(g, two);
		tap(two);
		assertTrue(won());
	}

	@Test
	public void simpleSimonDealsAllFaceUpAndBuildsDownRegardlessOfSuit() {
		// column tops: 0 five of spades, 1 six of hearts, 3 seven of clubs
		open("48", deck(1, new int[] { 49, 0, 5 }, new int[] { 50, 1, 6 }, new int[] { 48, 2, 7 }));
		SimpleSimon g = (SimpleSimon) game;
		assertEquals(10, g.columns.size());
		assertEquals(9, g.columns.get(0).size());
		assertEquals(2, g.columns.get(9).size());
		assertEquals(52, count(0, true));
		TCard five = card(0, 5), six = card(1, 6);
		drag(five, card(2, 7));
		assertEquals(0, five.getPileIndex());
		drag(five, six);
		assertEquals(1, five.getPileIndex());
		undo();
		assertEquals(0, five.getPileIndex());
		assertTrue(hint());
		clearBut(g);
		assertTrue(won());
	}

	@Test
	public void simpleSimonDragsOnlyARunOfOneSuit() {
		// column tops: 0 five of spades, 1 six of hearts, 3 seven of clubs
		open("48", deck(1, new int[] { 49, 0, 5 }, new int[] { 50, 1, 6 }, new int[] { 48, 2, 7 }));
		TCard five = card(0, 5), six = card(1, 6);
		drag(five, six);
		// the six of hearts under the five of spades is no run of one suit: it is not picked up
		drag(six, 10, card(2, 7), 30);
		assertEquals(1, six.getPileIndex());
		assertEquals(1, five.getPileIndex());
	}

	@Test
	public void interchangeAlternatesFacesAndBuildsDownInSuit() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades, 3 ace of clubs, 4 two of clubs
		open("79", deck(2, new int[] { 6, 0, 5 }, new int[] { 13, 1, 6 }, new int[] { 20, 0, 6 }, new int[] { 27, 2, 1 },
				new int[] { 34, 2, 2 }));
		Interchange g = (Interchange) game;
		assertEquals(28, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(55, count(2, false));
		assertEquals(0, g.drawCounter);
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 1));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 2));
		assertEquals(2, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		tap(stockTop());
		assertEquals(54, count(2, false));
		undo();
		assertEquals(55, count(2, false));
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "80" may go through the stock without end
		open("80", deck(2));
		assertEquals(-1, game.drawCounter);
	}

	@Test
	public void stepsFillsAnEmptyColumnWithAnyCard() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades, 3 ace of clubs, 4 two of clubs
		open("98", deck(2, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 0, 6 }, new int[] { 9, 2, 1 },
				new int[] { 14, 2, 2 }));
		Steps g = (Steps) game;
		assertEquals(7, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(76, count(2, false));
		TCard five = top(g, 0), six = top(g, 2), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		drag(six, g.columns.get(0).get(0));
		assertEquals(0, six.getPileIndex());
		undo();
		assertEquals(2, six.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
	}

	@Test
	public void thievesOfEgyptDealsAPyramidAndTakesOnlyKingsToEmptyColumns() {
		// column tops: 0 five of spades, 9 six of hearts, 8 six of spades, 7 ace of clubs, 6 two of clubs
		open("52", deck(2, new int[] { 0, 0, 5 }, new int[] { 18, 1, 6 }, new int[] { 33, 0, 6 }, new int[] { 44, 2, 1 },
				new int[] { 51, 2, 2 }));
		ThievesOfEgypt g = (ThievesOfEgypt) game;
		assertEquals(10, g.columns.size());
		assertEquals(11, g.columns.get(5).size());
		assertEquals(55, count(0, true));
		assertEquals(49, count(2, false));
		TCard five = top(g, 0), ace = top(g, 7), two = top(g, 6);
		drag(five, top(g, 8));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 9));
		assertEquals(9, five.getPileIndex());
		drag(two, g.columns.get(0).get(0));
		assertEquals(6, two.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		tap(stockTop());
		assertEquals(48, count(2, false));
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "54" turns up only the top card of each column
		open("54", deck(2));
		assertEquals(10, count(0, true));
		assertEquals(45, count(0, false));
	}

	@Test
	public void scorpionMovesACardWithAllOnItAndDealsTheLastThreeToColumns() {
		// column tops: 0 five of spades, 1 six of hearts over the four of spades, 2 six of spades
		open("37", deck(1, new int[] { 6, 0, 5 }, new int[] { 13, 1, 6 }, new int[] { 12, 0, 4 }, new int[] { 20, 0, 6 }));
		Scorpion g = (Scorpion) game;
		assertEquals(41, count(0, true));
		assertEquals(8, count(0, false));
		assertEquals(3, count(2, false));
		TCard five = top(g, 0), six = top(g, 1), four = card(0, 4);
		drag(five, six);
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 2));
		assertEquals(2, five.getPileIndex());
		// the four of spades shows a strip above the six of hearts on it
		drag(four, 10, five, 30);
		assertEquals(2, four.getPileIndex());
		assertEquals(2, six.getPileIndex());
		assertEquals(six, top(g, 2));
		undo();
		assertEquals(1, four.getPileIndex());
		assertEquals(1, six.getPileIndex());
		tap(stockTop());
		assertEquals(0, count(2, false));
		assertEquals(8, g.columns.get(0).size());
		assertTrue(hint());
		clearBut(g);
		assertTrue(won());
		// "38" deals two decks to ten columns, the last four cards face up
		open("38", deck(2));
		assertEquals(84, count(0, true));
		assertEquals(20, count(0, false));
	}

	@Test
	public void redAndBlackDealsOneCardAColumnAndBuildsFoundationsBySuit() {
		// columns: 0 five of spades, 1 six of hearts, 2 six of spades, 3 ace of clubs, 4 two of clubs
		open("51", deck(2, new int[] { 0, 0, 5 }, new int[] { 1, 1, 6 }, new int[] { 2, 0, 6 }, new int[] { 3, 2, 1 },
				new int[] { 4, 2, 2 }));
		RedAndBlack g = (RedAndBlack) game;
		assertEquals(8, count(0, true));
		assertEquals(96, count(2, false));
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		tap(stockTop());
		assertEquals(95, count(2, false));
		undo();
		assertEquals(96, count(2, false));
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "63" starts with the eight aces up and builds them in alternate colours
		open("63", deck(2, new int[] { 0, 1, 2 }));
		TCard twoOfHearts = top((TableauBase) game, 0);
		assertEquals(2, ((TableauBase) game).foundations.get(7).size());
		tap(twoOfHearts);
		assertEquals(1, twoOfHearts.getPileType());
		assertTrue(((TableauBase) game).foundations.get(twoOfHearts.getPileIndex()).get(1).suit % 2 == 0);
	}

	@Test
	public void redAndBlackDemoPlaysToTheEnd() {
		open("63", null, new Intent().putExtra("autoPlay", true), false);
		settle(240000);
		assertEquals(104, count(1, true));
		assertTrue(game.isGameOver);
	}

	@Test
	public void raglanPlaysTheReserveToColumnsAndFoundations() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades; reserve: ace and two of clubs
		open("65", deck(1, new int[] { 0, 0, 5 }, new int[] { 9, 1, 6 }, new int[] { 17, 0, 6 }, new int[] { 45, 2, 1 },
				new int[] { 46, 2, 2 }));
		Raglan g = (Raglan) game;
		assertEquals(45, count(0, true));
		assertEquals(7, count(4, true));
		assertEquals(10, g.columns.get(8).size());
		TCard five = top(g, 0), ace = card(2, 1), two = card(2, 2);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		undo();
		assertEquals(4, ace.getPileType());
		tap(ace);
		assertTrue(hint());
		clearBut(g, two);
		g.reserve.retainAll(java.util.Arrays.asList(two));
		tap(two);
		assertTrue(won());
		// "53" starts with four aces up, deals nine columns down to three and keeps six in reserve
		open("53", deck(1));
		assertEquals(6, ((Raglan) game).reserve.size());
		assertEquals(4, count(1, true));
		assertEquals(8, ((Raglan) game).columns.get(0).size());
	}

	@Test
	public void indianDealsEachVariantAndRedealsFromItsStockCard() {
		// per id: decks, columns, face-up and face-down column cards, stock
		String[] ids = { "39", "35", "36", "45", "66", "72", "99" };
		int[][] deals = { { 1, 18, 52, 0, 0 }, { 2, 10, 20, 10, 74 }, { 2, 12, 36, 0, 68 }, { 1, 18, 52, 0, 0 },
				{ 2, 10, 40, 0, 64 }, { 1, 18, 52, 0, 0 }, { 1, 12, 48, 0, 0 } };
		for (int i = 0; i < ids.length; i++) {
			open(ids[i], deck(deals[i][0]));
			assertEquals(ids[i], deals[i][1], ((Indian) game).columns.size());
			assertEquals(ids[i], deals[i][2], count(0, true));
			assertEquals(ids[i], deals[i][3], count(0, false));
			assertEquals(ids[i], deals[i][4], count(2, false));
		}
		// "99" puts the kings up and builds its foundations down
		assertEquals(4, count(1, true));
		// "36" builds down in suit: column tops 0 five of spades, 1 six of hearts, 2 six of spades,
		// 3 ace of clubs, 4 two of clubs
		open("36", deck(2, new int[] { 2, 0, 5 }, new int[] { 5, 1, 6 }, new int[] { 8, 0, 6 }, new int[] { 11, 2, 1 },
				new int[] { 14, 2, 2 }));
		Indian g = (Indian) game;
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 1));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 2));
		assertEquals(2, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		undo();
		assertEquals(0, ace.getPileType());
		assertTrue(hint());
		tap(ace);
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "72" gathers the columns and deals them again from its stock card, twice
		open("72", deck(1));
		g = (Indian) game;
		assertEquals(2, g.drawCounter);
		tap(g.stockCard);
		assertEquals(1, g.drawCounter);
		assertEquals(52, count(0, true));
	}

	@Test
	public void spideretteRefusesToDealOverAnEmptyColumnAndLiftsAFullSuit() {
		// column tops: 0 five of spades, 1 six of hearts, 2 seven of clubs; the ace of spades deep in column 6
		open("40", deck(1, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 2, 7 }, new int[] { 27, 0, 1 }));
		Spiderette g = (Spiderette) game;
		assertEquals(7, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(24, count(2, false));
		TCard five = top(g, 0), ace = card(0, 1);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		tap(stockTop());
		assertEquals(24, count(2, false));
		undo();
		assertEquals(0, five.getPileIndex());
		tap(stockTop());
		assertEquals(17, count(2, false));
		assertTrue(hint());
		// king to two of spades in column 0, the ace joins them and the suit goes up
		clearBut(g, ace);
		for (int r = 13; r >= 2; r--) {
			TCard c = card(0, r);
			g.columns.get(0).add(c);
			c.setPile(0, 0);
			c.setPosition(g.getCardPosition(0, 13 - r));
			c.flip();
		}
		g.relayoutColumns();
		drag(ace, card(0, 2));
		assertEquals(14, g.foundations.get(0).size());
		assertTrue(won());
	}

	@Test
	public void osmosisBuildsEachFoundationOnlyWithRanksOfTheOneBefore() {
		// the foundations start at five; column tops: nine of spades, five of hearts, nine of
		// hearts, seven of hearts
		open("111", deck(1, new int[] { 0, 0, 5 }, new int[] { 4, 0, 9 }, new int[] { 8, 1, 5 }, new int[] { 12, 1, 9 },
				new int[] { 16, 1, 7 }));
		Osmosis g = (Osmosis) game;
		assertEquals(4, count(0, true));
		assertEquals(12, count(0, false));
		assertEquals(35, count(2, false));
		TCard nineS = card(0, 9), fiveH = card(1, 5), nineH = card(1, 9), sevenH = card(1, 7);
		tap(nineS);
		assertEquals(0, nineS.getPileIndex());
		assertEquals(1, nineS.getPileType());
		tap(fiveH);
		assertEquals(1, fiveH.getPileIndex());
		tap(nineH);
		assertEquals(1, nineH.getPileType());
		tap(sevenH);
		assertEquals(0, sevenH.getPileType());
		undo();
		assertEquals(0, nineH.getPileType());
		assertTrue(hint());
		clearBut(g);
		assertTrue(won());
	}

	@Test
	public void ladyJaneDrawsThreeAndIdsDifferInColumnsAndDraws() {
		// column tops: 0 five of spades, 1 six of hearts, 2 seven of clubs, 3 ace of clubs, 4 two of clubs
		open("74", deck(2, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 2, 7 }, new int[] { 9, 2, 1 },
				new int[] { 14, 2, 2 }));
		LadyJane g = (LadyJane) game;
		assertEquals(55, count(0, true));
		assertEquals(49, count(2, false));
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		tap(stockTop());
		assertEquals(46, count(2, false));
		undo();
		assertEquals(49, count(2, false));
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		open("75", deck(2));
		assertEquals(9, ((LadyJane) game).columns.size());
		assertEquals(59, count(2, false));
		open("86", deck(2));
		assertEquals(40, count(0, true));
		tap(stockTop());
		assertEquals(63, count(2, false));
	}

	@Test
	public void spiderWebParksAnyCardInTheReserve() {
		// column tops: 0 five of spades, 1 six of hearts, 2 seven of clubs
		open("123", deck(1, new int[] { 3, 0, 5 }, new int[] { 7, 1, 6 }, new int[] { 11, 2, 7 }));
		SpiderWeb g = (SpiderWeb) game;
		assertEquals(24, count(0, true));
		assertEquals(28, count(2, false));
		assertEquals(5, g.columns.get(0).size());
		TCard five = top(g, 0), seven = top(g, 2);
		drag(five, seven);
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		drag(seven, g.reserve.get(0));
		assertEquals(4, seven.getPileType());
		undo();
		assertEquals(0, seven.getPileType());
		tap(stockTop());
		assertEquals(21, count(2, false));
		assertTrue(hint());
		clearBut(g);
		assertTrue(won());
	}
}
