/*
 * Runs a memory game: cards are dealt face down into a grid, the player turns up two, and a pair
 * of equal rank goes to the taken pile while any other pair is turned back. layoutBoard picks a
 * card size and column count, setupLayout places the grid and the taken pile, onDealt fills grid
 * slots in order, and refreshBoard rebuilds positions from each card's slot index. selectedCards
 * holds the cards turned up in the current attempt and is shared by onSingleTap, refreshBoard and
 * saveState. Game ids 88 and 89 use reduced decks built in buildDeck.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * 神経衰弱（Concentration）
 * 種別は 0:タブロー, 1:取り札。
 */
class Concentration extends MonteCarloBase {
    /**
     * Cards turned up in the current attempt: at most two, cleared 700 ms after the second.
     */
    ArrayList<TCard> selectedCards = new ArrayList<>();
    /**
     * Card count markFirstMove uses for game ids 88 and 89.
     */
    int totalCards = 28;


    public Concentration(CardGameView view, String id) {
        super(view, id);
        // Grid width in columns; layoutBoard replaces it from the screen size.
        columns = 8;
        isAutoPlayEnabled = true;
    }

    @Override
    protected final boolean isVariantEleven() {
        return true;
    }

    @Override
    public final synchronized void layoutBoard(int width, int height) {
        if (gameId.equals("88") || gameId.equals("89")) {
            // For the reduced decks the card limit is the shorter side over 6 in landscape or 8 in
            // portrait; 1200x800 gives 133, and columns = 1200/134 = 8.
            int divisor = width > height ? 6 : 8;
            int cardLimit = Math.min(width, height) / divisor;
            columns = width / (cardLimit + 1);
            // 縦に並べきれないときはカードを縮める
            int rows = markFirstMove();
            // Taking a card as 1.5 limits tall, if all rows won't fit below the score board the
            // limit is worked back from the free height, two outer gaps and one gap per row.
            if (cardLimit*1.5f*rows >= height-scoreBoard.height) {
                cardLimit = (int) (((height - scoreBoard.height - cardGap*2) / rows - cardGap) / 1.5f);
            }
            setCardLimit(scaleForScreen(cardLimit, width, height, 1.0f));
        } else {
            int divisor = Math.min(width, height);
            int dir = width > height ? 9 : 10;
            // The full deck divides the shorter side by 9 in landscape or 10 in portrait, one less
            // when the cardSize option is 1; 1920x1080 landscape gives 120, then 1920/121 = 15
            // columns.
            int cardLimit = divisor / (GameOptions.getInstance().cardSize == 1 ? dir - 1 : dir);
            columns = width / (cardLimit + 1);
            setCardLimit(scaleForScreen(cardLimit, width, height, 1.0f));
        }
        startGame(width, height);
    }

    /**
     * Rounds the row count up: 28 cards over 8 columns are 3 full rows plus 4 cards, so 4 rows.
     * columns must be above zero.
     */
    private int markFirstMove() {
        int avlLength = gameId.equals("88") || gameId.equals("89") ? totalCards: 52;
        int rows = avlLength / columns;
        if (avlLength % columns != 0) rows++;
        return rows;
    }

    @Override
    protected final void buildDeck() {
        TCard.gameView = view;
        int j;
        if (gameId.equals("9")) {
            // full deck
            super.buildDeck();
        } else if (gameId.equals("88")) {
            // 2スート × 13ランク
            int cardId = 1;
            // Colours 0 and 1 each hold ranks 1 to 13, so within one deck every rank appears
            // exactly twice and each card has one partner; ids run from 1 upward across decks.
            int decks = getDeckCount();
            for (int k=0; k<decks; k++) {
                int[] colors = {0, 1};
                for (int color: colors) {
                    for (j=1; j<=13; j++) {
                        TCard card = new TCard(j, color);
                        card.id = cardId++;
                        stockCards.add(card);
                    }
                }
            }
        } else if (gameId.equals("89")) {
            // 4スート × 7ランク
            int cardId = 1;
            int decks = getDeckCount();
            for (int k=0; k<decks; k++) {
                // Ranks 8 to 13 and 1 in four suits give 28 cards per deck, four of each rank. A
                // game id other than 9, 88 and 89 adds no cards.
                int[] nums = {8,9,10,11,12,13,1};
                for (int color=0; color<4; color++) {
                    for (j=0; j<nums.length; j++) {
                        TCard card = new TCard(nums[j], color);
                        card.id = cardId++;
                        stockCards.add(card);
                    }
                }
            }
        }
    }

    @Override
    protected final void setupLayout(int screenW, int screenH) {
        // The taken pile sits in the bottom-right corner, 10 pixels in from both edges.
        alignmentX = screenW - TCard.getCardWidth() - 10;
        alignmentY = screenH - TCard.getCardHeight() - 10;

        // The width left after the cards is split into columns+1 equal gaps: 1000 pixels, 8
        // columns and 100-pixel cards give 200/9 = 22, a grid 122*8-22 = 954 wide, and boardLeft
        // 23.
        cardGap = (screenW - TCard.getCardWidth() * columns) / (columns + 1);
        // If rows plus gaps don't fit below the score board, the gap is worked out from the height
        // instead.
        if (screenH-scoreBoard.height < (TCard.getCardHeight() + cardGap) * markFirstMove() + cardGap) {
            cardGap = (int) ((screenH - scoreBoard.height*2f) / markFirstMove() - TCard.getCardHeight());
        }
        int containerWidth = (TCard.getCardWidth() + cardGap) * columns - cardGap;
        int rows;
        int tail, totalHeight;
        int filledRows;
        int size = 0;
        // Grid size comes from the game id; any other id gives 0 cards and 0 rows.
        if (gameId.equals("9")) size = 52 * getDeckCount();  // full-deck.
        else if (gameId.equals("88")) size = 26;
        else if (gameId.equals("89")) size = 28;
        filledRows = size / columns;
        tail = size % columns;
        rows = (tail > 0) ? filledRows + 1 : filledRows;
        totalHeight = (TCard.getCardHeight() + cardGap) * rows - cardGap;
        boardLeft = (screenW - containerWidth) / 2;
        boardTop = (screenH - totalHeight) / 2;

        if (screenW < screenH) {
            boardTop = (int) Math.max(boardTop, (scoreBoard.height + 10) + cardGap);
        }
        scoreBoard.setPosition(0, 0);

        // 取り札の枠や画面下端と重ならないようにする
        int overlap = (TCard.getCardHeight() + cardGap) * filledRows - cardGap + boardTop;
        // When the full rows reach the taken pile's top, the grid moves up so the last full row
        // ends one gap above alignmentY; otherwise, if the whole grid runs past the screen bottom,
        // it moves up to end one gap above it.
        if (overlap >= alignmentY) {
            boardTop = alignmentY - cardGap - (filledRows * (TCard.getCardHeight() + cardGap)) + cardGap;
        } else if (boardTop + totalHeight >= screenH) {
            boardTop = screenH - cardGap - (rows * (TCard.getCardHeight() + cardGap)) + cardGap;
        }
        // Applied last, so the grid never starts above the score board height plus 6, even if that
        // undoes the shifts above.
        boardTop = Math.max(boardTop, (int)scoreBoard.height+6);
        // Two card heights above the grid bottom.
        originY = boardTop + totalHeight - (TCard.getCardHeight() * 2);
    }

    @Override
    protected final void refreshBoard() {
        TCard card;
        int cardIndex;
        int size;
        Context appContext = view.getContext();
        for (TCard t1: stockCards) {
            card = t1;
            card.loadImage(appContext);
        }
        for (TCard value : allCards) {
            card = value;
            card.loadImage(appContext);
        }
        size = selectedCards.size();

        for (TCard value : tableau) {
            card = value;
            cardIndex = card.getPileIndex();
            // The pile index is the grid slot: slot 13 with 8 columns lands at column 5 of row 1.
            card.setPosition(cellPosition(cardIndex % columns, cardIndex / columns));
            // With no attempt pending, any face-up tableau card is turned back down; while one is
            // pending the picked cards stay up until their delayed runnable runs.
            if (size == 0 && card.isFaceUp()) card.flipDown();
        }
        for (TCard value : wasteStack) {
            card = value;
            card.setPosition(getOriginPoint());
        }
        for (TCard card1 : alignment) {
            card = card1;
            // Every taken card moves to the point tryRecycleStock returns.
            card.setPosition(tryRecycleStock());
        }
    }

    @Override
    protected final void onDealt() {
        TCard card;
        ArrayList<TCard> shuffle = new ArrayList<>();
        // Dealing takes from this copy, so stockCards is left intact.
        shuffle.addAll(stockCards);
        int index = -1;
        int j;
        loop_end:
        while (shuffle.size() > 0) {
            for (j = 0; j < columns; j++) {
                // index counts slots row by row; the size check stops dealing mid-row once the
                // copy is empty.
                index++;
                if (shuffle.size() <= 0) break loop_end;
                card = shuffle.remove(0);
                moveCardToTop(card);
                card.enabled = true;
                tableau.add(card);
                // The pile index is the grid slot, which refreshBoard converts back into a cell.
                card.setPile(0, index);
                card.setPosition(cellPosition(index % columns, index / columns));
            }
        }

        // やり直し用に保持。
        savedCards = copyCards(wasteStack);
        // Snapshot of the deal kept for a retry.
        retryShuffle = copyCards(tableau);

        animateCollectToStock();
    }

    @Override
    protected final void settleCards() {
        checkWinCondition();
    }

    @Override
    protected final boolean canPair(TCard cardA, TCard cardB) {
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tapCard) {
        if (super.onSingleTap(tapCard)) return true;

        if (!isTimerRunning()) return true;

        switch (tapCard.getPileType()) {
            case 0:
                AppBean.playSoundEffect("se_put_s");
                // A third tap is ignored until the pending attempt is settled.
                if (selectedCards.size() == 2) return true;     // 2枚めくって判定中
                tapCard.flipUp();
                selectedCards.add(tapCard);
                if (selectedCards.size() == 2) {
                    // Only rank is compared, so suit never matters.
                    boolean matched = selectedCards.get(0).rank == tapCard.rank;
                    if (matched) {
                        // 同じランクなら2枚を取り札へ移す
                        MyHelpers.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppBean.playSoundEffect("se_put_l");
                                PointF endPoint;
                                TCard card;
                                ArrayList<TCard> cards = new ArrayList<>();
                                ArrayList<PointF> poses = new ArrayList<>();
                                // Each picked card leaves the tableau for the taken pile (type 1,
                                // index 0) with its end point from tryRecycleStock; clearing
                                // selectedCards here leaves the next runnable nothing to turn
                                // back.
                                Iterator<TCard> iter = selectedCards.iterator();
                                while (iter.hasNext()) {
                                    card = iter.next();
                                    tableau.remove(card);
                                    card.setPile(1, 0);
                                    alignment.add(card);
                                    cards.add(card);
                                    endPoint = tryRecycleStock();
                                    poses.add(endPoint);
                                }
                                moveCardsToTop(selectedCards);
                                selectedCards.clear();
                                view.addAnimationEndTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshAll();
                                    }
                                });
                                if (GameOptions.getInstance().bigShowAnime) {
                                    view.addAnimationEndTask(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateCard(cards.get(0), false);
                                        }
                                    });
                                }
                                view.animateCards(cards, poses, 0.25f, 0f, true);
                            }
                        }, 700);
                    }
                    // Posted with the same 700 ms delay after the match runnable, so on the same
                    // handler it runs second: after a match the list is already empty, and after a
                    // miss it turns both cards down and redraws their joint bounds.
                    MyHelpers.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!matched) AppBean.playSoundEffect("se_cancel");
                            Iterator<TCard> iter = selectedCards.iterator();
                            TCard card;
                            Rect workRect = null;
                            while (iter.hasNext()) {
                                card = iter.next();
                                card.flipDown();
                                workRect = MyHelpers.unionRect(workRect, card.getBounds());
                            }
                            selectedCards.clear();
                            view.invalidateRect(workRect);
                        }
                    }, 700);
                }
                break;
        }
        return true;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // Unless lastPlayIndex is 3, the game is won once the tableau is empty.
        if (lastPlayIndex != 3) {
            // テーブルが空になっているかチェック
            if (tableau.size() > 0) return false;
            onGameWon();
            return true;
        }
        return false;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        return false;
    }

    @Override
    protected final void onAutoPlayMove(ArrayList<TCard> source, ArrayList<TCard> taken, AutoPlayManager.PlayItem item) {
        // A replayed pair shows its faces on the taken pile, as a matched pair does.
        for (TCard card : taken) card.flipUp();
        view.redraw();
    }

    @Override
    public final synchronized TCard getCardAt(float tx, float ty) {
        TCard card;
        Iterator<TCard> iter = tableau.iterator();
        while (iter.hasNext()) {
            card = iter.next();
            // Only face-down, enabled, unlocked tableau cards with a slot can be picked, so a card
            // already turned up can't be chosen again in the same attempt.
            if (!card.locked && card.enabled && !card.isFaceUp() && card.getPileIndex() >= 0 &&
                    card.contains(tx, ty)) {
                return card;
            }
        }
        return null;
    }

    @Override
    public final ArrayList<TCard> getCardsAt(float tx, float ty) {
        // Cards are never picked up in groups here.
        return null;
    }

    @Override
    public final void saveState(Bundle outState) {
        // Picked cards are turned back and the attempt dropped before saving, so a restored game
        // never holds a half-made pair.
        Iterator<TCard> iter = selectedCards.iterator();
        TCard card;
        while (iter.hasNext()) {
            card = iter.next();
            card.flipDown();
        }
        selectedCards.clear();
        super.saveState(outState);
    }
}
