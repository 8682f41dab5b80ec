/*
 * Drives the high-score screen under Robolectric. Scores go in through the static
 * HiScoreActivity.recordScore and statistics through PlayInformation.record. An activity opened
 * with that game's "gameId" extra is then checked by the text of its views. Small helpers open the
 * screen, read a TextView and accept the latest dialog, so each test reads as record, open, act
 * and compare.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.common.GameOptions;

@RunWith(RobolectricTestRunner.class)
public class HiScoreActivityTest {

	/**
	 * setup() runs the activity through create, start and resume, so the views hold the game's
	 * data when the test reads them.
	 */
	private static HiScoreActivity open(String gameId) {
		Intent intent = new Intent().putExtra("gameId", gameId);
		return Robolectric.buildActivity(HiScoreActivity.class, intent).setup().get();
	}

	private static String text(HiScoreActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Accepts whatever dialog was shown last. Idling the main looper afterwards lets work posted
	 * by the click finish before the next assertion reads the views.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A won Klondike deal, recorded as the engine's finishGame does, shows in the statistics and both lists. */
	@Test
	public void recordedWinShowsInStatisticsAndLists() {
		// 125 seconds and 300 points. The screen shows the time as 125 = 2 min 5 s, so "02:05".
		HiScoreActivity.recordScore("0", 125, 300);
		PlayInformation.record("0", 125, 300, true, 80);

		HiScoreActivity a = open("0");
		assertEquals(GameOptions.getGameName("0"), text(a, R.id.game_name));
		assertEquals("1", text(a, R.id.stat_value_02));
		// One game played and one won, so the win rate is 1 of 1, which is 100%.
		assertEquals("1 (100%)", text(a, R.id.stat_value_03));
		assertEquals("02:05", text(a, R.id.stat_value_10));
		assertEquals("02:05", text(a, R.id.score_value_01));
		// Only one score is stored, so the second row of the time list stays empty.
		assertEquals("", text(a, R.id.score_value_02));

		// Switching to the points list puts the 300 points in the top row.
		a.onClickScorePoint(null);
		assertEquals("300", text(a, R.id.score_value_01));
	}

	/** Times rank ascending, points descending; a tie ranks the newer entry first; an eleventh-best result is not kept. */
	@Test
	public void recordScoreRanksBothLists() {
		// Ten entries fill both lists: times 10, 20 … 100 and points 10, 20 … 100.
		for (int i = 1; i <= 10; i++) {
			HiScoreActivity.recordScore("4", i * 10, i * 10);
		}
		// The returned ranks are time first, then points. A time of 30 ties the third-best time,
		// and the newer entry goes first, so "3". For points, 30 comes after 100, 90 … 40, which
		// is seven entries, so it is 8th.
		assertArrayEquals(new String[] { "3", "8" }, HiScoreActivity.recordScore("4", 30, 30));
		// A time of 999 is worse than all ten times and 0 points is below all ten point scores, so
		// neither list ranks it and both ranks are null.
		assertArrayEquals(new String[] { null, null }, HiScoreActivity.recordScore("4", 999, 0));
		assertEquals(10, HiScoreActivity.loadScores("4", 0).size());
		// List 0 holds times, best first; list 1 holds points, best first. Each entry starts with
		// its value before the first comma.
		assertEquals("10", HiScoreActivity.loadScores("4", 0).get(0).split(",")[0]);
		assertEquals("100", HiScoreActivity.loadScores("4", 1).get(0).split(",")[0]);
	}

	@Test
	public void longPressDeletesOneScoreAndResetClearsAll() {
		HiScoreActivity.recordScore("0", 60, 10);
		HiScoreActivity.recordScore("0", 90, 20);
		HiScoreActivity a = open("0");

		// The top row holds 01:00. Deleting it moves 01:30 up and leaves the second row empty.
		a.findViewById(R.id.score_value_01).performLongClick();
		confirm();
		assertEquals("01:30", text(a, R.id.score_value_01));
		assertEquals("", text(a, R.id.score_value_02));

		// Reset clears both lists, not just the one shown, which is why the points list (1) is
		// checked as empty.
		a.onClickResetScores(null);
		confirm();
		assertEquals("", text(a, R.id.score_value_01));
		assertEquals(0, HiScoreActivity.loadScores("0", 1).size());
	}

	@Test
	public void resetStatisticsClearsTheGameShown() {
		// Game "1" also has a record, so the next step can show that the reset touches only the
		// game on screen.
		PlayInformation.record("0", 100, 50, true, 70);
		PlayInformation.record("1", 100, 50, true, 70);
		HiScoreActivity a = open("0");

		a.onClickResetStatistics(null);
		confirm();
		assertEquals("0", text(a, R.id.stat_value_02));
		assertEquals(1, PlayInformation.loadPlayInfo().get("1").gameCount);
	}

	/** Next and previous wrap over the game list and skip the daily row at index 0. */
	@Test
	public void nextAndPreviousWrapPastTheDailyRow() {
		// ids[0] is the daily row. Going back from ids[1] skips it and wraps to the last id. Two
		// steps forward go from the last id to ids[1] and then to ids[2].
		String[] ids = GameOptions.getGameIds();
		HiScoreActivity a = open(ids[1]);
		a.onPrevGame(null);
		assertEquals(GameOptions.getGameName(ids[ids.length - 1]), text(a, R.id.game_name));
		a.onNextGame(null);
		a.onNextGame(null);
		assertEquals(GameOptions.getGameName(ids[2]), text(a, R.id.game_name));
	}

	@Test
	public void playAndLeaderboardMenuOpenTheirScreens() {
		HiScoreActivity a = open("4");
		a.onClickPlay(null);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("4", play.getStringExtra("gameId"));

		// Menu item 0 opens the ranking screen for the game shown. Its "leaderBoardId" extra is
		// the game's first field.
		new LeaderBoardMenuListener(a).onClick(null, 0);
		Intent board = shadowOf(a).getNextStartedActivity();
		assertEquals(LeaderBoardActivity.class.getName(), board.getComponent().getClassName());
		assertEquals(GameOptions.getGameFirstField("4"), board.getStringExtra("leaderBoardId"));
	}
}
