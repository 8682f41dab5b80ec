/*
 * Plays a card's animation once it lands on a foundation, queued by moveToFoundation when the
 * bigShowAnime option is on, under the game's lock.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.TCard;

class SelectCardTask implements Runnable {
    final TCard card;
    final TableauBase game;

    SelectCardTask(TableauBase tableauBase, TCard tCard) {
        this.game = tableauBase;
        this.card = tCard;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view != null) {
                int pileIndex = this.card.getPileIndex();
                // The pile index is checked against the foundation count first; animateCard's flag
                // is true only when the card sits at list position 13 or 26.
                if (pileIndex < this.game.foundations.size()) {
                    int position = this.game.foundations.get(pileIndex).indexOf(this.card);
                    this.game.animateCard(this.card, position == 13 || position == 26);
                }
            }
        }
    }
}
