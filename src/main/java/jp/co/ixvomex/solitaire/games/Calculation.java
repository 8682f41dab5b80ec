/*
 * Implements Calculation solitaire on top of KlondikeBase, using four columns and four
 * foundations. onDealt takes the cards of rank 1 to 4 out of a new single deck and puts them on
 * the foundations, sends the rest to the stock, and snapshots the waste and the foundations so
 * that onRestart can replay the same deal. Every foundation move is judged by
 * computeColumnPosition, which tryQuickMove and canMoveAnyCard call. saveState and restoreState
 * pass the piles through a Bundle; restoreState and onRestart then rebuild allCards and
 * stockCards, putting each pile's first card in allCards and the rest in stockCards.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Calculation solitaire.
 *
 * The four foundations start with A, 2, 3 and 4 and are built up in steps
 * of 1, 2, 3 and 4 respectively, wrapping around after the king, until
 * each reaches the king.
 */
class Calculation extends KlondikeBase {

    /** The stock may be turned over again */
    boolean allowRecycle;

    /**
     * Copy of the foundations taken right after the deal; onRestart copies it back, and saveState
     * stores it under "retryAlignment".
     */
    private ArrayList<ArrayList<TCard>> retryAlignment
        = new ArrayList<ArrayList<TCard>>();

    /**
     * Both pile lists get exactly four empty piles; computeColumnPosition and checkWinCondition
     * index foundations 0 to 3 using columnCount, so the two counts must stay equal.
     */
    public Calculation(CardGameView view, String _gameMode) {
        super(view, _gameMode);
        allowRecycle = true;
        columnCount = 4;
        foundationCount = 4;
        drawCounter = 0;
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < foundationCount; i++) {
            foundations.add(new ArrayList<TCard>());
        }
    }

    @Override
    public final int getDeckCount() {
        return 1;
    }

    @Override
    public synchronized final void layoutBoard(int width, int height) {
        // Uses the view's own width: portrait divides it by columnCount + 4 = 8, landscape by 12,
        // so a 1200 px wide view gives 100 in landscape.
        int minimumLeftSpace = view.getWidth() / (columnCount + 4);
        if (width > height) {
            minimumLeftSpace = view.getWidth() / 12;
        }
        setCardLimit(scaleForScreen(minimumLeftSpace, width, height, 1.0f));
        startGame(width, height);
    }

    @Override
    protected final void layoutColumns(int width) {
        // Leaves room for six card widths. The spacing is the smaller of 10% of a card width and
        // the spare width shared over seven gaps: with cards 100 wide in 800 px, total is 600, the
        // margin is 10 and 200 / 7 = 28, so the spacing is 10.
        int totalWidth = TCard.getCardWidth() * (columnCount + 2);
        int margin = (int)(TCard.getCardWidth() * 0.10f);
        cardSpacing = Math.min(margin, (width - totalWidth)
            / (columnCount + 2 + 1));
    }

    @Override
    protected final void setupLayout(int width, int height) {
        tableauBottom = 10;
        cardHeight = (int)(TCard.getCardHeight() * 0.50);
        layoutColumns(width);
        tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.10);
        // Mode 1 shifts the foundation row 1.2 card widths left, puts the score board top right
        // and the stock origin past the row, capped 10 px inside the right edge; otherwise the row
        // shifts right and the origin sits 2.5 slots to its left, at least 10 px from the edge.
        if (1 == optionMode) {
            extraOffset = (int)((width - (TCard.getCardWidth() + cardSpacing)
                * columnCount) / 2 - TCard.getCardWidth() * 1.2);
            scoreBoard.setPosition(width - scoreBoard.width, 0.0f);
            originX = Math.min(extraOffset + ((TCard.getCardWidth() + cardSpacing)
                * (columnCount + 2)), width - TCard.getCardWidth() - 10);
        } else {
            extraOffset = (int)((width - (TCard.getCardWidth() + cardSpacing)
                * columnCount) / 2 + TCard.getCardWidth() * 1.2);
            scoreBoard.setPosition(0.0f, 0.0f);
            originX = (int)Math.max(extraOffset - ((TCard.getCardWidth() + cardSpacing)
                * 2.5f), 10.0f);
        }
        tableauLeft = extraOffset;
        // Starts the stock area 10 px below the score board.
        originY = (int)(scoreBoard.height + 10.0f);
    }

    @Override
    protected final void onDealt() {
        ArrayList<TCard> deck = createDeckCards();

        // Foundation i starts with the card of rank i + 1.
        for (int i = 0; i < foundationCount; i++) {
            // Takes the card of rank i + 1 out of the deck so it cannot also be dealt to the
            // stock.
            TCard card = removeMatchingCard(deck, i + 1, -1);
            card.setPile(1, i);
            card.flip();
            card.locked = true;
            foundations.get(i).add(card);
            card.moveTo(getFoundationPosition(i));
        }

        // The remaining cards go to the stock; the deal is kept for retry.
        dealFromStock(deck, false);
        // Snapshots must follow dealFromStock so they hold the dealt waste and the four starting
        // foundations that onRestart restores.
        savedCards = copyCards(wasteStack);
        retryAlignment = copyCardLists(foundations);
        animateCollectToStock();
    }

    @Override
    protected final PointF getFoundationPosition(int index) {
        PointF point = new PointF();
        point.x = extraOffset + (TCard.getCardWidth() + cardSpacing) * index;
        point.y = tableauBottom;
        return point;
    }

    @Override
    protected final boolean canStackCards(TCard card1, TCard card2) {
        // Only cards whose pile type is 3 may be stacked, whatever card2 is.
        return (card1.getPileType() == 3);
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    /**
     * Outside hint mode it returns false as soon as any move exists. In hint mode it records every
     * candidate and keeps scanning. It returns true only when the waste holds at most one card.
     */
    @Override
    protected final boolean canMoveAnyCard() {
        if (foundationStack.size() != 0) {
            if (isHintMode) {
                recordHintCards(foundationStack.get(
                    foundationStack.size() - 1), null);
            } else {
                return false;
            }
        }
        for (int i = 0; i < columnCount; i++) {
            // Reads each column's top card, so every column must hold at least one card or get
            // throws.
            TCard card = columns.get(i).get(columns.get(i).size() - 1);
            for (int j = 0; j < columnCount; j++) {
                // Cards of rank 0 or below are skipped; the inner loop tries each foundation
                // through computeColumnPosition.
                if (card.rank > 0 && computeColumnPosition(card, j) >= 0) {
                    if (isHintMode) {
                        recordHintCards(card, null);
                    } else {
                        return false;
                    }
                }
            }
        }
        // Only check stock if there are no hint cards already.
        if (wasteStack.size() > 1) {
            if (hintCards.size() == 0) {
                recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // Pending cards in foundationStack or the waste end the check without calling
        // checkNoMoves. A foundation of two or fewer cards, or any column holding more than its
        // first card, ends it with checkNoMoves. onGameWon runs only when none of these holds.
        if (lastPlayIndex == 3) {
            return false;
        }
        if (foundationStack.size() > 0) {
            return false;
        }
        if (wasteStack.size() > 1) {
            return false;
        }
        for (int i = 0; i < columnCount; i++) {
            if (foundations.get(i).size() <= 2) {
                checkNoMoves();
                return false;
            }
        }
        int total = 0;
        for (int i = 0; i < columnCount; i++) {
            total += columns.get(i).size() - 1;
        }
        if (total > 0) {
            checkNoMoves();
            return false;
        }
        onGameWon();
        return true;
    }

    protected final boolean startTimer() {
        return false;
    }

    protected final void onCardTapped(TCard card) { }

    protected final void onCardReleased(TCard card) { }

    @Override
    protected final void drawCards() {
        // Drawing is refused with the cancel sound when the waste holds at most one card or
        // foundationStack holds exactly one.
        if (wasteStack.size() <= 1 || foundationStack.size() == 1) {
            AppBean.playSoundEffect("se_cancel");
            view.cancelDrag();
        } else {
            super.drawCards();
        }
    }

    /**
     * Accepts a card whose rank is the foundation's top rank plus index + 1, wrapping past 13. For
     * example, foundation 2 with a queen on top gives 2 + 12 + 1 = 15, which becomes 2, so it
     * takes a 2. A foundation topped by a king accepts nothing.
     */
    @Override
    protected final int computeColumnPosition(TCard card, int index) {
        if (index < 0) {
            return -1;
        }
        TCard foundation = foundations.get(index).get(
            foundations.get(index).size() - 1);
        int value = index + foundation.rank + 1;
        if (value > 13) {
            value -= 13;
        }
        if (foundation.rank == 13 || value != card.rank) {
            return -1;
        }
        return index;
    }

    protected final boolean tryRecycleStock() { return false; }

    @Override
    public final void saveState(Bundle bundle) {
        // Nothing is written unless the timer is running, so a stopped game leaves the bundle
        // untouched.
        if (isTimerRunning()) {
            super.saveState(bundle);
            bundle.putSerializable("retryAlignment", retryAlignment);
        }
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // A missing "time" reads as -1, and then the restore is skipped entirely.
            long time = bundle.getLong("time", -1);
            if (time >= 0) {
                elapsedBaseTime = time;
                super.restoreState(bundle);
                // Read after super.restoreState; these lists replace the empty piles built by the
                // constructor.
                columns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("shuffle");
                foundations = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("alignment");
                wasteStack = (ArrayList<TCard>)bundle.getSerializable("leftover");
                foundationStack = (ArrayList<TCard>)bundle.getSerializable("leftoverOpen");
                retryAlignment = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("retryAlignment");
                savedCards = (ArrayList<TCard>)bundle.getSerializable("retryLeftover");
                if (undoManager != null) {
                    undoManager.restoreState(bundle);
                }
                // Index 0 of each column and foundation goes to allCards and the later cards to
                // stockCards, so every column and foundation must be non-empty.
                for (ArrayList<TCard> card : columns) {
                    TCard card2 = card.get(0);
                    allCards.add(card2);
                    for (int i = 1; i < card.size(); i++) {
                        TCard card3 = card.get(i);
                        stockCards.add(card3);
                    }
                }
                for (ArrayList<TCard> card : foundations) {
                    TCard card2 = card.get(0);
                    allCards.add(card2);
                    for (int i = 1; i < card.size(); i++) {
                        TCard card3 = card.get(i);
                        stockCards.add(card3);
                    }
                }
                if (wasteStack.size() > 0) {
                    allCards.add(wasteStack.get(0));
                    for (int i = 1; i < wasteStack.size(); i++) {
                        TCard card2 = wasteStack.get(i);
                        stockCards.add(card2);
                    }
                }
                // Every card in foundationStack is registered as a stock card.
                for (int i = 0; i < foundationStack.size(); i++) {
                    TCard card = foundationStack.get(i);
                    stockCards.add(card);
                }
                onResumeGame();
            }
        }
    }

    @Override
    public final void onRestart() {
        // First unregisters every current card and trims each column and foundation back to its
        // first card, then installs copies of the dealt snapshots and registers those cards again.
        pauseGame();
        resetTimes();
        for (TCard card : foundationStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        for (TCard card : wasteStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        for (ArrayList<TCard> column : columns) {
            for (TCard card : column) {
                stockCards.remove(card);
                allCards.remove(card);
            }
            TCard trimmed = column.get(0);
            column.clear();
            column.add(trimmed);
        }
        for (ArrayList<TCard> foundation : foundations) {
            int k = -1;
            for (TCard card : foundation) {
                k++;
                if (k != 0) {
                    stockCards.remove(card);
                    allCards.remove(card);
                }
            }
            TCard trimmed = foundation.get(0);
            allCards.remove(trimmed);
            foundation.clear();
            foundation.add(trimmed);
        }

        // Copies keep the snapshots intact, so a later restart can replay the same deal again.
        foundations = copyCardLists(retryAlignment);
        wasteStack = copyCards(savedCards);
        foundationStack.clear();

        int i = -1;
        Iterator<ArrayList<TCard>> columnIterator = columns.iterator();
        while (columnIterator.hasNext()) {
            int j = -1;
            for (TCard card : columnIterator.next()) {
                j++;
                if (j == 0) {
                    allCards.add(card);
                } else {
                    stockCards.add(card);
                }
            }
        }
        Iterator<ArrayList<TCard>> foundationIterator = foundations.iterator();
        while (foundationIterator.hasNext()) {
            int k = -1;
            for (TCard card : foundationIterator.next()) {
                k++;
                if (k == 0) {
                    allCards.add(card);
                } else {
                    stockCards.add(card);
                }
            }
        }

        // i starts at -1 so the first waste card goes to allCards and the rest to stockCards.
        for (TCard card : wasteStack) {
            i++;
            if (i == 0) {
                allCards.add(card);
            } else {
                stockCards.add(card);
            }
        }

        // Locks the same monitor as the synchronized methods such as layoutBoard and
        // checkWinCondition.
        synchronized(this) { refreshBoard(); }
        resetState();

        // Keeps the id returned by the sound call.
        pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }

    @Override
    protected final void setupCounter() {
        refreshLayoutHighlights();
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    @Override
    protected final boolean tryQuickMove(TCard card) {
        boolean moved = false;
        // Pile types 0 and 3 try foundations 0 to 3 in order, and the break limits them to one
        // move onto the first foundation that accepts; every other pile type returns false.
        switch (card.getPileType()) {
            case 0:
            case 3:
                for (int i = 0; i < foundationCount; i++) {
                    int target = computeColumnPosition(card, i);
                    if (target >= 0) {
                        moveToFoundation(card, target, true);
                        moved = true;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return moved;
    }

    /**
     * Moving cards between columns is always refused with the cancel sound and a cancelled drag.
     */
    @Override
    protected final boolean tryMoveToNextColumn(ArrayList<TCard> cards,
        int mode, boolean something, boolean hintMode) {
        AppBean.playSoundEffect("se_cancel");
        view.cancelDrag();
        return false;
    }
}
