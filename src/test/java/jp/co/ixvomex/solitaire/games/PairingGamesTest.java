package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** Pairing games (Monte Carlo, Pyramid, Thirteens, TriPeaks, ...), dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class PairingGamesTest extends GameScreen {

	/** The auto alignment option stays as it is. */
	@Override
	public void open(String id, String deal) {
		open(id, deal, new Intent(), null);
	}

	/** Lets a dragged card go 5 px below the middle of the target. */
	@Override
	public void drag(TCard from, TCard to) {
		drag(from, TCard.cardHeight() / 2f, to, TCard.cardHeight() / 2f + 5);
	}

	@Test
	public void monteCarloPairsNeighboursAndRefillsTheGrid() {
		// grid slots 0, 1 and 3: five of spades, five of hearts, five of clubs
		open("10", deck(1, new int[] { 0, 0, 5 }, new int[] { 1, 1, 5 }, new int[] { 3, 2, 5 }));
		MonteCarlo g = (MonteCarlo) game;
		assertEquals(25, g.tableau.size());
		assertEquals(27, count(2, false));
		TCard five = card(0, 5), neighbour = card(1, 5), apart = card(2, 5);
		float x = five.getX(), y = five.getY();
		drag(five, apart);
		assertEquals(0, five.getPileType());
		assertEquals(x, five.getX(), 0.5);
		assertEquals(y, five.getY(), 0.5);
		drag(five, neighbour);
		assertEquals(1, five.getPileType());
		assertEquals(1, neighbour.getPileType());
		assertEquals(23, g.tableau.size());
		undo();
		assertEquals(0, five.getPileType());
		assertEquals(25, g.tableau.size());
		assertTrue(hint());
		// id 10 closes the gaps and refills the grid when the stock is tapped
		drag(five, neighbour);
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(25, g.tableau.size());
		assertEquals(25, count(2, false));
		// id 11 does it at once after each pair
		open("11", deck(1, new int[] { 0, 0, 5 }, new int[] { 1, 1, 5 }, new int[] { 5, 0, 9 }, new int[] { 10, 1, 9 }));
		g = (MonteCarlo) game;
		drag(card(0, 5), card(1, 5));
		assertEquals(1, card(0, 5).getPileType());
		assertEquals(25, g.tableau.size());
		// the last pair on an empty stock wins
		TCard nine = card(0, 9), other = card(1, 9);
		g.tableau.retainAll(java.util.Arrays.asList(nine, other));
		while (g.wasteStack.size() > 1)
			g.wasteStack.remove(1);
		drag(nine, other);
		settle(3000);
		assertTrue(g.isGameOver);
	}

	@Test
	public void pyramidRemovesPairsOfThirteenAndUncoversTheRowAbove() {
		// bottom row (deck 21..27): six of spades, seven of hearts, eight of clubs, ..., king of diamonds
		String deal = deck(1, new int[] { 21, 0, 6 }, new int[] { 22, 1, 7 }, new int[] { 23, 2, 8 }, new int[] { 27, 3, 13 });
		open("5", deal);
		Pyramid g = (Pyramid) game;
		assertEquals(28, g.shuffleCards.size());
		assertEquals(7, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(24, count(2, false));
		TCard six = card(0, 6), seven = card(1, 7), eight = card(2, 8), above = g.shuffleCards.get(15);
		float x = six.getX(), y = six.getY();
		drag(six, eight);
		assertEquals(0, six.getPileType());
		assertEquals(x, six.getX(), 0.5);
		assertEquals(y, six.getY(), 0.5);
		drag(six, seven);
		assertEquals(1, six.getPileType());
		assertEquals(1, seven.getPileType());
		assertTrue(above.isFaceUp());
		undo();
		assertEquals(0, six.getPileType());
		assertEquals(0, seven.getPileType());
		assertFalse(above.isFaceUp());
		tap(card(3, 13));
		assertEquals(1, card(3, 13).getPileType());
		assertTrue(hint());
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(1, count(3, true));
		// the emptied stock is dealt again from the waste
		while (g.wasteStack.size() > 1)
			tap(g.wasteStack.get(g.wasteStack.size() - 1));
		tap(g.wasteStack.get(0));
		assertEquals(24, count(2, false));
		// the last pair on the board wins
		g.shuffleCards.retainAll(java.util.Arrays.asList(six, seven));
		drag(six, seven);
		settle(3000);
		assertTrue(g.isGameOver);
		assertEquals(1, PlayInformation.getPlayInfo("5").winCount);
		// id 7 pairs to fourteen, id 6 deals the whole pyramid face up
		open("7", deal);
		drag(card(0, 6), card(2, 8));
		assertEquals(1, card(0, 6).getPileType());
		open("6", deal);
		assertEquals(28, count(0, true));
	}

	@Test
	public void aRetryForgetsTheCardsRemovedBefore() {
		open("5", deck(1, new int[] { 21, 0, 6 }, new int[] { 22, 1, 7 }));
		drag(card(0, 6), card(1, 7));
		retry();
		drag(card(0, 6), card(1, 7));
		assertEquals(2, ((Pyramid) game).alignedCards.size());
		open("16", deck(1, new int[] { 0, 0, 6 }, new int[] { 1, 1, 7 }));
		drag(card(0, 6), card(1, 7));
		retry();
		drag(card(0, 6), card(1, 7));
		assertEquals(2, ((Thirteens) game).pairedCards.size());
	}

	/** The toolbar's retry, confirmed. */
	void retry() {
		activity.onClickRetry(null);
		settle(600);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(6000);
	}

	@Test
	public void demosPlayToTheEnd() {
		for (String id : new String[] { "5", "7", "10", "11", "16", "9", "89" }) {
			open(id, null, new Intent().putExtra("autoPlay", true), null);
			settle(90000);
			assertEquals(0, count(0, true) + count(0, false));
			// Concentration's pairs lie face up too
			assertEquals(0, count(1, false));
			assertTrue(game.isGameOver);
		}
	}

	/** A card with no partner stays and wobbles a little, then stands straight again. */
	@Test
	public void pyramidShakesACardThatHasNoPartner() {
		open("5", deck(1, new int[] { 21, 0, 6 }, new int[] { 22, 1, 7 }, new int[] { 23, 2, 8 }, new int[] { 27, 3, 13 }));
		TCard eight = card(2, 8);
		touch(MotionEvent.ACTION_DOWN, eight.getX() + TCard.cardWidth() / 2f, eight.getY() + TCard.cardHeight() / 2f);
		touch(MotionEvent.ACTION_UP, eight.getX() + TCard.cardWidth() / 2f, eight.getY() + TCard.cardHeight() / 2f);
		float most = 0;
		for (int t = 0; t < 1500; t += 50) {
			settle(50);
			most = Math.max(most, Math.min(eight.rotation, 360 - eight.rotation));
		}
		// at most 15 degrees either way
		assertTrue(most > 0 && most <= 15);
		assertEquals(0, eight.rotation, 0);
		assertEquals(0, eight.getPileType());
	}

	@Test
	public void thirteensPairsToThirteenAndRefillsFromTheStock() {
		// grid: six of spades, seven of hearts, eight of clubs, ..., king of diamonds last
		open("16", deck(1, new int[] { 0, 0, 6 }, new int[] { 1, 1, 7 }, new int[] { 2, 2, 8 }, new int[] { 9, 3, 13 }));
		Thirteens g = (Thirteens) game;
		assertEquals(10, g.tableau.size());
		assertEquals(10, count(0, true));
		assertEquals(42, count(2, false));
		TCard six = card(0, 6), seven = card(1, 7);
		drag(six, card(2, 8));
		assertEquals(0, six.getPileType());
		drag(six, seven);
		assertEquals(1, six.getPileType());
		assertEquals(1, seven.getPileType());
		assertEquals(10, g.tableau.size());
		assertEquals(40, count(2, false));
		undo();
		assertEquals(0, six.getPileType());
		assertTrue(g.tableau.contains(seven));
		tap(card(3, 13));
		assertEquals(1, card(3, 13).getPileType());
		assertTrue(hint());
		g.tableau.retainAll(java.util.Arrays.asList(six, seven));
		while (g.wasteStack.size() > 1)
			g.wasteStack.remove(1);
		drag(six, seven);
		settle(3000);
		assertTrue(g.isGameOver);
	}

	@Test
	public void triPeaksPlaysCardsOneApartOntoTheWaste() {
		// bottom row (deck 18..27): six of hearts, nine of clubs, ...; first stock card five of spades
		open("104", deck(1, new int[] { 18, 1, 6 }, new int[] { 19, 2, 9 }, new int[] { 28, 0, 5 }));
		TriPeaks g = (TriPeaks) game;
		assertEquals(28, g.shufflePile.size());
		assertEquals(28, count(0, true));
		assertEquals(24, count(2, false));
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(3, card(0, 5).getPileType());
		TCard six = card(1, 6);
		tap(card(2, 9));
		assertEquals(0, card(2, 9).getPileType());
		tap(six);
		assertEquals(3, six.getPileType());
		undo();
		assertEquals(0, six.getPileType());
		assertTrue(hint());
		g.shufflePile.retainAll(java.util.Arrays.asList(six));
		tap(six);
		settle(3000);
		assertTrue(g.isGameOver);
	}

	@Test
	public void accordionMovesACardOntoItsNeighbourOrThreeBack() {
		// the stock deals five of spades, nine of hearts, five of clubs, two of spades
		open("25", deck(1, new int[] { 0, 0, 5 }, new int[] { 1, 1, 9 }, new int[] { 2, 2, 5 }, new int[] { 3, 0, 2 }));
		Accordion g = (Accordion) game;
		assertEquals(0, g.tableau.size());
		assertEquals(52, count(2, false));
		for (int i = 0; i < 4; i++)
			tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(4, g.tableau.size());
		TCard five = card(0, 5), two = card(0, 2), clubs = card(2, 5);
		drag(clubs, card(1, 9));
		assertEquals(4, g.tableau.size());
		drag(two, five);
		assertEquals(1, five.getPileType());
		assertEquals(two, g.tableau.get(0));
		undo();
		assertEquals(0, five.getPileType());
		assertEquals(five, g.tableau.get(0));
		assertTrue(hint());
		g.tableau.retainAll(java.util.Arrays.asList(five, two));
		while (g.wasteStack.size() > 1)
			g.wasteStack.remove(1);
		drag(two, five);
		settle(3000);
		assertTrue(g.isGameOver);
	}

	/** Without undo a game with no pair left is over: the score board drops in and the result panel shows. */
	@Test
	public void accordionWithoutUndoEndsWithTheGameOverBoard() {
		GameOptions.getInstance().undoEnabled = false;
		// a random deal: a winning deal never ends this way
		GameOptions.getInstance().currentGameWinningDeals = false;
		try {
			open("25", deck(1, new int[] { 0, 0, 5 }, new int[] { 1, 1, 9 }, new int[] { 2, 2, 5 }, new int[] { 3, 0, 2 }));
			Accordion g = (Accordion) game;
			for (int i = 0; i < 4; i++)
				tap(g.wasteStack.get(g.wasteStack.size() - 1));
			while (g.wasteStack.size() > 1)
				g.wasteStack.remove(1);
			// two of spades onto the five leaves two, nine of hearts, five of clubs: no pair
			drag(card(0, 2), card(0, 5));
			assertEquals(8, activity.findViewById(R.id.layout_result).getVisibility());
			settle(4000);
			assertEquals(0, activity.findViewById(R.id.layout_result).getVisibility());
		} finally {
			GameOptions.getInstance().undoEnabled = true;
		}
	}

	@Test
	public void concentrationTakesTwoTurnedCardsOfOneRank() {
		open("9", deck(1, new int[] { 0, 0, 5 }, new int[] { 1, 1, 5 }, new int[] { 2, 2, 9 }));
		Concentration g = (Concentration) game;
		assertEquals(52, g.tableau.size());
		assertEquals(52, count(0, false));
		TCard five = card(0, 5), other = card(1, 5);
		tap(five);
		assertTrue(five.isFaceUp());
		tap(card(2, 9));
		assertFalse(five.isFaceUp());
		assertEquals(0, five.getPileType());
		tap(five);
		tap(other);
		assertEquals(1, five.getPileType());
		assertEquals(1, other.getPileType());
		// this game has no undo
		undo();
		assertEquals(1, five.getPileType());
		TCard six = card(0, 6), six2 = card(1, 6);
		g.tableau.retainAll(java.util.Arrays.asList(six, six2));
		tap(six);
		tap(six2);
		settle(3000);
		assertTrue(g.isGameOver);
		// id 89 deals the 28 cards from eight to ace
		open("89", "N08090A0B0C0D0118191A1B1C1D1128292A2B2C2D2138393A3B3C3D31");
		assertEquals(28, ((Concentration) game).tableau.size());
	}

	@Test
	public void royalMarriageRemovesACardBetweenTwoOfARankOrSuit() {
		// queen of hearts first, then five of spades, nine of diamonds, five of clubs; king of hearts last
		open("15", deck(1, new int[] { 0, 1, 12 }, new int[] { 1, 1, 13 }, new int[] { 2, 0, 5 }, new int[] { 3, 3, 9 },
				new int[] { 4, 2, 5 }));
		RoyalMarriage g = (RoyalMarriage) game;
		assertEquals(52, g.tableau.size());
		assertEquals(52, count(0, true));
		assertEquals(card(1, 12), g.tableau.get(0));
		assertEquals(card(1, 13), g.tableau.get(51));
		TCard five = card(0, 5), nine = card(3, 9);
		tap(five);
		assertEquals(0, five.getPileType());
		tap(nine);
		assertEquals(1, nine.getPileType());
		assertEquals(51, g.tableau.size());
		undo();
		assertEquals(0, nine.getPileType());
		assertTrue(hint());
		g.tableau.retainAll(java.util.Arrays.asList(five, nine, card(2, 5)));
		tap(nine);
		settle(3000);
		assertTrue(g.isGameOver);
	}
}
