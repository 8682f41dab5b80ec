/*
 * Runs a two-deck patience game on twenty columns drawn as a five-by-four grid and eight
 * foundations. Foundations 0-3 build up by suit from an ace and 4-7 build down by suit from a
 * king. Index 0 of each column and each foundation holds a placeholder card, so a pile of size 1
 * counts as empty; restoreState and onRestart treat index 0 of the waste the same way. onDealt
 * seeds the foundations, deals one card per column, sends the rest to the stock and snapshots the
 * deal so onRestart can replay it. Taps and drops go through moveToFoundation and moveStack,
 * finishColumn refills an empty column from the waste, and onFoundationChanged and restoreUndoCard
 * highlight a foundation's top card once the pile reaches fourteen cards.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager.PlayItem;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Pile type 0 is a column, 1 a foundation and 2 the waste, as the getPileType checks throughout
 * show.
 */
class Twenty extends TableauBase {

    /**
     * Horizontal gap between foundation cards, capped at cardSpacing in setupLayout and read by
     * getFoundationPosition.
     */
    int cardGap;
    /**
     * Set when a card leaves a column for a foundation. Undo clears it.
     */
    boolean hasMoved;    // 列から組札へ移動したか

    /**
     * Creates 20 empty column lists and 8 empty foundation lists; onDealt fills index 0 of each
     * with a placeholder. isWasteStacked set false here keeps the landscape branch of setupLayout
     * from shifting originY.
     */
    public Twenty(CardGameView view, String key) {
        super(view, key);
        isWasteStacked = false;
        columnCount = 20;
        foundationCount = 8;

        for (int i = 0; i < columnCount; ++i) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < foundationCount; ++i) {
            foundations.add(new ArrayList<TCard>());
        }
    }

    /**
     * Also zeroes drawCounter, the value saveState writes under restLeftover.
     */
    @Override
    protected final void resetState() {
        super.resetState();

        drawCounter = 0;
    }

    /**
     * Card width starts at view width / 8.5; in landscape it is capped at height / 4.5 / 1.5,
     * which is height / 6.75. For a 1080x720 landscape view this gives min(127, 106) = 106 before
     * scaleForScreen.
     */
    @Override
    public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
        boolean isLandscape = screenWidth > screenHeight;

        int ratioH = (int)(view.getWidth() / 8.5f);
        if (isLandscape) {
            ratioH = Math.min(ratioH, (int)(view.getHeight() / 4.5f / 1.5f));
        }

        // Tablets shrink the width by a further 5% unless the cardSize option is 1.
        if (MyHelpers.isTablet() && GameOptions.getInstance().cardSize != 1) {
            ratioH = (int)(ratioH * 0.95f);
        }
        int cardW = scaleForScreen(ratioH, screenWidth, screenHeight, 1f);
        setCardLimit(cardW);

        startGame(screenWidth, screenHeight);
    }

    // スタックカードの移動、カードの位置配置
    @Override
    protected final void refreshBoard() {
        // Reloads every card image, then places every pile from the current lists; onRestart
        // relies on this after rebuilding columns and waste.
        Context context = view.getContext();
        // カードをリソースから設定
        for (TCard card : stockCards) {
            card.loadImage(context);
        }
        for (TCard card : allCards) {
            card.loadImage(context);
        }

        int index = -1;
        for (ArrayList<TCard> column : columns) {
            ++index;
            // getCardPosition ignores the row, so every card of a column lands on the same spot
            // anyway; the rows passed for placeholder, first and second card are 0, 0 and 1.
            int emptyCount = -2;    // 先頭の空きカードと1枚目は同じ行に置く
            for (TCard card : column) {
                card.setPosition(getCardPosition(index, (++emptyCount) < 0 ? 0 : emptyCount));
            }
        }

        index = -1;
        for (ArrayList<TCard> foundation : foundations) {
            ++index;
            for (TCard card : foundation) {
                card.setPosition(getFoundationPosition(index));
            }
        }

        // Every waste card sits on the stock origin.
        for (TCard card : wasteStack) {
            card.setPosition(getOriginPoint());
        }

        // Each foundationStack card is offset from the origin by its stack index and raised above
        // other cards.
        for (TCard card : foundationStack) {
            PointF pt = getOriginPoint();
            PointF offset = computeColumnPosition(card, 1, card.getStackIndex());
            pt.x += offset.x;
            pt.y += offset.y;
            card.setPosition(pt);
            moveCardToTop(card);
        }
    }

    @Override
    protected final void setupLayout(int width, int height) {
        cardHeight = 0;

        layoutColumns(width);

        // Spacing is the smaller of 20% of a card width and the gap left when seven cards share
        // the width, but at least 4. Example: width 1000, card 100 gives min(20, 37) = 20.
        cardSpacing = Math.min((int)(TCard.getCardWidth() * 0.2f), (width - TCard.getCardWidth() * 7) / 8);
        cardSpacing = Math.max(4, cardSpacing);
        // Spreads eight foundation cards evenly across the width: (1000 - 800) / 9 = 22, then
        // capped to 20 by cardSpacing.
        cardGap = (width - TCard.getCardWidth() * foundationCount) / (foundationCount + 1);
        cardGap = Math.min(cardGap, cardSpacing);

        int margin = Math.max(10, cardSpacing);

        // Five columns by four rows, the same grid getCardPosition uses.
        int foundationBlockWidth = (TCard.getCardWidth() + cardSpacing) * 5 - cardSpacing;
        int foundationBlockHeight = (TCard.getCardHeight() + cardSpacing) * 4 - cardSpacing;

        // optionMode 1 mirrors the layout: the stock goes to the right edge and the score board to
        // the left.
        if (1 == optionMode) {
            extraOffset = 10;
            originX = width - TCard.getCardWidth() - margin;
        } else {
            originX = margin;
        }

        if (1 == optionMode) {
            tableauLeft = (width - foundationBlockWidth - TCard.getCardWidth() - margin * 2) / 2;
        } else {
            tableauLeft = originX + TCard.getCardWidth() + (width - foundationBlockWidth - TCard.getCardWidth() - margin * 2) / 2;
        }

        tableauBottom = (int)(calcMargin(width, height) + scoreBoard.height);

        // Overwrites any earlier extraOffset to centre a row of eight foundations; with the
        // numbers above, (1000 - (120 * 8 - 20)) / 2 = 30.
        extraOffset = (width - ((TCard.getCardWidth() + cardGap) * foundationCount - cardGap)) / 2;
        tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.2);
        if (1 == optionMode) {
            scoreBoard.setPosition(0, 0);
        } else {
            scoreBoard.setPosition(width - scoreBoard.width, 0);
        }
        // The stock origin ends up 0.3 + 1.4 = 1.7 card heights from the top.
        originY = (int)(TCard.getCardHeight() * 0.3f);
        originY += TCard.getCardHeight() * 1.4f;

        // Portrait stacks the foundation row under the score board and the grid below it;
        // landscape centres the grid vertically and puts the stock on one side and a two-wide
        // foundation column on the other.
        if (width < height) {
            tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.5 + scoreBoard.height);
        } else {
            tableauTop = (height - foundationBlockHeight) / 2;

            // Mode 0 shifts the grid half a card left, centres the stock in the space to its left
            // and the foundations in the space to its right; mode 1 does the reverse.
            if (optionMode == 0) {
                tableauLeft -= TCard.getCardWidth() / 2;
                originX = (tableauLeft - TCard.getCardWidth()) / 2;
                extraOffset = tableauLeft + foundationBlockWidth + (width - tableauLeft - foundationBlockWidth - TCard.getCardWidth() * 2 - cardGap) / 2;
            } else {
                tableauLeft += TCard.getCardWidth() / 2;
                originX = tableauLeft + foundationBlockWidth + (width - (tableauLeft + foundationBlockWidth)) / 2;
                extraOffset = (tableauLeft - ((TCard.getCardWidth() * 2) + cardGap)) / 2;
            }

            if (isWasteStacked) {
                originY += TCard.getCardHeight() * 0.5f;
            }
        }
    }

    // ゲーム開始時、数字順に設定して行列に展開
    @Override
    protected final void onDealt() {
        // Cards are pulled from a copy, so stockCards itself still lists every card.
        ArrayList<TCard> shuffled = new ArrayList<TCard>();
        shuffled.addAll(stockCards);

        // Each column gets a placeholder at index 0, so an emptied column still has a top card to
        // drop on or test against.
        for (int i = 0; i < columnCount; ++i) {
            TCard card = new TCard(0, -1);
            allCards.add(card);
            columns.get(i).add(card);
            card.enabled = true;
            card.setPile(0, i);
            card.setPosition(getCardPosition(i, 0));
        }
        // Foundation placeholders carry the base rank: indices 0-3 take 1 and 4-7 take 13, which
        // isStackable and findDestinationColumn read.
        for (int i = 0; i < foundationCount; ++i) {
            TCard card = new TCard(0, -2);
            allCards.add(card);
            foundations.get(i).add(card);
            card.setPile(1, i);
            card.enabled = true;
            card.setPosition(getFoundationPosition(i));
            card.setBaseRank(i < foundationCount / 2 ? 1 : 13);
        }

        // 基礎作成
        int[] fNumbers = {1, 13};
        // Pass 0 moves the four aces into foundations 0-3 and pass 1 the four kings into 4-7,
        // matching the base ranks just set; as getDeckCount is 2, the other copy of each stays in
        // play.
        int[] fSuits = {0, 1, 2, 3};
        int fNum;
        int fIndex = -1;
        for (int i = 0; i < 2; ++i) {
            fNum = fNumbers[i];
            for (int n = 0, suit; n < 4; ++n) {
                suit = fSuits[n];
                TCard card = removeMatchingCard(shuffled, fNum, suit);
                foundations.get(++fIndex).add(card);
                card.setPile(1, fIndex);
                card.setPosition(getFoundationPosition(fIndex));
                card.enabled = true;
                card.flip();
            }
        }

        // One face-up card per column, taken from the front of what is left.
        for (int i = 0; i < columnCount; ++i) {
            TCard card = shuffled.remove(0);
            card.flip();
            card.enabled = true;
            addCardToColumn(card, i, 0);
        }

        dealFromStock(shuffled, false);
        // Snapshot of the deal, used by onRestart to replay the same game.
        savedCards = copyCards(wasteStack);
        spareColumns = copyCardLists(columns);

        animateCollectToStock();
    }

    /**
     * Portrait puts all eight in one row; landscape uses two columns by four rows, so foundation 5
     * sits at x = extraOffset + (width + gap) and y = tableauBottom + 2 * (height + 2).
     */
    @Override
    protected final PointF getFoundationPosition(int col) {
        PointF pt = new PointF();
        if (view.getWidth() < view.getHeight()) {
            pt.x = extraOffset + (TCard.getCardWidth() + cardGap) * col;
            pt.y = tableauBottom;
        } else {
            pt.x = extraOffset + (TCard.getCardWidth() + cardGap) * (col % 2);
            pt.y = tableauBottom + (TCard.getCardHeight() + 2) * (col / 2);
        }
        return pt;
    }

    /**
     * Any card may start a drag; whether it moves is decided on drop.
     */
    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    /**
     * Counts the source column including its placeholder. A column of size 1 with requiredSpace 1
     * gives 1 > 1, false; size 2 gives true.
     */
    @Override
    protected final boolean canStackOnCount(int requiredSpace, int from) {
        ArrayList<TCard> column = columns.get(from);
        return column.size() + requiredSpace - 1 > 1;
    }
    /**
     * Pile type is read before the base call, because a successful move changes it; hasMoved is
     * set only for a successful move out of a column.
     */
    @Override
    protected final synchronized boolean moveToFoundation(TCard card, int colIndex, boolean udo) {
        int from = card.getPileType();
        boolean success = super.moveToFoundation(card, colIndex, udo);
        if (success && from == 0) {
            hasMoved = true;
        }
        return success;
    }
    @Override
    protected final void onFoundationChanged(int column) {
        // 空きカードを含めて14枚で完成
        ArrayList<TCard> fColumn = foundations.get(column);
        // The top card alone carries the highlight: a full pile sets and repaints it, a pile below
        // fourteen clears it only if set.
        int top = fColumn.size();
        TCard card = fColumn.get(top - 1);

        if (top == 14) {
            card.highlighted = true;
            view.invalidateRect(card.getBounds());
        } else if (card.highlighted) {
            card.highlighted = false;
            view.invalidateRect(card.getBounds());
        }
    }
    @Override
    protected final void onCardDetached(TCard card) {
        // Together with onFoundationChanged this keeps a card taken off a full foundation from
        // carrying its highlight elsewhere.
        super.onCardDetached(card);

        // 完成表示を解除
        card.highlighted = false;
    }

    /**
     * Drops count only while the timer runs. A whole dragged stack may go to a column via
     * moveStack, but only a single card to a foundation.
     */
    @Override
    public boolean onDrop(ArrayList<TCard> dragged, TCard target) {
        if (!isTimerRunning()) {
            return false;
        }

        boolean moved = false;
        if (target.getPileType() == 0 && moveStack(dragged, target)) {
            AppBean.playSoundEffect("se_put_s");
            moved = true;
        } else if (dragged.size() == 1 && target.getPileType() == 1
            && moveToFoundation(dragged.get(0), target.getPileIndex(), true)
        ) {
            moved = true;
        }
        return moved;
    }

    @Override
    protected final boolean canStackCards(TCard moving, TCard target) {
        // Outside lastPlayIndex 3, a column accepts cards only when the target is a card whose
        // suit is -1, the placeholder of an empty column.
        if (lastPlayIndex == 3 || target.suit == -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true whether or not anything moved, so every tap that reaches this method is
     * consumed.
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) {
            return true;
        }

        if (!isTimerRunning()) {
        } else if (card.getPileType() == 2) {
            // Tapping a waste card deals the stock out to the columns.
            dealStockToColumns();
        } else if (card.getPileType() == 0) {
            ArrayList<TCard> src = columns.get(card.getPileIndex());
            // Only the top card of a column reacts: a face-down card is turned up, a face-up one
            // goes to a foundation if it can, otherwise tryQuickMove is attempted.
            if (card == src.get(src.size() - 1)) {
                if (card.isFaceDown()) {
                    card.flip();
                } else if (!moveToFoundation(card, -1, true)) {
                    tryQuickMove(card);
                }
            }
        }
        return true;
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        // True only when tryAutoCollect succeeds and hasMultipleCards is false; if both succeed, a
        // hint on the top waste card is recorded when none exists and false is returned.
        if (tryAutoCollect()) {
            if (hasMultipleCards()) {
                if (hintCards.size() == 0) {
                    recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // Nothing is checked when lastPlayIndex is 3. While the waste holds more than its
        // placeholder, or foundationStack is non-empty, only a dead end is looked for.
        if (lastPlayIndex != 3) {
            if (wasteStack.size() > 1) {
                checkNoMoves();
            } else if (foundationStack.size() != 0) {
                checkNoMoves();
            } else if (!isActive) {
                // An inactive game with an auto-solvable board starts auto-complete unless
                // confirmRestart returns true; otherwise a settled board wins.
                if (tryAutoSolve()) {
                    if (confirmRestart()) {
                        return false;
                    }
                    startAutoComplete();
                } else if (isColumnsSettled()) {
                    onGameWon();
                    return true;
                } else {
                    checkNoMoves();
                }
            } else if (isColumnsSettled()) {
                onGameWon();
                return true;
            }
        }
        return false;
    }

    @Override
    public final void saveState(Bundle outState) {
        // Saves nothing unless the timer is running. These keys must match those read in
        // restoreState.
        if (!isTimerRunning()) {
            return;
        }

        super.saveState(outState);

        outState.putSerializable("shuffle", columns);
        outState.putSerializable("alignment", foundations);
        outState.putSerializable("leftover", wasteStack);
        outState.putSerializable("leftoverOpen", foundationStack);
        outState.putSerializable("retryShuffle", spareColumns);
        outState.putSerializable("retryLeftover", savedCards);
        outState.putInt("restLeftover", drawCounter);

        if (undoManager != null) {
            undoManager.saveState(outState);
        }
    }

    @Override
    public final void restoreState(Bundle inState) {
        if (inState == null) {
            return;
        }
        // A missing or negative time entry aborts before any pile is replaced.
        long t = inState.getLong("time", -1);
        if (t < 0) {
            return;
        }
        elapsedBaseTime = t;

        super.restoreState(inState);

        columns = (ArrayList<ArrayList<TCard>>)inState.getSerializable("shuffle");
        foundations = (ArrayList<ArrayList<TCard>>)inState.getSerializable("alignment");
        wasteStack = (ArrayList<TCard>)inState.getSerializable("leftover");
        foundationStack = (ArrayList<TCard>)inState.getSerializable("leftoverOpen");
        spareColumns = (ArrayList<ArrayList<TCard>>)inState.getSerializable("retryShuffle");
        savedCards = (ArrayList<TCard>)inState.getSerializable("retryLeftover");
        drawCounter = inState.getInt("restLeftover", drawCounter);
        if (undoManager != null) {
            undoManager.restoreState(inState);
        }

        // Placeholders at index 0 of each column, foundation and the waste go back into allCards
        // and every other card into stockCards, the same split onDealt and onRestart make.
        for (ArrayList<TCard> column : columns) {
            TCard sentinel = column.get(0);
            allCards.add(sentinel);
            for (int i = 1; i < column.size(); ++i) {
                TCard card = column.get(i);
                stockCards.add(card);
            }
        }
        for (ArrayList<TCard> column : foundations) {
            TCard sentinel = column.get(0);
            allCards.add(sentinel);
            for (int i = 1; i < column.size(); ++i) {
                TCard card = column.get(i);
                stockCards.add(card);
            }
        }
        allCards.add(wasteStack.get(0));
        for (int i = 1; i < wasteStack.size(); ++i) {
            TCard card = wasteStack.get(i);
            stockCards.add(card);
        }
        for (int i = 0; i < foundationStack.size(); ++i) {
            TCard card = foundationStack.get(i);
            stockCards.add(card);
        }

        // A pile of fourteen is complete, so its top card at index 13 is highlighted again.
        for (ArrayList<TCard> foundation : foundations) {
            int top = foundation.size();
            if (top == 14) {
                --top;
                foundation.get(top).highlighted = true;
            }
        }

        onResumeGame();
    }

    @Override
    public final void onRestart() {
        // Replays the saved deal. Every card is dropped from stockCards and allCards except each
        // foundation's entries 0 and 1, the placeholder and the dealt ace or king, which stay
        // listed and remain in the pile.
        pauseGame();
        resetTimes();

        for (TCard card : wasteStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        for (ArrayList<TCard> column : columns) {
            for (TCard card : column) {
                stockCards.remove(card);
                allCards.remove(card);
            }
        }
        for (ArrayList<TCard> foundation : foundations) {
            int index = -1;
            for (TCard card : foundation) {
                if (++index >= 2) {
                    stockCards.remove(card);
                    allCards.remove(card);
                }
            }
            TCard card0 = foundation.get(0);
            TCard card1 = foundation.get(1);
            foundation.clear();
            foundation.add(card0);
            foundation.add(card1);
        }

        columns = copyCardLists(spareColumns);
        wasteStack = copyCards(savedCards);
        for (TCard card : foundationStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        foundationStack.clear();
        // Index 0 of each rebuilt column and of the waste is a placeholder and goes to allCards;
        // the rest go to stockCards.
        for (ArrayList<TCard> column : columns) {
            int index = -1;
            for (TCard card : column) {
                if (++index == 0) {
                    allCards.add(card);
                } else {
                    stockCards.add(card);
                }
            }
        }
        int index = -1;
        for (TCard card : wasteStack) {
            if (++index == 0) {
                allCards.add(card);
            } else {
                stockCards.add(card);
            }
        }

        // Cards are placed from the rebuilt lists before resetState clears the play state and
        // drawCounter.
        refreshBoard();
        resetState();

        // SEを再生
        pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
        ArrayList<TCard> picked = super.getCardsAt(x, y);
        return picked == null ? null : picked;
    }

    /**
     * Only a waste card yields a source: {0, its waste index while recording, otherwise 0}. The
     * card is also removed from the waste here; other piles return null.
     */
    @Override
    protected final int[] findStackSource(TCard card) {
        int[] source = null;
        if (card.getPileType() == 2) {
            // 残り札から取り出す
            source = new int[]{ 0, autoPlayManager.recording ? wasteStack.indexOf(card) : 0 };
            wasteStack.remove(card);
        }
        return source;
    }

    @Override
    protected final synchronized void finishColumn(int lastIndex, boolean animate) {
        // Fills at most one column. The scan stops at the first column holding only its
        // placeholder, and that column gets the flipped top waste card only if the waste holds
        // more than its placeholder. Example: columns 3 and 9 empty, waste of size 5, so the card
        // at index 4 goes to column 3 alone.
        for (int i = 0; i < columnCount; ++i) {
            ArrayList<TCard> column = columns.get(i);
            if (column.size() > 1) {
                continue;
            }
            int size = wasteStack.size();
            if (1 < size) {
                TCard destCard = columns.get(i).get(0);
                ArrayList<TCard> src = new ArrayList<TCard>();
                TCard card = wasteStack.get(size - 1);
                card.flip();
                src.add(card);
                moveStackTo(src, destCard, 0.25f);
            }
            break;
        }

        refreshAfterMove();
    }

    @Override
    protected final void animateColumn(int col, boolean joined) {
        // カラムアニメーション無し
    }

    /**
     * On a placeholder the card must match its base rank. Otherwise the base card's pile index
     * sets direction: on foundation 1 a 9 takes a 10 of the same suit, on foundation 5 it takes an
     * 8.
     */
    protected final boolean isStackable(TCard baseCard, TCard targetCard) {
        // 土台が空きカードの場合
        if (baseCard.suit < 0) {
            return baseCard.baseRank == targetCard.rank;
        }
        if (baseCard.getPileIndex() < foundationCount / 2) {
            return baseCard.rank + 1 == targetCard.rank && baseCard.suit == targetCard.suit;
        }
        return baseCard.rank - 1 == targetCard.rank && baseCard.suit == targetCard.suit;
    }

    /**
     * Two decks give 104 cards, exactly eight foundations of thirteen.
     */
    @Override
    public final int getDeckCount() {
        return 2;
    }

    /**
     * Takes the card out of its current pile, clearing any foundation highlight, then appends it
     * to the target pile; a foundation reaching fourteen highlights it again. enabled follows the
     * animation flag.
     */
    @Override
    protected final void restoreUndoCard(TCard card, int toType, int toIndex, boolean animation) {
        int from = card.getPileType();

        switch (from) {
        case 0:
            columns.get(card.getPileIndex()).remove(card);
            break;
        case 1:
            foundations.get(card.getPileIndex()).remove(card);
            card.highlighted = false;
            break;
        case 2:
            wasteStack.remove(card);
            break;
        }

        card.setPile(toType, toIndex);

        switch (card.getPileType()) {
        case 0:
            {
                ArrayList<TCard> column = columns.get(card.getPileIndex());
                column.add(card);
                markRunHighlight(from, column, card);
            }
            break;
        case 1:
            {
                ArrayList<TCard> foundation = foundations.get(card.getPileIndex());
                foundation.add(card);
                int top = foundation.size();
                card.highlighted = top == 14;
            }
            break;
        case 2:
            wasteStack.add(card);
            break;
        }

        card.enabled = animation;
        moveCardToTop(card);
    }

    @Override
    public final synchronized boolean undo() {
        boolean undone = super.undo();
        // Cleared whether or not the undo succeeded.
        hasMoved = false;
        return undone;
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    @Override
    protected final boolean isSelectable(TCard card) {
        return !card.locked;
    }

    /**
     * The destination search always runs over the foundations.
     */
    @Override
    protected final int computeColumnPosition(TCard card, int from) {
        return findDestinationColumn(foundations, card, from);
    }

    /**
     * The columns parameter shadows the field and is the foundations list here; base ranks are
     * read from the foundations field. With from < 0, an empty foundation whose base rank equals
     * the card's rank wins first, then the lowest index whose top card isStackable; with from >= 0
     * only that foundation is tested. -1 means no match.
     */
    @Override
    protected final int findDestinationColumn(
        ArrayList<ArrayList<TCard>> columns, TCard card, int from
    ) {
        if (from < 0) {
            for (int i = 0; i < foundationCount; ++i) {
                int value = foundations.get(i).get(0).baseRank;
                if (card.rank == value && columns.get(i).size() == 1) {
                    return i;
                }
            }
            for (int i = 0; i < foundationCount; ++i) {
                int size = columns.get(i).size();
                if (size > 0 && isStackable(columns.get(i).get(size - 1), card)) {
                    return i;
                }
            }
        } else {
            int value = foundations.get(from).get(0).baseRank;
            if (card.rank == value && columns.get(from).size() == 1) {
                return from;
            }
            int size = columns.get(from).size();
            if (isStackable(columns.get(from).get(size - 1), card)) {
                return from;
            }
        }
        return -1;
    }

    protected final boolean startTimer() {
        // タイマーを開始しない
        return false;
    }

    @Override
    protected final boolean tryMoveToNextColumn(
        ArrayList<TCard> dragged, int fromCol, boolean tryOneCell, boolean quickMove
    ) {
        TCard card = dragged.get(0);
        if (card.getPileType() == 1) {
            // Scans the other foundations cyclically from the next index: from foundation 6 the
            // order is 7, 0, 1, 2, 3, 4, 5; the first that takes the card receives it.
            for (int idx = (card.getPileIndex() + 1) % foundationCount; idx != card.getPileIndex(); idx = (idx + 1) % foundationCount) {
                ArrayList<TCard> foundation = foundations.get(idx);
                if (isStackable(foundation.get(foundation.size() - 1), card)) {
                    return moveToFoundation(card, idx, true);
                }
            }
        }
        return super.tryMoveToNextColumn(dragged, fromCol, tryOneCell, quickMove);
    }

    /**
     * Five cards per row: column 7 sits at x = tableauLeft + 2 * (width + spacing), y = tableauTop
     * + (height + spacing).
     */
    @Override
    protected final PointF getCardPosition(int col, int row) {
        return new PointF(
            tableauLeft + (col % 5) * (TCard.getCardWidth() + cardSpacing),
            tableauTop + (TCard.getCardHeight() + cardSpacing) * (col / 5)
        );
    }

    /**
     * Only foundation top cards are drop targets; scanning from index 7 down, the higher index
     * wins when two overlap at the point.
     */
    @Override
    public final synchronized TCard getDropTarget(TCard excluded, float x, float y) {
        for (int i = foundations.size() - 1; i >= 0; --i) {
            ArrayList<TCard> list = foundations.get(i);
            TCard top = list.get(list.size() - 1);
            if (top != excluded && isSelectable(top) && top.contains(x, y)) {
                return top;
            }
        }
        return null;
    }
    @Override
    protected final int getWasteCount() {
        return getStockRows();
    }
    /**
     * Refreshes the full-pile highlight on whichever end of an auto-play move is a foundation.
     */
    @Override
    protected final void onAutoPlayMove(
        ArrayList<TCard> srcStack, ArrayList<TCard> destStack, PlayItem data
    ) {
        super.onAutoPlayMove(srcStack, destStack, data);
        if (data.source.pileType == 1) {
            onFoundationChanged(data.source.pileIndex);
        }
        if (data.target.pileType == 1) {
            onFoundationChanged(data.target.pileIndex);
        }
    }
}
