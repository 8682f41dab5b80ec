package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Checks the game list screen: its row count and names, the game a row tap starts and saves, the
 * four entries of a row's context menu, and the daily row. Rows are reached by adapter position,
 * with 2 being Klondike ("0") and 1 the daily row. Menu entries go through menuItem, which feeds
 * onContextItemSelected a fake item whose menu info points at the Klondike row.
 */
@RunWith(RobolectricTestRunner.class)
public class GamelistActivityTest {

	/** Position 2 is the first game row ("0"): position 0 is the header and 1 the daily row. */
	private static final int KLONDIKE_ROW = 2;

	private static GamelistActivity open() {
		return Robolectric.buildActivity(GamelistActivity.class).setup().get();
	}

	/**
	 * The id is Menu.FIRST plus the entry number 1 to 4; the menu info carries no view and id 0,
	 * only the position. Returns the activity the entry started, taken off Robolectric's queue.
	 */
	static Intent menuItem(GamelistActivity a, int item) {
		a.onContextItemSelected(new RoboMenuItem(Menu.FIRST + item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, KLONDIKE_ROW, 0);
			}
		});
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listShowsEveryGameBetweenHeaderAndFooter() {
		ListView list = open().findViewById(R.id.GamelistView);
		// The adapter holds the game ids plus 2 extra rows.
		assertEquals(GameOptions.getGameIds().length + 2, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(KLONDIKE_ROW, null, list).findViewById(R.id.txtGame);
		assertEquals(GameOptions.getGameName("0"), name.getText().toString());
	}

	@Test
	public void rowTapStartsThatGame() {
		GamelistActivity a = open();
		ListView list = a.findViewById(R.id.GamelistView);
		// The tap must both start the game and store "0" as selected, in GameOptions and in the
		// options_current_game_id preference.
		list.performItemClick(null, KLONDIKE_ROW, 0);

		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("gameId"));
		assertEquals("0", GameOptions.getSelectedGameId());
		assertEquals("0", MyHelpers.getPreferences().getString("options_current_game_id", null));
	}

	@Test
	public void rowMenuOpensLeaderboardHistoryRulesAndReset() {
		GamelistActivity a = open();

		// Entries 1 to 4 start, in order, the leaderboard, the game's history, its rules and a
		// reset game; reset also makes "0" the current game.
		Intent board = menuItem(a, 1);
		assertEquals(LeaderBoardActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(GameOptions.getGameFirstField("0"), board.getStringExtra("leaderBoardId"));

		Intent history = menuItem(a, 2);
		assertEquals(HiScoreActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("0", history.getStringExtra("gameId"));

		Intent rules = menuItem(a, 3);
		assertEquals(HelpActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals(GameOptions.getGameItem("0").getValue("game_link"), rules.getStringExtra("linkStr"));

		Intent reset = menuItem(a, 4);
		assertEquals(PlaySolitaireActivity.class.getName(), reset.getComponent().getClassName());
		assertTrue("0".equals(GameOptions.getInstance().currentGameId));
	}

	/** The daily row names the day's game; without the ranking agreement, a tap opens the ranking screen first. */
	@Test
	public void dailyRowShowsTheDaysGameAndAsksForTheRankingFirst() {
		GamelistActivity a = open();
		// The static cache is filled by hand with the day's game "4" and set back to null in
		// finally, so other tests see no cached day.
		WinningDealsManager.cache = new HashMap<String, String>();
		try {
			WinningDealsManager.cache.put("gameId", "4");
			ListView list = a.findViewById(R.id.GamelistView);
			TextView daily = list.getAdapter().getView(1, null, list).findViewById(R.id.txtGameDaily);
			assertEquals(GameOptions.getGameName("4"), daily.getText().toString());

			// No ranking agreement is stored in this test, so the tap opens LeaderBoardActivity
			// instead of the game.
			list.performItemClick(null, 1, 0);
			assertEquals(LeaderBoardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		} finally {
			WinningDealsManager.cache = null;
		}
	}
}
