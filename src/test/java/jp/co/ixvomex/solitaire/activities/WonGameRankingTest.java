/*
 * Wins a Klondike game with automatic ranking registration turned on, against a local server on a
 * free port. It then checks that the score reached the time board, that a toast reports the
 * registration and that one game was uploaded. The ranking agreement is set up first by opening
 * the ranking screen and reporting its welcome page as loaded, and tearDown restores the options
 * the test changes.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowToast;

import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import standin.StandInServer;

/** A won game with the own ranking, with the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WonGameRankingTest {
	private StandInServer server;
	/**
	 * Read when the test object is built, before the test changes it, so tearDown can put it back.
	 */
	private final boolean clearAnime = GameOptions.getInstance().clearAnime;

	@Before
	public void setUp() throws Exception {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
		// Port 0 lets the server take any free port, and the ranking URL is pointed at it before
		// any screen talks to the server.
		server = new StandInServer(0, new File("stubs/server/files"));
		Constant.rankingServer = server.url();
	}

	@After
	public void tearDown() {
		server.stop();
		GameOptions options = GameOptions.getInstance();
		options.autoRegistRanking = false;
		options.clearAnime = clearAnime;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of looper idle and 10 ms sleep, about ten seconds; on timeout it
		// returns without failing and leaves the asserts after it to report.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void theScoreIsRegisteredToItsBoardAndTheGameUploaded() throws Exception {
		GameOptions options = GameOptions.getInstance();
		options.autoRegistRanking = true;
		options.clearAnime = false;
		options.currentGameId = "0";
		options.currentGameWinningDeals = false;
		// the user opened the ranking once and agreed
		LeaderBoardActivity ranking = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
		waitFor(() -> MyHelpers.getPreferences().getString("rankingUserId", null) != null);
		String userId = MyHelpers.getPreferences().getString("rankingUserId", null);
		WebView webView = (WebView) ranking.findViewById(R.id.LeaderBoard_id);
		// The page-finished callback is called by hand with this user's welcome URL, as the screen
		// would see it once the user has agreed.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, server.url() + "/ranking/en/" + userId + "/welcome/");

		PlaySolitaireActivity play = Robolectric.buildActivity(PlaySolitaireActivity.class,
				new Intent().putExtra("gameId", "0")).setup().get();
		// Three seconds of looper time let the deal finish before the win is triggered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		play.game.onGameWon();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Klondike "0" has two boards: the time on "1000" and the points on "2000"
		assertNotNull(server.score("1000", userId));
		// The registration toast is checked against the finish message formatted with 1 and 1.
		assertEquals(String.format(play.getString(R.string.ranking_regist_finish_info), 1, 1), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.gameCount());
	}
}
