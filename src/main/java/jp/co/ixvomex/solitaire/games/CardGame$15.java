/*
 * Runnable that calls refreshAll on the game under its lock, doing nothing once the game's view is
 * null.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$15 implements Runnable {
    final CardGame game;

    CardGame$15(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.refreshAll();
        }
    }
}
