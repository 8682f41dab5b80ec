/*
 * Runs a pyramid solitaire on top of CardGame using four card lists: the pyramid (shuffleCards,
 * pile type 0), removed cards (alignedCards, 1), the stock (wasteStack, 2) and the open waste
 * (foundationStack, 3). onDealt lays 28 cards in seven rows and passes the rest to dealFromStock.
 * A tap or drop goes through onSingleTap or onDrop to canPair and moveCards, which scores, records
 * the move for autoplay and animates the cards to the removed pile. tryRecycleStock and
 * flipFreeCards then open the pyramid cards that are no longer covered. Layout runs from
 * layoutBoard to setupLayout, then addOffsets, and pyramidPosition derives each card's place.
 * gameId selects variants: 116 changes drawing, open-waste count and undo, and 7 and 8 use a
 * target sum of 14.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Pyramid extends CardGame {
    /**
     * Left edge and top of the pyramid. Row 0 is indented from originX2 by pyramidPosition's
     * pitch. Set in setupLayout and shifted by addOffsets.
     */
    protected int originX2, originY2;
    /**
     * Point where removed cards are stacked (getStockPoint). setupLayout puts stockX on the side
     * opposite originX.
     */
    protected int stockX, bottomY;
    /**
     * Cards still in the pyramid, pile type 0. The game is won only when this list is empty.
     */
    ArrayList<TCard> shuffleCards = new ArrayList<TCard>();
    /**
     * Pyramid as dealt, kept so onRestart can rebuild the same deal. It is saved and restored with
     * the game state.
     */
    ArrayList<TCard> retryShuffle;
    /**
     * Removed cards, pile type 1, drawn at getStockPoint. moveCards appends to it, so the last
     * index is the newest removal.
     */
    ArrayList<TCard> alignedCards = new ArrayList<TCard>();
    int rowCount = 7;//ピラミッドの段数（最上段が1列で次から2,3列、、）
    int cardSpacing2 = 5;//カード間の隙間
    int targetSum = 13;//足し算の合計点（ひとつのカードで13のときはそのカードを削除できる）
    /**
     * Set for gameIds 6, 8 and 116. onDealt then calls flip() on each pyramid card as it is dealt.
     */
    boolean isVariant116;
    boolean hasFoundations;
    /**
     * gameId picks the rules: only 116 ignores the easyStockOpen option, 6, 8 and 116 set
     * isVariant116, and 7 and 8 raise targetSum to 14, so 8 gets both.
     */
    public Pyramid(CardGameView view, String version) { super(view, version);
        this.hasFoundations = true;
        if(!gameId.equals("116")){
            this.isWasteStacked = GameOptions.getInstance().easyStockOpen;
        }
        if(gameId.equals("6") || gameId.equals("8") || gameId.equals("116")){this.isVariant116 = true;}
        if(gameId.equals("7") || gameId.equals("8")){this.targetSum = 14;}
    }
    @Override public final synchronized void layoutBoard(int w, int h) {
        int discardWidth = view.getWidth() - wasteOffsetX -stockOffsetY;
        int discardHeight = view.getHeight() - stockOffsetX;

        //それぞれ何ピクセル分の幅があるか（根本的なサイズ）
        int tmpCardWidth = discardWidth /(this.rowCount + 1);
        //横長
        if(discardWidth >discardHeight){
            int tmpHeight = view.getHeight();
            if(GameOptions.getInstance().cardSize == 1){
                ViewGroup parent = ((PlaySolitaireActivity) MyHelpers.activity).gameContainer;
                if (parent != null) {
                    // With cardSize 1, the height bound is raised by two thirds of the game
                    // container's height, which allows larger cards.
                    tmpHeight = tmpHeight + ((parent.getHeight() * 2) / 3);
                }
            }
            // In landscape, height bounds the card width. Example with a 1600x900 view, zero
            // offsets and margin, cardSize not 1: tmpCardWidth starts at 1600/8=200,
            // vert=900/9=100, vert*2/1.5≈133 and 900/7=128, so the width becomes 128.
            float vert = (float) (discardHeight - calcMargin(w, h)) / (this.rowCount + 1 + 1);
            tmpCardWidth = (int) (Math.min(tmpHeight / this.rowCount,vert * 2 / 1.5f));
        }

        // The chosen width is passed through scaleForScreen before setCardLimit, and startGame
        // then uses the same area.
        this.setCardLimit(this.scaleForScreen(tmpCardWidth, discardWidth, discardHeight, 1.f));
        startGame(discardWidth, discardHeight);
    }

    @Override protected final void addOffsets() {
        // After super.addOffsets, the pyramid origin and the removed-card point are shifted by the
        // waste offsets, so they move with the rest of the board.
        super.addOffsets();
        originX2 += wasteOffsetX;
        originY2 += wasteOffsetY;
        stockX += wasteOffsetX;
        bottomY += wasteOffsetY;
    }
    /**
     * Reloads card images and puts each card back at the position of the list it is in. Pyramid
     * cards go by row and column, the stock to getOriginPoint, the open waste beside it at column
     * slot 1 with its stackIndex as level, and removed cards to getStockPoint.
     */
    @Override protected final void refreshBoard() {
        Context context = view.getContext();
        for (TCard c : this.stockCards) { // cardimage
            c.loadImage(context);
        }
        for (TCard c : this.allCards) { // cardimage
            c.loadImage(context);
        }
        for (TCard c : this.shuffleCards) {
            c.setPosition(this.pyramidPosition(c.getPileIndex(), c.getStackIndex()));
        }
        for (TCard c : this.wasteStack) {
            c.setPosition(this.getOriginPoint());
        }
        for (TCard c : this.foundationStack) {
            PointF p = this.getOriginPoint();
            PointF p3 = this.computeColumnPosition(c, 1, c.getStackIndex());
            p.x += p3.x;
            p.y += p3.y;
            c.setPosition(p);
        }
        for (TCard c : this.alignedCards) {
            c.setPosition(this.getStockPoint());
        }
    }
    @Override protected final PointF computeColumnPosition(TCard card, int slot, int level) {
        // The slot goes in a one-element array so getStackIndex can change it as well as the level
        // before the base class computes the offset.
        int slotRef[] = { slot };
        level = getStackIndex(card, slotRef, level);
        return super.computeColumnPosition(card, slotRef[0], level);
    }

    //ピラミッドの位置 ｘｙはカードの列と段
    private PointF pyramidPosition(int x, int y) {
        // Rows narrow toward the top, so each row is indented by half a card width per missing
        // card. Example with card width 100, spacing 2 and originX2 144: row 0 column 0 gets pitch
        // 300, so x=444. Row 6 column 3 gets pitch 0, so x=144+306=450.
        int pitch = (int)((rowCount - y - 1) * TCard.getCardWidth() * 0.5);//余白の広さ
        PointF p = new PointF();
        p.x = pitch + originX2 + (TCard.getCardWidth() + cardSpacing2) * x;//位置＝余白＋開始＋カード横幅＋カード間の隙間
        // cardHeight is the half-card row step set in setupLayout, so each row covers the lower
        // half of the cards above it.
        p.y = originY2 + cardHeight * y;
        return p;
    }

    //ボードのレイアウト座標を計算
    @Override protected final void setupLayout(int viewWidth, int viewHeight) {
        // Overrides the field's initial 5 for every position computed after this.
        cardSpacing2 = 2;
        cardHeight = (int)(TCard.getCardHeight()*0.5);//１段ごとに画像の高さの半分ずらす
        // Width of the bottom row: seven cards with six gaps. Example with a 100x150 card in a
        // 1000x800 area: cardHeight 75, boardWidth 712, boardHeight 675, originX2 144, and
        // originY2 62+75=137 before the adjustments below.
        int boardWidth = (TCard.getCardWidth() + cardSpacing2) * rowCount - cardSpacing2;
        int boardHeight = cardHeight * rowCount + TCard.getCardHeight();
        originX2 = (viewWidth - boardWidth) / 2;

        originY2 = (viewHeight  - boardHeight) / 2 + TCard.getCardHeight() / 2;

        // cardSize 1 lifts the pyramid by a quarter card height.
        if(GameOptions.getInstance().cardSize == 1){
            originY2 = originY2 - cardHeight/2;
        }


        this.originY = (int) (calcMargin(viewWidth, viewHeight) + scoreBoard.height);
        // optionMode 1 mirrors the layout, with the score board and originX on the right and the
        // removed-card point on the left. Any other mode does the reverse.
        if (1 == optionMode) {
            scoreBoard.setPosition(viewWidth - scoreBoard.width, 0); // move to right
            this.originX = (int) (viewWidth - TCard.getCardWidth() * 1.2f - 10);// 右に寄せる
            stockX = 10;// 左に寄せる
        } else {
            scoreBoard.setPosition(0, 0); // move to left
            this.originX = (int) (TCard.getCardWidth()*0.2f + 10);// 左に寄せる（さっきと逆）
            stockX = viewWidth - TCard.getCardWidth() - 10;// 右に寄せる
        }
        // Removed cards are stacked at the same height as originY.
        this.bottomY = this.originY;
        // In Score.variant 2 the pyramid is raised by 0.3 card height and shifted 0.3 card width
        // away from the originX side. Otherwise it is lowered by 0.3 card height. The float
        // results are truncated back into the int fields.
        if (Score.variant == 2) {
            this.originY2 -= TCard.getCardHeight() * 0.3f;//最上段を上に
            this.originX2 += 1 == optionMode ? -TCard.getCardWidth() * 0.3f //ちょっと左に
                    : TCard.getCardWidth() * 0.3f;//ちょっと右に
        } else {
            this.originY2 += TCard.getCardHeight() * 0.3f;//最上段を下に
        }
    }
    @Override protected final void onDealt() { // deal
        //ピラミッド分の配置
        ArrayList<TCard> allStock = new ArrayList<TCard>();
        // Deals from a copy, so stockCards keeps every card while the copy is consumed. Rows of 1
        // to 7 take 28 cards from the front, and each card is placed by pyramidPosition(column,
        // row) and disabled.
        allStock.addAll(this.stockCards);
        int count = 1;//１→２→３
        for (int x = 0; x < this.rowCount; x++) {
            for (int c = 0; c < count;c++) {
                TCard card = allStock.remove(0);
                if(isVariant116){card.flip();}
                shuffleCards.add(card);
                card.setSlot(0, c);
                card.setStackIndex(x);//段
                card.enabled = false;
                PointF p = pyramidPosition(c, x);//場位置
                p.x += 0;
                card.setPosition(p);
            }
            count++;//段ごとに１枚ずつふやしていく
        }
        // Only row rowCount-1 has nothing below it, so only those cards start enabled. Higher rows
        // are opened later by tryRecycleStock as they are uncovered.
        for (TCard c : this.shuffleCards) {//最下段だけオープン
            if(c.getStackIndex() == rowCount-1){
                c.enabled = true;
                c.flip();
            }
        }
        // Whatever remains after the 28 pyramid cards is handed to dealFromStock.
        dealFromStock(allStock, false);

        // These snapshots are what onRestart restores on retry.
        savedCards = copyCards(wasteStack); // retry save
        retryShuffle = copyCards(shuffleCards); // retry save
        animateCollectToStock();
    }

    //取り除いたカードを置く場所
    private PointF getStockPoint() {
        PointF p = new PointF();
        p.x = stockX;
        p.y = bottomY;
        return p;
    }

    //ドラッグ開始
    @Override public boolean onDragStart(TCard c) {
        // Any card may start a drag; onDrop decides through canPair whether the move is legal.
        return true;
    }

    //ドロップ着地したら発令
    @Override public boolean onDrop(ArrayList<TCard> dList, TCard hitCard) {
        // Drops are ignored while the timer is not running. Only a pyramid card (pile 0) or an
        // open-waste card (pile 3) can be a target, and only the first dragged card takes part. A
        // drop on the removed cards or the stock returns false.
        if (!isTimerRunning()){return false;}
        if (hitCard.getPileType() == 0) {
            if (tryMove(dList.get(0), hitCard)) {
                return true;
            }
        }else if (hitCard.getPileType() == 3) {
            if (tryMove(dList.get(0), hitCard)) {
                return true;
            }
        }
        return false;
    }

    //ペアチェックして動かす
    private boolean tryMove(TCard movingCard, TCard droppedCard) {
        // Returns false with no side effects when the ranks don't add up, so callers can fall back
        // to autoMove.
        if (!canPair(movingCard, droppedCard)){return false;}
        moveCards(movingCard,droppedCard);
        return true;
    }
    //droppedCardはnullでもよい（１枚で取り除く場合）
    private void moveCards(TCard movingCard, TCard droppedCard) {
        // moveFromStack marks that an open-waste card is involved. That later adds the remaining
        // open-waste cards to the animation.
        boolean moveFromStack = false;
        if(movingCard.getPileType() == 3){
            moveFromStack = true;
        }
        int oldPileId = movingCard.getPileType();//undo用
        int oldSlotId = 0;
        // Old positions must be read before the cards leave their lists, because after removal
        // indexOf would return -1. Pile 3 cards are indexed in foundationStack, all others in
        // shuffleCards.
        if (autoPlayManager.recording) {
            oldSlotId = (oldPileId == 3)
                    ?foundationStack.indexOf(movingCard)
                    :shuffleCards.indexOf(movingCard);
        }
        int oldPileId2 = 0;
        int oldSlotId2 = 0;
        if ((droppedCard != null) && autoPlayManager.recording) {
            oldPileId2 = droppedCard.getPileType();//undo用
            oldSlotId2 = (oldPileId2 == 3)
                    ?foundationStack.indexOf(droppedCard)
                    :shuffleCards.indexOf(droppedCard);
        }
        // Each pyramid card removed scores 10. A pyramid pair gives 20; a pyramid card paired with
        // an open-waste card gives 10.
        if(movingCard.getPileType()==0){
            addScore(10);
        }
        if(droppedCard != null && droppedCard.getPileType()==0){
            addScore(10);
        }
        // A card is in only one of the two lists, so removing it from both needs no pile check.
        // Both cards become pile type 1 and are appended to alignedCards in order.
        shuffleCards.remove(movingCard);//場から消す
        foundationStack.remove(movingCard);
        movingCard.setPile(1, 0);
        alignedCards.add(movingCard);
        if(droppedCard != null){
            if(droppedCard.getPileType()==3){moveFromStack = true;}
            shuffleCards.remove(droppedCard);//場から消す
            foundationStack.remove(droppedCard);
            droppedCard.setPile(1, 0);
            alignedCards.add(droppedCard);
        }
        this.updateLayoutMetrics();
        // When the move animation ends, face-down enabled pyramid cards are turned and the board
        // is redrawn.
        view.setOnAnimationEnd(new Runnable() {
            @Override public void run() {
                flipFreeCards();//場めくり
                refreshAll();
            }
        });
        if (autoPlayManager.recording) {
            // newSlot is the index of the last card appended to alignedCards, and the recorded
            // move uses it as its destination.
            int newSlot = alignedCards.size()-1;
            if (droppedCard == null){
                autoPlayManager.addMove(oldPileId, 0, oldSlotId, 1, 1, 0, newSlot);
            } else {
                autoPlayManager.addTripleMove(oldPileId, oldSlotId, oldPileId2, oldSlotId2, newSlot);
            }
        }
        // 動かす
        ArrayList<TCard> MoveList = new ArrayList<TCard>();
        MoveList.add(movingCard);
        PointF pl = getStockPoint();
        ArrayList<PointF> PonList = new ArrayList<PointF>();
        PonList.add(pl);
        if(droppedCard != null) {
            MoveList.add(droppedCard);
            PonList.add(pl);
        }
        // When an open-waste card was taken, both lists go to collectWasteCards and its returned
        // card list is the one animated.
        if(moveFromStack){
            MoveList = collectWasteCards(MoveList, PonList);
        }
        // Runs before the animation starts but after the removed cards have left shuffleCards.
        // Cards they covered therefore already count as uncovered and become enabled.
        tryRecycleStock();

        // With bigShowAnime on, an end-of-animation action is set that runs animateCard on the
        // moving card.
        if (GameOptions.getInstance().bigShowAnime) {
            final TCard dropped = movingCard;
            view.setOnAnimationEnd(new Runnable() {
                @Override public void run() {
                    animateCard(dropped, false);
                }
            });
        }
        AppBean.playSoundEffect("se_put_l");
        view.animateCards(MoveList, PonList, 0.14f, 0, true); //動かす
    }

    //覆われていない場のカードを表向きにして選択可能にする
    private void tryRecycleStock(){
        // Works only on pyramid cards. Each card with nothing below it is enabled, and a locked
        // one is set face down and then flipped. Covered cards are left as they are; nothing is
        // disabled here.
        for (TCard c : shuffleCards) {
            if(isCovered(c)) {
                //隠されているならとまる
            } else {
                if(c.locked){c.setFaceDown();
                    c.flip();
                }
                c.enabled = true;//選択可能にする
            }
        }
    }

    /*場をめくる*/
    final void flipFreeCards() {
        // Turns the face-down cards that tryRecycleStock has enabled. It runs at the end of a move
        // animation and after autoplay moves.
        for (TCard c : shuffleCards){
            if(c.isFaceDown() && c.enabled){
                c.flip();
            }
        }

    }
    //同じ段で隣にあるカードの枚数（端は１枚とみなす）
    private int countBlockers(TCard tc) {
        // Row r holds columns 0 to r, so a card at either end counts its edge as one blocker, and
        // each same-row neighbour still in the pyramid adds one. Example in row 6: column 0 with
        // column 1 present gives 2, column 3 with both neighbours gives 2, and column 3 alone in
        // its row gives 0.
        int rank = tc.getStackIndex();
        int left = tc.getPileIndex() - 1; // x - 1
        int right = tc.getPileIndex() + 1; // x + 1
        int n = (left < 0 || right >= rank + 1) ? 1 : 0;
        for (TCard c : shuffleCards) {
            if (c.getStackIndex() == rank && (right == c.getPileIndex() ||  left == c.getPileIndex())) {
                ++n;
            }
        }
        return n;
    }

    private boolean isCovered(TCard c) {
        // A card at column x of row r is overlapped by columns x and x+1 of row r+1, and it counts
        // as covered while either is still in the pyramid. Example: row 2 column 1 is covered by
        // row 3 columns 1 and 2. Bottom-row cards are never covered.
        int level = c.getStackIndex() + 1;//ひとつ下の段
        int left = c.getPileIndex(); // 左下
        int right = c.getPileIndex() + 1; // 右下
        for (TCard tc : shuffleCards) {
            if (tc.getStackIndex() == level &&(left == tc.getPileIndex()|| right == tc.getPileIndex())) {
                return true;
            }
        }
        return false;

    }

    private boolean canPair(TCard one, TCard another) {
        // When lastPlayIndex is 3, every pairing is accepted without checking ranks.
        if(lastPlayIndex == 3){
            return true;
        }else {//組み合わせ
            int anotherRank = 0;
            // A null partner adds 0, so a single card qualifies exactly when its own rank equals
            // targetSum. Example with 13: ranks 6 and 7 pair, and a rank-13 card goes alone. With
            // 14, ranks 6 and 8 pair.
            if(another != null){
                anotherRank = another.rank;
            }
            int sum = one.rank + anotherRank;//ヌルでも0
            if (sum  == this.targetSum) {
                return true;
            }else {
                return false;
            }
        }
    }

    /* カードタップ */
    @Override public synchronized boolean onSingleTap(TCard c) {
        // The base class gets the tap first, and a true result ends handling. Otherwise, with the
        // timer running, a pyramid or open-waste card is removed alone if its rank matches, or
        // else autoMove looks for a partner. A tap on the stock (pile 2) draws. The tap is always
        // reported as handled.
        if (super.onSingleTap(c)){return true;}
        if (isTimerRunning()) {
            switch (c.getPileType()) {
                case 0:
                    if (!tryMove(c, null)) {
                        autoMove(c);
                    }
                    break;
                case 3:
                    if (canPair(c, null)) {
                        moveCards(c,null);
                    } else {
                        autoMove(c);
                    }
                    break;
                case 2://山札タップ
                    drawCards();
                    break;
            }
        }
        return true;
    }

    @Override protected final synchronized boolean checkWinCondition() {
        //まだ残ってる
        if (this.shuffleCards.size() > 0) {
            checkNoMoves();
            return false;
        } else {
            onGameWon();
        }
        return true;
    }
    /* 動かせるカードがあるかをチェックする（ヒントモードではヒントを記録する） */
    @Override protected final boolean canMoveAnyCard() {
        // Returns false as soon as a move exists and true only when none does. An uncovered locked
        // pyramid card, a single card of rank targetSum, a pair summing to it, or a possible draw
        // each count as a move. In hint mode the search continues, recording each match through
        // recordHintCards instead of returning early.
        for (TCard c:this.shuffleCards) {
            if (c.locked && !isCovered(c)) {recordHintCards(c, null);return false;}
        }
        //場とウェイストの使えるカードを集める
        ArrayList<TCard> searchDst = new ArrayList<TCard>();
        for (TCard x: this.shuffleCards) {
            if(x.enabled && !isCovered(x)) {//選択可能＆下に何もない
                searchDst.add(x);
            }
        }
        // Candidates from the open waste are its top openWasteCount cards. The position check
        // stops early when fewer cards are open, for example one open card with a count of 2.
        int cun = openWasteCount();
        int ssi = foundationStack.size();
        for(int i=0; i < cun;i++){
            int position = ssi - i - 1;
            if(position < 0){break;}
            searchDst.add(foundationStack.get(position));
        }
        for(TCard one:searchDst){
            for(TCard two:searchDst){
                if (one.rank == this.targetSum) {
                    if (!this.isHintMode) {
                        return false;
                    }
                    recordHintCards(one, null);
                }
                if (two.rank == this.targetSum) {
                    if (!this.isHintMode) {
                        return false;
                    }
                    recordHintCards(two, null);
                }
                if(one != two){
                    if (one.rank + two.rank  == this.targetSum) {
                        if (!this.isHintMode) {
                            return false;
                        }
                        recordHintCards(one,two);
                    }
                }
            }
        }
        // When hasMultipleCards() is true the player can still draw, so the top stock card is
        // offered as the hint if nothing else was found.
        if (hasMultipleCards()) {
            if (hintCards.size() ==  0) {
                recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
            }
            return false;
        }
        return true;
    }
    @Override public final void saveState(Bundle out){
        // Nothing is saved unless the timer is running. The retry snapshots are saved as well, so
        // a retry after restoreState replays the dealt state.
        if (!isTimerRunning()){return;}
        super.saveState(out);
        out.putInt("restLeftover", drawCounter);
        out.putSerializable("shuffle", shuffleCards);//場
        out.putSerializable("leftover", wasteStack);
        out.putSerializable("leftoverOpen", foundationStack);
        out.putSerializable("alignment", alignedCards);
        out.putSerializable("retryShuffle", retryShuffle);
        out.putSerializable("retryLeftover", savedCards);
        if (undoManager != null) {
            undoManager.saveState(out);
        }
    }

    @Override public final void restoreState(Bundle sd) {
        if (sd == null){return;}
        // A missing or negative time means no saved game, and the method returns before changing
        // anything.
        long elapsed = sd.getLong("time", -1);
        if (elapsed < 0){return;}
        elapsedBaseTime = elapsed;
        super.restoreState(sd);
        drawCounter = sd.getInt("restLeftover");
        this.shuffleCards = (ArrayList) sd.getSerializable("shuffle");//場
        this.alignedCards = (ArrayList) sd.getSerializable("alignment");
        wasteStack = (ArrayList) sd.getSerializable("leftover");
        this.foundationStack = (ArrayList) sd.getSerializable("leftoverOpen");
        retryShuffle = (ArrayList) sd.getSerializable("retryShuffle");
        savedCards = (ArrayList) sd.getSerializable("retryLeftover");
        if (undoManager != null) {
            undoManager.restoreState(sd);
        }
        // After the lists are replaced, pyramid, removed and open-waste cards are added to
        // stockCards so the image loading in refreshBoard covers them.
        for (TCard c:this.shuffleCards) {
            stockCards.add(c);
        }
        for (TCard c:this.alignedCards) {
            stockCards.add(c);
        }
        // The first wasteStack card goes to allCards and the rest to stockCards, as onRestart
        // does.
        if(wasteStack.size()>0){
            allCards.add(wasteStack.get(0));
            for(int b=1;b<wasteStack.size();b++){
                TCard cc = wasteStack.get(b);
                stockCards.add(cc);
            }
        }
        for(int b=0;b<foundationStack.size();b++){
            TCard cc = foundationStack.get(b);
            stockCards.add(cc);
        }
        onResumeGame();
    }

    /* 座標でカード検索
       場→ウェイストの順
                           */
    @Override public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
        // Returns a one-card list for the first enabled, unlocked, non-animating pyramid card
        // under the point, else the first such open-waste card, else null. The enabled check skips
        // pyramid cards not yet opened.
        ArrayList<TCard> era = new ArrayList<TCard>();
        for (TCard c:this.shuffleCards) {
            if (c.enabled && !c.animating && !c.locked && c.contains(x, y)) {
                era.add(c);
                return era;
            }
        }
        int cun = openWasteCount();
        int ssi = foundationStack.size();//ウェイストの中身
        for(int i=0; i < cun;i++){
            int position = ssi - i - 1;
            if(position < 0){break;}
            TCard c = foundationStack.get(position);
            if (c.enabled && !c.animating && !c.locked && c.contains(x, y)) {
                era.add(c);
                return era;
            }
        }
        return null;
    }

    /**
     * Excludes the dragged card ign. Unlike getCardsAt, open-waste targets are matched by position
     * alone, without the enabled, animating or locked checks.
     */
    @Override public final synchronized TCard getDropTarget(TCard ign, float x, float y) {
        for (TCard xc : this.shuffleCards) {//場
            if (xc.enabled && !xc.animating && ign != xc && !xc.locked && xc.contains(x, y)) {
                return xc;
            }
        }
        int cun = openWasteCount();
        int ssi = foundationStack.size();//ウェイストの中身
        for(int i=0; i < cun;i++){
            int position = ssi - i - 1;
            if(position < 0){break;}
            TCard xc = foundationStack.get(position);
            if (ign != xc && xc.contains(x, y)) {
                return xc;
            }
        }
        return null;
    }
    @Override public final synchronized TCard getCardAt(float x, float y) {
        for (TCard xc: this.shuffleCards) {//場
            if (xc.enabled && !xc.animating && !xc.locked && xc.contains(x, y)) {
                return xc;
            }
        }
        // Unlike getCardsAt, the top stock card is also hit-tested, between the pyramid and the
        // open waste. This lets a tap on the stock reach onSingleTap's draw branch.
        if(wasteStack.size()>0){
            TCard xc = wasteStack.get(wasteStack.size()-1);//山札１枚
            if (xc.enabled && !xc.animating && xc.contains(x, y)) {
                return xc;
            }
        }
        int cun = openWasteCount();
        int ssi = foundationStack.size();//ウェイストの中身
        for(int i=0; i < cun;i++){
            int position = ssi - i - 1;
            if(position < 0){break;}
            TCard xc = foundationStack.get(position);
            if (xc.enabled && !xc.animating && !xc.locked && xc.contains(x, y)) {
                return xc;
            }
        }
        return null;
    }


    // リトライ
    @Override public final void onRestart() {
        // Takes the current cards out of stockCards and allCards before the lists are replaced, so
        // those registries hold only the cards of the restored deal.
        pauseGame();

        resetTimes();
        // clear lists
        for (TCard c:this.wasteStack) {
            this.stockCards.remove(c);
            allCards.remove(c);
        }
        for (TCard c:this.foundationStack) {
            this.stockCards.remove(c);
        }
        for (TCard c:this.shuffleCards) {
            this.stockCards.remove(c);
            allCards.remove(c);
        }
        for (TCard c:this.alignedCards) {
            this.stockCards.remove(c);
            allCards.remove(c);
        }
        // restore from object
        shuffleCards = copyCards(retryShuffle);
        wasteStack = copyCards(savedCards);
        // The open waste and removed piles start empty. The first stock card goes to allCards and
        // the rest to stockCards, as in restoreState.
        foundationStack.clear();
        alignedCards.clear();
        // populate
        for (TCard c:shuffleCards) {
            stockCards.add(c);
        }

        int cc = -1;
        for (TCard c:wasteStack) {
            cc++;
            if(cc == 0){
                allCards.add(c);
            }else{
                stockCards.add(c);
            }
        }
        refreshBoard();
        resetState();
        pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();

    }
    @Override protected final void resetState() {
        super.resetState();
        drawCounter = 2;//山札の残り回数
        // After the base reset, the score board is switched to scoringMode 1 and addScore(0) is
        // called, which leaves the score unchanged.
        scoreBoard.scoringMode = 1;
        addScore(0);
    }
    @Override protected final void restoreUndoCard(TCard xc, int arg1, int level, boolean enabled) {
        // First removes the card from the list of its current pile. The pile type is read again
        // after setSlot, so the card is inserted into the list of the pile it is restored to.
        // Pyramid cards go back at index level when that is in range, else at the end.
        switch (xc.getPileType()) {//現所属場
            case 0:
                shuffleCards.remove(xc);
                break;
            case 1:
                alignedCards.remove(xc);
                break;
            case 2:
                wasteStack.remove(xc);
                break;
            case 3:
                this.foundationStack.remove(xc);
                break;
        }
        xc.setSlot(arg1, level);
        switch (xc.getPileType()) {
            case 0:
                if(level<=shuffleCards.size()){
                    shuffleCards.add(level, xc);
                } else {
                    shuffleCards.add(xc);
                }
                break;
            case 1:
                alignedCards.add(xc);
                break;
            case 2:
                wasteStack.add(xc);
                break;
            case 3:
                // In game 116, a card with stackIndex 0, an empty open waste, or a top card with
                // stackIndex 1 means the card is appended. Otherwise the card goes under the
                // current top card.
                if(gameId.equals("116")){
                    int tmpPos = foundationStack.size();
                    if(xc.getStackIndex() == 0||tmpPos<=0 || foundationStack.get(tmpPos - 1).getStackIndex() == 1) {
                        foundationStack.add(xc);
                    } else {
                        foundationStack.add(tmpPos-1,xc);//一番上のカードの下に入れる
                    }
                } else {
                    foundationStack.add(xc);
                }
                break;
        }
        xc.enabled = enabled;
        moveCardToTop(xc);
    }

    //自動移動
    private boolean autoMove(TCard one) {
        // Only touchMode 2 searches for a partner. Other modes just play the cancel sound and
        // return false.
        if (GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
        } else {
            //一番下の段で、同じ段なら隣が少ない相手を選ぶ
            int level = -1;
            int lastBlocker = 0;
            TCard two = null;
            // Prefers the enabled, uncovered partner in the deepest row. Within that row, a
            // candidate replaces the current pick only if it has strictly fewer blockers. The
            // baseline set on entering a deeper row is the tapped card's blocker count when it is
            // a pyramid card, else the candidate's. Example: an open-waste 6 with 7s at row 6
            // column 0 (2 blockers) and a lone row 6 column 3 (0) picks column 3 in either list
            // order.
            for (TCard c:this.shuffleCards) {//場
                if (c.enabled && !isCovered(c) && c != one && canPair(one,c)) {
                    if (c.getStackIndex() > level) {
                        level = c.getStackIndex();
                        if(one.getPileType() == 0){
                            lastBlocker = countBlockers(one);
                        } else {
                            lastBlocker = countBlockers(c);
                        }
                        two = c;//暫定一致
                    } else if (c.getStackIndex() == level) {//同じレベル
                        int blocker = countBlockers(c);
                        if (blocker < lastBlocker) {
                            lastBlocker = blocker;
                            level = c.getStackIndex();
                            two = c;//暫定一致
                        }
                    }
                }
            }
            if(two != null){
                return tryMove(one, two);
            }
            //場になかったのでウェイストを探す
            int cun = openWasteCount();
            int ssi = foundationStack.size();//ウェイストの中身
            for(int i=0; i < cun;i++){
                int position = ssi - i - 1;
                if(position < 0){break;}
                TCard xc = foundationStack.get(position);
                if (xc != one && canPair(one,xc)) {
                    return tryMove(one, xc);
                }
            }
            AppBean.playSoundEffect("se_cancel");
            showInvalidMove(one);
        }
        return false;
    }

    @Override protected final void drawCards() {
        // Only game 116 with more than one stock card uses this custom draw. Other games, and a
        // stock of one card or none, fall back to super.drawCards.
        if(!gameId.equals("116")){
            super.drawCards();
            return;
        }
        if(wasteStack.size()>1){
            ArrayList<TCard> flippedCards = new ArrayList();
            ArrayList<PointF> topLeft = new ArrayList();
            int ssi = foundationStack.size();//ウェイストの中身
            int cun = getColumnCount();
            // The current top open card is set to state 1 and animated to column slot 1 before new
            // cards are drawn.
            if(ssi > 0){
                int  ii = foundationStack.size() - 1;
                TCard c = foundationStack.get(ii);//一番上のカード
                moveCardToTop(c);
                PointF offs = getOriginPoint();
                applyCardState(c, 1);
                PointF ofs = computeColumnPosition(c, cun, 1);
                offs.x += ofs.x;
                offs.y += ofs.y;
                flippedCards.add(c);
                topLeft.add(offs);
            }
            for (int i = 0; i <  cun; ++i) {
                ssi = wasteStack.size();
                // Stops early when only one card is left in wasteStack, so fewer than
                // getColumnCount() cards may be drawn.
                if(ssi>1){
                    // Each drawn card moves from the end of wasteStack to the end of
                    // foundationStack, with its pile index set to that position. It is then
                    // turned, enabled and given column slot i.
                    TCard c = wasteStack.get(ssi-1);//一番上のカード
                    wasteStack.remove(c);
                    c.setPile(3, foundationStack.size());
                    foundationStack.add(c);
                    applyCardState(c, i);
                    c.setWasRevealed(false);
                    c.flip();
                    moveCardToTop(c);
                    c.enabled = true;
                    PointF ofs = computeColumnPosition(c, cun, i);
                    flippedCards.add(c);
                    topLeft.add(new PointF(c.getX() + ofs.x, c.getY()  + ofs.y));
                }else { break;}
            }
            int n = flippedCards.size();
            // Nothing is animated if no card moved. When the animation ends, the board is
            // refreshed.
            if (n > 0) {
                AppBean.playSoundEffect("se_stockopen");
                view.setOnAnimationEnd(new Runnable() {
                    @Override public void run() {
                        refreshAll();
                    }
                });
                view.animateCards(flippedCards, topLeft, 0.1f, 0, true);
                updateLayoutMetrics();
            }
        }else {
            super.drawCards();
            return;
        }
    }
    @Override protected final float computeCardOffset(int level, int level2) {
        // In game 116 the offset for level2 1 is widened: a base of 20 becomes 30, or 50 when
        // mirrored. Other levels and games keep the base value.
        float offset = super.computeCardOffset(level, level2);
        if(gameId.equals("116")){
            if (level2 != 0){
                if(level2==1){
                    offset *= isMirrored() ? 2.5f : 1.5f;
                }
            }
        }
        return offset;
    }
    /* 開いているウェイストのうち使えるカードの枚数 */
    private int openWasteCount(){
        // Game 116 allows two usable open cards when the top one has stackIndex 0, and one
        // otherwise. Every other game allows one. An empty open waste still returns 1, which the
        // callers' position check handles.
        int cun;
        if(gameId.equals("116")){
            int I = this.foundationStack.size();
            if(I>0){
                cun = (this.foundationStack.get(I-1).getStackIndex() == 0)?2:1;
            }else{
                cun = 1;
            }
        } else {
            cun = 1;
        }
        return cun;
    }
    @Override protected final boolean isStockEmpty() {
        // Checks the open waste, not wasteStack. For game 116 it counts as empty with fewer than
        // two cards there; in other games, with none.
        boolean res = true;
        if(gameId.equals("116")){
            res = (foundationStack.size() >= 2) ? false:true;
        } else {
            res = (this.foundationStack.size() > 0) ? false:true;
        }
        return res;
    }
    @Override protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        // Adds the pyramid as pile type 0 and the removed cards as pile type 1 to the base map,
        // each as a single pile.
        SparseArray<ArrayList<ArrayList<TCard>>> cardStacks =  super.getCardStacks();

        if (this.shuffleCards != null) {
            ArrayList<ArrayList<TCard>> builds = new ArrayList();
            builds.add(this.shuffleCards);
            cardStacks.put(0, builds);
        }
        if (this.alignedCards != null) {
            ArrayList<ArrayList<TCard>> aligns = new ArrayList();
            aligns.add(this.alignedCards);
            cardStacks.put(1, aligns);
        }
        return cardStacks;
    }
    @Override protected final PointF getPileOrigin(TCard card, int pileType, int index, int count) {
        // Used only when the base class gives no position: pyramid cards go to their row and
        // column, removed cards to getStockPoint, and other pile types stay null.
        PointF pos = super.getPileOrigin(card, pileType, index, count);
        if(pos == null) {
            switch (pileType) {
                case 0:
                    pos = pyramidPosition(card.getPileIndex(), card.getStackIndex());
                    break;
                case 1:
                    pos = getStockPoint();
                    break;
            }
        }
        return pos;
    }
    //自動再生でめくれる時の処置
    @Override protected final void onAutoPlayMove(ArrayList<TCard> flippedCards, ArrayList<TCard> topLeft, AutoPlayManager.PlayItem pi) {
        // Does what a move's animation end would do. tryRecycleStock runs first so that
        // flipFreeCards sees the newly enabled cards.
        tryRecycleStock();
        flipFreeCards();
    }
}
