package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Periodic tick: refreshes the score board and, under conditions, shows a hint.
 */
class CardGame$3 implements Runnable {
    final CardGame game;

    CardGame$3(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if ((this.game.view == null) || (this.game.scoreBoard == null)) {
                return;
            }
            this.game.scoreBoard.update();
            //オプションを取得: Get options.
            GameOptions localBeanOptions = GameOptions.getInstance();
            if (!localBeanOptions.hintsEnabled) {
                return;
            }

            // Hints appear only when canAutoComplete is true.
            if (!this.game.canAutoComplete()) {
                return;
            }

            // At least 7 ticks must pass. The counter then restarts at zero.
            if (this.game.hintTicks < 7) {
                return;
            }
            this.game.hintTicks = 0;

            this.game.showHint();
        }
    }
}
