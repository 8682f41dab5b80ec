package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager$PlayItem;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * One autoplay move: takes the cards off their source piles, places them on the target and
 * animates them there.
 */
class CardGame$6 implements Runnable {
    final CardGame game;
    final AutoPlayManager$PlayItem item;
    final ArrayList cards;
    final ArrayList sourcePile;
    final ArrayList sourcePile2;
    final ArrayList destPile;
    final SparseArray piles;

    CardGame$6(CardGame game, AutoPlayManager$PlayItem item,
               ArrayList cards, ArrayList sourcePile, ArrayList sourcePile2,
               ArrayList destPile, SparseArray piles) {
        this.game = game;
        this.item = item;
        this.cards = cards;
        this.sourcePile = sourcePile;
        this.sourcePile2 = sourcePile2;
        this.destPile = destPile;
        this.piles = piles;
    }

    @Override
    public void run() {
        synchronized (this.game) {
            if (this.game.view == null) {
                return;
            }
            ArrayList<PointF> localArrayList = new ArrayList<>();
            PointF localPointF1 = null;
            // The target index is masked to 0-255 and goes up by one per moved card.
            int i = this.item.target.index & 0xFF;

            // Starts at -1 so that the first card gets 0.
            int j = -1;
            Iterator localIterator = this.cards.iterator();
            while (localIterator.hasNext()) {
                TCard localTCard = (TCard) localIterator.next();
                this.sourcePile.remove(localTCard);
                // The second source pile also loses the card, but only when it is a different
                // list.
                if ((this.sourcePile2 != null) && (this.sourcePile != this.sourcePile2)) {
                    this.sourcePile2.remove(localTCard);
                }

                j++;

                // With no destination pile, card j goes to column j of the target group, one card
                // per column.
                if (this.destPile == null) {
                    //パイルに格納: Store in the pile.
                    ArrayList localArrayList1 = (ArrayList) ((ArrayList) this.piles.get(this.item.target.group)).get(j);
                    localArrayList1.add(localTCard);
                    localTCard.setPile(this.item.target.group, j);
                    CardGame.setCardState(localTCard, j);
                    // The position is the top slot of column j after the add.
                    localPointF1 = this.game.cardPosition(localTCard, this.item.target.group, j, localArrayList1
                            .size() - 1);
                } else {
                    // With a destination pile, all cards stack in one column. Each position is
                    // derived from the previous card's position.
                    this.destPile.add(localTCard);
                    localTCard.setPile(this.item.target.group, this.item.target.column);
                    CardGame.setCardState(localTCard, j);
                    //カードの位置計算: Card position calculation.
                    localPointF1 = this.game.stackPosition(this.item, i, localPointF1, localTCard);
                }
                i++;

                localArrayList.add(localPointF1);
            }

            this.game.prepareMove(this.item, this.cards, localArrayList);
            this.game.moveCardsToTop(this.cards);
            // The callback is set before moveCards starts, so it fires at the end of this move.
            this.game.view.setAnimationEndCallback(new CardGame$6$1(this));
            this.game.updatePile(this.destPile, this.item);
            // Without a view, the cards stay placed but no move animation starts.
            if (this.game.view != null) {
                this.game.view.moveCards(this.cards, localArrayList, 0.14F);
            }
        }
    }
}
