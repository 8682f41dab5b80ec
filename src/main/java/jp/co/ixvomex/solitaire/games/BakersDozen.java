/*
 * Plays a KlondikeBase patience in which dealt tableau cards are flipped and locked and cards
 * build down by one rank regardless of suit. gameId picks the variant: "85" has eight columns
 * dealt six deep after an ace goes to each foundation, splits the columns around the foundations,
 * and lets any card onto a blank base; other ids have thirteen columns dealt four deep.
 * layoutBoard sizes the cards, and setupLayout, getCardPosition and getColumnBottom place them.
 * onDealt saves the deal in spareColumns, which onRestart copies back to rebuild the board.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class BakersDozen extends KlondikeBase {
    @Override
    protected final int getBlankCardValue() {
        // Blank column cards get suit -2 only in "85", -1 otherwise.
        return (gameId.equals("46") || !gameId.equals("85")) ? -1 : -2;
    }

    @Override
    public final int getDeckCount() {
        return 1;
    }

    /**
     * Thirteen columns are the default, cut to eight for "85". Each empty list must exist before
     * onDealt and onRestart index the columns and foundations.
     */
    public BakersDozen(CardGameView solitaireView, String str) {
        super(solitaireView, str);
        this.columnCount = 13;
        this.foundationCount = 4;
        if (gameId.equals("85")) {
            this.columnCount = 8;
        }
        for (int i = 0; i < this.columnCount; i++) {
            this.columns.add(new ArrayList<>());
        }
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            this.foundations.add(new ArrayList<>());
        }
    }

    /**
     * Portrait switches to two rows on phones, and on tablets only with more than ten columns. Two
     * rows divide the width by half the columns plus 4, or plus 2 for "46" at cardSize 1: 13
     * columns on a 720-pixel width give 720 / (4 + 6) = 72. Landscape "85" instead takes the
     * smaller of width / 10 and a height limit, and scales it by 0.95. At a height of 1080 that
     * limit is 1080 * 0.9 / 4 / 1.5 = 162.
     */
    @Override
    public final synchronized void layoutBoard(int i, int i2) {
        boolean z = false;
        if (i < i2 && (!MyHelpers.isTablet() || this.columnCount > 10)) {
            z = true;
        }
        this.twoRowLayout = z;
        int width = view.getWidth() / (this.columnCount + 1);
        if (this.twoRowLayout) {
            int i3 = (gameId.equals("46") && GameOptions.getInstance().cardSize == 1) ? 2 : 4;
            width = view.getWidth() / (i3 + (this.columnCount / 2));
        }
        float f = 1.0f;
        if (gameId.equals("85") && i > i2) {
            f = 0.95f;
            int height = (int) (((i2 * 0.9d) / this.foundationCount) / 1.5d);
            width = Math.min(view.getWidth() / (this.columnCount + 2), height);
        }
        setCardLimit(scaleForScreen(width, i, i2, f));
        startGame(i, i2);
    }

    /**
     * After the base layout, extraOffset is recomputed to centre the foundation row. For example,
     * four 100-pixel cards with spacing 10 make a 430-pixel row, so a 1080 width gives (1080 -
     * 430) / 2 = 325.
     */
    @Override
    protected final void setupLayout(int i, int i2) {
        this.tableauBottom = calcMargin(i, i2);
        this.extraOffset = i - ((TCard.getCardWidth() + 5) * 4) - 10;
        this.cardHeight = (int) (TCard.getCardHeight() * 0.5d);
        layoutColumns(i);
        this.tableauTop = (int) (TCard.getCardHeight() * 1.25d);
        this.extraOffset = (i - (((TCard.getCardWidth() + this.cardSpacing) * this.foundationCount) - this.cardSpacing)) / 2;
        if (gameId.equals("85")) {
            // In landscape, "85" places the foundations in a centred vertical column with half the
            // columns on each side. The left half never starts before the left margin.
            if (view.getWidth() > view.getHeight()) {
                this.tableauBottom = calcMargin(i, i2);
                this.extraOffset = (i - TCard.getCardWidth()) / 2;
                this.tableauTop = (int) (scoreBoard.height + 10.0f);
                this.tableauLeft = 10;
                this.tableauLeft = Math.max(this.tableauLeft, this.extraOffset - (((TCard.getCardWidth() + this.cardSpacing) * this.columnCount) / 2));
            } else {
                // In portrait, "85" centres the foundation row vertically. The upper half of the
                // columns is centred horizontally across the width those columns span.
                this.tableauBottom = (i2 - TCard.getCardHeight()) / 2;
                this.tableauTop = (int) (scoreBoard.height + 10.0f);
                this.tableauLeft = (i - ((((TCard.getCardWidth() + this.cardSpacing) * this.columnCount) / 2) - this.cardSpacing)) / 2;
            }
        }
        scoreBoard.setPosition(0.0f, 0.0f);
    }

    /**
     * Non-"85" games deal four cards per column. The deck.size() check ends a column early if the
     * deck runs out. Whatever remains goes to dealFromStock. The columns are then animated, and
     * the waste and columns are copied for onRestart.
     */
    @Override
    protected final void onDealt() {
        view.getContext();
        int i;
        ArrayList<TCard> deck = createDeckCards();
        if (gameId.equals("85")) {
            // One ace goes to each foundation; the remaining cards are dealt six per column
            for (int i2 = 0; i2 < this.foundationCount; i2++) {
                TCard removeCardFromStack = removeMatchingCard(deck, 1, -1);
                removeCardFromStack.flip();
                removeCardFromStack.locked = true;
                removeCardFromStack.setLocation(1, i2);
                this.foundations.get(i2).add(removeCardFromStack);
                removeCardFromStack.moveTo(getFoundationPosition(i2));
            }
            i = 6;
        } else {
            i = 4;
        }
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            for (int i4 = 0; i4 < i && deck.size() > 0; i4++) {
                TCard remove = deck.remove(0);
                addCardToColumn(remove, i3, i4);
                remove.flip();
                remove.locked = true;
            }
        }
        dealFromStock(deck, false);
        for (int i5 = 0; i5 < this.columns.size(); i5++) {
            animateColumn(i5, false);
        }
        this.savedCards = copyCards(this.wasteStack);
        this.spareColumns = copyCardLists(this.columns);
        animateCollectToStock();
    }

    /**
     * Landscape "85" stacks the foundations in one column at extraOffset, 3 pixels apart.
     * Otherwise portrait wraps at four per row, so indices 0 to 3 stay on one row, and a landscape
     * or square view uses a single row.
     */
    @Override
    protected final PointF getFoundationPosition(int i) {
        PointF pointF = new PointF();
        if (!gameId.equals("85") || view.getWidth() <= view.getHeight()) {
            if (view.getWidth() < view.getHeight()) {
                pointF.x = this.extraOffset + ((TCard.getCardWidth() + 3) * (i % 4));
                pointF.y = this.tableauBottom + ((TCard.getCardHeight() + 1) * (i / 4));
            } else {
                pointF.x = this.extraOffset + ((TCard.getCardWidth() + 3) * i);
                pointF.y = this.tableauBottom;
            }
        } else {
            pointF.x = this.extraOffset;
            pointF.y = this.tableauBottom + ((TCard.getCardHeight() + 3) * i);
        }
        return pointF;
    }

    /**
     * A card goes on any non-blank card exactly one rank higher, for example any 9 on any 10.
     * Blank bases (suit -1 or -2) take any card in "85" and none in the other games.
     */
    @Override
    protected final boolean canStackCards(TCard tCard, TCard tCard2) {
        if (this.lastPlayIndex == 3) {
            return true;
        }
        if (tCard2.suit != -1 && tCard2.suit != -2) {
            if (tCard.rank + 1 == tCard2.rank) {
                return true;
            }
            return false;
        } else if (gameId.equals("85")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void initCard(TCard tCard) {
    }

    /**
     * Each column's cards from index 1 upward must chain under canStackCards, or the check ends in
     * checkNoMoves. If the chains hold and cards remain, auto-complete starts only when the game
     * is inactive and no restart confirmation is pending, and false is returned either way. Only
     * when no column holds more than one card are onGameWon called and true returned.
     */
    @Override
    protected final synchronized boolean checkWinCondition() {
        if (this.lastPlayIndex == 3) {
            return false;
        }
        int i = 0;
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            int size = this.columns.get(i2).size();
            if (size > 1) {
                if (size != 2) {
                    TCard tCard = this.columns.get(i2).get(1);
                    for (int i3 = 2; i3 < size; i3++) {
                        TCard tCard2 = this.columns.get(i2).get(i3);
                        if (!canStackCards(tCard2, tCard)) {
                            checkNoMoves();
                            return false;
                        }
                        tCard = tCard2;
                    }
                    i += size - 1;
                } else {
                    i++;
                }
            }
        }
        if (i > 0) {
            if (confirmRestart()) {
                return false;
            }
            if (!this.isActive) {
                startAutoComplete();
                return false;
            }
            return false;
        }
        onGameWon();
        return true;
    }

    protected final boolean recycleFinishedWaste() {
        return false;
    }

    /**
     * The first pass offers each column's top card above index 0 to canMoveToFoundation. Outside
     * hint mode a match is scheduled, and the method returns false if scheduleMoveTask returns
     * true. Hint mode records the match instead. If nothing was scheduled, a second pass tries
     * each top card on every other column's top. The result is true only when that second pass
     * runs to its end.
     */
    @Override
    protected final boolean canMoveAnyCard() {
        boolean z = false;
        boolean z2 = false;
        for (int i = 0; i < this.columnCount; i++) {
            int size = this.columns.get(i).size();
            if (size > 1) {
                TCard tCard = this.columns.get(i).get(size - 1);
                if (canMoveToFoundation(tCard)) {
                    if (!this.isHintMode) {
                        if (scheduleMoveTask(tCard, -1)) {
                            return false;
                        }
                        z2 = true;
                    } else {
                        recordHintCards(tCard, null);
                    }
                }
            }
        }
        if (!z2) {
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                int size2 = this.columns.get(i2).size();
                if (size2 > 1) {
                    TCard remove = this.columns.get(i2).get(size2 - 1);
                    for (int i3 = 0; i3 < this.columnCount; i3++) {
                        int size3 = this.columns.get(i3).size();
                        // Outside "85" a target column needs more than its base card, so a bare
                        // base is never offered as a move target there.
                        int i4 = gameId.equals("85") ? 0 : 1;
                        if (i3 != i2 && size3 > i4 && canStackCards(remove, this.columns.get(i3).get(size3 - 1))) {
                            if (!this.isHintMode) {
                                return false;
                            }
                            recordHintCards(remove, null);
                        }
                    }
                }
            }
            z = true;
        }
        return z;
    }

    protected final boolean hasRestrictedEmptyColumns() {
        return !gameId.equals("85");
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    /**
     * In landscape "85" the first half of the columns starts at tableauLeft and the second half
     * starts one card plus spacing right of extraOffset, leaving the foundation column between
     * them. With 8 columns, column 5 is the second half's index 1. Each row steps down cardHeight,
     * which is half a card height.
     */
    @Override
    protected final PointF getCardPosition(int i, int i2) {
        if (gameId.equals("85")) {
            if (view.getWidth() > view.getHeight()) {
                if (i < this.columnCount / 2) {
                    return new PointF(this.tableauLeft + ((TCard.getCardWidth() + this.cardSpacing) * i), this.tableauTop + (this.cardHeight * i2));
                }
                return new PointF(this.extraOffset + TCard.getCardWidth() + this.cardSpacing + ((i - (this.columnCount / 2)) * (TCard.getCardWidth() + this.cardSpacing)), this.tableauTop + (this.cardHeight * i2));
            } else {
                int i3 = this.columnCount / 2;
                getColumnBottom(i);
                if (i < i3) {
                    return new PointF(this.tableauLeft + ((TCard.getCardWidth() + this.cardSpacing) * i), this.tableauTop + (this.cardHeight * i2));
                }
                // In portrait, the second half of the columns sits below the foundation row, 1.05
                // card heights under tableauBottom.
                return new PointF(((i - i3) * (TCard.getCardWidth() + this.cardSpacing)) + this.tableauLeft, this.tableauBottom + (TCard.getCardHeight() * 1.05f) + (this.cardHeight * i2));
            }
        }
        return super.getCardPosition(i, i2);
    }

    @Override
    protected final int getColumnBottom(int i) {
        int i2;
        if (gameId.equals("85")) {
            if (view.getWidth() > view.getHeight()) {
                i2 = super.getColumnBottom(i);
            } else {
                // Lower columns may run to the view height minus score1_from_moves. Upper columns
                // stop 5% of a card height above the foundations.
                i2 = view.getHeight() - score1_from_moves;
                if (i < this.columnCount / 2) {
                    i2 = (int) (this.tableauBottom - (TCard.getCardHeight() * 0.05f));
                }
            }
        } else {
            i2 = super.getColumnBottom(i);
        }
        return i2;
    }

    /**
     * In "85" each foundation's top card is tested from last to first before the base lookup, so a
     * foundation under the drop point wins. The dragged card itself is never returned.
     */
    @Override
    public final synchronized TCard getDropTarget(TCard tCard, float f, float f2) {
        if (gameId.equals("85")) {
            for (int size = this.foundations.size() - 1; size >= 0; size--) {
                TCard tCard2 = this.foundations.get(size).get(this.foundations.get(size).size() - 1);
                if (tCard2 != tCard && isSelectable(tCard2) && tCard2.contains(f, f2)) {
                    return tCard2;
                }
            }
        }
        return super.getDropTarget(tCard, f, f2);
    }

    @Override
    public final void onRestart() {
        pauseGame();
        resetTimes();
        // Column cards leave stockCards and allCards before the saved columns are put back, so
        // no card is tracked twice.
        Iterator<ArrayList<TCard>> it = this.columns.iterator();
        while (it.hasNext()) {
            Iterator<TCard> it2 = it.next().iterator();
            while (it2.hasNext()) {
                TCard next = it2.next();
                this.stockCards.remove(next);
                this.allCards.remove(next);
            }
        }
        boolean equals = gameId.equals("85");
        // Foundations keep only their base card (and the dealt ace in "85")
        for (ArrayList<TCard> arrayList : this.foundations) {
            int i = -1;
            for (TCard tCard : arrayList) {
                i++;
                if (i != 0 && (!equals || i != 1)) {
                    this.stockCards.remove(tCard);
                    this.allCards.remove(tCard);
                }
            }
            TCard tCard2 = arrayList.get(0);
            TCard tCard3 = equals ? arrayList.get(1) : null;
            arrayList.clear();
            arrayList.add(tCard2);
            if (tCard3 != null) {
                arrayList.add(tCard3);
            }
        }
        // Columns are rebuilt from spareColumns. Each column's first card rejoins allCards and the
        // rest go to stockCards.
        this.columns = copyCardLists(this.spareColumns);
        for (ArrayList<TCard> arrayList2 : this.columns) {
            int i2 = -1;
            for (TCard tCard4 : arrayList2) {
                i2++;
                if (i2 == 0) {
                    this.allCards.add(tCard4);
                } else {
                    this.stockCards.add(tCard4);
                }
            }
        }
        // Holding the instance lock keeps refreshBoard from interleaving with the synchronized
        // methods such as layoutBoard and getDropTarget.
        synchronized (this) {
            refreshBoard();
        }
        resetState();
        this.pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }
}
