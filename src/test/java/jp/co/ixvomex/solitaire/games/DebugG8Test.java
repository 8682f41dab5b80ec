package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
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

/** Tableau games of issue 8, each dealt and played from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugG8Test {

	static final String RANKS = "0123456789ABCD";
	ActivityController<PlaySolitaireActivity> controller;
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
		for (int[] p : placed) {
			for (int i = 0; i < cards.size(); i++)
				if (cards.get(i)[0] == p[1] && cards.get(i)[1] == p[2]) {
					order[p[0]] = cards.remove(i);
					break;
				}
		}
		StringBuilder sb = new StringBuilder("N");
		for (int i = 0; i < order.length; i++) {
			int[] c = order[i] != null ? order[i] : cards.remove(0);
			sb.append(c[0]).append(RANKS.charAt(c[1]));
		}
		return sb.toString();
	}

	void open(String id, String deal) {
		GameOptions.getInstance().currentGameId = id;
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(PlaySolitaireActivity.class,
				new Intent().putExtra("gameId", id));
		controller.create();
		activity = controller.get();
		view = (CardGameView) activity.findViewById(R.id.pokerView);
		game = view.cardGame;
		game.restoredCardStringValue = deal;
		controller.start().postCreate(null).resume().visible();
		settle(6000);
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
		settle(500);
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

	void undo() {
		activity.findViewById(R.id.button_toolbar_undo).performClick();
		settle(1500);
	}

	boolean hint() {
		activity.findViewById(R.id.hint).performClick();
		return TCard.hintShowing;
	}

	/** Touches the empty board, so the game looks for a win as after any touch. */
	void touchBoard() {
		touch(MotionEvent.ACTION_DOWN, view.getWidth() - 2, view.getHeight() - 2);
		touch(MotionEvent.ACTION_UP, view.getWidth() - 2, view.getHeight() - 2);
		settle(3000);
	}

	/** Empties every column down to its base but for the given cards. */
	void clearColumnsBut(TableauBase g, TCard... keep) {
		ArrayList<TCard> kept = new ArrayList<TCard>(java.util.Arrays.asList(keep));
		for (ArrayList<TCard> col : g.columns)
			for (int i = col.size() - 1; i >= 1; i--)
				if (!kept.contains(col.get(i)))
					col.remove(i).setPile(1, 0);
		g.relayoutColumns();
	}

	@Test
	public void dbg() {
		open("114", null);
		hint();
		undo();
		open("73", deck(1, new int[] { 48, 0, 1 }, new int[] { 49, 1, 1 }, new int[] { 50, 2, 1 }, new int[] { 51, 3, 1 },
				new int[] { 3, 0, 2 }, new int[] { 7, 1, 5 }, new int[] { 11, 2, 9 }, new int[] { 15, 3, 7 }, new int[] { 19, 3, 8 }));
		Cruel g = (Cruel) game;
		TCard seven = card(3, 7);
		drag(seven, card(3, 8));
		System.out.println("DBG idx=" + seven.getPileIndex() + " busy=" + g.isBusy() + " active=" + g.isActive + " anim=" + g.isAnimating + " vanim=" + view.isAnimating() + " um=" + CardGame.hasUndoManager() + " over=" + g.isGameOver + " timer=" + g.isTimerRunning() + " n=" + CardGame.undoManager.undoCount() + " ac=" + CardGame.autoCompleteFlag + " hint=" + TCard.hintShowing);
		undo();
		System.out.println("DBG undone idx=" + seven.getPileIndex() + " n=" + CardGame.undoManager.undoCount());
	}
}
