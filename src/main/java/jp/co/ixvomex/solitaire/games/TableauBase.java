/*
 * Shared rules for tableau solitaire games: column and foundation card lists, hit testing for taps
 * and drags, column compression, moves to foundations and between columns, automatic play,
 * auto-complete and run highlighting. The code treats index 0 of each column and foundation list
 * as a base entry, so a size of 1 means no dealt cards. A move changes the lists at once, then
 * starts an animation and queues Runnable tasks on the view (AutoCompleteTask, MoveCardTask,
 * PlaceCardTask, RefreshColumnsTask and others) that finish the move when the animation ends.
 * Those tasks lock on this object, as do most public methods. Subclasses shape the rules through
 * many protected hooks with simple defaults.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

abstract class TableauBase extends CardGame {

    /**
     * Foundation piles, indexed by foundation number; pile type 1 and key 1 in getCardStacks refer
     * to these lists. The baseRank of foundation 0's base entry sets the rank that every empty
     * foundation accepts in computeColumnPosition.
     */
    ArrayList<ArrayList<TCard>> foundations = new ArrayList<>();
    /**
     * Tableau columns, pile type 0 and key 0 in getCardStacks; the top card is the last element,
     * and a size of 1 means only the base entry is left.
     */
    ArrayList<ArrayList<TCard>> columns = new ArrayList<>();
    protected int foundationCount;
    protected int columnCount;
    /**
     * Left x of column 0 and top y of row 0, read by getCardPosition; set by layoutColumns or
     * layoutWithSpacing and shifted by addOffsets.
     */
    protected int tableauLeft;
    protected int tableauTop;
    protected int tableauBottom;
    /**
     * In layoutWithSpacing, the left padding when mirrored, or else the left x of the
     * getVisibleStackDepth piles at the right edge.
     */
    protected int extraOffset;
    ArrayList<ArrayList<TCard>> spareColumns;
    /**
     * When set, columns below columnCount / 2 form an upper row and the rest a lower row;
     * getCardPosition, getColumnBottom, getDropTarget and layoutColumns all read it.
     */
    boolean twoRowLayout = false;
    boolean useCompactSpacing;
    /**
     * Set by the first startAutoComplete call so the move sound plays once; nothing in this class
     * clears it.
     */
    private boolean moveSoundPlayed;
    /**
     * Counts automatic foundation moves made close together: DelayedMoveTask raises it and
     * scheduleMoveTask resets it after a pause. From rapidMoveThreshold on, scheduled moves wait
     * rapidMoveDelayMs and foundation animations use the short 0.05 delay.
     */
    int rapidMoveCount;
    /**
     * Timing for scheduled automatic moves: 500 ms normally, 150 ms once 3 rapid moves are
     * counted, and the count resets after more than 1000 ms (twice this value) without a move.
     */
    private static int moveDelayMs = 500;
    private static int rapidMoveThreshold = 3;
    private static int rapidMoveDelayMs = 150;
    /**
     * Wall-clock milliseconds of the last scheduleMoveTask call that passed its checks.
     */
    long lastMoveTime;
    /**
     * Enables updateCardHighlights; while false that method does nothing.
     */
    public boolean highlightRuns;
    /**
     * Forces layoutColumnCards to compress every column of 3 or more entries and to use the split
     * face-down/face-up spacing.
     */
    boolean alwaysCompress;
    /**
     * Cleared just before the adjustMoveCards or adjustDropCards hook runs; if the hook sets it,
     * the move also passes through collectWasteCards.
     */
    boolean refreshPending;
    /**
     * While set, scheduleMoveTask posts nothing and returns false.
     */
    protected boolean moveLocked;

    public TableauBase(CardGameView cardGameView, String str) {
        super(cardGameView, str);
    }

    /**
     * Tap hit test: first the top card of each column in column order, if not animating, enabled,
     * face up and with suit >= 0; then the foundationStack top, then the wasteStack top. The first
     * card containing the point wins.
     */
    @Override
    public synchronized TCard getCardAt(float x, float y) {
        for (ArrayList<TCard> list : columns) {
            int size = list.size();
            if (size > 0) {
                TCard card = list.get(size - 1);
                if (!card.animating && card.enabled && card.isFaceUp() && card.suit >= 0 && card.contains(x, y)) {
                    return card;
                }
            }
        }
        TCard card;
        if (foundationStack.size() > 0) {
            card = foundationStack.get(foundationStack.size() - 1);
            if (card.contains(x, y)) {
                return card;
            }
        }
        if (wasteStack.size() > 0) {
            TCard card2 = wasteStack.get(wasteStack.size() - 1);
            if (card2.contains(x, y)) {
                return card2;
            }
        }
        // In touch mode 2, tapping a face-down entry (index 1 up) of a column returns that
        // column's face-up top card, but only when the card below the top is face down or the
        // column has under 3 entries.
        if (GameOptions.getInstance().touchMode == 2) {
            for (ArrayList<TCard> list2 : columns) {
                int size2 = list2.size();
                if (size2 > 1) {
                    card = list2.get(size2 - 1);
                    if (!card.animating && card.enabled && card.isFaceUp() && card.suit >= 0) {
                        if (size2 < 3 || !list2.get(size2 - 2).isFaceUp()) {
                            for (int i = 1; i < size2; i++) {
                                TCard card4 = list2.get(i);
                                if (!card4.animating && card4.suit >= 0 && !card4.isFaceUp() && card4.contains(x, y)) {
                                    return card;
                                }
                            }
                            continue;
                        }
                    }
                }
            }
            card = null;
            return card;
        }
        return null;
    }

    /**
     * Picks the cards to drag at a point. With no spread selection it searches columns, then
     * foundation tops if canPickFromFoundation allows, then the foundationStack top, then the
     * collectExtraCardsAt hook; a column hit returns the touched card plus every card above it.
     * While draggedCards holds a spread from separateDuplicates, it picks from that spread
     * instead.
     */
    @Override
    public synchronized ArrayList<TCard> getCardsAt(float x, float y) {
        ArrayList result = null;
        // Records whether a spread selection was active before this touch is handled.
        dragActive = this.draggedCards != null;
        ArrayList arrayList = new ArrayList();
        TCard card;
        if (this.draggedCards == null) {
            int i = -1;
            for (ArrayList<TCard> column : columns) {
                i++;
                int startIndex = column.size() - 1;
                // Lowest index scanned: 0 when run drag is allowed in this column, else the top
                // index alone. Example: 8 entries without run drag → only index 7 is tested.
                int alwaysMove = allowsRunDrag() ? (!allowsRunDragInColumn(i)) ? startIndex : 0 : startIndex;
                // A face-up card lying above a tapped face-down card is picked in its place
                TCard topCard = null;
                selection:
                {
                    // Tap assist scans from the top down: each face-up card missing the point
                    // becomes topCard, a face-up hit ends the scan, and a face-down hit with
                    // topCard set keeps it. Example: entries 1-3 face down, 4-6 face up, tap on
                    // entry 2's exposed strip: 6, 5 and 4 miss, topCard ends as entry 4, so the
                    // run from 4 up is picked.
                    if (view.tapAssist) {
                        for (int index = startIndex; index >= alwaysMove; index--) {
                            card = column.get(index);
                            if (card.contains(x, y)) {
                                if (card.isFaceUp()) {
                                    break;
                                }
                                if (topCard != null) {
                                    break selection;
                                }
                            } else if (card.isFaceUp()) {
                                topCard = card;
                            }
                        }
                    }
                    // Reached only when the scan ends without a face-down hit, so the plain hit
                    // test below applies.
                    topCard = null;
                }
                for (int index = startIndex; index >= alwaysMove; index--) {
                    card = column.get(index);
                    if (!card.animating && card.enabled && card.isFaceUp() && card.suit >= 0 && (topCard == card || (topCard == null && card.contains(x, y)))) {
                        // A hit below the top that canStackAbove rejects is passed over and the
                        // scan goes on to lower entries.
                        if (index != startIndex && !canStackAbove(card)) {
                        } else {
                            arrayList.add(card);
                            // Appends the entries after the picked card in column order, so the
                            // result runs from the picked card up to the top.
                            boolean found = false;
                            for (TCard nextCard : column) {
                                if (found) {
                                    arrayList.add(nextCard);
                                }
                                if (nextCard == card) {
                                    found = true;
                                }
                            }
                            return arrayList;
                        }
                    }
                }
            }
            // Foundations are tried from last to first, and only their top cards.
            if (canPickFromFoundation()) {
                for (int f = foundations.size() - 1; f >= 0; f--) {
                    ArrayList<TCard> list = foundations.get(f);
                    int size = list.size();
                    if (size > 0) {
                        card = list.get(size - 1);
                        if (!card.animating && card.enabled && card.contains(x, y)) {
                            arrayList.add(card);
                            return arrayList;
                        }
                    }
                }
            }
            if (foundationStack != null && foundationStack.size() > 0) {
                card = foundationStack.get(foundationStack.size() - 1);
                if (card.contains(x, y)) {
                    arrayList.add(card);
                    return arrayList;
                }
            }
            if (collectExtraCardsAt(x, y, arrayList)) {
                result = arrayList;
            }
            return result;
        }
        // A touch during a spread is consumed. With run drag allowed, the touched card and those
        // after it in draggedCards are returned and handed to cancelPendingDrag; a miss returns
        // null. Without run drag the spread is cancelled and null returned.
        view.touchHandled = true;
        if (allowsRunDrag()) {
            for (TCard card2 : this.draggedCards) {
                if (!card2.animating && card2.enabled && card2.isFaceUp() && card2.suit >= 0 && card2.contains(x, y)) {
                    arrayList.add(card2);
                    boolean found2 = false;
                    for (TCard nextCard2 : this.draggedCards) {
                        if (found2) {
                            arrayList.add(nextCard2);
                        }
                        if (nextCard2 == card2) {
                            found2 = true;
                        }
                    }
                    isSolitaireRunning = true;
                    cancelPendingDrag(arrayList);
                    return arrayList;
                }
            }
        } else {
            cancelPendingDrag(null);
        }
        return result;
    }

    protected boolean canStackAbove(TCard card) {
        return true;
    }

    protected boolean collectExtraCardsAt(float x, float y, ArrayList<TCard> result) {
        return false;
    }

    /**
     * Like getCardsAt but without tap assistance: a face-up card in a column, from the top down,
     * is taken with the cards above it when canBeMoved (the game's run rule) allows it.
     */
    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        ArrayList result = null;
        dragActive = this.draggedCards != null;
        ArrayList<TCard> arrayList = new ArrayList<>();
        if (this.draggedCards == null) {
            for (ArrayList<TCard> column : columns) {
                // Scans each column from the top down; the first face-up card containing the point
                // that canBeMoved accepts is taken, with everything above it.
                for (int index = column.size() - 1; index >= 0; index--) {
                    TCard card = column.get(index);
                    if (!card.animating && card.enabled && card.isFaceUp() && card.suit >= 0 && card.contains(x, y) && canBeMoved(card)) {
                        arrayList.add(card);
                        boolean found = false;
                        for (TCard nextCard : column) {
                            if (found) {
                                arrayList.add(nextCard);
                            }
                            if (nextCard == card) {
                                found = true;
                            }
                        }
                        return arrayList;
                    }
                }
            }
        } else {
            view.touchHandled = true;
            if (allowsRunDrag()) {
                result = null;
            } else {
                cancelPendingDrag(null);
                result = null;
            }
        }
        return result;
    }

    protected boolean canPickFromFoundation() {
        return false;
    }

    protected boolean allowsRunDrag() {
        return true;
    }

    protected boolean allowsRunDragInColumn(int col) {
        return allowsRunDrag();
    }

    /**
     * Finds what a dragged card is dropped on: columns from last to first using only the top
     * entry, then foundation tops from last to first with a full contains test. A column is passed
     * over when its top is the dragged card, is animating or disabled, or when the dragged card
     * came from that same column.
     */
    @Override
    public synchronized TCard getDropTarget(TCard dragged, float x, float y) {
        for (int columnIndex = columns.size() - 1; columnIndex >= 0; columnIndex--) {
            ArrayList<TCard> column = columns.get(columnIndex);
            // A column holding only its base entry offers the base as the target.
            TCard dropTarget = column.get(column.size() - 1);
            if (dropTarget != dragged && !dropTarget.animating && dropTarget.enabled && (dragged.getPileType() != 0 || columnIndex != dragged.getPileIndex())) {
                // Two-row layout: y must lie between the column's first row and its bottom.
                // Otherwise the normal layout needs y at or below tableauTop; the scaled layout
                // needs y above originY, or above tableauBottom when tableauBottom > tableauTop.
                // All cases also need x inside the top card.
                if (twoRowLayout) {
                    int targetTop = (int) getCardPosition(columnIndex, 0).y;
                    int targetBottom = getColumnBottom(columnIndex);
                    if (targetTop <= y && y <= targetBottom && dropTarget.containsX(x)) {
                        return dropTarget;
                    }
                } else if (((!isScaledLayout && y >= tableauTop) || (isScaledLayout && y < originY)) && dropTarget.containsX(x)) {
                    return dropTarget;
                } else if (isScaledLayout && tableauBottom > tableauTop && y < tableauBottom && dropTarget.containsX(x)) {
                    return dropTarget;
                }
            }
        }

        for (int foundationIndex = foundations.size() - 1; foundationIndex >= 0; foundationIndex--) {
            ArrayList<TCard> foundation = foundations.get(foundationIndex);
            TCard foundationTop = foundation.get(foundation.size() - 1);
            if (foundationTop != dragged && isSelectable(foundationTop) && foundationTop.contains(x, y)) {
                return foundationTop;
            }
        }

        return null;
    }

    protected boolean isSelectable(TCard card) {
        return !card.animating && card.enabled;
    }

    /**
     * Compresses two columns in one animation: both layouts come back as move lists without
     * changing positions, are merged in step, and animate with a 0.05 delay. Skipped during
     * auto-complete. An index of -1, as RefreshColumnsTask passes for moves not from a column,
     * makes layoutColumnCards return null and adds nothing.
     */
    protected final synchronized void animateColumnPair(int firstColumn, int secondColumn) {
        if (view != null && !isActive) {
            ArrayList<TCard> cards = new ArrayList<>();
            ArrayList<PointF> points = new ArrayList<>();
            Object[] layout1 = layoutColumnCards(firstColumn, true);
            Object[] layout2 = layoutColumnCards(secondColumn, true);
            if (layout1 != null) {
                cards.addAll((ArrayList) layout1[0]);
                points.addAll((ArrayList) layout1[1]);
            }
            if (layout2 != null) {
                cards.addAll((ArrayList) layout2[0]);
                points.addAll((ArrayList) layout2[1]);
            }
            if (cards.size() > 0) {
                view.animateCards(cards, points, 0.05f);
            }
        }
    }

    /**
     * With animated false the layout is applied in place and nothing animates; with true the
     * returned moves are animated.
     */
    protected synchronized void animateColumn(int columnIndex, boolean animated) {
        Object[] layout = layoutColumnCards(columnIndex, animated);
        if (animated && layout != null) {
            view.animateCards((ArrayList) layout[0], (ArrayList) layout[1], 0.05f);
        }
    }

    /**
     * Compresses a column so its top card stays above getColumnBottom. Returns null during
     * auto-complete, for a negative index, for under 3 entries, or when no compression is needed.
     * With isDrag true it returns {cards, target points} and moves nothing; with false it moves
     * the cards directly and returns two empty lists. Entries 0 and 1 keep their places; entries 2
     * up are placed from entry 1's y.
     */
    protected final synchronized Object[] layoutColumnCards(int columnIndex, boolean isDrag) {
        if (isActive) {
            return null;
        }
        if (columnIndex < 0) {
            return null;
        }

        ArrayList<TCard> column = columns.get(columnIndex);
        int cardCount = column.size();
        if (cardCount < 3) {
            return null;
        }

        int columnBottom = getColumnBottom(columnIndex);
        TCard firstCard = column.get(cardCount - 1);
        int totalCards = column.size();

        // Calculate minimum y difference between consecutive cards
        float prevY = column.get(1).getY();
        // minYDiff ends as the smallest gap between consecutive entries from 1 up; a gap under
        // cardHeight - 1 means the column is already tighter than the normal row offset.
        float minYDiff = 0.0f;
        for (int i = 2; i < totalCards; i++) {
            TCard card = column.get(i);
            float yDiff = card.getY() - prevY;
            if (minYDiff != 0.0f) {
                yDiff = Math.min(minYDiff, yDiff);
            }
            minYDiff = yDiff;
            prevY = card.getY();
        }

        int minOverlapHeight = Math.min(TCard.getCardHeight() / 20, scaledCardHeight);
        // Compression is needed when the top card's bottom edge reaches columnBottom, when the
        // column is already tighter than cardHeight, or when alwaysCompress is set.
        if (firstCard.getY() + firstCard.height >= columnBottom || minYDiff < cardHeight - 1 || alwaysCompress) {
            float cardsYStart = column.get(1).getY();
            // Example: columnBottom 1000, entry 1 at y 200, card height 150, 14 entries:
            // availableHeight = 650 and yStep = 650 / 13 = 50. The step is clamped between
            // minOverlapHeight and cardHeight and truncated, so with cardHeight 40 it becomes 40
            // and the even branch applies.
            float availableHeight = (columnBottom - cardsYStart) - firstCard.height;
            float yStep = availableHeight / (cardCount - 1);
            if (yStep < minOverlapHeight) {
                yStep = minOverlapHeight;
            } else if (yStep > cardHeight) {
                yStep = cardHeight;
            }
            yStep = (int) yStep;

            ArrayList<TCard> result1 = new ArrayList<>();
            ArrayList<PointF> result2 = new ArrayList<>();

            // Even branch: each entry from 2 up sits yStep below the previous one.
            if (yStep == cardHeight && !alwaysCompress) {
                // Even spacing using the full card height
                float currentY = cardsYStart;
                for (int i = 2; i < cardCount; i++) {
                    TCard card = column.get(i);
                    currentY += yStep;
                    if (isDrag) {
                        result1.add(card);
                        result2.add(new PointF(card.getX(), currentY));
                    } else {
                        card.setPosition(card.getX(), currentY);
                    }
                }
            } else {
                // Different overlap for face-up vs face-down cards
                int faceDownCount = 0;
                // Counts the face-down entries from entry 1 up to the first face-up one;
                // faceUpCount is all remaining entries above the base.
                int i = 1;
                while (true) {
                    if (i >= cardCount || column.get(i).isFaceUp()) {
                        break;
                    }
                    faceDownCount++;
                    i++;
                }

                int faceUpCount = (cardCount - faceDownCount) - 1;
                float faceUpStep;
                // Face-up gaps share what is left after each face-down card takes
                // minOverlapHeight, capped at cardHeight; face-down gaps share what the face-up
                // gaps leave, at least minOverlapHeight, at most scaledCardHeight. Example: 650
                // available, minOverlapHeight 10, 5 face down, 8 face up, cardHeight 40:
                // faceUpStep = min(40, 600 / 7 = 85) = 40, faceDownStep = (650 - 7 × 40) / 5 = 74,
                // then capped.
                if (faceUpCount >= 2) {
                    faceUpStep = Math.min((float) cardHeight, (int) (availableHeight - (minOverlapHeight * faceDownCount)) / (faceUpCount - 1));
                } else {
                    faceUpStep = 0.0f;
                }
                float faceDownStep = 0.0f;
                if (faceDownCount > 0) {
                    faceDownStep = Math.max(minOverlapHeight, (int) (availableHeight - (faceUpCount - 1) * faceUpStep) / faceDownCount);
                    faceDownStep = Math.min(faceDownStep, scaledCardHeight);
                }

                float currentStep = column.get(1).isFaceUp() ? faceUpStep : faceDownStep;
                float currentY = cardsYStart;
                // downCount reaches faceDownCount - 1 at the entry just above the last face-down
                // card. With entries 1-5 face down, entries 2-6 use faceDownStep and entries 7 up
                // use faceUpStep; with none face down the step starts and stays at faceUpStep.
                int downCount = -1;
                for (i = 2; i < cardCount; i++) {
                    downCount++;
                    TCard card = column.get(i);
                    currentY += currentStep;
                    if (isDrag) {
                        result1.add(card);
                        result2.add(new PointF(card.getX(), currentY));
                    } else {
                        card.setPosition(card.getX(), currentY);
                    }
                    if (downCount == faceDownCount - 1) {
                        currentStep = faceUpStep;
                    }
                }
            }
            return new Object[]{result1, result2};
        } else {
            return null;
        }
    }

    /**
     * Bottom y a column may reach: view height less score1_from_moves and stockOffsetX. Upper-row
     * columns in two-row layout stop at the midpoint between tableauTop and that bottom, less
     * cardSpacing. Example: tableauTop 100, bottom 900 → 500 - cardSpacing.
     */
    protected int getColumnBottom(int columnIndex) {
        int bottom = (view.getHeight() - score1_from_moves) - stockOffsetX;
        return (twoRowLayout && columnIndex < columnCount / 2) ? (bottom - tableauTop) / 2 - cardSpacing + tableauTop : bottom;
    }

    /**
     * Appends the card as the new top, records pile type 0 and the column, and sends it to the
     * given row's spot from getCardPosition.
     */
    protected void addCardToColumn(TCard card, int columnIndex, int row) {
        columns.get(columnIndex).add(card);
        card.setLocation(0, columnIndex);
        PointF pos = getCardPosition(columnIndex, row);
        pos.x += 0.0f;
        card.moveTo(pos);
    }

    /**
     * Row row of a column lies cardHeight × row below the row top, with columns spaced by card
     * width plus cardSpacing. In two-row layout, columns from columnCount / 2 up reuse the x slots
     * from 0 and start half the column height lower. Example: 10 columns → column 7 takes x slot 2
     * in the lower row.
     */
    protected PointF getCardPosition(int columnIndex, int row) {
        if (!twoRowLayout) {
            float x = tableauLeft + (cardSpacing + TCard.getCardWidth()) * columnIndex;
            float y = tableauTop + cardHeight * row;
            return new PointF(x, y);
        }

        int half = columnCount / 2;
        int bottom = getColumnBottom(columnIndex);
        int height = bottom - tableauTop;

        if (columnIndex < half) {
            float x = tableauLeft + (cardSpacing + TCard.getCardWidth()) * columnIndex;
            float y = tableauTop + cardHeight * row;
            return new PointF(x, y);
        } else {
            float x = tableauLeft + (columnIndex - half) * (cardSpacing + TCard.getCardWidth());
            float y = tableauTop + (height / 2) + cardHeight * row;
            return new PointF(x, y);
        }
    }

    /**
     * Moves one card to a foundation in the lists at once, then animates it; target is a preferred
     * foundation or -1 for any. Returns false for a face-down card while lastPlayIndex is 0, or
     * when no foundation accepts it (with lastPlayIndex 3 and two or more foundations, foundation
     * 1 is used instead). The source pile decides the clean-up: pile type 3 leaves
     * foundationStack, 1 leaves another foundation, others go to findSourceLocation or else the
     * card's column.
     */
    protected synchronized boolean moveToFoundation(TCard card, int target, boolean isSelected) {
        int currentColumn;
        int currentIndex = 0;

        if (!card.isFaceUp() && lastPlayIndex == 0) {
            return false;
        }

        int foundationDest = computeColumnPosition(card, target);
        if (foundationDest < 0) {
            if (lastPlayIndex == 3 && foundations != null && foundations.size() > 1) {
                foundationDest = 1;
            } else {
                return false;
            }
        }

        boolean shouldAnimate = true;
        int pileType = card.getPileType();
        int removeQueuePos = -1;

        if (pileType == 3) {
            // Source positions are read before removal, and only while recording, so
            // autoPlayManager can replay the move.
            if (autoPlayManager.recording) {
                currentIndex = foundationStack.indexOf(card);
            }
            foundationStack.remove(card);
            showTopWaste();
            if (isWasteStacked) {
                shouldAnimate = true;
                removeQueuePos = -1;
                currentColumn = 0;
            } else {
                shouldAnimate = false;
                removeQueuePos = -1;
                currentColumn = 0;
            }
        } else if (pileType == 1) {
            currentColumn = card.getPileIndex();
            if (autoPlayManager.recording) {
                currentIndex = foundations.get(currentColumn).indexOf(card);
            }
            foundations.get(card.getPileIndex()).remove(card);
            shouldAnimate = false;
            removeQueuePos = -1;
        } else {
            int[] source = findSourceLocation(card);
            if (source != null) {
                currentColumn = source[0];
                currentIndex = source[1];
                shouldAnimate = false;
                removeQueuePos = -1;
            } else {
                currentColumn = card.getPileIndex();
                removeQueuePos = card.getPileIndex();
                if (autoPlayManager.recording) {
                    currentIndex = columns.get(removeQueuePos).indexOf(card);
                }
                // The column's new top is enabled, and removeQueuePos keeps the column for the
                // reveal and for MoveCardTask.
                columns.get(removeQueuePos).remove(card);
                int size = columns.get(removeQueuePos).size();
                if (size > 0) {
                    columns.get(removeQueuePos).get(size - 1).enabled = true;
                }
                shouldAnimate = false;
            }
        }

        String.format("moveto ag GOGO %d", foundationDest);
        card.setLocation(1, foundationDest);
        foundations.get(foundationDest).add(card);
        if (card.wasRevealed()) {
            card.setWasRevealed(false);
        }
        onCardPlaced(card);

        // Allow automatic moves again for every card
        for (ArrayList<TCard> col : columns) {
            for (TCard c : col) {
                if (c.noAutoMove) {
                    c.noAutoMove = false;
                }
            }
        }
        if (foundationStack != null) {
            for (TCard c : foundationStack) {
                if (c.noAutoMove) {
                    c.noAutoMove = false;
                }
            }
        }

        // The landing spot is the foundation's new top slot, read after the card was added.
        PointF targetPosition = getSlotPosition(foundationDest, foundations.get(foundationDest).size() - 1);

        // The source column's new top is flipped here unless canAutoFlip claims it for this
        // foundation.
        if (removeQueuePos >= 0 && !canAutoFlip(foundationDest)) {
            revealTopCard(removeQueuePos);
        }

        // During auto-complete an AutoCompleteTask runs when this animation ends, so the steps
        // chain one move per animation.
        if (isActive) {
            view.addAnimationEndTask(new AutoCompleteTask(this));
        }

        if (GameOptions.getInstance().bigShowAnime) {
            view.addAnimationEndTask(new SelectCardTask(this, card));
        }

        // A column source gets MoveCardTask, which finishes that column; other sources get
        // PlaceCardTask, which by default schedules auto play and checks for a win.
        if (removeQueuePos >= 0) {
            view.addAnimationEndTask(new MoveCardTask(this, removeQueuePos, foundationDest));
        } else {
            view.addAnimationEndTask(new PlaceCardTask(this, card, foundationDest));
        }

        if (isSelected) {
            AppBean.playSoundEffect("se_put_l");
        }
        view.addPostMoveTask(new UpdateCardTask(this, card));

        if (autoPlayManager.recording) {
            int lastIndex = foundations.get(foundationDest).size() - 1;
            autoPlayManager.addMove(pileType, currentColumn, currentIndex, 1, 1, foundationDest, lastIndex);
        }

        ArrayList<TCard> movingCards = new ArrayList<>();
        movingCards.add(card);

        ArrayList<PointF> targetPositions = new ArrayList<>();
        targetPositions.add(targetPosition);

        // Reset so that only the adjustMoveCards hook can ask for the collectWasteCards pass.
        refreshPending = false;
        movingCards = adjustMoveCards(movingCards, targetPositions);

        if (shouldAnimate || refreshPending) {
            movingCards = collectWasteCards(movingCards, targetPositions);
        }

        // Delay 0.05 during auto-complete or after rapidMoveThreshold rapid moves, else 0.14.
        float delay = (isActive || rapidMoveCount >= rapidMoveThreshold) ? 0.05f : 0.14f;
        view.animateCards(movingCards, targetPositions, delay);
        refreshLayoutHighlights();
        return true;
    }

    protected void onFoundationChanged(int index) {
    }

    protected void onCardDropped(TCard card) {
        scheduleAutoPlay();
        checkWinCondition();
    }

    /**
     * True when any foundation accepts the card, asking computeColumnPosition with no preferred
     * foundation.
     */
    protected boolean canMoveToFoundation(TCard card) {
        return computeColumnPosition(card, -1) >= 0;
    }

    /**
     * Returns the foundation index that accepts card, or -1; suit-4 cards and games without
     * foundations get -1. With startFrom >= 0 only that foundation is tried: empty with a
     * starting-rank card, or canContinueRun on its top. With -1, a starting-rank card takes the
     * first empty foundation, otherwise the first foundation whose top it continues. Example: a
     * top of rank 5 suit 2 accepts rank 6 suit 2.
     */
    protected int computeColumnPosition(TCard card, int startFrom) {
        int foundationIndex = -1;

        if (foundations.size() > 0 && card.suit != 4) {
            int suit = foundations.get(0).get(0).baseRank;

            if (startFrom >= 0) {
                ArrayList<TCard> foundation = foundations.get(startFrom);
                if (card.rank == suit && foundation.size() == 1) {
                    foundationIndex = startFrom;
                } else {
                    boolean canContinue = canContinueRun(foundation.get(foundation.size() - 1), card);
                    foundationIndex = canContinue ? startFrom : -1;
                }
            } else if (card.rank == suit) {
                for (int i = 0; i < foundationCount; i++) {
                    if (foundations.get(i).size() == 1) {
                        foundationIndex = i;
                        break;
                    }
                }
            }

            if (startFrom < 0 && foundationIndex < 0) {
                for (int i = 0; i < foundationCount; i++) {
                    ArrayList<TCard> foundation = foundations.get(i);
                    int size = foundation.size();
                    if (size > 1 && canContinueRun(foundation.get(size - 1), card)) {
                        foundationIndex = i;
                        break;
                    }
                }
            }
        }

        return foundationIndex;
    }

    protected boolean canContinueRun(TCard lastCard, TCard newCard) {
        return lastCard.suit == newCard.suit && lastCard.rank + 1 == newCard.rank;
    }

    protected void onCardPlaced(TCard card) {
    }

    protected int[] findSourceLocation(TCard card) {
        return null;
    }

    protected int[] findStackSource(TCard card) {
        return null;
    }

    /**
     * One auto-complete step: sets isActive, then sends the top card of the lowest-numbered column
     * that moveToFoundation accepts and counts the move. With isActive set, moveToFoundation
     * queues an AutoCompleteTask, so the next step runs when this animation ends.
     */
    protected final synchronized void startAutoComplete() {
        isActive = true;

        // Play move sound if not already played
        if (!moveSoundPlayed) {
            AppBean.playSoundEffect("se_move");
            moveSoundPlayed = true;
        }

        // Move the top card of the first column that can send one to a foundation
        for (int col = 0; col < columnCount; col++) {
            int size = columns.get(col).size();
            if (size > 1) {
                TCard topCard = columns.get(col).get(size - 1);
                if (moveToFoundation(topCard, -1, false)) {
                    incrementMoveCount();
                    return;
                }
            }
        }
        // The columns are cleared: auto-complete ends and the win is checked.
        if (isColumnsSettled()) {
            isActive = false;
            checkWinCondition();
        }
    }

    /**
     * True when none of the first columnCount columns holds more than its base entry.
     */
    protected final boolean isColumnsSettled() {
        boolean settled = true;

        for (int i = 0; i < columnCount; i++) {
            int cardCount = columns.get(i).size();
            if (cardCount > 1) {
                settled = false;
                break;
            }
        }

        return settled;
    }

    protected PointF getFoundationPosition(int index) {
        return null;
    }

    /**
     * Landing point for a foundation; the slot argument is not used by default.
     */
    protected PointF getSlotPosition(int index, int foundationIndex) {
        return getFoundationPosition(index);
    }

    protected boolean moveStack(ArrayList<TCard> cards, TCard targetCard) {
        return moveStackTo(cards, targetCard, 0.2f);
    }

    /**
     * Moves the run that starts at cards.get(0) onto targetCard's column, changing the lists at
     * once and animating over animDuration. Rejected unless canAcceptStack or canStackCards allows
     * it, and rejected when canStackOnCount returns true for the run size and target column.
     */
    protected synchronized boolean moveStackTo(ArrayList<TCard> cards, TCard targetCard, float animDuration) {
        TCard firstCard = cards.get(0);
        // Read before the lists change: for a column source this is the column the run leaves,
        // which FinishColumnTask later finishes.
        int targetColumn = firstCard.getPileIndex();
        if (!canAcceptStack(cards, targetCard) && !canStackCards(firstCard, targetCard)) {
            return false;
        }

        if (canStackOnCount(cards.size(), targetCard.getPileIndex())) {
            return false;
        }

        int sourceColumn = 0;
        int cardIndex = 0;
        boolean shouldAnimate = false;
        int pileType = firstCard.getPileType();
        int removeQueuePos = -1;

        if (pileType == 3) {
            if (autoPlayManager.recording) {
                cardIndex = foundationStack.indexOf(firstCard);
            }
            onPrepareMove();
            foundationStack.remove(firstCard);
            showTopWaste();
            if (isWasteStacked) {
                removeQueuePos = -1;
                shouldAnimate = true;
            } else {
                removeQueuePos = -1;
            }
        } else if (pileType == 0) {
            sourceColumn = firstCard.getPileIndex();
            removeQueuePos = firstCard.getPileIndex();
            if (autoPlayManager.recording) {
                cardIndex = columns.get(sourceColumn).indexOf(firstCard);
            }
            for (TCard card : cards) {
                columns.get(firstCard.getPileIndex()).remove(card);
            }
            int remaining = columns.get(firstCard.getPileIndex()).size();
            if (remaining > 0) {
                TCard topCard = columns.get(firstCard.getPileIndex()).get(remaining - 1);
                topCard.enabled = true;
                // The source's new top is flipped at once only when an undoManager exists and it
                // is a face-down card above the base.
                if (undoManager != null && remaining > 1 && topCard.isFaceDown()) {
                    revealCard(topCard);
                }
            }
            view.addAnimationEndTask(new FinishColumnTask(this, targetColumn));
            shouldAnimate = false;
        } else if (pileType == 1) {
            sourceColumn = firstCard.getPileIndex();
            if (autoPlayManager.recording) {
                cardIndex = foundations.get(sourceColumn).indexOf(firstCard);
            }
            onCardDetached(firstCard);
            foundations.get(firstCard.getPileIndex()).remove(firstCard);
            // scheduleMoveTask passes over noAutoMove cards, so this card is not sent back until a
            // later foundation move clears the flags.
            firstCard.noAutoMove = true;
            removeQueuePos = -1;
            shouldAnimate = false;
        } else {
            int[] source = findStackSource(firstCard);
            if (source != null) {
                sourceColumn = source[0];
                cardIndex = source[1];
                shouldAnimate = false;
                removeQueuePos = -1;
            } else {
                shouldAnimate = false;
                removeQueuePos = -1;
            }
        }

        // Clears noAutoMove on the card being dropped on, so scheduleMoveTask may consider it
        // again.
        targetCard.noAutoMove = false;
        if (removeQueuePos >= 0) {
            revealTopCard(removeQueuePos);
        }

        // Size before the run is added, recorded as the insert index for replay.
        int destColumnSize = columns.get(targetCard.getPileIndex()).size();

        float posX = targetCard.getX();
        float posY = targetCard.getY();
        // The first card lands one row offset below the target, or right on the base entry when
        // the column holds nothing else.
        if (columns.get(targetCard.getPileIndex()).size() > 1) {
            posY += cardHeight;
        }

        ArrayList<PointF> targetPositions = new ArrayList<>();
        PointF prevPos = null;
        int count = -1;

        // Undo puts pile changes back last first, so the run takes its new pile from the top card
        // down and goes back in its own order.
        for (int i = cards.size() - 1; i >= 0; i--) {
            cards.get(i).setLocation(0, targetCard.getPileIndex());
        }
        for (TCard card : cards) {
            count++;
            columns.get(targetCard.getPileIndex()).add(card);
            moveCardToTop(card);

            // Later cards keep the vertical gaps they had before. Example: run at y 300, 340, 380
            // onto a top at 500 → 540, 580, 620.
            if (prevPos != null) {
                float dy = card.getY() - prevPos.y;
                posY += dy;
            }
            prevPos = card.getPosition();
            targetPositions.add(new PointF(posX, posY));

            // A suit-4 card leading the run takes its rank and suit from the card it lands on
            // through getLinkedValue and getLinkedSuit, which return -1 by default.
            if (count == 0 && card.suit == 4) {
                int column = columns.get(targetCard.getPileIndex()).size();
                TCard beneathCard = columns.get(targetCard.getPileIndex()).get(column - 2);
                card.rank = getLinkedValue(beneathCard);
                card.setSuit(getLinkedSuit(beneathCard));
            }
        }

        if (autoPlayManager.recording) {
            autoPlayManager.addMove(pileType, sourceColumn, cardIndex, cards.size(), 0, targetCard.getPileIndex(), destColumnSize);
        }

        refreshPending = false;
        cards = adjustDropCards(cards, targetPositions);

        if (shouldAnimate || refreshPending) {
            cards = collectWasteCards(cards, targetPositions);
        }

        // End tasks recompress source and target columns together (a removeQueuePos of -1 adds
        // nothing), then run setupCounter.
        view.addAnimationEndTask(new RefreshColumnsTask(this, removeQueuePos, targetCard.getPileIndex()));
        view.addAnimationEndTask(new RefreshTask(this));
        view.animateCardsDelayed(cards, targetPositions, animDuration, 0.0f, true);
        return true;
    }

    protected void revealCard(TCard card) {
        card.flip();
    }

    /**
     * Scoring mode 1 deducts 10 points when moveStackTo takes a card off a foundation; other modes
     * change nothing.
     */
    protected void onCardDetached(TCard card) {
        switch (scoreBoard.scoringMode) {
            case 1:
                addScore(-10);
                break;
            default:
                break;
        }
    }

    protected void onPrepareMove() {
    }

    /**
     * Returning true blocks a move of cardCount cards onto columnIndex; by default nothing is
     * blocked.
     */
    protected boolean canStackOnCount(int cardCount, int columnIndex) {
        return false;
    }

    protected ArrayList<TCard> adjustDropCards(ArrayList<TCard> cards, ArrayList<PointF> points) {
        return cards;
    }

    protected ArrayList<TCard> adjustMoveCards(ArrayList<TCard> cards, ArrayList<PointF> points) {
        return cards;
    }

    protected int getLinkedValue(TCard card) {
        return -1;
    }

    protected int getLinkedSuit(TCard card) {
        return -1;
    }

    protected void setupCounter() {
        refreshLayoutHighlights();
    }

    /**
     * Finishes a column a run left: calls revealCard on its top when it holds more than the base,
     * optionally animates compression, then schedules auto play.
     */
    protected synchronized void finishColumn(int columnIndex, boolean animated) {
        if (view != null) {
            int size = columns.get(columnIndex).size();
            if (size > 1) {
                TCard card = columns.get(columnIndex).get(size - 1);
                revealCard(card);
            }
            if (animated) {
                animateColumn(columnIndex, true);
            }
            scheduleAutoPlay();
        }
    }

    protected boolean canDropOnColumn(int fromColumn, int toColumn, boolean animated) {
        return false;
    }

    /**
     * Flips the top only if it is face down and above the base, marking it wasRevealed;
     * moveToFoundation clears that mark when the card lands on a foundation.
     */
    protected void revealTopCard(int columnIndex) {
        int cardCount = columns.get(columnIndex).size();
        if (cardCount > 1) {
            TCard card = columns.get(columnIndex).get(cardCount - 1);
            if (card.isFaceDown()) {
                card.setWasRevealed(true);
                revealCard(card);
            }
        }
    }

    protected boolean canAutoFlip(int index) {
        return false;
    }

    protected boolean canStackCards(TCard bottomCard, TCard topCard) {
        return false;
    }

    protected boolean canAcceptStack(ArrayList<TCard> cards, TCard targetCard) {
        return false;
    }

    /**
     * Sets cardSpacing and tableauLeft to centre the columns; in two-row layout ceil(columnCount /
     * 2) columns share a row. Spacing is the free width over effectiveColumns + 1 gaps, capped at
     * 30% of a card width. Example: width 1000, card 100, 7 columns: (1000 - 700) / 8 = 37, capped
     * at 30; the row spans 7 × 130 - 30 = 880, so tableauLeft = 60.
     */
    protected void layoutColumns(int availableWidth) {
        int effectiveColumns;
        if (twoRowLayout) {
            int halfColumns = columnCount / 2;
            effectiveColumns = (columnCount % 2 == 1) ? halfColumns + 1 : halfColumns;
        } else {
            effectiveColumns = columnCount;
        }

        cardSpacing = Math.min((int) ((float) TCard.getCardWidth() * 0.3f),
                (availableWidth - TCard.getCardWidth() * effectiveColumns) / (effectiveColumns + 1));

        tableauLeft = (availableWidth - (effectiveColumns * (cardSpacing + TCard.getCardWidth()) - cardSpacing)) / 2;
    }

    /**
     * Recompresses every column in place, without animation, then redraws once.
     */
    protected final void relayoutColumns() {
        for (int i = 0; i < columnCount; i++) {
            layoutColumnCards(i, false);
        }
        view.redraw();
    }

    /**
     * Undo step for one card: removes it from its current pile by pile type (0 columns, 1
     * foundations, 2 wasteStack, 3 foundationStack), sets its new location and the enabled flag
     * from destroy, and appends it to the target pile; foundationStack instead inserts at index
     * and always enables the card.
     */
    @Override
    protected void restoreUndoCard(TCard card, int pileType, int index, boolean destroy) {
        int currentPileType = card.getPileType();

        switch (currentPileType) {
            case 0:
                columns.get(card.getPileIndex()).remove(card);
                break;
            case 1:
                foundations.get(card.getPileIndex()).remove(card);
                break;
            case 2:
                wasteStack.remove(card);
                break;
            case 3:
                foundationStack.remove(card);
                break;
        }

        card.setLocation(pileType, index);
        card.enabled = destroy;

        switch (card.getPileType()) {
            case 0:
                ArrayList<TCard> columnCards = columns.get(card.getPileIndex());
                columnCards.add(card);
                markRunHighlight(currentPileType, columnCards, card);
                break;
            case 1:
                foundations.get(card.getPileIndex()).add(card);
                break;
            case 2:
                wasteStack.add(card);
                break;
            case 3:
                // Pads foundationStack with TCard(0, -1) entries until index is a valid insert
                // position. Example: size 2, index 4 → two entries added, then the card goes in at
                // 4.
                while (index > foundationStack.size()) {
                    foundationStack.add(new TCard(0, -1));
                }
                foundationStack.add(index, card);
                card.enabled = true;
                markRunHighlight(currentPileType, foundationStack, card);
                break;
        }

        moveCardToTop(card);
    }

    /**
     * Applies only when the card came from a foundation (pile type 1): the card gets noAutoMove,
     * and once the pile has at least 3 entries (2 for suit 3) the entry below it has the flag
     * cleared. Example: base, one card and the restored card → size 3, so entry 1 is cleared.
     */
    protected static void markRunHighlight(int previousPileType, ArrayList<TCard> cards, TCard card) {
        if (previousPileType == 1) {
            card.noAutoMove = true;
            int size = cards.size();
            int threshold = (card.suit == 3) ? 2 : 3;
            if (size >= threshold) {
                TCard previousCard = cards.get(size - 2);
                previousCard.noAutoMove = false;
            }
        }
    }

    /**
     * Spreads a column's face-up cards out when they overlap: needs no spread already shown, more
     * than 2 entries, a face-up card under the top, and the top less than 0.8 × cardHeight below
     * it. Every face-up entry above the base goes to separateDuplicates, not only the run.
     */
    @Override
    public synchronized void onLongPress(TCard card) {
        if (draggedCards == null || draggedCards.size() <= 0) {
            int columnIndex = card.getPileIndex();
            ArrayList<TCard> column = columns.get(columnIndex);
            int size = column.size();
            if (size > 2) {
                TCard secondLast = column.get(size - 2);
                TCard last = column.get(size - 1);
                if (secondLast.isFaceUp() && last.getY() - secondLast.getY() < cardHeight * 0.8) {
                    ArrayList<TCard> visibleCards = new ArrayList<>();
                    int i = -1;
                    for (TCard c : column) {
                        i++;
                        if (i > 0 && c.isFaceUp()) {
                            visibleCards.add(c);
                        }
                    }
                    separateDuplicates(visibleCards);
                }
            }
        }
    }

    /**
     * Lays the cards out in a snake so each can be picked: stops drags and animations, stores the
     * cards as draggedCards and their old positions in draggedOrigins, and animates each to its
     * slot. getCardsAt and findCardsAt handle touches differently while draggedCards is set.
     */
    private void separateDuplicates(ArrayList<TCard> cards) {
        view.cancelDrag();
        view.stopAnimations();
        dragActive = true;
        draggedCards = cards;

        // Start: wasteOffsetX, just below the score board; portrait with a top banner adds 40 dp,
        // and ad type 1 in landscape resets y to 50 dp.
        int startX = wasteOffsetX;
        int startY = (int) scoreBoard.height + wasteOffsetY;

        // Each card steps 90% of a card width across and 1.5% of a card height down.
        int stepX = (int) (TCard.getCardWidth() * 0.9f);
        int stepY = (int) (TCard.getCardHeight() * 0.015f);

        if (view.getWidth() < view.getHeight()) {
            if (GameOptions.getInstance().showBanner && GameOptions.getInstance().bannerAtTop) {
                startY = (int) (startY + 40.0f * MyHelpers.density());
            }
        }

        if (GameOptions.getInstance().adType == 1 && view.getWidth() > view.getHeight()) {
            startY = (int) (50.0f * MyHelpers.density());
        }

        int currentX = startX;
        int currentY = startY;
        ArrayList<TCard> movingCards = new ArrayList<>();
        ArrayList<PointF> targetPositions = new ArrayList<>();
        draggedOrigins = new ArrayList<>();

        for (TCard card : draggedCards) {
            draggedOrigins.add(card.getPositionCopy());
            movingCards.add(card);
            targetPositions.add(new PointF(currentX, currentY));

            // At the right limit (view width less stockOffsetY) the direction reverses and the
            // next card sits straight below, 70% of a card height lower; at the left limit the
            // next row restarts at startX. Example: card width 100 → step 90, and after a right
            // turn the x stays put for one card.
            if (currentX + stepX + TCard.getCardWidth() >= view.getWidth() - stockOffsetY) {
                currentX += stepX;
                stepX = -stepX;
                currentY = (int) (currentY + TCard.getCardHeight() * 0.7f);
            } else if (currentX + stepX <= wasteOffsetX) {
                stepX = -stepX;
                currentX = startX - stepX;
                currentY = (int) (currentY + TCard.getCardHeight() * 0.7f);
            }

            currentX += stepX;
            currentY += stepY;
            moveCardToTop(card);
        }

        view.animateCards(movingCards, targetPositions, 0.1f);
    }

    /**
     * Handled if the base class handles the tap, or when the timer is not running;
     * cancelPendingDrag runs only when both fail.
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {
        return super.onSingleTap(card) || !isTimerRunning() || cancelPendingDrag(null);
    }

    /**
     * Sets the mark to moveStack; with protect set and the card in a column, every entry of that
     * column, base included, is marked and returned, otherwise only the card.
     */
    @Override
    public ArrayList<TCard> selectCard(TCard card, boolean moveStack, boolean protect) {
        card.setMarked(moveStack);
        ArrayList<TCard> result = new ArrayList<>();
        if (protect && card.getPileType() == 0) {
            for (TCard c : columns.get(card.getPileIndex())) {
                c.setMarked(moveStack);
                result.add(c);
            }
        } else {
            result.add(card);
        }
        return result;
    }

    /**
     * Default: any card not face down with rank above 0.
     */
    protected boolean canBeMoved(TCard card) {
        return !card.isFaceDown() && card.rank > 0;
    }

    protected boolean isRunSequence(TCard upper, TCard lower) {
        return false;
    }

    /**
     * True when card is the column top or lies in the unbroken run counted down from the top, each
     * step checked by isRunSequence(above, current). Example: entries 5-7 form a run and 4 breaks
     * it: entry 6 gives true, entry 3 false. With the default isRunSequence only the top
     * qualifies.
     */
    protected final boolean isInMovableRun(TCard card) {
        boolean canDrag = true;
        int size = columns.get(card.getPileIndex()).size();
        if (card != columns.get(card.getPileIndex()).get(size - 1)) {
            int count = 0;
            int totalCheck = 0;
            TCard above = null;
            boolean isCardAtIndex = false;
            for (int i = size - 1; i > 0; i--) {
                TCard current = columns.get(card.getPileIndex()).get(i);
                if (totalCheck == 0) {
                    isCardAtIndex = true;
                    totalCheck++;
                } else if (isRunSequence(above, current)) {
                    totalCheck++;
                } else {
                    break;
                }
                if (current == card) {
                    count = 1;
                }
                above = current;
            }
            if (count == 0) {
                canDrag = false;
            } else if (isCardAtIndex) {
                return true;
            }
        }
        return canDrag;
    }

    /**
     * Looks for a playable move; outside hint mode it stops at the first one, posting an automatic
     * foundation move when that is the kind found. In hint mode it records each candidate through
     * recordHintCards. Order: column tops to foundations, the foundationStack top to a foundation,
     * cards between columns, the foundationStack top onto a column, then wasteStack. Returns true
     * only when no move was found, emptyCount is 0, and wasteStack holds at most its base entry.
     */
    protected final boolean tryAutoCollect() {
        boolean canAutoCollect = false;

        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            if (size > 1) {
                TCard lastCard = columns.get(i).get(size - 1);
                // Outside hint mode a face-down column top ends the search with false.
                if (lastCard.isFaceDown()) {
                    if (isHintMode) {
                        recordHintCards(lastCard, null);
                    } else {
                        return false;
                    }
                }
                if (canMoveToFoundation(lastCard)) {
                    if (!isHintMode) {
                        // A true from scheduleMoveTask (posted, or auto alignment off) ends the
                        // search; false means automatic moves are blocked now, so the search goes
                        // on but still ends in false.
                        if (scheduleMoveTask(lastCard, -1)) {
                            return false;
                        }
                        canAutoCollect = true;
                    } else {
                        recordHintCards(lastCard, null);
                    }
                }
            }
        }

        int wasteSize = foundationStack.size();
        if (wasteSize > 0) {
            TCard wasteCard = foundationStack.get(wasteSize - 1);
            if (canMoveToFoundation(wasteCard)) {
                if (!isHintMode) {
                    scheduleMoveTask(wasteCard, -1);
                    return false;
                }
                recordHintCards(wasteCard, null);
            }
        }

        if (canAutoCollect) {
            return false;
        }

        // Set when column 0's base entry has baseRank 0 and suit other than -1; only then are
        // empty columns counted and hinted, and column hints onto empty columns left out.
        boolean isEmptyKingsMode = false;
        if (columns.size() > 0 && columns.get(0).size() > 0 && columns.get(0).get(0).baseRank == 0 && columns.get(0).get(0).suit != -1) {
            isEmptyKingsMode = true;
        }

        int emptyCount = 0;
        if (isHintMode && isEmptyKingsMode) {
            for (int i = 0; i < columnCount; i++) {
                if (columns.get(i).size() <= 1) {
                    emptyCount++;
                    recordHintCards(columns.get(i).get(0), null);
                }
            }
        }

        for (int i = 0; i < columnCount; i++) {
            int column = columns.get(i).size();
            if (column > 1) {
                // From the top down, each face-up movable card is tried on every other column top;
                // the scan stops at the first face-down, rank-0 or unmovable card.
                for (int i2 = column - 1; i2 >= 0; i2--) {
                    TCard card = columns.get(i).get(i2);
                    if (card.isFaceDown() || card.rank <= 0 || !canBeMoved(card)) {
                        break;
                    }
                    for (int i3 = 0; i3 < columnCount; i3++) {
                        int column2 = columns.get(i3).size();
                        TCard target = columns.get(i3).get(column2 - 1);
                        if (i != i3 && canStackCards(card, target)) {
                            int stackSize = (column - i2);
                            // Passes over moves blocked by canStackOnCount and moves of a whole
                            // column, from entry 1, onto a column holding only its base.
                            if (!canStackOnCount(stackSize, target.getPileIndex()) && (i2 != 1 || columns.get(i3).size() != 1)) {
                                if (!isHintMode) {
                                    return false;
                                } else if (!isEmptyKingsMode || column2 > 1) {
                                    recordHintCards(card, null);
                                }
                            }
                        }
                    }
                }
            }
        }

        boolean hasWasteMove = false;
        if (wasteSize > 0) {
            TCard wasteCard = foundationStack.get(wasteSize - 1);
            for (int i = 0; i < columnCount; i++) {
                int column = columns.get(i).size();
                TCard target = columns.get(i).get(column - 1);
                if (canStackCards(wasteCard, target) && !canStackOnCount(1, target.getPileIndex())) {
                    if (!isHintMode) {
                        return false;
                    }
                    if (column > 1 || !isEmptyKingsMode) {
                        recordHintCards(wasteCard, target);
                        hasWasteMove = true;
                    }
                }
            }
        }

        // With no empty column counted, more than the base entry in wasteStack means
        // dealStockToColumns still has cards, so the result stays false.
        if (emptyCount <= 0) {
            if (isHintMode) {
                int wasteStackSize = wasteStack.size();
                if (!hasWasteMove && wasteStackSize > 1) {
                    recordHintCards(wasteStack.get(wasteStackSize - 1), null);
                }
            }

            int wasteStackSize = wasteStack.size();
            if (wasteStackSize <= 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Posts a DelayedMoveTask moving card to foundation kingPos (-1 for any). Returns true when
     * the caller should stop: the move was posted, auto alignment and auto play are both off, or
     * the card is already on a foundation. Returns false before the game has started, while
     * moveLocked is set, for a noAutoMove card, while the view is busy, or during auto-complete.
     */
    protected final boolean scheduleMoveTask(TCard card, int kingPos) {
        if (!GameOptions.getInstance().autoAlignmentCard && !isAutoPlay) {
            return true;
        }
        if (hasStarted && !moveLocked && !card.noAutoMove && !CardGameView.isBusy() && !autoCompleteFlag) {
            long now = System.currentTimeMillis();
            // More than 1000 ms (2 × moveDelayMs) since the last scheduled move resets the rapid
            // count; from 3 rapid moves on, the delay drops from 500 ms to 150 ms.
            if (now - lastMoveTime > moveDelayMs * 2) {
                rapidMoveCount = 0;
            }
            lastMoveTime = now;

            int delay = (rapidMoveCount >= rapidMoveThreshold) ? rapidMoveDelayMs : moveDelayMs;
            if (!card.noAutoMove) {
                if (card.getPileType() == 1) {
                    return true;
                } else {
                    // Stays set until DelayedMoveTask runs and clears it.
                    view.autoMovePending = true;
                    MyHelpers.handler.postDelayed(new DelayedMoveTask(this, card, kingPos), delay);
                }
            }
            return true;
        }
        return false;
    }

    protected int findDestinationColumn(ArrayList<ArrayList<TCard>> columns, TCard card, int preferredColumn) {
        return -1;
    }

    /**
     * Tests whether the columns clear to the foundations alone. Needs a column top that can go to
     * a foundation now, then plays on copies, each round moving the first column top for which
     * findDestinationColumn gives a foundation, until a round moves nothing. True when every
     * column is down to its base entry. Each round removes a card, so the loop ends; with the
     * default findDestinationColumn (-1) the result is false.
     */
    protected final boolean tryAutoSolve() {
        boolean result = false;

        // Check whether any column's top card can go to a foundation
        boolean hasEmptyColumn = false;
        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            if (size > 1 && canMoveToFoundation(columns.get(i).get(size - 1))) {
                hasEmptyColumn = true;
                break;
            }
        }

        if (hasEmptyColumn) {
            // Simulate moves to test solvability
            ArrayList<ArrayList<TCard>> simulatedFoundations = new ArrayList<>();
            // The copies are new lists holding the same TCard objects, so the game's own lists are
            // left as they were.
            ArrayList<TCard>[] simulatedColumns = new ArrayList[columnCount];

            // Copy current state
            for (int i = 0; i < foundationCount; i++) {
                simulatedFoundations.add(new ArrayList<>());
                simulatedFoundations.get(i).addAll(foundations.get(i));
            }
            for (int col = 0; col < columnCount; col++) {
                simulatedColumns[col] = new ArrayList<>();
                simulatedColumns[col].addAll(columns.get(col));
            }

            // Make the first possible move and rescan until no move is left
            while (true) {
                boolean moved = false;
                int completedCount = 0;

                for (int col = 0; col < columnCount; col++) {
                    int size = simulatedColumns[col].size();
                    if (size <= 1) {
                        completedCount++;
                        continue;
                    }

                    TCard currentCard = simulatedColumns[col].get(size - 1);
                    int foundationIndex = findDestinationColumn(simulatedFoundations, currentCard, -1);
                    if (foundationIndex >= 0) {
                        simulatedColumns[col].remove(size - 1);
                        simulatedFoundations.get(foundationIndex).add(currentCard);
                        moved = true;
                        break;
                    }
                }

                if (!moved) {
                    result = completedCount == columnCount;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Tap-to-move works in touch mode 2 only; other modes play the cancel sound and return false.
     * A column card passes its own column so the search skips it; other sources search every
     * column.
     */
    protected boolean tryQuickMove(TCard card) {
        if (GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        switch (card.getPileType()) {
            case 0:
                return tryMoveCard(card, card.getPileIndex());
            case 3:
                return tryMoveCard(card, -1);
            default:
                return tryMoveCard(card, -1);
        }
    }

    /**
     * Tries the card alone on non-empty columns first, then allowing empty ones. Success plays the
     * short put sound; failure looks up the cancel sound id when sound is on and cancels the drag.
     */
    protected boolean tryMoveCard(TCard card, int sourceColumn) {
        boolean moved = false;

        ArrayList<TCard> stack = new ArrayList<>();
        stack.add(card);

        if (!tryMoveStack(stack, sourceColumn, false) && !tryMoveStack(stack, sourceColumn, true)) {
            if (!isSoundDisabled) {
                getSoundId("se_cancel");
            }
            view.cancelDrag();
        } else {
            AppBean.playSoundEffect("se_put_s");
            moved = true;
        }

        return moved;
    }

    /**
     * Walks the columns after startColumn, wrapping round, and moves onto the first top moveStack
     * accepts. Example: 7 columns, start 2 → 3, 4, 5, 6, 0, 1; start -1 → 0 to 6. Columns with
     * only a base entry are passed over unless isOnStack; with shouldCheckRun the top must share
     * the first card's suit.
     */
    protected boolean tryMoveToNextColumn(ArrayList<TCard> cards, int startColumn, boolean isOnStack, boolean shouldCheckRun) {
        boolean moved = false;
        TCard bottomCard = cards.get(0);

        int nextColumn = startColumn;
        for (int i = 0; i < columnCount; i++) {
            nextColumn = (nextColumn + 1) % columnCount;
            if (nextColumn == startColumn) {
                break;
            }

            ArrayList<TCard> destinationCards = columns.get(nextColumn);
            int size = destinationCards.size();
            if (size != 1 || isOnStack) {
                TCard topCard = destinationCards.get(size - 1);
                if (shouldCheckRun && topCard.suit != bottomCard.suit) {
                    continue;
                }
                if (moveStack(cards, topCard)) {
                    moved = true;
                    break;
                }
            }
        }

        return moved;
    }

    /**
     * On the second pass, or without a same-suit preference, one pass over any suit; otherwise a
     * same-suit pass, then an any-suit pass.
     */
    protected boolean tryMoveStack(ArrayList<TCard> cards, int startColumn, boolean isSecondPass) {
        boolean moved;

        if (!preferSameSuit() || isSecondPass) {
            moved = tryMoveToNextColumn(cards, startColumn, isSecondPass, false);
        } else {
            moved = tryMoveToNextColumn(cards, startColumn, isSecondPass, true);
            if (!moved) {
                moved = tryMoveToNextColumn(cards, startColumn, isSecondPass, false);
            }
        }

        return moved;
    }

    /**
     * In touch mode 2, moves the tapped run onto non-empty columns first, then onto empty ones,
     * skipping its own column. A failed single card gives no sound or cancel; a failed run plays
     * cancel and cancels the drag.
     */
    @Override
    public synchronized boolean onSingleTapInCard(ArrayList<TCard> cards) {
        if (GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }

        boolean moved = false;
        int sourceColumn = -1;

        if (cards.get(0).getPileType() == 0) {
            sourceColumn = cards.get(0).getPileIndex();
        }

        if (tryMoveStack(cards, sourceColumn, false) || tryMoveStack(cards, sourceColumn, true)) {
            AppBean.playSoundEffect("se_put_s");
            moved = true;
        } else {
            if (cards.size() > 1) {
                AppBean.playSoundEffect("se_cancel");
                view.cancelDrag();
            }
        }

        return moved;
    }

    /**
     * Rows needed to lay out wasteStack's cards, less its base, columnCount per row, rounded up.
     * Example: 25 entries, 10 columns → 24 cards → 3 rows.
     */
    protected final int getStockRows() {
        int totalCards = wasteStack.size() - 1;
        int rows = totalCards / columnCount;
        if (totalCards % columnCount > 0) {
            rows++;
        }
        return rows;
    }

    /**
     * In compact spacing the size is also capped at ((availableHeight - score board height - 20) /
     * 4 - 2) / 1.5. Example: 800 high, board 80 → (175 - 2) / 1.5 = 115.
     */
    @Override
    protected final int scaleForScreen(int size, int availableWidth, int availableHeight, float scale) {
        int result = super.scaleForScreen(size, availableWidth, availableHeight, scale);
        if (useCompactSpacing) {
            result = Math.min((int) ((int) ((availableHeight - scoreBoard.height - 20.0f) / 4.0f - 2.0f) / 1.5f), result);
        }
        return result;
    }

    /**
     * Places the tableau beside getVisibleStackDepth piles, then sets tableauTop and moves originX
     * and originY. Mirrored layouts put the piles before the tableau, after extraOffset padding;
     * the others put them at the right edge, with extraOffset their left x. A set originX (not
     * negative) is pushed a third of a card away from the tableau. originY moves 1.4 card heights
     * down, plus half a card with more than one column or a stacked waste.
     */
    protected void layoutWithSpacing(int width, int height) {
        int totalTableauWidth = (TCard.getCardWidth() + cardSpacing) * columnCount - cardSpacing;

        int sidePileCount = getVisibleStackDepth();
        int cardWidth = TCard.getCardWidth();
        // When the tableau plus (card width + 2) per pile plus two card widths exceeds width,
        // cardSpacing becomes the leftover over columnCount. Example: 1150 wide, card 100, 7
        // columns, 1 pile: (1150 - 700 - 102 - 200) / 7 = 21.
        if (totalTableauWidth + (TCard.getCardWidth() + 2) * sidePileCount + cardWidth + TCard.getCardWidth() > width) {
            cardSpacing = (width - TCard.getCardWidth() * this.columnCount - (TCard.getCardWidth() + 2) * sidePileCount - cardWidth - TCard.getCardWidth()) / this.columnCount;
            totalTableauWidth = (TCard.getCardWidth() + cardSpacing) * columnCount - cardSpacing;
        }

        tableauTop = 10;
        if (Score.variant == 1) {
            tableauTop = (int) Math.max(tableauTop, scoreBoard.height + 2.0f);
        }

        int padding = (int) ((float) width * 0.012f);
        if (isMirrored()) {
            extraOffset = padding;
            if (originX < 0) {
                int xOffset = extraOffset + (TCard.getCardWidth() + 2) * sidePileCount;
                tableauLeft = xOffset + (width - (extraOffset + (TCard.getCardWidth() + 2) * sidePileCount) - totalTableauWidth) / 2;
            } else {
                originX -= TCard.getCardWidth() / 3;
                int xOffset = extraOffset + (TCard.getCardWidth() + 2) * sidePileCount;
                tableauLeft = xOffset + (originX - (extraOffset + (TCard.getCardWidth() + 2) * sidePileCount) - totalTableauWidth) / 2;

                // In Score variant 0 the tableau drops below the score board when it would start
                // at or left of the board's right edge.
                if (Score.variant == 0 &&
                        tableauLeft <= scoreBoard.getX() + scoreBoard.width) {
                    tableauTop = (int) (scoreBoard.getY() + scoreBoard.height + 2.0f);
                }
            }
        } else {
            extraOffset = width - (TCard.getCardWidth() + 3) * sidePileCount - padding;
            if (originX < 0) {
                tableauLeft = (extraOffset - totalTableauWidth) / 2;
            } else {
                originX += TCard.getCardWidth() / 3;
                tableauLeft = originX + TCard.getCardWidth() + (extraOffset - (originX + TCard.getCardWidth()) - totalTableauWidth) / 2;
            }
        }

        originY = (int) (originY + TCard.getCardHeight() * 1.4f);
        if (getColumnCount() > 1 || isWasteStacked) {
            originY = (int) (originY + TCard.getCardHeight() * 0.5f);
        }

        if (GameOptions.getInstance().adType == 1 && width > height) {
            tableauTop = (int) (50.0f * MyHelpers.density()) + tableauTop;
        }
    }

    protected int getVisibleStackDepth() {
        return getVisibleColumnCount();
    }

    /**
     * getStackIndex may change the destination column through the one-element array, and both the
     * new column and the returned index feed the position. In compact spacing x is 0 and y is 1.5
     * × computeCardOffset less 2.7 card heights (3.4 with more than one column or a stacked
     * waste); mirrored layouts negate the offset and count from the other end of the stack.
     */
    @Override
    protected PointF computeColumnPosition(TCard card, int destinationColumn, int insertIndex) {
        PointF position;

        int[] destColumnRef = new int[]{destinationColumn};
        int stackStartPos = getStackIndex(card, destColumnRef, insertIndex);
        destinationColumn = destColumnRef[0];

        if (useCompactSpacing) {
            int yOffset = (int) (TCard.getCardHeight() * 2.7f);
            if (getColumnCount() > 1 || isWasteStacked) {
                yOffset += TCard.getCardHeight() * 0.7f;
            }

            if (isMirrored()) {
                float distance = computeCardOffset(destinationColumn, destinationColumn - stackStartPos - 1) * 1.5f;
                position = new PointF(0.0f, -distance - yOffset);
            } else {
                float distance = computeCardOffset(destinationColumn, stackStartPos) * 1.5f;
                position = new PointF(0.0f, distance - yOffset);
            }
        } else {
            position = super.computeColumnPosition(card, destinationColumn, stackStartPos);
        }

        return position;
    }

    protected boolean preferSameSuit() {
        return false;
    }

    @Override
    protected final synchronized boolean autoPlayStep(boolean force) {
        return super.autoPlayStep(force);
    }

    /**
     * Busy while auto-complete runs or after rapid moves, the same test moveToFoundation uses for
     * its short delay.
     */
    @Override
    protected final boolean isInactive() {
        return isActive || rapidMoveCount >= rapidMoveThreshold;
    }

    /**
     * Shifts the tableau anchors by the waste offsets after the base class applies its own.
     */
    @Override
    protected void addOffsets() {
        super.addOffsets();
        tableauLeft += wasteOffsetX;
        tableauTop += wasteOffsetY;
        extraOffset += wasteOffsetX;
        tableauBottom += wasteOffsetY;
    }

    /**
     * Deals up to one card per column from the end of wasteStack, flipped and allowed to
     * auto-move, as one animated move; with only the base entry left nothing happens.
     */
    protected final void dealStockToColumns() {
        if (wasteStack.size() > 1) {
            ArrayList<TCard> movingCards = new ArrayList<>();
            ArrayList<PointF> targetPositions = new ArrayList<>();

            int count = Math.min(columnCount, wasteStack.size() - 1);

            for (int i = 0; i < columnCount; i++) {
                int wasteSize = wasteStack.size();
                if (wasteSize <= 1) {
                    break;
                }

                // Each removal shrinks the list, so the index stays at the original size less
                // count, taking the last count cards in order. Example: 25 entries, 10 columns →
                // index 15 each time, so entries 15-24 go to columns 0-9.
                TCard card = wasteStack.remove(wasteSize - count + i);
                ArrayList<TCard> column = columns.get(i);

                card.setLocation(0, i);
                card.flip();
                card.noAutoMove = false;
                moveCardToTop(card);

                column.add(card);
                movingCards.add(card);

                // Target: on the column's previous top, one row lower unless the column held only
                // its base.
                PointF position = column.get(column.size() - 2).getPosition();
                if (column.size() > 2) {
                    position.y += cardHeight;
                }
                targetPositions.add(position);
            }

            if (autoPlayManager.recording) {
                // Recorded with target index 99, which onAutoPlayMove treats as a deal and flips
                // every face-down column top.
                autoPlayManager.addMove(2, 0, wasteStack.size(), count, 0, 99, 0);
            }

            int cardCount = movingCards.size();
            // DealStockTask recompresses the first cardCount columns once the cards land.
            view.addAnimationEndTask(new DealStockTask(this, cardCount));
            AppBean.playSoundEffect("se_stockopen");
            view.animateCards(movingCards, targetPositions, 0.25f);
        }
    }

    protected void refreshAfterDeal() {
        refreshLayoutHighlights();
    }

    /**
     * Fallback start points when the base class gives none: column entries use getCardPosition's
     * row (counts of 0 or 1 become row 0), and counts above 1 sit one row offset below entry count
     * - 1; foundations use getSlotPosition.
     */
    @Override
    protected PointF getPileOrigin(TCard card, int pileType, int index, int count) {
        PointF position = super.getPileOrigin(card, pileType, index, count);
        if (position == null) {
            switch (pileType) {
                case 0:
                    if (count <= 1) {
                        count = 0;
                    }
                    position = getCardPosition(index, count);
                    ArrayList<TCard> columnCards = columns.get(index);
                    if (count > 1) {
                        position.y = columnCards.get(count - 1).getPosition().y + cardHeight;
                    }
                    break;
                case 1:
                    position = getSlotPosition(index, count);
                    break;
            }
        }
        return position;
    }

    /**
     * Replays side effects of a recorded move: a column source gets its face-down top flipped; a
     * deal (target column 99) flips each face-down column top; another column target flips the
     * last added card when more than one was added. Columns are relaid out when the target is a
     * column or the source was one.
     */
    @Override
    protected void onAutoPlayMove(ArrayList<TCard> itemsToRemove, ArrayList<TCard> itemsToAdd, AutoPlayManager.PlayItem currentItem) {
        boolean refreshColumns = true;
        boolean shouldRefresh = false;

        switch (currentItem.source.pileType) {
            case 0:
                ArrayList<TCard> column = columns.get(currentItem.source.pileIndex);
                TCard lastCard = column.get(column.size() - 1);
                if (lastCard.isFaceDown()) {
                    lastCard.flip();
                }
                shouldRefresh = true;
                break;
        }

        switch (currentItem.target.pileType) {
            case 0:
                if (currentItem.target.pileIndex == 99) {
                    for (ArrayList<TCard> col : columns) {
                        TCard card = col.get(col.size() - 1);
                        if (card.isFaceDown()) {
                            card.flip();
                        }
                    }
                    break;
                } else {
                    int itemsSize = itemsToAdd.size();
                    if (itemsSize > 1) {
                        TCard card = itemsToAdd.get(itemsSize - 1);
                        if (card.isFaceDown()) {
                            card.flip();
                        }
                    }
                    break;
                }
            default:
                refreshColumns = shouldRefresh;
                break;
        }

        if (refreshColumns) {
            relayoutColumns();
        }
    }

    /**
     * Registers foundations under key 1 and columns under key 0, matching their pile types, when
     * each has piles.
     */
    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        SparseArray<ArrayList<ArrayList<TCard>>> result = super.getCardStacks();
        if (foundations.size() > 0) {
            result.put(1, foundations);
        }
        if (columns.size() > 0) {
            result.put(0, columns);
        }
        return result;
    }

    /**
     * Tints face-up cards above each column's movable top run and clears the tint on the run,
     * joining changed bounds into one rect for a single redraw. The run grows down from the top
     * while isColumnRunValid(run length) and isRunSequence(run bottom, next card) hold.
     */
    protected final void updateCardHighlights() {
        if (highlightRuns) {

            Rect rect = null;
            for (ArrayList<TCard> column : columns) {
                int size = column.size();
                if (size > 0) {
                    TCard bottomCard = column.get(size - 1);
                    int firstCardIndex = size - 1;

                    for (int j = firstCardIndex - 1; j > 0; j--) {
                        TCard currentCard = column.get(j);
                        // size - j is the run length if entry j joins. Example: 8 entries, j = 5 →
                        // 3 cards.
                        if (isColumnRunValid(size - j) && isRunSequence(bottomCard, currentCard)) {
                            firstCardIndex = j;
                            bottomCard = currentCard;
                        } else {
                            break;
                        }
                    }

                    // Dim face-up cards above the movable run and clear the tint on the run
                    if (firstCardIndex > 0) {
                        for (int j = 1; j < firstCardIndex; j++) {
                            TCard card = column.get(j);
                            if (card.isFaceUp() && card.tintColor != 1722460842) {
                                card.tintColor = 1722460842;
                                rect = MyHelpers.unionRect(rect, card.getBounds());
                            }
                        }
                        for (int j = firstCardIndex; j < size; j++) {
                            TCard card = column.get(j);
                            if (card.tintColor != 0) {
                                card.tintColor = 0;
                                rect = MyHelpers.unionRect(rect, card.getBounds());
                            }
                        }
                    } else {
                        for (int j = 1; j < size; j++) {
                            TCard card = column.get(j);
                            if (card.isFaceUp() && card.tintColor != 1722460842) {
                                card.tintColor = 1722460842;
                                rect = MyHelpers.unionRect(rect, card.getBounds());
                            }
                        }
                    }
                } else {
                    // An empty column ends the update without redrawing
                    return;
                }
            }
            if (rect != null) {
                view.redrawRect(rect);
            }
        }
    }

    /**
     * Length limit on highlighted runs; by default any length passes.
     */
    protected boolean isColumnRunValid(int i) {
        return true;
    }

    /**
     * With dragHighlight on, highlights are recomputed when columns exist; with it off, every
     * face-up tint is cleared and the changed area redrawn.
     */
    @Override
    protected final void onResumeGame() {
        super.onResumeGame();
        if (GameOptions.getInstance().dragHighlight) {
            if (columns.size() > 0) {
                updateCardHighlights();
            }
        } else {
            Iterator<ArrayList<TCard>> it = columns.iterator();
            Rect rect = null;
            while (it.hasNext()) {
                Iterator<TCard> it2 = it.next().iterator();
                while (it2.hasNext()) {
                    TCard next = it2.next();
                    if (next.isFaceUp() && next.tintColor != 0) {
                        next.tintColor = 0;
                        rect = MyHelpers.unionRect(rect, next.getBounds());
                    }
                }
                if (rect != null) {
                    view.redrawRect(rect);
                }
            }
        }
    }

    /**
     * After a successful undo the highlights are recomputed for the changed piles.
     */
    @Override
    public synchronized boolean undo() {
        boolean undone = super.undo();
        if (undone) {
            updateCardHighlights();
        }
        return undone;
    }

    protected final void refreshLayoutHighlights() {
        updateCardHighlights();
    }

    @Override
    protected void onResumeActivity() {
        super.onResumeActivity();
        updateCardHighlights();
    }
}
