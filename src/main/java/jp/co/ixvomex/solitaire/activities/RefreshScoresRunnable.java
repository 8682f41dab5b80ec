/*
 * Redraws the score list of the activity it reaches through the parent confirm's listener.
 */
package jp.co.ixvomex.solitaire.activities;

class RefreshScoresRunnable implements Runnable {
    final DeleteScoreConfirm parent;

    RefreshScoresRunnable(DeleteScoreConfirm parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.activity.showScoreList();
    }
}
