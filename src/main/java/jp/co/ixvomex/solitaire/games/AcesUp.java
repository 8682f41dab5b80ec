/*
 * Plays Aces Up on four columns. Each column, the stock and the waste keep a base entry at index 0
 * under their real cards, so a size of 1 means the pile is empty. Tapping the stock deals one card
 * onto each column. Tapping a column's top card discards it to the foundation list for 100 points
 * when another column's top card is a higher card of the same suit, with aces ranking highest.
 * With game id "13", a dragged non-ace card can go to a waste pile that holds up to five cards.
 * checkWinCondition declares a win once the stock is drawn and only aces remain; restoreState and
 * onRestart rebuild the same lists and re-sort their cards into allCards and stockCards.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * ソリティア(Aces up)
 */
class AcesUp extends TableauBase {

    /** 捨てたカードのリスト */
    ArrayList<TCard> foundation = new ArrayList<>();

    /** 待機場所のカードリスト */
    ArrayList<TCard> waste = new ArrayList<>();

    /**
     * True when gameId is "13". It enables the waste pile, which accepts non-ace cards until it
     * holds five cards above its base entry.
     */
    boolean thirteenVariant;

    /**
     * Only the four empty column lists are created here; onDealt adds each column's base entry
     * later.
     */
    public AcesUp(CardGameView view, String gameId) {
        super(view, gameId);
        columnCount = 4;
        drawCounter = 0;
        thirteenVariant = this.gameId.equals("13");
        for (int i = 0; i < columnCount; i++) {
            columns.add(new ArrayList<TCard>());
        }
    }

    /**
     * Reports that the stock cannot be recycled. Drawing therefore ends once drawCards finds the
     * stock down to its base entry.
     */
    protected boolean tryRecycleStock() {
        return false;
    }

    @Override
    public synchronized void layoutBoard(int viewWidth, int viewHeight) {

        // Landscape reserves two extra card widths and portrait three. For example, a 1080-pixel
        // short side in portrait gives 1080 / (3 + 4) = 154 as the size passed to scaleForScreen.
        int screenDiv = (viewWidth > viewHeight) ? 2 : 3;
        setCardLimit(scaleForScreen(
                Math.min(view.getWidth(), view.getHeight()) / (screenDiv + columnCount),
                viewWidth, viewHeight, 1));

        startGame(viewWidth, viewHeight);
    }

    /**
     * Reloads card images and snaps every card to the spot its list index implies, then lays out
     * each column without animation. onRestart calls it after trimming the lists.
     */
    @Override
    protected void refreshBoard() {
        Context context = view.getContext();
        for (TCard card : stockCards) {
            card.loadImage(context);
        }
        for (TCard card : allCards) {
            card.loadImage(context);
        }
        int i = -1;
        for (TCard card : foundation) {
            i++;
            card.setPosition(getFoundationPosition(i));
        }
        int s = -1;
        for (ArrayList<TCard> cards : columns) {
            s++;
            // m starts at -2, so the base entry and the first real card both land on row 0; the
            // third entry goes to row 1, and so on.
            int m = -2;
            for (TCard card : cards) {
                m++;
                card.setPosition(getCardPosition(s, (m < 0) ? 0 : m));
            }
        }

        // Every undrawn stock card sits on the origin point as one pile.
        for (TCard card : wasteStack) {
            card.setPosition(getOriginPoint());
        }
        // ムダ山のカード
        i = -1;
        for (TCard card : waste) {
            i++;
            card.setPosition(getWastePosition(i));
        }
        for (i = 0; i < columns.size(); i++) {
            animateColumn(i, false);
        }
    }

    /**
     * Index 0 (the base entry) and index 1 share the top spot. From index 2 on, each card drops by
     * half a cardSpacing; for example, index 3 sits one cardSpacing below startY.
     */
    private PointF getWastePosition(int i) {
        if (i > 0) {
            i--;
        }
        return new PointF(startX, startY + cardSpacing * i / 2);
    }

    /**
     * Discards pile up below the waste, each shifted down 2 pixels; index 10 sits 20 pixels below
     * tableauBottom.
     */
    @Override
    protected PointF getFoundationPosition(int i) {
        return new PointF(
                extraOffset,
                tableauBottom + i * 2);
    }

    int startY;
    int startX;

    @Override
    protected void setupLayout(int viewWidth, int viewHeight) {

        // Column cards overlap by half a card height.
        cardHeight = (int) (TCard.getCardHeight() * 0.5);

        layoutColumns(viewWidth);

        // カード半枚分左へずらす
        tableauLeft -= TCard.getCardWidth() * 0.5f;

        scoreBoard.setPosition(0, 0);

        // optionMode 1 puts the stock at the right edge. Otherwise the stock sits at the left and
        // the tableau is pushed right by one card width plus the previous originX. In landscape,
        // either origin moves a further 0.3 card widths inward.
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
        // The stock row starts 6 pixels below the score board, and the tableau top shares it.
        originY = (int) (scoreBoard.height + 6);
        tableauTop = originY;

        // ムダ山の位置
        startX = originX;
        startY = (int) (tableauTop + TCard.getCardHeight() * 1.2);

        // Discards use the waste's x. tableauBottom is reused as the top of the discard pile, 1.6
        // card heights below the waste start.
        extraOffset = startX;
        tableauBottom = (int) (startY + TCard.getCardHeight() * 1.6);
    }

    /**
     * Gives each column, and in the thirteen variant the waste, a face-up base entry at index 0
     * before the stock is dealt. Later code relies on this when it reads index 0 and size - 1 of
     * these lists.
     */
    @Override
    protected void onDealt() {
        Context context = view.getContext();

        // The stock is copied first so that dealFromStock works on its own list.
        ArrayList<TCard> cards = new ArrayList<>();

        // 山札をテンポラリーリストへコピー
        cards.addAll(stockCards);

        for (int i = 0; i < columnCount; i++) {
            TCard card = new TCard(0, -2);
            allCards.add(card);
            columns.get(i).add(card);
            card.setFaceUp();
            card.setPile(0, i);
            card.setPosition(getCardPosition(i, 0));
        }
        if (thirteenVariant) {
            TCard card = new TCard(0, -2);
            allCards.add(card);
            waste.add(card);
            card.setFaceUp();
            card.setPile(4, 0);
            card.setPosition(getWastePosition(0));
        }

        // The stock snapshot taken right after the deal is what onRestart rebuilds from.
        dealFromStock(cards, false);

        // 残りデータアップデート
        savedCards = copyCards(wasteStack);

        animateCollectToStock();
    }

    /**
     * Any card may start a drag; getCardsAt already limits picks to column cards.
     */
    @Override
    public boolean onDragStart(TCard top) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard bottom) {
        // Drops are refused while the game timer is not running.
        if (!isTimerRunning()) {
            return false;
        }

        boolean move;
        // On a drop onto the waste, only the first dragged card moves. It moves only if it is not
        // an ace and the waste holds fewer than six entries, which means at most five cards above
        // the base.
        if (bottom.getPileType() == 4 && thirteenVariant) {
            move = false;
            TCard top = cards.get(0);
            if (thirteenVariant
                    && waste.size() < 6
                    && top.rank != 1) {

                // The column index is captured before setPile changes the card's pile, so the
                // end-of-animation task re-lays the column the card left.
                final int column = top.getColumn();

                columns.get(top.getColumn()).remove(top);

                top.setPile(4, 0);
                waste.add(top);

                ArrayList<TCard> moveCards = new ArrayList<>();
                ArrayList<PointF> movePoints = new ArrayList<>();

                moveCards.add(top);

                movePoints.add(getWastePosition(waste.size() - 1));

                view.addAnimationEndTask(new Runnable() {
                    @Override
                    public void run() {
                        animateColumn(column, true);
                        refreshLayoutHighlights();
                    }
                });

                view.animateCards(moveCards, movePoints,
                        0.1f);

                move = true;
            }

        } else if (bottom.getPileType() != 0) {
            // A drop on any pile other than the waste or a column is refused; column targets go
            // through moveStack.
            move = false;
        } else if (moveStack(cards, bottom)) {
            move = true;
        } else {
            move = false;
        }

        if (move) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Outside lastPlayIndex 3, stacking is accepted only when the up card's suit is -2; every
     * other pairing is refused.
     */
    @Override
    protected boolean canStackCards(TCard down, TCard up) {
        if (lastPlayIndex == 3) {
            return true;
        }
        if (up.suit == -2) {
            return true;
        }
        return false;
    }

    /**
     * Taps the base class handles come first. Every remaining tap is reported as handled, even
     * when nothing moves.
     */
    @Override
    public synchronized boolean onSingleTap(final TCard tapped) {
        if (super.onSingleTap(tapped)) {
            return true;
        }
        if (!isTimerRunning()) {
            return true;
        }

        switch (tapped.getPileType()) {
            case 0:
                // A column card with no higher card of its suit showing elsewhere goes to
                // tryQuickMove; otherwise it is discarded for 100 points.
                if (!hasHigherSameSuit(tapped)) {
                    tryQuickMove(tapped);
                } else {
                    AppBean.playSoundEffect("se_put_l");

                    // スコア計算します。
                    addScore(100);

                    // Read before setPile(1, 0), which resets the column getColumn reports; the
                    // removal and the end task both need the original column.
                    final int column = tapped.getColumn();

                    columns.get(tapped.getColumn()).remove(tapped);

                    tapped.setPile(1, 0);
                    foundation.add(tapped);

                    ArrayList<TCard> moveCards = new ArrayList<>();
                    ArrayList<PointF> movePoints = new ArrayList<>();

                    moveCards.add(tapped);

                    movePoints.add(getFoundationPosition(foundation.size() - 1));

                    view.addAnimationEndTask(new Runnable() {
                        @Override
                        public void run() {
                            // リスト上のカードすべてアニメーションさせます。
                            animateColumn(column, true);

                            refreshLayoutHighlights();
                        }
                    });
                    // The big-show effect is queued as a second end-of-animation task, and only
                    // when the bigShowAnime option is on.
                    if (GameOptions.getInstance().bigShowAnime) {
                        view.addAnimationEndTask(new Runnable() {
                            @Override
                            public void run() {
                                animateBigShow(tapped);
                            }
                        });
                    }
                    view.animateCardsDelayed(moveCards, movePoints,
                            0.1f, 0.0f, true);
                }
                break;
            case 2:
                // The sound plays only when the stock holds a card above its base entry; in that
                // case drawCards deals nothing either.
                if (wasteStack.size() > 1) {
                    AppBean.playSoundEffect("se_stockopen");
                }
                drawCards();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void addScore(int score) {
        // The score before the gain is recorded, then increased. For example, a discard at 400
        // records 400 and leaves 500.
        recordScoreGain(this.score);

        this.score += score;

        updateTimer();
    }

    /**
     * Returns true only for the top real card of its column, and only when another column's top
     * real card has the same suit and a higher value, with aces counting as 14. For example, a 9
     * of hearts against an ace of hearts (14) qualifies; against a 10 of spades it does not.
     */
    private boolean hasHigherSameSuit(TCard card) {
        // リストの一番上のカードかどうか
        ArrayList<TCard> cardlist = columns.get(card.getColumn());
        // size > 1 excludes a column that holds only its base entry.
        boolean isTop = (cardlist.size() > 1)
                && (cardlist.get(cardlist.size() - 1) == card);
        if (isTop) {
            int s = card.getColumn();
            for (int i = 0; i < columnCount; i++) {
                int size = columns.get(i).size();
                // Columns with only their base entry, and the card's own column, are skipped.
                if (size <= 1) {
                    continue;
                }
                if (i == s) {
                    continue;
                }

                TCard top = columns.get(i).get(size - 1);
                int cv;

                // エースは最上位として扱う
                if (top.rank == 1) {
                    cv = 14;
                } else {
                    cv = top.rank;
                }

                int tv;

                if (card.rank == 1) {
                    tv = 14;
                } else {
                    tv = card.rank;
                }
                if (
                        (top.suit == card.suit)
                                && (cv > tv)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void drawCards() {
        // ストックからフィールドにカードを引きます。
        ArrayList<TCard> cards = new ArrayList<>();
        ArrayList<PointF> points = new ArrayList<>();
        // Deals one card per column, left to right. When fewer than four remain, only the leftmost
        // columns receive one, and the stock's base entry at index 0 is never dealt.
        for (int i = 0; i < columnCount; i++) {
            int size = wasteStack.size();
            if (size <= 1) {
                break;
            }
            TCard remove = wasteStack.get(size - 1);
            wasteStack.remove(remove);
            remove.setPile(0, i);

            columns.get(i).add(remove);
            remove.flipUp();

            moveCardToTop(remove);
            remove.setFaceUp();

            cards.add(remove);
            // The row is size - 2 because the base entry and the first real card share row 0, as
            // in refreshBoard.
            points.add(
                    getCardPosition(
                            i,
                            columns.get(i).size() - 2));
        }
        // 移動成功
        if (cards.size() > 0) {
            // Columns are re-laid and highlights refreshed only after the dealt cards have landed.
            view.addAnimationEndTask(new Runnable() {
                @Override
                public void run() {
                    setupCounter();
                }
            });
            view.animateCardsDelayed(cards, points, 0.25f, 0.0f, true);
        }
    }

    @Override
    protected synchronized boolean checkWinCondition() {
        // lastPlayIndex 3 never counts as a win, and neither does a stock with cards still to
        // draw.
        if (lastPlayIndex == 3) {
            return false;
        }

        if (wasteStack.size() > 1) {
            return false;
        }

        // The first count ignores aces. If it is zero but the full count is not, only aces remain
        // and the game is won.
        int sum = countCardsLeft(true);
        if (sum == 0) {
            sum = countCardsLeft(false);
            // エースだけが残っていればクリア
            if (sum != 0) {
                addScore(1000);
                //ボーナス
                long time = getElapsedTime() / 1000;
                if (time < 300) {
                    addScore((int) ((300 - time) * 1f));
                }
                onGameWon();
                return true;
            }
        } else {
            // When non-ace cards remain, checkNoMoves decides whether play is stuck.
            checkNoMoves();
        }

        return false;
    }

    /**
     * Outside hint mode, returns false as soon as a move is found, and also while the stock can
     * still be drawn. It reaches true only when the stock is down to its base entry and no move
     * was found. In hint mode, found moves are recorded with recordHintCards instead, and the
     * stock test alone decides the result.
     */
    @Override
    protected boolean canMoveAnyCard() {
        boolean empty = false;
        boolean onlyAce = false;
        for (int i = 0; i < columnCount; i++) {
            int size = columns.get(i).size();
            // Reads each column at size - 1, relying on the base entry at index 0; a size of 1
            // marks an empty column.
            TCard card = columns.get(i).get(size - 1);
            // 同じスートの上位カードがあれば捨てられる
            if (card.rank > 0
                    && hasHigherSameSuit(card)) {
                // ヒントモードの場合
                if (isHintMode) {
                    recordHintCards(card, null);
                } else {
                    return false;
                }
            }
            // 空のフィールドがある場合
            if (size == 1) {
                empty = true;
            }
            // 2枚以上重なったフィールドがある場合
            if (size > 2) {
                onlyAce = true;
            }
        }
        // An empty column together with a column holding two or more real cards means a card can
        // move into the gap.
        if (empty && onlyAce) {
            // ヒントモードの場合
            if (isHintMode) {
                // 空のフィールドを全て表示する
                for (int i = 0; i < columnCount; i++) {
                    if (columns.get(i).size() == 1) {
                        recordHintCards(columns.get(i).get(0), null);
                    }
                }
            } else {
                return false;
            }
        }
        boolean hint = false;
        // ムダ山へ移せるカードがある場合
        if (thirteenVariant
                && waste.size() <= 5) {
            for (int i = 0; i < columnCount; i++) {
                int size = columns.get(i).size();
                TCard card = columns.get(i).get(size - 1);
                if (card.rank > 0
                        && card.rank != 1) {
                    // ヒントモードの場合
                    if (isHintMode) {
                        // 他のヒントが無い場合だけムダ山を示す
                        if (hintCards.size() == 0) {
                            recordHintCards(waste.get(waste.size() - 1), null);
                            hint = true;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        // ストックが残っている場合
        if (wasteStack.size() > 1) {
            if (hintCards.size() == 0) {
                recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
            } else {
                if (hint) {
                    recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Counts real cards across all columns, skipping each base entry, and also skipping aces when
     * eliminateAce is set. For example, columns of sizes 1, 3, 2 and 4 hold 0 + 2 + 1 + 3 = 6
     * cards.
     */
    private int countCardsLeft(boolean eliminateAce) {
        int sum = 0;
        for (int i = 0; i < columnCount; i++) {
            // 先頭の台座カードを除いた枚数
            sum += columns.get(i).size() - 1;
            for (TCard column : columns.get(i)) {
                if (eliminateAce
                        && column.rank == 1) {
                    // エースは数えない
                    sum--;
                }
            }
        }
        return sum;
    }

    /**
     * Save state to restore the game at a later stage.
     */
    @Override
    public void saveState(Bundle state) {
        if (!isTimerRunning()) {
            return;
        }

        super.saveState(state);
        state.putLong("score", score);
        // These keys are shared with restoreState. savedCards is kept so onRestart can rebuild the
        // stock after a restore.
        state.putSerializable("shuffle", columns);
        state.putSerializable("alignment", foundation);
        state.putSerializable("leftover", wasteStack);
        state.putSerializable("waste", waste);
        // 残りを保存
        state.putSerializable("retryLeftover", savedCards);
        if (undoManager != null) {
            undoManager.saveState(state);
        }
    }


    /**
     * Recover the game state at startup.
     */
    @Override
    public void restoreState(Bundle map) {
        if (map == null) {
            return;
        }
        long time = map.getLong("time", -1);
        // A missing time entry reads as -1 and leaves the current game in place.
        if (time < 0) {
            return;
        }
        elapsedBaseTime = time;
        super.restoreState(map);
        score = (int) map.getLong("score", 0);
        columns = (ArrayList<ArrayList<TCard>>) map.getSerializable("shuffle");
        foundation = (ArrayList<TCard>) map.getSerializable("alignment");
        wasteStack = (ArrayList<TCard>) map.getSerializable("leftover");
        waste = (ArrayList<TCard>) map.getSerializable("waste");
        savedCards = (ArrayList<TCard>) map.getSerializable("retryLeftover");
        if (undoManager != null) {
            undoManager.restoreState(map);
        }
        // フィールド
        for (ArrayList<TCard> cards : columns) {
            TCard top = cards.get(0);
            allCards.add(top);
            for (int i = 1; i < cards.size(); i++) {
                TCard card = cards.get(i);
                stockCards.add(card);
            }
        }
        // あがり
        if (foundation.size() > 0) {
            for (int i = 0; i < foundation.size(); i++) {
                TCard card = foundation.get(i);
                stockCards.add(card);
            }
        }
        // すとっく
        if (wasteStack.size() > 0) {
            allCards.add(wasteStack.get(0));
            for (int i = 1; i < wasteStack.size(); i++) {
                TCard card = wasteStack.get(i);
                stockCards.add(card);
            }
        }
        // むだやま
        if (waste.size() > 0) {
            allCards.add(waste.get(0));
            for (int i = 1; i < waste.size(); i++) {
                TCard card = waste.get(i);
                stockCards.add(card);
            }
        }

        onResumeGame();
    }

    /**
     * Restores the deal recorded in onDealt. Every list is cut back to its base entry, the stock
     * is rebuilt from savedCards, and allCards and stockCards are re-sorted the same way
     * restoreState sorts them.
     */
    @Override
    public void onRestart() {
        // やりなおす

        // スコアタイマーなどリセット
        pauseGame();
        resetTimes();
        // 元の状態に戻してあげる

        // コレクションからストックのカードを削除
        for (TCard card : wasteStack) {
            stockCards.remove(card);
            allCards.remove(card);
        }
        // ムダ山のカードを削除
        int westCount = -1;
        for (TCard card : waste) {
            if (++westCount > 0) {
                stockCards.remove(card);
            }
        }
        // あがりのカードを削除
        for (TCard card : foundation) {
            stockCards.remove(card);
        }
        // フィールドのカードを削除
        for (ArrayList<TCard> cards : columns) {
            int rowCount = -1;
            for (TCard card : cards) {
                if (++rowCount > 0) {
                    stockCards.remove(card);
                }
            }
            // Only the column's base entry survives.
            TCard firstsettingCard = cards.get(0);
            cards.clear();
            cards.add(firstsettingCard);
        }
        // ストックへ戻す
        wasteStack = copyCards(savedCards);
        // むだやまは台座のカードだけ残す
        if (waste.size() > 0) {
            TCard remove = waste.get(0);
            waste.clear();
            waste.add(remove);
        }
        foundation.clear();
        // カードをコレクションに戻す
        int i = -1;
        for (TCard card : wasteStack) {
            if (++i == 0) {
                allCards.add(card);
            } else {
                stockCards.add(card);
            }
        }

        // Positions are recomputed from the trimmed lists before animateCollectToStock gathers the
        // stock.
        refreshBoard();
        // 状態リセット
        resetState();

        pendingSoundId = AppBean.playSoundEffect("se_move");
        animateCollectToStock();
    }

    /**
     * Only column cards can be picked; a hit on the stock, the waste or the discards returns null.
     */
    @Override
    public synchronized ArrayList<TCard> getCardsAt(float x, float y) {

        ArrayList<TCard> result = super.getCardsAt(x, y);

        if (result == null || result.get(0).getPileType() != 0) {
            return null;
        }

        return result;
    }

    /**
     * When the base lookup finds nothing, a drop whose x lies within the horizontal span of the
     * waste's base entry targets the waste; y is not checked.
     */
    @Override
    public synchronized TCard getDropTarget(TCard from, float x, float y) {

        TCard target = super.getDropTarget(from, x, y);

        if (target == null) {

            if (waste.size() > 0 && waste.get(0).containsX(x)) {
                target = waste.get(0);
            } else {
                target = null;
            }
        }

        return target;
    }

    @Override
    protected int[] findStackSource(TCard bottom) {
        return null;
    }

    /**
     * The through flag is ignored; the column is always re-laid with animation.
     */
    @Override
    protected synchronized void finishColumn(int column, boolean through) {
        animateColumn(column, true);
    }

    @Override
    protected void setupCounter() {
        relayoutColumns();
        refreshLayoutHighlights();
    }

    @Override
    protected int getColumnBottom(int column) {
        // Every column gets the same bottom: the view height less score1_from_moves and 2 pixels.
        return view.getHeight() - score1_from_moves - 2;
    }

    /**
     * Moves a card from the list for its current pile type to the list for state: 0 columns, 1
     * discards, 2 stock, 3 foundationStack, 4 waste. z chooses face up or face down.
     */
    @Override
    protected void restoreUndoCard(TCard card, int state, int column, boolean z) {
        switch (card.getPileType()) {
            case 0:
                columns.get(card.getColumn()).remove(card);
                break;
            case 1:
                foundation.remove(card);
                break;
            case 2:
                wasteStack.remove(card);
                break;
            case 3:
                foundationStack.remove(card);
                break;
            case 4:
                waste.remove(card);
                break;
        }
        card.setPile(state, column);
        switch (card.getPileType()) {
            case 0:
                columns.get(card.getColumn()).add(card);
                break;
            case 1:
                foundation.add(card);
                break;
            case 2:
                wasteStack.add(card);
                break;
            case 3:
                // Pads foundationStack with TCard(0, -1) fillers until index column exists. For
                // example, column 2 on an empty list adds two fillers, then the card goes in at
                // index 2.
                while (column > foundationStack.size()) {
                    foundationStack.add(new TCard(0, -1));
                }
                foundationStack.add(column, card);
                break;
            case 4:
                waste.add(card);
                break;
        }
        if (z) card.setFaceUp(); else card.setFaceDown();
        moveCardToTop(card);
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

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        // A replayed discard goes to the discard list, as a played one does.
        SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
        ArrayList<ArrayList<TCard>> discards = new ArrayList<>();
        discards.add(foundation);
        stacks.put(1, discards);
        return stacks;
    }

}
