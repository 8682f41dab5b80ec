/*
 * Runnable with an empty run; constructing it only stores the game.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$25 implements Runnable {
    final CardGame game;

    CardGame$25(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
    }
}
