package jp.co.ixvomex.solitaire.games;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** The game screen as the tests play it: a game opened on a fixed deal, its cards, touches and the toolbar. */
public class GameScreen {

	static final String RANKS = "0123456789ABCD";
	public ActivityController<PlaySolitaireActivity> controller;
	public PlaySolitaireActivity activity;
	public CardGameView view;
	public CardGame game;

	@Before
	public void prepareDatabase() {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
	}

	/** A deck in "N" format: the given cards ("index, suit, rank") at their places, the rest in order. */
	public static String deck(int decks, int[]... placed) {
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

	public void open(String id, String deal) {
		open(id, deal, new Intent(), false);
	}

	/**
	 * Opens game id on the deal. A non-null align is set as the auto alignment option once the screen
	 * is created; with false, cards go to the foundations only when played, so each move is the test's own.
	 */
	public void open(String id, String deal, Intent intent, Boolean align) {
		GameOptions.getInstance().currentGameId = id;
		controller = Robolectric.buildActivity(PlaySolitaireActivity.class, intent.putExtra("gameId", id));
		controller.create();
		activity = controller.get();
		view = (CardGameView) activity.findViewById(R.id.pokerView);
		game = view.cardGame;
		game.restoredCardStringValue = deal;
		if (align != null)
			GameOptions.getInstance().autoAlignmentCard = align;
		controller.start().postCreate(null).resume().visible();
		settle(6000);
	}

	public void settle(int ms) {
		for (int t = 0; t < ms; t += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The game whose cards card() and count() look at: the one opened. */
	public CardGame board() {
		return game;
	}

	public TCard card(int suit, int rank) {
		for (TCard c : board().stockCards)
			if (c.suit == suit && c.rank == rank)
				return c;
		return null;
	}

	public int count(int pileType, boolean faceUp) {
		int n = 0;
		for (TCard c : board().stockCards)
			if (c.getPileType() == pileType && c.isFaceUp() == faceUp)
				n++;
		return n;
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void drag(TCard from, TCard to) {
		float h = TCard.cardHeight() / 2f;
		drag(from, h, to, h + 20);
	}

	/**
	 * Picks the card grip below its top edge, so a covered card can be taken with its run, and lets it
	 * go drop below the target's top.
	 */
	public void drag(TCard from, float grip, TCard to, float drop) {
		float w = TCard.cardWidth() / 2f;
		touch(MotionEvent.ACTION_DOWN, from.getX() + w, from.getY() + grip);
		touch(MotionEvent.ACTION_MOVE, from.getX() + w + 30, from.getY() + grip + 30);
		touch(MotionEvent.ACTION_MOVE, to.getX() + w, to.getY() + drop);
		touch(MotionEvent.ACTION_UP, to.getX() + w, to.getY() + drop);
		settle(1500);
	}

	public void tap(TCard c) {
		float x = c.getX() + TCard.cardWidth() / 2f, y = c.getY() + TCard.cardHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle(1500);
	}

	public TCard stockTop() {
		return game.wasteStack.get(game.wasteStack.size() - 1);
	}

	public void undo() {
		activity.findViewById(R.id.button_toolbar_undo).performClick();
		settle(1500);
	}

	public boolean hint() {
		activity.findViewById(R.id.hint).performClick();
		return TCard.hintShowing;
	}

	public static TCard top(ArrayList<TCard> pile) {
		return pile.get(pile.size() - 1);
	}

	public static TCard top(TableauBase g, int column) {
		return top(g.columns.get(column));
	}

	/** Takes every card but the given ones off the columns, the stock and the waste, as if played. */
	public static void clearBut(TableauBase g, TCard... keep) {
		clear(g, true, keep);
	}

	/** Empties every column down to its base but for the given cards. */
	public static void clearColumnsBut(TableauBase g, TCard... keep) {
		clear(g, false, keep);
	}

	private static void clear(TableauBase g, boolean stock, TCard... keep) {
		ArrayList<TCard> kept = new ArrayList<TCard>(java.util.Arrays.asList(keep));
		for (ArrayList<TCard> col : g.columns)
			for (int i = col.size() - 1; i >= 1; i--)
				if (!kept.contains(col.get(i)))
					col.remove(i).setPile(1, 0);
		if (stock) {
			while (g.wasteStack.size() > 1)
				g.wasteStack.remove(g.wasteStack.size() - 1).setPile(1, 0);
			for (int i = g.foundationStack.size() - 1; i >= 0; i--)
				if (!kept.contains(g.foundationStack.get(i)))
					g.foundationStack.remove(i).setPile(1, 0);
		}
		g.relayoutColumns();
	}

	/**
	 * Whether the game is over. The view's idle check stops looking for a win once a check has
	 * found moves left (CardGame.undoEnabledState), so the game's own rule is asked once more.
	 */
	public boolean won() {
		settle(3000);
		if (!game.isGameOver)
			game.checkWinCondition();
		settle(3000);
		return game.isGameOver;
	}
}
