/*
 * Sets up a two-deck Klondike-style game on nine columns and eight foundations, overriding
 * KlondikeBase's layout, deal, stacking and end checks. Column x gets x+1 cards, with only the top
 * one face up and locked, and the rest goes to the stock. Column moves follow alternating colour
 * and falling rank, only Kings enter an empty column, and below the top of a column only a King
 * can move; suit 4 cards have their own colour check. checkWinCondition starts auto-complete once
 * wasteStack is down to one card, foundationStack is empty and every column card is face up.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Harp extends KlondikeBase {
    /** Turns the new top card of a column face up */
    boolean mAutoFlip;
    /** Lays the stock and foundations out in one row */
    boolean mOneRowLayout;

    public Harp(CardGameView view, String gameId) {
        super(view, gameId);

        mAutoFlip = true;
        mOneRowLayout = false;

        // Nine columns and eight foundation lists hold the two decks that getDeckCount reports.
        columnCount = 9;
        foundationCount = 8;

        for (int x = 0; x < columnCount; x++) {
            columns.add(new ArrayList<TCard>());
        }

        for (int y = 0; y < foundationCount; y++)
            foundations.add(new ArrayList<TCard>());
    }

    /**
     * リセット
     */
    @Override
    protected final void resetState() {

        super.resetState();

        // Each reset sets drawCounter to 3.
        drawCounter = 3;
    }

    @Override
    public final int getDeckCount() {
        return 2;
    }

    @Override
    public final synchronized void layoutBoard(int width, int height) {

        // The card width cap divides the view width by 11, or in landscape by 14 (13 with card
        // size option 1); a 1300-wide landscape view gives 1300/14 = 92.
        int pw = view.getWidth() / (columnCount+2);
        if (width > height) {
            int delta = 5;
            int cardSize = GameOptions.getInstance().cardSize;
            if (cardSize == 1)
                delta--;
            pw = view.getWidth() / (columnCount+delta);
        }

        int lmt = scaleForScreen(pw, width, height, 1.0f);
        setCardLimit( lmt );

        startGame(width,height);
    }

    @Override
    protected final void setupLayout( int width, int height)
    {
        // tableauBottom starts as the top margin; once the score board height is added below, it
        // is the y of the foundation row.
        tableauBottom = calcMargin( width, height );

        // This extraOffset stays only when optionMode is neither 0 nor 1, since both of those
        // overwrite it further down.
        extraOffset = width - (TCard.getCardWidth() + 3)*4 - 10;

        // Half a card height is the step between overlapping column cards.
        cardHeight = (int)(TCard.getCardHeight() * 0.5);

        int tabLen = columnCount + 2;
        // The gap is the smaller of 30% of a card width and the width left over from 11 cards
        // spread over 12 gaps, and never below 2: width 1100 and card width 90 give min(27, 110/12
        // = 9) = 9.
        cardSpacing = Math.min( (int)(TCard.getCardWidth()*0.3f), (width - TCard.getCardWidth()*tabLen)/(tabLen+1));
        cardSpacing = Math.max(2, cardSpacing);

        if (1 == optionMode) {
            // optionMode 1 centres 11 card widths, here (1100 - (11*99 - 9))/2 = 10. Other modes
            // right-align the nine columns 2 pixels from the edge, here 1100 - 2 - 882 = 216.
            tableauLeft = (width - (tabLen*(TCard.getCardWidth() + cardSpacing) - cardSpacing))/2;
            tableauLeft = Math.max(2, tableauLeft);
        }
        else {
            //右寄せ
            tableauLeft = width - 2 - ((TCard.getCardWidth() + cardSpacing)*columnCount - cardSpacing);
        }

        // Columns start 1.1 card heights below the foundation row, plus the score board height.
        tableauTop = (int)(tableauBottom + TCard.getCardHeight()*1.1 + scoreBoard.height);

        if (1 == optionMode) {
            extraOffset = 10;
            originX = width - TCard.getCardWidth() - 10;  //right align
        }
        originY = (int)(calcMargin( width, height ) + scoreBoard.height);
        tableauBottom = (int)(tableauBottom + scoreBoard.height);

        if (0 == optionMode) {
            // In optionMode 0 the eight foundations are right-aligned 10 pixels from the edge with
            // a 2-pixel gap, the same stride getFoundationPosition uses.
            extraOffset = width - (TCard.getCardWidth() + 2)*8 - 10;
        }

        // The score board goes left in portrait and right in landscape, and optionMode 1 swaps the
        // two.
        if (width < height) {
            if (1 == optionMode) {
                scoreBoard.setPosition( width - scoreBoard.width, 0);
            }
            else {
                scoreBoard.setPosition( 0, 0);
            }
        }
        else {
            if (1 == optionMode) {
                scoreBoard.setPosition(0, 0);
            }
            else {
                scoreBoard.setPosition( width - scoreBoard.width, 0);
            }
        }
    }

    /**
     * 配札
     */
    @Override
    protected final void onDealt() {

        ArrayList<TCard> deck = createDeckCards();

        //列ごとに1枚ずつ増やして配る
        int cnt = 1;
        // Column x receives x+1 cards, 45 over the nine columns.
        for (int x = 0; x < columnCount; x++) {

            for (int y = 0; y < cnt; y++) {
                addCardToColumn( deck.remove(0), x, y );
            }
            cnt++;
        }

        //各列の一番上を表にする
        for (int x = 0; x < columnCount; x++)
        {
            ArrayList<TCard> c = columns.get(x);
            TCard card = c.get( c.size()-1 );
            // Only each column's top card is turned face up, and it is locked.
            card.flip();
            card.locked = true;
        }

        // Every remaining card goes to the stock before the columns are animated into place.
        dealFromStock( deck, false );

        for (int x = 0; x < columns.size(); x++) {

            animateColumn(x, false);
        }

        //リスタート用に保存
        savedCards = copyCards(wasteStack);

        spareColumns = copyCardLists(columns);

        animateCollectToStock();
    }

    @Override
    protected final boolean canAcceptStack( ArrayList<TCard> selCards,
                                            TCard to )
    {
        // Multi-card drops are never accepted through this check.
        return false;
    }

    @Override
    protected final boolean canStackCards( TCard from, TCard to )
    {
        // lastPlayIndex 3 accepts any placement without checks.
        if (lastPlayIndex == 3) {
            return true;
        }

        // A target with a negative suit is an empty column's base, which takes only a King.
        if (to.suit < 0) {

            //空き列にはキングのみ
            if (from.rank == 13) return true;
        }
        else {
            if (to.suit == 4) {

                // On a suit 4 card the moved card must be one rank lower. A suit code of -1
                // accepts either colour; otherwise suit codes 1 and 3 count as red and the colours
                // must differ.
                if ((from.rank+1) == to.rank) {

                    int l = to.getSuitCode();
                    if (l==-1) return true;

                    boolean isRed = (l == 1 || l == 3);
                    boolean cIsRed = from.isRed();
                    if (cIsRed != isRed) return true;
                }
            }
            else {

                // A suit 4 card can't go on a normal card. Otherwise colours must alternate and
                // rank must fall by one, such as a red 6 on a black 7.
                if (from.suit == 4) return false;

                //同じ色には置けない
                if (from.isRed() == to.isRed()) return false;

                return ((from.rank+1) == to.rank);
            }
        }
        return false;
    }

    @Override
    protected final int getColumnCount() {
        return 1;
    }

    /**
     * 動かせるカード
     */
    @Override
    protected final boolean canMoveAnyCard()
    {
        // Returns true only when tryAutoCollect reports true, hasMultipleCards is false and no
        // King run can move to an empty column; every other case returns false.
        int fails = 0;
        boolean emptys = false;
        boolean collected = tryAutoCollect();

        //空き列があるか
        for (ArrayList<TCard> cl : columns) {
            // A column of one card or fewer holds only its base, so it counts as empty.
            if (cl.size() <= 1) {
                emptys = true;
                break;
            }
        }

        if (emptys) {

            for (ArrayList<TCard> cl : columns) {

                for (TCard card : cl) {

                    if (card.isFaceDown()) continue;

                    if (canStackAbove(card)) {

                        // A face-up King that is not its column's top card could move its run to
                        // the empty column, so it counts as a move and is recorded as a hint.
                        int idx = cl.indexOf(card);
                        if (idx < cl.size()-1) {

                            if (isHintMode) {
                                recordHintCards(card, null);
                            }
                            fails = 1;
                        }
                    }
                }
            }
        }

        if (collected) {

            if (hasMultipleCards()) {

                //ヒントを収集します
                if (hintCards.size() == 0) {

                    // The top of wasteStack becomes the hint only when nothing else was recorded.
                    TCard card = wasteStack.get( wasteStack.size() - 1 );
                    recordHintCards(card, null);
                }
                return false;
            }

            //no movable
            if ( 0 == fails ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 終了判定
     */
    @Override
    protected final synchronized boolean checkWinCondition()
    {
        if ( lastPlayIndex == 3 ) return false;

        // The game goes on while wasteStack holds more than one card or foundationStack holds any.
        if (wasteStack.size() > 1) {
            checkNoMoves();
            return false;
        }

        if (foundationStack.size() != 0)
        {
            checkNoMoves();
            return false;
        }

        int cardCount = 0, emptyCount = 0;
        for (int x = 0; x < columnCount; x++)
        {
            int lengthColumn = columns.get(x).size();
            if (lengthColumn <= 1) continue;

            cardCount += (lengthColumn-1);

            // Rows are checked from 1 upward, and any face-down card means play continues.
            for (int y = 1; y < lengthColumn; y++)
            {
                TCard c = columns.get(x).get(y);
                if (c.isFaceUp() == false) {

                    checkNoMoves();
                    return false;
                }

                // Suit 4 cards are allowed only at row 1, or at row 2 when row 1 is also suit 4;
                // anywhere else play continues. Each one counts in emptyCount.
                if (c.suit == 4) {

                    if (y > 1) {
                        if ((y == 2) && (columns.get(x).get(1).suit == 4))
                            ;	//2枚目までは許可
                        else {

                            checkNoMoves();
                            return false;
                        }
                    }
                    ++emptyCount;
                }
            }
        }

        // When real cards remain, auto-complete starts unless confirmRestart returns true. For
        // example, a column of base, King and Queen, all face up, gives cardCount 2 and emptyCount
        // 0.
        if (cardCount > 0 && cardCount != emptyCount)
        {
            if (confirmRestart())
                return false;

            if (!isActive)
                startAutoComplete();
            return true;
        }

        // With no cards left in the columns other than suit 4 ones, the game is won.
        onGameWon();
        return true;
    }

    protected final boolean startTimer()
    {
        return true;
    }

    @Override
    protected final void initCard(TCard card)
    {
        // Every card gets base rank 13.
        card.setBaseRank(13);
    }

    @Override
    public final boolean canAutoComplete()
    {
        return true;
    }

    protected final boolean tryRecycleStock()
    {
        return true;
    }

    /**
     * 列の最初の表向きカードがキングか
     */
    @Override
    protected final boolean allowsRunDragInColumn(int x)
    {
        // Rows from 1 are scanned for the first face-up card, and runs can be dragged only when it
        // is a King; a column with no face-up card allows none.
        int lengthColumn = columns.get(x).size();
        for (int y = 1; y < lengthColumn; y++)
        {
            TCard c = columns.get(x).get(y);

            //裏向きは飛ばす
            if (c.isFaceUp() == false) {

                continue;
            }

            return (c.rank == 13);
        }

        return false;
    }

    @Override
    protected final boolean canBeMoved( TCard c) {

        // Face-down cards and cards of rank 0 or less never move. A column's top card always may,
        // and a deeper card only when canStackAbove allows it, which is only for Kings.
        if (c.isFaceDown() || c.rank <= 0) return false;

        ArrayList<TCard> cl = columns.get( c.getColumn() );
        if ( c == cl.get(cl.size()-1) ) {
            return true;
        }

        return canStackAbove(c);
    }

    @Override
    protected final boolean canStackAbove(TCard card) {

        return (card.rank == 13);
    }

    @Override
    protected final PointF getFoundationPosition( int row ) {

        PointF pt = new PointF();
        // Foundation piles line up from extraOffset at card width plus 2 per row; row 3 with
        // offset 10 and width 90 sits at x 286.
        pt.x = extraOffset + (TCard.getCardWidth() + 2) * row;
        pt.y = tableauBottom;
        return pt;
    }

    @Override
    protected final PointF computeColumnPosition(TCard thisCard, int thisColumn, int thisRow) {

        // Only the card's place in foundationStack counts, and the column and row are ignored:
        // each step moves it 2 pixels down from 1.3 card heights. A card not in foundationStack
        // gets index -1 and sits 2 pixels higher.
        int growX = foundationStack.indexOf( thisCard );

        return new PointF( 0, growX*2 + TCard.getCardHeight()*1.3f );
    }

}
