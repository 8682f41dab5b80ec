package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Confirmed reset: clears the statistics of the game shown, then redraws the panel.
 */
class ResetStatisticsRunnable implements Runnable {
    final HiScoreActivity activity;

    ResetStatisticsRunnable(HiScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PlayInformation.resetPlayInfo(GameOptions.getGameId(activity.gameIndex));
        activity.playInfoMap = PlayInformation.loadPlayInfo();
        activity.showStatistics();
    }
}
