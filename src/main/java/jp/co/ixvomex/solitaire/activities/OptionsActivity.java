/*
 * Shows the on/off options as check boxes. onCreate copies the current GameOptions values into the
 * boxes, and onToggle, the click handler of every box, writes the new value back to GameOptions,
 * stores it and marks the settings as changed. The two page buttons open OptionSubActivity,
 * passing the page layout and title as extras.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

//********************************************************************************************
// オプション設定画面のActivity（詳細は OptionSubActivity のページ）
//********************************************************************************************

public class OptionsActivity extends TabbarBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options);

		// The boxes start from the in-memory options, so they show the values the game is using
		// now.
		GameOptions options = GameOptions.getInstance();
		((CheckBox) findViewById(R.id.check_no_statusbar)).setChecked(options.noStatusBar);
		((CheckBox) findViewById(R.id.check_mini_toolbar)).setChecked(options.miniToolbar);
		((CheckBox) findViewById(R.id.check_back_key_undo)).setChecked(options.backKeyUndo);
		((CheckBox) findViewById(R.id.check_auto_alignment_card)).setChecked(options.autoAlignmentCard);
		((CheckBox) findViewById(R.id.check_big_show_anime)).setChecked(options.bigShowAnime);
		((CheckBox) findViewById(R.id.check_score_time)).setChecked(options.scoreTime);
		((CheckBox) findViewById(R.id.check_auto_regist_ranking)).setChecked(options.autoRegistRanking);
	}

	//---- オン/オフの設定 ---------------------------------------------
	public void onToggle(View view) {
		AppBean.playSoundEffect("se_back");
		GameOptions options = GameOptions.getInstance();
		// isChecked already gives the new state, because a CheckBox toggles before its click
		// handler runs.
		boolean on = ((CheckBox) view).isChecked();
		int id = view.getId();
		// Each branch saves under its own key as the text "true" or "false". An id not listed here
		// changes nothing but still sets the changed flag.
		if (id == R.id.check_no_statusbar) {
			options.noStatusBar = on;
			MyHelpers.saveString("options_no_statusbar", String.valueOf(on));
		} else if (id == R.id.check_mini_toolbar) {
			options.miniToolbar = on;
			MyHelpers.saveString("options_mini_toolbar", String.valueOf(on));
		} else if (id == R.id.check_back_key_undo) {
			options.backKeyUndo = on;
			MyHelpers.saveString("options_back_key_undo", String.valueOf(on));
		} else if (id == R.id.check_auto_alignment_card) {
			options.autoAlignmentCard = on;
			MyHelpers.saveString("options_auto_alignment_card", String.valueOf(on));
		} else if (id == R.id.check_big_show_anime) {
			options.bigShowAnime = on;
			MyHelpers.saveString("options_big_show_anime", String.valueOf(on));
		} else if (id == R.id.check_score_time) {
			options.scoreTime = on;
			MyHelpers.saveString("options_score_time", String.valueOf(on));
		} else if (id == R.id.check_auto_regist_ranking) {
			options.autoRegistRanking = on;
			// Only this option is stored as a boolean preference, under a camel-case key, and it
			// is committed at once.
			MyHelpers.getPreferences().edit().putBoolean("options_autoRegistRanking", on).commit();
		}
		// The tab screen reads this static flag when it is destroyed and requests a backup if it
		// is set.
		TabbarBaseActivity.settingsChanged = true;
	}

	//---- 詳細設定のページ -------------------------------------------
	public void onClickLayoutPage(View view) {
		openSubPage(R.layout.options_sub_layout, R.string.options_page_layout);
	}

	public void onClickPlayPage(View view) {
		openSubPage(R.layout.options_sub_play, R.string.options_page_play);
	}

	/**
	 * The page's layout id and its title text go to OptionSubActivity as the extras "layout" and
	 * "naviTitle".
	 */
	private void openSubPage(int layoutId, int titleId) {
		AppBean.playSoundEffect("se_ok_s");
		Intent intent = new Intent(this, OptionSubActivity.class);
		intent.putExtra("layout", layoutId);
		intent.putExtra("naviTitle", getString(titleId));
		startActivity(intent);
	}
}
