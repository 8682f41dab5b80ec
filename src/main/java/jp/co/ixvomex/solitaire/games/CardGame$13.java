/*
 * Runnable that calls finishGame(0) on the game while holding its lock, skipping the call once the
 * view is null.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$13 implements Runnable {
    final CardGame game;

    CardGame$13(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.finishGame(0);
        }
    }
}
