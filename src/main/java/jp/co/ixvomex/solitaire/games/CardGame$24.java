package jp.co.ixvomex.solitaire.games;

class CardGame$24 implements Runnable {
    final CardGame game;

    CardGame$24(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        // The shadow flag is set before the lock, even if the view is already gone.
        this.game.isCardShadow = true;
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.checkWinCondition();
        }
    }
}
