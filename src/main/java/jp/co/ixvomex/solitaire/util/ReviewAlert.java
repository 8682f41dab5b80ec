/*
 * Counts calls in shared preferences and, on the call that brings the count to REQUIRED_COUNT,
 * shows a confirm dialog once, whose yes button runs MyHelpers.openReview for the activity.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.content.SharedPreferences;

import jp.co.ixvomex.solitaire.R;

/**
 * ゲーム終了ごとに呼ばれ、終了回数が REQUIRED_COUNT に達した時に一度だけレビューをお願いする。
 */
public class ReviewAlert {
	static final int REQUIRED_COUNT = 5;

	public static void showIfNeeded(final Activity activity) {
		SharedPreferences pref = MyHelpers.getPreferences();
		if (pref.getBoolean("review_alert_shown", false)) {
			return;
		}
		int count = pref.getInt("review_alert_count", 0) + 1;
		// The count and the shown flag are saved in one commit. On the fifth call, 4 + 1 = 5
		// reaches REQUIRED_COUNT, so the flag becomes true and every later call returns at the
		// flag check without counting.
		pref.edit().putInt("review_alert_count", count).putBoolean("review_alert_shown", count >= REQUIRED_COUNT).commit();
		if (count >= REQUIRED_COUNT) {
			MyHelpers.showConfirm(activity.getString(R.string.review_alert_message),
					activity.getString(R.string.review_alert_yes), activity.getString(R.string.review_alert_no),
					new Runnable() {
						public void run() {
							MyHelpers.openReview(activity);
						}
					}, null);
		}
	}
}
