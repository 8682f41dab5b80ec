/*
 * Action for the alert shown when the daily challenge's game cannot be played: it plays a sound
 * and opens the store page with an ACTION_VIEW intent.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.net.Uri;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;

class GamelistActivity$2 implements Runnable {
	final GamelistActivity activity;

	GamelistActivity$2(GamelistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// ストアの画面を開く
		AppBean.playSound("se_ok_l");
		String appStoreStr = Constant.getMarketUrl();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(appStoreStr));
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
