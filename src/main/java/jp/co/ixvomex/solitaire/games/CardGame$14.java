/*
 * Runnable that calls updateTitle on the game without taking the game's lock.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$14 implements Runnable {
    final CardGame game;

    CardGame$14(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        this.game.updateTitle();
    }
}
