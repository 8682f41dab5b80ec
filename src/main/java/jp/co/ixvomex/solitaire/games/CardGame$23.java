/*
 * Animation callback that wobbles a card. It starts the view's shake on the first step and swings
 * the card's rotation from 0 up to +15, across to -15 and back to 0, storing negative angles as
 * their 0 to 360 equivalents.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;

class CardGame$23 implements UIBaseView.CallbackAnimeIF {
    final CardGame game;
    final TCard card;

    CardGame$23(CardGame game, TCard card) {
        this.game = game;
        this.card = card;
    }

    @Override
    public final void onStep(float aFloat1, float aFloat2) {

        if (aFloat1 == 0.0F) {
            this.game.view.beginShake();
        }

        // Progress counts the step as one-based. For example, step 4 of 10 gives 0.5 and rotation
        // 15 - 0.25 * 60 = 0, while step 6 gives 0.7 and 15 - 27 = -12, stored as 348.
        float f1 = 1.0F + aFloat1;
        float f3 = f1 / aFloat2;

        // The final step always resets the rotation to 0.
        if (aFloat1 == aFloat2) {
            this.card.rotation = 0.0F;
        } else if (f3 < 0.25D) {
            this.card.rotation = (f3 / 0.25F * 15.0F * 1.0F);
        } else if (f3 < 0.75D) {
            this.card.rotation = (15.0F - (f3 - 0.25F) * 2.0F * 30.0F);

            if (this.card.rotation < 0.0F) {
                this.card.rotation += 360.0F;
            }

        } else {

            this.card.rotation = (-15.0F + (f3 - 0.75F) * 4.0F * 15.0F);

            if (this.card.rotation < 0.0F) {
                this.card.rotation += 360.0F;
            } else if (this.card.rotation > 360.0F) {
                this.card.rotation += -360.0F;
            }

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
