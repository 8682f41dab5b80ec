/*
 * Runs a Golf-style game. Seven columns each start with a base card of suit -1 under five face-up
 * cards, and the rest of the deck goes to the stock through dealFromStock. A tap or a drag plays a
 * column's top card onto foundationStack through moveToWaste when isPlayableOnWaste allows it, and
 * a tap on a card of place type 2 calls drawCards. columns, wasteStack and foundationStack are the
 * shared state; onDealt, onRestart and restoreState each sort index 0 of every column and of
 * wasteStack into allCards and every other card into stockCards. checkWinCondition declares the
 * win once every column is down to its base card.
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

class Golf extends TableauBase {

    /**
     * Only the seven empty column lists are made here; onDealt puts a base card and five cards
     * into each.
     */
    public Golf(CardGameView view, String gameId) {
        super(view, gameId);

        columnCount = 7;

        topWasteShown = true;

        //列の初期化
        for (int x = 0; x < columnCount; x++)
            columns.add( new ArrayList<TCard>() );
    }

    /**
     * リセット
     */
    @Override
    protected final void resetState() {

        super.resetState();

        // Every reset zeroes drawCounter, sets scoring mode 1 and calls addScore with no points.
        drawCounter = 0;

        scoreBoard.scoringMode = 1;

        //スコア
        addScore( 0 );
    }

    /**
     * Derives the card size cap from the board area left after the pile offsets, dividing its
     * shorter side by 7 in landscape and by 8 in portrait. For example, w 700 and h 1000 give
     * 700/8 = 87, while w 1200 and h 700 give 700/7 = 100. The view's own size is used here.
     */
    @Override
    public final synchronized void layoutBoard( int newWidth, int newHeight ) {

        int w = view.getWidth() - wasteOffsetX - stockOffsetY;
        int h = view.getHeight() - stockOffsetX;
        int pw = Math.min(w, h) / (columnCount + (w>h ? 0 : 1));
        int lmt = scaleForScreen(pw, w, h, 1.0f );
        setCardLimit( lmt );

        startGame(w,h);
    }

    @Override
    protected final void addOffsets() {

        super.addOffsets();
    }

    /**
     * カードの配置
     */
    @Override
    protected final void refreshBoard() {

        // Images are loaded for both card lists before any card is positioned.
        Context me = view.getContext();

        for (TCard c : stockCards)
            c.loadImage(me);
        for (TCard c : allCards)
            c.loadImage(me);

        //列のカード（先頭は土台）
        int x = -1;
        for (ArrayList<TCard> cl : columns) {
            x++;

            // Starting at -2 and clamping at 0 puts the base card and the first dealt card on row
            // 0, so a column of base, c1 and c2 gets rows 0, 0 and 1.
            int y = -2;
            for (TCard c : cl)
                c.setPosition( getCardPosition(x, ++y < 0 ? 0 : y ) );
        }

        // Every wasteStack card shares the origin point, and every foundationStack card sits one
        // card offset to its right, which is the point moveToWaste animates played cards to.
        for( TCard c : wasteStack)
            c.setPosition( getOriginPoint() );

        for( TCard c : foundationStack) {
            PointF pt = getOriginPoint();
            pt.x += computeCardOffset(1, 0);
            c.setPosition( pt );
        }
    }

    @Override
    protected final void setupLayout(int width, int height)
    {
        // cardHeight here is the vertical step between overlapping column cards, half a full card
        // height.
        cardHeight = (int)(TCard.getCardHeight() * 0.5);

        layoutColumns( width );

        scoreBoard.setPosition( 0, 0 );

        // optionMode 1 puts the origin half a card right of centre; any other mode puts it one and
        // a half cards left of centre.
        if (1 == optionMode) {
            originX = width/2 + TCard.getCardWidth()/2;
        }
        else {
            originX = (int)(width/2 - TCard.getCardWidth()*1.5);
        }

        tableauTop = TCard.getCardHeight();

        // The tableau starts at least one card height down and clears the score board by 6 pixels.
        tableauTop = Math.max( TCard.getCardHeight(), (int)scoreBoard.height+6);

        // tBottom is the lowest column edge, allowing five steps plus one full card, and originY
        // centres the stock row in the space below it. With height 1600, card height 200,
        // tableauTop 200 and step 100, tBottom is 900 and originY is (1600 - 900 - 200)/2 + 900 -
        // 100 = 1050.
        int tBottom = tableauTop + cardHeight*5 + TCard.getCardHeight();
        originY = (height - tBottom - TCard.getCardHeight())/2 + tBottom - TCard.getCardHeight()/2;

        //収まらない場合は詰める
        if (originY < tBottom) {

            // With height 1000 in that example originY would be 750, above tBottom. The top gap
            // then shrinks to a third, but not below calcMargin, and the stock row goes right
            // under the columns, clamped so its bottom stays on screen.
            tableauTop = 1*(tableauTop/3);

            tableauTop = Math.max( calcMargin(width,height), tableauTop);

            originY = tableauTop + cardHeight*5 + TCard.getCardHeight() + cardSpacing;
            if (originY + TCard.getCardHeight() > height)
                originY = height - TCard.getCardHeight();
        }

        // Card size option 1 lifts the stock row by a tenth of a card height.
        if (GameOptions.getInstance().cardSize == 1) {
            originY -= TCard.getCardHeight() * 0.1f;
        }

        //横長
        if (width > height) {

            // In landscape originY is recomputed from four column offsets plus one card, replacing
            // the values above, and is centred in the height below that, less a tenth of a card.
            int columnHeight = 4*getSaveOffsetY() + TCard.getCardHeight();
            calcMargin( width, height );

            int origin = columnHeight + tableauTop;
            originY = origin + (height - origin - TCard.getCardHeight())/2
                    - (int)(TCard.getCardHeight()*0.10f);
        }
    }

    /**
     * 配札
     */
    @Override
    protected final void onDealt() {

        // Cards are dealt from a separate list, so removing them from deck leaves stockCards
        // itself as it was.
        ArrayList<TCard> deck = new ArrayList<TCard>();
        deck.addAll( stockCards );

        //各列の土台カード
        for (int x = 0; x < columnCount; x++)
        {
            // A base card has suit -1. The suit >= 0 checks in onDragStart, getCardsAt and
            // getCardAt therefore never let it be moved. It goes into allCards, not stockCards,
            // and restoreState and restart rely on that split.
            TCard cs = new TCard(0,-1);
            allCards.add(cs);
            columns.get(x).add(cs);
            cs.enabled = true;

            cs.setPile(0,x);
            cs.setPosition( getCardPosition(x, 0));
        }

        //各列に5枚ずつ配る
        for (int x = 0; x < columnCount; x++)
        {
            // Five cards per column are taken from the front of the deck and turned face up, 35 in
            // all across the seven columns.
            for (int y = 0; y < 5; y++)
            {
                TCard c = deck.remove(0);
                addCardToColumn( c, x, y );
                c.flip();
                c.enabled = true;
            }
        }

        // Whatever is left in the deck goes to the stock.
        dealFromStock(deck, false);

        //リスタート用に保存
        savedCards = copyCards(wasteStack);

        // onRestart rebuilds the deal from these snapshots, and saveState stores them under the
        // retry keys.
        spareColumns = copyCardLists(columns);

        animateCollectToStock();
    }

    @Override
    public boolean onDragStart(TCard selected)
    {
        // Any face-up real card may start a drag; getCardsAt only ever offers column tops.
        return (selected.suit >= 0 && selected.isFaceUp());
    }

    @Override
    public boolean onDrop(ArrayList<TCard> selCards, TCard to)
    {
        // Drops are refused while the game clock is stopped.
        if (!isTimerRunning())
            return false;

        // Place type 3 is the one moveToWaste gives played cards. getDropTarget only offers the
        // top card of foundationStack.
        if (to.getPileType() == 3) {
            TCard from = selCards.get(0);
            return moveToWaste(from);
        }

        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard c)
    {
        // The base class gets the tap first, and if it handles the tap nothing else happens. With
        // the clock stopped the tap is consumed without a move.
        if (super.onSingleTap(c))
            return true;

        if (!isTimerRunning())
            return true;

        switch (c.getPileType())
        {
            case 0:
                ArrayList<TCard> cl = columns.get(c.getPileIndex());
                // Only the top card of its column can be played, and a rejected play cancels any
                // drag in progress.
                if (c == cl.get(cl.size()-1)) {
                    if (moveToWaste(c) == false)
                        view.cancelDrag();
                }
                break;

            case 2:
                // A tap on place type 2 draws through drawCards.
                drawCards();
                break;
        }

        return true;
    }

    /**
     * 終了判定
     */
    @Override
    protected final synchronized boolean checkWinCondition() {

        // If any column holds more than its base card, the game goes on and checkNoMoves runs
        // instead of the win.
        for (int x = 0; x < columnCount; x++)
        {
            if (columns.get(x).size() > 1) {

                checkNoMoves();
                return false;
            }
        }

        onGameWon();
        return true;
    }

    /**
     * 動かせるカードのチェック（ヒント収集）
     */
    @Override
    protected final boolean canMoveAnyCard(){

        // Returns true only when no column top can be played and wasteStack has at most one card;
        // a playable top or a further wasteStack card makes it false. Columns holding only their
        // base card are skipped.
        for (int x = 0; x < columnCount; x++) {

            int lengthColumn = columns.get(x).size();
            if (lengthColumn <= 1) continue;

            TCard target = columns.get(x).get( lengthColumn-1 );
            if (!isPlayableOnWaste(target)) continue;

            // Outside hint mode the first playable top settles the answer; in hint mode every
            // playable top is recorded and the loop carries on.
            if (!isHintMode)
                return false;

            //ヒントを収集します
            recordHintCards(target, null);
        }

        // With more than one wasteStack card, its top becomes the hint only when no column card
        // was recorded.
        if (wasteStack.size() > 1) {

            //ヒントを収集します
            if (hintCards.size() == 0) {

                TCard target = wasteStack.get( wasteStack.size()-1 );
                recordHintCards(target, null);
            }
            return false;
        }

        return true;
    }

    /**
     * 保存
     */
    @Override
    public final void saveState(Bundle si ) {

        // Nothing is saved while the clock is stopped.
        if (!isTimerRunning()){
            return;
        }

        super.saveState(si);

        // restoreState reads back exactly these keys, so the two methods must change together.
        si.putSerializable("shuffle", columns);
        si.putSerializable("leftover", wasteStack);
        si.putSerializable("leftoverOpen", foundationStack);

        si.putSerializable("retryShuffle",spareColumns);
        si.putSerializable("retryLeftover", savedCards);

        //元に戻す
        if (undoManager != null)
            undoManager.saveState( si );
    }

    /**
     * 復元
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void restoreState(Bundle si ) {

        if (si == null)
            return;
        // A missing or negative saved time means there is no game to restore.
        if (si.getLong("time", -1) < 0)
            return;

        elapsedBaseTime = si.getLong("time");
        super.restoreState(si);

        // The lists come back whole from the Bundle and replace the current ones.
        columns = (ArrayList<ArrayList<TCard>>) si.getSerializable("shuffle" );
        wasteStack = (ArrayList<TCard>)si.getSerializable("leftover");
        foundationStack = (ArrayList<TCard>)si.getSerializable("leftoverOpen");

        spareColumns = (ArrayList<ArrayList<TCard>>)si.getSerializable("retryShuffle");
        savedCards = (ArrayList<TCard>)si.getSerializable("retryLeftover");

        //元に戻す
        if (undoManager != null)
            undoManager.restoreState( si );

        // Index 0 of each column and of wasteStack goes back into allCards, and every other card
        // into stockCards, the same split onDealt and onRestart use. wasteStack must hold at least
        // one card, or get(0) throws.
        for (ArrayList<TCard> cl : columns) {

            TCard c = cl.get(0);	//列の先頭は土台カード

            allCards.add(c);
            for (int i = 1; i < cl.size(); i++) {

                c = cl.get(i);
                stockCards.add(c);
            }
        }
        allCards.add(wasteStack.get(0));

        for (int i = 1; i < wasteStack.size(); i++)
            stockCards.add(wasteStack.get( i ));

        // Every played card goes to stockCards.
        for (int i = 0; i < foundationStack.size(); i++)
            stockCards.add(foundationStack.get( i ));

        onResumeGame();
    }

    /**
     * 指定位置の列の一番上のカードを取得
     */
    @Override
    public final synchronized ArrayList<TCard> getCardsAt( float x, float y ) {

        // Returns a one-card list holding the first eligible column top under the point, or null
        // rather than an empty list when there is none.
        ArrayList<TCard> pickedCards = new ArrayList<TCard>();

        for (ArrayList<TCard> cl : columns) {

            // get(size-1) relies on each column still holding at least its base card.
            TCard c = cl.get( cl.size()-1 );
            if (!c.animating && c.enabled && c.isFaceUp() && c.suit >= 0) {
                if (c.contains( x, y )) {
                    pickedCards.add(c);
                    return pickedCards;
                }
            }
        }

        return null;
    }

    /**
     * 捨て札の山に置けるか
     */
    private boolean isPlayableOnWaste(TCard src) {

        // lastPlayIndex 3 lets any card through without checking ranks.
        if (lastPlayIndex == 3)
            return true;

        // With an empty foundationStack nothing can be played.
        int count = foundationStack.size();
        if (count > 0)
        {
            TCard dest = foundationStack.get( count-1 );
            // Game id "18" allows nothing on a King.
            if (gameId.equals("18") && dest.rank == 13)
                return false;

            // Ranks must differ by exactly one in either direction: a 6 goes on a 5 or a 7.
            if (Math.abs(src.rank - dest.rank) == 1)
                return true;

            //キングとエースをつなげる
            if (gameId.equals("61")) {

                // Game id "61" also joins King and Ace, so a King goes on an Ace and an Ace on a
                // King.
                if ((src.rank == 13 && dest.rank == 1) ||
                        (src.rank == 1 && dest.rank == 13))
                {return true;}
            }
        }
        return false;
    }

    private boolean moveToWaste(TCard card)
    {
        if (!isPlayableOnWaste(card)) {

            AppBean.playSoundEffect( "se_cancel" );
            return false;
        }

        // The move is recorded before the card leaves its column, so indexOf still finds its row
        // and foundationStack.size() is the slot the card is about to take.
        if (autoPlayManager.recording) {
            autoPlayManager.addMove(
                    0,
                    card.getPileIndex(),
                    columns.get(card.getPileIndex()).indexOf(card),
                    1,
                    3,
                    0,
                    foundationStack.size());
        }

        //スコア
        if (card.getPileType() == 0) {
            // Only cards played from a column score 10 points.
            addScore( 10 );
        }

        columns.get(card.getPileIndex()).remove( card );
        card.setPile( 3, 0 );

        card.enabled = false;
        foundationStack.add(card);

        // The animation target is the point where refreshBoard keeps foundationStack cards, so
        // later layouts leave the card where it lands.
        PointF pt = getOriginPoint();
        pt.x += computeCardOffset(1, 0);

        // Highlights are refreshed only after the move animation ends.
        view.addAnimationEndTask(new Runnable() {

            @Override
            public void run() {
                refreshLayoutHighlights();
            }
        });

        AppBean.playSoundEffect( "se_put_l" );

        moveCardToTop(card);

        if (GameOptions.getInstance().bigShowAnime) {

            view.addAnimationEndTask( new Runnable() {

                @Override
                public void run() { animateBigShow(card); }});
        }

        //移動アニメーション
        view.gatherCards(new ArrayList<TCard>(java.util.Arrays.asList(card)), pt.x, pt.y, 0.25f);

        return true;
    }

    /**
     * ドロップ先カード
     */
    @Override
    public final synchronized TCard getDropTarget( TCard selectedCard, float x, float y) {

        // Only the top foundationStack card can receive a drop, and only when the point lies on
        // it.
        int count = foundationStack.size();
        if (count > 0)
        {
            TCard c = foundationStack.get( count-1 );
            if (c.contains( x, y))
                return c;
        }
        return null;
    }

    /**
     * 指定位置のカード
     */
    @Override
    public final synchronized TCard getCardAt( float x, float y) {

        for (ArrayList<TCard> cl : columns) {

            TCard c = cl.get( cl.size()-1 );

            if (!c.animating && c.enabled && c.isFaceUp() && c.suit >= 0) {
                if (c.contains( x, y ))
                    return c;
            }
        }

        // The top wasteStack card is offered only when there is a card above index 0.
        if (wasteStack.size() > 1)
        {
            TCard c = wasteStack.get( wasteStack.size()-1 );
            if (c.contains( x, y ))
                return c;
        }
        return null;
    }

    /**
     * リスタート
     */
    @Override
    public final void onRestart() {

        // Every card on the board is first removed from both card lists, so re-adding them from
        // the snapshots leaves no duplicates.
        pauseGame();
        resetTimes();

        for (TCard c : foundationStack) {
            stockCards.remove(c);
            allCards.remove(c);
        }
        for (TCard c : wasteStack) {
            stockCards.remove(c);
            allCards.remove(c);
        }

        for (ArrayList<TCard> cl : columns) {
            for (TCard c : cl) {
                stockCards.remove(c);
                allCards.remove(c);
            }
        }

        // The board comes back from the deal snapshots, and the foundation is emptied because
        // every played card is back in them.
        columns = copyCardLists(spareColumns);
        wasteStack = copyCards( savedCards );

        foundationStack.clear();

        // Index 0 of each column and of wasteStack returns to allCards and every other card to
        // stockCards, as in restoreState.
        for (ArrayList<TCard> cl : columns) {

            int y = -1;
            for (TCard c : cl) {

                y++;
                if (y == 0) allCards.add(c);
                else stockCards.add(c);
            }
        }

        int x = -1;
        for (TCard c : wasteStack) {

            x++;
            if (x == 0) allCards.add(c);
            else stockCards.add(c);
        }

        refreshBoard();
        resetState();

        pendingSoundId = AppBean.playSoundEffect( "se_move" );

        animateCollectToStock();
    }

    @Override
    public final boolean canAutoComplete(){

        return true;
    }

    @Override
    public final boolean allowsUndo(){

        // Undo is switched off for this game.
        return false;
    }

    /**
     * オートプレイ
     */
    @Override
    protected final void playMoveSound( ArrayList<TCard> cards, AutoPlayManager.PlayItem ap) {

        // Auto-play moves from place type 2 or 3 update the counter.
        switch (ap.source.pileType) {
            case 2:
            case 3: updateCounter(); break;
        }

        switch (ap.target.pileType) {
            case 3:

                // A card sent from place type 2 to place type 3 is turned face up here and gets
                // the stock-open sound; any other source gets the put sound.
                if (ap.source.pileType == 2) {

                    for (TCard c : cards) {

                        c.flip();
                    }
                    AppBean.playSoundEffect( "se_stockopen" );
                }
                else {

                    AppBean.playSoundEffect( "se_put_l" );
                }
                break;

            default:
                super.playMoveSound(cards, ap );
                break;
        }
    }

    @Override
    protected final void updateLayoutMetrics() {

        super.updateLayoutMetrics();

        // In an unscaled landscape layout the column step shrinks to four fifths, for example from
        // 100 to 80.
        if (!isScaledLayout) {

            //横長
            if (view.getWidth() > view.getHeight())
                cardHeight *= 4f/5f;
        }
    }
}
