package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Deal step: animates each stock card that is not in the waste to its target, then chains the
 * follow-up steps.
 */
class CardGame$16 implements Runnable {
    final CardGame game;
    final boolean animate;
    final PointF center;
    final ArrayList targets;

    CardGame$16(CardGame game, boolean animate, PointF center, ArrayList targets) {
        this.game = game;
        this.animate = animate;
        this.center = center;
        this.targets = targets;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            ArrayList<TCard> localArrayList = new ArrayList<>();
            new PointF(this.game.view.getWidth() / 2 - TCard.getCardWidth() / 2,
                    this.game.view.getHeight() / 2 - TCard.getCardHeight() / 2);
            Iterator localIterator1 = this.game.stockCards.iterator();
            TCard localTCard1;
            while (localIterator1.hasNext()) {
                localTCard1 = (TCard) localIterator1.next();
                // Cards already in the waste are left out of the deal animation.
                if ((this.game.wasteStack != null) && (this.game.wasteStack.indexOf(localTCard1) >= 0)) {
                    continue;
                }
                localArrayList.add(localTCard1);
            }
            // Width is captured here so the finish step can detect a resize during the animation.
            int j = this.game.view.getWidth();
            CardGame$16$1 localAnonymous1 = new CardGame$16$1(this, j);
            // With two or more waste cards, a gathering step runs before the finish step.
            // Otherwise the finish step runs directly.
            if (this.game.wasteStack.size() > 1) {
                CardGame$16$2 localAnonymous2 = new CardGame$16$2(this, localAnonymous1);
                this.game.view.setAnimationEndCallback(localAnonymous2);
            } else {
                this.game.view.setAnimationEndCallback(localAnonymous1);
            }
            this.game.view.dealCards(localArrayList, this.targets, 0.6F, 0.3F, true);
        }
    }
}
