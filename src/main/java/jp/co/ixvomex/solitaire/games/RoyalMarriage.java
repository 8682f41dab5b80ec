/*
 * Runs a Monte Carlo-style game in which every card is dealt face up into one tableau list that is
 * drawn as rows. Tapping a card moves it to the alignment pile when its neighbours in that list
 * match, and removing it makes those neighbours adjacent. layoutBoard picks the column count and
 * card size before startGame; setupLayout positions the grid and onDealt fills it. onSingleTap,
 * checkWinCondition and hasHint all judge cards with isMatchable against the same list.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * Monte Carlo variant dealt in rows of columns cards. layoutBoard recomputes columns
 * from the screen width, so the 8 set here only holds until the first layout.
 */
class RoyalMarriage extends MonteCarloBase {
    public RoyalMarriage(CardGameView view, String cardCode) {
        super(view, cardCode);
        this.columns = 8;
    }

    @Override
    protected final boolean isVariantEleven() { return true; }

    @Override
    public final synchronized void layoutBoard(int w, int h) {
        // Card width comes from the shorter side, split into 9 slots in landscape or 10 in
        // portrait, and one fewer when the cardSize option is 1. Example: a 1080x1920 portrait
        // view with the default option gives 1080/10 = 108 px cards and 1080/109 = 9 columns.
        int size = Math.min(w, h);
        int divisor = w > h ? 9 : 10;
        int spacing =
                GameOptions.getInstance().cardSize == 1 ? divisor - 1 : divisor;
        int cardWidth = size / spacing;
        this.columns = w / (cardWidth + 1);
        this.setCardLimit(scaleForScreen(cardWidth, w, h, 0.95f));
        startGame(w, h);
    }

    @Override
    protected final void setupLayout(int w, int h) {
        // The alignment pile sits in the bottom-right corner, 10 px in from both edges.
        this.alignmentX = w - TCard.getCardWidth() - 10;
        this.alignmentY = h - TCard.getCardHeight() - 10;
        this.scoreBoard.setPosition(0.0f, 0.0f);
        // The spare width is split into columns + 1 equal gaps, one at each edge and one
        // between each pair of columns.
        this.cardGap = (w - (TCard.getCardWidth() * this.columns)) / (this.columns + 1);
        int boardWidth = (TCard.getCardWidth() + this.cardGap) * this.columns - this.cardGap;
        // The row count is the card total divided by columns, rounded up. One deck over 8 columns
        // gives 52/8 = 6 full rows with 4 left over, so 7 rows.
        int deckCards = getDeckCount() * 52;
        int totalCards = deckCards / this.columns;
        int remainder = deckCards % this.columns;
        if (remainder > 0) {
            totalCards++;
        }

        int boardHeight = (TCard.getCardHeight() + this.cardGap) * totalCards - this.cardGap;
        this.boardLeft = (w - boardWidth) / 2;
        this.boardTop = (h - boardHeight) / 2;
        // In portrait the board also starts below the score board plus one gap. In both
        // orientations it then clears the score board by at least 6 px.
        if (w < h) {
            this.boardTop = (int) Math.max(
                    this.boardTop,
                    this.scoreBoard.height + 10.0f + this.cardGap
            );
        }
        this.boardTop = Math.max(this.boardTop, (int) this.scoreBoard.height + 6);
        this.originY = this.boardTop + boardHeight - (TCard.getCardHeight() * 2);
    }

    @Override
    protected final void onDealt() {
        // Cards are taken from a copy, so stockCards itself is not emptied.
        ArrayList<TCard> remaining = new ArrayList<>();
        remaining.addAll(stockCards);

        // The queen is dealt first and the king last.
        TCard queen = removeMatchingCard(remaining, 12, 1);
        TCard king = removeMatchingCard(remaining, 13, 1);
        int row = -1;

        // Rows fill left to right, so the queen lands at row 0, column 0 and the king in the last
        // slot used. When cards run out mid-row, the break leaves the rest of that row empty. If
        // no king was found, the loop ends once the copy is empty.
        while (remaining.size() > 0 || king != null) {
            row++;

            for (int col = 0; col < this.columns; col++) {
                TCard card;
                if (queen != null) {
                    card = queen;
                    queen = null;
                } else if (remaining.size() > 0) {
                    card = remaining.remove(0);
                } else if (king != null) {
                    card = king;
                    king = null;
                } else {
                    break;
                }

                moveCardToTop(card);
                card.flipUp();
                card.enabled = true;
                addToTableau(card, col, row);
            }
        }

        this.savedCards = copyCards(wasteStack);
        this.retryShuffle = copyCards(tableau);
        animateCollectToStock();
    }

    @Override
    protected final void settleCards() {
        refreshAfterMove();
        refreshAll();
    }

    @Override
    protected final boolean canPair(TCard c1, TCard c2) { return false; }

    @Override
    public synchronized boolean onSingleTap(TCard touchedCard) {
        // The base class sees the tap first. Every path returns true, so the tap is always treated
        // as handled.
        if (super.onSingleTap(touchedCard)) {
            return true;
        }

        if (isTimerRunning()) {
            switch (touchedCard.getPileType()) {
                case 0:
                    if (isMatchable(touchedCard)) {
                        AppBean.playSoundEffect("se_put_l");
                        // The card leaves the tableau list before the animation starts, so later
                        // taps and win checks already treat its neighbours as adjacent.
                        this.tableau.remove(touchedCard);
                        touchedCard.setPile(1, 0);
                        this.alignment.add(touchedCard);
                        ArrayList<TCard> cards = new ArrayList<>();
                        ArrayList<PointF> targets = new ArrayList<>();
                        cards.add(touchedCard);
                        targets.add(tryRecycleStock());
                        moveCardToTop(touchedCard);
                        // Both end tasks are queued before animateCards starts. setupCounter, and
                        // the extra card animation when bigShowAnime is on, therefore run after
                        // the card reaches the point from tryRecycleStock.
                        this.view.addAnimationEndTask(new Runnable() {
                            public void run() {
                                setupCounter();
                            }
                        });
                        if (GameOptions.getInstance().bigShowAnime) {
                            this.view.addAnimationEndTask(new Runnable() {
                                public void run() {
                                    animateCard(touchedCard, false);
                                }
                            });
                        }

                        this.view.animateCards(cards, targets, 0.14f);
                    } else {
                        AppBean.playSoundEffect("se_cancel");
                        showInvalidMove(touchedCard);
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    // A card can be removed when the cards on either side of it (or one further) share a rank or suit.
    private boolean isMatchable(TCard card) {
        int index = this.tableau.indexOf(card);
        int size = this.tableau.size();

        // Only a card with a neighbour on each side qualifies, so the first and last cards can
        // never be removed. For index 3 of 7, the checks compare 2 with 4, then 2 with 5, then 1
        // with 4.
        if (index <= 0 || index >= size - 1) {
            return false;
        }

        TCard left = this.tableau.get(index - 1);
        TCard right = this.tableau.get(index + 1);

        if (left.rank == right.rank || left.suit == right.suit) {
            return true;
        }

        if (size > index + 2) {
            TCard rightRight = this.tableau.get(index + 2);

            if (left.rank == rightRight.rank || left.suit == rightRight.suit) {
                return true;
            }
        }

        // index - 1 > 0 means index is at least 2, so index - 2 is in range.
        if (index - 1 > 0) {
            TCard leftLeft = this.tableau.get(index - 2);

            if (leftLeft.rank == right.rank || leftLeft.suit == right.suit) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        if (this.lastPlayIndex == 3) {
            return false;
        }

        // Two or fewer cards left counts as a win. Otherwise any removable card keeps the game
        // going, and checkNoMoves runs only when none is found.
        if (this.tableau.size() > 2) {
            for (TCard card : this.tableau) {
                if (isMatchable(card)) {
                    return false;
                }
            }
        } else {
            onGameWon();
            return true;
        }

        checkNoMoves();
        return false;
    }

    @Override
    protected final boolean canMoveAnyCard() { return true; }

    @Override
    public final synchronized TCard getCardAt(float x, float y) {
        for (TCard card : this.tableau) {
            if (!card.animating && card.enabled && card.isFaceUp() && card.suit >= 0 && card.contains(x, y)) {
                return card;
            }
        }

        return null;
    }

    @Override
    public final ArrayList<TCard> getCardsAt(float x, float y) { return null; }

    public final void onClearSelection() {}

    @Override
    protected final boolean hasHint() {
        // isHintMode is set just for this scan and is cleared in finally, even when the first
        // match returns early. Only that first removable card is recorded.
        this.isHintMode = true;

        try {
            int size = this.tableau.size();

            if (size > 2) {
                for (int index = 0; index < size; index++) {
                    TCard card = this.tableau.get(index);

                    if (isMatchable(card)) {
                        recordHintCards(card, null);
                        return true;
                    }
                }
            }
        } finally {
            this.isHintMode = false;
        }

        return false;
    }

    @Override
    public final boolean canAutoComplete() { return true; }
}
