/*
 * Opens a fresh Klondike ("0") game screen before each test. It then checks which screens the
 * settings, record and rules entries start and how the screen handles the settings result.
 * settingsMenuItem opens the settings dialog, taps an item by position and returns the activity
 * started for a result. After each test scoreTime is set back to true, because the settings test
 * clicks the score-time check box.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.GameOptions;

/** The menu screens opened from the game screen, and what the game screen does with their results. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenMenusTest {
	@After
	public void restoreOptions() {
		GameOptions.getInstance().scoreTime = true;
	}


	private PlaySolitaireActivity play;

	@Before
	public void openKlondike() {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
		// Current game set to "0" before building, matching the gameId extra.
		GameOptions.setCurrentGame("0", false);
		play = Robolectric.buildActivity(PlaySolitaireActivity.class, new Intent().putExtra("gameId", "0")).setup().get();
		// Six seconds of looper time let the deal finish before any test acts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
	}

	/**
	 * Picks by position, so these tests depend on the dialog's item order.
	 */
	private IntentForResult settingsMenuItem(int item) {
		play.onClickSetting(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(play).getNextStartedActivityForResult();
	}

	/** Settings opens for result; a change made there makes the game screen take the flag and rebuild. */
	@Test
	public void changedSettingsRebuildTheGameScreen() {
		// Item 2 is settings, started with request code 1.
		IntentForResult options = settingsMenuItem(2);
		assertEquals(OptionsActivity.class.getName(), options.intent.getComponent().getClassName());
		assertEquals(1, options.requestCode);

		Robolectric.buildActivity(OptionsActivity.class, options.intent).setup().get()
				.findViewById(R.id.check_score_time).performClick();
		// The click records a change in the static settingsChanged flag. Receiving the result
		// clears it, finishes this screen and starts a new PlaySolitaireActivity, even though the
		// result is RESULT_CANCELED.
		assertTrue(TabbarBaseActivity.settingsChanged);
		shadowOf(play).receiveResult(options.intent, Activity.RESULT_CANCELED, null);
		assertFalse(TabbarBaseActivity.settingsChanged);
		assertTrue(play.isFinishing());
		assertEquals(PlaySolitaireActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordAndRulesOpenTheirScreens() {
		// The record screen is started plainly, while the rules screen is started for request code
		// 2 with the game's link and fromPlay set.
		play.onClickMyRecord(null);
		assertEquals(HiScoreActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());

		play.onClickHelp(null);
		IntentForResult help = shadowOf(play).getNextStartedActivityForResult();
		assertEquals(HelpActivity.class.getName(), help.intent.getComponent().getClassName());
		assertEquals(GameOptions.getGameItem("0").getValue("game_link"), help.intent.getStringExtra("linkStr"));
		assertTrue(help.intent.getBooleanExtra("fromPlay", false));
		assertEquals(2, help.requestCode);
	}
}
