/*
 * Runs a Scorpion-style game on KlondikeBase in two setups chosen by gameId. The default uses one
 * deck and 7 columns; game "38" uses two decks, 10 columns and easyMode. hideCounter puts a base
 * card at index 0 of each column list, so dealt cards start at index 1 and the column scans skip
 * index 0. onDealt deals the columns and hands the rest to the stock. Taps on zone 2 call
 * dealStockToColumns, canStackCards checks moves, moveStackTo scores them, and checkWinCondition
 * looks for complete one-suit columns.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Scorpion extends KlondikeBase {
    boolean easyMode;
    boolean compactLayout;

    public Scorpion(CardGameView view, String cardCode) {
        super(view, cardCode);
        this.columnCount = 7;

        if (this.gameId.equals("38")) {
            this.columnCount = 10;
            this.easyMode = true;
        }

        this.drawCounter = 0;

        for (int index = 0; index < this.columnCount; index++) {
            this.columns.add(new ArrayList());
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        // This runs after super.resetState(), so scoring mode 1 is the value left in place.
        this.scoreBoard.scoringMode = 1;
        addScore(0);
    }

    @Override
    public final synchronized void layoutBoard(int w, int h) {
        // Sizing uses the view size, not w and h: the width minus stockOffsetX and stockOffsetY,
        // and the height minus stockOffsetX.
        int width = this.view.getWidth() - this.stockOffsetX - this.stockOffsetY;
        int height = this.view.getHeight() - this.stockOffsetX;
        // compactLayout holds only on a portrait, non-large screen with two decks.
        this.compactLayout = !MyHelpers.isLargeScreen()
                && width < height
                && getDeckCount() > 1;
        // The width is split into card slots: columns + 1 when compact or easy, otherwise columns
        // + 2. A 7-column game on a 720 px portrait width gets 720/9 = 80 px cards.
        int offsetW = (this.compactLayout || this.easyMode ?
                this.columnCount + 1 : this.columnCount + 2);
        int cardSize = width / offsetW;

        if (width > height) {
            // In landscape the divisor is 9 plus 3 for one deck, or 9 plus 4 for two decks,
            // because easyMode gives 3 and the two-deck check adds 1. A 1200 px width gives
            // 1200/12 = 100 px for one deck and 1200/13 = 92 px for two.
            int offsetH = getDeckCount() == 1 || this.easyMode ? 3 : 4;

            if (getDeckCount() == 2) {
                offsetH += 1;
            }

            cardSize = width / (9 + offsetH);
        }

        this.setCardLimit(scaleForScreen(cardSize, width, height, 1.0f));
        // startGame receives the reduced view size, not the w and h passed in.
        startGame(width, height);
    }

    @Override
    protected final void addOffsets() { super.addOffsets(); }

    @Override
    public final int getDeckCount() { return this.gameId.equals("38") ? 2 : 1; }

    @Override
    protected final void setupLayout(int w, int h) {
        this.tableauBottom = 10;
        // extraOffset leaves room at the right edge for four cards 3 px apart plus a 10 px margin.
        // cardHeight, half a card, is the value updateLayoutMetrics later copies into
        // scaledCardHeight.
        this.extraOffset = w - (TCard.getCardWidth() + 3) * 4 - 10;
        this.cardHeight = (int)(TCard.getCardHeight() * 0.5d);

        // One extra slot beside the columns is reserved unless the layout is compact or easy: 8
        // slots for the 7-column game and 10 for game 38. Spacing is the smaller of 30% of a card
        // width and the even gap over slots + 1 gaps.
        int effectiveCols = this.columnCount + 1;
        if (this.compactLayout || this.easyMode) {
            effectiveCols--;
        }

        this.cardSpacing = Math.min(
                (int)(TCard.getCardWidth() * 0.3f),
                (w - TCard.getCardWidth() * effectiveCols) / (effectiveCols + 1)
        );

        int totalWidth = (TCard.getCardWidth() + this.cardSpacing)
                * effectiveCols - this.cardSpacing;
        this.tableauLeft = (w - totalWidth) / 2;
        this.scoreBoard.setPosition(0.0f, 0.0f);
        this.tableauTop = (int)(calcMargin(w, h) + (TCard.getCardHeight() * 0.25f));

        if (this.compactLayout && !this.easyMode) {
            this.tableauTop = (int)(this.tableauTop
                    + (TCard.getCardHeight() - this.scoreBoard.height));
        }

        // With optionMode 1, the origin takes the slot just right of the last column. Otherwise a
        // one-deck game puts the origin in the leftmost slot, shifts the tableau one slot right
        // and moves the score board to the top-right corner.
        if (1 == this.optionMode) {
            this.originX = this.tableauLeft
                    + (TCard.getCardWidth() + this.cardSpacing) * this.columnCount;

            if (this.compactLayout && !this.easyMode) {
                this.originX -= TCard.getCardWidth() - this.cardSpacing;
            }
        } else if (getDeckCount() == 1) {
            this.originX = this.tableauLeft;
            this.tableauLeft += TCard.getCardWidth() + this.cardSpacing;
            this.scoreBoard.setPosition(w - this.scoreBoard.width, 0.0f);
        }

        this.originY = (int)(calcMargin(w, h) + (TCard.getCardHeight() * 0.1f));
    }

    protected final ArrayList<TCard> hideCounter() {
        ArrayList<TCard> allStock = new ArrayList<>();
        allStock.addAll(this.stockCards);

        for (int col = 0; col < this.columnCount; col++) {
            // Each column gets a base card with base rank 13 at row 0. canStackCards treats a top
            // card with a negative suit as an empty column that accepts only a king.
            TCard card = new TCard(0, -2);
            this.allCards.add(card);
            this.columns.get(col).add(card);
            card.enabled = true;
            card.setSlot(0, col);
            card.setPosition(getCardPosition(col, 0));
            card.setBaseRank(13);
        }

        return allStock;
    }

    @Override
    protected final void onCardPlaced(TCard card) {}

    @Override
    protected final void onDealt() {
        ArrayList<TCard> allStock = hideCounter();
        // One deck deals 7 cards per column, and columns 0-3 keep rows 0-1 unflipped. Two decks
        // deal 10 per column, and columns 0-4 keep rows 0-3 unflipped. Every other dealt card is
        // flipped and enabled.
        int stockPerColumn = getDeckCount() > 1 ? 10 : 7;
        int minFaceDownRow = getDeckCount() > 1 ? 4 : 2;
        int faceDownColumns = getDeckCount() > 1 ? 5 : 4;

        for (int col = 0; col < this.columnCount; col++) {
            for (int row = 0; row < stockPerColumn; row++) {
                TCard card = allStock.remove(0);
                addCardToColumn(card, col, row);

                if (col >= faceDownColumns || row >= minFaceDownRow) {
                    card.flip();
                    card.enabled = true;
                }
            }
        }

        // In easyMode the leftover cards go round-robin from column 0, face up. Otherwise they are
        // passed to dealFromStock.
        if (this.easyMode) {
            while (allStock.size() > 0) {
                int col = 0;

                while (col < this.columnCount && allStock.size() > 0) {
                    TCard card = allStock.remove(0);
                    addCardToColumn(
                            card,
                            col,
                            this.columns.get(col).size() - 1
                    );
                    card.flip();
                    card.enabled = true;
                    col++;
                }
            }
        } else {
            dealFromStock(allStock, false);
        }

        for (int index = 0; index < this.columns.size(); index++) {
            animateColumn(index, false);
        }

        this.savedCards = copyCards(this.wasteStack);
        this.spareColumns = copyCardLists(this.columns);
        animateCollectToStock();
    }

    @Override
    protected final boolean canStackCards(TCard bottom, TCard top) {
        // bottom is the card being placed and top is the card it would cover. Both must be face
        // up, share a suit, and bottom must be one rank lower, e.g. a 6 onto a 7 of its suit. When
        // lastPlayIndex is 3, every move is accepted.
        if (this.lastPlayIndex == 3) return true;

        if (top.suit < 0) {
            return bottom.isFaceUp() && bottom.rank == 13;
        }

        return bottom.isFaceUp()
                && top.isFaceUp()
                && bottom.suit == top.suit
                && bottom.rank + 1 == top.rank;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        if (this.lastPlayIndex == 3) return false;

        // The game is won only when the waste holds at most one card and every occupied column
        // holds its base plus 13 face-up cards in one-suit descending order, with at most four
        // such columns per deck. Columns with only their base are ignored. Any other occupied
        // column calls checkNoMoves and fails.
        if (this.wasteStack.size() > 1) return false;

        int foundSequences = 0;
        int td = getDeckCount() * 4;

        for (int col = 0; col < this.columnCount; col++) {
            int size = this.columns.get(col).size();

            if (size > 1) {
                if (++foundSequences <= td && size == 14) {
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

                        if (!canStackCards(card, prev)) {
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

    // Outside hint mode this returns false as soon as a move is found;
    // in hint mode every move is recorded instead.
    @Override
    protected final boolean canMoveAnyCard() {
        for (int col = 0; col < this.columnCount; col++) {
            int size = this.columns.get(col).size();
            // For a column holding only its base, top is that base, so only kings can match it.
            // The row-1 king skip stops a king already on a base from counting as a move to
            // another empty column.
            TCard top = this.columns.get(col).get(size - 1);

            for (int otherCol = 0; otherCol < this.columnCount; otherCol++) {
                if (col == otherCol) continue;

                int row = -1;

                for (TCard card : this.columns.get(otherCol)) {
                    row++;

                    if (row == 0) continue;

                    if (canStackCards(card, top)) {
                        if (card.rank == 13 && row == 1) continue;
                        if (!this.isHintMode) return false;

                        recordHintCards(card, null);
                    }
                }
            }
        }

        if (this.isHintMode) {
            int wasteSize = this.wasteStack.size();

            // When no column move was recorded, the hint points at the top waste card instead.
            if (this.hintCards.size() == 0 && wasteSize > 1) {
                recordHintCards(this.wasteStack.get(wasteSize - 1), null);
            }
        }

        return true;
    }

    @Override
    public synchronized boolean onSingleTap(TCard touchedCard) {
        if (super.onSingleTap(touchedCard)) return true;

        if (isTimerRunning()) {
            // Zone 2 deals the stock onto the columns, as drawCards does.
            switch (touchedCard.getZone()) {
                case 2:
                    dealStockToColumns();
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    @Override
    protected final void drawCards() { dealStockToColumns(); }

    @Override
    protected final void setupCounter() { refreshLayoutHighlights(); }

    @Override
    protected final int getWasteCount() { return getStockRows(); }

    @Override
    public final boolean canAutoComplete() { return true; }

    @Override
    protected final synchronized boolean moveStackTo(ArrayList<TCard> cards, TCard dest, float startX) {
        TCard first = cards.get(0);
        int sourceType = first.getZone();
        int sourceCol = -1;
        // The source zone and the king-on-base check are read before super.moveStackTo, because
        // the move changes the card's column and index.
        boolean castlingMove = false;

        // A king already lying directly on an empty column scores nothing when moved.
        if (first.getZone() == 0 && first.rank == 13) {
            sourceCol = first.getColumn();
            if (this.columns.get(sourceCol).indexOf(first) == 1) {
                castlingMove = true;
            }
        }

        boolean success = super.moveStackTo(cards, dest, startX);

        // Each successful move out of zone 0 scores 10, except the king case above.
        if (success && sourceType == 0) {
            if (!castlingMove) {
                addScore(10);
            }
        }

        return success;
    }

    @Override
    protected final void updateLayoutMetrics() {
        super.updateLayoutMetrics();
        // scaledCardHeight is set to the half-card cardHeight from setupLayout, replacing the base
        // value.
        this.scaledCardHeight = this.cardHeight;
    }
}
