/*
 * Runnable that animates the card at index 1 of a captured list through animateCard and passes
 * nextProc on as its follow-up. It runs under the game's lock and only while the view exists. The
 * list must hold at least two entries.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class CardGame$7 implements Runnable {
    final CardGame game;
    final ArrayList list;
    final Runnable nextProc;

    CardGame$7(CardGame game, ArrayList list, Runnable nextProc) {
        this.game = game;
        this.list = list;
        this.nextProc = nextProc;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.animateCard((TCard) this.list.get(1), this.nextProc);
        }
    }
}
