/*
 * Starts the app the way a launcher does: the launcher activity is taken from the manifest, built,
 * and must finish and start TopActivity once 500 ms of looper time have passed. The Top screen
 * built from that intent must show the page of the game chosen earlier, with its option, rank and
 * ad container.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/** The app as a user starts it: the manifest's launcher, then the Top screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void launcherShowsSplashThenTopWithTheSelectedGame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Spider with two suits was chosen in an earlier run.
		GameOptions.setSelectedGameId("44");
		// Both values are stored before launch, so the Top screen reads them as it starts.
		MyHelpers.getPreferences().edit().putInt("top.option_43", 1).commit();

		// The launch intent resolves the launcher activity named in the manifest. Reflection loads
		// that class so it can be built without naming it here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// The splash layout has its background set once setup is done.
		assertNotNull(splash.findViewById(R.id.linear_splash).getBackground());

		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());

		TopActivity top = Robolectric.buildActivity(TopActivity.class, next).setup().get();
		// The selected game's page is cardGroups[1]. Its title image, option text and rank must
		// show the stored choice, and the current game id must be "44".
		ViewGroup page = top.cardGroups[1];
		assertEquals(R.drawable.title_spider,
				shadowOf(((ImageView) page.findViewById(R.id.topTitleImage)).getDrawable()).getCreatedFromResId());
		assertEquals(top.getString(R.string.option_spider_2suit), ((TextView) page.findViewById(R.id.txt_option)).getText().toString());
		assertEquals("Rank 1", ((TextView) page.findViewById(R.id.txtRank)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.topAdContainer).getVisibility());
		assertEquals("44", GameOptions.getInstance().currentGameId);
	}
}
