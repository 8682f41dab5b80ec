/*
 * Runnable that makes one performAutoPlay call on the game under its lock, skipping it when the
 * view is null.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$4 implements Runnable {
    final CardGame game;

    CardGame$4(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.performAutoPlay();
        }
    }
}
