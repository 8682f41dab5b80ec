/*
 * Drives the Klondike game screen's controls beyond the deal: the menu and settings dialogs, the
 * design and layout screens, the mini toolbar, undo, demos, the result panel's buttons, the
 * orientation switch and the forced interstitial. A PlaySolitaireActivityTest instance serves as
 * helper. open() has it build the screen on its DECK, and its drag, touch, settle, count and
 * layout calls act on the board. move() plays one card so a game counts as in play. GameOptions is
 * a shared singleton, so option values read when the test instance is made are written back after
 * each test, together with the static flags some tests change.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import com.google.android.gms.common.api.GoogleApiClient;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import standin.StandInServer;

/** The game screen's controls beyond the deal, on a Klondike game. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenControlsTest {
	/**
	 * Used only as a helper, not run as a test here; its activity and controller fields refer to
	 * the screen last opened.
	 */
	private final PlaySolitaireActivityTest board = new PlaySolitaireActivityTest();
	private PlaySolitaireActivity play;
	private final GameOptions options = GameOptions.getInstance();
	/**
	 * JUnit builds a new instance for each test, so these fields hold the option values from
	 * before that test changed them.
	 */
	private final boolean clearAnime = options.clearAnime, smallGap = options.smallGapTableauClosed;
	private final int stockLocate = options.stockLocate, layoutPortrait = options.cardLayoutPortrait,
			layoutLandscape = options.cardLayoutLandscape;

	@Before
	public void prepareDatabase() {
		// as the splash screen does at each start
		new DatabaseManager(RuntimeEnvironment.getApplication()).prepareDatabase();
	}

	@After
	public void restoreOptions() {
		// These two are reset to false rather than to saved values.
		options.miniToolbar = false;
		options.backKeyUndo = false;
		options.clearAnime = clearAnime;
		options.smallGapTableauClosed = smallGap;
		options.stockLocate = stockLocate;
		options.cardLayoutPortrait = layoutPortrait;
		options.cardLayoutLandscape = layoutLandscape;
		TabbarBaseActivity.settingsChanged = false;
		// Static sign-in flag, put back to signed out so each test starts from the same state.
		GoogleApiClient.signedIn = false;
	}

	/**
	 * Every open uses the same deck, so the cards that move() picks and the pile counts below are
	 * predictable.
	 */
	private void open(Intent intent) {
		board.open(intent, PlaySolitaireActivityTest.DECK);
		play = board.activity;
	}

	/** Plays the red seven onto the black eight, so a game is in play. */
	private void move() {
		// After the drag the seven's pile index is 1; the undo tests expect it back at 2.
		board.drag(board.card(1, 7), board.card(0, 8));
		assertEquals(1, board.card(1, 7).getPileIndex());
	}

	/**
	 * Finds the item by its label rather than by position, so reordering the dialog does not break
	 * the tests. A missing label fails the assertion before any click.
	 */
	private void chooseFromDialog(int labelId) {
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		int which = Arrays.asList(dialog.getItems()).indexOf(play.getString(labelId));
		assertTrue(which >= 0);
		dialog.clickOnItem(which);
	}

	/**
	 * Robolectric removes the intent it returns, so successive calls yield successive started
	 * activities.
	 */
	private Intent started() {
		return shadowOf(play).getNextStartedActivity();
	}

	@Test
	public void menuRankingOpensTheGamesBoard() {
		open(new Intent());
		play.findViewById(R.id.button_toolbar_menu).performClick();
		chooseFromDialog(R.string.ranking);
		Intent ranking = started();
		assertEquals(LeaderBoardActivity.class.getName(), ranking.getComponent().getClassName());
		assertTrue(ranking.getBooleanExtra("noPlay", false));
		assertEquals(GameOptions.getGameFirstField("0"), ranking.getStringExtra("leaderBoardId"));
	}

	@Test
	public void menuSamplesPlayTheDemo() {
		open(new Intent());
		CardGame before = play.game;
		play.onClickMenu(null);
		chooseFromDialog(R.string.menu_samples);
		// Samples replaces the game object with a demo that plays itself.
		assertNotSame(before, play.game);
		assertTrue(play.game.isDemo && play.game.isAutoPlay);
	}

	@Test
	public void menuIncrementSlotAsksThenDealsANewGame() {
		open(new Intent());
		// A move first, so a game is in play when the slot changes and the confirmation must
		// appear.
		move();
		CardGame before = play.game;
		play.onClickMenu(null);
		chooseFromDialog(R.string.menu_increment_slot);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ShadowView.innerText(ask.getWindow().getDecorView()).contains(play.getString(R.string.alert_cancel_increment_slot)));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		board.settle(3000);
		assertNotSame(before, play.game);
		// A fresh deal: 7 cards counted on pile type 0 with the flag true, and 24 on pile type 2
		// with it false, the 52 − 28 cards left after the tableau.
		assertEquals(7, board.count(0, true));
		assertEquals(24, board.count(2, false));
	}

	/** The design screen opens for result 1; a change there rebuilds the screen with the game in play. */
	@Test
	public void aGameInPlayIsKeptAcrossTheDesignScreen() {
		open(new Intent());
		move();
		String before = board.layout();
		play.findViewById(R.id.button_toolbar_setting).performClick();
		chooseFromDialog(R.string.menu_design);
		IntentForResult design = shadowOf(play).getNextStartedActivityForResult();
		assertEquals(OptionsDesignActivity.class.getName(), design.intent.getComponent().getClassName());
		assertTrue(design.intent.getBooleanExtra("fromPlay", false));
		assertEquals(1, design.requestCode);

		// Picking the second card back is the change. The result then comes back as
		// RESULT_CANCELED, so the rebuild follows from the recorded change, not from the result
		// code.
		OptionsDesignActivity designScreen = Robolectric.buildActivity(OptionsDesignActivity.class, design.intent).setup().get();
		((ViewGroup) designScreen.findViewById(R.id.design_card_backs)).getChildAt(1).performClick();
		shadowOf(play).receiveResult(design.intent, Activity.RESULT_CANCELED, null);
		assertTrue(play.isFinishing());
		// The screen finishes and restarts itself with continue set, which makes the next open
		// restore the saved game.
		Intent again = started();
		assertTrue(again.getBooleanExtra("continue", false));

		// No deck is given, so the layout can only match if the game in play was restored.
		board.open(again, null);
		assertEquals(before, board.layout());
	}

	@Test
	public void layoutOptionsMoveTheStockAndSaveTheGap() {
		open(new Intent());
		move();
		// Keeps the last card on pile type 2; its x position shows whether the stock moved.
		TCard stock = null;
		for (TCard c : play.game.stockCards)
			if (c.getPileType() == 2)
				stock = c;
		play.onClickSetting(null);
		chooseFromDialog(R.string.menu_layout);
		TextView text = (TextView) play.findViewById(R.id.options_item_text);
		String[] stockNames = play.getResources().getStringArray(R.array.gap_name);
		assertEquals(stockNames[0], text.getText().toString());
		float x = stock.getX();

		// Stepping to the next stock layout moves the stock at once (by more than 1 px) but leaves
		// options.stockLocate at 0, so the choice is only previewed.
		play.onClickNextLayout(null);
		assertEquals(stockNames[1], text.getText().toString());
		assertEquals(0, options.stockLocate);
		assertTrue(Math.abs(stock.getX() - x) > 1);

		// Fixing the stock step moves on to the sequence card gap choice, shown from its first
		// name.
		play.onClickFixlayout(null);
		assertEquals(play.getResources().getStringArray(R.array.sequence_card_gap_name)[0], text.getText().toString());
		// Picking the second gap and fixing it closes the panel (8 is View.GONE). It also saves 1
		// for both the portrait and the landscape layout preferences.
		play.onClickNextLayout(null);
		play.onClickFixlayout(null);
		assertEquals(8, play.findViewById(R.id.layout_options_mode).getVisibility());
		assertEquals(1, MyHelpers.getPreferences().getInt("options_cardLayoutPortrait", -1));
		assertEquals(1, MyHelpers.getPreferences().getInt("options_cardLayoutLandscape", -1));
	}

	/** The mini toolbar slides in on a tap on the board's background and out from its button. */
	@Test
	public void miniToolbarSlidesOnABackgroundTapAndItsButton() {
		options.miniToolbar = true;
		open(new Intent());
		FrameLayout.LayoutParams toolbar = (FrameLayout.LayoutParams) play.findViewById(R.id.toolbar_on_top).getLayoutParams();
		// A negative bottom margin keeps the toolbar off screen.
		int hidden = toolbar.bottomMargin;
		assertTrue(hidden < 0);

		// A tap in the middle, 5 px above the bottom edge, lands on the board's background rather
		// than on a card.
		float x = play.cardView.getWidth() / 2f, y = play.cardView.getHeight() - 5;
		board.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		board.touch(android.view.MotionEvent.ACTION_UP, x, y);
		board.settle(1000);
		// Margin 0 means fully shown; the button below slides the toolbar back to the hidden
		// margin.
		assertEquals(0, toolbar.bottomMargin);

		play.findViewById(R.id.button_show_toolbar).performClick();
		board.settle(1000);
		assertEquals(hidden, toolbar.bottomMargin);
	}

	@Test
	public void optionsMenuUndoTakesTheMoveBack() {
		open(new Intent());
		move();
		// Item id 1 of the options menu is undo; the seven goes back to pile index 2.
		RoboMenu menu = new RoboMenu(play);
		play.onCreateOptionsMenu(menu);
		play.onOptionsItemSelected(menu.findItem(1));
		board.settle(1500);
		assertEquals(2, board.card(1, 7).getPileIndex());
	}

	@Test
	public void backKeyUndoesWhenSoSet() {
		options.backKeyUndo = true;
		open(new Intent());
		move();
		// With backKeyUndo set, back undoes the move instead of closing the screen.
		play.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		board.settle(1500);
		assertEquals(2, board.card(1, 7).getPileIndex());
		assertFalse(play.isFinishing());
	}

	@Test
	public void autoPlayButtonPlaysTheDemo() {
		open(new Intent());
		play.findViewById(R.id.button_auto_play).performClick();
		assertTrue(play.game.isDemo && play.game.isAutoPlay);
	}

	/** A demo link in the rules page (result 1 for request 2) restarts the game as the demo. */
	@Test
	public void aDemoLinkInTheRulesPlaysTheDemo() {
		open(new Intent());
		play.onClickHelp(null);
		IntentForResult help = shadowOf(play).getNextStartedActivityForResult();
		shadowOf(play).receiveResult(help.intent, 1, null);
		board.settle(600);
		assertTrue(play.game.isDemo);
	}

	/**
	 * Builds the text the share buttons must begin with, from the current elapsed time and score.
	 * For example, 125 seconds gives 2 minutes and 5 seconds.
	 */
	private String shareText() {
		int seconds = play.game.scoreBoard.getElapsedSeconds();
		return String.format(play.getString(R.string.share_text_format), seconds / 60, seconds % 60,
				play.game.scoreBoard.getScore(), GameOptions.getGameItem("0").getValue("game_name"));
	}

	@Test
	public void shareBoxPostsTheResultToTwitterAndFacebook() {
		open(new Intent());
		play.findViewById(R.id.button_result_sns).performClick();
		board.settle(600);
		// 0 is View.VISIBLE: the share buttons' box is open after the result share button is
		// tapped.
		assertEquals(0, play.findViewById(R.id.sns_buttons_box).getVisibility());

		play.findViewById(R.id.button_twitter).performClick();
		Intent tweet = started();
		assertEquals(TwitterActivity.class.getName(), tweet.getComponent().getClassName());
		// The tweet text starts with the share text; the post text also has a newline after it.
		assertTrue(tweet.getStringExtra("tweetText").startsWith(shareText()));

		play.findViewById(R.id.button_facebook).performClick();
		Intent post = started();
		assertEquals(FacebookActivity.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getStringExtra("facebookPostText").startsWith(shareText() + "\n"));
	}

	@Test
	public void lineGetsTheResultWhenInstalled() throws Exception {
		open(new Intent());
		ResolveInfo line = new ResolveInfo();
		line.activityInfo = new ActivityInfo();
		line.activityInfo.packageName = "jp.naver.line.android";
		shadowOf(play.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/")), line);
		play.findViewById(R.id.button_line).performClick();
		Intent message = started();
		assertTrue(message.getDataString().startsWith("line://msg/text/" + URLEncoder.encode(shareText() + "\n", "UTF-8")));
	}

	/** Google Play ranking asks to sign in, then opens the game's board. */
	@Test
	public void googleRankingSignsInAndOpensTheGamesBoard() {
		open(new Intent());
		play.findViewById(R.id.button_result_google_ranking).performClick();
		board.settle(500);
		// The positive button of the sign-in prompt; the settle after it lets the board intent be
		// started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		board.settle(500);
		// From here on, board names the intent, hiding the helper field of the same name.
		Intent board = started();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.getAction());
		// The leaderboard id is field 2 of game "0".
		assertEquals(GameOptions.getGameField("0", 2), board.getStringExtra("leaderboardId"));
	}

	@Test
	public void reviewOpensTheStorePage() {
		open(new Intent());
		play.findViewById(R.id.button_review).performClick();
		Intent review = started();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals(jp.co.ixvomex.solitaire.common.Constant.getMarketUrl(), review.getDataString());
	}

	@Test
	public void rankingButtonOpensTheBoardWithTheGamesScores() {
		open(new Intent());
		move();
		play.findViewById(R.id.button_result_ranking).performClick();
		Intent ranking = started();
		assertEquals(LeaderBoardActivity.class.getName(), ranking.getComponent().getClassName());
		assertEquals(GameOptions.getGameFirstField("0"), ranking.getStringExtra("leaderBoardId"));
		assertEquals(GameOptions.getGameSecondField("0"), ranking.getStringExtra("leaderBoardId2"));
		// score is the elapsed seconds and score2 the score board's display value, both as
		// strings, with a non-empty uuid alongside.
		assertEquals(String.valueOf(play.game.scoreBoard.getElapsedSeconds()), ranking.getStringExtra("score"));
		assertEquals(String.valueOf(play.game.scoreBoard.getDisplayValue()), ranking.getStringExtra("score2"));
		assertTrue(ranking.getStringExtra("uuid").length() > 0);
	}

	/** After a win the score board drops in, then the bonus shows its values beside the result panel's buttons; New takes them away. */
	@Test
	public void aWinShowsTheResultPanelWithTheBonusAndNewClearsIt() throws InterruptedException {
		// Turned off for this test only; restoreOptions puts the saved value back.
		options.clearAnime = false;
		open(new Intent());
		move();
		play.game.onGameWon();
		TextView bonus = (TextView) play.findViewById(R.id.bonus_view);
		// the board's drop runs on its own thread for about a second
		for (int i = 0; i < 100 && bonus.getVisibility() != 0; i++) {
			Thread.sleep(50);
			board.settle(100);
		}
		// The bonus text takes the display value, the time split into minutes and seconds (95 s as
		// 1 and 35) and the score.
		int time = play.game.scoreBoard.getTime();
		assertEquals(play.getString(R.string.game_bonus_format, play.game.scoreBoard.getDisplayValue(), time / 60, time % 60,
				play.game.scoreBoard.getScore()), bonus.getText().toString());
		assertEquals(0, play.findViewById(R.id.layout_result).getVisibility());
		assertEquals(0, play.findViewById(R.id.button_result_new).getVisibility());
		assertEquals(0, play.findViewById(R.id.button_auto_play).getVisibility());

		play.findViewById(R.id.button_result_new).performClick();
		board.settle(3000);
		// New hides the result panel and the bonus (8 is View.GONE) and starts a game that is not
		// over.
		assertEquals(8, play.findViewById(R.id.layout_result).getVisibility());
		assertEquals(8, bonus.getVisibility());
		assertFalse(play.game.isGameOver);
	}

	/** The screen follows the board's shape: a board wider than tall gets the landscape layout on resume. */
	@Test
	public void aWideBoardGetsTheLandscapeLayout() {
		open(new Intent());
		assertEquals(0, play.findViewById(R.id.toolbar_on_top).getVisibility());
		// A height of 200 makes the board wider than tall. Pausing and resuming lets the screen
		// choose its layout again, which hides the top toolbar.
		play.cardView.getLayoutParams().height = 200;
		board.controller.pause().resume();
		board.settle(1000);
		assertTrue(play.cardView.getWidth() > play.cardView.getHeight());
		assertEquals(8, play.findViewById(R.id.toolbar_on_top).getVisibility());
	}

	/** Recommend forces the interstitial: the first tap sets it up, the next one shows it. */
	@Test
	public void recommendForcesAnInterstitial() throws Exception {
		// Adprofit.serverUrl is static, so it is saved here and restored in finally, along with
		// stopping the server, even when an assertion fails.
		String serverUrl = Adprofit.serverUrl;
		StandInServer server = new StandInServer(0, new File("stubs/server/files"));
		Adprofit.serverUrl = server.url();
		try {
			open(new Intent());
			play.findViewById(R.id.button_result_recommend).performClick();
			// Waits up to 300 rounds for prevDate in the adprofit_interstitial preferences, which
			// becomes non-zero once the first tap has set up the interstitial.
			for (int i = 0; i < 300 && play.getSharedPreferences("adprofit_interstitial", 0).getLong("prevDate", 0) == 0; i++) {
				Thread.sleep(10);
				board.settle(50);
			}
			board.settle(1000);
			// The first tap only prepares the interstitial; nothing shows yet.
			assertFalse(play.interstitialShowing);
			// taps closer than 500 ms (wall clock) are ignored
			Thread.sleep(600);
			play.findViewById(R.id.button_result_recommend).performClick();
			board.settle(1000);
			assertTrue(play.interstitialShowing);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.stop();
			Adprofit.serverUrl = serverUrl;
		}
	}
}
