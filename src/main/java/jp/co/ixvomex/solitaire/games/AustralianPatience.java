package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Single-deck Klondike variant with four foundations. Variant "108" uses six columns, puts an ace
 * on each foundation before dealing and builds down regardless of suit; the other variants use
 * seven columns and build down in suit.
 */
class AustralianPatience extends KlondikeBase {

    @Override
    protected final void resetState() {
        super.resetState();
        // Reset after the base state so each new game starts with passCount at 0.
        this.passCount = 0;
    }

    @Override
    public final int getDeckCount() {
        return 1;
    }

    public AustralianPatience(CardGameView solitaireView, String str) {
        super(solitaireView, str);
        this.alternateRules = true;
        this.isWasteStacked = GameOptions.getInstance().easyStockOpen;
        this.foundationCount = 4;
        // Columns and foundations are created here because deal and layout index them by
        // columnCount and foundationCount.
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

    @Override
    public final synchronized void layoutPiles(int i, int i2) {
        int i3;
        boolean z = false;
        int i4 = 1;
        // Compact mode applies only in landscape, and only when the classic landscape layout
        // option is off.
        if (!GameOptions.getInstance().landscapeClassicLayout && i > i2) {
            z = true;
        }
        this.isCompactMode = z;
        if (i < i2 && gameId.equals("108")) {
            // In portrait, "108" reserves two spare width slots when card size is 1 or the waste
            // is stacked, so 720 px over 6 columns gives 720 / 8 = 90.
            if (GameOptions.getInstance().cardSize == 1 || this.isWasteStacked) {
                i4 = 2;
            }
            i3 = gameView.getWidth() / (this.columnCount + i4);
        } else {
            i3 = gameView.getWidth() / (this.columnCount + 1);
        }
        // Landscape ignores the column count: 1300 px gives 1300 / 12 = 108 in compact mode and
        // 1300 / 13 = 100 otherwise.
        if (i > i2) {
            i3 = gameView.getWidth() / (this.isCompactMode ? 12 : 13);
        }
        setCardLimit(scaleForScreen(i3, i, i2, 1.0f));
        startGame(i, i2);
    }

    @Override
    protected final void positionPiles(int i, int i2) {
        this.foundationY = calculateViewportAdjustment(i, i2);
        // Right-aligns four foundations with 3 px gaps and a 10 px margin: 720 - (90 + 3) * 4 - 10
        // = 338.
        this.extraOffset = i - ((TCard.getCardWidth() + 3) * 4) - 10;
        this.cardSpacing = (int) (TCard.getCardHeight() * 0.5d);
        layoutColumns(i);
        // foundationY does not include the toolbar yet (it is added below), so toolbar.height is
        // added here separately.
        this.playAreaOffset = (int) (this.foundationY + TCard.getCardHeight() * 1.1d + toolbar.height);
        if (this.optionMode == 1) {
            this.extraOffset = 10;
            this.originX = (i - TCard.getCardWidth()) - 10;
        } else {
            this.originX = 10;
        }
        this.originY = (int) (calculateViewportAdjustment(i, i2) + toolbar.height);
        toolbar.setOffset(0.0f, 0.0f);
        this.foundationY = (int) (this.foundationY + toolbar.height);
        if (this.isCompactMode) {
            arrangeFoundationCompact(i, i2);
        } else if (this.isWasteStacked) {
            this.playAreaOffset += TCard.getCardHeight() * 0.3f;
        }
    }

    @Override
    protected final PointF getCardPosition(TCard tCard, int i, int i2) {
        PointF pointF = super.getCardPosition(tCard, i, i2);
        // When more than one card is drawn at a time, outside compact mode, the card is raised by
        // 15% of a card height.
        if (getDrawCount() > 1 && !this.isCompactMode) {
            pointF.y -= TCard.getCardHeight() * 0.15f;
        }
        return pointF;
    }

    @Override
    protected final PointF calculateFoundationPosition(int i) {
        PointF pointF = new PointF();
        if (gameView.getWidth() < gameView.getHeight()) {
            // Portrait lays foundations four to a row. Compact mode makes i % 1 always 0, so they
            // stack in one vertical column.
            pointF.x = this.extraOffset + ((TCard.getCardWidth() + 3) * (i % 4));
            pointF.y = this.foundationY + ((TCard.getCardHeight() + 1) * (i / 4));
        } else if (this.isCompactMode) {
            pointF.x = this.extraOffset + ((TCard.getCardWidth() + 2) * (i % 1));
            pointF.y = this.foundationY + ((TCard.getCardHeight() + 2) * (i / 1));
        } else {
            pointF.x = this.extraOffset + ((TCard.getCardWidth() + 2) * i);
            pointF.y = this.foundationY;
        }
        return pointF;
    }

    @Override
    protected final void deal() {
        ArrayList<TCard> deck = createDeck();
        if (gameId.equals("108")) {
            // One ace goes to each foundation before the tableau is dealt
            for (int i = 0; i < this.foundationCount; i++) {
                TCard removeCardFromStack = removeCardFromStack(deck, 1, -1);
                removeCardFromStack.turnFaceUp();
                removeCardFromStack.active = true;
                removeCardFromStack.setLocation(1, i);
                this.foundations.get(i).add(removeCardFromStack);
                removeCardFromStack.moveTo(calculateFoundationPosition(i));
            }
        }
        // Each column gets four face-up cards: 6 * 4 + 4 aces leaves 24 cards for the stock in
        // "108", and 7 * 4 also leaves 24.
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            for (int i3 = 0; i3 < 4; i3++) {
                TCard remove = deck.remove(0);
                recordPlaceCardMove(remove, i2, i3);
                remove.active = true;
                remove.turnFaceUp();
            }
        }
        moveToStock(deck, false);
        for (int i4 = 0; i4 < this.columns.size(); i4++) {
            updateColumn(i4, false);
        }
        // This snapshot of the dealt stock and columns is what a restart returns to.
        this.savedCards = copyCardList(this.stockPile);
        this.savedColumns = copystockCardLists(this.columns);
        animateCollectToStock();
    }

    @Override
    protected final boolean canDropOnPile(ArrayList<TCard> arrayList, TCard tCard) {
        return false;
    }

    @Override
    protected final boolean cardCanStackOnCard(TCard tCard, TCard tCard2) {
        // When lastPlayedColumn is 3, any card may go on any other card.
        if (this.lastPlayedColumn == 3) {
            return true;
        }
        // A target with a negative suit is a base. It takes any card when requiredRank is 0,
        // otherwise only that rank.
        if (tCard2.suit < 0) {
            if (tCard2.requiredRank == 0 || tCard.rank == tCard2.requiredRank) {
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

    @Override
    protected final boolean checkNoMovesLeft() {
        // If the game is blocked but the stock can still be drawn, the top stock card becomes the
        // only hint (when none is recorded) and moves still count as left.
        if (isBlocked()) {
            if (canDrawFromStock()) {
                if (this.hintCards.size() == 0) {
                    recordHint(this.stockPile.get(this.stockPile.size() - 1), null);
                    return false;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final synchronized boolean canSolveGame() {
        if (this.lastPlayedColumn == 3) {
            return false;
        }
        // Solvable only when at most one stock card and no foundationStack cards remain. From
        // index 1 up, every column card must be face up and each one must stack on the card below
        // it.
        if (this.stockPile.size() > 1) {
            markUnsolved();
            return false;
        } else if (this.foundationStack.size() != 0) {
            markUnsolved();
            return false;
        } else {
            int i = 0;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                int size = this.columns.get(i2).size();
                if (size > 1) {
                    TCard tCard = this.columns.get(i2).get(1);
                    if (!tCard.isFaceUp()) {
                        markUnsolved();
                        return false;
                    }
                    if (size != 2) {
                        for (int i3 = 2; i3 < size; i3++) {
                            TCard tCard2 = this.columns.get(i2).get(i3);
                            if (!cardCanStackOnCard(tCard2, tCard)) {
                                markUnsolved();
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
            // i counts cards above each column's index-0 base: sizes 1, 3, 2 give 0 + 2 + 1 = 3.
            // Zero means the game is already won.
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

    @Override
    protected final boolean hasRestrictedEmptyColumns() {
        return false;
    }

    @Override
    protected final boolean needsFirstCardMarked() {
        return gameId.equals("108");
    }

    @Override
    protected final void adjustCardRank(TCard tCard) {
        // "108" and "124" keep their rank requirement. The other variants accept only rank 13
        // there.
        if (gameId.equals("108") || gameId.equals("124")) {
            return;
        }
        tCard.setRequiredRank(13);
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

    @Override
    protected final boolean canStackonSameSuit(TCard tCard, TCard tCard2) {
        if (this.lastPlayedColumn == 3) {
            return true;
        }
        if (gameId.equals("108")) {
            // In "108", both cards must be face up and one rank apart; suit is ignored.
            if (!tCard.isFaceUp() || !tCard2.isFaceUp()) {
                return false;
            }
            if (tCard.rank + 1 == tCard2.rank) {
                return true;
            }
            return false;
        }
        return super.canStackonSameSuit(tCard, tCard2);
    }

    @Override
    public final synchronized ArrayList<TCard> pickUpCards(float f, float f2) {
        return gameId.equals("108") ? selectCardFromColumn(f, f2) : super.pickUpCards(f, f2);
    }

    @Override
    protected final boolean canPickCard(TCard tCard) {
        return gameId.equals("108") ? highestFoundationCard(tCard) : super.canPickCard(tCard);
    }
}
