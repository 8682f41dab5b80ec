/*
 * Runs one auto-complete step on the game after an animation ends, under the game's lock, only
 * while a view is attached.
 */
package jp.co.ixvomex.solitaire.games;

class AutoCompleteTask implements Runnable {
    final TableauBase game;

    AutoCompleteTask(TableauBase tableauBase) {
        this.game = tableauBase;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                this.game.startAutoComplete();
            }
        }
    }
}
