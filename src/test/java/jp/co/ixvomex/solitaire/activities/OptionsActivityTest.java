/*
 * Checks the settings screens: each click must change the shared GameOptions instance, write the
 * matching key in MyHelpers.getPreferences() and raise TabbarBaseActivity.settingsChanged.
 * Booleans and the ad type are stored as strings; layouts, toolbar and card back are stored as
 * ints. The sub page is built from the "layout" and "naviTitle" extras that the main screen's page
 * buttons send. Leaving a settings or design screen after a change is expected to ask
 * BackupManager for a backup.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBackupManager;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
	/** GameOptions is one object for the whole run: put back the values these tests change. */
	@After
	public void restoreOptions() {
		GameOptions o = GameOptions.getInstance();
		o.backKeyUndo = false;
		o.cardLayoutPortrait = 0;
		o.cardLayoutLandscape = 0;
		o.toolbarLayout = 0;
		o.easyStockOpen = true;
		o.adType = 1;
		o.cardBack = 0;
		TabbarBaseActivity.settingsChanged = false;
	}


	private static SharedPreferences prefs() {
		return MyHelpers.getPreferences();
	}

	@Test
	public void toggleIsSavedAndMarksSettingsChanged() {
		OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		// Cleared after setup, so only the click below can have set the flag.
		TabbarBaseActivity.settingsChanged = false;
		CheckBox box = a.findViewById(R.id.check_back_key_undo);
		// The expected value comes from the value before the click, so the check holds whichever
		// default is in force.
		boolean was = GameOptions.getInstance().backKeyUndo;

		box.performClick();
		assertEquals(!was, GameOptions.getInstance().backKeyUndo);
		// The preference holds the boolean as text, "true" or "false".
		assertEquals(String.valueOf(!was), prefs().getString("options_back_key_undo", null));
		assertTrue(TabbarBaseActivity.settingsChanged);
	}

	@Test
	public void pageButtonOpensTheSubPageWithItsLayoutAndTitle() {
		OptionsActivity a = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		// The page button opens OptionSubActivity with the layout resource in "layout" and the
		// page title in "naviTitle". subPage builds the same intent by hand.
		a.onClickPlayPage(null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(OptionSubActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.layout.options_sub_play, intent.getIntExtra("layout", 0));
		assertEquals(a.getString(R.string.options_page_play), intent.getStringExtra("naviTitle"));
	}

	@Test
	public void leavingSettingOrThemesAfterAChangeAsksForABackup() {
		// The shadow counts calls to dataChanged. Each screen below is torn down before the count
		// is read.
		ShadowBackupManager backup = shadowOf(new BackupManager(MyHelpers.getContext()));
		ActivityController<OptionsActivity> setting = Robolectric.buildActivity(OptionsActivity.class).setup();
		setting.get().findViewById(R.id.check_back_key_undo).performClick();
		// Pause, stop and destroy close the screen after a change, which makes the first backup
		// request.
		setting.pause().stop().destroy();
		assertEquals(1, backup.getDataChangedCount());

		// as the game screen does once it has taken the change
		TabbarBaseActivity.settingsChanged = false;
		ActivityController<OptionsDesignActivity> themes = Robolectric.buildActivity(OptionsDesignActivity.class).setup();
		((ViewGroup) themes.get().findViewById(R.id.design_card_backs)).getChildAt(1).performClick();
		themes.pause().stop().destroy();
		assertEquals(2, backup.getDataChangedCount());
	}

	private static OptionSubActivity subPage(int layout) {
		Intent intent = new Intent().putExtra("layout", layout).putExtra("naviTitle", "T");
		return Robolectric.buildActivity(OptionSubActivity.class, intent).setup().get();
	}

	@Test
	public void layoutPageSavesBoardAndToolbarLayouts() {
		OptionSubActivity a = subPage(R.layout.options_sub_layout);
		assertEquals("T", ((TextView) a.findViewById(R.id.text_navigation_top)).getText().toString());

		// "ext" sets portrait layout 1 and leaves landscape at 0. These are CheckBoxes, yet
		// choosing ext also unchecks ref.
		a.findViewById(R.id.radio_layout_ext).performClick();
		assertEquals(1, prefs().getInt("options_cardLayoutPortrait", 0));
		assertEquals(0, prefs().getInt("options_cardLayoutLandscape", 0));
		assertTrue(((CheckBox) a.findViewById(R.id.radio_layout_ext)).isChecked());
		assertFalse(((CheckBox) a.findViewById(R.id.radio_layout_ref)).isChecked());

		// The horizontal toolbar is stored as 2.
		a.findViewById(R.id.check_toolbar_horizontal).performClick();
		assertEquals(2, prefs().getInt("options_toolbarLayout", 0));
	}

	@Test
	public void playPageSavesWasteAndAdMode() {
		OptionSubActivity a = subPage(R.layout.options_sub_play);
		// The text shows the percentage of winnable deals followed by "%".
		assertEquals(GameOptions.getInstance().winningDealsPercentage + "%",
				((TextView) a.findViewById(R.id.text_percent_playable)).getText().toString());

		// Turning off continuous waste stores "false" under options_easy_stock_open.
		a.findViewById(R.id.check_waste_cont_false).performClick();
		assertEquals("false", prefs().getString("options_easy_stock_open", null));

		// The smart-device ad option is written as the string "2" but held in GameOptions as the
		// int 2.
		a.findViewById(R.id.radio_ad_smart_device).performClick();
		assertEquals("2", prefs().getString("options_ad_type", null));
		assertEquals(2, GameOptions.getInstance().adType);
	}
}
