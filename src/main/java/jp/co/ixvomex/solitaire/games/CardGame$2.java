/*
 * Runnable that refreshes the score board while holding the game's lock, and returns early once
 * the game's view is null.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$2 implements Runnable {
    final CardGame game;

    CardGame$2(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.scoreBoard.update();
        }
    }
}
