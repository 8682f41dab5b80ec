package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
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
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.SendGame;
import standin.StandInServer;

/** Winning-deal mode of the game screen, with the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WinningDealsTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, new File("stubs/server/files"));
		Constant.rankingServer = server.url();
		// as the splash screen does at start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
	}

	@After
	public void tearDown() {
		server.stop();
		GameOptions.getInstance().winningDealsPercentage = 75;
		GameOptions.getInstance().currentGameWinningDeals = false;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static PlaySolitaireActivity open() {
		GameOptions.getInstance().currentGameId = "2";
		ActivityController<PlaySolitaireActivity> controller = Robolectric.buildActivity(PlaySolitaireActivity.class,
				new Intent().putExtra("gameId", "2")).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return controller.get();
	}

	@Test
	public void dealsFromTheCacheFilledByTheServer() throws Exception {
		// a won game of Klondike variant "2" uploaded to the server
		SendGame.send("2", PlaySolitaireActivityTest.DECK, "", 100);
		waitFor(() -> server.gameCount() == 1);
		GameOptions.getInstance().winningDealsPercentage = 100;

		// no winning deal cached yet: a random deal, and the cache is filled from the server
		assertEquals(0, open().game.winningDealId);
		waitFor(() -> DatabaseManager.getInstance().getDealCount("2") == 1);
		assertEquals(1, DatabaseManager.getInstance().getDealCount("2"));

		// the next game deals the server's deal (its 28 tableau cards, "N" and two characters a card)
		PlaySolitaireActivity activity = open();
		assertEquals(1, activity.game.winningDealId);
		assertEquals(PlaySolitaireActivityTest.DECK.substring(0, 57), SendGame.encodeCards(activity.game.stockCards).substring(0, 57));

		// a ranked deal: the menu offers the forced new game in place of the other new-game entries
		activity.onClickMenu(null);
		List<CharSequence> items = Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		assertTrue(items.contains(activity.getString(R.string.menu_force_new_game)));
		assertFalse(items.contains(activity.getString(R.string.menu_increment_slot)));
	}
}
