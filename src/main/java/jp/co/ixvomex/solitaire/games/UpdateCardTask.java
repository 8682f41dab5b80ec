/*
 * Queued by moveToFoundation as a post-move task: calls moveCardToTop on the moved card under the
 * game's lock, while a view is still attached.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class UpdateCardTask implements Runnable {
    final TCard card;
    final TableauBase game;

    UpdateCardTask(TableauBase tableauBase, TCard tCard) {
        this.game = tableauBase;
        this.card = tCard;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                this.game.moveCardToTop(this.card);
            }
        }
    }
}
