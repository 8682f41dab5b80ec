/*
 * Long-pressing a score row asks for delete confirmation, passing a DeleteScoreConfirm that
 * reaches back to this listener's activity and row position.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.View;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class ScoreLongClickListener implements View.OnLongClickListener {
    final HiScoreActivity activity;
    final int position;

    ScoreLongClickListener(HiScoreActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        MyHelpers.showMessageDialog(null,
            this.activity.getResources().getString(R.string.delete_scores_confirm),
            new DeleteScoreConfirm(this)
        );
        // Returning true consumes the long press.
        return true;
    }
}
