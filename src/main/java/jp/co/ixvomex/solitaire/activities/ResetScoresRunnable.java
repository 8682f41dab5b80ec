/*
 * Clears both score tables of the shown game, then redraws the list.
 */
package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameOptions;

class ResetScoresRunnable implements Runnable {
    final HiScoreActivity activity;

    ResetScoresRunnable(HiScoreActivity activity) {
        this.activity = activity;
    }

    @Override
	public void run() {
        HiScoreActivity.clearScores(GameOptions.getGameId(activity.gameIndex));
        // Redrawing right after the clear shows the emptied rows without their long-click
        // handlers.
        activity.showScoreList();
    }
}
