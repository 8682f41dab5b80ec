/*
 * Drives the game screen through GameScreen's helpers (open, card, drag, tap, undo, hint, count,
 * settle) on Klondike. board() is overridden to return activity.game, so the helpers follow the
 * game that a new deal or a retry puts in place. Intents come from the Top screen, the game list
 * or plain Intents, with a fixed deal (DECK), a demo deal or none. The tests cover dealing, moves,
 * undo, hints, winning, saving on Back and continuing, retry, new deal and the demo.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.GameScreen;

/** The game screen deals Klondike (id 0) and plays it through the board view and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class PlaySolitaireActivityTest extends GameScreen {

	// column tops: 0 A of spades, 1 8 of spades, 2 7 of hearts, 3 7 of clubs
	static final String DECK = deck(1, new int[][] { { 0, 0, 1 }, { 2, 0, 8 }, { 5, 1, 7 }, { 9, 2, 7 } });

	/**
	 * Auto alignment is off unless a test asks for it.
	 */
	void open(Intent intent, String deal) {
		open(intent, deal, false);
	}

	/** Klondike, with auto alignment set before the screen is created. */
	void open(Intent intent, String deal, boolean autoAlignment) {
		GameOptions.getInstance().autoAlignmentCard = autoAlignment;
		open("0", deal, intent, null);
	}

	/** The game on the screen now, which a new deal or a retry replaces. */
	@Override
	public CardGame board() {
		return activity.game;
	}

	/** The intent that a button of the Top screen, on the Klondike page, starts. */
	static Intent fromTop(int textId) throws InterruptedException {
		// The Klondike page must be selected before the Top screen starts, or the button found
		// would start another game.
		GameOptions.setSelectedGameId("0");
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		// Both the real clock and the looper clock move on 510 ms before the button is looked up,
		// so start-up work timed on either clock has run.
		Thread.sleep(510);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
		// performClick returns true only when a listener handled the click.
		assertTrue(find(top.getWindow().getDecorView(), top.getString(textId)).performClick());
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Depth-first search for the first shown TextView with exactly this text; returns null if
	 * there is none. Hidden views are skipped, so a button with the same label on a page not shown
	 * is not picked.
	 */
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
		// count(pile type, face up): the tableau (0) has 7 face-up and 21 face-down cards, which
		// makes 28. The stock (2) holds the other 24, all face-down, for 52 in total.
		assertEquals(7, count(0, true));
		assertEquals(21, count(0, false));
		assertEquals(24, count(2, false));
	}

	@Test
	public void dragMovesALegalRunAndReturnsAnIllegalOne() {
		open(new Intent(), DECK);
		// card(suit, rank) uses suit 0 for spades, 1 for hearts and 2 for clubs. A red seven on a
		// black eight is legal; a black seven on it is not.
		TCard redSeven = card(1, 7), blackEight = card(0, 8), blackSeven = card(2, 7);
		drag(redSeven, blackEight);
		assertEquals(1, redSeven.getPileIndex());
		// After the move the seven lies in column 1, lined up with the eight and lower down.
		assertEquals(blackEight.getX(), redSeven.getX(), 0.5);
		assertTrue(redSeven.getY() > blackEight.getY());
		float x = blackSeven.getX(), y = blackSeven.getY();
		drag(blackSeven, blackEight);
		// The illegal drop leaves the seven in column 3 at its old position, within half a pixel.
		assertEquals(3, blackSeven.getPileIndex());
		assertEquals(x, blackSeven.getX(), 0.5);
		assertEquals(y, blackSeven.getY(), 0.5);
	}

	@Test
	public void tapSendsAnAceToItsFoundation() {
		open(new Intent(), DECK);
		TCard ace = card(0, 1);
		tap(ace);
		// Pile type 1 is the foundation.
		assertEquals(1, ace.getPileType());
	}

	@Test
	public void undoPutsTheMoveBack() {
		open(new Intent(), DECK);
		TCard redSeven = card(1, 7), under = null;
		drag(redSeven, card(0, 8));
		// Finds the card that the move turned face up in column 2. Undo must both return the seven
		// and turn that card back down.
		for (TCard c : activity.game.stockCards)
			if (c.getPileType() == 0 && c.getPileIndex() == 2 && c.isFaceUp())
				under = c;
		assertNotNull(under);
		undo();
		assertEquals(2, redSeven.getPileIndex());
		assertFalse(under.isFaceUp());
	}

	@Test
	public void undoPutsAMovedRunBackInItsOrder() {
		// column tops: 1 eight of spades, 2 seven of hearts, 4 nine of hearts
		open(new Intent(), deck(1, new int[][] { { 2, 0, 8 }, { 5, 1, 7 }, { 14, 1, 9 } }));
		TCard eight = card(0, 8), seven = card(1, 7);
		drag(seven, eight);
		// the eight is picked by its strip above the seven
		drag(eight, 10, card(1, 9), 30);
		assertEquals(4, seven.getPileIndex());
		undo();
		assertEquals(1, seven.getPileIndex());
		assertTrue(seven.getY() > eight.getY());
	}

	@Test
	public void hintMarksAPlayableCard() {
		open(new Intent(), DECK);
		// hint() is true when a move is found; one of the two playable cards is then highlighted.
		assertTrue(hint());
		assertTrue(card(0, 1).highlighted || card(1, 7).highlighted);
	}

	@Test
	public void aWonGameIsCounted() {
		// The first demo deal, with auto alignment on. Each round taps the first stock card and
		// gives two seconds for the moves. At most 30 rounds run, stopping early once all 52 cards
		// are face up on the foundations.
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
		assertEquals(activity.getString(R.string.confirm_auto_complete), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(5000);
		// After the auto-finish is accepted, the win is counted once and its time is the only
		// score in the time list.
		assertEquals(52, count(1, true));
		assertTrue(activity.game.isGameOver);
		assertEquals(1, PlayInformation.getPlayInfo("0").winCount);
		assertEquals(1, HiScoreActivity.loadScores("0", 0).size());
	}

	/**
	 * For each card, suit by suit and rank by rank, the pile type, pile index and u or d, e.g.
	 * "02u " for a face-up card in column 2. Two equal strings mean every card is in the same pile
	 * and faces the same way; order within a pile is not compared.
	 */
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
		backAndSave();
		assertTrue(activity.isFinishing());
		// "continue" with no deal asks the screen to restore the game saved on Back.
		open(new Intent().putExtra("continue", true), null, true);
		assertEquals(1, card(1, 7).getPileIndex());
		assertEquals(before, layout());
	}

	/** The intent that a tap on the game list's row of the game starts (row 0 is the header). */
	static Intent fromList(String id) {
		// Row 0 is the header, so a game's row is its position in the id list plus one.
		GamelistActivity list = Robolectric.buildActivity(GamelistActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.GamelistView);
		rows.performItemClick(null, Arrays.asList(GameOptions.getGameIds()).indexOf(id) + 1, 0);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Back, confirmed. The question names the setting that the saving rests on. */
	void backAndSave() {
		// The positive button saves the game, and 500 ms of looper time let the save and the close
		// finish.
		activity.onClickBack(null);
		TextView question = (TextView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
		assertTrue(question.getText().toString().contains(activity.getString(R.string.menus_opt_auto_alignment_card)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(500);
	}

	@Test
	public void theTopScreenContinuesTheGameSavedOnBack() throws InterruptedException {
		open(fromTop(R.string.top_play), DECK, true);
		drag(card(1, 7), card(0, 8));
		String before = layout();
		backAndSave();
		open(fromTop(R.string.top_play), null, true);
		assertEquals(before, layout());
	}

	@Test
	public void theListContinuesASaveOnlyInTheGameItWasSavedFrom() {
		open(fromList("0"), DECK, true);
		drag(card(1, 7), card(0, 8));
		String before = layout();
		backAndSave();
		open(fromList("0"), null, true);
		assertEquals(before, layout());

		backAndSave();
		// An intent from the game list's menu item 4 does not continue the game saved from game
		// "0".
		open(GamelistActivityTest.menuItem(Robolectric.buildActivity(GamelistActivity.class).setup().get(), 4), null, true);
		assertFalse(activity.game.hasSavedGame);
		assertNotEquals(before, layout());

		backAndSave();
		// Game "4" opened from its own row has no save either and deals all 52 cards.
		open("4", null, fromList("4"), null);
		assertFalse(activity.game.hasSavedGame);
		assertEquals(52, activity.game.stockCards.size());
	}

	void confirm() {
		// The first wait lets the dialog appear; the longer one after the click lets the new deal
		// finish.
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
		// Retry must put every card back where the original deal had it.
		assertEquals(dealt, layout());
	}

	@Test
	public void newDealsAnotherGame() {
		open(new Intent(), DECK);
		Object first = activity.game;
		activity.findViewById(R.id.button_toolbar_new).performClick();
		confirm();
		// A new deal replaces the game object and gives a fresh Klondike layout.
		assertTrue(activity.game != first);
		assertEquals(7, count(0, true));
		assertEquals(24, count(2, false));
	}

	@Test
	public void theDemoPlaysToTheEnd() throws InterruptedException {
		open(fromTop(R.string.top_demo), null);
		// Up to two minutes of looper time for the demo to finish the game by itself.
		settle(120000);
		assertEquals(52, count(1, true));
		assertTrue(activity.game.isGameOver);
	}
}
