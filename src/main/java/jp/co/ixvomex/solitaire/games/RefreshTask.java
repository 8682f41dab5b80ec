/*
 * After a run move animation ends, calls setupCounter, which by default refreshes run highlights,
 * under the game's lock.
 */
package jp.co.ixvomex.solitaire.games;

class RefreshTask implements Runnable {
    final TableauBase game;

    RefreshTask(TableauBase tableauBase) {
        this.game = tableauBase;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                this.game.setupCounter();
            }
        }
    }
}
