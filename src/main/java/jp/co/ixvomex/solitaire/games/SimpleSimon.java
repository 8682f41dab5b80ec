/*
 * Runs a one-deck, 10-column game on KlondikeBase in which every dealt card is face up.
 * hideCounter gives each column list a base card at index 0, and onDealt deals rows that shrink by
 * one column each time. canStackCards lets any face-up card go one rank below another whatever its
 * suit, while isRunSequence and canBeMoved limit which runs move together. checkWinCondition
 * requires up to four complete one-suit columns.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class SimpleSimon extends KlondikeBase {
    public SimpleSimon(CardGameView view, String cardCode) {
        super(view, cardCode);
        this.columnCount = 10;

        for (int index = 0; index < this.columnCount; index++) {
            this.columns.add(new ArrayList());
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        this.drawCounter = 0;
    }

    @Override
    public final synchronized void layoutBoard(int w, int h) {
        // Cards are sized from the view width: 11 slots in portrait and 12 in landscape, with
        // orientation taken from w and h. A 1100 px view gives 100 px cards in portrait or 91 px
        // in landscape.
        int cardW = view.getWidth() / (columnCount + 1);
        int cardH;

        if (w > h) {
            int size = view.getWidth() / 12;
            cardH = size;
        } else {
            cardH = cardW;
        }

        this.setCardLimit(scaleForScreen(cardH, w, h, 1.0f));
        startGame(w, h);
    }

    @Override
    public final int getDeckCount() { return 1; }

    @Override
    protected final void setupLayout(int w, int h) {
        tableauBottom = 10;
        extraOffset = w - (TCard.getCardWidth() + 3) * 4 - 10;
        cardHeight = (int)(TCard.getCardHeight() * 0.5d);

        int totalCols = this.columnCount;
        // Spacing is the smaller of 30% of a card width and the even gap over 11 gaps around 10
        // columns. The grid is centred and starts 10 px below the score board.
        cardSpacing = Math.min(
                (int)(TCard.getCardWidth() * 0.3f),
                (w - TCard.getCardWidth() * totalCols) / (totalCols + 1)
        );

        int totalWidth = (TCard.getCardWidth() + this.cardSpacing)
                * totalCols - this.cardSpacing;
        tableauLeft = (w - totalWidth) / 2;
        this.scoreBoard.setPosition(0.0f, 0.0f);
        tableauTop = (int)(scoreBoard.height + 10.0f);
    }

    protected final ArrayList<TCard> hideCounter() {
        ArrayList<TCard> allStock = new ArrayList<>();
        allStock.addAll(this.stockCards);

        for (int col = 0; col < this.columnCount; col++) {
            // Row 0 of each column holds this base card, and checkWinCondition starts reading at
            // index 1.
            TCard card = new TCard(0, -2);
            this.allCards.add(card);
            this.columns.get(col).add(card);
            card.enabled = true;
            card.setSlot(0, col);
            card.setPosition(getCardPosition(col, 0));
        }

        return allStock;
    }

    @Override
    protected final void onCardPlaced(TCard card) {}

    @Override
    protected final void onDealt() {
        ArrayList<TCard> allStock = hideCounter();
        int stockPerColumn = this.columnCount;
        int rowIndex = 0;

        // Each row is dealt one column shorter than the previous one.
        while (allStock.size() > 0) {
            int col = 0;

            // With 52 cards the rows hold 10, 9, 8, 7, 6, 5, 4 and 3 cards, so every card is dealt
            // by row 7. Column 0 ends with 8 cards and column 9 with 1.
            while (col < stockPerColumn && allStock.size() > 0) {
                TCard card = allStock.remove(0);
                addCardToColumn(card, col, rowIndex);
                card.flip();
                card.enabled = true;
                col++;
            }

            stockPerColumn--;
            rowIndex++;
        }

        for (int index = 0; index < this.columns.size(); index++) {
            animateColumn(index, false);
        }

        this.savedCards = copyCards(this.wasteStack);
        this.spareColumns = copyCardLists(this.columns);
        this.animateCollectToStock();
    }

    @Override
    protected final boolean canStackCards(TCard bottom, TCard top) {
        if (this.lastPlayIndex == 3) return true;

        // An empty column accepts any card. Otherwise building ignores suit: any face-up card one
        // rank lower fits. isRunSequence adds the same-suit rule.
        if (top.suit < 0) {
            return true;
        }

        return bottom.isFaceUp()
                && top.isFaceUp()
                && bottom.rank + 1 == top.rank;
    }

    @Override
    protected final boolean isRunSequence(TCard bottom, TCard top) {
        if (this.lastPlayIndex == 3) return true;

        return bottom.isFaceUp()
                && top.isFaceUp()
                && bottom.suit == top.suit
                && bottom.rank + 1 == top.rank;
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
        return findCardsAt(x, y);
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        if (lastPlayIndex == 3) return false;

        // A waste of more than one card fails at once, after checkNoMoves. Otherwise each occupied
        // column, up to four, must hold its base plus 13 face-up cards. Each card must pass
        // isRunSequence against the one it lies on, e.g. a 5 of hearts on a 6 of hearts. Columns
        // holding only the base are skipped.
        if (this.wasteStack.size() > 1) {
            checkNoMoves();
            return false;
        }

        int foundSequences = 0;

        for (int col = 0; col < this.columnCount; col++) {
            int size = this.columns.get(col).size();

            if (size > 1) {
                if (++foundSequences <= 4 && size == 14) {
                    TCard prev = this.columns.get(col).get(1);

                    if (prev.isFaceDown()) {
                        checkNoMoves();
                        return false;
                    }

                    for (int row = 2; row < size; row++) {
                        TCard card = this.columns.get(col).get(row);

                        if (card.isFaceDown()) {
                            checkNoMoves();
                            return false;
                        }

                        if (!isRunSequence(card, prev)) {
                            checkNoMoves();
                            return false;
                        }

                        prev = card;
                    }
                } else {
                    checkNoMoves();
                    return false;
                }
            }
        }

        onGameWon();
        return true;
    }

    protected final boolean tryRecycleStock() { return true; }

    @Override
    protected final boolean canMoveAnyCard() { return tryAutoCollect(); }

    @Override
    protected final boolean canBeMoved(TCard card) {
        boolean movable = super.canBeMoved(card);
        // A card is movable only when super allows it and isInMovableRun also accepts it.
        return movable ? isInMovableRun(card) : false;
    }

    @Override
    protected final void setupCounter() { this.refreshLayoutHighlights(); }

    @Override
    public final boolean canAutoComplete() { return true; }

    protected final boolean useCompactLayout() { return true; }
}
