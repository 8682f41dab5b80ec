/*
 * Plays an Accordion-style patience game on top of MonteCarloBase, with the cards laid out in a
 * grid in tableau order. Cards are drawn a row at a time from the top of wasteStack onto the end
 * of tableau. A card can merge with another that is one or three places away when the two share
 * suit or rank. In a merge the earlier card is parked in alignment and the later card takes over
 * the earlier slot. Winning, hints and touchMode 2 taps all use the same index-based isPairable
 * test, so tableau order must match the grid.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Accordion extends MonteCarloBase {
   /**
    * Static, so every instance shares it; setCardSize stores an eighth of the given size, e.g. 160
    * becomes 20.
    */
   static int sizeUnit;

   public Accordion(CardGameView cardGameView, String str) {
      super(cardGameView, str);
      // Starting value only; layoutBoard recomputes columns from the screen width.
      this.columns = 8;
      this.drawCounter = 0;
   }

   @Override
   protected final void setCardSize(int size) {
      sizeUnit = size / 8;
   }

   @Override
   protected final boolean isVariantEleven() {
      return true;
   }

   @Override
   public final synchronized void layoutBoard(int width, int height) {
      // Landscape screens divide the shorter side by 9 and portrait screens by 10, so landscape
      // gets larger cards.
      int divisor;
      int min = Math.min(width, height);
      if (width > height) {
         divisor = 9;
      } else {
         divisor = 10;
      }
      boolean reduce = true;
      // Only landscape with cardSize 1 lowers the divisor, giving larger cards, e.g. 9 becomes
      // 8.
      if (width <= height || GameOptions.getInstance().cardSize != 1) {
         reduce = false;
      }
      if (reduce) {
         divisor--;
      }
      // The column count fits as many cards plus a 1px gap as the width allows, e.g. width 1920
      // with a 119px card gives 1920 / 120 = 16 columns.
      int cardWidth = scaleForScreen(min / divisor, width, height, 1.0f);
      this.columns = width / (cardWidth + 1);
      String.format("card w=%d,numR=%d", new Object[]{Integer.valueOf(cardWidth), Integer.valueOf(this.columns)});
      // The card limit is applied before startGame so that the new size is in place when the game
      // starts.
      setCardLimit(cardWidth);
      startGame(width, height);
   }

   @Override
   protected final void setupLayout(int width, int height) {
      // These alignment values are replaced at the end of this method.
      this.alignmentX = (width - TCard.getCardWidth()) - 10;
      this.alignmentY = (height - TCard.getCardHeight()) - 10;
      this.originY = 10;
      this.originX = 10;
      // In optionMode 1 the origin sits at the right with the score board at the left; otherwise
      // they swap. Landscape pulls the origin 0.3 card widths toward the centre.
      if (1 == this.optionMode) {
         this.originX = (width - TCard.getCardWidth()) - 10;
         this.scoreBoard.setPosition(0.0f, 0.0f);
         if (width > height) {
            this.originX = (int) (((float) this.originX) - (((float) TCard.getCardWidth()) * 0.3f));
         }
      } else {
         this.scoreBoard.setPosition(((float) width) - this.scoreBoard.width, 0.0f);
         this.originX = 10;
         if (width > height) {
            this.originX = (int) (((float) this.originX) + (((float) TCard.getCardWidth()) * 0.3f));
         }
      }
      // Leftover width is split into columns + 1 gaps, e.g. (1080 - 10 * 100) / 11 = 7.
      this.cardGap = (width - (TCard.getCardWidth() * this.columns)) / (this.columns + 1);
      int gridWidth = ((TCard.getCardWidth() + this.cardGap) * this.columns) - this.cardGap;
      // Rows are the ceiling of cards per column, e.g. 52 cards over 8 columns is 6 rows with 4
      // left over, so 7 rows.
      int total = getDeckCount() * 52;
      int rows = total / this.columns;
      if (total % this.columns > 0) {
         rows++;
      }
      int gridHeight = ((TCard.getCardHeight() + this.cardGap) * rows) - this.cardGap;
      this.boardLeft = (width - gridWidth) / 2;
      // The grid is centred vertically but starts at least 1.1 card heights below originY;
      // portrait also keeps it below the score board.
      this.boardTop = (int) Math.max((float) ((height - gridHeight) / 2), ((float) this.originY) + (((float) TCard.getCardHeight()) * 1.1f));
      if (width < height) {
         this.boardTop = (int) Math.max((float) this.boardTop, this.scoreBoard.height + 10.0f + ((float) this.cardGap));
      }
      // Removed cards are parked off screen
      this.alignmentX = -TCard.getCardWidth();
      this.alignmentY = 0;
   }

   @Override
   protected final void onDealt() {
      // The stock is passed as a separate list. The copyCards results taken after the deal hold
      // the dealt waste and tableau.
      ArrayList<TCard> cards = new ArrayList<>();
      cards.addAll(this.stockCards);
      dealFromStock(cards, false);
      this.savedCards = copyCards(this.wasteStack);
      this.retryShuffle = copyCards(this.tableau);
      animateCollectToStock();
   }

   @Override
   protected final void settleCards() {
      refreshAll();
   }

   @Override
   public synchronized boolean onSingleTap(TCard card) {
      // Taps are handled here only when the superclass did not consume them and the timer is
      // running; the method reports true either way.
      if (!super.onSingleTap(card) && isTimerRunning()) {
         switch (card.getPileType()) {
            // With touchMode 2 the tapped card joins the first legal partner found in tableau order.
            case 0:
               if (GameOptions.getInstance().touchMode != 2) {
                  AppBean.playSoundEffect("se_cancel");
               } else {
                  Iterator<TCard> it = this.tableau.iterator();
                  while (true) {
                     if (!it.hasNext()) {
                        AppBean.playSoundEffect("se_cancel");
                        showInvalidMove(card);
                        break;
                     } else {
                        TCard other = it.next();
                        // A card never pairs with itself, since its index distance is 0.
                        // moveToAlignment keeps whichever of the two cards lies later in tableau.
                        if (other != card && isPairable(other, card)) {
                           AppBean.playSoundEffect("se_put_l");
                           moveToAlignment(other, card);
                           break;
                        }
                     }
                  }
               }
            case 1:
            case 3:
               break;
            case 2:
               // Tapping the waste pile draws the next row.
               drawCards();
               break;
         }
      }
      return true;
   }

   @Override
   protected final synchronized boolean checkWinCondition() {
      boolean won = true;
      // Cards still waiting in the waste (more than one) rule out a win. A win is declared only
      // when at most one tableau card is left.
      if (this.lastPlayIndex == 3) {
         won = false;
      } else if (this.wasteStack.size() > 1) {
         won = false;
      } else {
         int size = this.tableau.size();
         if (size > 1) {
            for (int i = 0; i < size; i++) {
               TCard card = this.tableau.get(i);
               for (int i2 = 0; i2 < size; i2++) {
                  // Any remaining pair returns at once without calling checkNoMoves; only a board
                  // with several cards and no pair reaches checkNoMoves.
                  if (isPairable(card, this.tableau.get(i2))) {
                     return false;
                  }
               }
            }
            checkNoMoves();
            won = false;
         } else {
            onGameWon();
         }
      }
      return won;
   }

   // Two cards pair up when they share suit or rank and lie next to each other or three apart
   private boolean isPairable(TCard card, TCard card2) {
      boolean pairable = false;
      if (card.suit == card2.suit || card.rank == card2.rank) {
         // Positions come from indexOf, e.g. indices 4 and 7 differ by 3 and pair, while 4 and 6
         // do not.
         int abs = Math.abs(this.tableau.indexOf(card) - this.tableau.indexOf(card2));
         if (abs == 1 || abs == 3) {
            pairable = true;
         }
      }
      return pairable;
   }

   @Override
   protected final boolean canPair(TCard card, TCard card2) {
      return isPairable(card, card2);
   }

   @Override
   protected final boolean canMoveAnyCard() {
      return true;
   }

   @Override
   public final synchronized TCard getCardAt(float x, float y) {
      // The top waste card is tried first. This requires the waste to hold at least one card.
      TCard card = this.wasteStack.get(this.wasteStack.size() - 1);
      if (card.animating || !card.enabled || card.rank < 0 || !card.contains(x, y)) {
         if (GameOptions.getInstance().touchMode != 2) {
            card = null;
         } else {
            Iterator<TCard> it = this.tableau.iterator();
            while (true) {
               if (!it.hasNext()) {
                  card = null;
                  break;
               }
               // The scan stops with null at the first disabled or animating card, so tableau
               // cards after it cannot be hit.
               card = it.next();
               if (!card.enabled) {
                  card = null;
                  break;
               } else if (card.animating) {
                  card = null;
                  break;
               } else if (card.contains(x, y)) {
                  break;
               }
            }
         }
      }
      return card;
   }

   @Override
   protected final void drawCards() {
      // At most one row (getColumnCount cards) is moved, and at least one card is always left in
      // the waste.
      if (this.wasteStack.size() > 1) {
         int count = getColumnCount();
         ArrayList<TCard> cards = new ArrayList<>();
         ArrayList<PointF> positions = new ArrayList<>();
         for (int i = 0; i < count && this.wasteStack.size() > 1; i++) {
            int size = this.wasteStack.size() - 1;
            int index = this.tableau.size();
            TCard card = this.wasteStack.get(size);
            this.wasteStack.remove(card);
            card.setLocation(0, index);
            this.tableau.add(card);
            moveCardToTop(card);
            card.flip();
            card.enabled = true;
            cards.add(card);
            // The grid cell follows from the new tableau index, e.g. index 19 with 8 columns is
            // column 3, row 2.
            positions.add(cellPosition(index % this.columns, index / this.columns));
         }
         // refreshAll is run once the draw animation finishes, not before.
         this.view.setOnAnimationEnd(new Runnable() {
              public void run() {
                  refreshAll();
              }
          });
         AppBean.playSoundEffect("se_stockopen");
         this.view.animateCards(cards, positions, 0.25f, 0.0f, true);
         showTopWaste();
      }
   }

   /**
    * Empty: this game has no leftover cards to refill from.
    */
   @Override
   protected final void refillFromLeftover(ArrayList<TCard> cards, ArrayList<PointF> positions) {
   }

   @Override
   protected final void moveToAlignment(TCard card, TCard card2) {
      // The lower-index card is parked and the higher-index card is reinserted at the lower index.
      // For example, with indices 2 and 5, the card at 2 leaves, and the card from 5 is re-added
      // at 2, so the cards after it shift left by one.
      int indexOf = this.tableau.indexOf(card);
      int indexOf2 = this.tableau.indexOf(card2);
      int min = Math.min(indexOf, indexOf2);
      TCard removed;
      if (indexOf < indexOf2) {
         removed = card;
      } else {
         removed = card2;
      }
      if (indexOf <= indexOf2) {
         card = card2;
      }
      this.tableau.remove(removed);
      this.alignment.add(removed);
      this.tableau.remove(card);
      // The bounds are invalidated before and after the move so that both the old and the new area
      // are redrawn.
      this.view.invalidateRect(removed.getBounds());
      removed.setLocation(1, 0);
      removed.setPosition((float) this.alignmentX, (float) this.alignmentY);
      this.view.invalidateRect(removed.getBounds());
      this.tableau.add(min, card);
      // setupCounter runs after tableau has shrunk by one card.
      setupCounter();
   }

   @Override
   protected final void restoreUndoCard(TCard card, int pileType, int index, boolean faceUp) {
      // The card is first taken off the pile its current type names, then relocated and added to
      // the pile given by pileType.
      switch (card.getPileType()) {
         case 0:
            this.tableau.remove(card);
            break;
         case 1:
            this.alignment.remove(card);
            break;
         case 2:
            this.wasteStack.remove(card);
            break;
         case 3:
            this.foundationStack.remove(card);
            break;
      }
      card.setLocation(pileType, index);
      switch (card.getPileType()) {
         case 0:
            // Placeholder cards of rank -1 pad tableau so that the insert at index is always in
            // range.
            while (index > this.tableau.size()) {
               this.tableau.add(new TCard(0, -1));
            }
            this.tableau.add(index, card);
            break;
         case 1:
            this.alignment.add(card);
            break;
         case 2:
            this.wasteStack.add(card);
            break;
         case 3:
            this.foundationStack.add(card);
            break;
      }
      card.enabled = faceUp;
      moveCardToTop(card);
   }

   @Override
   protected final boolean hasHint() {
      try {
         // isHintMode is reset in finally, so it is cleared even on the early return.
         this.isHintMode = true;
         int size = this.tableau.size();
         if (size > 1) {
            int i = 0;
            while (i < size) {
               TCard card = this.tableau.get(i);
               for (int i2 = 0; i2 < size; i2++) {
                  TCard card2 = this.tableau.get(i2);
                  if (isPairable(card, card2)) {
                     recordHintCards(card, card2);
                     return true;
                  }
               }
               i++;
            }
         }
         // The top waste card is recorded as a draw hint only when no pair was found and nothing
         // is recorded yet.
         if (this.wasteStack.size() > 1 && this.hintCards.size() == 0) {
            recordHintCards(this.wasteStack.get(this.wasteStack.size() - 1), null);
         }
         if (this.hintCards.size() > 0) {
            return true;
         }
         return false;
      } finally {
         this.isHintMode = false;
      }
   }

   @Override
   public final boolean canAutoComplete() {
      return true;
   }
}
