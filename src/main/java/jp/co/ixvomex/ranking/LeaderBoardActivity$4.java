/*
 * Treats a request as successful only when the response map's ret value is "0", which a JSON 0 or
 * "0" both produce; it then posts a follow-up runnable. Any other ret, and any transport error,
 * hides the screen's progress bar and shows an error alert.
 */
package jp.co.ixvomex.ranking;

import android.view.View;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * プロフィール画像の登録結果を受け取り、成功したらプロフィール編集ページを再表示する。
 */
class LeaderBoardActivity$4 implements
		AWapiOnRequestResultListener<HashMap<String, String>> {
	final LeaderBoardActivity activity;

	LeaderBoardActivity$4(LeaderBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(int st, HashMap<String, String> res) {
		if ("0".equals(res.get("ret"))) {
			MyHelpers.handler.post(new LeaderBoardActivity$4$1(this));
		} else {
			// resultCode 0 is not one of the listener's ERROR_ codes; onError ignores the code and
			// the status anyway.
			onError(st, 0);
		}
	}

	@Override
	public void onError(int st, int resultCode) {
		activity.interstitialAds.progressBar.setVisibility(View.GONE);
		MyHelpers.showAlert("Error", activity.getString(R.string.error_message));
	}
}
