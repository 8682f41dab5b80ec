package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** Klondike-family games of issue 7, each dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class KlondikeFamily2Test {

	static final String RANKS = "0123456789ABCD";
	PlaySolitaireActivity activity;
	CardGameView view;
	CardGame game;

	/** A deck in "N" format: the given cards ("index, suit, rank") at their places, the rest in order. */
	static String deck(int decks, int[]... placed) {
		ArrayList<int[]> cards = new ArrayList<int[]>();
		for (int d = 0; d < decks; d++)
			for (int s = 0; s < 4; s++)
				for (int r = 1; r <= 13; r++)
					cards.add(new int[] { s, r });
		int[][] order = new int[cards.size()][];
		for (int[] p : placed)
			for (int i = 0; i < cards.size(); i++)
				if (cards.get(i)[0] == p[1] && cards.get(i)[1] == p[2]) {
					order[p[0]] = cards.remove(i);
					break;
				}
		StringBuilder sb = new StringBuilder("N");
		for (int i = 0; i < order.length; i++) {
			int[] c = order[i] != null ? order[i] : cards.remove(0);
			sb.append(c[0]).append(RANKS.charAt(c[1]));
		}
		return sb.toString();
	}

	void open(String id, String deal) {
		open(id, deal, new Intent());
	}

	void open(String id, String deal, Intent intent) {
		GameOptions.getInstance().currentGameId = id;
		ActivityController<PlaySolitaireActivity> controller = Robolectric.buildActivity(PlaySolitaireActivity.class,
				intent.putExtra("gameId", id));
		controller.create();
		activity = controller.get();
		view = (CardGameView) activity.findViewById(R.id.pokerView);
		game = view.cardGame;
		game.restoredCardStringValue = deal;
		// cards go to the foundations only when played, so each move is the test's own
		GameOptions.getInstance().autoAlignmentCard = false;
		controller.start().postCreate(null).resume().visible();
		settle(6000);
	}

	void settle(int ms) {
		for (int t = 0; t < ms; t += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	TCard card(int suit, int rank) {
		for (TCard c : game.stockCards)
			if (c.suit == suit && c.rank == rank)
				return c;
		return null;
	}

	int count(int pileType, boolean faceUp) {
		int n = 0;
		for (TCard c : game.stockCards)
			if (c.getPileType() == pileType && c.isFaceUp() == faceUp)
				n++;
		return n;
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	void drag(TCard from, TCard to) {
		float w = TCard.cardWidth() / 2f, h = TCard.cardHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, from.getX() + w, from.getY() + h);
		touch(MotionEvent.ACTION_MOVE, from.getX() + w + 30, from.getY() + h + 30);
		touch(MotionEvent.ACTION_MOVE, to.getX() + w, to.getY() + h + 20);
		touch(MotionEvent.ACTION_UP, to.getX() + w, to.getY() + h + 20);
		settle(1500);
	}

	void tap(TCard c) {
		float x = c.getX() + TCard.cardWidth() / 2f, y = c.getY() + TCard.cardHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle(1500);
	}

	TCard stockTop() {
		return game.wasteStack.get(game.wasteStack.size() - 1);
	}

	void undo() {
		activity.findViewById(R.id.button_toolbar_undo).performClick();
		settle(1500);
	}

	boolean hint() {
		activity.findViewById(R.id.hint).performClick();
		return TCard.hintShowing;
	}

	TCard top(TableauBase g, int column) {
		ArrayList<TCard> col = g.columns.get(column);
		return col.get(col.size() - 1);
	}

	/** Takes every card but the given ones off the columns, the stock and the waste, as if played. */
	void clearBut(TableauBase g, TCard... keep) {
		ArrayList<TCard> kept = new ArrayList<TCard>(java.util.Arrays.asList(keep));
		for (ArrayList<TCard> col : g.columns)
			for (int i = col.size() - 1; i >= 1; i--)
				if (!kept.contains(col.get(i)))
					col.remove(i).setPile(1, 0);
		while (g.wasteStack.size() > 1)
			g.wasteStack.remove(g.wasteStack.size() - 1).setPile(1, 0);
		for (int i = g.foundationStack.size() - 1; i >= 0; i--)
			if (!kept.contains(g.foundationStack.get(i)))
				g.foundationStack.remove(i).setPile(1, 0);
		g.relayoutColumns();
	}

	/** Whether the game is over, asking the game's own rule once more after the idle checks. */
	boolean won() {
		settle(3000);
		if (!game.isGameOver)
			game.checkWinCondition();
		settle(3000);
		return game.isGameOver;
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
}
