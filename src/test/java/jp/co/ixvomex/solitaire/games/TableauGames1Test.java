package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/** Tableau games, each dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class TableauGames1Test extends GameScreen {

	/** Ends the screen open before; auto alignment is off before the screen is created. */
	@Override
	public void open(String id, String deal) {
		GameOptions.getInstance().currentGameId = id;
		GameOptions.getInstance().autoAlignmentCard = false;
		if (controller != null)
			close();
		open(id, deal, new Intent(), null);
	}

	/** Ends the screen and drops the game it saved, so the next screen deals afresh. */
	@After
	public void close() {
		controller.pause().stop().destroy();
		settle(500);
		MyHelpers.getContext().deleteFile("playingInfo");
	}

	@Test
	public void exitPairsCardsSummingToEleven() {
		// column tops: 0 four of spades, 1 seven of hearts, 2 five of clubs, 3 five of diamonds
		open("114", deck(1, new int[] { 4, 0, 4 }, new int[] { 9, 1, 7 }, new int[] { 14, 2, 5 }, new int[] { 19, 3, 5 }));
		Exit g = (Exit) game;
		assertEquals(11, g.columns.size());
		assertEquals(6, g.columns.get(0).size());
		assertEquals(3, g.columns.get(10).size());
		assertEquals(52, count(0, true));
		TCard four = card(0, 4), seven = card(1, 7), five = card(2, 5);
		float x = five.getX(), y = five.getY();
		drag(five, card(3, 5));
		assertEquals(0, five.getPileType());
		assertEquals(x, five.getX(), 0.5);
		assertEquals(y, five.getY(), 0.5);
		drag(four, seven);
		assertEquals(1, four.getPileType());
		assertEquals(1, seven.getPileType());
		undo();
		assertEquals(0, four.getPileType());
		assertEquals(four, g.columns.get(0).get(5));
		assertTrue(hint());
	}

	@Test
	public void exitKeepsTheShadowOfAnEmptyColumn() {
		// column 10 holds the four of spades over the five of clubs
		open("114", deck(1, new int[] { 51, 0, 4 }, new int[] { 4, 1, 7 }, new int[] { 50, 2, 5 }, new int[] { 9, 3, 6 }, new int[] { 14, 0, 11 }));
		Exit g = (Exit) game;
		drag(card(0, 4), card(1, 7));
		drag(card(2, 5), card(3, 6));
		assertEquals(1, g.columns.get(10).size());
		drag(card(0, 11), g.columns.get(10).get(0));
		assertEquals(1, g.columns.get(10).size());
		assertEquals(0, card(0, 11).getPileType());
	}

	@Test
	public void acesUpDealsFourAndDiscardsTheLowerOfASuit() {
		// the first stock tap deals the deck's first four cards: 5 and K of spades, A and 2 of hearts
		open("12", deck(1, new int[] { 0, 0, 5 }, new int[] { 1, 0, 13 }, new int[] { 2, 1, 1 }, new int[] { 3, 1, 2 }));
		AcesUp g = (AcesUp) game;
		assertEquals(4, g.columns.size());
		assertEquals(52, count(2, false));
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(4, count(0, true));
		TCard five = card(0, 5), two = card(1, 2);
		tap(card(0, 13));
		assertEquals(0, card(0, 13).getPileType());
		tap(five);
		assertEquals(1, five.getPileType());
		undo();
		assertEquals(0, five.getPileType());
		assertTrue(hint());
		assertFalse(g.isGameOver);
		tap(two);
		assertEquals(1, two.getPileType());
	}
	@Test
	public void blackHoleTakesCardsOneRankAwayFromTheHole() {
		// the ace of spades starts in the hole; column tops: 0 two of hearts, 1 five of clubs
		open("103", deck(1, new int[] { 0, 0, 1 }, new int[] { 35, 1, 2 }, new int[] { 36, 2, 5 }));
		BlackHole g = (BlackHole) game;
		assertEquals(17, g.columns.size());
		assertEquals(4, g.columns.get(16).size());
		assertEquals(2, g.foundations.get(0).size());
		assertEquals(51, count(0, true));
		TCard two = card(1, 2), five = card(2, 5);
		tap(five);
		assertEquals(0, five.getPileType());
		tap(two);
		assertEquals(1, two.getPileType());
		undo();
		assertEquals(0, two.getPileType());
		assertTrue(hint());
		clearColumnsBut(g, two);
		tap(two);
		settle(3000);
		assertTrue(g.isGameOver);
	}

	@Test
	public void cruelBuildsDownInSuitAndPlaysToTheAces() {
		// aces at the end go to the foundations; column tops: 0 two of spades, 1 five of hearts,
		// 2 nine of clubs, 3 seven of diamonds, 4 eight of diamonds
		open("73", deck(1, new int[] { 48, 0, 1 }, new int[] { 49, 1, 1 }, new int[] { 50, 2, 1 }, new int[] { 51, 3, 1 },
				new int[] { 3, 0, 2 }, new int[] { 7, 1, 5 }, new int[] { 11, 2, 9 }, new int[] { 15, 3, 7 }, new int[] { 19, 3, 8 }));
		Cruel g = (Cruel) game;
		assertEquals(12, g.columns.size());
		assertEquals(5, g.columns.get(11).size());
		assertEquals(52, count(0, true) + count(1, true));
		TCard five = card(1, 5), seven = card(3, 7), two = card(0, 2);
		drag(five, card(2, 9));
		assertEquals(1, five.getPileIndex());
		drag(seven, card(3, 8));
		assertEquals(4, seven.getPileIndex());
		undo();
		assertEquals(3, seven.getPileIndex());
		assertTrue(hint());
		tap(two);
		assertEquals(1, two.getPileType());
		// the stock gathers the 47 column cards and deals them again four to a column
		tap(g.stock);
		assertEquals(5, g.columns.get(0).size());
		assertEquals(4, g.columns.get(11).size());
	}

	@Test
	public void clockSendsEachCardToTheHourOfItsRank() {
		// the face-up top of the centre column is the five of spades
		open("92", deck(1, new int[] { 51, 0, 5 }));
		Clock g = (Clock) game;
		assertEquals(13, g.columns.size());
		assertEquals(5, g.columns.get(0).size());
		assertEquals(1, count(0, true));
		TCard five = card(0, 5);
		drag(five, g.foundations.get(3).get(0));
		assertEquals(0, five.getPileType());
		tap(five);
		assertEquals(1, five.getPileType());
		assertEquals(5, five.getPileIndex());
		assertTrue(g.columns.get(5).get(4).isFaceUp());
		undo();
		assertEquals(0, five.getPileType());
		assertTrue(hint());
		clearColumnsBut(g, five);
		tap(five);
		settle(3000);
		assertTrue(g.isGameOver);
	}

	@Test
	public void demosPlayToTheEnd() {
		for (String id : new String[] { "92", "12", "97", "114" }) {
			open(id, null, new Intent().putExtra("autoPlay", true), null);
			assertTrue(game.isDemo);
			settle(120000);
			// Aces Up leaves its four aces
			int left = id.equals("12") ? 4 : 0;
			assertEquals(left, count(0, true) + count(0, false));
			for (int suit = 0; left > 0 && suit < 4; suit++)
				assertEquals(0, card(suit, 1).getPileType());
			// every other card reached its foundation face up
			assertEquals(0, count(1, false));
			assertEquals(52 - left, count(1, true));
			assertTrue(game.isGameOver);
		}
	}

	@Test
	public void fivePilesRemovesPairsOfThirteen() {
		// the first five cards of the stock are dealt: six of spades, seven of hearts, five of
		// clubs, five of diamonds, king of clubs
		open("97", deck(1, new int[] { 0, 0, 6 }, new int[] { 1, 1, 7 }, new int[] { 2, 2, 5 }, new int[] { 3, 3, 5 }, new int[] { 4, 2, 13 }));
		FivePiles g = (FivePiles) game;
		assertEquals(7, g.columns.size());
		assertEquals(5, count(0, true));
		assertEquals(47, count(2, false));
		TCard six = card(0, 6), seven = card(1, 7), five = card(2, 5), king = card(2, 13);
		drag(five, card(3, 5));
		assertEquals(0, five.getPileType());
		tap(king);
		assertEquals(1, king.getPileType());
		drag(six, seven);
		assertEquals(1, six.getPileType());
		assertEquals(1, seven.getPileType());
		undo();
		assertEquals(0, six.getPileType());
		assertTrue(hint());
	}
	@Test
	public void fivePilesKeepsTheMarkOfAnEmptyColumn() {
		open("97", deck(1, new int[] { 0, 0, 6 }, new int[] { 1, 1, 7 }, new int[] { 4, 2, 13 }));
		FivePiles g = (FivePiles) game;
		drag(card(0, 6), card(1, 7));
		drag(card(2, 13), g.columns.get(0).get(0));
		assertEquals(1, g.columns.get(0).size());
		assertEquals(0, card(2, 13).getPileType());
	}

	@Test
	public void eagleWingBuildsDownInSuitAndRefillsFromTheReserve() {
		// base five of spades; column tops: 0 six of spades, 1 nine of hearts, 2 ten of hearts,
		// 3 three of clubs, 4 seven of diamonds; the reserve top is the king of clubs
		open("106", deck(1, new int[] { 8, 0, 5 }, new int[] { 0, 0, 6 }, new int[] { 1, 1, 9 }, new int[] { 2, 1, 10 },
				new int[] { 3, 2, 3 }, new int[] { 4, 3, 7 }, new int[] { 21, 2, 13 }));
		EagleWing g = (EagleWing) game;
		assertEquals(8, g.columns.size());
		assertEquals(13, g.reserve.size());
		assertEquals(13, count(4, true));
		assertEquals(30, count(2, false));
		assertEquals(8, count(0, true));
		TCard nine = card(1, 9), three = card(2, 3);
		drag(three, card(3, 7));
		assertEquals(3, three.getPileIndex());
		drag(nine, card(1, 10));
		assertEquals(2, nine.getPileIndex());
		undo();
		assertEquals(1, nine.getPileIndex());
		assertTrue(hint());
		tap(card(0, 6));
		assertEquals(1, card(0, 6).getPileType());
		assertEquals(0, card(2, 13).getPileType());
	}
	@Test
	public void canfieldBuildsDownInAlternateColoursAndRefillsFromTheReserve() {
		// base five of spades; column tops: 0 six of spades, 1 nine of hearts, 2 ten of clubs,
		// 3 three of clubs; the reserve top is the king of diamonds
		open("32", deck(1, new int[] { 4, 0, 5 }, new int[] { 0, 0, 6 }, new int[] { 1, 1, 9 }, new int[] { 2, 2, 10 },
				new int[] { 3, 2, 3 }, new int[] { 17, 3, 13 }));
		Canfield g = (Canfield) game;
		assertEquals(4, g.columns.size());
		assertEquals(13, count(4, true));
		assertEquals(34, count(2, false));
		TCard nine = card(1, 9), three = card(2, 3), six = card(0, 6);
		drag(three, nine);
		assertEquals(3, three.getPileIndex());
		drag(nine, card(2, 10));
		assertEquals(2, nine.getPileIndex());
		undo();
		assertEquals(1, nine.getPileIndex());
		assertTrue(hint());
		tap(six);
		assertEquals(1, six.getPileType());
		assertEquals(0, card(3, 13).getPileType());
		// one undo takes back the move and the refill it caused
		undo();
		assertEquals(0, six.getPileType());
		assertEquals(4, card(3, 13).getPileType());
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(1, count(3, true));
		// two decks: eight columns and foundations, drawing three
		open("64", deck(2));
		assertEquals(8, game.getClass() == Canfield.class ? ((Canfield) game).columns.size() : 0);
		assertEquals(8, ((Canfield) game).foundations.size());
		assertEquals(82, count(2, false));
	}
	@Test
	public void acesAndKingsBuildsFromAcesUpAndKingsDown() {
		// column tops: 0 ace of spades, 1 king of hearts, 2 five of clubs, 3 six of diamonds
		open("121", deck(2, new int[] { 0, 0, 1 }, new int[] { 1, 1, 13 }, new int[] { 2, 2, 5 }, new int[] { 3, 3, 6 }));
		AcesAndKings g = (AcesAndKings) game;
		assertEquals(4, g.columns.size());
		assertEquals(8, g.foundations.size());
		assertEquals(26, count(4, true));
		assertEquals(74, count(2, false));
		TCard ace = card(0, 1), king = card(1, 13), five = card(2, 5);
		drag(five, card(3, 6));
		assertEquals(2, five.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertEquals(0, ace.getPileIndex());
		assertEquals(2, g.columns.get(0).size());
		tap(king);
		assertEquals(4, king.getPileIndex());
		undo();
		assertEquals(0, king.getPileType());
		assertTrue(hint());
	}
}
