/*
 * Runnable that, under the game's lock and while the view exists, shows the score board with false
 * as its first argument, a null scoreTime and the captured hiscore, then calls finishRound. Unlike
 * the clear sequence in CardGame$11, it leaves isActive unchanged.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.common.AppBean;

class CardGame$9 implements Runnable {
    final CardGame game;
    final String hiscore;

    CardGame$9(CardGame game, String hiscore) {
        this.game = game;
        this.hiscore = hiscore;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            // The game-over sound plays only while isAnimating is set.
            if (this.game.isAnimating) {
                AppBean.playSoundEffect("se_over");
            }
            CardGameView view = this.game.view;
            HashMap<String, String> values = new HashMap<>();
            values.put("scoreTime", null);
            values.put("hiscore", this.hiscore);
            view.showScoreBoard(false, values);
            CardGame.finishRound(this.game);
        }
    }
}
