/*
 * Runnable that ends dealing: it clears isDealing and re-runs resize and layout when the view
 * width differs from the stored width. It then clears any undo history and calls onResumeActivity.
 * game and width have no constructor and must be assigned before run.
 */
package jp.co.ixvomex.solitaire.games;

class CardGame$17 implements Runnable {
    int width;
    CardGame game;

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            this.game.isDealing = false;
            if (this.width != this.game.view.getWidth()) {
                this.game.resize(this.game.view.getWidth(), this.game.view.getHeight());
                this.game.view.updateLayout();
            }
            if (CardGame.undoManager != null) {
                CardGame.undoManager.clear();
            }
            this.game.onResumeActivity();
        }
    }
}
