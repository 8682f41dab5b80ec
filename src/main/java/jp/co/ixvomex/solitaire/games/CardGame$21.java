/*
 * Animation callback that fades out the view's frame image over the overlay objects, then, after
 * removing the image, runs an optional follow-up runnable.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$21 implements UIBaseView.CallbackAnimeIF {
    final CardGame game;
    final Runnable nextProc;

    CardGame$21(CardGame game, Runnable nextProc) {
        this.game = game;
        this.nextProc = nextProc;
    }

    @Override
    public final void onStep(float aFloat1, float aFloat2) {
        if ((this.game.view == null) || (this.game.view.frameImage == null)) {
            return;
        }

        float f3 = aFloat1 / aFloat2;

        // The first step removes and re-adds the image so the overlay holds it once, starting at
        // alpha 0.99. Later steps fall linearly, for example 2 of 8 gives 0.99 - 0.2475 = 0.7425.
        if (aFloat1 == 0.0F) {
            this.game.overlayObjects.remove(this.game.view.frameImage);
            this.game.overlayObjects.add(this.game.view.frameImage);
            this.game.view.frameImage.alpha = 0.99F;
        } else if (aFloat1 == aFloat2) {
            this.game.view.frameImage.alpha = 0.0F;
        } else {
            this.game.view.frameImage.alpha = (0.99F - (0.99F * f3));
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
        this.game.overlayObjects.remove(this.game.view.frameImage);
        // nextProc runs only after the frame image leaves the overlay, and is skipped entirely
        // when the view is already gone at the end.
        if (this.nextProc != null) {
            this.nextProc.run();
        }
    }
}
