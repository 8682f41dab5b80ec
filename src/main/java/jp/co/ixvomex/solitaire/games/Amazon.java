/*
 * Plays Amazon solitaire on four columns and four foundations; onDealt first removes ranks 2 to 6
 * and kings from stockCards. drawCards deals one card per column from the stock, and once the
 * stock is down to its base entry it gathers every real column card and deals them again.
 * Foundations start from the baseRank of the first foundation's base entry and build up one rank
 * at a time, with an ace followed directly by a 7. computeColumnPosition picks the target pile and
 * canContinueRun judges each step. Cards never stack inside the tableau, and the game is won when
 * the stock and every column are down to their base entries.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * ソリティア(アマゾン)
 */
class Amazon extends KlondikeBase {

    public Amazon(CardGameView cardView, String gameId) {
        super(cardView, gameId);
        columnCount = 4;
        foundationCount = 4;
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < foundationCount; i++) {
            foundations.add(new ArrayList<TCard>());
        }
    }

    @Override
    public int getDeckCount() {
        return 1;
    }

    @Override
    public synchronized void layoutBoard(int viewWidth, int viewHeight) {

        // Same sizing as the other layouts: the view's short side divided by 2 (landscape) or 3
        // (portrait) plus the four columns.
        int screenDiv = (viewWidth > viewHeight) ? 2 : 3;
        setCardLimit(scaleForScreen(
                Math.min(view.getWidth(), view.getHeight()) / (screenDiv + columnCount),
                viewWidth, viewHeight, 1));

        startGame(viewWidth, viewHeight);
    }

    @Override
    protected void setupLayout(int viewWidth, int viewHeight) {

        cardHeight = (int) (TCard.getCardHeight() * 0.5);

        layoutColumns(viewWidth);

        // カード半枚分左へずらす
        tableauLeft -= TCard.getCardWidth() * 0.5f;

        // The score board sits at the bottom, leaving the top for the foundation row at y = 15,
        // with the tableau 1.1 card heights below it.
        scoreBoard.setPosition(0, viewHeight - scoreBoard.height - score1_from_moves);

        if (1 == optionMode) {
            originX = viewWidth - TCard.getCardWidth() - 10;
            if (viewWidth > viewHeight) {
                originX -= TCard.getCardWidth() * 0.3f;
            }
        } else {
            tableauLeft += TCard.getCardWidth() + originX;
            originX = 10;
            if (viewWidth > viewHeight) {
                originX += TCard.getCardWidth() * 0.3f;
            }
        }

        // 組札の位置
        originY = 15;

        // Foundations start at the tableau's left edge, and tableauBottom is reused as the y of
        // the foundation row.
        extraOffset = tableauLeft;
        tableauBottom = originY;

        tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.1f);
    }

    @Override
    protected int getColumnBottom(int column) {
        // Columns end just above the score board.
        return (int) (view.getHeight() - score1_from_moves - scoreBoard.height - 2);
    }

    protected int getNoStackIndex() {
        return -1;
    }

    @Override
    protected void onDealt() {
        // 2から6とキングのカードを消す
        for (int i = stockCards.size() - 1; i >= 0; i--) {
            TCard card = stockCards.get(i);
            if ((2 <= card.rank && 6 >= card.rank)
                    || card.rank == 13) {
                stockCards.remove(i);
            }
        }
        dealFromStock(createDeckCards(), false);


        // 残りデータアップデート
        savedCards = copyCards(wasteStack);
        // Snapshots of the stock and the columns are taken right after the deal.
        spareColumns = copyCardLists(columns);

        // カード配ったアニメーション
        animateCollectToStock();
    }

    @Override
    protected PointF getFoundationPosition(int index) {
        // Foundation index 2, for example, sits two card widths plus two cardSpacing gaps to the
        // right of extraOffset.
        return new PointF(
                extraOffset + (TCard.getCardWidth() + cardSpacing) * index,
                tableauBottom);
    }

    @Override
    protected boolean canStackCards(TCard destination, TCard cardToTest) {
        // Cards never stack in the tableau; they only leave it for the foundations.
        return false;
    }

    @Override
    protected synchronized boolean checkWinCondition() {
        if (lastPlayIndex == 3) {
            return false;
        }
        if (wasteStack.size() > 1) {
            return false;
        }
        // Every column must be down to its base entry.
        for (int i = 0; i < columnCount; i++) {
            if (columns.get(i).size() > 1) {
                return false;
            }
        }
        onGameWon();
        return true;
    }

    protected boolean startTimer() {
        return false;
    }

    protected void onCardTouched(TCard card) {
    }

    @Override
    protected void drawCards() {
        // ストックがまだある場合
        if (wasteStack.size() > 1) {
            AppBean.playSoundEffect("se_stockopen");
            // ストックからフィールドにカードを引きます。
            ArrayList<TCard> cards = new ArrayList<>();
            ArrayList<PointF> points = new ArrayList<>();
            for (int i = 0; i < columnCount; i++) {
                int size = wasteStack.size();
                if (size <= 1) {
                    break;
                }
                TCard card = wasteStack.get(size - 1);
                wasteStack.remove(card);
                card.setPile(0, i);

                columns.get(i).add(card);
                card.flipUp();

                moveCardToTop(card);
                card.setFaceUp();

                cards.add(card);
                points.add(
                        getCardPosition(
                                i,
                                columns.get(i).size() - 2));
            }
            view.addAnimationEndTask(new Runnable() {
                @Override
                public void run() {
                    setupCounter();
                }
            });
            view.animateCards(cards, points, 0.25f, 0.0f, true);
            return;
        }

        // With the stock exhausted, all real column cards are collected column by column and dealt
        // again through dealFromStock.
        ArrayList<TCard> movelist = new ArrayList<>();
        // フィールドの台座以外のカードを集めて配り直す
        for (int i = 0; i < columnCount; i++) {
            int count = columns.get(i).size();
            for (int j = 1; j < count; j++) {
                // remove(1) runs count - 1 times, so the base entry at index 0 stays and the cards
                // come out in column order.
                movelist.add(columns.get(i).remove(1));
            }
        }
        if (movelist.size() > 0) {
            dealFromStock(movelist, true);
        }
    }

    @Override
    protected void setupCounter() {
        relayoutColumns();
        refreshLayoutHighlights();
    }

    @Override
    protected int computeColumnPosition(TCard card, int column) {
        if (foundations.size() <= 0) {
            return -1;
        }
        // The starting rank is read from the base entry of the first foundation, which must exist.
        int rank = foundations.get(0).get(0).baseRank;
        // 列が指定されている場合
        if (column >= 0) {
            ArrayList<TCard> cards = foundations.get(column);
            // A starting card dropped on an empty foundation is moved to the leftmost empty
            // foundation before it, so piles fill from the left. For example, dropping on empty
            // pile 3 while pile 1 is empty gives 1.
            if (card.rank == rank
                    && cards.size() == 1) {
                // 既に空の組札がある場合は左の列を使う
                for (int i = 0; i < column; i++) {
                    if (foundations.get(i).size() == 1) {
                        column = i;
                        break;
                    }
                }
            } else if (canContinueRun(cards.get(cards.size() - 1), card)) {
                // 重ねられる場合
            } else {
                // カードが一致しない場合
                column = -1;
            }
        } else {
            // Without a requested pile, a starting card takes the first empty foundation, and any
            // other card takes the first non-empty one it continues.
            column = -1;
            if (card.rank == rank) {
                // 空位置検索
                for (int i = 0; i < foundationCount; i++) {
                    if (foundations.get(i).size() == 1) {
                        column = i;
                        break;
                    }
                }
            } else {
                // 重ねられる組札の検索
                for (int i = 0; i < foundationCount; i++) {
                    ArrayList<TCard> cards = foundations.get(i);
                    int size = cards.size();
                    if (size > 1
                            && canContinueRun(cards.get(size - 1), card)) {
                        column = i;
                        break;
                    }
                }
            }
        }
        return column;
    }

    /**
     * A step is one rank up, or ace to 7, and an up card ranked 7 to 11 must also report the same
     * column as the down card. Game id "24" then ignores suit, while other ids require the same
     * suit. For example, ace of hearts then 7 of hearts passes; ace then 8 does not.
     */
    @Override
    protected boolean canContinueRun(TCard down, TCard up) {
        // 通常重ね判定
        if ((down.rank + 1 == up.rank
                || (down.rank == 1 && up.rank == 7))
                // 7からJは同じ列の上にしか重ねられない
                && !(
                7 <= up.rank && up.rank <= 11
                        && up.getColumn() != down.getColumn())) {
            if (gameId.equals("24")) {
                return true;
            } else if (down.suit == up.suit) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean hasHint() {
        // isHintMode is reset in finally, so an exception cannot leave hint recording switched on.
        isHintMode = true;
        try {
            // フィールドのカードから検索
            for (int i = 0; i < columnCount; i++) {
                int size = columns.get(i).size();
                if (size <= 1) {
                    continue;
                }
                TCard card = columns.get(i).get(size - 1);
                // Column -1 asks computeColumnPosition for any foundation that accepts the card.
                int column = computeColumnPosition(card, -1);
                if (column >= 0) {
                    recordHintCards(card, null);
                }
            }
            // 無ければストックのカード
            if (hintCards.size() == 0) {
                // With no foundation move found, the last stock entry is hinted so that a draw is
                // suggested.
                recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
            }
        } finally {
            isHintMode = false;
        }
        return hintCards.size() > 0;
    }

    @Override
    public boolean canAutoComplete() {
        // 自動でアウトまで行ける
        return true;
    }

    // 特殊な残り表現
    @Override
    protected int getWasteCount() {
        return getStockRows();
    }

    /**
     * ユーザドラッグの制御
     */
    @Override
    public ArrayList<TCard> selectCard(TCard card, boolean isTopCard, boolean canTableau) {
        // While canTableau is set, cards whose zone is 0 cannot be grabbed: an empty list is
        // returned instead of a selection.
        if (canTableau
                && card.getZone() == 0) {
            // カードを掴ませない状態にする
            return new ArrayList<>();
        }
        return super.selectCard(card, isTopCard, canTableau);
    }
}
