/*
 * Sets up and plays a KlondikeBase patience whose rules branch on gameId: "108" gets six columns,
 * an ace pre-placed on each foundation and any-suit building, while other ids get seven columns
 * and same-suit building. layoutBoard picks a card width from the view size before startGame, and
 * setupLayout and getFoundationPosition place the piles. onDealt deals four cards per column,
 * passes the rest to dealFromStock and copies the deal. canStackCards and canContinueRun judge
 * moves, and checkWinCondition reuses canStackCards to choose between no-moves, auto-complete and
 * a win.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class AustralianPatience extends KlondikeBase {

    /** The variant's own rules are in force */
    boolean alternateRules;

    /**
     * drawCounter is cleared after the base reset, so every reset starts counting from zero.
     */
    @Override
    protected final void resetState() {
        super.resetState();
        this.drawCounter = 0;
    }

    @Override
    public final int getDeckCount() {
        return 1;
    }

    /**
     * The column and foundation lists are created empty here, one per column and per foundation,
     * so onDealt can index them by number.
     */
    public AustralianPatience(CardGameView solitaireView, String str) {
        super(solitaireView, str);
        this.alternateRules = true;
        this.isWasteStacked = GameOptions.getInstance().easyStockOpen;
        this.foundationCount = 4;
        if (gameId.equals("108")) {
            this.columnCount = 6;
        } else {
            this.columnCount = 7;
        }
        for (int i = 0; i < this.columnCount; i++) {
            this.columns.add(new ArrayList<>());
        }
        for (int i2 = 0; i2 < this.foundationCount; i2++) {
            this.foundations.add(new ArrayList<>());
        }
    }

    /**
     * Portrait "108" divides the width by columnCount + 2 when cardSize is 1 or the waste is
     * stacked, and by columnCount + 1 otherwise: a 720-pixel width with 6 columns gives 720 / 8 =
     * 90. Any landscape size (i > i2) replaces this with width / 12 under compact spacing, or
     * width / 13. Compact spacing is on only in landscape without landscapeClassicLayout.
     */
    @Override
    public final synchronized void layoutBoard(int i, int i2) {
        int i3;
        boolean z = false;
        int i4 = 1;
        if (!GameOptions.getInstance().landscapeClassicLayout && i > i2) {
            z = true;
        }
        this.useCompactSpacing = z;
        if (i < i2 && gameId.equals("108")) {
            if (GameOptions.getInstance().cardSize == 1 || this.isWasteStacked) {
                i4 = 2;
            }
            i3 = view.getWidth() / (this.columnCount + i4);
        } else {
            i3 = view.getWidth() / (this.columnCount + 1);
        }
        if (i > i2) {
            i3 = view.getWidth() / (this.useCompactSpacing ? 12 : 13);
        }
        setCardLimit(scaleForScreen(i3, i, i2, 1.0f));
        startGame(i, i2);
    }

    /**
     * extraOffset first pushes a row of four foundations, each card width + 3 wide, against the
     * right edge with a 10-pixel margin. optionMode 1 moves them to the left edge and puts originX
     * at the right edge instead.
     */
    @Override
    protected final void setupLayout(int i, int i2) {
        this.tableauBottom = calcMargin(i, i2);
        this.extraOffset = i - ((TCard.getCardWidth() + 3) * 4) - 10;
        this.cardHeight = (int) (TCard.getCardHeight() * 0.5d);
        layoutColumns(i);
        // tableauBottom does not include the toolbar yet (it is added below), so scoreBoard.height is
        // added here separately.
        this.tableauTop = (int) (this.tableauBottom + TCard.getCardHeight() * 1.1d + scoreBoard.height);
        if (this.optionMode == 1) {
            this.extraOffset = 10;
            this.originX = (i - TCard.getCardWidth()) - 10;
        } else {
            this.originX = 10;
        }
        this.originY = (int) (calcMargin(i, i2) + scoreBoard.height);
        scoreBoard.setPosition(0.0f, 0.0f);
        this.tableauBottom = (int) (this.tableauBottom + scoreBoard.height);
        if (this.useCompactSpacing) {
            layoutWithSpacing(i, i2);
        } else if (this.isWasteStacked) {
            this.tableauTop += TCard.getCardHeight() * 0.3f;
        }
    }

    @Override
    protected final PointF computeColumnPosition(TCard tCard, int col, int row) {
        PointF pointF = super.computeColumnPosition(tCard, col, row);
        if (getColumnCount() > 1 && !this.useCompactSpacing) {
            pointF.y -= TCard.getCardHeight() * 0.15f;
        }
        return pointF;
    }

    /**
     * Portrait wraps the foundations at four per row. Landscape compact stacks them one per row,
     * because i % 1 is 0 and i / 1 is i. For example, i = 2 gives x = extraOffset and y =
     * tableauBottom + 2 * (card height + 2). Other landscape layouts use a single row.
     */
    @Override
    protected final PointF getFoundationPosition(int i) {
        PointF pointF = new PointF();
        if (view.getWidth() < view.getHeight()) {
            pointF.x = this.extraOffset + ((TCard.getCardWidth() + 3) * (i % 4));
            pointF.y = this.tableauBottom + ((TCard.getCardHeight() + 1) * (i / 4));
        } else if (this.useCompactSpacing) {
            pointF.x = this.extraOffset + ((TCard.getCardWidth() + 2) * (i % 1));
            pointF.y = this.tableauBottom + ((TCard.getCardHeight() + 2) * (i / 1));
        } else {
            pointF.x = this.extraOffset + ((TCard.getCardWidth() + 2) * i);
            pointF.y = this.tableauBottom;
        }
        return pointF;
    }

    /**
     * removeMatchingCard takes a rank-1 card of any suit (-1) for each foundation before the
     * columns are dealt, so those cards never reach the tableau.
     */
    @Override
    protected final void onDealt() {
        ArrayList<TCard> deck = createDeckCards();
        if (gameId.equals("108")) {
            // One ace goes to each foundation before the tableau is dealt
            for (int i = 0; i < this.foundationCount; i++) {
                TCard removeCardFromStack = removeMatchingCard(deck, 1, -1);
                removeCardFromStack.flip();
                removeCardFromStack.locked = true;
                removeCardFromStack.setLocation(1, i);
                this.foundations.get(i).add(removeCardFromStack);
                removeCardFromStack.moveTo(getFoundationPosition(i));
            }
        }
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            for (int i3 = 0; i3 < 4; i3++) {
                TCard remove = deck.remove(0);
                addCardToColumn(remove, i2, i3);
                remove.locked = true;
                remove.flip();
            }
        }
        dealFromStock(deck, false);
        for (int i4 = 0; i4 < this.columns.size(); i4++) {
            animateColumn(i4, false);
        }
        // The waste and the columns are copied as they stand right after the deal.
        this.savedCards = copyCards(this.wasteStack);
        this.spareColumns = copyCardLists(this.columns);
        animateCollectToStock();
    }

    @Override
    protected final boolean canAcceptStack(ArrayList<TCard> arrayList, TCard tCard) {
        return false;
    }

    /**
     * tCard is the moving card and tCard2 the target. Outside "108" it must share the target's
     * suit and be one rank lower, for example a 6 on a 7 of its suit; "108" drops the suit check.
     */
    @Override
    protected final boolean canStackCards(TCard tCard, TCard tCard2) {
        // When lastPlayIndex is 3, any card may go on any other card.
        if (this.lastPlayIndex == 3) {
            return true;
        }
        // A target with a negative suit is a base. It takes any card when baseRank is 0,
        // otherwise only that rank.
        if (tCard2.suit < 0) {
            if (tCard2.baseRank == 0 || tCard.rank == tCard2.baseRank) {
                return true;
            }
            return false;
        } else if (!gameId.equals("108")) {
            if (tCard.suit == tCard2.suit && tCard.rank + 1 == tCard2.rank) {
                return true;
            }
            return false;
        } else if (tCard.rank + 1 == tCard2.rank) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    /**
     * The result is true only when tryAutoCollect succeeds and hasMultipleCards is false. When
     * both are true, the top waste card is recorded as a hint if none is recorded yet, and false
     * is returned.
     */
    @Override
    protected final boolean canMoveAnyCard() {
        if (tryAutoCollect()) {
            if (hasMultipleCards()) {
                if (this.hintCards.size() == 0) {
                    recordHintCards(this.wasteStack.get(this.wasteStack.size() - 1), null);
                    return false;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * More than one waste card, a non-empty foundationStack, a face-down second card, or a column
     * whose cards from index 1 on fail canStackCards each lead to checkNoMoves and false.
     * Otherwise i counts the cards above index 0; for example, sizes 4 and 2 give 3 + 1 = 4. A
     * count of zero calls onGameWon. A positive count returns true unless a restart confirmation
     * is pending, and starts auto-complete only while the game is inactive.
     */
    @Override
    protected final synchronized boolean checkWinCondition() {
        if (this.lastPlayIndex == 3) {
            return false;
        }
        if (this.wasteStack.size() > 1) {
            checkNoMoves();
            return false;
        } else if (this.foundationStack.size() != 0) {
            checkNoMoves();
            return false;
        } else {
            int i = 0;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                int size = this.columns.get(i2).size();
                if (size > 1) {
                    TCard tCard = this.columns.get(i2).get(1);
                    if (!tCard.isFaceUp()) {
                        checkNoMoves();
                        return false;
                    }
                    if (size != 2) {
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
                }
                return true;
            }
            onGameWon();
            return true;
        }
    }

    protected final boolean hasRestrictedEmptyColumns() {
        return false;
    }

    protected final boolean needsFirstCardMarked() {
        return gameId.equals("108");
    }

    /**
     * Other ids pass 13 to setBaseRank for every card, and canStackCards checks baseRank only when
     * the target has a negative suit.
     */
    @Override
    protected final void initCard(TCard tCard) {
        if (gameId.equals("108") || gameId.equals("124")) {
            return;
        }
        tCard.setBaseRank(13);
    }

    @Override
    protected final int getLinkedSuit(TCard tCard) {
        return -1;
    }

    @Override
    protected final int getLinkedValue(TCard tCard) {
        return -1;
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    /**
     * For "108", a run continues only between two face-up cards where the first is one rank below
     * the second, in any suit.
     */
    @Override
    protected final boolean canContinueRun(TCard tCard, TCard tCard2) {
        if (this.lastPlayIndex == 3) {
            return true;
        }
        if (gameId.equals("108")) {
            if (!tCard.isFaceUp() || !tCard2.isFaceUp()) {
                return false;
            }
            if (tCard.rank + 1 == tCard2.rank) {
                return true;
            }
            return false;
        }
        return super.canContinueRun(tCard, tCard2);
    }

    @Override
    public final synchronized ArrayList<TCard> getCardsAt(float f, float f2) {
        return gameId.equals("108") ? findCardsAt(f, f2) : super.getCardsAt(f, f2);
    }

    @Override
    protected final boolean canBeMoved(TCard tCard) {
        return gameId.equals("108") ? isInMovableRun(tCard) : super.canBeMoved(tCard);
    }
}
