/*
 * Runnable that refreshes the layout through the static CardGame.refreshLayout, holding the game's
 * lock and doing nothing once the game's view is null.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$10 implements Runnable {
    final CardGame game;

    CardGame$10(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            CardGame.refreshLayout();
        }
    }
}
