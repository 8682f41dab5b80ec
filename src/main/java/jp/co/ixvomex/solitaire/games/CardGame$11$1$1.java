package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Posted after the clear animation ends. It shows a rank-up toast and, when there is a bonus, the
 * bonus panel.
 */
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
            // No rank toast during autoplay.
            if (!this.parent.parent.game.isAutoPlay) {
                PlayInformation.PlayInfoItem localPlayInfoItem = PlayInformation.getPlayInfo(this.parent.parent.game.gameId);
                // Compares the rank at the current play count with the rank one play earlier, so
                // the toast appears only when this clear crossed a rank boundary.
                int i = localPlayInfoItem.playCount;
                int j = PlayInformation.getRank(i);
                int k = PlayInformation.getRank(i - 1);
                if (k < j) {
                    String str = String.format(MyHelpers.activity.getString(2131230877), new Object[] { j });
                    MyHelpers.showToast(str);
                }
            }
            // The bonus panel needs a positive bonus and bonus info for this game, and only the
            // play screen can show it.
            if ((this.parent.parent.bonus > 0) && (GameOptions.getBonusInfo(this.parent.parent.game.gameId) != null)) {
                Activity localObject1 = MyHelpers.activity;
                if ((localObject1 instanceof PlaySolitaireActivity)) {
                    PlaySolitaireActivity localPlaySolitaireActivity = (PlaySolitaireActivity) localObject1;
                    localPlaySolitaireActivity.setBonusVisible(true, true);
                    localPlaySolitaireActivity.setBonusValues(this.parent.parent.bonus, this.parent.parent.seconds, this.parent.parent.points);
                    localPlaySolitaireActivity.refreshBonus();
                }
            }
        }
    }
}
