/*
 * Checks the Top screen's daily challenge page against a StandInServer on this machine. A won
 * Klondike deal is uploaded and the page must name that game. Each allowed try must start a game
 * dealt from that deck, and one try more must be refused with an alert. setUp prepares the
 * database, points Constant.rankingServer at a fresh server and empties WinningDealsManager.cache
 * so the day's game is fetched anew. tearDown stops the server and resets the static flag and
 * cache that the page leaves behind.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import standin.StandInServer;

/** The daily challenge page of the Top screen, with the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DailyChallengeTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
		// Port argument 0, with files served from the stubs directory; url() then gives the
		// address the app must use.
		server = new StandInServer(0, new File("stubs/server/files"));
		Constant.rankingServer = server.url();
		WinningDealsManager.cache = null;
	}

	@After
	public void tearDown() {
		server.stop();
		// the page sets the day's game with winning deals on
		GameOptions.getInstance().currentGameWinningDeals = false;
		WinningDealsManager.cache = null;
	}

	/**
	 * Checks done before each round, so a condition that is already true costs nothing. Otherwise
	 * it runs queued main-looper tasks and sleeps 10 ms, for up to 1000 rounds (about 10 seconds
	 * of sleep). It returns without failing on timeout, so the caller's next assertion reports it.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void topLoadsTheDaysGamePlaysItAndLimitsTheTries() throws Exception {
		// a won Klondike game uploaded to the server becomes the day's game
		SendGame.send("0", PlaySolitaireActivityTest.DECK, "", 0);
		// The upload finishes off the main thread, so wait until the server has stored exactly
		// this one game.
		waitFor(() -> server.gameCount() == 1);
		// commit() writes synchronously, so the agreement is stored before TopActivity is built
		// below.
		MyHelpers.getPreferences().edit().putBoolean("rankingAgreement", true).commit();
		GameOptions.setSelectedGameId("0");
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		Thread.sleep(510);
		top.onClickPrev(null);
		final TextView journal = (TextView) top.findViewById(R.id.txt_daily_journal);
		// The journal text arrives from the server later, so poll until it is non-empty.
		waitFor(() -> journal.getText().length() > 0);
		assertEquals(GameOptions.getGameName("0"), journal.getText().toString());

		// Each of the DAILY_CHALLENGE_TRIES allowed tries must start PlaySolitaireActivity with
		// the dailyChallenge extra set.
		for (int i = 0; i < WinningDealsManager.DAILY_CHALLENGE_TRIES; i++) {
			top.onClickPlayDailyChallenge(null);
			Intent intent = shadowOf(top).getNextStartedActivity();
			assertTrue(intent.getBooleanExtra("dailyChallenge", false));
			ActivityController<PlaySolitaireActivity> game = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup();
			// Three seconds of looper time let the deal finish. The check below compares 57
			// characters: 1 for the leading "N" plus 2 for each of the 28 tableau cards.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// the 28 tableau cards come from the day's deck ("N" and two characters a card)
			assertEquals(PlaySolitaireActivityTest.DECK.substring(0, 57), SendGame.encodeCards(game.get().game.stockCards).substring(0, 57));
			// Each game screen is torn down so the next try starts from a fresh one.
			game.pause().stop().destroy();
		}
		// One try beyond the limit must start no activity and show the err_cannot_try_many_times
		// alert instead.
		top.onClickPlayDailyChallenge(null);
		assertNull(shadowOf(top).getNextStartedActivity());
		assertEquals(top.getString(R.string.err_cannot_try_many_times),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
