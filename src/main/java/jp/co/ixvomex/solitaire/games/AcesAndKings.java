/*
 * Runs a two-deck solitaire layout on top of TableauBase, with four columns, eight foundations and
 * two reserve piles of 13 cards each. Each column and each foundation keeps a placeholder card at
 * index 0. onDealt creates these placeholders, deals the cards and takes the snapshots that
 * onRestart copies back. Foundations 0–3 build upward from rank 1 and foundations 4–7 build
 * downward from 13, as isStackable decides. The reserve piles live outside the base class's pile
 * lists, so hit tests, source lookup, undo and getCardStacks each add them under zone 4.
 * saveState, restoreState and onRestart share one registration rule: the first entry of each
 * column, each foundation and the stock goes into allCards, and every other card goes into
 * stockCards.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Besides the shared piles, the class keeps the two reserve piles, their post-deal snapshot and
 * the layout values that slotPosition reads.
 */
class AcesAndKings extends TableauBase {
    /**
     * onDealt fills each of these piles with 13 cards, and canPlayItem reads piles 0 and 1
     * directly.
     */
    private static final int RESERVE_COUNT = 2;
    /**
     * Copied from reserve at the end of onDealt and copied back by onRestart, so it must stay
     * untouched between restarts; it is saved under "retryReserve".
     */
    ArrayList<ArrayList<TCard>> retryReserve;
    /**
     * Each pile's last element is its top card. getCardAt and getCardsAt reach only that card.
     */
    ArrayList<ArrayList<TCard>> reserve = new ArrayList<>();
    /**
     * Set by moveToFoundation after a move out of a column, then read and cleared by
     * onMoveFinished and onNotifyFinished.
     */
    boolean revealedInMove;
    /**
     * leftX, rightX and baseY are set by setupLayout and read only by slotPosition, so reserve
     * positions follow the latest layout.
     */
    int leftX;
    int rightX;
    int baseY;
    /**
     * Horizontal space between foundations, capped at 20% of the card width.
     */
    int cardGap;
    boolean hasSettings;

    /**
     * Only empty pile lists are created here; the placeholder cards and the deal come later in
     * onDealt. The easyStockOpen option is read once, at construction.
     */
    public AcesAndKings(CardGameView cardGameView, String str) {
        super(cardGameView, str);
        hasSettings = true;
        moveLocked = true;
        isWasteStacked = GameOptions.getInstance().easyStockOpen;
        columnCount = 4;
        foundationCount = 8;
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i2 = 0; i2 < foundationCount; i2++) {
            foundations.add(new ArrayList<TCard>());
        }
        for (int i3 = 0; i3 < RESERVE_COUNT; i3++) {
            reserve.add(new ArrayList<TCard>());
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        // drawCounter is the value saved under "restLeftover".
        drawCounter = 0;
    }

    @Override
    public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
        // Card width is the view width divided by the column count plus 11 in landscape or plus 6
        // in portrait; for example, 1080 / (4 + 6) = 108 in portrait. The board is started only
        // after the limit is set.
        this.setCardLimit(this.scaleForScreen(this.view.getWidth() / (this.columnCount + (screenWidth > screenHeight ? 11 : 6)), screenWidth, screenHeight, 1.0f));
        this.startGame(screenWidth, screenHeight);
    }

    /**
     * Reloads the image of every registered card and recomputes each pile's positions from the
     * current layout, so it must run after setupLayout has set the layout fields.
     */
    @Override
    protected final void refreshBoard() {
        Context context = this.view.getContext();
        ListIterator<TCard> hiddenIter = this.stockCards.listIterator();
        while (hiddenIter.hasNext()) {
            hiddenIter.next().loadImage(context);
        }
        ListIterator<TCard> visibleIter = this.allCards.listIterator();
        while (visibleIter.hasNext()) {
            visibleIter.next().loadImage(context);
        }
        ListIterator<ArrayList<TCard>> colIter = this.columns.listIterator();
        int col = -1;
        while (colIter.hasNext()) {
            ListIterator<TCard> cardIter = colIter.next().listIterator();
            col++;
            // Starting at -2 puts entries 0 and 1 at position 0, entry 2 at position 1, entry 3 at
            // position 2, and so on.
            int c = -2;
            while (cardIter.hasNext()) {
                TCard card = cardIter.next();
                c++;
                // the base card and the first dealt card share the top position
                card.setPosition(this.getCardPosition(col, c < 0 ? 0 : c));
            }
        }
        ListIterator<ArrayList<TCard>> foundIter = this.foundations.listIterator();
        int foundIdx = -1;
        while (foundIter.hasNext()) {
            ListIterator<TCard> cardIter = foundIter.next().listIterator();
            foundIdx++;
            while (cardIter.hasNext()) {
                // All cards of a foundation share one point, so only the last one drawn shows.
                cardIter.next().setPosition(getFoundationPosition(foundIdx));
            }
        }
        ListIterator<TCard> leftoverIter = this.wasteStack.listIterator();
        while (leftoverIter.hasNext()) {
            // The whole stock sits stacked at the origin point.
            leftoverIter.next().setPosition(this.getOriginPoint());
        }
        ListIterator<TCard> leftoverOpenIter = this.foundationStack.listIterator();
        while (leftoverOpenIter.hasNext()) {
            TCard card = leftoverOpenIter.next();
            // foundationStack cards are offset from the origin by their sub-index.
            PointF origin = this.getOriginPoint();
            PointF pos = this.computeColumnPosition(card, 1, card.getStackIndex());
            origin.x += pos.x;
            origin.y += pos.y;
            card.setPosition(origin);
            // Raising each card in list order keeps later entries drawn above earlier ones.
            this.moveCardToTop(card);
        }
        ListIterator<ArrayList<TCard>> reserveIter = this.reserve.listIterator();
        int slotIdx = -1;
        while (reserveIter.hasNext()) {
            ListIterator<TCard> cardIter = reserveIter.next().listIterator();
            slotIdx++;
            int cardIdx = -1;
            while (cardIter.hasNext()) {
                TCard card = cardIter.next();
                cardIdx++;
                // Reserve cards fan downward so the whole pile stays visible.
                card.setPosition(this.slotPosition(slotIdx, cardIdx));
            }
        }
        for (int i = 0; i < this.columns.size(); i++) {
            this.animateColumn(i, false);
        }
    }

    /**
     * Slot 0 goes at leftX and any other index at rightX, each card 30% of a card height below the
     * previous one. With a card height of 150 the step is 45, so card 12 lands at baseY + 540.
     */
    private PointF slotPosition(int slotIdx, int cardIdx) {
        int stackOff = (int) ((float) TCard.getCardHeight() * 0.3f);
        return slotIdx == 0 ? new PointF(leftX, baseY + (cardIdx * stackOff)) : new PointF(rightX, baseY + (cardIdx * stackOff));
    }

    @Override
    protected final void setupLayout(int containerWidth, int containerHeight) {
        // The cardHeight field is set to half the card image height.
        this.cardHeight = (int) (((double) TCard.getCardHeight()) * 0.5d);
        this.layoutColumns(containerWidth);
        this.cardGap = (int) Math.min(this.cardSpacing, ((float) TCard.getCardWidth()) * 0.2f);
        // Option mode 1 puts the stock origin near the right edge and the score board at top-left;
        // any other mode puts the origin at the left and the score board at top-right. For width
        // 1080 and card width 100, mode 1 gives 1080 − 100 − 10 − 150 = 820, and landscape moves
        // it a further 30 inward.
        if (1 == this.optionMode) {
            this.originX = (int) (((float) (containerWidth - TCard.getCardWidth() - 10)) - (((float) TCard.getCardWidth()) * 1.5f));
            this.scoreBoard.setPosition(0.0f, 0.0f);
            if (containerWidth > containerHeight) {
                this.originX = (int) (((float) this.originX) - (((float) TCard.getCardWidth()) * 0.3f));
            }
        } else {
            this.originX = (int) (((float) TCard.getCardWidth()) * 1.5f + 10.0f);
            if (containerWidth > containerHeight) {
                this.originX = (int) (((float) this.originX) + (((float) TCard.getCardWidth()) * 0.3f));
            }
            this.scoreBoard.setPosition(containerWidth - this.scoreBoard.width, 0.0f);
        }
        // tableauBottom is the y of the foundation row, which getFoundationPosition uses.
        this.tableauBottom = (int) (((float) this.calcMargin(containerWidth, containerHeight)) + this.scoreBoard.height);
        this.tableauLeft = this.tableauLeft;
        // Centers the eight foundations, whose total width is 8 × (width + gap) − gap. With width
        // 100 and gap 20 that is 940, so a 1080 container gives a left edge of 70.
        this.tableauLeft = (containerWidth - ((TCard.getCardWidth() + this.cardGap) * this.foundationCount - this.cardGap)) / 2;
        // Columns start 1.2 card heights below the foundation row.
        this.tableauTop = (int) (((double) this.tableauBottom) + (((double) TCard.getCardHeight()) * 1.2d));
        this.leftX = 10;
        this.rightX = containerWidth - TCard.getCardWidth() - 10;
        this.baseY = this.tableauTop;
        // In portrait the reserves stay at the first tableauTop while the columns move down
        // another 1.1 card heights. originY is clamped to stay at least 1.2 card heights above the
        // bottom edge.
        if (containerWidth < containerHeight) {
            this.tableauTop = (int) (((float) this.tableauTop) + (((float) TCard.getCardHeight()) * 1.1f));
            this.originY = (int) Math.min((double) (((float) this.tableauTop) + (((float) TCard.getCardHeight()) * 2.5f)), (double) (((float) containerHeight) - (((float) TCard.getCardHeight()) * 1.2f)));
            return;
        }
        // In landscape the reserves are moved up to the foundation row, one on each side.
        this.originY = (int) (((float) this.tableauTop) + (((float) TCard.getCardHeight()) * 1.8f));
        this.baseY = this.tableauBottom;
        if (this.isWasteStacked) {
            this.tableauTop = (int) (((float) this.tableauTop) + (((float) TCard.getCardHeight()) * 0.4f));
        }
    }

    @Override
    protected final void onDealt() {
        this.view.getContext();
        // Cards are taken from the front of a list built from stockCards. Each column gets one
        // face-up card, each reserve gets 13, and the rest go to the stock. At least 4 + 26 = 30
        // cards are needed, or remove(0) throws IndexOutOfBoundsException.
        ArrayList<TCard> deck = new ArrayList<>();
        deck.addAll(stockCards);
        for (int i = 0; i < this.columnCount; i++) {
            // Each column starts with a placeholder card (0, -2). canStackCards accepts a card
            // onto the column only when the column's last card has suit -2.
            TCard newCard = new TCard(0, -2);
            this.allCards.add(newCard);
            this.columns.get(i).add(newCard);
            newCard.visible = true;
            newCard.setLocation(0, i);
            newCard.setPosition(this.getCardPosition(i, 0));
        }
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            TCard newCard2 = new TCard(0, -2);
            this.allCards.add(newCard2);
            this.foundations.get(i2).add(newCard2);
            newCard2.setLocation(1, i2);
            newCard2.visible = true;
            newCard2.setPosition(this.getFoundationPosition(i2));
            // Foundations 0–3 get base rank 1 and foundations 4–7 get base rank 13, which is what
            // isStackable and findDestinationColumn compare against.
            newCard2.setBaseRank(i2 < this.foundationCount / 2 ? 1 : 13);
        }
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            TCard dealt = deck.remove(0);
            dealt.flip();
            dealt.visible = true;
            this.addCardToColumn(dealt, i3, 0);
        }
        int rIdx = -1;
        for (ArrayList<TCard> slot : reserve) {
            rIdx++;
            for (int k = 0; k < 13; k++) {
                TCard card = deck.remove(0);
                card.flip();
                // Zone 4 with the pile index is how findSourceLocation, findStackSource and
                // restoreUndoCard locate this card in reserve.
                card.setLocation(4, rIdx);
                card.visible = true;
                slot.add(card);
                card.setPosition(slotPosition(rIdx, k));
            }
        }
        // Every card still in deck goes to the stock.
        this.dealFromStock(deck, false);
        // These snapshots are taken after the deal and are what onRestart puts back.
        this.savedCards = copyCards(this.wasteStack);
        this.spareColumns = copyCardLists(this.columns);
        this.retryReserve = copyCardLists(this.reserve);
        this.animateCollectToStock();
    }

    @Override
    protected final PointF getFoundationPosition(int foundationIdx) {
        PointF pointf = new PointF();
        pointf.x = (float) (this.tableauLeft + ((TCard.getCardWidth() + this.cardGap) * foundationIdx));
        pointf.y = (float) this.tableauBottom;
        return pointf;
    }

    @Override
    public boolean onDragStart(TCard drag) {
        return true;
    }

    @Override
    protected final boolean canStackOnCount(int srcSize, int dstIdx) {
        return this.columns.get(dstIdx).size() + srcSize - 1 > 1;
    }

    @Override
    protected final boolean moveToFoundation(TCard card, int dstIdx, boolean animate) {
        int srcZone = card.getZone();
        boolean moved = super.moveToFoundation(card, dstIdx, animate);
        // A successful move out of a column is remembered, so the next onMoveFinished or
        // onNotifyFinished runs with undoBlocked set.
        if (moved && srcZone == 0) {
            this.revealedInMove = true;
        }
        return moved;
    }

    @Override
    protected final void onFoundationChanged(int foundIdx) {
        ArrayList<TCard> column = this.foundations.get(foundIdx);
        int count = column.size();
        TCard last = column.get(count - 1);
        if (count == 14) {
            last.highlighted = true;
            this.animateBigShow(last);
        } else if (last.highlighted) {
            last.highlighted = false;
            this.animateBigShow(last);
        }
    }

    @Override
    protected final void onCardDetached(TCard card) {
        // Clearing the highlight here means a card that leaves a full foundation does not carry
        // the mark elsewhere.
        super.onCardDetached(card);
        card.highlighted = false;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropTarget) {
        if (!this.isTimerRunning()) {
            return false;
        }
        if (dropTarget.getZone() == 0 && this.moveStack(cards, dropTarget)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        } else if (cards.size() == 1 && dropTarget.getZone() == 1 && this.moveToFoundation(cards.get(0), dropTarget.getPileIndex(), true)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final boolean canStackCards(TCard card1, TCard card2) {
        return 3 == this.lastPlayIndex || card2.suit == -2;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card) || !this.isTimerRunning()) {
            return true;
        }
        switch (card.getZone()) {
            case 0:
                ArrayList<TCard> column = this.columns.get(card.getPileIndex());
                // Only the last card of a column reacts to a tap.
                if (!(card == column.get(column.size() - 1))) {
                    return true;
                }
                if (card.isFaceDown()) {
                    card.flip();
                    return true;
                } else if (!this.moveToFoundation(card, -1, true)) {
                    this.tryQuickMove(card);
                    return true;
                } else {
                    return true;
                }
            case 1:
            default:
                return true;
            case 2:
                this.drawCards();
                return true;
            case 3:
                // Cards with rank 0 or below never move. Tapping one redeals foundationStack
                // through dealFromStock, but only when wasteStack holds at most its index-0 entry.
                if (card.rank > 0) {
                    if (!this.moveToFoundation(card, -1, true)) {
                        this.tryQuickMove(card);
                        return true;
                    }
                    return true;
                } else if (this.wasteStack.size() > 1) {
                    return true;
                } else {
                    this.dealFromStock(this.foundationStack, true);
                    return true;
                }
            case 4:
                // A tapped reserve card is treated like a column top: foundation first, then a
                // quick move.
                if (card.rank > 0 && !this.moveToFoundation(card, -1, true)) {
                    this.tryQuickMove(card);
                }
                return true;
        }
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        int cnt;

        for (ArrayList<TCard> slot2 : this.reserve) {
            cnt = slot2.size();
            if (cnt > 0) {
                TCard card = slot2.get(cnt - 1);
                if (this.canMoveToFoundation(card)) {
                    if (!this.isHintMode) {
                        this.scheduleMoveTask(card, -1);
                        return false;
                    }
                    this.recordHintCards(card, null);
                }
            }
        }
        boolean collectable = tryAutoCollect();
        for (ArrayList<TCard> slot3 : this.reserve) {
            cnt = slot3.size();
            if (cnt > 0) {
                TCard card2 = slot3.get(cnt - 1);
                // Each column is assumed to hold at least its placeholder; an empty column list
                // would make the get below throw.
                for (int i3 = 0; i3 < this.columnCount; i3++) {
                    ArrayList<TCard> column = this.columns.get(i3);
                    TCard card3 = column.get(column.size() - 1);
                    // This pair of tests matches a column whose only entry is its placeholder:
                    // canStackCards needs the suit -2 card on top, and canStackOnCount(1, …) is
                    // false at size 1.
                    if (this.canStackCards(card2, card3) && !this.canStackOnCount(1, card3.getPileIndex())) {
                        if (!isHintMode) {
                            return false;
                        }
                        this.recordHintCards(card2, null);
                    }
                }
            }
        }
        if (collectable) {
            if (hasMultipleCards()) {
                // In hint mode with nothing else recorded, the top stock card becomes the hint.
                if (hintCards.size() == 0) {
                    this.recordHintCards(this.wasteStack.get(this.wasteStack.size() - 1), null);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        if (3 == this.lastPlayIndex) {
            return false;
        }
        // The game cannot be won while the stock holds more than its index-0 entry, while
        // foundationStack has cards, or while either reserve pile holds a card.
        if (this.wasteStack.size() > 1) {
            this.checkNoMoves();
            return false;
        } else if (this.foundationStack.size() != 0) {
            this.checkNoMoves();
            return false;
        } else {
            Iterator<ArrayList<TCard>> slotIter = this.reserve.iterator();
            while (slotIter.hasNext()) {
                if (slotIter.next().size() > 0) {
                    this.checkNoMoves();
                    return false;
                }
            }
            if (!this.isActive) {
                if (!this.tryAutoSolve()) {
                    if (this.isColumnsSettled()) {
                        this.onGameWon();
                        return true;
                    }
                    this.checkNoMoves();
                    return false;
                } else if (this.confirmRestart()) {
                    return false;
                } else {
                    this.startAutoComplete();
                    return false;
                }
            } else if (!this.isColumnsSettled()) {
                return false;
            } else {
                this.onGameWon();
                return true;
            }
        }
    }

    @Override
    public final void saveState(Bundle outState) {
        if (!this.isTimerRunning()) {
            return;
        }
        super.saveState(outState);
        outState.putSerializable("shuffle", this.columns);
        outState.putSerializable("alignment", this.foundations);
        outState.putSerializable("leftover", this.wasteStack);
        outState.putSerializable("leftoverOpen", this.foundationStack);
        outState.putSerializable("reserve", this.reserve);
        outState.putSerializable("retryShuffle", this.spareColumns);
        outState.putSerializable("retryLeftover", this.savedCards);
        outState.putSerializable("retryReserve", this.retryReserve);
        outState.putInt("restLeftover", this.drawCounter);
        if (this.undoManager != null) {
            this.undoManager.saveState(outState);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void restoreState(Bundle savedState) {
        // A bundle without a "time" entry yields -1 and leaves the current game as it is.
        if (savedState == null) {
            return;
        }
        long time = savedState.getLong("time", -1L);
        if (time < 0L) {
            return;
        }
        this.elapsedBaseTime = time;
        super.restoreState(savedState);
        // Each saved list replaces the live one. The unchecked casts rely on saveState having
        // stored these exact list types under these keys.
        this.columns = (ArrayList)savedState.getSerializable("shuffle");
        this.foundations = (ArrayList)savedState.getSerializable("alignment");
        this.wasteStack = (ArrayList)savedState.getSerializable("leftover");
        this.foundationStack = (ArrayList)savedState.getSerializable("leftoverOpen");
        this.reserve = (ArrayList)savedState.getSerializable("reserve");
        this.spareColumns = (ArrayList)savedState.getSerializable("retryShuffle");
        this.savedCards = (ArrayList)savedState.getSerializable("retryLeftover");
        this.retryReserve = (ArrayList)savedState.getSerializable("retryReserve");
        this.drawCounter = savedState.getInt("restLeftover", this.drawCounter);
        if (this.undoManager != null) {
            this.undoManager.restoreState(savedState);
        }
        // Registration follows a fresh deal. The first entry of each column, each foundation and
        // the stock is visible. Every other card, including all of foundationStack and the reserves,
        // is hidden.
        ListIterator<ArrayList<TCard>> colIter = this.columns.listIterator();
        while (colIter.hasNext()) {
            ArrayList<TCard> column = colIter.next();
            // Index 0 is read unchecked, so every restored column and foundation must hold at
            // least its placeholder.
            TCard topCard = column.get(0);
            this.allCards.add(topCard);
            for (int i = 1; i < column.size(); i++) {
                TCard hidden = column.get(i);
                this.stockCards.add(hidden);
            }
        }
        ListIterator<ArrayList<TCard>> foundIter = this.foundations.listIterator();
        while (foundIter.hasNext()) {
            ArrayList<TCard> foundation = foundIter.next();
            TCard topCard = foundation.get(0);
            this.allCards.add(topCard);
            for (int i = 1; i < foundation.size(); i++) {
                TCard hidden = foundation.get(i);
                this.stockCards.add(hidden);
            }
        }
        // The stock must hold at least its index-0 entry, or this get throws.
        this.allCards.add(this.wasteStack.get(0));
        for (int i = 1; i < this.wasteStack.size(); i++) {
            TCard hidden = this.wasteStack.get(i);
            this.stockCards.add(hidden);
        }
        for (int i = 0; i < this.foundationStack.size(); i++) {
            TCard loCard = this.foundationStack.get(i);
            this.stockCards.add(loCard);
        }
        for (ArrayList<TCard> slot : reserve) {
            for (int k = 0; k < slot.size(); k++) {
                TCard stored = slot.get(k);
                this.stockCards.add(stored);
            }
        }
        // Highlights are rebuilt from the rule that a foundation with 14 entries is full, matching
        // onFoundationChanged.
        for (ArrayList<TCard> foundation : this.foundations) {
            int surplus = foundation.size();
            if (surplus == 14) {
                TCard kingTop = foundation.get(surplus - 1);
                kingTop.highlighted = true;
            }
        }
        this.onResumeGame();
    }

    @Override
    public final void onRestart() {
        this.pauseGame();
        this.resetTimes();
        Iterator<TCard> lIter = this.foundationStack.iterator();
        // Every card in play is first unregistered from stockCards and allCards, so nothing
        // is listed twice once the snapshots are registered again. Reserve cards are registered
        // only in stockCards, so they are removed only from there.
        while (lIter.hasNext()) {
            TCard t = lIter.next();
            this.stockCards.remove(t);
            this.allCards.remove(t);
        }
        lIter = this.wasteStack.iterator();
        while (lIter.hasNext()) {
            TCard t = lIter.next();
            this.stockCards.remove(t);
            this.allCards.remove(t);
        }
        Iterator<ArrayList<TCard>> sIter = this.reserve.iterator();
        while (sIter.hasNext()) {
            ArrayList<TCard> slot = sIter.next();
            lIter = slot.iterator();
            while (lIter.hasNext()) {
                TCard t = lIter.next();
                this.stockCards.remove(t);
            }
        }
        Iterator<ArrayList<TCard>> cIter = this.columns.iterator();
        while (cIter.hasNext()) {
            ArrayList<TCard> cc = cIter.next();
            lIter = cc.iterator();
            while (lIter.hasNext()) {
                TCard t = lIter.next();
                this.stockCards.remove(t);
                this.allCards.remove(t);
            }
        }
        ListIterator<ArrayList<TCard>> aIter = this.foundations.listIterator();
        while (aIter.hasNext()) {
            ArrayList<TCard> ac = aIter.next();
            lIter = ac.listIterator();
            int pos = -1;
            while (lIter.hasNext()) {
                TCard t = lIter.next();
                pos++;
                if (pos != 0) {
                    this.stockCards.remove(t);
                    this.allCards.remove(t);
                }
            }
            // Each foundation is cut back to its placeholder, which stays registered in allCards.
            // Foundations have no snapshot, so this trim is their whole reset.
            TCard top = ac.get(0);
            ac.clear();
            ac.add(top);
        }
        // foundationStack starts empty, the same as after a fresh deal.
        this.columns = copyCardLists(this.spareColumns);
        this.wasteStack = copyCards(this.savedCards);
        this.reserve = copyCardLists(this.retryReserve);
        this.foundationStack.clear();
        Iterator<ArrayList<TCard>> dIter = this.columns.iterator();
        while (dIter.hasNext()) {
            ArrayList<TCard> dc = dIter.next();
            lIter = dc.iterator();
            int pos = -1;
            while (lIter.hasNext()) {
                TCard t = lIter.next();
                pos++;
                // The same registration rule as restoreState: the first entry goes into allCards
                // and the rest into stockCards.
                if (pos == 0) {
                    this.allCards.add(t);
                } else {
                    this.stockCards.add(t);
                }
            }
        }
        lIter = this.wasteStack.iterator();
        int pos = -1;
        while (lIter.hasNext()) {
            TCard t = lIter.next();
            pos++;
            if (pos == 0) {
                this.allCards.add(t);
            } else {
                this.stockCards.add(t);
            }
        }
        sIter = this.reserve.iterator();
        while (sIter.hasNext()) {
            ArrayList<TCard> slot = sIter.next();
            lIter = slot.iterator();
            while (lIter.hasNext()) {
                TCard t = lIter.next();
                this.stockCards.add(t);
            }
        }
        // Positions are recomputed before resetState clears the per-game state and the collect
        // animation starts.
        this.refreshBoard();
        this.resetState();
        this.pendingSoundId = AppBean.playSoundEffect("se_move");
        this.animateCollectToStock();
    }

    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        TCard result = super.getCardAt(x, y);
        if (result != null) {
            return result;
        }
        Iterator<ArrayList<TCard>> sIter = this.reserve.iterator();
        while (sIter.hasNext()) {
            ArrayList<TCard> slot = sIter.next();
            if (slot.size() > 0) {
                TCard top = slot.get(slot.size() - 1);
                if (top.contains(x, y)) {
                    return top;
                }
            }
        }
        return null;
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
        ArrayList<TCard> result = super.getCardsAt(x, y);
        if (result != null) {
            return result;
        }
        Iterator<ArrayList<TCard>> sIter = this.reserve.iterator();
        while (sIter.hasNext()) {
            ArrayList<TCard> slot = sIter.next();
            if (slot.size() > 0) {
                TCard top = slot.get(slot.size() - 1);
                if (top.contains(x, y)) {
                    result = new ArrayList<>();
                    result.add(top);
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    protected final int[] findSourceLocation(TCard card) {
        if (card.getZone() == 4) {
            ArrayList<TCard> slot = this.reserve.get(card.getPileIndex());
            int[] loc = new int[] { card.getPileIndex(), this.autoPlayManager.recording ? slot.indexOf(card) : 0};
            slot.remove(card);
            return loc;
        }
        return null;
    }

    @Override
    protected final int[] findStackSource(TCard card) {
        if (card.getZone() == 4) {
            ArrayList<TCard> slot = this.reserve.get(card.getPileIndex());
            int[] loc = new int[] { card.getPileIndex(), this.autoPlayManager.recording ? slot.indexOf(card) : 0};
            slot.remove(card);
            return loc;
        } else if (card.getZone() == 2) {
            int[] loc = new int[2];
            loc[0] = 0;
            loc[1] = this.autoPlayManager.recording ? this.wasteStack.indexOf(card) : 0;
            this.wasteStack.remove(card);
            return loc;
        } else {
            return null;
        }
    }

    @Override
    protected final synchronized void finishColumn(int foundIdx, boolean animate) {
        if (animate) {
            this.animateColumn(foundIdx, true);
        }
        // refill the first empty column from the stock
        for (int ci = 0; ci < this.columnCount; ci++) {
            if (this.columns.get(ci).size() > 1) {
                continue;
            }
            int leftoverCnt = this.wasteStack.size();
            if (leftoverCnt > 1) {
                TCard dest = this.columns.get(ci).get(0);
                ArrayList<TCard> moving = new ArrayList<>();
                TCard tmp = this.wasteStack.get(leftoverCnt - 1);
                tmp.flip();
                moving.add(tmp);
                this.moveStackTo(moving, dest, 0.25f);
            }
            break;
        }
        this.refreshAfterMove();
    }

    /**
     * On a placeholder (suit below 0) only the foundation's base rank fits: 1 for piles 0–3 and 13
     * for piles 4–7. Otherwise piles 0–3 need rank + 1 and the others rank − 1; for example, a 5
     * on pile 2 accepts a 6, and a 5 on pile 6 accepts a 4.
     */
    protected final boolean isStackable(TCard bottom, TCard top) {
        if (bottom.suit < 0) {
            return top.rank == bottom.baseRank;
        }
        if (bottom.getPileIndex() < this.foundationCount / 2) {
            return top.rank == bottom.rank + 1;
        } else {
            return top.rank == bottom.rank - 1;
        }
    }

    @Override
    public final int getDeckCount() {
        return 2;
    }

    @Override
    protected final void restoreUndoCard(TCard card, int destZone, int destIdx, boolean flip) {
        ArrayList<TCard> slot;
        ArrayList<TCard> column;
        ArrayList<TCard> foundation;
        // The card is removed from its source list by zone (0 columns, 1 foundations, 2 wasteStack,
        // 3 foundationStack, 4 reserve). This must happen before setLocation changes the zone.
        int srcZone = card.getZone();
        switch (srcZone) {
            case 0:
                column = this.columns.get(card.getPileIndex());
                column.remove(card);
                break;
            case 1:
                foundation = this.foundations.get(card.getPileIndex());
                foundation.remove(card);
                card.highlighted = false;
                break;
            case 2:
                this.wasteStack.remove(card);
                break;
            case 3:
                this.foundationStack.remove(card);
                break;
            case 4:
                slot = this.reserve.get(card.getPileIndex());
                slot.remove(card);
                break;
            default:
                break;
        }
        card.setLocation(destZone, destIdx);
        switch (card.getZone()) {
            case 0:
                column = this.columns.get(card.getPileIndex());
                column.add(card);
                this.markRunHighlight(srcZone, column, card);
                break;
            case 1:
                foundation = this.foundations.get(card.getPileIndex());
                foundation.add(card);
                // The highlight is set or cleared from the new size, so undoing into a full
                // foundation restores the mark.
                card.highlighted = foundation.size() == 14;
                break;
            case 2:
                this.wasteStack.add(card);
                break;
            case 3:
                // pad with empty cards up to the target index
                while (destIdx > this.foundationStack.size()) {
                    TCard empty = new TCard(0, -1);
                    this.foundationStack.add(empty);
                }
                this.foundationStack.add(destIdx, card);
                this.markRunHighlight(srcZone, this.foundationStack, card);
                break;
            case 4:
                slot = this.reserve.get(card.getPileIndex());
                slot.add(card);
                break;
            default:
                break;
        }
        card.visible = flip;
        this.moveCardToTop(card);
    }

    @Override
    public final void onMoveFinished() {
        // undoBlocked reflects revealedInMove only during the base call. Both are cleared
        // afterwards, so one move out of a column affects exactly one completion.
        this.undoBlocked = this.revealedInMove;
        super.onMoveFinished();
        this.undoBlocked = false;
        this.revealedInMove = false;
    }

    @Override
    public final void onNotifyFinished() {
        // Same rule as onMoveFinished, for the notify path.
        this.undoBlocked = this.revealedInMove;
        super.onNotifyFinished();
        this.undoBlocked = false;
        this.revealedInMove = false;
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    @Override
    protected final boolean isSelectable(TCard card) {
        return !card.locked;
    }

    @Override
    protected final boolean tryQuickMove(TCard card) {
        if (GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        switch (card.getZone()) {
            case 4:
                return this.tryMoveCard(card, -1);
            default:
                return super.tryQuickMove(card);
        }
    }

    @Override
    protected final int computeColumnPosition(TCard card, int goal) {
        return findDestinationColumn(this.foundations, card, goal);
    }

    @Override
    protected final int findDestinationColumn(ArrayList<ArrayList<TCard>> targets, TCard card, int dstIdx) {
        int i2;
        int cnt;

        if (dstIdx < 0) {
            for (int i = 0; i < this.foundationCount; i++) {
                // Base ranks always come from this.foundations, while sizes come from targets.
                int base = this.foundations.get(i).get(0).baseRank;
                if (card.rank == base && targets.get(i).size() == 1) {
                    return i;
                }
            }
            i2 = 0;
            while (i2 < this.foundationCount) {
                cnt = targets.get(i2).size();
                if (cnt <= 0) {
                    i2++;
                } else if (this.isStackable(targets.get(i2).get(cnt - 1), card)) {
                    return i2;
                } else {
                    i2++;
                }
            }
        } else {
            int base = this.foundations.get(dstIdx).get(0).baseRank;
            if (card.rank == base && targets.get(dstIdx).size() == 1) {
                return dstIdx;
            }
            cnt = targets.get(dstIdx).size();
            if (this.isStackable(targets.get(dstIdx).get(cnt - 1), card)) {
                return dstIdx;
            }
        }
        return -1;
    }

    protected final boolean startTimer() {
        return true;
    }

    @Override
    protected final boolean tryMoveToNextColumn(ArrayList<TCard> cards, int dstIdx, boolean animate, boolean skipUndo) {
        TCard map = cards.get(0);
        if (map.getZone() == 1) {
            int search = map.getPileIndex() + 1;
            if (search >= this.foundationCount) {
                search = 0;
            }
            while (search != map.getPileIndex()) {
                ArrayList<TCard> column = this.foundations.get(search);
                if (this.isStackable(column.get(column.size() - 1), map)) {
                    return this.moveToFoundation(map, search, true);
                }
                search++;
                if (search >= this.foundationCount) {
                    search = 0;
                }
            }
        }
        return super.tryMoveToNextColumn(cards, dstIdx, animate, skipUndo);
    }

    @Override
    protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        SparseArray<ArrayList<ArrayList<TCard>>> map = super.getCardStacks();
        if (this.reserve.size() > 0) {
            map.put(4, this.reserve);
        }
        return map;
    }

    @Override
    protected final boolean canPlayItem(AutoPlayManager.PlayItem playItem) {
        if (this.reserve.get(0).size() > 0 || this.reserve.get(1).size() > 0) {
            for (int i = 0; i < this.columnCount; i++) {
                if (this.columns.get(i).size() <= 1) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected final void onAutoPlayMove(ArrayList<TCard> srcList, ArrayList<TCard> dstList, AutoPlayManager.PlayItem playItem) {
        super.onAutoPlayMove(srcList, dstList, playItem);
        // Pile type 1 is a foundation, so the highlight of both ends of the move is rechecked
        // after the base class moves the cards.
        if (playItem.source.pileType == 1) {
            this.onFoundationChanged(playItem.source.pileIndex);
        }
        if (playItem.target.pileType == 1) {
            this.onFoundationChanged(playItem.target.pileIndex);
        }
    }
}
