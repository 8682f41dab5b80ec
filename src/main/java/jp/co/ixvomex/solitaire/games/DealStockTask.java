/*
 * Finishes a stock deal once its animation ends: recompresses the first cardCount columns without
 * animation, redraws, then calls refreshAfterDeal, all under the game's lock.
 */
package jp.co.ixvomex.solitaire.games;

class DealStockTask implements Runnable {
    final int cardCount;
    final TableauBase game;

    DealStockTask(TableauBase tableauBase, int count) {
        this.game = tableauBase;
        this.cardCount = count;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                // Only columns 0 to cardCount - 1 received a card in the deal.
                for (int i = 0; i < this.cardCount; i++) {
                    this.game.layoutColumnCards(i, false);
                }
                this.game.view.redraw();
                this.game.refreshAfterDeal();
            }
        }
    }
}
