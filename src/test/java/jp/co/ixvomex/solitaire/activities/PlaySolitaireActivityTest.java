package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** The game screen deals Klondike (id 0) and plays it through the board view and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class PlaySolitaireActivityTest {

	static final String RANKS = "0123456789ABCD";
	ActivityController<PlaySolitaireActivity> controller;
	PlaySolitaireActivity activity;

	@Before
	public void prepareDatabase() {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
	}

	/**
	 * The deck, dealt column by column (column c takes c + 1 cards, its top last), then the stock;
	 * the given cards ("suit,rank") go to the given places of the deal.
	 */
	static String deck(int[][] placed) {
		ArrayList<int[]> cards = new ArrayList<int[]>();
		for (int s = 0; s < 4; s++)
			for (int r = 1; r <= 13; r++)
				cards.add(new int[] { s, r });
		int[][] order = new int[52][];
		for (int[] p : placed) {
			for (int i = 0; i < cards.size(); i++)
				if (cards.get(i)[0] == p[1] && cards.get(i)[1] == p[2])
					order[p[0]] = cards.remove(i);
		}
		StringBuilder sb = new StringBuilder("N");
		for (int i = 0; i < 52; i++) {
			int[] c = order[i] != null ? order[i] : cards.remove(0);
			sb.append(c[0]).append(RANKS.charAt(c[1]));
		}
		return sb.toString();
	}

	// column tops: 0 A of spades, 1 8 of spades, 2 7 of hearts, 3 7 of clubs
	static final String DECK = deck(new int[][] { { 0, 0, 1 }, { 2, 0, 8 }, { 5, 1, 7 }, { 9, 2, 7 } });

	void open(Intent intent, String deal) {
		open(intent, deal, false);
	}

	void open(Intent intent, String deal, boolean autoAlignment) {
		GameOptions.getInstance().currentGameId = "0";
		GameOptions.getInstance().autoAlignmentCard = autoAlignment;
		controller = Robolectric.buildActivity(PlaySolitaireActivity.class, intent.putExtra("gameId", "0"));
		controller.create();
		activity = controller.get();
		activity.game.restoredCardStringValue = deal;
		controller.start().postCreate(null).resume().visible();
		settle(6000);
	}

	void settle(int ms) {
		for (int t = 0; t < ms; t += 50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	TCard card(int suit, int rank) {
		for (TCard c : activity.game.stockCards)
			if (c.suit == suit && c.rank == rank)
				return c;
		return null;
	}

	int count(int pileType, boolean faceUp) {
		int n = 0;
		for (TCard c : activity.game.stockCards)
			if (c.getPileType() == pileType && c.isFaceUp() == faceUp)
				n++;
		return n;
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.cardView.dispatchTouchEvent(e);
		e.recycle();
	}

	void drag(TCard from, TCard to) {
		drag(from, TCard.cardHeight() / 2f, to);
	}

	/** Picks the card dy below its top edge and lets it go dy + 20 px below the target's top. */
	void drag(TCard from, float dy, TCard to) {
		float w = TCard.cardWidth() / 2f;
		touch(MotionEvent.ACTION_DOWN, from.getX() + w, from.getY() + dy);
		touch(MotionEvent.ACTION_MOVE, from.getX() + w + 30, from.getY() + dy + 30);
		touch(MotionEvent.ACTION_MOVE, to.getX() + w, to.getY() + dy + 20);
		touch(MotionEvent.ACTION_UP, to.getX() + w, to.getY() + dy + 20);
		settle(1500);
	}

	void tap(TCard c) {
		float x = c.getX() + TCard.cardWidth() / 2f, y = c.getY() + TCard.cardHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		settle(1500);
	}

	/** The intent that a button of the Top screen, on the Klondike page, starts. */
	static Intent fromTop(int textId) throws InterruptedException {
		GameOptions.setSelectedGameId("0");
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		Thread.sleep(510);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
		assertTrue(find(top.getWindow().getDecorView(), top.getString(textId)).performClick());
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void dealsTwentyEightTableauCardsAndTwentyFourInTheStock() throws InterruptedException {
		open(fromTop(R.string.top_play), null);
		assertEquals(7, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(24, count(2, false));
	}

	@Test
	public void dragMovesALegalRunAndReturnsAnIllegalOne() {
		open(new Intent(), DECK);
		TCard redSeven = card(1, 7), blackEight = card(0, 8), blackSeven = card(2, 7);
		drag(redSeven, blackEight);
		assertEquals(1, redSeven.getPileIndex());
		assertEquals(blackEight.getX(), redSeven.getX(), 0.5);
		assertTrue(redSeven.getY() > blackEight.getY());
		float x = blackSeven.getX(), y = blackSeven.getY();
		drag(blackSeven, blackEight);
		assertEquals(3, blackSeven.getPileIndex());
		assertEquals(x, blackSeven.getX(), 0.5);
		assertEquals(y, blackSeven.getY(), 0.5);
	}

	@Test
	public void tapSendsAnAceToItsFoundation() {
		open(new Intent(), DECK);
		TCard ace = card(0, 1);
		tap(ace);
		assertEquals(1, ace.getPileType());
	}

	@Test
	public void undoPutsTheMoveBack() {
		open(new Intent(), DECK);
		TCard redSeven = card(1, 7), under = null;
		drag(redSeven, card(0, 8));
		for (TCard c : activity.game.stockCards)
			if (c.getPileType() == 0 && c.getPileIndex() == 2 && c.isFaceUp())
				under = c;
		assertNotNull(under);
		activity.findViewById(R.id.button_toolbar_undo).performClick();
		settle(1500);
		assertEquals(2, redSeven.getPileIndex());
		assertFalse(under.isFaceUp());
	}

	@Test
	public void undoPutsAMovedRunBackInItsOrder() {
		// column tops: 1 eight of spades, 2 seven of hearts, 4 nine of hearts
		open(new Intent(), deck(new int[][] { { 2, 0, 8 }, { 5, 1, 7 }, { 14, 1, 9 } }));
		TCard eight = card(0, 8), seven = card(1, 7);
		drag(seven, eight);
		// the eight is picked by its strip above the seven
		drag(eight, 10, card(1, 9));
		assertEquals(4, seven.getPileIndex());
		activity.findViewById(R.id.button_toolbar_undo).performClick();
		settle(1500);
		assertEquals(1, seven.getPileIndex());
		assertTrue(seven.getY() > eight.getY());
	}

	@Test
	public void hintMarksAPlayableCard() {
		open(new Intent(), DECK);
		activity.findViewById(R.id.hint).performClick();
		assertTrue(TCard.hintShowing);
		assertTrue(card(0, 1).highlighted || card(1, 7).highlighted);
	}

	@Test
	public void aWonGameIsCounted() {
		open(new Intent(), DemoPlayData.getDemo("0")[0], true);
		for (int i = 0; i < 30 && count(1, true) < 52; i++) {
			for (TCard c : activity.game.stockCards)
				if (c.getPileType() == 2) {
					tap(c);
					break;
				}
			settle(2000);
		}
		// the last card: the game asks before finishing by itself
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(5000);
		assertEquals(52, count(1, true));
		assertTrue(activity.game.isGameOver);
		assertEquals(1, PlayInformation.getPlayInfo("0").winCount);
		assertEquals(1, HiScoreActivity.loadScores("0", 0).size());
	}

	String layout() {
		StringBuilder sb = new StringBuilder();
		for (int suit = 0; suit < 4; suit++)
			for (int rank = 1; rank <= 13; rank++) {
				TCard c = card(suit, rank);
				sb.append(c.getPileType()).append(c.getPileIndex()).append(c.isFaceUp() ? 'u' : 'd').append(' ');
			}
		return sb.toString();
	}

	@Test
	public void backThenContinueResumesTheGame() {
		// the game in play is saved when Back is confirmed (with auto alignment on, as on a first run)
		open(new Intent(), DECK, true);
		drag(card(1, 7), card(0, 8));
		String before = layout();
		activity.onClickBack(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(500);
		assertTrue(activity.isFinishing());
		open(new Intent().putExtra("continue", true), null, true);
		assertEquals(1, card(1, 7).getPileIndex());
		assertEquals(before, layout());
	}

	void confirm() {
		settle(600);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(6000);
	}

	@Test
	public void retryDealsTheSameCardsAgain() {
		open(new Intent(), DECK);
		String dealt = layout();
		drag(card(1, 7), card(0, 8));
		activity.onClickRetry(null);
		confirm();
		assertEquals(dealt, layout());
	}

	@Test
	public void newDealsAnotherGame() {
		open(new Intent(), DECK);
		Object first = activity.game;
		activity.findViewById(R.id.button_toolbar_new).performClick();
		confirm();
		assertTrue(activity.game != first);
		assertEquals(7, count(0, true));
		assertEquals(24, count(2, false));
	}

	@Test
	public void theDemoPlaysToTheEnd() throws InterruptedException {
		open(fromTop(R.string.top_demo), null);
		settle(120000);
		assertEquals(52, count(1, true));
		assertTrue(activity.game.isGameOver);
	}
}
