package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * Last deal step: ends dealing, reveals the first waste card, fixes up the layout and clears undo.
 */
class CardGame$16$1 implements Runnable {
    final CardGame$16 parent;
    final int width;

    CardGame$16$1(CardGame$16 parent, int width) {
        this.parent = parent;
        this.width = width;
    }

    @Override
    public void run() {
        synchronized (this.parent.game) {
            if (this.parent.game.view == null) {
                return;
            }
            this.parent.game.isDealing = false;
            if (this.parent.game.wasteStack.size() > 0) {
                TCard localTCard1 = (TCard) this.parent.game.wasteStack.get(0);
                localTCard1.hidden = false;
            }
            if (this.parent.animate) {
                // When animate is set, the stock must be non-empty because its last card is read.
                TCard localTCard2 = (TCard) this.parent.game.stockCards.get(-1 + this.parent.game.stockCards.size());
                localTCard2.updateFace();
            }
            // The width was captured when the deal started, so a resize during the animation is
            // caught here.
            if (this.width != this.parent.game.view.getWidth()) {
                this.parent.game.resize(this.parent.game.view.getWidth(), this.parent.game.view.getHeight());
                this.parent.game.view.updateLayout();
            }
            // Undo history is cleared so the deal itself cannot be undone.
            if (CardGame.undoManager != null) {
                CardGame.undoManager.clear();
            }
            this.parent.game.onResumeActivity();
        }
    }
}
