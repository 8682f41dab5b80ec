package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/** Klondike-family games, each dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class KlondikeFamily1Test extends GameScreen {

	@Test
	public void amazonDealsFourAtATimeAndBuildsEachFoundationFromItsColumn() {
		// rounds of four from the stock: aces, then 7 to Q, column i always gets suit i
		int[][] order = new int[28][];
		int[] ranks = { 1, 7, 8, 9, 10, 11, 12 };
		for (int r = 0; r < 7; r++)
			for (int s = 0; s < 4; s++)
				order[r * 4 + s] = new int[] { r * 4 + s, s, ranks[r] };
		open("23", deck(1, order));
		Amazon g = (Amazon) game;
		assertEquals(28, count(2, false));
		assertEquals(1, g.columns.get(0).size());
		tap(stockTop());
		assertEquals(4, count(0, true));
		TCard ace = card(1, 1);
		drag(ace, card(0, 1));
		assertEquals(0, ace.getPileType());
		for (int s = 0; s < 4; s++)
			tap(card(s, 1));
		assertEquals(1, card(3, 1).getPileType());
		tap(stockTop());
		assertTrue(hint());
		for (int r = 1; r < 7; r++) {
			if (r > 1)
				tap(stockTop());
			for (int s = 3; s >= 0; s--)
				tap(card(s, ranks[r]));
		}
		assertEquals(28, count(1, true));
		assertTrue(won());
		// "24" ignores suits: the seven of hearts in column 0 goes onto the ace of spades
		for (int s = 0; s < 4; s++)
			order[4 + s] = new int[] { 4 + s, (s + 1) % 4, 7 };
		open("24", deck(1, order));
		tap(stockTop());
		for (int s = 0; s < 4; s++)
			tap(card(s, 1));
		tap(stockTop());
		TCard seven = card(1, 7);
		tap(seven);
		assertEquals(1, seven.getPileType());
		assertEquals(0, seven.getPileIndex());
	}


	@Test
	public void australianPatienceBuildsDownInSuitWithFourUpCardsAColumn() {
		// column tops: 0 five of spades, 1 six of spades, 2 six of hearts, 3 ace of clubs, 4 two of clubs
		open("81", deck(1, new int[] { 3, 0, 5 }, new int[] { 7, 0, 6 }, new int[] { 11, 1, 6 }, new int[] { 15, 2, 1 },
				new int[] { 19, 2, 2 }));
		AustralianPatience g = (AustralianPatience) game;
		assertEquals(7, g.columns.size());
		assertEquals(28, count(0, true));
		assertEquals(24, count(2, false));
		TCard five = card(0, 5), ace = card(2, 1), two = card(2, 2);
		drag(five, card(1, 6));
		assertEquals(0, five.getPileIndex());
		drag(five, card(0, 6));
		assertEquals(1, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "108" puts the aces up first and deals six columns
		open("108", deck(1));
		assertEquals(6, ((AustralianPatience) game).columns.size());
		assertEquals(2, ((AustralianPatience) game).foundations.get(3).size());
		assertEquals(24, count(0, true));
	}

	@Test
	public void australianPatience108DragsNoCardWithAnotherOnIt() {
		// the aces go up first; column 0: six of spades under nine of diamonds; column 1 tops
		// with seven of hearts
		open("108", deck(1, new int[] { 48, 0, 1 }, new int[] { 49, 1, 1 }, new int[] { 50, 2, 1 }, new int[] { 51, 3, 1 },
				new int[] { 2, 0, 6 }, new int[] { 3, 3, 9 }, new int[] { 7, 1, 7 }));
		TCard six = card(0, 6), nine = card(3, 9);
		assertEquals(0, six.getPileIndex());
		drag(six, 10, card(1, 7), TCard.cardHeight() / 2f + 20);
		assertEquals(0, six.getPileIndex());
		assertEquals(0, nine.getPileIndex());
	}

	@Test
	public void australianPatienceDemoPlaysToTheEnd() {
		open("124", null, new Intent().putExtra("autoPlay", true), false);
		settle(120000);
		assertEquals(52, count(1, true));
		assertTrue(game.isGameOver);
	}

	@Test
	public void bakersDozenDealsThirteenColumnsAndBuildsDownRegardlessOfSuit() {
		// column tops: 0 five of spades, 1 six of hearts, 2 ace of clubs, 3 two of clubs
		open("46", deck(1, new int[] { 3, 0, 5 }, new int[] { 7, 1, 6 }, new int[] { 11, 2, 1 }, new int[] { 15, 2, 2 }));
		BakersDozen g = (BakersDozen) game;
		assertEquals(13, g.columns.size());
		assertEquals(52, count(0, true));
		TCard five = card(0, 5), ace = card(2, 1), two = card(2, 2);
		drag(five, card(1, 6));
		assertEquals(1, five.getPileIndex());
		drag(two, five);
		assertEquals(3, two.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "85" puts the aces up first and deals six to each of eight columns
		open("85", deck(1));
		assertEquals(8, ((BakersDozen) game).columns.size());
		assertEquals(7, ((BakersDozen) game).columns.get(7).size());
		assertEquals(2, ((BakersDozen) game).foundations.get(0).size());
	}

	@Test
	public void batsfordParksKingsInTheReserveAndUndoBringsThemBack() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades, 3 king of clubs,
		// 4 ace of diamonds, 5 two of diamonds
		open("55", deck(2, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 0, 6 }, new int[] { 9, 2, 13 },
				new int[] { 14, 3, 1 }, new int[] { 20, 3, 2 }));
		Batsford g = (Batsford) game;
		assertEquals(10, g.columns.size());
		assertEquals(10, count(0, true));
		assertEquals(45, count(0, false));
		assertEquals(49, count(2, false));
		TCard five = top(g, 0), king = top(g, 3), ace = top(g, 4), two = top(g, 5);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		drag(king, g.reserve.get(0));
		assertEquals(4, king.getPileType());
		assertTrue(top(g, 3).isFaceUp());
		undo();
		assertEquals(0, king.getPileType());
		assertEquals(king, top(g, 3));
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
	}

	@Test
	public void blockadeRefillsEmptiedColumnsFromTheStock() {
		// columns: 0 five of spades, 1 six of spades, 2 six of hearts, 3 ace of clubs, 4 two of clubs
		open("107", deck(2, new int[] { 0, 0, 5 }, new int[] { 1, 0, 6 }, new int[] { 2, 1, 6 }, new int[] { 3, 2, 1 },
				new int[] { 4, 2, 2 }));
		Blockade g = (Blockade) game;
		assertEquals(12, count(0, true));
		assertEquals(92, count(2, false));
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		assertEquals(2, g.columns.get(0).size());
		assertEquals(91, count(2, false));
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertEquals(2, g.columns.get(3).size());
		tap(stockTop());
		assertEquals(78, count(2, false));
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
	}

	@Test
	public void calculationBuildsEachFoundationByItsOwnStep() {
		// the foundations start A, 2, 3, 4 of spades; the stock turns up 2 of hearts, 9 of
		// diamonds, 6, 4 and 8 of hearts
		open("14", deck(1, new int[] { 4, 1, 2 }, new int[] { 5, 3, 9 }, new int[] { 6, 1, 6 }, new int[] { 7, 1, 4 },
				new int[] { 8, 1, 8 }));
		Calculation g = (Calculation) game;
		assertEquals(4, g.columns.size());
		assertEquals(2, g.foundations.get(3).size());
		assertEquals(48, count(2, false));
		tap(stockTop());
		TCard two = card(1, 2), nine = card(3, 9);
		assertEquals(3, two.getPileType());
		tap(stockTop());
		assertEquals(3, two.getPileType());
		assertEquals(47, count(2, false));
		tap(two);
		assertEquals(0, two.getPileIndex());
		assertEquals(1, two.getPileType());
		tap(stockTop());
		drag(nine, g.foundations.get(0).get(2));
		assertEquals(3, nine.getPileType());
		drag(nine, g.columns.get(0).get(0));
		assertEquals(0, nine.getPileType());
		assertTrue(hint());
		for (int i = 0; i < 2; i++) {
			tap(stockTop());
			tap(g.foundationStack.get(0));
		}
		assertEquals(3, g.foundations.get(2).size());
		tap(stockTop());
		TCard eight = card(1, 8);
		clearBut(g, eight);
		tap(eight);
		assertEquals(3, eight.getPileIndex());
		assertTrue(won());
	}

	@Test
	public void canisterDealsAllFaceUpAndBuildsDownRegardlessOfSuit() {
		// column tops: 0 five of spades, 1 six of hearts, 2 ace of clubs, 3 two of clubs, 4 nine of diamonds
		open("115", deck(1, new int[] { 48, 0, 5 }, new int[] { 49, 1, 6 }, new int[] { 50, 2, 1 }, new int[] { 51, 2, 2 },
				new int[] { 44, 3, 9 }));
		Canister g = (Canister) game;
		assertEquals(8, g.columns.size());
		assertEquals(8, g.columns.get(0).size());
		assertEquals(7, g.columns.get(7).size());
		assertEquals(52, count(0, true));
		TCard five = card(0, 5), nine = card(3, 9), ace = card(2, 1), two = card(2, 2);
		drag(five, card(1, 6));
		assertEquals(1, five.getPileIndex());
		drag(nine, five);
		assertEquals(4, nine.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
	}

	@Test
	public void carltonBuildsDownInAlternateColoursAndDealsARowFromTheStock() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades, 3 ace of clubs, 4 two of clubs
		open("47", deck(2, new int[] { 0, 0, 5 }, new int[] { 2, 1, 6 }, new int[] { 5, 0, 6 }, new int[] { 9, 2, 1 },
				new int[] { 14, 2, 2 }));
		Carlton g = (Carlton) game;
		assertEquals(36, count(0, true));
		assertEquals(68, count(2, false));
		TCard five = top(g, 0), ace = top(g, 3), two = top(g, 4);
		drag(five, top(g, 2));
		assertEquals(0, five.getPileIndex());
		drag(five, top(g, 1));
		assertEquals(1, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		tap(stockTop());
		assertEquals(60, count(2, false));
		assertEquals(2, g.columns.get(0).size());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
	}

	@Test
	public void carpetFillsSpacesFromTheWasteAndPlaysToTheFoundations() {
		// carpet: 0 ace of spades, 1 two of spades, 2 five of hearts, 3 nine of diamonds
		open("105", deck(1, new int[] { 0, 0, 1 }, new int[] { 1, 0, 2 }, new int[] { 2, 1, 5 }, new int[] { 3, 3, 9 }));
		Carpet g = (Carpet) game;
		assertEquals(20, count(0, true));
		assertEquals(32, count(2, false));
		TCard ace = card(0, 1), two = card(0, 2), five = card(1, 5);
		drag(five, card(3, 9));
		assertEquals(2, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		tap(stockTop());
		TCard drawn = g.foundationStack.get(0);
		drag(drawn, g.columns.get(0).get(0));
		assertEquals(0, drawn.getPileType());
		assertEquals(0, drawn.getPileIndex());
		assertTrue(hint());
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "110" puts the aces up first
		open("110", deck(1));
		assertEquals(2, ((Carpet) game).foundations.get(0).size());
		assertEquals(28, count(2, false));
	}

	@Test
	public void eashHavenBuildsDownInOtherSuitsAndDealsARowFromTheStock() {
		// column tops: 0 five of spades, 1 six of spades, 2 six of hearts, 3 ace of clubs, 4 two of clubs
		open("93", deck(1, new int[] { 2, 0, 5 }, new int[] { 5, 0, 6 }, new int[] { 8, 1, 6 }, new int[] { 11, 2, 1 },
				new int[] { 14, 2, 2 }));
		EashHaven g = (EashHaven) game;
		assertEquals(21, count(0, true));
		assertEquals(31, count(2, false));
		TCard five = card(0, 5), ace = card(2, 1), two = card(2, 2);
		drag(five, card(0, 6));
		assertEquals(0, five.getPileIndex());
		drag(five, card(1, 6));
		assertEquals(2, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		tap(stockTop());
		assertEquals(24, count(2, false));
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "101" deals the columns one to seven cards deep
		open("101", deck(1));
		assertEquals(28, count(0, true));
		// "94" lets only a king into an emptied column
		open("94", deck(1, new int[] { 5, 0, 13 }));
		g = (EashHaven) game;
		while (g.columns.get(0).size() > 1)
			g.columns.get(0).remove(1).setPile(1, 0);
		TCard eight = top(g, 2), king = top(g, 1);
		drag(eight, g.columns.get(0).get(0));
		assertEquals(2, eight.getPileIndex());
		drag(king, g.columns.get(0).get(0));
		assertEquals(0, king.getPileIndex());
	}

	@Test
	public void eightOffParksCardsInFreeCellsAndUndoBringsThemBack() {
		// column tops: 0 five of spades, 1 six of hearts, 2 six of spades, 3 ace of clubs, 4 two of clubs
		open("59", deck(1, new int[] { 5, 0, 5 }, new int[] { 11, 1, 6 }, new int[] { 17, 0, 6 }, new int[] { 23, 2, 1 },
				new int[] { 29, 2, 2 }));
		EightOff g = (EightOff) game;
		assertEquals(8, g.columns.size());
		assertEquals(7, g.columns.get(0).size());
		assertEquals(2, g.reserve.get(3).size());
		assertEquals(1, g.reserve.get(4).size());
		TCard five = card(0, 5), ace = card(2, 1), two = card(2, 2);
		drag(five, card(1, 6));
		assertEquals(0, five.getPileIndex());
		drag(five, card(0, 6));
		assertEquals(2, five.getPileIndex());
		drag(five, g.reserve.get(5).get(0));
		assertEquals(4, five.getPileType());
		undo();
		assertEquals(0, five.getPileType());
		assertEquals(five, top(g, 2));
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(hint());
		for (ArrayList<TCard> cell : g.reserve)
			while (cell.size() > 1)
				cell.remove(1).setPile(1, 0);
		clearBut(g, two);
		tap(two);
		assertTrue(won());
		// "83" moves a run of the same suit as one, while free cells allow
		open("83", deck(1, new int[] { 4, 0, 7 }, new int[] { 5, 0, 6 }, new int[] { 11, 0, 8 }, new int[] { 17, 1, 9 }));
		TCard seven = card(0, 7);
		drag(seven, 10, card(1, 9), TCard.cardHeight() / 2f + 20);
		assertEquals(0, seven.getPileIndex());
		drag(seven, 10, card(0, 8), TCard.cardHeight() / 2f + 20);
		assertEquals(1, seven.getPileIndex());
		assertEquals(1, card(0, 6).getPileIndex());
		// "78" starts three foundations with the rank of the deck's first card, seven columns of seven
		open("78", deck(1));
		g = (EightOff) game;
		assertEquals(7, g.columns.size());
		assertEquals(8, g.columns.get(6).size());
		assertEquals(2, g.foundations.get(2).size());
		assertEquals(1, g.foundations.get(3).size());
		assertEquals(1, g.reserve.get(0).size());
	}

	@Test
	public void fifteenPuzzleGathersEachRankInOneColumn() {
		// columns 0 to 10 hold one rank each; 11 holds three queens and a king, 12 three kings and a queen
		int[][] order = new int[52][];
		for (int i = 0; i < 44; i++)
			order[i] = new int[] { i, i % 4, i / 4 + 1 };
		for (int s = 0; s < 3; s++) {
			order[44 + s] = new int[] { 44 + s, s, 12 };
			order[48 + s] = new int[] { 48 + s, s, 13 };
		}
		order[47] = new int[] { 47, 3, 13 };
		order[51] = new int[] { 51, 3, 12 };
		open("60", deck(1, order));
		FifteenPuzzle g = (FifteenPuzzle) game;
		assertEquals(15, g.columns.size());
		assertEquals(5, g.columns.get(12).size());
		assertEquals(1, g.columns.get(13).size());
		assertEquals(52, count(0, true));
		TCard king = card(3, 13), queen = card(3, 12);
		drag(king, top(g, 10));
		assertEquals(11, king.getPileIndex());
		drag(king, g.columns.get(13).get(0));
		assertEquals(13, king.getPileIndex());
		assertTrue(hint());
		drag(queen, top(g, 11));
		assertEquals(11, queen.getPileIndex());
		assertFalse(game.isGameOver);
		drag(king, top(g, 12));
		assertEquals(12, king.getPileIndex());
		assertTrue(won());
	}

	@Test
	public void fifteenRushTakesPairsSummingToFifteen() {
		// column tops: 0 six of spades, 1 nine of hearts, 2 five of clubs, 3 five of diamonds, 4 ten of diamonds
		open("109", deck(1, new int[] { 0, 0, 6 }, new int[] { 2, 1, 9 }, new int[] { 5, 2, 5 }, new int[] { 9, 3, 5 },
				new int[] { 14, 3, 10 }));
		FifteenRush g = (FifteenRush) game;
		assertEquals(7, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(24, count(2, false));
		TCard six = card(0, 6), nine = card(1, 9), five = card(2, 5), ten = card(3, 10);
		drag(five, card(3, 5));
		assertEquals(0, five.getPileType());
		drag(six, nine);
		assertEquals(1, six.getPileType());
		assertEquals(1, nine.getPileType());
		assertEquals(2, g.columns.get(0).size());
		assertEquals(23, count(2, false));
		assertTrue(hint());
		clearBut(g, five, ten);
		drag(five, ten);
		assertEquals(1, ten.getPileType());
		assertTrue(won());
	}
}
