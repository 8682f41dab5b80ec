/*
 * Completes a foundation move whose card did not come from a column: after the animation,
 * onCardDropped (by default scheduling auto play and checking for a win) runs, then
 * onFoundationChanged gets the foundation index.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class PlaceCardTask implements Runnable {
    final TCard card;
    final int foundationIndex;
    final TableauBase game;

    PlaceCardTask(TableauBase tableauBase, TCard tCard, int foundation) {
        this.game = tableauBase;
        this.card = tCard;
        this.foundationIndex = foundation;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                this.game.onCardDropped(this.card);
                this.game.onFoundationChanged(this.foundationIndex);
            }
        }
    }
}
