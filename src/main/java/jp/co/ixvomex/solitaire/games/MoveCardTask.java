/*
 * Runs after a card leaves a column for a foundation: it may finish the source column, then passes
 * the foundation to onFoundationChanged, under the game's lock.
 */
package jp.co.ixvomex.solitaire.games;

class MoveCardTask implements Runnable {
    final int columnIndex;
    final int foundationIndex;
    final TableauBase game;

    MoveCardTask(TableauBase tableauBase, int column, int foundation) {
        this.game = tableauBase;
        this.columnIndex = column;
        this.foundationIndex = foundation;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                // The default canDropOnColumn returns false, so by default the source column is
                // finished with animation.
                if (!this.game.canDropOnColumn(this.columnIndex, this.foundationIndex, true)) {
                    this.game.finishColumn(this.columnIndex, true);
                }
                this.game.onFoundationChanged(this.foundationIndex);
            }
        }
    }
}
