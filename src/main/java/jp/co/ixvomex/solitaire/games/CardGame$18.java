/*
 * Runnable that updates the score board under the game's lock, doing nothing once the view is
 * null.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$18 implements Runnable {
    final CardGame game;

    CardGame$18(CardGame game) {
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
