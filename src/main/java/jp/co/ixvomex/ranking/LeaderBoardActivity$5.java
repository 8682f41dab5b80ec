/*
 * Handles the reply to registerScore. When "ret" parses to 0, it formats
 * ranking_regist_finish_info with the response's "ranking" and "count" values. It puts the text in
 * a new Message's obj and passes it to the caller's Handler.Callback. Other replies and errors
 * never reach the callback, so the caller hears only about successful registrations.
 */
package jp.co.ixvomex.ranking;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.kingselection.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

final class LeaderBoardActivity$5 implements
		AWapiOnRequestResultListener<HashMap<String, String>> {
	final Handler.Callback callback;

	LeaderBoardActivity$5(Handler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public final void onResponse(int st, HashMap<String, String> res) {
		String.format("st=%d,res=%s", new Object[] {
				Integer.valueOf(st), res.toString() });
		String ret = res.get("ret");
		if (ret != null && Integer.valueOf(ret).intValue() == 0) {
			Message message = new Message();
			String dialogMessageTemplate = MyHelpers.resources
					.getString(R.string.ranking_regist_finish_info);
			// Both values are parsed as integers before formatting, so "3" and "120" become 3 and
			// 120, the template's two format arguments. A non-numeric value throws
			// NumberFormatException.
			String scoreString = String.format(dialogMessageTemplate,
					new Object[] { Integer.valueOf(res.get("ranking")),
							Integer.valueOf(res.get("count")) });
			message.obj = scoreString;
			callback.handleMessage(message);
		}
	}

	@Override
	public final void onError(int st, int resultCode) {
		String.format("st=%d,res=%d", new Object[] {
				Integer.valueOf(st), Integer.valueOf(resultCode) });
	}
}
