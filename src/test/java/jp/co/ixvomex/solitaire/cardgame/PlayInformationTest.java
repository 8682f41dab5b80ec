/*
 * Checks the per-game play statistics, the rank curve and the deal tables of the database under
 * Robolectric. Records are read back through the same class that wrote them, and the database test
 * prepares the database before it writes.
 */
package jp.co.ixvomex.solitaire.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.cardgame.PlayInformation.PlayInfoItem;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayInformationTest {

	@Before
	public void setUp() {
		// A real activity is set up and handed to MyHelpers before any statistic is recorded or
		// read.
		MyHelpers.activity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void recordsWinsLossesStreaksAndTotals() {
		assertNull(PlayInformation.getPlayInfo("5"));
		PlayInformation.record("5", 100, 300, true, 40);
		PlayInformation.record("5", 200, 500, true, 30);
		PlayInformation.record("5", 50, 0, false, 0);
		PlayInformation.record("5", 60, 0, false, 0);
		PlayInformation.record("5", 70, 0, false, 0);
		// Six games in all: wins of 100 and 200 s with 40 and 30 moves, then three losses in a
		// row, then a win of 120 s with 50 moves.
		HashMap<String, PlayInfoItem> all = PlayInformation.record("5", 120, 200, true, 50);

		PlayInfoItem item = PlayInformation.getPlayInfo("5");
		assertEquals(6, item.gameCount);
		assertEquals(3, item.winCount);
		assertEquals(3, item.playCount);
		assertEquals(2, item.maxWinStreak);
		assertEquals(3, item.maxLoseStreak);
		// Time and moves add up over the wins only (100+200+120 = 420 and 40+30+50 = 120), and
		// best moves is the fewest in a win, 30.
		assertEquals(420, item.totalSeconds);
		assertEquals(120, item.totalMoves);
		assertEquals(500, item.highScore);
		assertEquals(30, item.bestMoves);
		assertEquals(3, all.get("5").winCount);
		assertTrue(PlayInformation.loadPlayInfo().containsKey("5"));
	}

	@Test
	public void rankGrowsWithClearsIntoTheBadgeBands() {
		// The pairs fit rank r starting at (r−1)·r/2 clears: 1 clear gives 2, 3 give 3, 434 stays
		// at 29, 435 = 29·30/2 gives 30, and 1225 = 49·50/2 gives 50.
		assertEquals(1, PlayInformation.getRank(0));
		assertEquals(2, PlayInformation.getRank(1));
		assertEquals(2, PlayInformation.getRank(2));
		assertEquals(3, PlayInformation.getRank(3));
		assertEquals(29, PlayInformation.getRank(434));
		assertEquals(30, PlayInformation.getRank(435));
		assertEquals(50, PlayInformation.getRank(1225));
	}

	@Test
	public void shippedDatabaseTakesAndFindsDeals() throws Exception {
		// as SplashActivity does at every start
		DatabaseManager dm = DatabaseManager.getInstance();
		dm.prepareDatabase();
		assertEquals(0, dm.countWinningData());
		// One cached deal for game "0" with server id 7, in the JSON shape that the cache insert
		// reads.
		JSONArray deals = new JSONArray().put(new JSONObject().put("gameDatas", new JSONObject().put("id", 7).put("gameData", "N011213")));
		android.database.sqlite.SQLiteDatabase db = dm.getWritableDatabase();
		dm.insertWinningCache(db, "0", deals);
		dm.insertWinningData(db, "0", "N011213");
		db.close();

		int[] next = new int[2];
		// The deal is found, and next[1] is filled with its id, 7.
		assertEquals("N011213", dm.findCachedDeal("0", 0, next));
		assertEquals(7, next[1]);
		assertEquals(1, dm.getDealCount("0"));
		assertEquals(1, dm.countWinningData());
	}
}
