/*
 * After a run moves between columns, recompresses source and target together in one animation; a
 * source of -1 (not a column) adds nothing.
 */
package jp.co.ixvomex.solitaire.games;

class RefreshColumnsTask implements Runnable {
    final int sourceColumn;
    final int targetColumn;
    final TableauBase game;

    RefreshColumnsTask(TableauBase tableauBase, int source, int target) {
        this.game = tableauBase;
        this.sourceColumn = source;
        this.targetColumn = target;
    }

    @Override
    public void run() {
        if (this.game.view != null) {
            this.game.animateColumnPair(this.sourceColumn, this.targetColumn);
        }
    }
}
