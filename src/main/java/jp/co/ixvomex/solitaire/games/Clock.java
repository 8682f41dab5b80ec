/*
 * Runs a clock solitaire: 13 columns and 13 foundations are each laid out on a clock-face ring,
 * and every card goes to the foundation whose frame card's base rank equals the card's rank. Every
 * column and foundation list keeps a frame card at index 0. layoutBoard picks a card size,
 * setupLayout sizes the two rings, and computeSlot turns a ring index into a point. A card played
 * to a foundation turns up the top of the column with the same index through canDropOnColumn. The
 * game is won once every column is back to its frame card.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * 時計。13の列のカードを文字盤状に並べた組札へ移していく。
 * 列・組札の種別は 0:列, 1:組札。
 */
class Clock extends TableauBase {
    /**
     * Width and height of the area whose ring of slots holds the foundations, set in setupLayout.
     */
    int alignX;
    int alignY;
    /**
     * Width and height of the area whose ring holds the columns; it is the same size as the
     * foundation area, so each column slot sits cardWidth+2 to the right of its foundation at the
     * same height.
     */
    int tableauX;
    int tableauY;
    /**
     * Horizontal shift between overlapping cards in one column, a fourteenth of the card width.
     */
    int cardOffset;
    boolean fixedLayout;


    public Clock(CardGameView view, String id) {
        super(view, id);
        fixedLayout = true;
        isWasteStacked = GameOptions.getInstance().easyStockOpen;
        columnCount = 13;
        foundationCount = 13;
        // Only empty lists are made here; onDealt puts the frame cards at index 0.
        for (int i=0; i<columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i=0; i<foundationCount; i++) {
            foundations.add(new ArrayList<TCard>());
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();

    }


    @Override
    public final synchronized void layoutBoard(int screenW, int screenH) {
        // 画面に収まるまで1枚あたりのカードの大きさを縮める
        int increment = -5;
        int cardLimit;
        // Increment starts one step low, so the first pass divides by 9 (13-4) and each retry
        // divides by one more. On a 1700x1000 landscape screen the first pass gives
        // min(188,111)=111, and 111*17=1887 exceeds 1700, so the next pass divides by 10 for 100;
        // 1700 is not more than 1700, so 100 is kept. The limit only falls and ends at 0, which
        // passes both checks, so the loop stops.
        while (true) {
            cardLimit = Math.min(screenW / (columnCount+(++increment)), screenH / (columnCount+increment));
            // Landscape needs room for 17 card widths across; portrait needs 8 card heights,
            // taking a card as 1.5 limits tall.
            if (screenW > screenH) {
                if (cardLimit * 17 > screenW) {
                    continue;
                }
            } else {
                if (cardLimit * 1.5f * 8 > screenH) {
                    continue;
                }
            }
            break;
        }
        setCardLimit(cardLimit);
        startGame(screenW, screenH);
    }

    @Override
    protected final void refreshBoard() {
        Context appContext = view.getContext();
        for (TCard card: stockCards) {
            card.loadImage(appContext);
        }
        for (TCard card: allCards) {
            card.loadImage(appContext);
        }
        // Starting j at -2 puts both the frame card and the first dealt card at row 0, then shifts
        // each further card one cardOffset right, matching rows 0 to 3 used by onDealt.
        int i = -1;
        for (ArrayList<TCard> alist: columns)  {
            int j = -2;
            ++i;
            for (TCard card: alist) {
                if (++j >= 0) card.setPosition(getCardPosition(i, j));
                else card.setPosition(getCardPosition(i, 0));
            }
        }
        i = -1;
        // All cards of one foundation share one point, so only its top card shows.
        for (ArrayList<TCard> alist: foundations)  {
            ++i;
            for (TCard card: alist) {
                card.setPosition(getFoundationPosition(i));
            }
        }
    }

    @Override
    protected final void setupLayout(int screenW, int screenH) {
        cardHeight = (int)(TCard.getCardHeight()*0.5);
        layoutColumns(screenW);
        scoreBoard.setPosition(screenW - scoreBoard.width, 0);
        // 列内で重ねたカードを横にずらす幅
        cardOffset = TCard.getCardWidth() / 14;
        tableauTop = 15;
        // Columns start one card width plus 2 to the right of the foundation area and at the same
        // top (15), which keeps each column beside its foundation.
        tableauLeft = 15 + TCard.getCardWidth() + 2;
        // 列を文字盤状に並べる領域の幅と高さ
        tableauX = screenW - 30 - (TCard.getCardWidth() * 2) - cardOffset * 4;
        // One card height is subtracted because computeSlot puts slot 6 at the area's lower edge;
        // the width likewise leaves room for the slot at the right edge and its fan.
        tableauY = screenH - 30 - TCard.getCardHeight();
        tableauBottom = 15;
        // extraOffset and tableauBottom serve as the left and top of the foundation area passed to
        // computeSlot.
        extraOffset = 15;
        // 組札を文字盤状に並べる領域の幅と高さ
        alignX = screenW - 30 - (TCard.getCardWidth() * 2) - cardOffset * 4;
        alignY = screenH - 30 - TCard.getCardHeight();
    }

    @Override
    protected final void onDealt() {
        Context appContext = view.getContext();
        ArrayList<TCard> cards = new ArrayList<>();
        // Dealing takes cards from this copy, so stockCards still lists every dealt card
        // afterwards.
        cards.addAll(stockCards);
        TCard startCard;
        int i;
        // 各列と各組札に枠用のカードを置く
        for (i=0; i < columnCount; i++) {
            // Frame cards use suit -1 for columns and -2 for foundations; they stay at index 0,
            // and the methods below skip or keep index 0.
            startCard = new TCard(0, -1);
            allCards.add(startCard);
            columns.get(i).add(startCard);
            startCard.enabled = true;
            startCard.setPile(0, i);
            startCard.setPosition(getCardPosition(i, 0));
        }
        for (i=0; i < foundationCount; i++) {
            startCard = new TCard(0, -2);
            allCards.add(startCard);
            foundations.get(i).add(startCard);
            startCard.setPile(1, i);
            startCard.enabled = true;
            startCard.setPosition(getFoundationPosition(i));
            // The base rank is what isStackable compares with: slot 0, at the top of the clock,
            // takes rank 12, the centre slot 12 takes 13, and slots 1 to 11 take their own number.
            if (i == 0) startCard.setBaseRank(12);  // 12:'Q'
            else if (i == foundationCount-1) startCard.setBaseRank(13); // 13:'K'
            else startCard.setBaseRank(i);
        }
        // 各列に4枚ずつ配り、最後の1枚だけ表向きにする
        for (int j=0; j<4; j++) {
            // Four rounds over 13 columns deal 52 cards, round j landing at row j. Only the last
            // card, on the centre column 12, starts face up, so play opens from the centre.
            for (i = 0; i < columnCount; i++) {
                startCard = cards.remove(0);
                if (j == 3 && i == columnCount-1) startCard.setFaceUp();
                else startCard.setFaceDown();
                startCard.enabled = true;
                addCardToColumn(startCard, i, j);
            }
        }

        // やり直し用に保持。
        savedCards = copyCards(wasteStack);
        // onRestart deals this snapshot again.
        spareColumns = copyCardLists(columns);

        animateCollectToStock();
    }


    @Override
    protected final PointF getFoundationPosition(int index) {
        return computeSlot(extraOffset, tableauBottom, alignX, alignY, index);
    }

    @Override
    protected final PointF getCardPosition(int col, int rowPosition) {
        // 列の位置に、重ねた枚数分の横のずれを加える
        PointF pos = computeSlot(tableauLeft, tableauTop, tableauX, tableauY, col);
        // Example: column 3, row 2 is slot 3 of the column ring moved right by two cardOffset.
        pos.x += cardOffset * (rowPosition);    // 0-Index
        return pos;
    }

    @Override
    protected final void animateColumn(int colIndex, boolean keepUpperCards) {
    }

    /**
     * 文字盤状に並べたときの位置を求める。0～11は周囲、12は中央。
     * @param sx 領域の左端 X座標
     * @param sy 領域の上端 Y座標
     * @param tx 領域の幅
     * @param ty 領域の高さ
     * @param index 位置の番号
     * @return 座標
     */
    private static PointF computeSlot(int sx, int sy, int tx, int ty, int index) {
        // Slots run clockwise from the top: x steps by a sixth of the width from the centre and y
        // by a sixth of the height from the top. With sx=sy=0 and a 600x600 area, slot 3 is
        // (600,300), slot 6 is (300,600), slot 9 is (0,300) and slot 12 the centre (300,300). When
        // the area is narrower than tall, slots 1, 2, 4, 5, 7, 8, 10 and 11 move a quarter card
        // width further out. Other indexes return the new PointF unchanged.
        PointF pos = new PointF();
        int w = TCard.getCardWidth() / 2;
        int xC = sx + tx / 2;
        int yC = sy + ty / 2;
        float x3 = tx / 6f;
        float y2 = ty / 6f;
        int margin = tx < ty ? w / 2 : 0;
        switch (index) {
            case 0:
                pos.x = xC; pos.y = sy;
                break;
            case 1:
                pos.x = xC + x3 + margin; pos.y = sy + y2;
                break;
            case 2:
                pos.x = xC + x3 * 2 + margin; pos.y = sy + y2 * 2;
                break;
            case 3:
                pos.x = xC + x3 * 3; pos.y = sy + y2 * 3;
                break;
            case 4:
                pos.x = xC + x3 * 2 + margin; pos.y = sy + y2 * 4;
                break;
            case 5:
                pos.x = xC + x3 + margin; pos.y = sy + y2 * 5;
                break;
            case 6:
                pos.x = xC; pos.y = sy + y2 * 6;
                break;
            case 7:
                pos.x = xC - x3 - margin; pos.y = sy + y2 * 5;
                break;
            case 8:
                pos.x = xC - x3 * 2 - margin; pos.y = sy + y2 * 4;
                break;
            case 9:
                pos.x = xC - x3 * 3; pos.y = sy + y2 * 3;
                break;
            case 10:
                pos.x = xC - x3 * 2 - margin; pos.y = sy + y2 * 2;
                break;
            case 11:
                pos.x = xC - x3 - margin; pos.y = sy + y2;
                break;
            case 12:
                pos.x = xC; pos.y = yC;
                break;
        }
        return pos;
    }

    @Override
    public boolean onDragStart(TCard fromCard) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> checkCards, TCard targetCard) {
        // Drops count only while the timer runs.
        if (!isTimerRunning()) return false;
        if (targetCard.getPileType() == 0) {
            if (moveStack(checkCards, targetCard)) {
                AppBean.playSoundEffect("se_put_s");
                return true;
            }
        } else if (checkCards.size() == 1 && targetCard.getPileType() == 1) {
            if (moveToFoundation(checkCards.get(0), targetCard.getPileIndex(), true)) return true;
        }
        return false;
    }

    @Override
    protected final boolean canStackCards(TCard drop, TCard base) {
        // No card may be put on another by the shared stacking rule; cards leave columns only for
        // foundations.
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tapCard) {
        if (super.onSingleTap(tapCard)) return true;

        if (!isTimerRunning()) return true;

        ArrayList<TCard> alist;
        switch (tapCard.getPileType()) {
            case 0:
                alist = columns.get(tapCard.getPileIndex());
                // Only a column's top card that is not moving is sent; -1 lets
                // computeColumnPosition search every foundation.
                if (tapCard == alist.get(alist.size()-1) && !tapCard.animating) {
                    moveToFoundation(tapCard, -1, true);
                }
                break;
        }
        // The tap is consumed even when nothing moves.
        return true;
    }

    @Override
    protected final int computeColumnPosition(TCard card, int from) {
        if (foundations.size() <= 0) return -1;
        ArrayList<TCard> alist;
        TCard top;
        int i;
        // With from at 0 or above only that foundation is tested; otherwise the first foundation
        // whose base rank matches wins, so rank 5 gives 5, rank 12 gives 0 and rank 13 gives 12.
        // -1 means none fits.
        if (from >= 0) {
            alist = foundations.get(from);
            top = alist.get(alist.size() - 1);
            return isStackable(top, card) ? from : -1;
        }
        for (i=0; i < foundationCount; i++) {
            alist = foundations.get(i);
            top = alist.get(alist.size() - 1);
            if (isStackable(top, card)) break;
        }
        return i < foundationCount ? i : -1;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        for (int i=0; i<columnCount; i++) {
            int sz = columns.get(i).size();
            if (sz > 1) {
                TCard topCard = columns.get(i).get(sz-1);
                if (topCard.isFaceDown()) {
                    // 裏向きのカードをヒントとして示す
                    recordHintCards(topCard, null);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // A column of size one holds just its frame card; any longer column means play goes on,
        // and checkNoMoves runs.
        for (int i=0; i<columnCount; i++) {
            if (columns.get(i).size() > 1) {
                checkNoMoves();
                return false;
            }
        }
        onGameWon();
        return true;
    }

    @Override
    protected final boolean canAutoFlip(int fromColumn) {
        ArrayList<TCard> alist = columns.get(fromColumn);
        // Only marks the top as revealed, and leaves a lone frame card alone; the result is always
        // true.
        if (alist.size() > 1) alist.get(alist.size()-1).setWasRevealed(true);
        return true;
    }

    @Override
    protected final synchronized boolean canDropOnColumn(int dragged, int currentColIndex, boolean isFaceDown) {
        ArrayList<TCard> alist = columns.get(currentColIndex);
        // Turns up the top of the given column unless only its frame card is left, then re-checks
        // for a win; the other two arguments are not read.
        if (alist.size() > 1) alist.get(alist.size()-1).setFaceUp();
        checkWinCondition();
        return true;
    }

    @Override
    protected final void onAutoPlayMove(ArrayList<TCard> itemsToRemove, ArrayList<TCard> itemsToAdd, AutoPlayManager.PlayItem currentItem) {
        // A replayed move turns up the top of the hour's column, as a played one does (MoveCardTask).
        canDropOnColumn(currentItem.source.pileIndex, currentItem.target.pileIndex, true);
        relayoutColumns();
    }

    protected final boolean isStackable(TCard pileCard, TCard card) {
        // Only pileCard's pile index matters: the card's rank is compared with the base rank of
        // that foundation's frame card, not with its current top, so a foundation accepts every
        // card of its rank in any order.
        int idx = pileCard.getPileIndex();
        ArrayList<TCard> cards = foundations.get(idx);
        return cards.get(0).baseRank == card.rank;
    }

    @Override
    public final int getDeckCount() {
        return 1;
    }


    @Override
    protected final void restoreUndoCard(TCard card, int pileType, int index, boolean faceup) {
        // The card leaves the list its current pile names; after setPile the second switch reads
        // the new pile and appends the card there. Pile types other than 0 and 1 are neither
        // removed nor added.
        switch (card.getPileType()) {
            case 0:
                columns.get(card.getPileIndex()).remove(card);
                break;
            case 1:
                foundations.get(card.getPileIndex()).remove(card);
                break;
        }
        card.setPile(pileType, index);
        switch (card.getPileType()) {
            case 0:
                columns.get(card.getPileIndex()).add(card);
                break;
            case 1:
                foundations.get(card.getPileIndex()).add(card);
                break;
        }
        // enabled follows the faceup flag.
        card.enabled = faceup;
        moveCardToTop(card);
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
    public final void saveState(Bundle outState) {
        // Nothing is saved unless the timer is running.
        if (!isTimerRunning()) return;

        super.saveState(outState);
        outState.putSerializable("shuffle", columns);
        outState.putSerializable("alignment", foundations);
        outState.putSerializable("retryShuffle", spareColumns);
        if (undoManager != null) undoManager.saveState(outState);
    }

    @Override
    public final void restoreState(Bundle savedState) {
        if (savedState == null) return;
        long savedTime = savedState.getLong("time", -1);
        // A missing or negative time means no saved game, and the board is left as it is.
        if (savedTime < 0) return;
        elapsedBaseTime = savedTime;
        super.restoreState(savedState);
        columns = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("shuffle");
        foundations = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("alignment");
        spareColumns = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("retryShuffle");
        if (undoManager != null) undoManager.restoreState(savedState);

        // Mirrors onDealt: each frame card at index 0 goes into allCards and every other card
        // into stockCards. Each restored list must be non-empty.
        for (ArrayList<TCard> alist: columns) {
            TCard card = alist.get(0);
            allCards.add(card);
            for (int i=1; i<alist.size(); i++) {
                card = alist.get(i);
                stockCards.add(card);
            }
        }
        for (ArrayList<TCard> alist: foundations) {
            TCard card = alist.get(0);
            allCards.add(card);
            for (int i=1; i<alist.size(); i++) {
                card = alist.get(i);
                stockCards.add(card);
            }
        }

        onResumeGame();
    }

    @Override
    public final void onRestart() {
        pauseGame();
        resetTimes();
        // Every column card leaves both card lists first, because the column lists are replaced by
        // the deal snapshot below.
        for (ArrayList<TCard> alist: columns) {
            for (TCard card: alist) {
                stockCards.remove(card);
                allCards.remove(card);
            }
        }
        // 組札は枠用のカードだけを残す
        for (ArrayList<TCard> alist: foundations) {
            int i = -1;
            for (TCard card: alist) {
                // Index 0, the frame card, is kept and stays in allCards; the list is then cut
                // back to it.
                if (++i == 0) continue;
                stockCards.remove(card);
                allCards.remove(card);
            }
            TCard card = alist.get(0);
            alist.clear();
            alist.add(card);
        }
        // Columns return to the snapshot taken in onDealt; each frame card at index 0 goes to
        // allCards and the rest to stockCards, the same split restoreState uses.
        columns = copyCardLists(spareColumns);
        for (ArrayList<TCard> alist: columns) {
            int i = -1;
            for (TCard card: alist) {
                if (++i == 0) {
                    allCards.add(card);
                    continue;
                }
                stockCards.add(card);
            }
        }
        // refreshBoard places every card before the state reset and the gather animation.
        refreshBoard();
        super.resetState();

        pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }

    @Override
    public final synchronized TCard getCardAt(float tx, float ty) {
        TCard tcard = super.getCardAt(tx, ty);
        if (tcard == null) return null;

        return tcard;
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float tx, float ty) {
        return super.getCardsAt(tx, ty);
    }

    @Override
    protected final int[] findSourceLocation(TCard card) {
        return null;
    }

    @Override
    protected final int[] findStackSource(TCard card) {
        return null;
    }

    @Override
    protected final void revealTopCard(int col) {
    }

    protected final boolean tryRecycleStock() {
        return false;
    }

    @Override
    public final synchronized TCard getDropTarget(TCard ignore, float tx, float ty) {
        // 組札の一番上か、同じ番号の列の一番上に触れていれば組札のカードを返す
        ArrayList<TCard> alist;
        TCard topCard;
        TCard columnTop;
        // Foundations are scanned from 12 down to 0. A point on foundation i's top card, or on the
        // top card of column i, returns foundation i's top, so a drop on a column goes to the
        // foundation with the same index. If the foundation top is the dragged card or locked,
        // column i is not tested either.
        for (int i=foundations.size()-1; i>=0; i--) {
            alist = foundations.get(i);
            topCard = alist.get(alist.size()-1);
            if (topCard == ignore || !isSelectable(topCard)) continue;
            if (topCard.contains(tx, ty)) return topCard;
            alist = columns.get(i);
            columnTop = alist.get(alist.size()-1);
            if (columnTop == ignore || !isSelectable(columnTop)) continue;
            if (columnTop.contains(tx, ty)) return topCard;
        }
        return null;
    }

}
