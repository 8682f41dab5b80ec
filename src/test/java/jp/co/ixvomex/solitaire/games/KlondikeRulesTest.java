/*
 * Checks Klondike's move rules and stock handling on a game built on the real game screen under
 * Robolectric. Each test gets a fresh game from game(), which sets the shared GameOptions
 * singleton, starts the activity, creates the game on its card view and lays it out. idle() then
 * runs the main looper so queued work finishes before any assertion.
 */
package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** Klondike's rules as the screen's game runs them: stacking, foundations, the stock and its undo. */
@RunWith(RobolectricTestRunner.class)
public class KlondikeRulesTest {

	@Before
	public void prepareDatabase() {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
	}

	Klondike game(String id) {
		// GameOptions is one shared instance, so every game resets these before the activity is
		// set up.
		GameOptions.getInstance().currentGameId = id;
		GameOptions.getInstance().autoAlignmentCard = false;
		GameOptions.getInstance().currentGameWinningDeals = false;
		PlaySolitaireActivity activity = Robolectric.setupActivity(PlaySolitaireActivity.class);
		// a new game on the screen's board
		Klondike k = (Klondike) Games.createGame((CardGameView) activity.findViewById(R.id.pokerView), id);
		k.layoutBoard(480, 800);
		idle();
		return k;
	}

	static void idle() {
		// Advances the paused main looper by five seconds of virtual time, running every task
		// posted in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void buildsDownInAlternateColoursAndOnlyKingsFillEmptyColumns() {
		Klondike k = game("0");
		// The first entry of a column serves as the target for an empty column.
		TCard empty = k.columns.get(0).get(0);
		// TCard takes rank then suit: a seven of hearts fits on an eight of spades, but a seven of
		// clubs (same colour) and a six (two ranks below) do not.
		assertTrue(k.canStackCards(new TCard(7, 1), new TCard(8, 0)));
		assertFalse(k.canStackCards(new TCard(7, 2), new TCard(8, 0)));
		assertFalse(k.canStackCards(new TCard(6, 1), new TCard(8, 0)));
		assertTrue(k.canStackCards(new TCard(13, 3), empty));
		assertFalse(k.canStackCards(new TCard(12, 3), empty));
		// id 30 builds down in suit
		Klondike bySuit = game("30");
		assertTrue(bySuit.canStackCards(new TCard(7, 0), new TCard(8, 0)));
		assertFalse(bySuit.canStackCards(new TCard(7, 1), new TCard(8, 0)));
	}

	@Test
	public void foundationsTakeAnAceThenTheNextRankOfItsSuit() {
		Klondike k = game("0");
		// A result of 0 names the first foundation, and -1 means no foundation takes the card.
		assertEquals(0, k.computeColumnPosition(new TCard(1, 2), -1));
		assertEquals(-1, k.computeColumnPosition(new TCard(2, 2), -1));
		TCard ace = new TCard(1, 2);
		k.foundations.get(0).add(ace);
		assertEquals(0, k.computeColumnPosition(new TCard(2, 2), -1));
		assertEquals(-1, k.computeColumnPosition(new TCard(2, 1), -1));
	}

	@Test
	public void drawsOneOrThreeByIdAndRedealsTheWaste() {
		Klondike one = game("0");
		one.drawCards();
		idle();
		// Here the turned cards gather in foundationStack, and the stock is wasteStack.
		assertEquals(1, one.foundationStack.size());
		Klondike three = game("1");
		three.drawCards();
		idle();
		assertEquals(3, three.foundationStack.size());
		while (three.wasteStack.size() > 1) {
			three.drawCards();
			idle();
		}
		three.drawCards();
		idle();
		assertEquals(0, three.foundationStack.size());
		// 52 cards minus 28 dealt to the columns leaves 24 in the stock, plus entry 0, which stays
		// through every draw, gives 25.
		assertEquals(25, three.wasteStack.size());
		for (int i = 1; i < 25; i++)
			assertFalse(three.wasteStack.get(i).isFaceUp());
	}

	static void drawAll(Klondike k) {
		while (k.wasteStack.size() > 1) {
			k.drawCards();
			idle();
		}
	}

	@Test
	public void limitedRedealsRunOutAndUndoGivesOneBack() {
		// id 112: two redeals
		Klondike k = game("112");
		int stock = k.wasteStack.size();
		drawAll(k);
		k.drawCards();
		idle();
		drawAll(k);
		// Keeps the turned cards from just before the final redeal.
		ArrayList<TCard> waste = new ArrayList<TCard>(k.foundationStack);
		k.drawCards();
		idle();
		assertEquals(stock, k.wasteStack.size());
		// Entry 0's suit moves from -5 to -6 once the last redeal is used, and undo sets it back.
		assertEquals(-6, k.wasteStack.get(0).suit);
		k.undo();
		idle();
		assertEquals(waste, k.foundationStack);
		assertEquals(-5, k.wasteStack.get(0).suit);
		k.drawCards();
		idle();
		drawAll(k);
		// With the redeals used up, the draw leaves the same turned cards in place.
		k.drawCards();
		idle();
		assertEquals(waste, k.foundationStack);
	}
}
