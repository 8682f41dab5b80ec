package jp.co.ixvomex.solitaire.games;

/**
 * Runs after one autoplay move animates. It records the move, then wins, continues at once, or
 * reschedules.
 */
class CardGame$6$1 implements Runnable {
    final CardGame$6 parent;

    CardGame$6$1(CardGame$6 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        synchronized (this.parent.game) {
            if (this.parent.game.view == null) {
                return;
            }
            // The item is finished and the move reported before the remaining count is checked.
            this.parent.game.autoPlayManager.finishItem(this.parent.item);
            this.parent.game.onCardsMoved(this.parent.sourcePile, this.parent.destPile, this.parent.item);

            if (this.parent.game.autoPlayManager.itemCount() <= 0) {
                // Nothing left to play: the game is won.
                this.parent.game.onGameWon();
            } else if (this.parent.game.isPlayable(this.parent.game.autoPlayManager.nextItem())) {
                // The next item can be played right away.
                this.parent.game.autoPlayStep(false);
            } else {
                // The next item is not playable yet, so the next step is deferred.
                this.parent.game.scheduleAutoPlay();
            }
        }
    }
}
