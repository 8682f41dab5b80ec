/*
 * Runs a pairing patience on a five-by-five grid: two cards of equal rank whose cells touch across
 * a side or a corner are moved together onto a side pile, and the grid is then closed up and
 * topped up from the leftover pile. layoutBoard and setupLayout size the cards and place the grid,
 * the leftover pile and the pair pile, and onDealt fills the grid and keeps snapshots for a retry.
 * Tapping the leftover pile runs the close-up-and-refill routine from MonteCarloBase, but only
 * while startTimer reports a gap or free room. checkWinCondition counts a win only when the grid
 * is empty and at most one leftover card remains. Variant "11" also refills by itself after each
 * pair and allows auto-play moves that start from the leftover pile.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * @class MonteCarlo
 * @brief カードゲームのレイアウトを行う
 */
class MonteCarlo extends MonteCarloBase {
    /**
     * Set only in the constructor, and only for variant "11" when the touch mode option is 2.
     */
    boolean scoreMoves;

    /**
     * コンストラクタ
     * @param view view
     * @param varient varient
     */
    public MonteCarlo(CardGameView view, String varient) {
        super(view, varient);

        // The grid is columns by columns, so 25 cells; canPair, startTimer and the refill code all
        // derive grid coordinates from this value.
        this.columns = 5;
        // Variant "11" starts its draw counter at zero.
        if (isVariantEleven()) {
            this.drawCounter = 0;
            if (GameOptions.getInstance().touchMode == 2) {
                this.scoreMoves = true;
            }
        }
    }

    @Override
    protected final void resetState() {
        super.resetState();
        // After the base reset, selects scoring mode 1 and applies a zero score change.
        this.scoreBoard.scoringMode = 1;
        this.addScore(0);
    }

    @Override
    protected final boolean isVariantEleven() {
        return this.gameId.equals("11");
    }

    @Override
    public final synchronized void layoutBoard(int w, int h) {
        // Usable width drops the waste X offset and the stock Y offset, and usable height drops
        // the stock X offset; the resulting w2 and h2 are handed on to startGame.
        int w2 = (this.view.getWidth() - this.wasteOffsetX - this.stockOffsetY);
        int h2 = (this.view.getHeight() - this.stockOffsetX);

        // Portrait candidates: width split into columns plus two slots (7), height into six rows.
        int _w = w2 / (this.columns + 2);
        int _h = h2 / 6;

        int th;
        if (w2 > h2) {
            // 縦に離す分のマージンを加味する
            int m = this.calcMargin(w, h);

            // Landscape limit is the smaller of width/14 and two thirds of (height minus
            // margin)/5.5; e.g. w2=1400, h2=700, m=50 gives min(100, 78.8) = 78.
            th = (int) Math.min(w2 / 14, (h2 - m) / 5.5F * 0.6666667F);
        } else {
            // Portrait example: w2=700, h2=1200 gives _w=100 and _h*2/3=133, so the limit is 100.
            th = (int) Math.min(_w, _h * 0.6666667F);
        }
        // The card size must be fixed before startGame, because setupLayout reads TCard sizes to
        // place everything.
        this.setCardLimit(th);

        this.startGame(w2, h2);
    }

    @Override
    protected final void addOffsets() {
        super.addOffsets();

        // The waste offsets are applied after the base offsets, so the grid and the pair pile
        // shift together by the same amount.
        this.boardLeft += this.wasteOffsetX;
        this.boardTop += this.wasteOffsetY;

        this.alignmentX += this.wasteOffsetX;
        this.alignmentY += this.wasteOffsetY;
    }

    @Override
    protected final void setupLayout(final int w2, final int h2) {
        // レイアウトオプションの有無で左右どちらに寄せるか変える
        this.cardGap = (int) (TCard.getCardWidth() * 0.1f);
        // Board size is five cards plus four gaps in each direction; with card width 100 the gap
        // is 10 and bw = 540.
        int bw = (TCard.getCardWidth() + this.cardGap) * this.columns - this.cardGap;
        int bh = (TCard.getCardHeight() + this.cardGap) * this.columns - this.cardGap;

        // 縦に離す分のマージンを加味する
        int m = this.calcMargin(w2, h2);

        // Centres the board horizontally and centres it vertically in the space below the margin
        // m.
        this.boardLeft = (w2 - bw) / 2;
        this.boardTop = m + (h2 - bh - m) / 2;

        if (w2 < h2) {
            // In portrait the board top is pushed below the score board plus 10 pixels and one
            // gap.
            float tmp = scoreBoard.height + 10.0F + cardGap;
            this.boardTop = (int) Math.max(this.boardTop, tmp);
        }

        // The leftover pile sits two card heights above the bottom edge of the board.
        this.originY = this.boardTop + bh - TCard.getCardHeight() * 2;
        int boardRight = 0;
        // With option mode 1 the score board goes to the right edge and the leftover pile to the
        // right of the grid, three gaps away.
        if (1 == this.optionMode) {
            this.scoreBoard.onTouch(w2 - this.scoreBoard.width, 0.0F);
            boardRight = this.boardLeft + bw + this.cardGap * 3;
            this.originX = boardRight;

            boardRight += TCard.getCardWidth() + this.cardGap;
            if (boardRight > w2) {
                // If the pile's right edge plus one gap would pass w2, the grid and the pile both
                // move left by the overflow.
                int dif2 = boardRight - w2;
                this.boardLeft -= dif2;
                this.originX -= dif2;
            }
        } else {
            this.scoreBoard.onTouch(0.0F, 0.0F);

            // Otherwise the pile goes to the left of the grid; e.g. boardLeft=130, width 100, gap
            // 10 gives tmp=0.
            int tmp = this.boardLeft - TCard.getCardWidth() - this.cardGap * 3;
            this.originX = tmp;

            // With tmp=0 and a gap of 10, dif is 10, so the grid moves to 140 and the pile to
            // x=10, one gap from the edge.
            if (tmp <= this.cardGap) {
                int dif = -tmp + this.cardGap;
                this.boardLeft += dif;
                this.originX += dif;
            }

        }
        this.alignmentX = this.originX;
        // The pair pile shares the leftover pile's x, two card heights above it.
        this.alignmentY = this.originY - TCard.getCardHeight() * 2;

        // For score variant 2 the board is raised by a tenth of a card height, after all the other
        // placement.
        if (Score.variant == 2) {
            this.boardTop = (int) (this.boardTop - TCard.getCardHeight() * 0.1f);
        }
    }

    @Override
    protected final void onDealt() {
        // Works on a copy so cards can be taken from its front without changing stockCards itself.
        ArrayList<TCard> subList = new ArrayList<TCard>();
        subList.addAll(this.stockCards);

        // Fills the grid row by row; m is the row and n the column, so the card at m=1, n=2 gets
        // pile index 7.
        for (int m = 0; m < this.columns; m++) {
            for (int n = 0; n < this.columns; n++) {
                TCard card = subList.remove(0);
                card.flip();
                card.enabled = true;
                this.addToTableau(card, n, m);
            }
        }

        // Everything left after the 25 grid cards goes to the leftover pile.
        this.dealFromStock(subList, false);

        // リトライ用に保持しておく
        this.savedCards = this.copyCards(this.wasteStack);
        this.retryShuffle = this.copyCards(this.tableau);

        this.animateCollectToStock();
    }

    @Override
    protected final void settleCards() {
        // Turns face up every real card (suit >= 0) that the refill left face down, before
        // updating the counter and checking for a win.
        for (TCard card : this.tableau) {
            if (card.suit >= 0 && card.isFaceDown()) {
                card.flip();
            }
        }
        this.updateCounter();

        this.view.invalidateView();
        this.refreshAfterMove();
        this.checkWinCondition();
    }

    @Override
    protected final boolean canPair(TCard card1, TCard card2) {
        // カードの位置を求める
        int pos1 = card1.getPileIndex();
        int pos2 = card2.getPileIndex();

        // pd is the distance between indexes and md the distance between columns; same rank is
        // also required.
        int pd = Math.abs(pos1 - pos2);
        int md = Math.abs(pos1 % this.columns - pos2 % this.columns);

        // pd of 1, 4, 5 or 6 with at most one column apart means neighbours: 6 and 12 pair (pd 6,
        // md 1), 4 and 8 pair (pd 4, md 1), but 4 and 5 do not (md 4, a row wrap).
        boolean col = card1.rank == card2.rank
                && md <= 1 && (pd == 1 || Math.abs(pd - this.columns) <= 1);
        return  col;
    }

    @Override
    protected final boolean startTimer() {
        boolean rc = false;

        // Returns true when some card's pile index differs from its list position, meaning a pair
        // has left a gap to close.
        int num = -1;
        for (TCard card : this.tableau) {
            ++num;
            int pos = card.getPileIndex();
            if (pos != num) {
                rc = true;
                break;
            }
        }

        if (!rc) {
            // With no gap, num ends equal to the grid size, so a refill is possible only when it
            // is under 25 and more than one leftover card remains.
            rc = wasteStack.size() > 1 ? ++num < this.columns * this.columns : false;
        }
        return rc;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        boolean blk1 = super.onSingleTap(card);
        if (blk1) {
            // 他でさばかれたので
        } else if (!this.isTimerRunning()) {
            // 配り終わっていない場合は何もしない
        } else {
            // Pile type 0 is the grid and 2 the leftover pile; other types fall through with no
            // effect, and the tap is always reported as handled.
            switch (card.getPileType()) {
              case 0:
                  if (GameOptions.getInstance().touchMode == 2) {
                      // 自動でさばく
                      boolean blk = false;
                      // With touch mode 2 a tapped grid card pairs with the first matching card in
                      // list order.
                      for (TCard card2 : this.tableau) {
                          if (card2 != card && this.canPair(card2, card)) {
                              blk = true;
                              AppBean.playSoundEffect("se_put_l");
                              moveToAlignment(card2, card);
                              break;
                          }
                      }
                      if (!blk) {
                          AppBean.playSoundEffect("se_cancel");
                          showInvalidMove(card);
                      }
                  } else {
                      AppBean.playSoundEffect("se_cancel");
                  }
                  break;
              case 2:
                  // A tap on the leftover pile starts the close-up and refill only when startTimer
                  // allows it.
                  if (this.startTimer()) {
                      // 配りなおしを選んだ
                      AppBean.playSoundEffect("se_stockopen");
                      this.setupCounter();
                  } else {
                      AppBean.playSoundEffect("se_cancel");
                      this.showInvalidMove(card);
                  }
                  break;
            }
        }
        return true;
    }

    @Override
    protected final synchronized boolean checkWinCondition() {
        // An empty grid is a win only after every earlier test fails, so it needs lastPlayIndex
        // other than 3 and at most one leftover card.
        if (this.lastPlayIndex == 3) {
            // リサイクル後の禁止
            return false;
        } else if (this.startTimer()) {
            // 場を埋めなおせる権利が発生したら勝利の権利はない
            return  false;
        } else if (this.tableau.size() > 0) {
            // Checks every ordered pair of distinct cards, so each possible pair is tried twice.
            for (TCard card : this.tableau) {
                for (TCard card2 : this.tableau) {
                    if (card != card2) {
                        if (this.canPair(card, card2)) {
                            // まだ取れるペアがある
                            return false;
                        }
                    }
                }
            }
            // No pairs and no refill left: report the stuck state rather than a win.
            this.checkNoMoves();
            return false;
        }

        this.onGameWon();
        return true;
    }

    @Override
    protected final boolean canMoveAnyCard() {
        return true;
    }

    @Override
    public final void onMoveFinished() {
        // Variant "11" skips the refresh here; its follow-up runs from the animation-end task set
        // in moveToAlignment.
        if (!this.isVariantEleven()) {
            this.refreshAfterMove();
        }
    }

    @Override
    protected final void refreshBoard() {
        Context ctx = this.view.getContext();

        for (TCard card : this.stockCards) {
            card.loadImage(ctx);
        }
        for (TCard card : this.allCards) {
            card.loadImage(ctx);
        }

        // Tableau
        for (TCard card : this.tableau) {
            // Unlike the base version, cards are placed by pile index, so gaps left by pairs stay
            // visible until the grid is closed up.
            int pos = card.getPileIndex();
            int mx = pos % this.columns;
            int my = pos / this.columns;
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

    @Override
    protected final boolean hasHint() {
        this.isHintMode = true;
        try {
            // 場に隙間があれば山札を示す
            {
                // If any gap exists, the top leftover card is offered as a hint.
                int num = -1;
                for (TCard card : this.tableau) {
                    ++num;
                    int pos = card.getPileIndex();
                    if (pos != num) {
                        TCard card2 = this.wasteStack.get(this.wasteStack.size() - 1);
                        this.recordHintCards(card2, null);
                        break;
                    }
                }
            }
            if (this.tableau.size() > 0) {
                // Records every adjacent pair found, in both orders.
                for (TCard card : this.tableau) {
                    for (TCard card2 : this.tableau) {
                        if (card != card2) {
                            if (this.canPair(card, card2)) {
                                this.recordHintCards(card, card2);
                            }
                        }
                    }
                }
            } else if (this.wasteStack.size() > 1) {
                TCard card2 = this.wasteStack.get(this.wasteStack.size() - 1);
                this.recordHintCards(card2, null);
            }
            return this.hintCards.size() > 0;
        } finally {
            this.isHintMode = false;
        }
    }

    @Override
    public final boolean canAutoComplete() {
        return true;
    }

    @Override
    public final synchronized TCard getCardAt(final float x, final float y) {
        // The base finds only the top leftover card; touch mode 2 also allows picking grid cards.
        TCard card = super.getCardAt(x, y);
        if (card == null) {
            if (GameOptions.getInstance().touchMode == 2) {
                for (TCard card2 : this.tableau) {
                    // The search stops at the first disabled or animating card in list order, so
                    // later cards are not hit-tested.
                    if (!card2.enabled || card2.animating) {
                        break;
                    }
                    if (card2.contains(x, y)) {
                        card = card2;
                        break;
                    }
                }
            }
        }
        return card;
    }

    @Override
    protected final void restoreUndoCard(TCard card, int stack, int slot, boolean facing) {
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
              this.foundationStack.remove(card);
              break;
        }

        card.setPile(stack, slot);

        switch (card.getPileType()) {
          case 0:
              // 一次スタックを動かす
              {
                  ArrayList<TCard> list = this.tableau;

                  // Inserts the card before the first card with a higher pile index, keeping the
                  // list sorted by grid cell; if none is higher it goes at the end.
                  int pos = -1;
                  boolean done = false;
                  for (TCard card2 : list) {
                      ++pos;
                      int num = card2.getPileIndex();
                      if (num > slot) {
                          // 挿入
                          list.add(pos, card);
                          done = true;
                          break;
                      }
                  }
                  if (!done) {
                      // 末尾へ
                      list.add(card);
                  }
              }
              break;
          case 1:
              // アライメントへ置く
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

        // The restored card is enabled only when the facing flag is true.
        card.enabled = facing;
        this.moveCardToTop(card);
    }

    @Override
    protected final boolean canPlayItem(AutoPlayManager.PlayItem item) {
        // Auto-play moves are allowed only from the leftover pile, and only in variant "11".
        boolean can = item.source.pileType == 2;
        if (can) {
            can = this.isVariantEleven();
        }
        return can;
    }

    @Override
    protected final boolean canUndoPlayItem(AutoPlayManager.PlayItem item) {
        // Undo of an auto-play move is allowed only for variant "11" moves from the leftover pile
        // to the grid.
        boolean h = this.isVariantEleven() && item.source.pileType == 2
                && item.target.pileType == 0;
        return h;
    }

}
