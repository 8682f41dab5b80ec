/*
 * Drives the Top screen under Robolectric by clicking its visible labels, flicking it and tapping
 * its page dots, then checks the page shown, the selected game id, saved options and the intent
 * each control starts. Every test begins from a setup that clears the static sign-in and launch
 * flags and selects game "0", so the carousel opens on Klondike. Tests that check persistence tear
 * the activity down through the controller and build a fresh one with open(). Clicks go through
 * click(), which first waits out the screen's double-click guard, and started screens are read one
 * at a time from the shadow's queue of started intents.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.gms.common.api.GoogleApiClient;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/** The jobs of the Top screen, through its buttons. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

	/**
	 * Kept so a test can run the activity through pause, stop and destroy before open() builds a
	 * new one.
	 */
	private ActivityController<TopActivity> controller;
	private TopActivity top;

	@Before
	public void openKlondike() {
		// These statics outlive a single test in the shared JVM, so each is reset before the
		// activity is built; selecting game "0" puts Klondike on the center page.
		GoogleApiClient.signedIn = false;
		TopActivity.launched = false;
		GameOptions.setSelectedGameId("0");
		open();
	}

	private void open() {
		// setup() runs create, start, resume and visible, so the views exist and are laid out
		// before they are searched by text.
		controller = Robolectric.buildActivity(TopActivity.class).setup();
		top = controller.get();
	}

	/** Clicks the view showing the text, after the screen's 500 ms double-click guard (wall clock). */
	private void click(int textId) {
		waitOutClickGuard();
		// The search starts at the decor view, so a label anywhere in the window is found.
		View v = find(top.getWindow().getDecorView(), top.getString(textId));
		// The label text doubles as the failure message, so a missing button names itself.
		assertNotNull(top.getString(textId), v);
		// performClick returns true only when a click listener ran, so a label with no handler
		// fails here.
		assertTrue(v.performClick());
	}

	private static void waitOutClickGuard() {
		try {
			// This is a real sleep for the wall-clock guard, 10 ms beyond the 500 ms it requires.
			Thread.sleep(510);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// The paused main looper is then moved on by the same span, so work that the last click
		// posted with a delay runs before the next step.
		ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
	}

	private static View find(View v, String text) {
		// The search is depth-first. A match is a shown TextView (buttons count, since they extend
		// TextView) whose text equals the label exactly; hidden views are skipped, so a page that
		// is not showing cannot match the same word.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			// Children are tried in order and the first match wins; null comes back when no branch
			// has the label.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the middle of the word shown on an image-only control: the tap goes to the control. */
	private static void tapWord(ImageButton control, int textId) {
		ViewGroup frame = (ViewGroup) control.getParent();
		View word = find(frame, control.getContext().getString(textId));
		assertNotNull(control.getContext().getString(textId), word);
		// getLeft and getTop are relative to the word's own parent, but the touch is dispatched in
		// the frame's coordinates, so the point is right only when the word sits directly in the
		// frame.
		float x = word.getLeft() + word.getWidth() / 2f, y = word.getTop() + word.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The control must already be pressed on ACTION_DOWN, which shows that the word lets the
		// touch through to the control instead of taking it.
		assertTrue(control.isPressed());
		// The up event 50 ms later at the same point completes the click, and idling runs what the
		// click posts.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	private String titleOfCenterPage() {
		// cardGroups[1] is the middle page view; its title image tells which game is centered.
		ImageView title = top.cardGroups[1].findViewById(R.id.topTitleImage);
		// The shadow keeps the resource id the drawable came from, which is turned into its entry
		// name, such as title_klondike.
		return top.getResources().getResourceEntryName(shadowOf(title.getDrawable()).getCreatedFromResId());
	}

	private Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next
		// unchecked one, or null when nothing was started.
		return shadowOf(top).getNextStartedActivity();
	}

	@Test
	public void carouselMovesByButtonsFlickAndDots() {
		click(R.string.top_next);
		// Half a second of looper time lets the page change finish before the title is read;
		// moving from Klondike to FreeCell also sets the selected game id to "4".
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("title_freecell", titleOfCenterPage());
		assertEquals("4", GameOptions.getSelectedGameId());

		click(R.string.top_prev);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("title_klondike", titleOfCenterPage());

		// a flick to the left shows the next page
		waitOutClickGuard();
		View flick = top.findViewById(R.id.topFlickView);
		long t = SystemClock.uptimeMillis();
		// A 300 px move to the left (x 400 to 100) within 100 ms, with 10 px of vertical drift,
		// counts as a flick; it moves from Klondike at index 1 to index 2.
		flick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		flick.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 110, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(2, top.gameIndex);

		// the last dot, then next wraps round to the daily challenge page
		top.findViewById(R.id.topPageDot).findViewWithTag("19").performClick();
		// Dot tags count from 1, so tag "19" selects index 18, the last page. Next from there
		// wraps to index 0, whose page holds the game button group.
		assertEquals(18, top.gameIndex);
		click(R.string.top_next);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, top.gameIndex);
		assertNotNull(top.cardGroups[1].findViewById(R.id.gameButtonViewGroup));
	}

	@Test
	public void playAfterADotStartsTheGameThePageShows() {
		// pages without variants: Pyramid (dot 5) and Yukon (dot 9)
		String[][] pages = { { "5", "5" }, { "9", "21" } };
		// Each pair is a dot tag and the game id expected in the Play intent. Dot 5 gives "5" but
		// dot 9 gives "21", so the ids do not follow the page order.
		for (String[] page : pages) {
			// The guard is waited out before the dot as well, since the previous round's Play
			// click was just made.
			waitOutClickGuard();
			top.findViewById(R.id.topPageDot).findViewWithTag(page[0]).performClick();
			click(R.string.top_play);
			assertEquals(page[1], nextStarted().getStringExtra("gameId"));
		}
	}

	@Test
	public void chosenVariantIsKeptAfterRestart() {
		// The variant label sits in a row whose parent takes the click; one click moves Klondike
		// to its turn-three variant, id "1".
		View option = top.cardGroups[1].findViewById(R.id.txt_option);
		waitOutClickGuard();
		((View) option.getParent()).performClick();
		assertEquals(top.getString(R.string.option_klondike_turn3), ((TextView) option).getText().toString());
		assertEquals("1", GameOptions.getInstance().currentGameId);

		// A full teardown and a new activity show that the variant comes back from the saved
		// selection, not from the old instance.
		controller.pause().stop().destroy();
		open();
		TextView shown = top.cardGroups[1].findViewById(R.id.txt_option);
		assertEquals(top.getString(R.string.option_klondike_turn3), shown.getText().toString());
		assertEquals("1", GameOptions.getSelectedGameId());
	}

	@Test
	public void pageShowsRankAndBadgeFromTheClears() {
		View badge = top.cardGroups[1].findViewById(R.id.imgBadge);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		// One recorded win for game "0" gives rank 2, as getRank(1) does in PlayInformationTest,
		// and a silver badge once the page is rebuilt.
		PlayInformation.record("0", 90, 100, true, 120);
		controller.pause().stop().destroy();
		open();
		ViewGroup page = top.cardGroups[1];
		assertEquals("Rank 2", ((TextView) page.findViewById(R.id.txtRank)).getText().toString());
		ImageView shown = page.findViewById(R.id.imgBadge);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(R.drawable.card_badge_silver, shadowOf(shown.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void interstitialIsPreparedOnceTopIsUp() {
		// After 100 ms of looper time, the launch flag is set and the interstitial object exists.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(TopActivity.launched);
		assertNotNull(top.wallAd);
	}

	@Test
	public void soundButtonTogglesTheSetting() {
		GameOptions options = GameOptions.getInstance();
		// Sound starts on with a muted effect volume, so the second toggle can show the volume
		// being raised.
		options.setSound(true);
		options.setVolumeSe(0);
		View sound = top.findViewById(R.id.btnSound);

		sound.performClick();
		assertFalse(options.soundEnabled);
		assertFalse(sound.isSelected());
		// The setting is stored as the string "false", not as a boolean.
		assertEquals("false", MyHelpers.getPreferences().getString("options_sound", null));

		sound.performClick();
		assertTrue(options.soundEnabled);
		assertTrue(sound.isSelected());
		// a muted effect volume is raised so the toggle can be heard
		assertEquals(50, options.volumeSe);
	}

	/** The image-only controls of Top, its daily page, a won game and the ranking each show a word that takes their tap. */
	@Test
	public void imageControlsShowAWordThatTakesTheirTap() throws InterruptedException {
		GameOptions.getInstance().setSound(true);
		tapWord((ImageButton) top.findViewById(R.id.btnSound), R.string.top_sound);
		assertFalse(GameOptions.getInstance().soundEnabled);
		tapWord((ImageButton) top.findViewById(R.id.btnWall), R.string.top_proapp);
		assertTrue(nextStarted().getDataString().endsWith("/ad/wall.html"));
		// the daily page that could not load the day's game offers to load it again
		WinningDealsManager.cache = null;
		// Clearing the cache and going back from Klondike brings up the daily page, which then has
		// no deal to show.
		waitOutClickGuard();
		top.onClickPrev(null);
		View reload = null;
		// This polls for at most 500 rounds, each 10 ms of real sleep plus a looper idle, until
		// the reload button exists and is shown.
		for (int i = 0; i < 500 && (reload == null || !reload.isShown()); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			reload = top.findViewById(R.id.btnReload);
		}
		tapWord((ImageButton) reload, R.string.menu_retry);

		click(R.string.top_next);
		click(R.string.top_play);
		// The board test class is reused to prepare its database and to open the game screen from
		// the Play intent on its fixed deck.
		PlaySolitaireActivityTest board = new PlaySolitaireActivityTest();
		board.prepareDatabase();
		board.open(nextStarted(), PlaySolitaireActivityTest.DECK);
		PlaySolitaireActivity play = board.activity;
		// The audio button's parent must hold the sound word, and the wall button's frame holds
		// the pro-app word as its second child.
		assertNotNull(find((View) ((ImageView) play.findViewById(R.id.audioButton)).getParent(), top.getString(R.string.top_sound)));
		ImageButton wall = (ImageButton) play.findViewById(R.id.wallcontainer);
		assertEquals(top.getString(R.string.top_proapp), ((TextView) ((ViewGroup) wall.getParent()).getChildAt(1)).getText().toString());
		play.game.onGameWon();
		// This waits up to 100 rounds of 50 ms real sleep plus 100 ms of settling for the result's
		// ranking button to be shown.
		for (int i = 0; i < 100 && !play.findViewById(R.id.button_result_ranking).isShown(); i++) {
			Thread.sleep(50);
			board.settle(100);
		}
		tapWord((ImageButton) play.findViewById(R.id.button_result_ranking), R.string.ranking);

		// A stored user id and agreement let the ranking screen open on its tabs; commit writes
		// synchronously, so the screen built next sees them.
		MyHelpers.getPreferences().edit().putString("rankingUserId", "1").putBoolean("rankingAgreement", true).commit();
		// The ranking screen is built from the intent that the won game started.
		LeaderBoardActivity ranking = Robolectric.buildActivity(LeaderBoardActivity.class, shadowOf(play).getNextStartedActivity()).setup().get();
		int[] tabs = { R.id.ButtonToApps, R.id.ButtonToGames, R.id.ButtonToProfile, R.id.ButtonToRanking };
		int[] words = { R.string.ranking_apps, R.string.ranking_games, R.string.ranking_profile, R.string.ranking_ranking };
		// The tabs and words arrays run in parallel: each tab is tapped through its word and must
		// then be the selected one.
		for (int i = 0; i < tabs.length; i++) {
			ImageButton tab = (ImageButton) ranking.findViewById(R.id.ButtonListP).findViewById(tabs[i]);
			tapWord(tab, words[i]);
			assertTrue(tab.isSelected());
		}
	}

	@Test
	public void shareMenuPostsTheShareText() {
		click(R.string.top_sns);
		// The share button opens this layout, and picking an entry closes it, so the menu is
		// reopened before each entry.
		assertEquals(View.VISIBLE, top.findViewById(R.id.etcLayout).getVisibility());

		click(R.string.top_twitter);
		Intent tweet = nextStarted();
		assertEquals(TwitterActivity.class.getName(), tweet.getComponent().getClassName());
		// The tweet text begins with the app's print string, a hashtag and a newline.
		assertTrue(tweet.getStringExtra("tweetText").startsWith(top.getString(R.string.app_print) + " #KingSolitaire \n"));
		assertEquals(View.GONE, top.findViewById(R.id.etcLayout).getVisibility());

		click(R.string.top_sns);
		click(R.string.top_facebook);
		Intent post = nextStarted();
		assertEquals(FacebookActivity.class.getName(), post.getComponent().getClassName());
		// The post screen is held in a TwitterActivity variable, which compiles because
		// FacebookActivity extends it; it must show the text it was given.
		TwitterActivity screen = Robolectric.buildActivity(FacebookActivity.class, post).setup().get();
		assertEquals(post.getStringExtra("facebookPostText"),
				((TextView) screen.findViewById(R.id.sharePostText)).getText().toString());

		// without LINE installed an alert says so; with it, the text goes to LINE
		click(R.string.top_sns);
		click(R.string.top_line);
		// With no app resolving the message view intent, an alert shows the not-found message.
		assertEquals(top.getString(R.string.err_line_application_not_found),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ResolveInfo line = new ResolveInfo();
		line.activityInfo = new ActivityInfo();
		line.activityInfo.packageName = "jp.naver.line.android";
		// Registering a resolver for the message URI makes the same click start the view intent
		// instead.
		shadowOf(top.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("line://msg/text/")), line);
		click(R.string.top_sns);
		click(R.string.top_line);
		assertTrue(nextStarted().getData().toString().startsWith("line://msg/text/"));
	}

	@Test
	public void reviewAndUpdateOpenTheStore() {
		click(R.string.top_review);
		// Review opens the store page of this package, and update opens the page of a fixed
		// package.
		assertEquals("market://details?id=" + top.getPackageName(), nextStarted().getData().toString());
		click(R.string.top_update);
		assertEquals("market://details?id=com.example.cardgames", nextStarted().getData().toString());

		// without a store app, they do nothing
		shadowOf(top.getApplication()).checkActivities(true);
		// After checkActivities(true), Robolectric only starts intents that something resolves, so
		// with no store app nothing is queued.
		click(R.string.top_review);
		assertNull(nextStarted());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		// Each row pairs a label with the screen it must start; the label is the assert message,
		// so a failure names the button.
		Object[][] buttons = {
			{ R.string.top_play, PlaySolitaireActivity.class },
			{ R.string.top_demo, PlaySolitaireActivity.class },
			{ R.string.top_list, GamelistActivity.class },
			{ R.string.top_rules, HelpActivity.class },
			{ R.string.top_help, HelpActivity.class },
			{ R.string.top_first, HelpActivity.class },
			{ R.string.top_info, InfoActivity.class },
			{ R.string.top_setting, OptionsActivity.class },
			{ R.string.top_themes, OptionsDesignActivity.class },
		};
		for (Object[] b : buttons) {
			click((Integer) b[0]);
			assertEquals(top.getString((Integer) b[0]), ((Class<?>) b[1]).getName(), nextStarted().getComponent().getClassName());
		}
		// Ranking opens a choice rather than a screen, so the high-score entry is clicked from it.
		click(R.string.top_ranking);
		click(R.string.top_hiscore);
		assertEquals(HiScoreActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void googleRankingOpensOnceTheUserSignsIn() {
		// the first start asks to sign in; until the user does, nothing is connected
		ShadowLooper.idleMainLooper();
		// The sign-in alert from the first start is kept so it can be accepted later.
		AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(top.isGoogleConnected());
		click(R.string.top_ranking);
		click(R.string.top_google_ranking);
		ShadowLooper.idleMainLooper();
		// Before sign-in, the Google ranking entry starts nothing.
		assertNull(nextStarted());

		// Accepting connects, and only then is the leaderboard intent started, without another
		// click on the entry.
		signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(top.isGoogleConnected());
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted().getAction());
	}
}
