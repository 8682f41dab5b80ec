/*
 * Animation callback that fades the view's back image out over the game's overlay objects and
 * takes it off the overlay when the animation ends.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$20 implements UIBaseView.CallbackAnimeIF {
    final CardGame game;

    CardGame$20(CardGame game) {
        this.game = game;
    }

    @Override
    public final void onStep(float aFloat1, float aFloat2) {

        if ((this.game.view == null) || (this.game.view.backImage == null)) {
            return;
        }

        float f3 = aFloat1 / aFloat2;

        // On the first step the image is removed before being added, so the overlay holds it once,
        // and it starts at alpha 0.99.
        if (aFloat1 == 0.0F) {
            this.game.overlayObjects.remove(this.game.view.backImage);
            this.game.overlayObjects.add(this.game.view.backImage);
            this.game.view.backImage.alpha = 0.99F;
        } else if (aFloat1 == aFloat2) {
            this.game.view.backImage.alpha = 0.0F;
        } else {
            // Alpha falls linearly with progress. For example, step 5 of 10 gives 0.99 - 0.495 =
            // 0.495, and the final step sets it to exactly 0.
            this.game.view.backImage.alpha = (0.99F - (0.99F * f3));
        }

    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onEnd() {
        if (this.game.view == null) {
            return;
        }
        this.game.overlayObjects.remove(this.game.view.backImage);
    }
}
