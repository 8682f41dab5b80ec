/*
 * Animation callback that spins a card through one full turn, keeping its rotation in step with
 * the animation's progress.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$19 implements UIBaseView.CallbackAnimeIF {
    final CardGame game;
    final TCard card;

    CardGame$19(CardGame game, TCard card) {
        this.game = game;
        this.card = card;
    }

    @Override
    public final void onStep(float aFloat1, float aFloat2) {
        // While the game is active, each step cancels instead and resets the rotation to zero.
        if (this.game.isActive == true) {
            onCancel();
        } else if (aFloat1 == aFloat2) {
            this.card.rotation = 0.0F;
        } else {
            // Rotation grows linearly with the step. For example, step 4 of 9 gives 360 / 10 * 5 =
            // 180 degrees. The final step sets 0 rather than 360.
            this.card.rotation = 360.0F / (aFloat2 + 1.0F) * (aFloat1 + 1.0F);
        }
    }

    @Override
    public final void onCancel() {
        this.card.rotation = 0.0F;
    }

    @Override
    public final void onEnd() {
    }
}
