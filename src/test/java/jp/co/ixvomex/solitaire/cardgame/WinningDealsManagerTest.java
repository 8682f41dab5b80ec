/*
 * Exercises the daily-challenge bookkeeping and the deal download against a local server on a free
 * port. The static deal cache is cleared before and after each test so that no test sees another's
 * download, and asynchronous calls are awaited by polling the main looper. fetch() wraps the by-id
 * request and waits until the listener has a result.
 */
package jp.co.ixvomex.solitaire.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.manager.SendGame;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WinningDealsManagerTest {
	private StandInServer server;
	private HashMap<String, String> fetched;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer(0, new File("stubs/server/files"));
		Constant.rankingServer = server.url();
		// Without this reset, the static cache would carry an earlier test's day into this one.
		WinningDealsManager.cache = null;
	}

	@After
	public void tearDown() {
		server.stop();
		WinningDealsManager.cache = null;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// This waits about ten seconds at most and runs posted callbacks between checks; a timeout
		// alone does not fail the test.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void triesAreCountedPerDayAndOnlyTodaysDealIsReady() {
		String day = "20260101";
		// Counting the allowed number of tries for one day uses that day up, while the next day
		// stays open.
		for (int i = 0; i < WinningDealsManager.DAILY_CHALLENGE_TRIES; i++) {
			WinningDealsManager.incrementDailyChallengeCount(day);
		}
		assertFalse(WinningDealsManager.canPlayDailyChallenge(day));
		assertTrue(WinningDealsManager.canPlayDailyChallenge("20260102"));

		WinningDealsManager.cache = new HashMap<String, String>();
		WinningDealsManager.cache.put("date", day);
		// A deal is ready only when the cache holds today's date; a past date does not count.
		assertFalse(WinningDealsManager.isDealReady(day));
		WinningDealsManager.cache.put("date", WinningDealsManager.today());
		assertTrue(WinningDealsManager.isDealReady(WinningDealsManager.today()));
	}

	@Test
	public void aFailedLoadStillCallsBackWithoutADeal() throws Exception {
		// With the server stopped the load fails, yet the callback still runs and no cache is
		// left.
		server.stop();
		final boolean[] called = new boolean[1];
		WinningDealsManager.ensureChallengeLoaded(() -> called[0] = true);
		waitFor(() -> called[0]);
		assertTrue(called[0]);
		assertNull(WinningDealsManager.cache);
	}

	private void fetch(int dealId) throws Exception {
		// Cleared first so the wait ends on this call's answer; onError leaves it null, so an
		// error makes the wait run its full length.
		fetched = null;
		WinningDealsManager.fetchGameDataById("2", dealId, new AWapiOnRequestResultListener<HashMap<String, String>>() {
			@Override
			public void onResponse(int status, HashMap<String, String> result) {
				fetched = result;
			}

			@Override
			public void onError(int status, int resultCode) {
			}
		});
		waitFor(() -> fetched != null);
	}

	@Test
	public void fetchGameDataByIdGivesTheRecordedPlay() throws Exception {
		// The first game sent to a fresh server is fetched as deal 1.
		SendGame.send("2", "N0102", "2-0-24-3-0-0", 1);
		waitFor(() -> server.gameCount() == 1);
		fetch(1);
		assertEquals("2", fetched.get("gameId"));
		assertEquals("N0102", fetched.get("cards"));
		assertEquals("2-0-24-3-0-0", fetched.get("playData"));
		// an unknown deal has no play: the game screen then says the deal is incorrect
		fetch(7);
		assertNull(fetched.get("playData"));
	}
}
