/*
 * Exercises MyHelpers' static helpers and the classes they drive against a Robolectric activity.
 * These are a bundle saved to a named file and read back, network status taken from the shadowed
 * ConnectivityManager, observers called by reflection through MyNotificationCenter, and the review
 * prompt that ReviewAlert counts toward. The helpers get no context argument, so setUp points the
 * shared static activity field at a fresh activity before every test.
 */
package jp.co.ixvomex.solitaire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import jp.co.ixvomex.solitaire.R;

@RunWith(RobolectricTestRunner.class)
public class MyHelpersTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
		// The helpers read this static field, so without it they would have no activity to work
		// with.
		MyHelpers.activity = activity;
	}

	@Test
	public void savedGameBundleIsReadBack() {
		// No file of that name exists yet, so loading gives null rather than an empty bundle.
		assertNull(MyHelpers.loadBundle("playingInfo"));
		Bundle b = new Bundle();
		b.putString("gameId", "43");
		b.putInt("moves", 12);
		ArrayList<Integer> undo = new ArrayList<Integer>();
		undo.add(5);
		// A serializable list checks that non-primitive values also survive the trip through the
		// file.
		b.putSerializable("undo", undo);
		MyHelpers.saveBundle("playingInfo", b);

		assertTrue(MyHelpers.fileExists("playingInfo"));
		Bundle read = MyHelpers.loadBundle("playingInfo");
		assertEquals("43", read.getString("gameId"));
		assertEquals(12, read.getInt("moves"));
		// This compares with ArrayList equality, so a list read back with the same elements
		// passes.
		assertEquals(undo, read.getSerializable("undo"));
	}

	@Test
	public void networkStatusFollowsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This makes a connected Wi-Fi network the active one, which the helper should report as
		// WIFI.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(MyHelpers.NetworkStatus.WIFI, MyHelpers.getNetworkStatus());
		// With no active network at all, the status falls to NO_CONNECTION.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(MyHelpers.NetworkStatus.NO_CONNECTION, MyHelpers.getNetworkStatus());
	}

	@Test
	public void notificationsReachOnlyRegisteredObservers() throws Exception {
		final ArrayList<Object> got = new ArrayList<Object>();
		Object observer = new Object() {
			@SuppressWarnings("unused")
			public void onTap(Object sender) {
				got.add(sender);
			}
		};
		// The method is looked up by name and parameter types, so the observer's onTap must take
		// exactly one Object.
		Method m = MyHelpers.findMethod(observer, "onTap", new Class[] { Object.class });
		MyNotificationCenter center = MyNotificationCenter.getInstance();
		center.addObserver(observer, m, "singleTapBack");
		center.postNotification("singleTapBack", "view");
		// A notification under another name must not reach an observer registered only for
		// singleTapBack.
		center.postNotification("applicationWillEnterForeground", null);
		center.removeObserver(observer);
		// After removeObserver this post must not arrive, so only the first post counts toward the
		// single entry.
		center.postNotification("singleTapBack", "again");
		assertEquals(1, got.size());
		assertEquals("view", got.get(0));
	}

	@Test
	public void reviewIsAskedOnceAfterFiveGames() {
		// Four calls show nothing. The fifth call is the one that must raise the dialog.
		for (int i = 0; i < 4; i++) {
			ReviewAlert.showIfNeeded(activity);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ReviewAlert.showIfNeeded(activity);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.review_alert_message), dialog.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This runs any work the button click posted to the main looper before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + activity.getPackageName(), review.getData().toString());

		// Clearing the recorded dialog makes the next null prove that a sixth call, after the
		// positive answer, shows no new dialog.
		ShadowAlertDialog.reset();
		ReviewAlert.showIfNeeded(activity);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
