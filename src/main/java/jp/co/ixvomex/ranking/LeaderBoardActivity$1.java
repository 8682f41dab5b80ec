/*
 * Handles the reply to the user-registration request that onCreate sends when no ranking user ID
 * is stored. A reply whose "ret" parses to 0 and that carries a non-empty "userId" makes the
 * listener store the ID on the activity and in preferences under "rankingUserId". It then requests
 * a backup and shows the welcome page through loadFirstPage. Any other reply, and any request
 * error, goes to the web view client as a 400 error on the leader-board WebView.
 */
package jp.co.ixvomex.ranking;

import android.content.SharedPreferences;
import android.webkit.WebView;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class LeaderBoardActivity$1 implements
		AWapiOnRequestResultListener<HashMap<String, String>> {
	final LeaderBoardActivity activity;

	LeaderBoardActivity$1(LeaderBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int st, HashMap<String, String> res) {
		String.format("st=%d,res=%s", new Object[] {
				Integer.valueOf(st), res.toString() });
		String ret = res.get("ret");
		if (ret != null && Integer.valueOf(ret).intValue() == 0) {
			activity.userId = res.get("userId");
			if (activity.userId != null && activity.userId.length() > 0) {
				SharedPreferences prefs = MyHelpers.getPreferences();
				android.content.SharedPreferences.Editor ed = prefs.edit();
				ed.putString("rankingUserId", activity.userId);
				// commit writes synchronously, so the stored ID is already saved when the backup
				// is requested.
				ed.commit();
				MyBackupAgent.requestBackup();
				activity.loadFirstPage();
				return;
			}
		}
		reportError();
	}

	private void reportError() {
		activity.interstitialAds.onReceivedError((WebView) activity
				.findViewById(R.id.LeaderBoard_id), 400, null, null);
	}

	@Override
	public void onError(int st, int resultCode) {
		reportError();
	}
}
