/*
 * Timer task that calls updateTimer on the owning game each time the timer fires.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.TimerTask;

class CardGame$1 extends TimerTask {
    final CardGame game;

    CardGame$1(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        this.game.updateTimer();
    }
}
