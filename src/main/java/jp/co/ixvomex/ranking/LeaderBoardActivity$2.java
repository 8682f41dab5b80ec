/*
 * Runnable that loadFirstPage posts. It hides the button bar (8 is View.GONE) and loads the
 * server's "first" page from the activity's language, user ID, app ID and leader-board ID.
 */
package jp.co.ixvomex.ranking;

import jp.co.ixvomex.solitaire.common.Constant;

class LeaderBoardActivity$2 implements Runnable {
	final LeaderBoardActivity activity;

	LeaderBoardActivity$2(LeaderBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setButtonBarVisibility(8);
		activity.loadPage(String
				.format(
						Constant.rankingServer + "/ranking/%s/%s/%s/%s/first/",
						new Object[] {
								activity.language,
								activity.userId,
								"YOUR_APP_ID",
								activity.leaderBoardId
						}));
	}
}
