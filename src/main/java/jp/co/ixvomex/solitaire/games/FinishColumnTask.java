/*
 * Calls finishColumn, without animation, for the column a moved run came from once the move's
 * animation ends.
 */
package jp.co.ixvomex.solitaire.games;

class FinishColumnTask implements Runnable {
    final int columnIndex;
    final TableauBase game;

    FinishColumnTask(TableauBase tableauBase, int column) {
        this.game = tableauBase;
        this.columnIndex = column;
    }

    @Override
    public void run() {
        if (this.game.view != null) {
            this.game.finishColumn(this.columnIndex, false);
        }
    }
}
