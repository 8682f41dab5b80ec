/*
 * Runnable that reports rank-ups and shows the bonus panel, holding the game's lock and skipping
 * everything once the view is null. It reaches the game, and the bonus, seconds and points
 * captured for the round, through two parent links; parent.parent is the CardGame$11 that started
 * the clear sequence.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$11$1$1 implements Runnable {
    final CardGame$11$1 parent;

    CardGame$11$1$1(CardGame$11$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        synchronized (this.parent.parent.game) {
            if (this.parent.parent.game.view == null) {
                return;
            }
            if (!this.parent.parent.game.isAutoPlay) {
                PlayInformation.PlayInfoItem playInfo = PlayInformation.getPlayInfo(this.parent.parent.game.gameId);
                int playCount = playInfo.playCount;
                // Compares the rank for the current play count with the rank one play earlier. A
                // toast with the new rank formatted into a string resource appears only when this
                // play moved the rank up, for example when getRank(10) is greater than getRank(9).
                // Autoplay rounds skip this check.
                int rank = PlayInformation.getRank(playCount);
                int previousRank = PlayInformation.getRank(playCount - 1);
                if (previousRank < rank) {
                    String str = String.format(MyHelpers.activity.getString(2131230877), new Object[] { rank });
                    MyHelpers.showToast(str);
                }
            }
            // The bonus panel appears only for a positive bonus in a game that has bonus info, and
            // only when the current activity is a PlaySolitaireActivity; otherwise nothing is
            // shown.
            if ((this.parent.parent.bonus > 0) && (GameOptions.getBonusInfo(this.parent.parent.game.gameId) != null)) {
                Activity activity = MyHelpers.activity;
                if ((activity instanceof PlaySolitaireActivity)) {
                    PlaySolitaireActivity playActivity = (PlaySolitaireActivity) activity;
                    playActivity.setBonusVisible(true, true);
                    playActivity.setBonusValues(this.parent.parent.bonus, this.parent.parent.seconds, this.parent.parent.points);
                    // refreshBonus is called last, after the panel is made visible and its values
                    // are set.
                    playActivity.refreshBonus();
                }
            }
        }
    }
}
