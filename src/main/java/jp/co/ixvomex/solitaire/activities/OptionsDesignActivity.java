/*
 * Lets the user choose the card face, the card back, and the portrait and landscape backgrounds.
 * Each choice group is a ViewGroup of check boxes whose tags hold the choice numbers. A click
 * reads the tag, checks only that box and passes the number to GameOptions. Choosing the photo
 * entry (12) opens an image picker instead, and onActivityResult copies the picked image to a
 * private file before switching that background to 12.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

//********************************************************************************************
// デザイン設定画面（カードの表・裏、背景）のActivity
//
// 背景の番号: 0..3 はリソースのプリセット（Constant.cardBackIcons）、4..11 はファイル
// pre_bg_<番号+1>.jpg で持つプリセット、12 はユーザーの写真（my_back_p / my_back_l）
//********************************************************************************************

public class OptionsDesignActivity extends TabbarBaseActivity {

	public static final int CUSTOM_IMAGE = 12;
	static final int REQUEST_IMAGE_PORTRAIT = 1;
	static final int REQUEST_IMAGE_LANDSCAPE = 2;

	/** ファイルで持つプリセット背景か */
	public static boolean isPresetBack(int index) {
		// Covers the numbers from the resource preset count up to 11. For example, with 4 resource
		// presets, 4 to 11 are the file presets.
		return index >= Constant.cardBackIcons.length && index < CUSTOM_IMAGE;
	}

	/** プリセット背景のファイルがあるか */
	public static boolean hasPresetImage(int index) {
		// The file name uses the number plus one, so number 4 looks for pre_bg_5.jpg.
		return MyHelpers.fileExists(String.format("pre_bg_%d.jpg", index + 1));
	}

	/** 背景の番号をリソースのプリセットの位置にする（リソースに無い番号は 0） */
	public static int toPresetIndex(int index) {
		return (index >= 0 && index < Constant.cardBackIcons.length) ? index : 0;
	}

	/** ファイルがあるプリセット背景の番号（ランダム背景の候補） */
	public static Collection<Integer> getCustomBackgrounds() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Only numbers whose file exists are listed, and the list is empty when none are found.
		for (int i = Constant.cardBackIcons.length; i < CUSTOM_IMAGE; i++) {
			if (hasPresetImage(i)) {
				list.add(i);
			}
		}
		return list;
	}

	/** プリセット以外のカードの裏（この版には無い） */
	public static Collection<Integer> getCustomCardBacks() {
		return new ArrayList<Integer>();
	}

	/**
	 * バックアップから復元した設定の修正：画像ファイルは復元されないので、横向きの背景が
	 * リソースに無いものなら 0 に戻す。戻した場合 true
	 */
	public static boolean resetRestoredDesign(SharedPreferences pref) {
		// A stored landscape number below the resource count, or no stored value at all (default
		// 0), is left as it is.
		if (pref.getInt("options_preset_backimage_l", 0) < Constant.cardBackIcons.length) {
			return false;
		}
		pref.edit().putInt("options_preset_backimage_l", 0).commit();
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_design);

		GameOptions options = GameOptions.getInstance();
		checkOnly(R.id.design_cards, options.card);
		checkOnly(R.id.design_card_backs, options.cardBack);
		checkOnly(R.id.design_backgrounds, options.presetBackImage);
		checkOnly(R.id.design_backgrounds_l, options.presetBackImageL);
		((CheckBox) findViewById(R.id.design_random_back)).setChecked(options.randomBack);
	}

	/** グループ内で tag が value の項目だけをチェックする */
	private void checkOnly(int groupId, int value) {
		ViewGroup group = (ViewGroup) findViewById(groupId);
		// Tags are compared as text, so a box whose tag is missing or is not the decimal form of
		// the number is unchecked.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			((CheckBox) child).setChecked(String.valueOf(value).equals(child.getTag()));
		}
	}

	private int changed(View view, int groupId) {
		AppBean.playSoundEffect("se_back");
		TabbarBaseActivity.settingsChanged = true;
		// The tag must hold an integer. Integer.valueOf throws on any other text, and a null tag
		// throws before that.
		int tag = Integer.valueOf(view.getTag().toString());
		checkOnly(groupId, tag);
		return tag;
	}

	//---- カードの表 ---------------------------------------------------
	public void onCard(View view) {
		GameOptions.getInstance().setCard(changed(view, R.id.design_cards));
	}

	//---- カードの裏 ---------------------------------------------------
	public void onCardBack(View view) {
		GameOptions.getInstance().setCardBack(changed(view, R.id.design_card_backs));
	}

	//---- 背景（縦） ---------------------------------------------------
	public void onBackground(View view) {
		// The photo entry is not selected yet. The group is reset to the current number, so the
		// clicked box stays unchecked until a picture arrives.
		if (Integer.valueOf(view.getTag().toString()) == CUSTOM_IMAGE) {
			pickImage(REQUEST_IMAGE_PORTRAIT);
			checkOnly(R.id.design_backgrounds, GameOptions.getInstance().presetBackImage);
		} else {
			GameOptions.getInstance().setPresetBackImage(changed(view, R.id.design_backgrounds));
		}
	}

	//---- 背景（横） ---------------------------------------------------
	public void onBackgroundLandscape(View view) {
		if (Integer.valueOf(view.getTag().toString()) == CUSTOM_IMAGE) {
			pickImage(REQUEST_IMAGE_LANDSCAPE);
			checkOnly(R.id.design_backgrounds_l, GameOptions.getInstance().presetBackImageL);
		} else {
			GameOptions.getInstance().setPresetBackImageL(changed(view, R.id.design_backgrounds_l));
		}
	}

	//---- ランダム背景 -------------------------------------------------
	public void onRandomBack(View view) {
		AppBean.playSoundEffect("se_back");
		TabbarBaseActivity.settingsChanged = true;
		GameOptions.getInstance().randomBack = ((CheckBox) view).isChecked();
		MyHelpers.saveString("options_random_back", String.valueOf(GameOptions.getInstance().randomBack));
	}

	/** 写真を選ぶ */
	private void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			// If no picker app exists, the exception is ignored and the choice stays as it was.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
		}
	}

	/** 選んだ写真を背景のファイルにコピーして、背景 12 にする */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancelled pick and a result with no data URI all go to the
		// default handling.
		if ((requestCode != REQUEST_IMAGE_PORTRAIT && requestCode != REQUEST_IMAGE_LANDSCAPE)
				|| resultCode != RESULT_OK || data == null || data.getData() == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		boolean portrait = requestCode == REQUEST_IMAGE_PORTRAIT;
		// The picked image is copied in 8 KB chunks to my_back_p or my_back_l, replacing any
		// earlier file of that name.
		try (InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = openFileOutput(portrait ? "my_back_p" : "my_back_l", MODE_PRIVATE)) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop. A read of 0 would
			// also end it.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			// A failed copy returns before the options change, so the previous background stays
			// chosen.
			return;
		}
		GameOptions options = GameOptions.getInstance();
		TabbarBaseActivity.settingsChanged = true;
		if (portrait) {
			// The picked URI is stored as text, and the background is switched to number 12.
			options.setBackImagePath(data.getData().toString());
			options.setPresetBackImage(CUSTOM_IMAGE);
			checkOnly(R.id.design_backgrounds, CUSTOM_IMAGE);
		} else {
			options.setBackImagePathL(data.getData().toString());
			options.setPresetBackImageL(CUSTOM_IMAGE);
			checkOnly(R.id.design_backgrounds_l, CUSTOM_IMAGE);
		}
	}
}
