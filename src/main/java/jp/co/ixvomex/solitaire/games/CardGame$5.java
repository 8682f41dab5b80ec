package jp.co.ixvomex.solitaire.games;

class CardGame$5 implements Runnable {
    final CardGame game;

    CardGame$5(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            // Skips this step while autoplay is paused or the view is released.
            if ((this.game.view == null) || (this.game.autoPlayPaused)) {
                return;
            }
            this.game.autoPlayStep(true);
        }
    }
}
