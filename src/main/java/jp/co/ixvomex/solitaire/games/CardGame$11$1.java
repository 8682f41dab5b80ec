/*
 * Animation-end callback that, unless the game's view has gone, hands the rank and bonus work to
 * the shared handler as a CardGame$11$1$1.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$11$1 implements Runnable {
    final CardGame$11 parent;

    CardGame$11$1(CardGame$11 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.game.view == null) {
            return;
        }
        MyHelpers.handler.post(new CardGame$11$1$1(this));
    }
}
