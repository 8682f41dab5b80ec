package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Checks which page HelpActivity loads for its extras, and how its WebViewClient handles app
 * links, review links and load errors. It then checks InfoActivity's version text and buttons.
 * Robolectric's WebView shadow records the last URL requested and returns the client the activity
 * installed, so links are tested by calling that client directly.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/**
	 * Builds, creates, starts and resumes the activity with the given intent, and returns it.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static WebView webView(Activity a) {
		return a.findViewById(R.id.helpWebview);
	}

	@Test
	public void helpPagesComeFromAssetsAndRulesFromTheRulesSite() {
		// With no extras the help page is help02, page 1 gives help01, and a linkStr gives the
		// rules page of that name on the rules site; "en" comes from the test's locale.
		assertEquals("file:///android_asset/help/en/help02.html",
				shadowOf(webView(open(HelpActivity.class, new Intent()))).getLastLoadedUrl());
		assertEquals("file:///android_asset/help/en/help01.html",
				shadowOf(webView(open(HelpActivity.class, new Intent().putExtra("page", 1)))).getLastLoadedUrl());
		assertEquals("http://apps.example/common_contents/solitaire/rules/en/rules_klondike.html",
				shadowOf(webView(open(HelpActivity.class, new Intent().putExtra("linkStr", "klondike")))).getLastLoadedUrl());
	}

	@Test
	public void playDemoLinkStartsThatGame() {
		HelpActivity a = open(HelpActivity.class, new Intent());
		WebView web = webView(a);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The link carries the game's display name from game_name_array; index 4 maps to game id
		// "4".
		String name = a.getResources().getStringArray(R.array.game_name_array)[4];

		// Returning true means the client handled the link itself: it makes that game current,
		// starts its demo with autoPlay and finishes.
		assertTrue(client.shouldOverrideUrlLoading(web, "app://playdemo?game=" + name));
		assertEquals("4", GameOptions.getInstance().currentGameId);
		Intent demo = shadowOf(a).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), demo.getComponent().getClassName());
		assertTrue(demo.getBooleanExtra("autoPlay", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void playDemoLinkFromTheGameScreenAnswersOneForTheCurrentGame() {
		GameOptions.setCurrentGame("0", false);
		HelpActivity a = open(HelpActivity.class, new Intent().putExtra("linkStr", "klondike").putExtra("fromPlay", true));
		WebView web = webView(a);
		// Opened from the game screen on the current game, the demo link answers with result 1 and
		// finishes, rather than starting a game.
		String name = a.getResources().getStringArray(R.array.game_name_array)[0];

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://playdemo?game=" + name);
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewLinkOpensTheStoreAndErrorsShowTheErrorPage() {
		HelpActivity a = open(HelpActivity.class, new Intent());
		WebView web = webView(a);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A review: link opens the store at the market URL; a load error with code -2 swaps in the
		// bundled English error page.
		assertTrue(client.shouldOverrideUrlLoading(web, "review:"));
		assertEquals(Constant.getMarketUrl(), shadowOf(a).getNextStartedActivity().getDataString());

		client.onReceivedError(web, -2, "offline", "http://apps.example/");
		assertEquals("file:///android_asset/leader_board/html/error_en.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void infoShowsVersionAndOpensHelpAndStore() {
		InfoActivity a = open(InfoActivity.class, new Intent());
		assertEquals(a.getString(R.string.info_version) + MyHelpers.getVersionName(),
				((TextView) a.findViewById(R.id.info_version)).getText().toString());

		// The store button opens a market search for the publisher; help starts HelpActivity and
		// finishes the info screen.
		a.onTapMarket(null);
		assertEquals("market://search?q=pub:Example%20Publisher", shadowOf(a).getNextStartedActivity().getDataString());

		a.onClickHelp(null);
		assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
