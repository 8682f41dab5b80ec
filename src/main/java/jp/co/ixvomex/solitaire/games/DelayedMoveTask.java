/*
 * Carries out an automatic foundation move posted with a delay by TableauBase.scheduleMoveTask. It
 * drops the move when the view is busy or auto-complete is on; otherwise it counts one rapid move
 * and tries moveToFoundation, calling finishAutoMove on success. Each path with an attached view
 * clears autoMovePending, which scheduleMoveTask set.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class DelayedMoveTask implements Runnable {
    final TCard card;
    final int foundationIndex;
    final TableauBase game;

    DelayedMoveTask(TableauBase tableauBase, TCard tCard, int foundation) {
        this.game = tableauBase;
        this.card = tCard;
        this.foundationIndex = foundation;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                if (CardGameView.isBusy()) {
                    this.game.view.autoMovePending = false;
                } else if (CardGame.autoCompleteFlag) {
                    this.game.view.autoMovePending = false;
                } else {
                    // A card already on a foundation (pile type 1) is not moved again.
                    if (this.card.getPileType() != 1 && !CardGame.autoCompleteFlag) {
                        this.game.rapidMoveCount++;
                        if (this.game.moveToFoundation(this.card, this.foundationIndex, true)) {
                            this.game.finishAutoMove();
                        }
                    }
                    this.game.view.autoMovePending = false;
                }
            }
        }
    }
}
