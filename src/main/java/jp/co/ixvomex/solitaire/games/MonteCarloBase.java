/*
 * Provides the shared machinery for grid pairing games: a grid list (tableau) whose pile indexes
 * name grid cells, a pile of removed pairs (alignment), and the grid geometry. moveToAlignment
 * moves a matched pair, scores 20 and schedules a follow-up after the animation. setupCounter
 * closes gaps by moving each card to the cell of its list position, calls refillFromLeftover to
 * top the grid up from the leftover pile, and runs settleCards once the animations end. saveState,
 * restoreState and onRestart store the lists and rebuild stockCards and allCards in one fixed
 * pattern. Subclasses supply canPair and isVariantEleven.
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

/**
 * @class MonteCarloBase
 * @brief カードゲームのレイアウトを行う
 */
abstract class MonteCarloBase extends CardGame {
    /**
     * Grid cards in cell order; a card's pile index is its cell, which can be ahead of its list
     * position after pairs are removed.
     */
    protected ArrayList<TCard> tableau = new ArrayList<TCard>();
    /**
     * Tableau snapshot from the deal, used by onRestart.
     */
    protected ArrayList<TCard> retryShuffle;
    /**
     * Cards removed in pairs, appended two at a time.
     */
    protected ArrayList<TCard> alignment = new ArrayList<TCard>();
    /**
     * Grid width, also used as the height, so the grid holds columns * columns cells.
     */
    protected int columns;
    /**
     * Gap between cells in pixels; setupLayout in subclasses may recompute it from the card width.
     */
    protected int cardGap = 5;
    protected int boardLeft;
    protected int boardTop;
    protected int alignmentX;
    protected int alignmentY;

    /**
     * コンストラクタ
     * @param view view
     * @param varient varient
     */
    public MonteCarloBase(CardGameView view, String varient) {
        super(view, varient);
    }

    @Override
    protected void refreshBoard() {
        Context ctx = this.view.getContext();

        for (TCard card : this.stockCards) {
            card.loadImage(ctx);
        }
        for (TCard card : this.allCards) {
            card.loadImage(ctx);
        }

        // Tableau
        int num = -1;
        // Places cards by list position, so this version draws the grid with no gaps.
        for (TCard card : this.tableau) {
            ++num;
            int mx = num % this.columns;
            int my = num / this.columns;
            card.setPosition(this.cellPosition(mx, my));
        }
        // Waste
        for (TCard card : this.wasteStack) {
            card.setPosition(this.getOriginPoint());
        }
        // アライメント
        for (TCard card : this.alignment) {
            card.setPosition(this.tryRecycleStock());
        }
    }

    /**
     * Returns a new point at the pair pile's position each call, so callers can change it freely.
     */
    protected final PointF tryRecycleStock() {
        final PointF point = new PointF();
        point.x = this.alignmentX;
        point.y = this.alignmentY;
        return point;
    }

    /**
     * Cell (mx, my) lies one card size plus one gap per step from the board's top-left corner.
     */
    protected final PointF cellPosition(final int mx, final int my) {
        PointF point = new PointF();
        point.x = this.boardLeft + (TCard.getCardWidth() + this.cardGap) * mx;
        point.y = this.boardTop + (TCard.getCardHeight() + this.cardGap) * my;
        return point;
    }

    /**
     * カード情報を保存する
     * @param bundle 保存情報
     */
    @Override
    public void saveState(Bundle bundle) {
        // ゲームを遊んでいないときにはなにもしない
        if (this.isTimerRunning()) {
            // Saving happens only while a game is running, so nothing is restored for a game that
            // has not been dealt.
            super.saveState(bundle);

            // The keys here must match the ones read in restoreState.
            bundle.putSerializable("shuffle", this.tableau);
            bundle.putSerializable("leftover", this.wasteStack);
            bundle.putSerializable("alignment", this.alignment);

            bundle.putSerializable("retryShuffle", this.retryShuffle);
            bundle.putSerializable("retryLeftover", this.savedCards);

            if (this.undoManager != null) {
                this.undoManager.saveState(bundle);
            }
        } else {
            // リストアはされない
        }
    }

    /**
     * カード状態を復元する
     * @param bundle 復元情報
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void restoreState(final Bundle bundle) {
        if (bundle != null) {
            // ゲームを開いてからセーブされた場合に復旧しない
            long time = bundle.getLong("time", -1);
            // A missing or negative time means no running game was saved, and the saved lists are
            // ignored.
            if (time < 0) {
                // 復旧しない
            } else {
                this.elapsedBaseTime = time;
                super.restoreState(bundle);

                // The casts rely on saveState having stored ArrayLists of TCard under these keys.
                this.tableau = (ArrayList<TCard>)bundle.getSerializable("shuffle");
                this.alignment = (ArrayList<TCard>)bundle.getSerializable("alignment");

                // WASTE中に一枚はALLにいれる
                this.wasteStack = (ArrayList<TCard>)bundle.getSerializable("leftover");
                this.retryShuffle = (ArrayList<TCard>)bundle.getSerializable("retryShuffle");
                this.savedCards = (ArrayList<TCard>)bundle.getSerializable("retryLeftover");

                if (this.undoManager != null) {
                    this.undoManager.restoreState(bundle);
                }

                // The card lists are rebuilt the same way onRestart does: tableau and alignment into
                // stockCards, the first waste card into allCards, the other waste cards into
                // stockCards.
                for (TCard card : this.tableau) {
                    // Grid and pair pile cards go back into stockCards.
                    this.stockCards.add(card);
                }
                for (TCard card : this.alignment) {
                    this.stockCards.add(card);
                }
                // The first leftover card goes into allCards and the rest into stockCards, the
                // same split that onRestart uses.
                if (this.wasteStack.size() > 0) {
                    this.allCards.add(this.wasteStack.get(0));
                    int i = 0;
                    for (TCard card : this.wasteStack) {
                        if (i++ > 0) {
                            this.stockCards.add(card);
                        }
                    }
                }

                // 途中からリジュームされた場合の補正
                this.onResumeGame();
            }
        }
    }

    @Override
    public synchronized ArrayList<TCard> getCardsAt(final float x, final float y) {
        ArrayList<TCard> selList = null;
        // Only enabled, non-animating grid cards can be picked, and the first one hit in list
        // order wins.
        for (TCard card : this.tableau) {
            if (card.enabled && !card.animating) {
                if (card.contains(x, y)) {
                    selList = new ArrayList<TCard>();
                    selList.add(card);
                    break;
                }
            }
        }

        return selList;
    }

    /**
     * 指定したx,yで選択される別のカードを探す（指定されたものは外す）
     * @param exclude 除外するカード
     * @param x Xの位置
     * @param y Yの位置
     * @return 見つかったカード または null
     */
    @Override
    public final synchronized TCard getDropTarget(final TCard exclude, final float x, final float y) {
        // Same hit rules as getCardsAt, except that the dragged card itself is skipped.
        for (TCard card : this.tableau) {
            if (card.enabled && !card.animating && exclude != card) {
                if (card.contains(x, y)) {
                    return card;
                }
            }
        }

        return null;
    }

    @Override
    public synchronized TCard getCardAt(final float x, final float y) {
        // Only the top leftover card can be hit, and only while it is enabled and not animating.
        if (this.wasteStack.size() > 0) {
            TCard card = this.wasteStack.get(this.wasteStack.size() - 1);
            if (!card.enabled || card.animating) {

            } else if (card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    protected final void addToTableau(TCard card, int mx, int my) {
        this.tableau.add(card);
        // Pile index is row * columns + column, e.g. mx=2, my=1 gives 7 in a five-wide grid.
        card.setPile(0, this.columns * my + mx);

        // debug
        StringBuilder sb = new StringBuilder();
        sb.append("index=").append(card.getPileIndex());

        PointF point = this.cellPosition(mx, my);
        point.x += 0.0f;

        card.setPosition(point);
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    /**
     * ドロップ処理
     * @param drops リソース
     * @param card 移動先
     * @return 成否
     */
    @Override
    public boolean onDrop(final ArrayList<TCard> drops, final TCard card) {
        boolean end = false;
        if (!this.isTimerRunning()) {
            // 配り終わっていない場合は何もしない
        } else if (card.getPileType() == 0) {
            // Only the first dragged card is checked, and only a drop onto a grid card can make a
            // pair.
            TCard fstCard = drops.get(0);

            // カードの位置を求める
            boolean canPair = canPair(fstCard, card);

            // 場は一枚
            if (canPair) {
                end = true;
                this.moveToAlignment(fstCard, card);
                AppBean.playSoundEffect("se_put_l");
            }
        }
        return end;
    }

    protected boolean startTimer() {
        return false;
    }

    protected void moveToAlignment(TCard card1, TCard card2) {
        int p1 = card1.getPileType();
        int p2 = card2.getPileType();

        // Grid positions are read before the cards are removed, so the recorded move can be
        // replayed and undone.
        int index1 = 0, index2 = 0;
        if (this.autoPlayManager.recording) {
            index1 = this.tableau.indexOf(card1);
            index2 = this.tableau.indexOf(card2);
        }

        // Pile type becomes 1 while the old pile index is kept.
        card1.setPile(1, card1.getPileIndex());
        card2.setPile(1, card2.getPileIndex());

        // エリアを操作
        this.tableau.remove(card1);
        this.tableau.remove(card2);

        this.alignment.add(card1);
        this.alignment.add(card2);

        // 自動移動を記録
        if (this.autoPlayManager.recording) {
            // The two cards are now the last pair on the pile, so the first one sits at size - 2.
            int index = this.alignment.size() - 2;
            this.autoPlayManager.addTripleMove(p1, index1, p2, index2, index);
        }

        this.addScore(20);

        // Runs after the animation: in variant "11" the grid is closed up and refilled at once
        // when startTimer allows it, otherwise the win check runs.
        this.view.addAnimationEndTask(new Runnable() {
            @Override
            public void run() {
                if (isVariantEleven() && startTimer()) {
                    AppBean.playSoundEffect("se_stockopen");
                    setupCounter();
                } else {
                    checkWinCondition();
                }
            }
        });

        ArrayList<TCard> cards = new ArrayList<TCard>();
        cards.add(card1);
        cards.add(card2);

        // One shared point is the destination for both cards, so they land stacked on the pair
        // pile.
        PointF point = this.tryRecycleStock();

        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(point);
        points.add(point);

        this.moveCardToTop(card1);
        this.moveCardToTop(card2);
        // An extra animation of the first card is queued to run after the move ends, when the big
        // animation option is on.
        if (GameOptions.getInstance().bigShowAnime) {
            this.view.addAnimationEndTask(new Runnable() {
                @Override
                public void run() {
                    animateCard(card1, false);
                }
            });
        }
        this.view.animateCards(cards, points, 0.25f, 0.0f, true);
    }

    /**
     * 場のカードを詰め直し、足りない分を残りの札から補充する
     */
    protected final void setupCounter() {
        // Does nothing unless a game is running.
        if (this.isTimerRunning()) {
            ArrayList<TCard> src = new ArrayList<TCard>();
            src.addAll(this.tableau);

            // 動かす
            int num = -1;

            ArrayList<TCard> anime = new ArrayList<TCard>();
            ArrayList<PointF> dstList = new ArrayList<PointF>();
            // Iterates a copy because cards are renumbered while the list is read; e.g. after the
            // cards at cells 5 and 6 are removed, the card at cell 7 is now at list position 5 and
            // moves to cell (0, 1).
            for (TCard card : src) {
                ++num;
                int cur = card.getPileIndex();
                if (cur != num) {
                    // 取り外し
                    int mx = num % this.columns;
                    int my = num / this.columns;
                    PointF point = this.cellPosition(mx, my);
                    // A card already drawn at its target cell is skipped, and its pile index is
                    // not updated here.
                    if (point.x == card.getX() && point.y == card.getY()) {
                        continue;
                    }
                    card.setPile(0, num);
                    anime.add(card);
                    dstList.add(point);
                }
            }

            // settleCards must run after both the close-up and the refill animations, so it is
            // queued before the refill adds its cards to anime.
            if (anime.size() > 0 || this.wasteStack.size() > 1) {
                this.view.addAnimationEndTask(new Runnable() {
                    @Override
                    public void run() {
                        settleCards();
                    }
                });

                this.refillFromLeftover(anime, dstList);

                this.view.animateCards(anime, dstList,
                        0.25f, 0.0f,
                        true);
            } else {
                // Nothing to move or draw, so the cards are settled at once.
                this.settleCards();
            }
        }
    }

    protected void refillFromLeftover(ArrayList<TCard> anime, ArrayList<PointF> dstList) {
        // 足りない分を補う
        int limit = this.columns * this.columns;
        int emp = limit - this.tableau.size();
        int diff = 0;
        for (int i = 0; i < emp; i++) {
            // The bottom leftover card is never drawn, because drawing stops while only one card
            // remains.
            if (this.wasteStack.size() > 1) {
                // とばす
                TCard card = this.wasteStack.get(this.wasteStack.size() - 1);
                this.wasteStack.remove(card);

                this.tableau.add(card);
                int index = this.tableau.size() - 1;
                // Each drawn card goes to the end of the grid, with a pile index equal to its list
                // position.
                card.setPile(0, index);
                if (this.undoManager != null) {
                    card.flip();
                }
                int mx = index % this.columns;
                int my = index / this.columns;
                PointF point = this.cellPosition(mx, my);
                anime.add(card);
                dstList.add(point);
                this.moveCardToTop(card);

                diff += 1;
            } else {
                // これ以上ない
                break;
            }
        }

        // All drawn cards are recorded as one move from the leftover pile to the grid, starting at
        // the first new grid index.
        if (this.autoPlayManager.recording) {
            int index1 = this.tableau.size() - diff;
            int index2 = this.wasteStack.size();
            this.autoPlayManager.addMove(2,
                    0, index2, diff,
                    0, 0, index1);
        }
    }

    protected void settleCards() {
        this.checkWinCondition();
    }

    @Override
    public final void onRestart() {
        this.pauseGame();
        this.resetTimes();

        // かわるカードのみ取り除く
        for (TCard card : this.wasteStack) {
            // Cards from the current deal are taken out of both card lists before the retry
            // snapshots replace them.
            this.stockCards.remove(card);
            this.allCards.remove(card);
        }
        for (TCard card : this.tableau) {
            this.stockCards.remove(card);
            this.allCards.remove(card);
        }
        for (TCard card : this.alignment) {
            this.stockCards.remove(card);
            this.allCards.remove(card);
        }

        // Both lists are rebuilt with copyCards from the snapshots taken at deal time.
        this.tableau = this.copyCards(this.retryShuffle);
        this.wasteStack = this.copyCards(this.savedCards);
        this.foundationStack.clear();
        this.alignment.clear();

        // リストを復旧
        for (TCard card : this.tableau) {
            this.stockCards.add(card);
        }

        // The first leftover card goes to allCards and the rest to stockCards, as in restoreState.
        int i = -1;
        for (TCard card : this.wasteStack) {
            if (++i == 0) {
                this.allCards.add(card);
            } else {
                this.stockCards.add(card);
            }
        }

        // ここのlayoutでカードのリセットも必要
        this.refreshBoard();

        // The layout is refreshed before resetState, so the cards are repositioned before the game
        // state is reset.
        this.resetState();

        this.pendingSoundId = AppBean.playSoundEffect("se_move");

        this.animateCollectToStock();
    }

    @Override
    protected void restoreUndoCard(TCard card, int stack, int slot, boolean facing) {
        switch (card.getPileType()) {
          case 0:
              // １次スタックから除く
              this.tableau.remove(card);
              break;
          case 1:
              // アライメントから除く
              this.alignment.remove(card);
              break;
          case 2:
              // WASTEから除く
              this.wasteStack.remove(card);
              break;
          case 3:
              // Foundationから除く
              this.foundationStack.remove(card);
              break;
        }

        card.setPile(stack, slot);

        switch (card.getPileType()) {
          case 0:
              // A slot past the end of the list is added at the end instead; e.g. slot 3 with 2
              // cards goes to position 2.
              if (slot <= this.tableau.size()) {
                  this.tableau.add(slot, card);
              } else {
                  this.tableau.add(card);
              }
              break;
          case 1:
              this.alignment.add(card);
              break;
          case 2:
              // WASTEへ置く
              this.wasteStack.add(card);
              break;
          case 3:
              // Foundationの山へ加える
              this.foundationStack.add(card);
              break;
        }

        card.enabled = facing;
        this.moveCardToTop(card);
    }

    @Override
    protected final void playMoveSound(ArrayList<TCard> anime, AutoPlayManager.PlayItem item) {
        // カウンターを飛ばした
        switch (item.source.pileType) {
          // A move from the leftover pile updates the counter.
          case 2:
              this.updateCounter();
              break;
        }

        // アクションごとに必要処理あり
        switch (item.target.pileType) {
          // Cards refilled into the grid are turned face up as they arrive.
          case 0:
              // カウンタを飛ばしたのでなにか音をたてる
              AppBean.playSoundEffect("se_stockopen");
              for (TCard card : anime) {
                  if (card.isFaceDown()) {
                      card.flip();
                  }
              }
              break;
          case 1:
              // アライメントへの移動
              AppBean.playSoundEffect("se_put_l");
              break;
          default:
              super.playMoveSound(anime, item);
              break;
        }
    }

    /**
     * カードの置き場所の一覧を返す
     * @return 置き場所ごとのカードのリスト
     */
    @Override
    protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        SparseArray<ArrayList<ArrayList<TCard>>> stacklist;
        stacklist = super.getCardStacks();
        // An empty grid is not reported; the pair pile is reported whenever the list is not null,
        // even when empty.
        if (this.tableau.size() > 0) {
            ArrayList<ArrayList<TCard>> temp = new ArrayList<ArrayList<TCard>>();
            temp.add(this.tableau);
            stacklist.put(0, temp);
        }
        if (this.alignment != null) {
            ArrayList<ArrayList<TCard>> temp = new ArrayList<ArrayList<TCard>>();
            temp.add(this.alignment);
            stacklist.put(1, temp);
        }

        return  stacklist;
    }

    @Override
    protected final PointF getAutoPlayTarget(AutoPlayManager.PlayItem item, int index, final PointF from,
            TCard card) {
        PointF point;
        switch (item.target.pileType) {
          case 0:
              // Grid targets map the index straight to a cell, with no lookup of existing cards.
              int mx = index % this.columns;
              int my = index / this.columns;
              point = this.cellPosition(mx, my);
              break;
          default:
              point = this.getPileOrigin(card, item.target.pileType, item.target.pileIndex, index);
              break;
        }
        return point;
    }

    /**
     * 指定したリソースの位置を求める
     * @param card リソース
     * @param stack Stock/Tab/Waste
     * @param slot 位置
     * @param at 場検査用のOffset
     * @return PointF
     */
    @Override
    protected final PointF getPileOrigin(TCard card, int stack, int slot, int at) {
        // 自動移動にないので基底へ
        PointF point = super.getPileOrigin(card, stack, slot, at);
        // Only when the base returns no point: grid gets the cell for at, pair pile gets its fixed
        // point, and other types stay null.
        if (point == null) {
            switch (stack) {
              case 0:
                  int mx = at % this.columns;
                  int my = at / this.columns;
                  point = this.cellPosition(mx, my);
                  break;
              case 1:
                  point = this.tryRecycleStock();
                  break;
            }
        }
        return  point;
    }

    /**
     * 自動移動先のカードをさがす
     * @param item 自動移動される手
     * @param anime 移動カード
     * @param dstList 移動先
     */
    @Override
    protected final void reorderAutoPlayCards(AutoPlayManager.PlayItem item, ArrayList<TCard> anime,
            ArrayList<PointF> dstList) {
        if (item.source.pileType == 2) {
            // あっている可能性がある
            int total = anime.size();

            // Only moves from the leftover pile need this: grid cards that an earlier close-up
            // left out of place are added to the animation.
            int num = -1;
            for (TCard card : this.tableau) {
                ++num;
                if (card.getPileIndex() != num) {
                    if (anime.indexOf(card) < 0) {
                        // 新しく加わっている
                        PointF point = this.cellPosition(num % this.columns
                                , num / this.columns);
                        // Cards already drawn at their target cell are left out.
                        if (point.x == card.getX() && point.y == card.getY()) {

                        } else {
                            card.setPile(0, num);
                            anime.add(card);
                            dstList.add(point);
                        }
                    }
                }
            }

            // リストを戻す
            for (TCard card : anime) {
                // Every animated card ends with a pile index equal to its list position in the
                // grid.
                card.setPile(0, this.tableau.indexOf(card));
            }
        }
    }

    /**
     * 自動移動するカードを探す
     * @param item 移動方法
     * @param stacklist カード全体
     * @return カードのリスト
     */
    @Override
    protected final ArrayList<TCard> getAutoPlayCards(AutoPlayManager.PlayItem item,
            ArrayList<TCard> stacklist) {
        ArrayList<TCard> cards = new ArrayList<TCard>();
        switch (item.target.pileType) {
          case 0:
              // 移動する枚数分を逆順に取り上げる
              for (int i = 0; i < item.kind; i++) {
                  // Each card is put at the front, so the order is reversed: kind 3 from index 5
                  // gives cards 7, 6, 5.
                  cards.add(0,
                          stacklist.get(item.source.cardIndex + i));
              }
              break;
          default:
              cards = super.getAutoPlayCards(item, stacklist);
              break;
        }
        return  cards;
    }

    abstract protected boolean canPair(TCard card1, TCard card2);

    abstract protected boolean isVariantEleven();

}
