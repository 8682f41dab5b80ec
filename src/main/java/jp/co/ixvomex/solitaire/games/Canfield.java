/*
 * Runs a Canfield-style solitaire on top of TableauBase, with a reserve pile (pile type 4) kept in
 * reserveCards beside the columns, foundations, waste and open pile of the base class. The
 * constructor sizes the columns and foundations from the deck count and game id. onDealt fills
 * them with placeholders and cards and then snapshots the deal, which onRestart replays. The
 * reserve is wired into hit testing, source lookup, undo, hints, auto-play and refilling empty
 * columns. The moved flag, set by successful moves, is read and cleared when a touch or
 * notification finishes, and saveState/restoreState round-trip every list through a Bundle.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Canfield extends TableauBase {
    /**
     * The last element is the playable top card; each card's list index also picks its fanned
     * position through reservePosition.
     */
    ArrayList<TCard> reserveCards = new ArrayList<>();

    /**
     * Anchor of the reserve fan, computed at the end of setupLayout and then shifted by
     * addOffsets.
     */
    int baseX;
    int baseY;
    /**
     * Horizontal space between foundation slots. It starts as cardSpacing, is forced to 2 for two
     * decks, and drops to 1 when the right-hand foundation row would start left of zero.
     */
    int gap;
    /**
     * Set by successful stack or foundation moves; onMoveFinished and onNotifyFinished copy it
     * into undoBlocked and then clear it.
     */
    boolean moved;
    boolean isNewGame;

    /**
     * Copies of the dealt reserve and of foundation 0, taken in onDealt and restored by onRestart.
     */
    ArrayList<TCard> retryReserve;
    ArrayList<TCard> retryAlignment;

    /**
     * With one deck there are 4 columns and 4 foundations; with two decks (games "33", "34", "64")
     * there are 5 columns and 8 foundations, and game "64" uses 8 columns. The lists start empty
     * and get their placeholder cards in onDealt.
     */
    public Canfield(CardGameView gv, String id) {
        super(gv, id);

        isNewGame = true;
        isWasteStacked = GameOptions.getInstance().easyStockOpen;

        columnCount = 4;
        foundationCount = 4;
        if (getDeckCount() == 2) {
            columnCount = 5;
            foundationCount = 8;
            if (gameId.equals("64")) {
                columnCount = 8;
            }
        }

        for (int n = 0; n < columnCount; n++) {
            columns.add(new ArrayList<>());
        }
        for (int n = 0; n < foundationCount; n++) {
            foundations.add(new ArrayList<>());
        }
    }

    /**
     * Games "42" and "84" override drawCounter after the base reset. addScore(0) refreshes the
     * board under score mode 1.
     */
    @Override
    protected final void resetState() {
        super.resetState();

        if (gameId.equals("42")) {
            drawCounter = 0;
        } else if (gameId.equals("84")) {
            drawCounter = 2;
        }

        // Scoring mode 1 is the only mode in which moveToFoundation awards points.
        scoreBoard.scoringMode = 1;
        addScore(0);
    }

    @Override
    public final synchronized void layoutBoard(int width, int height) {
        // The card size is the smaller screen side divided by the column slots plus tableauFit.
        // For example, in portrait 1080x1800 with zero offsets and 4 columns, the limit is 1080 /
        // (4 + 4.0) = 135 before scaleForScreen.
        int checkWidth = view.getWidth() - wasteOffsetX - stockOffsetY;
        int checkHeight = view.getHeight() - stockOffsetX;
        float tableauFit = 4.0F;
        // Landscape leaves fewer spare slots: 3.0 normally, or 2.6 with card size 1 unless the
        // aspect ratio is below 1.7.
        if (checkWidth > checkHeight) {
            if (GameOptions.getInstance().cardSize == 1) {
                tableauFit = 2.6F;
                if ((float) checkWidth / checkHeight < 1.7F) {
                    tableauFit = 3.0F;
                }
            } else {
                tableauFit = 3.0F;
            }
        }
        int slots14 = columnCount;
        // Eight-column games do not try to fit every column across the short side and budget only
        // 5 slots in landscape or 6 in portrait.
        if (columnCount >= 8) {
            if (checkWidth > checkHeight) {
                slots14 = 5;
            } else {
                slots14 = 6;
            }
        }
        setCardLimit(scaleForScreen((int) (Math.min(checkWidth, checkHeight) / (slots14 + tableauFit)),
                checkWidth, checkHeight, 1.0F));
        startGame(checkWidth, checkHeight);
    }

    @Override
    protected final void refreshBoard() {
        final Context context = view.getContext();
        for (TCard card : stockCards) {
            card.loadImage(context);
        }
        for (TCard card : allCards) {
            card.loadImage(context);
        }

        int n = -1;
        for (ArrayList<TCard> group : columns) {
            n++;
            // The counter starts at -2, so the placeholder and the first real card both land on
            // row 0 and later cards take rows 1, 2 and so on. A column holding a placeholder and
            // three cards uses rows 0, 0, 1, 2.
            int c = -2;
            for (TCard card : group) {
                c++;
                card.setPosition(getCardPosition(n, c < 0 ? 0 : c));
            }
        }
        n = -1;
        for (ArrayList<TCard> group : foundations) {
            n++;
            for (TCard card : group) {
                card.setPosition(getFoundationPosition(n));
            }
        }
        for (TCard card : wasteStack) {
            card.setPosition(getOriginPoint());
        }
        int tableauCount = getColumnCount();
        // Open-pile cards are offset from the origin by computeColumnPosition, with getColumnCount
        // as the column argument and each card's stack index as the row. Each is raised to the top
        // in list order so later cards draw over earlier ones.
        for (TCard card : foundationStack) {
            PointF pt = getOriginPoint();
            PointF cardPos = computeColumnPosition(card, tableauCount, card.getStackIndex());
            pt.x += cardPos.x;
            pt.y += cardPos.y;
            card.setPosition(pt);
            moveCardToTop(card);
        }
        n = -1;
        for (TCard card : reserveCards) {
            n++;
            card.setPosition(reservePosition(n));
        }

        // Columns are laid out again without animation so their spacing matches the new positions.
        for (n = 0; n < columns.size(); n++) {
            animateColumn(n, false);
        }
    }

    private PointF reservePosition(int index) {
        // Each reserve card sits one fourteenth of a card height below the previous one, using
        // integer division. With a card height of 140, the steps are 10 px, so index 12 is at
        // baseY + 120.
        return new PointF(baseX, baseY + (TCard.getCardHeight() / 14) * index);
    }

    @Override
    protected final void setupLayout(int width, int height) {
        cardHeight = (int) (0.5 * TCard.getCardHeight());
        // gap copies cardSpacing before portrait eight-column games quarter it, so foundations
        // keep the wider spacing while the columns squeeze together.
        layoutColumns(width);
        gap = cardSpacing;
        if (width < height) {
            if (columnCount >= 8) {
                cardSpacing /= 4;
            }
        }

        // Option mode 1 puts the origin at the right edge with the score at the left; the other
        // mode mirrors this.
        if (1 == optionMode) {
            originX = width - TCard.getCardWidth() - 10;
            scoreBoard.setPosition(0, 0);
            if (width > height) {
                originX -= TCard.getCardWidth() * 0.3F;
            }
        } else {
            originX = 10;
            if (width > height) {
                originX += (int) (TCard.getCardWidth() * 0.3F);
            }

            scoreBoard.setPosition(width - scoreBoard.width, 0);
            if (width < height && columnCount >= 8) {
                tableauLeft += TCard.getCardWidth() + gap;
            }
        }
        originY = calcMargin(width, height);
        tableauBottom = originY;
        extraOffset = tableauLeft;

        // Two-deck games need eight foundation slots, so the foundation gap is tightened to 2 px.
        boolean hasLeftoverOpen = getDeckCount() == 2;
        if (hasLeftoverOpen) {
            gap = 2;
        }
        if (getVisibleColumnCount() > 1) {
            originY += 0.12F * TCard.getCardHeight();
            if (width < height) {
                tableauBottom += 0.45F * TCard.getCardHeight();
            }
        }

        // Width of the whole foundation row. With a card width of 120, a gap of 10 and 4
        // foundations: 130 * 4 - 10 = 510.
        int foundationSpace = (TCard.getCardWidth() + gap) * foundationCount - gap;
        float widthRatio = (float) width / height;
        // Near-square or portrait screens centre the foundation row. With width 1080 and a row of
        // 510, extraOffset = (1080 - 510) / 2 = 285.
        if (widthRatio < 1.22 && width < height * 1.4) {
            tableauBottom += (int) (1.2 * TCard.getCardHeight());
            extraOffset = (width - foundationSpace) / 2;
        } else {
            if (hasLeftoverOpen) {
                tableauBottom += scoreBoard.height;
                if (1 == optionMode) {
                    extraOffset = (int) (originX - TCard.getCardWidth() * 2.5 - foundationSpace);
                    // If the row would start left of the screen edge it is pinned to 0 and the gap
                    // shrinks to 1 px to fit more slots.
                    if (extraOffset < 0) {
                        extraOffset = 0;
                        gap = 1;
                    }
                } else {
                    extraOffset = (int) (originX + TCard.getCardWidth() * 3.5);
                }
            } else {
                if (getVisibleColumnCount() > 1) {
                    if (width > height) {
                        if (1 == optionMode) {
                            extraOffset -= TCard.getCardWidth() * 0.8F;
                        } else {
                            extraOffset += TCard.getCardWidth() * 0.8F;
                        }
                    }
                }
                if (width > height && widthRatio <= 1.5F) {
                    if (1 == optionMode) {
                        extraOffset = (int) (originX - TCard.getCardWidth() * 2.7F - foundationSpace);
                    } else {
                        extraOffset = (int) (originX + TCard.getCardWidth() * 3.5F);
                    }
                    tableauLeft = extraOffset;
                }
            }
        }

        if (getVisibleColumnCount() > 1) {
            if (width > height) {
                tableauTop += TCard.getCardHeight() * 0.15F;
                if (!hasLeftoverOpen) {
                    tableauLeft = extraOffset;
                }
                if (columnCount >= 8) {
                    if (optionMode == 0) {
                        tableauLeft += TCard.getCardWidth() * 1.1F;
                    } else {
                        tableauLeft -= TCard.getCardWidth() * 1.1F;
                    }
                }

                if (GameOptions.getInstance().cardSize == 1) {
                    if (columnCount < 8) {
                        if (optionMode == 0) {
                            tableauLeft += TCard.getCardWidth() * 0.3F;
                        } else {
                            tableauLeft -= TCard.getCardWidth() * 0.3F;
                        }
                        extraOffset = tableauLeft;
                    } else {
                        tableauTop += (TCard.getCardHeight() * 0.2F);
                    }
                }
            } else {
                if (!hasLeftoverOpen) {
                    originY += 1.7F * TCard.getCardHeight();
                    if (optionMode == 0) {
                        extraOffset += TCard.getCardWidth() * 0.8F;
                    } else {
                        extraOffset -= TCard.getCardWidth() * 0.8F;
                    }
                    tableauLeft = extraOffset;
                    tableauBottom = (int) (scoreBoard.height + 2.0F);
                }
            }
        }

        // Whatever the branches above did, the tableau starts 1.2 card heights below the
        // foundation row.
        tableauTop = (int) (tableauBottom + 1.2 * TCard.getCardHeight());
        baseX = originX;
        // The reserve hangs below the origin: 2.3 card heights down in portrait, 2 in landscape.
        baseY = width < height ? originY + (int) (2.3F * TCard.getCardHeight()) : originY + 2 * TCard.getCardHeight();
    }

    @Override
    protected final PointF computeColumnPosition(TCard card, int col, int row) {
        PointF pos = super.computeColumnPosition(card, col, row);
        // In portrait single-deck games with several visible columns, positions move up 1.6 card
        // heights and sideways by 1.2 card widths, to the left normally and to the right in option
        // mode 1.
        if (view.getWidth() < view.getHeight() && getDeckCount() == 1 && getVisibleColumnCount() > 1) {
            float mul = optionMode == 1 ? -1.0F : 1.0F;
            pos.x -= mul * (TCard.getCardWidth() * 1.2F);
            pos.y -= TCard.getCardHeight() * 1.6F;
        }
        return pos;
    }

    @Override
    protected final void onDealt() {
        view.getContext();
        // Cards are taken from the front of a copy of stockCards, so the deal order follows the
        // stock order.
        ArrayList<TCard> phantom = new ArrayList<>();
        phantom.addAll(stockCards);

        for (int n = 0; n < columnCount; n++) {
            // Each column gets a placeholder with suit -2 at index 0. canStackCards accepts any
            // card onto suit -2, so a column holding only its placeholder takes any card.
            TCard card = new TCard(0, -2);
            allCards.add(card);
            columns.get(n).add(card);
            card.enabled = true;
            card.setLocation(0, n);
            card.setPosition(getCardPosition(n, 0));
        }
        // Foundation placeholders are registered the same way and later receive the base rank.
        for (int n = 0; n < foundationCount; n++) {
            TCard card = new TCard(0, -2);
            allCards.add(card);
            foundations.get(n).add(card);
            card.setLocation(1, n);
            card.enabled = true;
            card.setPosition(getFoundationPosition(n));
        }

        for (int n = 0; n < columnCount; n++) {
            TCard card = phantom.remove(0);
            card.flip();
            card.enabled = true;
            addCardToColumn(card, n, 0);
        }

        // The next card becomes the first foundation card, and every foundation placeholder is
        // given its rank, so all foundations build from that rank.
        TCard base = phantom.remove(0);
        base.flip();
        base.setLocation(1, 0);
        foundations.get(0).add(base);
        base.setPosition(getFoundationPosition(0));
        for (int n = 0; n < foundations.size(); n++) {
            foundations.get(n).get(0).setBaseRank(base.rank);
        }

        // Thirteen face-up cards go to the reserve as pile type 4. With a 52-card stock, 4 + 1 +
        // 13 cards leave 34 for dealFromStock.
        for (int n = 0; n < 13; n++) {
            TCard card = phantom.remove(0);
            card.flip();
            card.setPile(4, card.getPileIndex());
            card.enabled = true;
            reserveCards.add(card);
            card.setPosition(reservePosition(n));
        }

        dealFromStock(phantom, false);

        // The retry snapshots are taken after dealing, so onRestart restarts this exact deal.
        // retryAlignment holds foundation 0 as placeholder plus base card, which is why onRestart
        // reads index 1.
        savedCards = copyCards(wasteStack);
        spareColumns = copyCardLists(columns);
        retryReserve = copyCards(reserveCards);
        retryAlignment = copyCards(foundations.get(0));

        animateCollectToStock();
    }

    @Override
    protected final PointF getFoundationPosition(int n) {
        PointF pos = new PointF();
        // Slots run left to right from extraOffset at the foundation row height. With a card width
        // of 120 and a gap of 10, slot 2 is at extraOffset + 260.
        pos.x = extraOffset + (TCard.getCardWidth() + gap) * n;
        pos.y = tableauBottom;
        return pos;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    protected final boolean moveStack(ArrayList<TCard> cards, TCard dropTarget) {
        boolean success = super.moveStack(cards, dropTarget);
        // Only successful moves set the flag, so failed drops do not change undoBlocked.
        if (success) {
            moved = true;
        }
        return success;
    }

    @Override
    protected final boolean moveToFoundation(TCard card, int originalTableau, boolean animate) {
        // The pile type is read before the base call, which may move the card to a foundation and
        // change it.
        boolean fromFoundation = card.getPileType() == 1;
        boolean moved = super.moveToFoundation(card, originalTableau, animate);
        if (moved) {
            this.moved = true;
            // Ten points are given only for cards arriving from outside the foundations in scoring
            // mode 1, so shuffling between foundations scores nothing.
            if (!fromFoundation) {
                switch (scoreBoard.scoringMode) {
                    case 1:
                        addScore(10);
                        break;
                }
            }
        }
        return moved;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropTarget) {
        // While the timer is stopped no drop is accepted.
        if (!isTimerRunning()) {
            return false;
        }
        if (dropTarget.getPileType() == 0) {
            if (moveStack(cards, dropTarget)) {
                AppBean.playSoundEffect("se_put_s");
                return true;
            }
        } else {
            // Foundations accept only single cards; multi-card drags onto them fail.
            if (cards.size() == 1 && dropTarget.getPileType() == 1) {
                return moveToFoundation(cards.get(0), dropTarget.getPileIndex(), true);
            }
        }

        return false;
    }

    @Override
    protected final boolean canStackCards(TCard card1, TCard card2) {
        // Play index 3 accepts any placement.
        if (lastPlayIndex == 3) {
            return true;
        } else if (card2.suit == -2) {
            return true;
        } else {
            // card1 goes onto card2 when card2 is one rank higher. A King counts as 0, so it wraps
            // onto an Ace: a red 6 on a black 7 gives 6 + 1 = 7, and a King gives 0 + 1 = 1. Games
            // "42" and "67" ignore colour; the others need alternating colours.
            int wsRank = 0;
            if (card1.rank != 13) {
                wsRank = card1.rank;
            }
            if (gameId.equals("42") || gameId.equals("67")) {
                wsRank++;
                if (wsRank == card2.rank) {
                    return true;
                }
            } else if (card1.isRed() != card2.isRed()) {
                wsRank++;
                if (wsRank == card2.rank) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // Taps the base class handles are not processed again here, and taps while the timer is
        // stopped are swallowed without effect.
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isTimerRunning()) {
            return true;
        }

        switch (card.getPileType()) {
            case 2:
                drawCards();
                break;

            case 0:
                ArrayList<TCard> col = columns.get(card.getPileIndex());
                // Only the top card of a column reacts: a face-down card turns over, and a face-up
                // one tries the foundations first and then a quick move.
                if (card == col.get(col.size() - 1)) {
                    if (card.isFaceDown()) {
                        card.flip();
                    } else {
                        if (!moveToFoundation(card, -1, true)) {
                            tryQuickMove(card);
                        }
                    }
                }
                break;

            case 3:
                // A card of rank 0 in the open pile redeals it through dealFromStock, but only
                // while the waste holds at most its first entry.
                if (card.rank > 0) {
                    if (!moveToFoundation(card, -1, true)) {
                        tryQuickMove(card);
                    }
                } else {
                    if (wasteStack.size() <= 1) {
                        dealFromStock(foundationStack, true);
                    }
                }
                break;

            case 4:
                if (card.rank > 0) {
                    if (!moveToFoundation(card, -1, true)) {
                        tryQuickMove(card);
                    }
                }
                break;
        }

        return true;
    }

    @Override
    protected final int getColumnCount() {
        // Games "26", "33" and "64" report 3 here and the others 1. refreshBoard passes this as
        // the column argument when placing open-pile cards.
        if (gameId.equals("26") || gameId.equals("33") || gameId.equals("64")) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    protected final boolean canMoveAnyCard() {
        // A reserve top that fits a foundation is scheduled to move right away outside hint mode,
        // and the method returns false so no other move is searched.
        int count = reserveCards.size();
        if (count > 0) {
            TCard card = reserveCards.get(count - 1);
            if (canMoveToFoundation(card)) {
                if (!isHintMode) {
                    scheduleMoveTask(card, -1);
                    return false;
                }

                recordHintCards(card, null);
            }
        }

        boolean done = tryAutoCollect();
        // The size is read again because tryAutoCollect may have moved the reserve top.
        count = reserveCards.size();
        if (count > 0) {
            TCard card = reserveCards.get(count - 1);
            for (int n = 0; n < columnCount; n++) {
                int tableauCount = columns.get(n).size();
                TCard target = columns.get(n).get(tableauCount - 1);
                // Outside hint mode, any column top that the reserve top can go onto ends the
                // search with false; in hint mode each such card is recorded as a hint.
                if (canStackCards(card, target)) {
                    if (!isHintMode) {
                        return false;
                    }

                    recordHintCards(card, null);
                }
            }
        }

        // True is returned only when tryAutoCollect reports done and hasMultipleCards is false; in
        // the other done case, the waste top becomes the hint if none was recorded.
        if (done) {
            if (hasMultipleCards()) {
                if (hintCards.size() == 0) {
                    recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
                }
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // Play index 3 never counts as a win.
        if (lastPlayIndex == 3) {
            return false;
        }

        // Any card left in the waste beyond its first entry, in the open pile or in the reserve
        // means the game is not won, and checkNoMoves runs instead.
        if (wasteStack.size() > 1) {
            checkNoMoves();
            return false;
        }
        if (foundationStack.size() != 0) {
            checkNoMoves();
            return false;
        }

        if (reserveCards.size() > 0) {
            checkNoMoves();
            return false;
        }

        int incompleteCount = 0;
        for (int n = 0; n < columnCount; n++) {
            int tableauCount = columns.get(n).size();
            // A column can hold at most its placeholder plus 13 cards; more than that means the
            // game is not finished.
            if (tableauCount > 14) {
                checkNoMoves();
                return false;
            }
            // From index 1 down, each card must be a valid stack onto the card above it and must
            // not repeat the rank of index 1.
            if (tableauCount > 1) {
                TCard prev = columns.get(n).get(1);
                int wsRank = prev.rank;
                for (int index = 2; index < tableauCount; index++) {
                    TCard card = columns.get(n).get(index);

                    // 先頭カードと同じ数字はNG
                    if (card.rank == wsRank) {
                        checkNoMoves();
                        return false;
                    }

                    if (!canStackCards(card, prev)) {
                        checkNoMoves();
                        return false;
                    } else {
                        prev = card;
                    }
                }
                incompleteCount += tableauCount - 1;
            } else if (tableauCount == 2) {
                incompleteCount++;
            }
        }
        // When every column is ordered but cards remain, auto-complete starts unless
        // confirmRestart returns true or isActive is set. The win fires only when all columns hold
        // just placeholders.
        if (incompleteCount > 0) {
            if (confirmRestart()) {
                return false;
            }
            if (!isActive) {
                startAutoComplete();
            }
            return false;
        }

        onGameWon();
        return true;
    }

    @Override
    public final void saveState(Bundle data) {
        // Nothing is written while the timer is stopped, so a paused or finished game leaves the
        // Bundle as the caller passed it.
        if (!isTimerRunning()) {
            return;
        }

        super.saveState(data);

        // The key names are the contract with restoreState; both must change together.
        data.putSerializable("shuffle", columns);
        data.putSerializable("alignment", foundations);
        data.putSerializable("leftover", wasteStack);
        data.putSerializable("leftoverOpen", foundationStack);
        data.putSerializable("reserve", reserveCards);
        data.putSerializable("retryShuffle", spareColumns);
        data.putSerializable("retryLeftover", savedCards);
        data.putSerializable("retryReserve", retryReserve);
        data.putSerializable("retryAlignment", retryAlignment);
        data.putInt("restLeftover", drawCounter);
        if (undoManager != null) {
            undoManager.saveState(data);
        }
    }

    @Override
    public final void restoreState(Bundle data) {
        if (data != null) {
            // A missing or negative "time" entry aborts the restore and leaves the current board
            // untouched.
            long time = data.getLong("time", -1L);
            if (time >= 0) {
                this.elapsedBaseTime = time;
            } else {
                return;
            }
        } else {
            return;
        }

        super.restoreState(data);

        columns = (ArrayList<ArrayList<TCard>>) data.getSerializable("shuffle");
        foundations = (ArrayList<ArrayList<TCard>>) data.getSerializable("alignment");
        wasteStack = (ArrayList<TCard>) data.getSerializable("leftover");
        foundationStack = (ArrayList<TCard>) data.getSerializable("leftoverOpen");
        reserveCards = (ArrayList<TCard>) data.getSerializable("reserve");
        spareColumns = (ArrayList<ArrayList<TCard>>) data.getSerializable("retryShuffle");
        savedCards = (ArrayList<TCard>) data.getSerializable("retryLeftover");
        retryReserve = (ArrayList<TCard>) data.getSerializable("retryReserve");
        retryAlignment = (ArrayList<TCard>) data.getSerializable("retryAlignment");
        // If the entry is missing, drawCounter becomes -1.
        drawCounter = data.getInt("restLeftover", -1);
        if (undoManager != null) {
            undoManager.restoreState(data);
        }

        // The card registries are rebuilt from the deserialized lists: index 0 of each column,
        // each foundation and the waste goes to allCards, and every other card, including the
        // whole open pile and reserve, goes to stockCards.
        for (ArrayList<TCard> cards : columns) {
            TCard first = cards.get(0);
            allCards.add(first);
            for (int n = 1; n < cards.size(); n++) {
                TCard card = cards.get(n);
                stockCards.add(card);
            }
        }
        for (ArrayList<TCard> cards : foundations) {
            TCard first = cards.get(0);
            allCards.add(first);
            for (int n = 1; n < cards.size(); n++) {
                TCard card = cards.get(n);
                stockCards.add(card);
            }
        }
        allCards.add(wasteStack.get(0));
        for (int n = 1; n < wasteStack.size(); n++) {
            TCard card = wasteStack.get(n);
            stockCards.add(card);
        }
        for (int n = 0; n < foundationStack.size(); n++) {
            TCard card = foundationStack.get(n);
            stockCards.add(card);
        }
        for (int n = 0; n < reserveCards.size(); n++) {
            TCard card = reserveCards.get(n);
            stockCards.add(card);
        }
        onResumeGame();
    }

    @Override
    public final void onRestart() {
        pauseGame();
        resetTimes();
        // Cards in play are unregistered first so the restored copies are not tracked twice.
        // Reserve cards are removed only from stockCards, the one registry restoreState and
        // onRestart add them to.
        for (TCard card : foundationStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        for (TCard card : wasteStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        for (TCard card : reserveCards) {
            stockCards.remove(card);
        }
        for (ArrayList<TCard> group : columns) {
            for (TCard card : group) {
                stockCards.remove(card);
                allCards.remove(card);
            }
        }
        // Each foundation is cut back to its placeholder, which keeps the base rank set in
        // onDealt.
        for (ArrayList<TCard> group : foundations) {
            int n = -1;
            for (TCard card : group) {
                n++;
                if (n == 0) {
                    continue;
                }
                stockCards.remove(card);
                allCards.remove(card);
            }
            TCard first = group.get(0);
            group.clear();
            group.add(first);
        }

        // The snapshots are copied, not reused, so play after this restart leaves them intact for
        // the next restart.
        columns = copyCardLists(spareColumns);
        wasteStack = copyCards(savedCards);
        reserveCards = copyCards(retryReserve);
        // Index 1 of the saved foundation 0 is the base card, placed after the placeholder.
        foundations.get(0).add(retryAlignment.get(1).copy());
        if (!foundationStack.isEmpty()) {
            foundationStack.clear();
        }

        // Registration mirrors restoreState: placeholders go to allCards and dealt cards to
        // stockCards, and the base card joins stockCards too.
        for (ArrayList<TCard> group : columns) {
            int c = -1;
            for (TCard card : group) {
                c++;
                if (c == 0) {
                    allCards.add(card);
                } else {
                    stockCards.add(card);
                }
            }
        }
        stockCards.add(foundations.get(0).get(1));
        int l = -1;
        for (TCard card : wasteStack) {
            l++;
            if (l == 0) {
                allCards.add(card);
            } else {
                stockCards.add(card);
            }
        }
        for (TCard card : reserveCards) {
            stockCards.add(card);
        }

        // Positions are refreshed before resetState, which resets drawCounter and the score for
        // the new attempt.
        refreshBoard();
        resetState();

        pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }

    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        TCard card = super.getCardAt(x, y);
        // The reserve top is hit-tested only when the base class finds no card at the point.
        if (card == null) {
            if (reserveCards.size() > 0) {
                card = reserveCards.get(reserveCards.size() - 1);
                if (card.contains(x, y)) {
                    return card;
                }
            }
            return null;
        } else {
            return card;
        }
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
        ArrayList<TCard> cards = super.getCardsAt(x, y);
        // A hit on a foundation is replaced by the reserve top if that card covers the point, and
        // otherwise yields null, so foundation cards are never picked up by a drag here.
        if (cards == null || cards.get(0).getPileType() == 1) {
            if (reserveCards.size() > 0) {
                TCard card = reserveCards.get(reserveCards.size() - 1);
                if (card.contains(x, y)) {
                    cards = new ArrayList<>();
                    cards.add(card);
                    return cards;
                }
            }
            return null;
        } else {
            return cards;
        }
    }

    @Override
    protected final int[] findSourceLocation(TCard card) {
        int[] location = null;
        if (card.getPileType() == 4) {
            // The index is read before the card is removed, and only while auto-play is recording;
            // otherwise 0 is stored. Other pile types return null.
            location = new int[]{0, autoPlayManager.recording ? reserveCards.indexOf(card) : 0};
            reserveCards.remove(card);
        }

        return location;
    }

    @Override
    protected final int[] findStackSource(TCard card) {
        int[] data = null;
        if (card.getPileType() == 4) {
            // Same lookup as findSourceLocation: {0, index} for reserve cards, with the card
            // removed, and null for any other pile.
            data = new int[]{0, autoPlayManager.recording ? reserveCards.indexOf(card) : 0};
            reserveCards.remove(card);
        }

        return data;
    }

    @Override
    protected final synchronized void finishColumn(int index, boolean doAnimate) {
        if (doAnimate) {
            animateColumn(index, true);
        }

        // Only the first column holding just its placeholder is refilled, with the reserve top at
        // speed 0.25. The loop stops at that column even when the reserve is empty.
        for (int n = 0; n < columnCount; n++) {
            if (columns.get(n).size() <= 1) {
                if (reserveCards.size() > 0) {
                    TCard target = columns.get(n).get(0);
                    ArrayList<TCard> cards = new ArrayList<>();
                    cards.add(reserveCards.get(reserveCards.size() - 1));
                    moveStackTo(cards, target, 0.25F);

                    AppBean.playSoundEffect("se_put_s");
                }

                break;
            }
        }
        refreshAfterMove();
    }

    @Override
    protected final boolean canContinueRun(TCard card1, TCard card2) {
        // Same suit with card2 one rank above card1, where a King is followed by an Ace: 5 then 6
        // of spades qualifies, and so does King then Ace of hearts.
        return card1.suit == card2.suit && (card1.rank + 1 == card2.rank || card1.rank == 13 && card2.rank == 1);
    }

    @Override
    public final int getDeckCount() {
        if (gameId.equals("33") || gameId.equals("34") || gameId.equals("64")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Removes the card from the list that owns its current place, then appends it to the list for
     * the new place. The old place is read before setLocation overwrites it, so
     * markRunHighlight can still be given it.
     */
    @Override
    protected final void restoreUndoCard(TCard card, int destination, int n1, boolean fade) {
        int originatingLocation = card.getPileType();
        switch (originatingLocation) {
            case 0:
                columns.get(card.getPileIndex()).remove(card);
                break;

            case 3:
                foundationStack.remove(card);
                break;

            case 2:
                wasteStack.remove(card);
                break;

            case 1:
                foundations.get(card.getPileIndex()).remove(card);
                break;

            case 4:
                reserveCards.remove(card);
                break;
        }
        card.setLocation(destination, n1);
        switch (card.getPileType()) {
            case 0:
                ArrayList<TCard> targetCol = columns.get(card.getPileIndex());
                targetCol.add(card);
                markRunHighlight(originatingLocation, targetCol, card);
                break;

            case 1:
                foundations.get(card.getPileIndex()).add(card);
                break;

            case 2:
                wasteStack.add(card);
                break;

            case 3:
                // The open pile is padded with rank-0 filler cards until index n1 exists, since
                // add(n1, card) throws when n1 exceeds the size. From size 2 with n1 = 4, two
                // fillers are added and the card goes in at index 4.
                while (n1 > foundationStack.size()) {
                    foundationStack.add(new TCard(0, -1));
                }
                foundationStack.add(n1, card);
                card.enabled = true;
                markRunHighlight(originatingLocation, foundationStack, card);
                break;

            case 4:
                reserveCards.add(card);
                break;
        }
        // For every destination the card's final enabled state is the fade argument.
        card.enabled = fade;
        moveCardToTop(card);
    }

    /**
     * undoBlocked mirrors whether a move happened since the last finished touch, but only for the
     * span of the base call. Afterwards both flags are cleared.
     */
    @Override
    public final void onMoveFinished() {
        undoBlocked = moved;
        super.onMoveFinished();
        undoBlocked = false;
        moved = false;
    }

    @Override
    public final void onNotifyFinished() {
        // Same handshake as onMoveFinished, for the notification path.
        undoBlocked = moved;
        super.onNotifyFinished();
        undoBlocked = false;
        moved = false;
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    @Override
    protected final boolean isSelectable(TCard card) {
        // Locked cards cannot be selected.
        return !card.locked;
    }

    @Override
    protected final boolean tryQuickMove(TCard card) {
        boolean moved = false;
        // Quick moves work only in touch mode 2; any other mode plays the cancel sound and reports
        // no move.
        if (GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        switch (card.getPileType()) {
            case 4:
                // Reserve cards use tryMoveCard directly; every other pile goes through the base
                // class.
                moved = tryMoveCard(card, -1);
                break;

            default:
                moved = super.tryQuickMove(card);
        }

        return moved;
    }

    @Override
    protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
        // The live reserve list is exposed under key 4 as a single group, and only when it has
        // cards.
        if (reserveCards.size() > 0) {
            ArrayList<ArrayList<TCard>> gp4 = new ArrayList<>();
            gp4.add(reserveCards);
            stacks.put(4, gp4);
        }

        return stacks;
    }

    @Override
    protected final boolean canPlayItem(AutoPlayManager.PlayItem item) {
        // The item itself is not inspected: play is allowed whenever the reserve has cards and
        // some column holds only its placeholder, the state finishColumn refills.
        if (reserveCards.size() > 0) {
            for (int n = 0; n < columnCount; n++) {
                if (columns.get(n).size() <= 1) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected final boolean canUndoPlayItem(AutoPlayManager.PlayItem item) {
        // Undoable only when a reserve card landed at card index 1 of a column, right on a
        // placeholder, which is where finishColumn puts it.
        return item.source.pileType == 4 && item.target.pileType == 0 &&
                item.target.cardIndex == 1;
    }

    @Override
    protected final void addOffsets() {
        super.addOffsets();

        // The reserve anchor follows the waste offsets so the fan stays aligned with the shifted
        // origin.
        baseX += wasteOffsetX;
        baseY += wasteOffsetY;
    }
}
