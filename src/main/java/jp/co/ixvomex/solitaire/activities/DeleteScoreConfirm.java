package jp.co.ixvomex.solitaire.activities;

import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Confirmed delete: removes the long-pressed entry from the list shown, then redraws the rows.
 */
class DeleteScoreConfirm implements Runnable {
    final ScoreLongClickListener listener;

    DeleteScoreConfirm(ScoreLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HiScoreActivity activity = listener.activity;
        HiScoreActivity.removeScore(activity, GameOptions.getGameId(activity.gameIndex), listener.position);
        activity.runOnUiThread(new RefreshScoresRunnable(this));
    }
}
