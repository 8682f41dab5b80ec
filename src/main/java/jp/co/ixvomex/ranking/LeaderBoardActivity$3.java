/*
 * Runnable that loadPendingRanking posts. It reads the five deferred registration values, then
 * clears pendingParams so the deferred score is loaded only once. It builds the URL with
 * buildRankingUrl and passes it to loadPage.
 */
package jp.co.ixvomex.ranking;

class LeaderBoardActivity$3 implements Runnable {
	final LeaderBoardActivity activity;

	LeaderBoardActivity$3(LeaderBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String leaderId = activity.pendingParams.get("leaderBoardId");
		String score = activity.pendingParams.get("score");
		String leaderId2 = activity.pendingParams
				.get("leaderBoardId2");
		String score2 = activity.pendingParams.get("score2");
		String challengeDate = activity.pendingParams
				.get("challengeDate");
		activity.pendingParams = null;
		String url = activity.buildRankingUrl(leaderId, score, leaderId2,
				score2, challengeDate);
		activity.loadPage(url);
	}
}
