/*
 * Runnable that, holding the game's lock and only while the view exists, resizes the banner view
 * and then tells a PlaySolitaireActivity whether to use its portrait layout. Portrait is chosen
 * only when the view is narrower than it is tall, so a square view counts as landscape.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class CardGame$12 implements Runnable {
    final CardGame game;

    CardGame$12(CardGame game) {
        this.game = game;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            CardGame.resizeBannerView();
            Activity activity = MyHelpers.activity;
            if ((activity instanceof PlaySolitaireActivity) && (this.game.view != null)) {
                boolean portrait = false;
                if (this.game.view.getWidth() < this.game.view.getHeight()) {
                    portrait = true;
                }
                ((PlaySolitaireActivity) activity).setPortraitLayout(portrait);
            }
        }
    }
}
