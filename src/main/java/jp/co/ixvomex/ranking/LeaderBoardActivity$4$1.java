/*
 * Runnable that reaches the activity through the listener's activity field. It reloads the
 * profile-edit page with upload_image=done, and puts the current millisecond timestamp in "dummy",
 * so the query string changes from one load to the next.
 */
package jp.co.ixvomex.ranking;

import jp.co.ixvomex.solitaire.common.Constant;

class LeaderBoardActivity$4$1 implements Runnable {
	final LeaderBoardActivity$4 listener;

	LeaderBoardActivity$4$1(LeaderBoardActivity$4 listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity
				.loadPage(String
						.format(
								Constant.rankingServer + "/ranking/%s/%s/profile_edit/?dummy=%s&upload_image=done",
								new Object[] {
										listener.activity.language,
										listener.activity.userId,
										LeaderBoardActivity.timestampToken()
								}));
	}
}
