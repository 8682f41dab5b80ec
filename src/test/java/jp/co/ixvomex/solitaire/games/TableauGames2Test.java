package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.TextObject;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** Tableau and FreeCell games, each dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class TableauGames2Test extends GameScreen {

	/** A new game may turn winning deals on; the next test must not inherit it. */
	@After
	public void noWinningDeals() {
		GameOptions.getInstance().currentGameWinningDeals = false;
	}

	/** Lets a dragged card go at the middle of the target. */
	@Override
	public void drag(TCard from, TCard to) {
		drag(from, TCard.cardHeight() / 2f, to, TCard.cardHeight() / 2f);
	}

	/** The screen checks the board once the last move has landed; a won game is finished. */
	boolean won(CardGame g) {
		settle(3000);
		return g.isGameOver;
	}

	@Test
	public void yukonMovesAnyFaceUpRunOntoTheNextRankOfTheOtherColour() {
		// column tops: 0 six of spades, 1 seven of hearts, 2 five of hearts, 3 ace of clubs
		open("21", deck(1, new int[] { 0, 0, 6 }, new int[] { 31, 1, 7 }, new int[] { 35, 1, 5 }, new int[] { 39, 2, 1 }));
		Yukon g = (Yukon) game;
		assertEquals(7, g.columns.size());
		assertEquals(4, g.foundations.size());
		assertEquals(12, g.columns.get(6).size());
		assertEquals(21, count(0, false));
		assertEquals(31, count(0, true));
		TCard six = card(0, 6), five = card(1, 5), ace = card(2, 1);
		drag(five, card(1, 7));
		assertEquals(2, five.getPileIndex());
		// the six goes under the seven, and the face-up cards of column 2 follow the five
		drag(six, card(1, 7));
		assertEquals(1, six.getPileIndex());
		assertEquals(1, g.columns.get(0).size());
		undo();
		assertEquals(0, six.getPileIndex());
		assertTrue(hint());
		clearColumnsBut(g, ace);
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(won(g));

		// two decks: ten columns of 5 to 15 cards on eight foundations
		open("28", deck(2));
		g = (Yukon) game;
		assertEquals(10, g.columns.size());
		assertEquals(8, g.foundations.size());
		assertEquals(59, count(0, true));
		assertEquals(45, count(0, false));
	}

	@Test
	public void golfPlaysColumnTopsOneRankAwayFromTheWaste() {
		// the stock turns the king of clubs, then the five of spades; column tops: 0 four of
		// hearts over the three of diamonds, 1 nine of clubs, 2 queen of hearts
		open("18", deck(1, new int[] { 35, 2, 13 }, new int[] { 36, 0, 5 }, new int[] { 4, 1, 4 }, new int[] { 3, 3, 3 },
				new int[] { 9, 2, 9 }, new int[] { 14, 1, 12 }));
		Golf g = (Golf) game;
		assertEquals(7, g.columns.size());
		assertEquals(6, g.columns.get(6).size());
		assertEquals(35, count(0, true));
		assertEquals(18, g.wasteStack.size());
		TCard five = card(0, 5), four = card(1, 4), three = card(3, 3), nine = card(2, 9), queen = card(1, 12);
		// "18" plays nothing on a king
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		tap(queen);
		assertEquals(0, queen.getPileType());
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(3, five.getPileType());
		tap(nine);
		assertEquals(0, nine.getPileType());
		tap(four);
		assertEquals(3, four.getPileType());
		undo();
		assertEquals(0, four.getPileType());
		assertTrue(hint());
		tap(four);
		clearColumnsBut(g, three);
		tap(three);
		assertEquals(3, three.getPileType());
		assertTrue(won(g));

		// "61" plays an ace on a king
		open("61", deck(1, new int[] { 35, 2, 13 }, new int[] { 4, 1, 1 }));
		tap(game.wasteStack.get(game.wasteStack.size() - 1));
		tap(card(1, 1));
		assertEquals(3, card(1, 1).getPileType());
	}

	@Test
	public void flowerGardenPlaysTheHandOntoColumnsAndFoundations() {
		// column tops: 0 seven of hearts, 1 nine of clubs, 2 two of spades; in the hand the ace of
		// spades and the six of diamonds
		open("19", deck(1, new int[] { 5, 1, 7 }, new int[] { 11, 2, 9 }, new int[] { 17, 0, 2 }, new int[] { 40, 0, 1 },
				new int[] { 41, 3, 6 }));
		FlowerGarden g = (FlowerGarden) game;
		assertEquals(6, g.columns.size());
		assertEquals(7, g.columns.get(5).size());
		assertEquals(16, g.hand.size());
		assertEquals(52, count(0, true) + count(4, true));
		TCard ace = card(0, 1), six = card(3, 6), nine = card(2, 9), two = card(0, 2);
		drag(six, card(1, 7));
		assertEquals(0, six.getPileType());
		assertEquals(15, g.hand.size());
		drag(nine, six);
		assertEquals(1, nine.getPileIndex());
		tap(ace);
		assertEquals(1, ace.getPileType());
		undo();
		assertEquals(4, ace.getPileType());
		assertTrue(g.hand.contains(ace));
		assertTrue(hint());
		tap(ace);
		clearColumnsBut(g, two);
		g.hand.clear();
		tap(two);
		assertEquals(1, two.getPileType());
		assertTrue(won(g));
	}

	@Test
	public void fourSeasonsBuildsFoundationsFromTheFirstCardsRank() {
		// the three of spades starts the foundations; columns: 0 four of spades, 1 three of
		// hearts, 2 seven of clubs, 3 six of diamonds, 4 nine of clubs; the stock turns the ten of
		// hearts, then the five of spades
		open("68", deck(1, new int[] { 5, 0, 3 }, new int[] { 0, 0, 4 }, new int[] { 1, 1, 3 }, new int[] { 2, 2, 7 },
				new int[] { 3, 3, 6 }, new int[] { 4, 2, 9 }, new int[] { 6, 1, 10 }, new int[] { 7, 0, 5 }));
		FourSeasons g = (FourSeasons) game;
		assertEquals(5, g.columns.size());
		assertEquals(2, g.foundations.get(0).size());
		assertEquals(47, g.wasteStack.size());
		TCard four = card(0, 4), three = card(1, 3), seven = card(2, 7), six = card(3, 6), five = card(0, 5);
		drag(card(2, 9), seven);
		assertEquals(4, card(2, 9).getPileIndex());
		drag(six, seven);
		assertEquals(2, six.getPileIndex());
		undo();
		assertEquals(3, six.getPileIndex());
		tap(four);
		assertEquals(1, four.getPileType());
		tap(three);
		assertEquals(1, three.getPileIndex());
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(3, five.getPileType());
		assertTrue(hint());
		// only the five of spades is left to play
		clearColumnsBut(g);
		while (g.wasteStack.size() > 1)
			g.wasteStack.remove(1);
		g.foundationStack.remove(card(1, 10));
		tap(five);
		assertEquals(1, five.getPileType());
		assertTrue(won(g));
	}

	@Test
	public void gapsFillsEachGapWithTheNextCardOfTheSuitOnItsLeft() {
		// every row holds two to king of one suit and then its ace, but the first row holds its
		// king after the ace
		int[][] placed = new int[52][];
		for (int r = 0; r < 4; r++) {
			for (int i = 0; i < 12; i++)
				placed[r * 13 + i] = new int[] { r * 13 + i, r, i + 2 };
			placed[r * 13 + 12] = new int[] { r * 13 + 12, r, 1 };
		}
		placed[11] = new int[] { 11, 0, 1 };
		placed[12] = new int[] { 12, 0, 13 };
		open("70", deck(1, placed));
		Gaps g = (Gaps) game;
		assertEquals(4, g.columns.size());
		assertEquals(12, g.columns.get(0).size());
		assertEquals(48, count(0, true));
		TCard five = card(1, 5), king = card(0, 13);
		float x = five.getX();
		tap(five);
		assertEquals(x, five.getX(), 0.5);
		assertTrue(hint());
		tap(king);
		assertEquals(11, king.getStackIndex());
		assertTrue(won(g));

		// "82" redeals without mixing the gaps in, so a gap follows each row's kept run
		open("82", deck(1, placed));
		g = (Gaps) game;
		tap(g.stockCard);
		assertEquals(1, g.drawCounter);
		for (ArrayList<TCard> row : g.columns)
			assertEquals(12, row.size());
		assertEquals(12, card(0, 13).getStackIndex());
	}
	@Test
	public void mazeMovesACardNextToItsSuitNeighbour() {
		// cells 0 to 46 hold ace to queen of spades, hearts and clubs, then ace to jack of
		// diamonds; cell 47 is a gap before the queen of diamonds, and the last five cells are gaps
		StringBuilder deal = new StringBuilder();
		for (int s = 0; s < 4; s++)
			for (int r = 1; r <= (s < 3 ? 12 : 11); r++)
				deal.append(s).append(r).append(',');
		deal.append("/0,312,/0,/0,/0,/0,/0");
		open("76", deal.toString());
		Maze g = (Maze) game;
		assertEquals(48, g.columns.get(0).size());
		assertEquals(48, count(0, true));
		// the ace of clubs is not dropped on the ace of hearts' cell, though the queen of spades is left of it
		drag(card(2, 1), card(1, 1));
		assertEquals(24, card(2, 1).getStackIndex());
		TCard five = card(1, 5), jack = card(3, 11), queen = card(3, 12);
		tap(five);
		assertEquals(16, five.getStackIndex());
		tap(jack);
		assertEquals(47, jack.getStackIndex());
		undo();
		assertEquals(46, jack.getStackIndex());
		assertTrue(hint());
		tap(queen);
		assertEquals(47, queen.getStackIndex());
		assertTrue(won(g));
	}

	@Test
	public void twentyPlaysPilesOntoAcesUpAndKingsDownAndRefillsThem() {
		// foundations take the aces and kings; piles: 0 two of spades, 1 queen of hearts, 2 seven
		// of clubs, 3 jack of hearts; the stock turns the nine of diamonds first
		open("122", deck(2, new int[] { 0, 0, 1 }, new int[] { 1, 1, 1 }, new int[] { 2, 2, 1 }, new int[] { 3, 3, 1 },
				new int[] { 4, 0, 13 }, new int[] { 5, 1, 13 }, new int[] { 6, 2, 13 }, new int[] { 7, 3, 13 },
				new int[] { 8, 0, 2 }, new int[] { 9, 1, 12 }, new int[] { 10, 2, 7 }, new int[] { 11, 1, 11 },
				new int[] { 28, 3, 9 }));
		Twenty g = (Twenty) game;
		assertEquals(20, g.columns.size());
		assertEquals(8, g.foundations.size());
		assertEquals(77, g.wasteStack.size());
		TCard two = top(g.columns.get(0)), queen = top(g.columns.get(1)), seven = top(g.columns.get(2)),
				jack = top(g.columns.get(3)), nine = g.wasteStack.get(g.wasteStack.size() - 1);
		assertEquals(12, queen.rank);
		tap(seven);
		assertEquals(0, seven.getPileType());
		tap(two);
		assertEquals(0, two.getPileIndex());
		assertEquals(1, two.getPileType());
		// the emptied pile takes the top of the stock
		assertEquals(nine, g.columns.get(0).get(1));
		tap(queen);
		assertEquals(5, queen.getPileIndex());
		undo();
		assertEquals(0, queen.getPileType());
		assertTrue(hint());
		tap(g.wasteStack.get(g.wasteStack.size() - 1));
		assertEquals(3, g.columns.get(19).size());
		assertEquals(56, g.wasteStack.size());
		clearColumnsBut(g, queen, jack);
		while (g.wasteStack.size() > 1)
			g.wasteStack.remove(1);
		tap(queen);
		tap(jack);
		assertEquals(1, jack.getPileType());
		assertEquals(5, jack.getPileIndex());
		assertTrue(won(g));
	}

	@Test
	public void freecellMovesRunsInAlternateColoursAndParksCardsInFreeCells() {
		// column tops: 0 ace of hearts, 1 five of spades, 2 six of hearts, 3 nine of clubs
		open("4", deck(1, new int[] { 48, 1, 1 }, new int[] { 49, 0, 5 }, new int[] { 50, 1, 6 }, new int[] { 51, 2, 9 }));
		Freecell g = (Freecell) game;
		assertEquals(8, g.columns.size());
		assertEquals(8, g.columns.get(0).size());
		assertEquals(7, g.columns.get(7).size());
		assertEquals(4, g.freeCells.size());
		TCard ace = card(1, 1), five = card(0, 5), six = card(1, 6), nine = card(2, 9);
		drag(nine, six);
		assertEquals(3, nine.getPileIndex());
		drag(five, six);
		assertEquals(2, five.getPileIndex());
		drag(nine, g.freeCells.get(0).get(0));
		assertEquals(4, nine.getPileType());
		tap(ace);
		assertEquals(1, ace.getPileType());
		undo();
		assertEquals(0, ace.getPileType());
		assertTrue(hint());
		drag(ace, g.freeCells.get(1).get(0));
		assertEquals(4, ace.getPileType());
		clearColumnsBut(g);
		g.freeCells.get(0).remove(nine);
		tap(ace);
		assertEquals(1, ace.getPileType());
		assertTrue(won(g));

		// "77": ten columns of five, and two cards wait in free cells 1 and 2
		open("77", deck(1));
		g = (Freecell) game;
		assertEquals(10, g.columns.size());
		assertEquals(6, g.columns.get(9).size());
		assertEquals(2, g.freeCells.get(1).size());
		assertEquals(2, g.freeCells.get(2).size());
	}

	@Test
	public void freecellLightsAnAlternateColourRunAndMovesItAsOne() {
		// column 1: six of hearts under five of spades; column 3: eight of hearts under two of
		// clubs; column tops 0 nine of spades, 2 seven of clubs
		open("4", deck(1, new int[] { 41, 1, 6 }, new int[] { 49, 0, 5 }, new int[] { 43, 1, 8 }, new int[] { 51, 2, 2 },
				new int[] { 48, 0, 9 }, new int[] { 50, 2, 7 }));
		TCard six = card(1, 6), five = card(0, 5), eight = card(1, 8);
		assertEquals(0, six.tintColor);
		assertTrue(eight.tintColor != 0);
		drag(six, 10, card(2, 7), TCard.cardHeight() / 2f);
		assertEquals(2, six.getPileIndex());
		assertEquals(2, five.getPileIndex());
		// the eight would fit on the nine, but the two on it breaks the run
		drag(eight, 10, card(0, 9), TCard.cardHeight() / 2f);
		assertEquals(3, eight.getPileIndex());
	}

	@Test
	public void doubleFreecellStartsFromTheAcesWithSixFreeCells() {
		// the four aces start the foundations; column tops: 0 two of hearts, 1 five of spades, 2
		// six of hearts, 3 nine of clubs
		open("87", deck(2, new int[] { 0, 1, 1 }, new int[] { 1, 2, 1 }, new int[] { 2, 3, 1 }, new int[] { 3, 0, 1 },
				new int[] { 94, 1, 2 }, new int[] { 95, 0, 5 }, new int[] { 96, 1, 6 }, new int[] { 97, 2, 9 }));
		DoubleFreecell g = (DoubleFreecell) game;
		assertEquals(10, g.columns.size());
		assertEquals(11, g.columns.get(9).size());
		assertEquals(2, g.foundations.get(0).size());
		assertEquals(6, g.freeCells.size());
		TCard two = top(g.columns.get(0)), five = top(g.columns.get(1)), six = top(g.columns.get(2)),
				nine = top(g.columns.get(3));
		assertEquals(6, six.rank);
		drag(nine, six);
		assertEquals(3, nine.getPileIndex());
		drag(five, six);
		assertEquals(2, five.getPileIndex());
		drag(nine, g.freeCells.get(0).get(0));
		assertEquals(4, nine.getPileType());
		tap(two);
		assertEquals(1, two.getPileType());
		assertEquals(0, two.getPileIndex());
		undo();
		assertEquals(0, two.getPileType());
		assertTrue(hint());
		drag(two, g.freeCells.get(1).get(0));
		clearColumnsBut(g);
		g.freeCells.get(0).remove(nine);
		tap(two);
		assertEquals(1, two.getPileType());
		assertTrue(won(g));
	}
	@Test
	public void golfFadesTheHighlightOverAPlayedCard() {
		// the stock turns the five of spades; the four of hearts tops column 0
		open("18", deck(1, new int[] { 35, 0, 5 }, new int[] { 4, 1, 4 }));
		tap(stockTop());
		TCard four = card(1, 4);
		float x = four.getX() + TCard.cardWidth() / 2f, y = four.getY() + TCard.cardHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		HashSet<Float> alphas = new HashSet<Float>();
		for (int t = 0; t < 30; t++) {
			settle(50);
			if (game.overlayObjects.contains(view.highlightImage)) {
				alphas.add(view.highlightImage.alpha);
				assertEquals(four.getX(), view.highlightImage.getX(), 0.5f);
				assertEquals(four.getY(), view.highlightImage.getY(), 0.5f);
			}
		}
		assertEquals(3, four.getPileType());
		assertTrue(alphas.size() >= 2);
		assertFalse(game.overlayObjects.contains(view.highlightImage));
	}

	@Test
	public void golfAndFourSeasonsDemosPlayToTheEnd() {
		for (String id : new String[] { "18", "68", "69" }) {
			open(id, null, new Intent().putExtra("autoPlay", true), null);
			assertTrue(game.isDemo);
			settle(120000);
			assertEquals(0, count(0, true) + count(0, false));
			assertTrue(game.isGameOver);
		}
	}
	@Test
	public void theOtherIdsDealTheirGames() {
		// id, class, decks, columns
		String[][] ids = { { "22", "Yukon", "1", "7" }, { "29", "Yukon", "2", "10" }, { "58", "Yukon", "1", "7" },
				{ "62", "Yukon", "2", "10" }, { "27", "Golf", "1", "7" }, { "61", "Golf", "1", "7" },
				{ "20", "FlowerGarden", "1", "6" }, { "71", "Gaps", "1", "4" }, { "90", "Freecell", "1", "8" },
				{ "17", "Freecell", "1", "8" }, { "95", "Freecell", "1", "8" }, { "91", "DoubleFreecell", "2", "10" } };
		for (String[] id : ids) {
			int decks = Integer.parseInt(id[2]);
			open(id[0], deck(decks));
			assertEquals(id[1], game.getClass().getSimpleName());
			assertEquals(Integer.parseInt(id[3]), ((TableauBase) game).columns.size());
			int dealt = 0;
			for (TCard c : game.stockCards)
				if (c.getPileType() == 0 || c.getPileType() == 1 || c.getPileType() == 2 || c.getPileType() == 4)
					dealt++;
			assertEquals(id[0], id[1].equals("Gaps") ? 48 : 52 * decks, dealt);
			// the hand takes what five rows leave, and "71" redeals without limit
			if (id[0].equals("20"))
				assertEquals(22, ((FlowerGarden) game).hand.size());
			if (id[0].equals("71"))
				assertEquals(-1, game.drawCounter);
			// a game without a stock shows no count
			if (game.getWasteCount() < 1)
				assertEquals(id[0], "", drawnText(game.counterText));
		}
		// "90" deals the four cells of "4" and moves runs of any length; "98" is a Steps game
		String[] names = activity.getResources().getStringArray(R.array.game_names);
		assertEquals("FreeCell (Move Any Run)", names[90]);
		assertEquals("Steps", names[98]);
	}

	static String drawnText(TextObject text) {
		final StringBuilder drawn = new StringBuilder();
		text.draw(new Canvas() {
			@Override
			public void drawText(String s, float x, float y, Paint paint) {
				drawn.append(s);
			}
		}, null);
		return drawn.toString();
	}
}
