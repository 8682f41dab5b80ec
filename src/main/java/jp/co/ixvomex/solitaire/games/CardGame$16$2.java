package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Extra deal step, used only with two or more waste cards. It gathers every waste card except the
 * first at the center point, then runs the finish step.
 */
class CardGame$16$2 implements Runnable {
    final CardGame$16 parent;
    final Runnable nextProc;

    CardGame$16$2(CardGame$16 parent, Runnable nextProc) {
        this.parent = parent;
        this.nextProc = nextProc;
    }

    @Override
    public void run() {
        synchronized (this.parent.game) {
            if (this.parent.game.view == null) {
                return;
            }
            this.parent.game.view.setAnimationEndCallback(this.nextProc);
            ArrayList<TCard> localArrayList = new ArrayList<>();
            localArrayList.addAll(this.parent.game.wasteStack);
            // Index 0 stays in place and is revealed by the finish step.
            localArrayList.remove(0);
            CardGameView localCardGameView = this.parent.game.view;
            float k = this.parent.center.x;
            float m = this.parent.center.y;
            localCardGameView.moveCardsTo(localArrayList, k, m, 0.3F);
        }
    }
}
