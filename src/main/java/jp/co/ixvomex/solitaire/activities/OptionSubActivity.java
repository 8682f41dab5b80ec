/*
 * Option sub-screen whose layout resource and title come from the launching intent's "layout" and
 * "naviTitle" extras. onCreate looks up each optional pair of controls in that layout; where both
 * exist, it checks the box that matches the current GameOptions value and labels it from a string
 * array. Click handlers read the view's tag as 0 or 1, flip the paired boxes, write the option and
 * raise TabbarBaseActivity.settingsChanged. The percentage slider saves only when released. On
 * phones, both content containers are sized to the screen's short side at creation and after every
 * rotation.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

//********************************************************************************************
// オプション設定画面（微調整設定）のActivity
//********************************************************************************************

public class OptionSubActivity extends TabbarBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int layoutId = intent.getIntExtra("layout", 0);
		setContentView(layoutId);

		String naviTitle = intent.getStringExtra("naviTitle");
		// The layout must contain text_navigation_top, because its title is set without a null
		// check.
		TextView title = (TextView)findViewById(R.id.text_navigation_top);
		title.setText(naviTitle);

		// Runs after setContentView because it looks up the content containers.
		fitLayoutsToScreen(getResources().getConfiguration());
		View apb = findViewById(R.id.active_panel_bottom);
		// Removes the bottom panel only when this layout includes it.
		if (apb != null) {
			((ViewGroup)apb.getParent()).removeView(apb);
		}

		//---- 画面レイアウト　縦 -------------------------------------------
		GameOptions options = GameOptions.getInstance();
		CheckBox rlre = (CheckBox) findViewById(R.id.radio_layout_ref);
		CheckBox rler = (CheckBox) findViewById(R.id.radio_layout_ext);
		// The two boxes work as a radio pair: exactly one is checked for the values 0 and 1, and
		// neither for any other value.
		if (rlre != null && rler != null) {
			rlre.setChecked(GameOptions.getInstance().cardLayoutPortrait == 0);
			rler.setChecked(GameOptions.getInstance().cardLayoutPortrait == 1);
		}
		TextView tlre = (TextView) findViewById(R.id.text_layout_ref);
		TextView tler = (TextView) findViewById(R.id.text_layout_ext);
		if (tlre != null && tler != null) {
			// Both orientation pairs take their labels from the same two-entry array.
			tlre.setText(getResources().getStringArray(R.array.array_layout_of_board)[0]);
			tler.setText(getResources().getStringArray(R.array.array_layout_of_board)[1]);
		}

		//---- 画面レイアウト　横 -------------------------------------------
		CheckBox rlrh = (CheckBox) findViewById(R.id.radio_layout_wide);
		CheckBox rlrt = (CheckBox) findViewById(R.id.radio_layout_tight);
		if (rlrh != null && rlrt != null) {
			rlrh.setChecked(GameOptions.getInstance().cardLayoutLandscape == 0);
			rlrt.setChecked(GameOptions.getInstance().cardLayoutLandscape == 1);
		}
		TextView tlrwide = (TextView) findViewById(R.id.text_layout_wide);
		TextView tlrtight = (TextView) findViewById(R.id.text_layout_tight);
		if (tlrwide != null && tlrtight != null) {
			tlrwide.setText(getResources().getStringArray(R.array.array_layout_of_board)[0]);
			tlrtight.setText(getResources().getStringArray(R.array.array_layout_of_board)[1]);
		}

		//---- 配れ率 -------------------------------------------------
		SeekBar ppp = (SeekBar) findViewById(R.id.slider_percent_playable);
		if (ppp != null) {
			// Range 0–100, matching a percentage.
			ppp.setMax(100);
			ppp.setProgress(options.winningDealsPercentage);
			ppp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// While dragging, only the label follows the thumb; the option is not changed
					// until release.
					int percent = seekBar.getProgress();
					TextView text = (TextView) findViewById(R.id.text_percent_playable);
					if (text != null) {
						text.setText(percent + "%");
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Saving on release writes one preference per drag rather than one per step;
					// unlike the click handlers, this does not set settingsChanged.
					AppBean.playSoundEffect("se_back");
					int newValue = seekBar.getProgress();
					GameOptions.getInstance().winningDealsPercentage = newValue;
					MyHelpers.saveIntPreference("options_percentage_winning_deals", newValue);
				}
			});
		}
		TextView tppp = (TextView) findViewById(R.id.text_percent_playable);
		if (tppp != null) {
			// setProgress ran before the listener was attached, so the first label is filled in
			// here.
			tppp.setText(options.winningDealsPercentage + "%");
		}

		//---- 山札のサイズを小さくする -------------------------------------
		CheckBox cswc_true = (CheckBox) findViewById(R.id.check_waste_cont_true);
		CheckBox cswc_false = (CheckBox) findViewById(R.id.check_waste_cont_false);
		if (cswc_true != null && cswc_false != null) {
			// Both boxes mirror one boolean, so exactly one is always checked.
			cswc_true.setChecked(GameOptions.getInstance().easyStockOpen);
			cswc_false.setChecked(!GameOptions.getInstance().easyStockOpen);
		}
		TextView twc_true = (TextView) findViewById(R.id.text_waste_cont_true);
		TextView twc_false = (TextView) findViewById(R.id.text_waste_cont_false);
		if (twc_true != null && twc_false != null) {
			twc_true.setText(getResources().getStringArray(R.array.array_waste_contraction)[0]);
			twc_false.setText(getResources().getStringArray(R.array.array_waste_contraction)[1]);
		}

		//---- ツールバー横並び ---------------------------------------------
		CheckBox ct = (CheckBox) findViewById(R.id.check_toolbar_vertical);
		CheckBox ch = (CheckBox) findViewById(R.id.check_toolbar_horizontal);
		if (ct != null && ch != null) {
			ct.setChecked(GameOptions.getInstance().toolbarLayout == 0);
			// toolbarLayout uses 0 for vertical and 2 for horizontal; a value such as 1 leaves
			// both boxes clear.
			ch.setChecked(GameOptions.getInstance().toolbarLayout == 2);
		}
		TextView tst = (TextView) findViewById(R.id.text_toolbar_vertical);
		TextView tsh = (TextView) findViewById(R.id.text_toolbar_horizontal);
		if (tst != null && tsh != null) {
			tst.setText(getResources().getStringArray(R.array.array_toolbar_layout)[0]);
			tsh.setText(getResources().getStringArray(R.array.array_toolbar_layout)[1]);
		}

		//---- 広告モード設定 -------------------------------------------
		CheckBox cfix = (CheckBox) findViewById(R.id.radio_ad_fixed);
		CheckBox csdm = (CheckBox) findViewById(R.id.radio_ad_smart_device);
		if (cfix != null && csdm != null) {
			// adType 1 checks the fixed box and 2 the smart-device box; any other value checks
			// neither.
			cfix.setChecked(GameOptions.getInstance().adType == 1);
			csdm.setChecked(GameOptions.getInstance().adType == 2);
		}
		TextView tfix = (TextView) findViewById(R.id.text_ad_fixed);
		TextView tsdm = (TextView) findViewById(R.id.text_ad_smart_device);
		if (tfix != null && tsdm != null) {
			tfix.setText(getResources().getStringArray(R.array.array_ad_mode)[0]);
			tsdm.setText(getResources().getStringArray(R.array.array_ad_mode)[1]);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs the width fit, because the short side is the width in portrait and the height in
		// landscape.
		fitLayoutsToScreen(newConfig);
	}

	private void fitLayoutsToScreen(Configuration newConfig) {
		updateAdsForOrientation(newConfig.orientation);
		// タブレットでなければ画面の短辺に幅を合わせる
		if (!MyHelpers.isTablet()) {
			WindowManager wm = getWindow().getWindowManager();
			Display display = wm.getDefaultDisplay();
			int[] ids = new int[]{R.id.screen_items, R.id.screen_items_2};
			for (int elm : ids) {
				View baseView = findViewById(elm);
				// On phones, any layout opened here must contain both containers, because the
				// lookup result is not null-checked.
				ViewGroup.LayoutParams lp = baseView.getLayoutParams();
				lp.width = Math.min(display.getWidth(), display.getHeight());
				baseView.setLayoutParams(lp);
			}
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// 画面レイアウト 縦
	//////////////////////////////////////////////////////////////////////////////
	public void onPortraitLayout(View view) {
		AppBean.playSoundEffect("se_back");
		// The tag must be a numeric string: 0 selects the first option and 1 the second.
		int tag = Integer.valueOf(view.getTag().toString());
		CheckBox ref = (CheckBox) findViewById(R.id.radio_layout_ref);
		CheckBox ext = (CheckBox) findViewById(R.id.radio_layout_ext);
		ref.setChecked(tag == 0);
		ext.setChecked(tag == 1);
		// Unlike the handlers below, this stores the value through a GameOptions setter rather
		// than a preference call here.
		GameOptions.getInstance().setCardLayoutPortrait(tag);

		TabbarBaseActivity.settingsChanged = true;
	}

	//////////////////////////////////////////////////////////////////////////////
	// 画面レイアウト 横
	//////////////////////////////////////////////////////////////////////////////
	public void onLandscapeLayout(View view) {
		AppBean.playSoundEffect("se_back");
		int tag = Integer.valueOf(view.getTag().toString());
		CheckBox wide = (CheckBox) findViewById(R.id.radio_layout_wide);
		CheckBox tight = (CheckBox) findViewById(R.id.radio_layout_tight);
		wide.setChecked(tag == 0);
		tight.setChecked(tag == 1);
		GameOptions.getInstance().setCardLayoutLandscape(tag);

		TabbarBaseActivity.settingsChanged = true;
	}

	//////////////////////////////////////////////////////////////////////////////
	// 捨て札位置の調整
	//////////////////////////////////////////////////////////////////////////////
	public void onWasteLayout(View view) {
		AppBean.playSoundEffect("se_back");
		int tag = Integer.valueOf(view.getTag().toString());
		CheckBox waste_t = (CheckBox) findViewById(R.id.check_waste_cont_true);
		CheckBox waste_f = (CheckBox) findViewById(R.id.check_waste_cont_false);
		waste_t.setChecked(tag == 0);
		waste_f.setChecked(tag == 1);

		GameOptions options = GameOptions.getInstance();
		options.easyStockOpen = (tag == 0);
		// Stored as the string "true" or "false", not as a boolean preference.
		MyHelpers.saveStringPreference("options_easy_stock_open", String.valueOf(options.easyStockOpen));
		TabbarBaseActivity.settingsChanged = true;
	}

	//////////////////////////////////////////////////////////////////////////////
	// ツールバー縦/横並び
	//////////////////////////////////////////////////////////////////////////////
	public void onToolbarLayout(View view) {
		AppBean.playSoundEffect("se_back");
		int tag = Integer.valueOf(view.getTag().toString());
		CheckBox vertical = (CheckBox) findViewById(R.id.check_toolbar_vertical);
		CheckBox horizontal = (CheckBox) findViewById(R.id.check_toolbar_horizontal);
		vertical.setChecked(tag == 0);
		horizontal.setChecked(tag == 1);
		GameOptions options = GameOptions.getInstance();
		// Tag 1 maps to the stored value 2 and tag 0 to 0, matching the values onCreate reads.
		options.toolbarLayout = ((tag == 1) ? 2 : 0);
		MyHelpers.saveIntPreference("options_toolbarLayout", options.toolbarLayout);
		TabbarBaseActivity.settingsChanged = true;
	}

	//////////////////////////////////////////////////////////////////////////////
	// 広告モード選択
	//////////////////////////////////////////////////////////////////////////////
	public void onAdMode(View view) {
		AppBean.playSoundEffect("se_back");
		int tag = Integer.valueOf(view.getTag().toString());
		CheckBox ad_fixed = (CheckBox) findViewById(R.id.radio_ad_fixed);
		CheckBox ad_sdevice = (CheckBox) findViewById(R.id.radio_ad_smart_device);
		ad_fixed.setChecked(tag == 0);
		ad_sdevice.setChecked(tag == 1);
		GameOptions options = GameOptions.getInstance();
		// Tag 0 becomes adType 1 and tag 1 becomes 2, saved as a string such as "2".
		options.adType = ((tag == 1) ? 2 : 1);
		MyHelpers.saveStringPreference("options_ad_type", String.valueOf(options.adType));
		TabbarBaseActivity.settingsChanged = true;
	}
}
