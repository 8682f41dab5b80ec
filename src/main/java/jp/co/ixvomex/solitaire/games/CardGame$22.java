/*
 * Animation callback that fades the view's highlight image from alpha 0.99 to 0 and removes it
 * from the overlay when the animation ends. The game field has no constructor and must be assigned
 * before the animation starts.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$22 implements UIBaseView.CallbackAnimeIF {
    CardGame game;

    @Override
    public final void onStep(float aFloat1, float aFloat2) {
        // Progress is step over total. For example, 3 of 4 gives alpha 0.99 - 0.7425 = 0.2475, and
        // the final step sets exactly 0.
        float f3 = aFloat1 / aFloat2;

        if (aFloat1 == 0.0F) {
            this.game.overlayObjects.remove(this.game.view.highlightImage);
            this.game.overlayObjects.add(this.game.view.highlightImage);
            this.game.view.highlightImage.alpha = 0.99F;
        } else if (aFloat1 == aFloat2) {
            this.game.view.highlightImage.alpha = 0.0F;
        } else {
            this.game.view.highlightImage.alpha = (0.99F - (0.99F * f3));
        }
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onEnd() {
        this.game.overlayObjects.remove(this.game.view.highlightImage);
    }
}
