/*
 * Runs a single-deck game on twelve columns, laid out as two rows of six, plus four foundations
 * and one tappable stock card. The constructor creates the empty piles, layoutBoard sizes the
 * cards and starts the game, and onDealt fills each pile and snapshots the fresh deal into
 * spareColumns, savedCards and retryAlignment. onRestart rebuilds from those snapshots, and
 * saveState/restoreState carry them through a Bundle. Taps and drops go through moveToFoundation
 * or moveStack under the same-suit, one-rank-up rule in canStackCards. Tapping the stock gathers
 * every real column card and deals it back four to a column, and checkWinCondition judges the
 * columns after play.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class Cruel extends TableauBase {
    /**
     * The tappable card at (originX, originY). updateScoreDisplay replaces it on each call, and
     * getCardAt falls back to it for hits.
     */
    TCard stock;
    /**
     * Foundation snapshot from the fresh deal. onRestart rebuilds the foundations from it, and it
     * is saved under "retryAlignment".
     */
    ArrayList<ArrayList<TCard>> retryAlignment;
    /**
     * Columns per row. columnCount is twice this, and getCardPosition splits a column index into
     * row and position with % and / by this value.
     */
    int columns2 = 6;

    /**
     * Creates 12 empty column lists and 4 empty foundation lists. onDealt later indexes them by
     * position, so they must exist before the deal.
     */
    public Cruel(CardGameView view, String variant) {
        super(view, variant);
        this.foundationCount = 4;
        this.columnCount = this.columns2 * 2;
        this.twoRowLayout = true;
        for (int i = 0; i < this.columnCount; i++) {
            this.columns.add(new ArrayList<>());
        }
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            this.foundations.add(new ArrayList<>());
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        // -1 is neither 0 nor the redeal state. While drawCounter is not 0, getCardAt can return
        // the stock card, and updateScoreDisplay skips showRedeal.
        this.drawCounter = -1;
    }

    @Override
    public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
        boolean portrait = screenWidth <= screenHeight;
        // The divisor is columns2 in landscape and columns2 + 2 in portrait. Example: with a 720
        // px short side, portrait gives 720 / 8 = 90, and landscape gives 720 / 6 = 120, before
        // scaleForScreen.
        setCardLimit(scaleForScreen(Math.min(this.view.getWidth(), this.view.getHeight()) / ((portrait ? 2 : 0) + this.columns2), screenWidth, screenHeight, 1.0f));
        startGame(screenWidth, screenHeight);
    }

    @Override
    protected final void refreshBoard() {
        Context context = this.view.getContext();
        Iterator<TCard> stockIt = this.stockCards.iterator();
        while (stockIt.hasNext()) {
            stockIt.next().loadImage(context);
        }
        Iterator<TCard> allIt = this.allCards.iterator();
        while (allIt.hasNext()) {
            allIt.next().loadImage(context);
        }
        // Puts every pile card back on screen after images are reloaded. Index counters start at
        // -1 so that the pre-increment gives 0 for the first pile.
        int i = -1;
        for (ArrayList<TCard> list : this.columns) {
            i++;
            // row starts at -2, so the first two cards of a column both map to row 0.
            // getCardPosition ignores the row anyway.
            int row = -2;
            for (TCard card : list) {
                card.setPosition(getCardPosition(i, ++row < 0 ? 0 : row));
            }
        }
        int pile = -1;
        for (ArrayList<TCard> list : this.foundations) {
            pile++;
            for (TCard card : list) {
                card.setPosition(getFoundationPosition(pile));
            }
        }
        // The stock card is not held in any pile, so it is placed separately.
        if (this.stock != null) {
            this.stock.setPosition(this.originX, this.originY);
        }
    }

    @Override
    protected final PointF getCardPosition(int colIndex, int rowIndex) {
        // rowIndex is unused, so every card in a column shares one point. Example: colIndex 7
        // gives x = tableauLeft + 1 × (width + spacing) and y = tableauTop + 1 × (height +
        // spacing), which is the second slot of the lower row.
        return new PointF(this.tableauLeft + ((colIndex % this.columns2) * (TCard.getCardWidth() + this.cardSpacing)), this.tableauTop + ((colIndex / this.columns2) * (TCard.getCardHeight() + this.cardSpacing)));
    }

    @Override
    protected final void setupLayout(int screenWidth, int screenHeight) {
        layoutColumns(screenWidth);
        this.cardHeight = 0;
        // Centres the four foundations, each card width + 2 apart. Example: screen 1080 and card
        // width 130 give (1080 − 528) / 2 = 276.
        this.extraOffset = (screenWidth - ((TCard.getCardWidth() + 2) * this.foundationCount)) / 2;
        TCard.getCardWidth();
        // optionMode 1 puts the stock card at the right edge and the score board at the left. Any
        // other value swaps the two.
        boolean lefty = 1 == this.optionMode;
        if (lefty) {
            this.originX = (screenWidth - TCard.getCardWidth()) - 10;
            this.scoreBoard.setPosition(0.0f, 0.0f);
        } else {
            this.scoreBoard.setPosition(screenWidth - this.scoreBoard.width, 0.0f);
            this.originX = 10;
        }
        this.originY = 20;
        // tableauBottom is the y of the foundation row, as read by getFoundationPosition. The
        // columns start 1.2 card heights below it, at tableauTop.
        this.tableauBottom = (this.originY + TCard.getCardHeight()) + this.cardSpacing;
        this.tableauTop = (int) (this.tableauBottom + (TCard.getCardHeight() * 1.2d));
        // In landscape both rows move up one card height, and the stock card moves 30% of a card
        // width further out on its own side.
        if (screenWidth > screenHeight) {
            this.tableauBottom -= TCard.getCardHeight();
            this.tableauTop -= TCard.getCardHeight();
            if (lefty) {
                this.originX = (int) (this.originX - (TCard.getCardWidth() * 0.3f));
            } else {
                this.originX = (int) (this.originX + (TCard.getCardWidth() * 0.3f));
            }
        }
    }

    @Override
    protected final void onDealt() {
        this.view.getContext();
        // set is a working list drawn from stockCards. Cards are removed from it as they are
        // placed, so none is dealt twice.
        ArrayList<TCard> set = new ArrayList<>();
        set.addAll(this.stockCards);
        updateScoreDisplay();
        // Each column gets a base card at index 0. Column logic elsewhere counts on it: sizes of 1
        // and 5, get(0) in the redeal, and the index-0 split in restore.
        for (int i = 0; i < this.columnCount; i++) {
            TCard card = new TCard(0, -1);
            this.allCards.add(card);
            this.columns.get(i).add(card);
            card.enabled = true;
            card.setLocation(0, i);
            card.setPosition(getCardPosition(i, 0));
        }
        // Foundation base cards get setBaseRank(1). The four cards chosen next by
        // removeMatchingCard go on top of them.
        for (int i = 0; i < this.foundationCount; i++) {
            TCard card = new TCard(0, -2);
            this.allCards.add(card);
            this.foundations.get(i).add(card);
            card.setLocation(1, i);
            card.enabled = true;
            card.setPosition(getFoundationPosition(i));
            card.setBaseRank(1);
        }
        addToAlignment(removeMatchingCard(set, 1, 2), 0);
        addToAlignment(removeMatchingCard(set, 1, 3), 1);
        addToAlignment(removeMatchingCard(set, 1, 1), 2);
        addToAlignment(removeMatchingCard(set, 1, 0), 3);
        // Takes 12 × 4 = 48 cards from the front of set. set.remove(0) throws
        // IndexOutOfBoundsException if fewer remain after the foundation picks.
        for (int i = 0; i < this.columnCount; i++) {
            for (int j = 0; j < 4; j++) {
                TCard card = set.remove(0);
                card.flip();
                card.enabled = true;
                addCardToColumn(card, i, j);
            }
        }
        // These snapshots of the fresh deal are what onRestart rebuilds from, so they must be
        // taken after every card is placed.
        this.savedCards = copyCards(this.wasteStack);
        this.spareColumns = copyCardLists(this.columns);
        this.retryAlignment = copyCardLists(this.foundations);
        animateCollectToStock();
    }

    /**
     * Flips the card and puts it on foundation index, with its location and screen point set to
     * match.
     */
    private void addToAlignment(TCard card, int index) {
        card.flip();
        card.enabled = true;
        this.foundations.get(index).add(card);
        card.setLocation(1, index);
        card.setPosition(getFoundationPosition(index));
    }

    @Override
    protected final PointF getFoundationPosition(int pileIndex) {
        PointF pt = new PointF();
        // Foundations sit in one row at y = tableauBottom, each card width + 2 apart, starting
        // from extraOffset.
        pt.x = this.extraOffset + ((TCard.getCardWidth() + 2) * pileIndex);
        pt.y = this.tableauBottom;
        return pt;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> draggedCards, TCard target) {
        // Drops are refused while the timer is not running.
        if (!isTimerRunning()) {
            return false;
        }
        // A single card dropped on a foundation goes through moveToFoundation; everything else is
        // only accepted on a column.
        if (draggedCards.size() == 1 && target.getZone() == 1 && moveToFoundation(draggedCards.get(0), target.getPileIndex(), true)) {
            return true;
        }
        // Only a column top (zone 0) accepts a multi-card drop. The sound plays only when
        // moveStack succeeds.
        if (target.getZone() != 0 || !moveStack(draggedCards, target)) {
            return false;
        }
        AppBean.playSoundEffect("se_put_s");
        return true;
    }

    @Override
    protected final boolean canStackCards(TCard targetCard, TCard stackedCard) {
        // When lastPlayIndex is 3, any pair may stack. Otherwise the stacked card must share the
        // target's suit and be one rank higher, and it must not have suit -2. Example: on a rank-5
        // target, only a rank-6 card of the same suit is accepted.
        if (this.lastPlayIndex == 3) {
            return true;
        }
        return stackedCard.suit != -2 && targetCard.suit == stackedCard.suit && targetCard.rank + 1 == stackedCard.rank;
    }

    /**
     * Always returns true. Game actions run only when the base class did not handle the tap and
     * the timer is running.
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (!super.onSingleTap(card) && isTimerRunning()) {
            switch (card.getZone()) {
                case 0:
                    ArrayList<TCard> col = this.columns.get(card.getPileIndex());
                    // Only the top card of a column reacts: a face-down card flips, otherwise
                    // moveToFoundation is tried first and tryQuickMove second.
                    if (card == col.get(col.size() - 1)) {
                        if (card.isFaceDown()) {
                            card.flip();
                            break;
                        } else if (moveToFoundation(card, -1, true)) {
                            break;
                        } else {
                            tryQuickMove(card);
                            break;
                        }
                    }
                    break;
                case 2:
                    drawCards();
                    break;
                case 3:
                    // Zone 3 tries the foundation when rank is above 0. When rank is not above 0,
                    // it deals from stock into foundationStack, but only if wasteStack holds at
                    // most one card.
                    if (card.rank > 0) {
                        moveToFoundation(card, -1, true);
                        break;
                    } else if (this.wasteStack.size() <= 1) {
                        dealFromStock(this.foundationStack, true);
                        break;
                    }
                    break;
                // Zone 8 is the stock card, as placed by updateScoreDisplay. The sound plays even
                // while an animation blocks the redeal.
                case 8:
                    AppBean.playSoundEffect("se_stockopen");
                    if (!this.view.isAnimating()) {
                        setAutoCompleteFlag(true);
                        ArrayList<TCard> dealCards = new ArrayList<>();
                        ArrayList<PointF> dealPoints = new ArrayList<>();
                        Iterator<ArrayList<TCard>> it = this.columns.iterator();
                        while (it.hasNext()) {
                            ArrayList<TCard> column = it.next();
                            // Each column is walked from its top down. Cards with a negative suit,
                            // such as the base placeholders, stay put, and every other card is
                            // sent flying to the origin point.
                            for (int i = column.size() - 1; i >= 0; i--) {
                                TCard columnCard = column.get(i);
                                if (columnCard.suit >= 0) {
                                    dealCards.add(columnCard);
                                    PointF origin = getOriginPoint();
                                    dealPoints.add(origin);
                                    moveCardToTop(columnCard);
                                }
                            }
                        }
                        // Once every card is gathered, deal them back four to a column
                        this.view.runAfterAnimation(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<ArrayList<TCard>> columnIt = columns.iterator();
                                while (columnIt.hasNext()) {
                                    ArrayList<TCard> column = columnIt.next();
                                    TCard base = column.get(0);
                                    // Each column is cut back to its base card before the re-deal.
                                    column.clear();
                                    column.add(base);
                                }
                                int currentIndex = -1;
                                int count = dealCards.size();
                                ArrayList<TCard> movedCards = new ArrayList<>();
                                ArrayList<PointF> cpts = new ArrayList<>();
                                for (int i = 0; i < Cruel.this.columnCount; i++) {
                                    // The pre-increment inside the condition stops the deal once
                                    // dealCards runs out, so later columns keep only their base.
                                    // Because each card is inserted at index 1, a group of four
                                    // keeps its original order. Example: gathered d, c, b, a are
                                    // inserted as d, then c, then b, then a, which gives base, a,
                                    // b, c, d.
                                    for (int j = 0; j < 4 && (currentIndex = currentIndex + 1) < count; j++) {
                                        TCard dealt = dealCards.get(currentIndex);
                                        dealt.setLocation(0, i);
                                        ArrayList<TCard> target = columns.get(i);
                                        target.add(1, dealt);
                                    }
                                    // Collects every card above the base in column i, with its
                                    // target point, for one animation.
                                    for (int j = 1; j < columns.get(i).size(); j++) {
                                        TCard moved = columns.get(i).get(j);
                                        PointF cpt = getCardPosition(i, j);
                                        cpts.add(cpt);
                                        movedCards.add(moved);
                                        moveCardToTop(moved);
                                    }
                                }
                                view.runAfterAnimation(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The redeal ends by clearing the undo history, so earlier
                                        // moves cannot be undone across it.
                                        setAutoCompleteFlag(false);
                                        if (CardGame.undoManager != null) {
                                            CardGame.undoManager.clear();
                                        }
                                        refreshLayoutHighlights();
                                    }
                                });
                                view.animateCards(movedCards, cpts, 0.25f, 0.0f, true);
                            }
                        });
                        this.view.animateCards(dealCards, dealPoints, 0.25f, 0.0f, true);
                        break;
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public final ArrayList<TCard> findCardsAt(float screenX, float screenY) {
        return null;
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        if (tryAutoCollect()) {
            boolean solved = true;
            int i = -1;
            Iterator<ArrayList<TCard>> it = this.columns.iterator();
            while (it.hasNext()) {
                ArrayList<TCard> col = it.next();
                i++;
                if (col.size() != 1 && col.size() != 5) {
                    if (solved) {
                        boolean othersEmpty = true;
                        for (int j = i + 1; j < this.columnCount; j++) {
                            if (this.columns.get(j).size() > 1) {
                                othersEmpty = false;
                                break;
                            }
                        }
                        if (othersEmpty) {
                            return true;
                        }
                    }
                    if (this.isHintMode) {
                        recordHintCards(this.stock, null);
                        return false;
                    }
                    solved = false;
                }
            }
            if (solved) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // A lastPlayIndex of 3 never ends the game here, and any cards left in wasteStack or
        // foundationStack mean play goes on.
        if (this.lastPlayIndex == 3) {
            return false;
        }
        if (this.wasteStack.size() > 1) {
            checkNoMoves();
            return false;
        }
        if (this.foundationStack.size() != 0) {
            checkNoMoves();
            return false;
        }
        int n = 0;
        int i = 0;
        while (true) {
            if (i >= this.columnCount) {
                break;
            }
            ArrayList<TCard> col = this.columns.get(i);
            int size = col.size();
            // A column of more than 14 entries cannot be a finished run.
            if (size > 14) {
                checkNoMoves();
                return false;
            }
            if (size > 1) {
                if (size == 2) {
                    n++;
                } else {
                    // From index 1 up, each card must be one rank below the card beneath it and
                    // share its suit, since canStackCards is called with the upper card as target.
                    // Example: base, 7, 6, 5 of one suit passes and adds 3 to n. value keeps the
                    // rank at index 1 and is never updated.
                    TCard last = col.get(1);
                    int value = last.rank;
                    int j = 2;
                    while (true) {
                        if (j >= size) {
                            break;
                        }
                        TCard next = col.get(j);
                        if (next.rank != value && canStackCards(next, last)) {
                            last = next;
                            j++;
                        } else {
                            checkNoMoves();
                            return false;
                        }
                    }
                    n += size - 1;
                }
            }
            i++;
        }
        // n counts the cards left in ordered columns. If any remain, the game tries confirmRestart
        // or auto-completion instead of a win. Only columns that hold just their base lead to
        // onGameWon.
        if (n > 0) {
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

    @Override
    public final void saveState(Bundle outState) {
        // Nothing is written unless the timer is running. restoreState then finds no "time" key,
        // reads -1, and returns early.
        if (isTimerRunning()) {
            super.saveState(outState);
            outState.putSerializable("shuffle", this.columns);
            outState.putSerializable("alignment", this.foundations);
            outState.putSerializable("leftover", this.wasteStack);
            outState.putSerializable("leftoverOpen", this.foundationStack);
            outState.putSerializable("retryShuffle", this.spareColumns);
            outState.putSerializable("retryLeftover", this.savedCards);
            outState.putSerializable("retryAlignment", this.retryAlignment);
            if (undoManager != null) {
                undoManager.saveState(outState);
            }
        }
    }

    @Override
    public final void restoreState(Bundle inState) {
        if (inState != null) {
            long et = inState.getLong("time", -1L);
            // A negative time means no saved game, so every field is left as it is.
            if (et < 0) {
                return;
            }
            this.elapsedBaseTime = et;
            super.restoreState(inState);
            this.columns = (ArrayList) inState.getSerializable("shuffle");
            this.foundations = (ArrayList) inState.getSerializable("alignment");
            this.wasteStack = (ArrayList) inState.getSerializable("leftover");
            this.foundationStack = (ArrayList) inState.getSerializable("leftoverOpen");
            this.spareColumns = (ArrayList) inState.getSerializable("retryShuffle");
            this.savedCards = (ArrayList) inState.getSerializable("retryLeftover");
            this.retryAlignment = (ArrayList) inState.getSerializable("retryAlignment");
            if (undoManager != null) {
                undoManager.restoreState(inState);
            }
            // Index 0 of each column and foundation goes to allCards and the rest to stockCards,
            // the same split onRestart uses.
            Iterator<ArrayList<TCard>> columnIt = this.columns.iterator();
            while (columnIt.hasNext()) {
                ArrayList<TCard> col = columnIt.next();
                TCard first = col.get(0);
                this.allCards.add(first);
                for (int i = 1; i < col.size(); i++) {
                    TCard card = col.get(i);
                    this.stockCards.add(card);
                }
            }
            Iterator<ArrayList<TCard>> foundationIt = this.foundations.iterator();
            while (foundationIt.hasNext()) {
                ArrayList<TCard> col = foundationIt.next();
                TCard first = col.get(0);
                this.allCards.add(first);
                for (int i = 1; i < col.size(); i++) {
                    TCard card = col.get(i);
                    this.stockCards.add(card);
                }
            }
            updateScoreDisplay();
            onResumeGame();
        }
    }

    @Override
    public final void onRestart() {
        pauseGame();
        resetTimes();
        // Every card now in a pile is removed from stockCards and allCards before the snapshot
        // copies are added back, so neither list keeps cards from the abandoned game.
        Iterator<TCard> openIt = this.foundationStack.iterator();
        while (openIt.hasNext()) {
            TCard card = openIt.next();
            this.stockCards.remove(card);
            this.allCards.remove(card);
        }
        Iterator<TCard> wasteIt = this.wasteStack.iterator();
        while (wasteIt.hasNext()) {
            TCard card = wasteIt.next();
            this.stockCards.remove(card);
            this.allCards.remove(card);
        }
        Iterator<ArrayList<TCard>> columnIt = this.columns.iterator();
        while (columnIt.hasNext()) {
            ArrayList<TCard> col = columnIt.next();
            Iterator<TCard> cardIt = col.iterator();
            while (cardIt.hasNext()) {
                TCard card = cardIt.next();
                this.stockCards.remove(card);
                this.allCards.remove(card);
            }
        }
        Iterator<ArrayList<TCard>> foundationIt = this.foundations.iterator();
        while (foundationIt.hasNext()) {
            ArrayList<TCard> col = foundationIt.next();
            Iterator<TCard> cardIt = col.iterator();
            while (cardIt.hasNext()) {
                TCard card = cardIt.next();
                this.stockCards.remove(card);
                this.allCards.remove(card);
            }
        }
        // The live piles are rebuilt through copyCardLists and copyCards, leaving the snapshot
        // fields themselves unassigned for later restarts. foundationStack is emptied.
        this.columns = copyCardLists(this.spareColumns);
        this.wasteStack = copyCards(this.savedCards);
        this.foundations = copyCardLists(this.retryAlignment);
        this.foundationStack.clear();
        Iterator<ArrayList<TCard>> newColumnIt = this.columns.iterator();
        while (newColumnIt.hasNext()) {
            ArrayList<TCard> col = newColumnIt.next();
            int currentIndex = -1;
            Iterator<TCard> cardIt = col.iterator();
            while (cardIt.hasNext()) {
                TCard card = cardIt.next();
                if (++currentIndex == 0) {
                    this.allCards.add(card);
                } else {
                    this.stockCards.add(card);
                }
            }
        }
        Iterator<ArrayList<TCard>> newFoundationIt = this.foundations.iterator();
        while (newFoundationIt.hasNext()) {
            ArrayList<TCard> col = newFoundationIt.next();
            int currentIndex = -1;
            Iterator<TCard> cardIt = col.iterator();
            while (cardIt.hasNext()) {
                TCard card = cardIt.next();
                if (++currentIndex == 0) {
                    this.allCards.add(card);
                } else {
                    this.stockCards.add(card);
                }
            }
        }
        // Unlike the column and foundation loops, one counter covers the whole waste list, so only
        // its first card goes to allCards.
        int currentIndex = -1;
        Iterator<TCard> newWasteIt = this.wasteStack.iterator();
        while (newWasteIt.hasNext()) {
            TCard card = newWasteIt.next();
            if (++currentIndex == 0) {
                this.allCards.add(card);
            } else {
                this.stockCards.add(card);
            }
        }
        refreshBoard();
        resetState();
        this.pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float screenX, float screenY) {
        ArrayList<TCard> cards = super.getCardsAt(screenX, screenY);
        // A touch that starts on a foundation yields no cards, so foundation cards cannot be
        // dragged out.
        return (cards == null || cards.get(0).getZone() == 1) ? null : cards;
    }

    @Override
    protected final boolean canContinueRun(TCard targetCard, TCard stackedCard) {
        // The same suit and rank rule as canStackCards, without the lastPlayIndex exception or the
        // suit -2 check.
        return targetCard.suit == stackedCard.suit && targetCard.rank + 1 == stackedCard.rank;
    }

    @Override
    public final int getDeckCount() {
        return 1;
    }

    protected final boolean startTimer() {
        return false;
    }

    protected final boolean tryRecycleStock() {
        return false;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard pickedCard, float screenX, float screenY) {
        // Foundation tops are checked before column tops, each list from its last index down, and
        // an animating card is never a target.
        for (int i = this.foundations.size() - 1; i >= 0; i--) {
            ArrayList<TCard> col = this.foundations.get(i);
            TCard target = col.get(col.size() - 1);
            if (target != pickedCard && !target.animating && target.contains(screenX, screenY)) {
                return target;
            }
        }
        for (int i = this.columns.size() - 1; i >= 0; i--) {
            ArrayList<TCard> col = this.columns.get(i);
            TCard target = col.get(col.size() - 1);
            // A column top must also be enabled, and a card taken from a column cannot target its
            // own column.
            if (target != pickedCard && !target.animating && target.enabled && (pickedCard.getZone() != 0 || i != pickedCard.getPileIndex())) {
                if (target.contains(screenX, screenY)) {
                    return target;
                }
            }
        }
        return null;
    }

    @Override
    protected final boolean canBeMoved(TCard card) {
        // Only the top card of its column can be moved. The card's pile index is read as a column
        // index.
        ArrayList<TCard> col = this.columns.get(card.getPileIndex());
        return card == col.get(col.size() - 1);
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    private void updateScoreDisplay() {
        // Rather than updating a score, this replaces the stock card: the old card leaves
        // allCards, and a new zone-8 card is placed at (originX, originY). It shows the redeal
        // face only when drawCounter is 0.
        if (this.stock != null) {
            this.allCards.remove(this.stock);
        }
        TCard card = new TCard(0, -4);
        card.setLocation(8, 0);
        this.allCards.add(card);
        card.setPosition(this.originX, this.originY);
        this.stock = card;
        if (this.drawCounter == 0) {
            this.stock.showRedeal();
        }
    }

    @Override
    public final synchronized TCard getCardAt(float screenX, float screenY) {
        TCard card = super.getCardAt(screenX, screenY);
        // When no ordinary card is hit, the stock card is returned for a touch inside it, unless
        // drawCounter is 0.
        if (card == null && this.stock != null && this.drawCounter != 0 && this.stock.contains(screenX, screenY)) {
            card = this.stock;
        }
        return card;
    }
}
