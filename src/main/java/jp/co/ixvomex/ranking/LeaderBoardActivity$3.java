package jp.co.ixvomex.ranking;

class LeaderBoardActivity$3 implements Runnable {
	final LeaderBoardActivity activity;

	LeaderBoardActivity$3(LeaderBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String leaderId = (String) activity.pendingParams.get("leaderBoardId");
		String score = (String) activity.pendingParams.get("score");
		String leaderId2 = (String) activity.pendingParams
				.get("leaderBoardId2");
		String score2 = (String) activity.pendingParams.get("score2");
		String challengeDate = (String) activity.pendingParams
				.get("challengeDate");
		activity.pendingParams = null;
		String url = activity.buildRankingUrl(leaderId, score, leaderId2,
				score2, challengeDate);
		activity.loadPage(url);
	}
}
