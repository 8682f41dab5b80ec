/*
 * Runnable that, under the game's lock and while the view exists, calls the static refreshCounter.
 * If the game then has counter text, it unhides it, updates the counter and redraws the view;
 * without counter text, the redraw is skipped.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$8 implements Runnable {
    final CardGame game;

    CardGame$8(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            CardGame.refreshCounter(this.game);
            if (this.game.counterText != null) {
                this.game.counterText.hidden = false;
                this.game.updateCounter();
                this.game.view.redraw();
            }
        }
    }
}
