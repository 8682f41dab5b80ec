/*
 * Checks Play Games from the game screen and the score screen. GoogleApiClient.signedIn is set,
 * and the bestScores and unlocked collections on Games record what the app submits. Before each
 * test the database is prepared, the user is signed in and the records are cleared. Afterwards the
 * user is signed out and clearAnime is put back.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** Play Games from the game and score screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	/**
	 * Read when the test object is built, so tearDown can restore the shared option that the first
	 * test turns off.
	 */
	private final boolean clearAnime = GameOptions.getInstance().clearAnime;

	@Before
	public void signedIn() {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
		GoogleApiClient.signedIn = true;
		Games.Leaderboards.bestScores.clear();
		Games.Achievements.unlocked.clear();
	}

	@After
	public void tearDown() {
		GoogleApiClient.signedIn = false;
		GameOptions.getInstance().clearAnime = clearAnime;
	}

	@Test
	public void aWonGameReachesTheLeaderboardsAndAchievementsAndItsBoardOpens() {
		GameOptions.getInstance().currentGameId = "0";
		GameOptions.getInstance().clearAnime = false;
		PlaySolitaireActivity activity = Robolectric.buildActivity(PlaySolitaireActivity.class,
				new Intent().putExtra("gameId", "0")).setup().get();
		// Three seconds of looper time let the connection started with the screen complete before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isGoogleConnected());

		// A win is reported directly, and two seconds of looper time let the scores and
		// achievement be sent.
		activity.game.onGameWon();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the game's own board, the total of all games, and the first score achievement
		assertTrue(Games.Leaderboards.bestScores.containsKey("leaderboard_0"));
		assertTrue(Games.Leaderboards.bestScores.containsKey(activity.getString(R.string.leaderboard_id)));
		assertTrue(Games.Achievements.unlocked.contains(Constant.Achievements.scoreAchievements[0].achievementId));

		// The result screen's ranking button opens Play Games' board for this game, named by the
		// "leaderboardId" extra.
		activity.findViewById(R.id.button_result_google_ranking).performClick();
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.getAction());
		assertEquals("leaderboard_0", board.getStringExtra("leaderboardId"));
	}

	@Test
	public void achievementsAskedForBeforeSignInOpenOnceTheUserSignsIn() {
		GoogleApiClient.signedIn = false;
		HiScoreActivity activity = Robolectric.buildActivity(HiScoreActivity.class, new Intent().putExtra("gameId", "0")).setup().get();
		// the screen asks to sign in as it starts
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		activity.onClickLeaderBoard(null);
		// Menu item 2 asks for achievements. Signed out, nothing starts yet.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Accepting sign-in afterwards opens the achievements that were asked for earlier.
		signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
