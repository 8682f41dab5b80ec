/*
 * Handles the three-item leaderboard dialog built in HiScoreActivity.onClickLeaderBoard, where
 * which follows that item order. The first item opens the in-app board for the shown game, and the
 * other two call back into the activity.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class LeaderBoardMenuListener implements DialogInterface.OnClickListener {
    final HiScoreActivity activity;

    LeaderBoardMenuListener(HiScoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppBean.playSoundEffect("se_ok_l");
        switch (which) {
        case 0:
            {
                // The in-app board id comes from the first field of the shown game's id and is
                // passed as the leaderBoardId extra.
                final String hiScoreId = GameOptions.getGameFirstField(GameOptions.getGameId(activity.gameIndex));
                final Intent intent = new Intent(activity, LeaderBoardActivity.class);
                intent.putExtra("leaderBoardId", hiScoreId);
                activity.startActivity(intent);
            }
            break;
        case 1:
            activity.showLeaderboard(null);
            break;
        case 2:
            activity.showAchievements();
            break;
        }
    }
};
