/*
 * Runs a free-cell style solitaire on top of KlondikeBase, keeping three kinds of piles as lists:
 * tableau columns, foundations, and reserve slots tagged with pile type 4. Index 0 of every
 * reserve list is a placeholder card added in onDealt, so a slot of size 1 counts as empty. The
 * constructor sizes the piles, layoutBoard sizes the cards and calls startGame, and onDealt fills
 * columns and reserve and snapshots them for onRestart. Move checks switch on gameId "78", where
 * rank 13 wraps to 1, and gameId "83", where multi-card moves are limited by the number of empty
 * reserve slots.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * フリーセル系のクラス
 */
class EightOff extends KlondikeBase {
	/** リザーブのスタック数 */
	int reserveColumns;
	/** リザーブのx座標の基準位置 */
	protected int baseX;
	/** リザーブのy座標の基準位置 */
	protected int baseY;
	/** リザーブ（フリーセル）のスタック */
	ArrayList<ArrayList<TCard>> reserve;
	/** リトライ用のリザーブの初期状態 */
	ArrayList<ArrayList<TCard>> retryReserve;
	/** ゴールカードの位置の復元用 */
	ArrayList<ArrayList<TCard>> retryAlignment;

	/**
	 * コンストラクタ
	 * 
	 * @param cardGame
	 * @param gameId
	 */
	public EightOff(final CardGameView cardGame, final String gameId) {
		// The column and foundation lists used below come from the superclass, so super must run
		// first; only the reserve list is created here.
		super(cardGame, gameId);

		// スタックを初期化
		reserve = new ArrayList<ArrayList<TCard>>();

		// Default sizing is eight columns, eight reserve slots and four foundations.
		columnCount = 8;
		reserveColumns = 8;
		foundationCount = 4;
        // For gameId "78" the columns and reserve shrink to seven each, while foundationCount
        // stays at four.
        if (this.gameId.equals("78")) {
		    columnCount = 7;
		    reserveColumns = 7;
        }

		// スタックを初期化
		for (int n = 0; n < columnCount; n++) {
			this.columns.add(new ArrayList<TCard>());
		}
		for (int n = 0; n < foundationCount; n++) {
			this.foundations.add(new ArrayList<TCard>());
		}
		for (int n = 0; n < reserveColumns; n++) {
			reserve.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected final int getBlankCardValue() {
		// Matches the second argument of the placeholder TCard(0, -2) that onDealt puts at index 0
		// of each reserve slot.
		return -2;
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	@Override
	public final synchronized void layoutBoard(final int w, final int h) {
		// The local baseX below is a card-width estimate and is separate from the baseX field that
		// places the reserve row.
		this.twoRowLayout = false;
		// In portrait the width is split into columnCount + 1 parts, for example 900 / (8 + 1) =
		// 100.
		int baseX = view.getWidth() / (columnCount + 1);
		// x座標の基準表示位置を、スタックの枚数とカード幅から算出
		if (w > h) {
			// In landscape the width is split into columnCount plus five extra slots, for example
			// 900 / (5 + 8) = 69. For gameId "78" with cardSize 1 it is seven extra slots: 900 /
			// (7 + 7) = 64.
			int stacks = 5;
            if (gameId.equals("78") && 
                    GameOptions.getInstance().cardSize == 1) {
                stacks = 7;
            }
			baseX = view.getWidth() 
					/ (stacks + columnCount);
		}
		// The card size has to be fixed before startGame, which builds the layout from the card
		// dimensions.
		this.setCardLimit(scaleForScreen(baseX, w, h, 1.0F));

		// スコアなどを初期化
		this.startGame(w, h);
	}

	/**
	 * カードのレイアウトを初期化する
	 */
	@Override
	protected final void setupLayout(final int w, final int h) {
		// The first value of extraOffset exists only while layoutColumns runs. It is then replaced
		// by the value that centres the foundation row.
		tableauBottom = 5;
		extraOffset = w - ((TCard.getCardWidth() + 2) * 4) - 10;
		this.cardHeight = (int) (TCard.getCardHeight() * 0.5);
		this.layoutColumns(w);
		tableauTop = (int) (TCard.getCardHeight() * 1.25);
		// Centres the foundation row. With w = 800 and a card width of 80, the row is (82 * 4) - 2
		// = 326 wide, so extraOffset = (800 - 326) / 2 = 237.
		extraOffset = w
				- ((TCard.getCardWidth() + 2) * 
				        this.foundationCount - 2);
		extraOffset /= 2;
		this.scoreBoard.setPosition(0.0F, 0.0F);
		// In portrait the reserve row sits 5 px above the bottom edge of the view. getColumnBottom
		// keeps the columns above it.
		if (w < h) {
			this.baseX = 5;
			this.baseY = this.view.getHeight() 
							- TCard.getCardHeight() - 5;
		} else {
			// In landscape the reserve row sits just under the score board and the foundation row
			// is right-aligned with a 5 px margin (800 - 326 - 5 = 469 in the example above). The
			// tableau is also pushed down by the score board height.
			this.baseX = 5;
			this.baseY = (int) (scoreBoard.height + 2.0F);
			this.extraOffset = w - ((TCard.getCardWidth() + 2) 
					* this.foundationCount - 2) - 5;
			this.tableauBottom += scoreBoard.height;
			this.tableauTop += scoreBoard.height;
		}
	}

	/**
	 * カードを配る <br>
	 * ・場のカラムにカードを配り、残りのカードをリザーブに置く
	 */
	@Override
	protected final void onDealt() {
		view.getContext();
		// Deals one deck, then sets up reserve placeholders and leftovers, and finally snapshots
		// every pile so onRestart can replay the same deal.
		ArrayList<TCard> cards = this.createDeckCards();
		
		// For gameId "78", three cards with the same rank as the first deck card go face up onto
		// foundations 0 to 2. That rank becomes the base rank of every foundation.
		if (gameId.equals("78")) {
			int c = cards.get(0).rank;
            // 山札の先頭のカードと同じ数字のカードを取り除いて、初期ゴールカードとする
			for (int i = 0; i < 3; i++) {
				TCard card = this.removeMatchingCard(cards, c, -1);
				card.flip();
				card.setPile(1, i);
				this.foundations.get(i).add(card);
				card.setPosition(getFoundationPosition(i));
			}
            for (int i = 0; i < this.foundationCount; i++) {
                this.foundations.get(i).get(0).setBaseRank(c);
            }
            // カラムの土台はゴールより一つ小さい数字
            c -= 1;
            if (c <= 0) {
                c = 13;
            }
            
            for (int i = 0; i < this.columnCount; i++) {
                this.columns.get(i).get(0).setBaseRank(c);
            }
		}
		// Seven cards per column for gameId "78" (7 x 7 = 49) and six otherwise (8 x 6 = 48). Each
		// card is taken from the front of the deck.
		int maxCount = gameId.equals("78") ? 7 : 6;
		
		for (int c = 0; c < this.columnCount; c++) {
			for (int r = 0; r < maxCount; r++) {
				TCard card = cards.remove(0);
				this.addCardToColumn(card, c, r);
				card.flip();
				card.enabled = true;
			}
		}

		for (int c = 0; c < columns.size(); c++) {
			this.animateColumn(c, false);
		}
		// Puts an enabled placeholder at index 0 of each reserve slot. Later code skips index 0
		// and treats size 1 as an empty slot.
		for (int n = 0; n < reserveColumns; n++) {
			TCard card = new TCard(0, -2);
			this.allCards.add(card);
			this.reserve.get(n).add(card);
			card.enabled = true;
			card.setPile(4, n);
			card.setPosition(getColumnPosition(n));
		}
		
		// Each card still left after dealing goes face up into the next reserve slot, starting at
		// slot 0, one card per slot.
		int i = -1;
		Iterator<TCard> ci = cards.iterator();
		while (ci.hasNext()) {
			i++;
			TCard card = ci.next();
			this.reserve.get(i).add(card);
			card.flip();
			card.enabled = true;
			card.setPile(4, i);
			card.setPosition(getColumnPosition(i));
		}
		
		// ゲーム開始時の状態をコピー
		this.savedCards = this.copyCards(this.wasteStack);
		this.spareColumns = this.copyCardLists(this.columns);
		this.retryReserve = this.copyCardLists(this.reserve);
		this.retryAlignment = this.copyCardLists(this.foundations);
		
		this.animateCollectToStock();
	}
	
	/**
	 * フリーセルスタックの位置を設定
	 * @param column
	 * @return
	 */
	private PointF getColumnPosition(final int column) {
		// Reserve slot n sits (card width + 2) * n to the right of baseX. With baseX = 5 and a
		// card width of 80, slot 3 is at x = 251.
		return new PointF(baseX + ((TCard.getCardWidth() + 2) * column),
									 baseY);
	}

	@Override
	protected final PointF getFoundationPosition(final int n) {
		// In portrait the foundations wrap every four piles onto a new row one card height lower.
		// In landscape they form one row spaced card width + 3 apart.
		final PointF pos = new PointF();
		if (this.view.getWidth() 
				< this.view.getHeight()) {
			pos.x = extraOffset 
					+ ((TCard.getCardWidth() + 3) * (n % 4));
			pos.y = tableauBottom 
					+ (n / 4) * (TCard.getCardHeight() + 1);
		} else {
			pos.x = extraOffset 
					+ ((TCard.getCardWidth() + 3) * n);
			pos.y = tableauBottom;
		}
		return pos;
	}
	
	/**
	 * カードを重ねられるかを判定
	 */
	@Override
	protected final boolean canStackCards(final TCard base, final TCard target) {
		boolean ok = false;
		// When lastPlayIndex is 3, every pairing is accepted, and the same bypass appears in
		// canContinueRun and checkWinCondition.
		if (this.lastPlayIndex == 3) {
			ok = true;
		} else if (target.suit < 0) {
			// カラムの土台へのドロップ
			int c = this.columns.get(0).get(0).baseRank;
			if (base.isFaceUp()
					&& base.rank == c) {
				ok = true;
			}
        } else if (gameId.equals("78")) {
            // For gameId "78", rank 13 counts as 0, so a King can be placed on an Ace of its suit.
            // Otherwise the moving card must be one rank below the target: base 5 onto target 6
            // gives c = 6, which matches.
            int c;
            if (base.rank == 13) {
                c = 0;
            } else {
                c = base.rank;
            }
            if (target.isFaceUp()
                    && base.suit == target.suit) {
                c++;
                if (c == target.rank) {
                    ok = true;
                }
            }
		} else {
			// 同じマークで、ベースのカードが1つ小さい
			if (target.isFaceUp()
					&& base.suit == target.suit
					&& base.rank + 1 == target.rank) {
				ok = true;
			}
		}
		return ok;
	}
	
	@Override
	protected final boolean canContinueRun(TCard parent, TCard child) {
		boolean result = false;
		// For gameId "78" this branch checks only that the child is face up, not the parent. A
		// parent of rank 13 is followed by rank 1.
		if (this.lastPlayIndex == 3) {
			result = true;
		} else if (gameId.equals("78")) {
			int c = 0;
			if (parent.rank != 13) {
				c = parent.rank;
			}
			if (child.isFaceUp() && parent.suit == child.suit) {
				c++;
				if (c == child.rank) result = true;
			}
		} else if (parent.isFaceUp()
					&& child.isFaceUp()
					&& parent.suit == child.suit
					&& parent.rank + 1 == child.rank) {
			result = true;
		}
		return result;
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(final float x, final float y) {
		return findCardsAt(x, y);
	}

	/**
	 * ドロップ先のカードを探す
	 */
	@Override
	public final synchronized TCard getDropTarget(final TCard card, final float x, final float y) {
		TCard result = null;
		// A card that is not already in the reserve is first tested against the top card of every
		// reserve slot. For an empty slot that top card is the placeholder. A card dragged out of
		// the reserve skips this test and goes straight to the superclass targets.
		if (card.getPileType() != 4) {
			// フリーセルスタック
			Iterator<ArrayList<TCard>> i = this.reserve.iterator();
			while (i.hasNext()) {
				ArrayList<TCard> column = i.next();
				TCard dropCard = column.get(column.size() - 1);
				if (dropCard.contains(x, y)) {
					result = dropCard;
					break;
				}
			}
			if (result == null) {
				result = super.getDropTarget(card, x, y);
			}

		} else {
			// カードがフリーセルからドロップされた
			result = super.getDropTarget(card, x, y);
		}
		return result;
	}
	
	@Override
	public boolean onDrop(final ArrayList<TCard> movingStack, final TCard dropCard) {
		boolean result = false;
		
		// The superclass handles tableau and foundation drops. This override only adds single-card
		// drops into the reserve while the timer is running.
		if (super.onDrop(movingStack, dropCard)) {
			result = true;
		} else if (this.isTimerRunning()) {
			if (dropCard.getPileType() == 4
					&& movingStack.size() == 1) {
				TCard baseCard = movingStack.get(0);
				boolean movedStack = false;
    			int cardType = baseCard.getPileType();
    			int sourceStack = baseCard.getColumn();
    			TCard targetCard = dropCard;
    			// A drop onto an occupied slot, meaning a target with a non-negative suit, is
    			// redirected to the first slot holding only its placeholder. If no slot is empty,
    			// the target stays a real card and the move is refused.
    			if (targetCard.suit >= 0) {
    				// 空いているフリーセルを探す
    				for (int r = 0; r < reserveColumns; r++) {
    					ArrayList<TCard> stack = this.reserve.get(r);
    					if (stack.size() == 1) {
    						targetCard = stack.get(0);
    						break;
    					}
    				}
    			}
    			if (targetCard.suit >= 0) {
    				// 移動対象のフリーセルがないときは移動しない
    				movedStack = false;
    			} else if (cardType != 0 && cardType != 1 && cardType != 3) {
    				movedStack = false;
    			} else {
    				if (cardType == 0) {
    					this.columns.get(sourceStack).remove(baseCard);
    					// Re-enables the new top card only when real cards remain above the
    					// column's index-0 entry.
    					if (this.columns.get(sourceStack).size()	> 1) {
    						this.columns.get(sourceStack).get(
    								this.columns.get(sourceStack).size() - 1).enabled = true;
    					}
    				} else if (cardType == 1) {
    					this.foundations.get(sourceStack).remove(baseCard);
    				} else {
    					this.foundationStack.remove(baseCard);
    				}
    				int targetStack = targetCard.getColumn();
    				this.reserve.get(targetStack).add(baseCard);
    				baseCard.setPile(
    						4,
    						targetStack);
    				PointF targetXY = this.getColumnPosition(targetStack);
    				
    				// The completion callback is registered before moveCardsTo starts the
    				// animation. A card taken from a column triggers finishColumn for that column;
    				// cards from other sources go through onCardDropped.
    				final int oldColumn = cardType == 0 ? sourceStack : -1;
    				if (oldColumn >= 0) {
    					view.runAfterAnimation(new Runnable() {
    						@Override
    						public void run() {
    							finishColumn(oldColumn, true);
    							refreshLayoutHighlights();
    						}
    					});
    				} else {
    					final TCard card = baseCard;
    					view.runAfterAnimation(new Runnable() {
    						@Override
    						public void run() {
    							onCardDropped(card);
    							refreshLayoutHighlights();
    						}
    					});
    				}
    				this.moveCardToTop(baseCard);
    				view.moveCardsTo(new ArrayList<TCard>(java.util.Collections.singletonList(baseCard)),
    						targetXY.x,
    						targetXY.y,
    						0.1F);
    				
    				movedStack = true;
    			}
    			
    			if (movedStack) {
    				AppBean.playSoundEffect("se_put_s");
    				result = true;
    			}
			}
		}
		return result;
	};

	@Override
	protected final void initCard(final TCard card) {
		// Every card this is applied to gets a base rank of 13.
		card.setBaseRank(13);
	}
	
	
	/**
	 * 勝利判定
	 */
	@Override
	protected final synchronized boolean checkWinCondition() {
		boolean result = false;
		if (!this.isGameOver) {
			// The win check is skipped when the game is already over or when lastPlayIndex is 3.
			if (this.lastPlayIndex != 3) {
				// Any real card left in the reserve means the game is not won yet, so the check
				// falls back to checkNoMoves.
				for (int c = 0; c < reserveColumns; c++) {
					if (this.reserve.get(c).size() > 1) {
						this.checkNoMoves();
						return result;
					}
				}
				// Counts adjacent stackable pairs above each column's index-0 entry, and a column
				// with exactly one real card counts as 1. For [base, 9, 8, 7] of one suit, the
				// checks of 8 on 9 and 7 on 8 add 2. Any break in order stops the check and calls
				// checkNoMoves.
				int orderdCard = 0;
				// カラムのカードが順に並んでいるか確認
                for (int c = 0; c < columnCount; c++) {
                	if (columns.get(c).size() > 1) {
                        int count = columns.get(c).size();
                		if (count == 2) {
                			orderdCard += 1;
                		} else {
                            TCard baseCard = columns.get(c).get(1);
                            for (int l = 2; l < count; l++) {
                                TCard targetCard = 
                                        columns.get(c).get(l);
                                if (canStackCards(targetCard, baseCard)) {
                                    orderdCard += 1;
                                    baseCard = targetCard;
                                } else {
                                    checkNoMoves();
                                    return result;
                                }
                            }
                		}
                	}
                }
				// Cards that remain but are all in order lead to confirmRestart or auto-complete
				// rather than a win. onGameWon is reached only when every column and reserve slot
				// holds nothing beyond index 0.
				if (orderdCard > 0) {
					if (this.confirmRestart()) {
						return result;
					}
					if (!this.isActive) {
						this.startAutoComplete();
					}
					return result;
				}
				// 全カードが揃ったので、勝利判定へ進む
				this.onGameWon();
				result = true;
			}
		}
		return result;
	}

	protected final boolean tryRecycleStock() {
		// Always reports success without touching any pile.
		return true;
	}

	@Override
	protected final boolean collectExtraCardsAt(float x, float y, ArrayList<TCard> result) {
		boolean retCode = false;
		// リザーブの中からカードを探す
		Iterator<ArrayList<TCard>> i = this.reserve.iterator();
		while (i.hasNext()) {
			ArrayList<TCard> stack = i.next();
			// Index 0 of each slot is the placeholder and is never picked up. At most one card is
			// added to result, namely the first reserve card under the point.
			int sc = -1;
			Iterator<TCard> ci = stack.iterator();
			while (ci.hasNext()) {
				TCard card = ci.next();
				sc++;
				if (sc == 0) {
					continue;
				}
				if (card.contains(x, y)) {
					result.add(card);
					retCode = true;
					return retCode;
				}
			}
		}
		return retCode;
	}
	
	@Override
	protected final boolean canMoveAnyCard() {
		// Returns false as soon as a move is found outside hint mode. In hint mode it records the
		// moves in hintCards and keeps scanning. It returns true only after the full scan.
		boolean result = false;
		boolean ordered = false;
		for (int c = 0; c < this.columnCount; c++) {
			if (this.columns.get(c).size() > 1) {
				TCard targetCard = this.columns.get(c).get(
						this.columns.get(c).size() - 1);
				if (canMoveToFoundation(targetCard)) {
					if (!this.isHintMode) {
						// If scheduleMoveTask fails for a column top, ordered is set, which skips
						// the tableau and reserve scans further down.
						if (this.scheduleMoveTask(targetCard, -1)) {
							return result;
						}
						ordered = true;
					} else {
						recordHintCards(targetCard, null);
					}
				}
			}
		}
		// リザーブからゴールへの移動をチェック
		Iterator<ArrayList<TCard>> i = this.reserve.iterator();
		while (i.hasNext()) {
			ArrayList<TCard> column = i.next();
			int sc = -1;
			Iterator<TCard> ci = column.iterator();
			while (ci.hasNext()) {
				TCard targetCard = ci.next();
				sc++;
				if (sc == 0) {
					continue;
				}				
				if (canMoveToFoundation(targetCard)) {
					if (!this.isHintMode) {
						this.scheduleMoveTask(targetCard, -1);
						return result;
					}
					this.recordHintCards(targetCard, null);
				}
			}
		}

		// The tableau scan walks each column from its top card downward while cards are face up,
		// have a positive rank and belong to a movable run.
		if (!ordered) {
			// 差し込む場所がある場合
			for (int c = 0; c < columnCount; c++) {
				int sourceColumn = this.columns.get(c).size();
                if (sourceColumn > 1) {
                    for (int i2 = sourceColumn - 1; i2 >= 0; i2--) {
                        TCard parentCard = this.columns.get(c).get(i2);
                        if (parentCard.isFaceDown()) {
                            // 裏向きなのでここまでで中断
                            break;
                        } else if (parentCard.rank <= 0) {
                            break;
                        } else if (isInMovableRun(parentCard)) {
                            // 空きフリーセルの数を超える枚数は移動できない
                            if (gameId.equals("83")) {
                                int el = countEmptyColumns();
                                int rowC = sourceColumn - i2;
                                if (rowC > 1) {
                                    if (rowC > el + 1) {
                                        break;
                                    }
                                }
                            }
                            // ドラッギングスタックの長さ分のカラムをチェックして、その中のひとつでも移動可能がいればOK
                            for (int t = 0; t < columnCount; t++) {
                                TCard droppableCard = this.columns.get(t).get(
                                                   this.columns.get(t).size() - 1);
                                if (c != t && canStackCards(
                                        parentCard, droppableCard)) {
                                    // Moving a whole column, where the card just above index 0 is
                                    // the run start, onto an empty column is not counted as a
                                    // move.
                                    if (i2 == 1 && this.columns.get(t).size() == 1) {
                                        // カラム全体を空きカラムへ移すのは除く
                                    } else {
                                        if (!this.isHintMode) {
                                            return result;
                                        } else {
                                            recordHintCards(parentCard, null);
                                        }
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    this.columns.get(c).get(sourceColumn - 1);
                    // Any empty reserve slot counts as a possible move outside hint mode.
                    if (this.countEmptyColumns() > 0 && !isHintMode) {
                    	return result;
                    }

                } else {
                	// 空のカラムがある
                	if (!isHintMode) {
                		return result;
                	} else {
                		recordHintCards(this.columns.get(c).get(0), null);
                	}
                }
            }
            
			// Also counts any reserve card that fits onto the top of some column.
			i = this.reserve.iterator();
			while (i.hasNext()) {
				ArrayList<TCard> column = i.next();
				int oi = -1;
				Iterator<TCard> ci = column.iterator();
				while (ci.hasNext()) {
					TCard card = ci.next();
					oi++;
					if (oi == 0) {
						continue;
					}
					for (int j = 0; j < this.columnCount; j++) {
						int stack = this.columns.get(j).size();
						if (canStackCards(card,
										this.columns.get(j).get(stack - 1))) {
							// ドロップ可能な位置がある
							if (!this.isHintMode) {
								return result;
							}
							this.recordHintCards(card, null);
						}
					}
				}
			}
			// If hint mode found nothing, the hint points at the placeholder of the first empty
			// reserve slot.
			if (this.isHintMode
					&& this.hintCards.size() == 0) {
				
				for (int r = 0; r < reserveColumns; r++) {
					ArrayList<TCard> fc = this.reserve.get(r);
					if (fc.size() == 1) {
						this.recordHintCards(fc.get(0), null);
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	protected final boolean startTimer() {
		// Always returns false and starts nothing here.
		return false;
	}
	
	@Override
	protected final int[] findStackSource(TCard card) {
		int[] sourceStack = null;
		// For a reserve card this returns {slot, index} and removes the card from its slot. The
		// index is read before the removal and only while autoPlayManager is recording; otherwise
		// it is 0. For other pile types it returns null and changes nothing.
		if (card.getPileType() == 4) {
			ArrayList<TCard> stack = this.reserve.get(card.getColumn());
			sourceStack = new int[]{
					card.getColumn(),
					this.autoPlayManager.recording ? stack.indexOf(card) : 0 };
			stack.remove(card);
		}
		return sourceStack;
	}
	
	@Override
	protected final int[] findSourceLocation(TCard card) {
		int[] sourceStack = null;
		// Behaves the same as findStackSource, removing the reserve card as a side effect.
		if (card.getPileType() == 4) {
			ArrayList<TCard> stack = this.reserve.get(card.getColumn());
			sourceStack = new int[]{
					card.getColumn(),
					this.autoPlayManager.recording ? stack.indexOf(card) : 0 };
			stack.remove(card);
		}
		return sourceStack;
	}

	@Override
	public final void saveState(Bundle state) {
		// Nothing is written unless the timer is running, so restoreState later finds no stored
		// time and skips restoring.
		if (this.isTimerRunning()) {
			super.saveState(state);
			state.putSerializable("reserve", reserve);
			state.putSerializable(
					"retryReserve", retryReserve);
			state.putSerializable(
					"retryAlignment", retryAlignment);
		}
	}

	@Override
	public final void restoreState(final Bundle state) {
		if (state != null) {
			long time = state.getLong("time", -1L);
			// A missing "time" key reads as -1 and leaves the current game untouched.
			if (time >= 0) {
				super.restoreState(state);
				reserve = (ArrayList<ArrayList<TCard>>)
						state.getSerializable("reserve");
				retryReserve = (ArrayList<ArrayList<TCard>>)
						state.getSerializable("retryReserve");
				retryAlignment = (ArrayList<ArrayList<TCard>>)
						state.getSerializable("retryAlignment");
				
				// Rebuilds card tracking from the restored reserve: each placeholder goes into
				// allCards, and only the card at index 1 of each slot goes into stockCards.
				for (int r = 0; r < reserve.size(); r++) {
					allCards.add(reserve.get(r).get(0));
					if (reserve.get(r).size() > 1) {
						final TCard card = reserve.get(r).get(1);
						stockCards.add(card);
					}
				}
				this.onResumeGame();
			}
		}
	}
	
	@Override
	public final void onRestart() {
		this.pauseGame();
		this.resetTimes();
		// Every card now in the reserve and the columns is first dropped from both tracking lists,
		// so that re-adding the restored cards below cannot duplicate them.
		for (ArrayList<TCard> stack : this.reserve) {
			for (TCard card : stack) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		for (ArrayList<TCard> stack : this.columns) {
			for (TCard card : stack) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		// With a foundation snapshot, the foundations are rebuilt from it. Without one, each
		// foundation is trimmed down to its index-0 entry, which stays in allCards.
		if (retryAlignment != null) {
			for (ArrayList<TCard> stack : this.foundations) {
				for (TCard card : stack) {
					stockCards.remove(card);
					allCards.remove(card);
				}
			}
			this.foundations = this.copyCardLists(retryAlignment);
		} else {
			for (ArrayList<TCard> stack : this.foundations) {
				for (int i = stack.size() - 1; i > 0; i--) {
					TCard card = stack.get(i);
					stockCards.remove(card);
					stack.remove(card);
				}
			}
		}
		// The live piles are rebuilt from copyCardLists of the snapshots. The snapshot fields
		// themselves are never assigned to the live piles, so a later restart can use them again.
		this.columns = this.copyCardLists(this.spareColumns);
		this.reserve = this.copyCardLists(this.retryReserve);
		
		// In every pile, index 0 goes to allCards and all later cards go to stockCards, which is
		// the same split restoreState uses.
		for (ArrayList<TCard> stack : this.columns) {
			int i = -1;
			for (TCard card : stack) {
				i++;
				if (i == 0) {
					this.allCards.add(
							card);
				} else {
					this.stockCards.add(
							card);
				}
			}
		}
		for (ArrayList<TCard> stack : this.foundations) {
			int i = -1;
			for (TCard card : stack) {
				i++;
				if (i == 0) {
					this.allCards.add(card);
				} else {
					this.stockCards.add(card);
				}
			}
		}
		for (ArrayList<TCard> stack : this.reserve) {
			int i = -1;
			for (TCard card : stack) {
				i++;
				if (i == 0) {
					this.allCards.add(card);
				} else {
					this.stockCards.add(card);
				}
			}
		}
		// refreshBoard runs under this object's lock, the same lock the synchronized hit-test and
		// drop methods hold.
		synchronized(this) {
			this.refreshBoard();
		}
		// 再度スタートする
		this.resetState();
		// SEを鳴らす
		pendingSoundId = 
				AppBean.playSoundEffect(
					"se_move");
		this.animateCollectToStock();
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		// The superclass piles are hit-tested first. Reserve cards are checked only when nothing
		// else is under the point, and reserve placeholders never match.
		TCard result = super.getCardAt(x, y);
		if (result == null) {
			// ポイントされているカードがない場合は、フリーセルのカードをチェックする
			Iterator<ArrayList<TCard>> i = this.reserve.iterator();
			while (i.hasNext()) {
				ArrayList<TCard> stack = i.next();
				int oi = -1;
				Iterator<TCard> ci = stack.iterator();
				while (ci.hasNext()) {
					TCard candidate = ci.next();
					oi++;
					if (oi == 0) {
						continue;
					}
					if (candidate.contains(x, y)) {
						result = candidate;
						return result;
					}
				}
			}
		}
		return result;
	}

	@Override
	public synchronized boolean onSingleTap(final TCard card) {
		boolean moveSuccess = true;
		// When the timer is not running, a tap does nothing and still returns true.
		if (this.isTimerRunning()) {
			// 操作許可されている
			switch (card.getPileType())  {
			case 4:
				// A reserve card first tries its foundation, then tryQuickMove. Taps on any other
				// pile are handled by the superclass.
				if (!moveToFoundation(card, -1, true)) {
			        moveSuccess = tryQuickMove(card);
				}
				break;
			default:
				if (!super.onSingleTap(card)) {
					moveSuccess = false;
				}
				break;
			}
		}
		return moveSuccess;
	}
	
	@Override
	protected final int getColumnBottom(int column) {
		int y = super.getColumnBottom(column);
		// In portrait the column bottom is clamped to 4 px above the reserve row so the two do not
		// overlap.
		if (view.getWidth() 
				< view.getHeight()) {
			// フリーセル領域と被らないように調整する
			y = this.baseY - 4;
		}
		return y;
	}
	
	@Override
	protected final void afterCardsPlaced() {
		// リザーブのカードを所定の位置に置き直す
		int c = -1;
        Iterator<ArrayList<TCard>> i = this.reserve.iterator();
        while (i.hasNext()) {
            ArrayList<TCard> stack = i.next();
            c++;
            Iterator<TCard> ci = stack.iterator();
            while (ci.hasNext()) {
                TCard thisCard = ci.next();
                float refX = this.getColumnPosition(c).x;
                float refY = this.getColumnPosition(c).y;
                thisCard.setPosition(new PointF(refX, refY));
            }
        }
	}
	
	@Override
	protected final void restoreUndoCard(final TCard card, int toType, int toColumn,
			final boolean newFlag) {
	    
	    // The card is detached from the pile its current type and column name, re-tagged, then
	    // appended to the target pile. Pile types other than 0, 1 and 4 are neither removed nor
	    // added.
	    int oldType = card.getPileType();
		// 追加元スタックから取り除く
		switch (card.getPileType()) {
		case 0:
			this.columns.get(card.getColumn()).remove(card);
			break;
		case 4:
			this.reserve.get(card.getColumn()).remove(card);
			break;
		case 1:
			this.foundations.get(card.getColumn()).remove(card);
			break;
		}

		// 追加先スタックに追加
		card.setPile(toType, toColumn);
		switch (card.getPileType()) {
		case 0:
		    ArrayList<TCard> stack = this.columns.get(card.getColumn());
			stack.add(card);
			// Column targets also get markRunHighlight, which receives the type the card had
			// before the undo.
			markRunHighlight(oldType, stack, card);
			break;
		case 4:
			this.reserve.get(card.getColumn()).add(card);
			break;
		case 1:
			this.foundations.get(card.getColumn()).add(card);
			break;
		}
		card.enabled = newFlag;

		this.moveCardToTop(card);

	}
	
	protected final boolean isStackable(TCard base, TCard parent) {
		boolean result = true;
		// For gameId "78" the base must share the parent's suit and be one rank lower, or be 13
		// above a 1. Other games call the superclass canContinueRun directly, bypassing this
		// class's override.
		if (gameId.equals("78")) {
			if (base.suit == parent.suit 
					&& ((base.rank + 1 == parent.rank)
							|| (base.rank == 13 
									&& parent.rank == 1))) {
				result =  true;
			} else {
				result =  false;
			}
		} else {
			result = super.canContinueRun(base, parent);
		}
		return result;
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}
    
    /**
     * リザーブ内の空いているフリーセルの数を算出
     * @return
     */
    private int countEmptyColumns() {
        // Counts slots holding only their placeholder. For example, 8 slots with real cards in 3
        // of them gives 5.
        int el = 0;
        for (int c = 0; c < reserveColumns; c++) {
            if (this.reserve.get(c).size() == 1) {
                el += 1;
            }
        }
        return el;
    }

    /**
     * 空きフリーセルの数を考慮してスタックを移動する
     * @param baseStack
     * @param targetCard
     * @return
     */
    @Override
    protected final boolean moveStack(final ArrayList<TCard> baseStack, 
                                final TCard targetCard) {
        boolean result = true;
        // Only gameId "83" limits moves by free reserve slots. Other games defer entirely to the
        // superclass.
        if (gameId.equals("83")) {
            // 空きカラムの数を踏まえて、移動の可否を確認する
            TCard baseCard = baseStack.get(0);
            ArrayList<TCard> movingStack = new ArrayList<TCard>();
            ArrayList<PointF> movingPositions = new ArrayList<PointF>();
            
            // 移動可能な枚数を検証
            if (targetCard.suit < 0 && baseCard.rank == targetCard.baseRank) {
                int el = countEmptyColumns();
                if (baseStack.size() > el + 1) {
                    // 移動できない場合
                    return false;
                }
            } else {
                // underCardに乗る事が出来ない場合
                if (!canStackCards(baseCard, targetCard)) {
                    return false;
                }
                int el = countEmptyColumns();
                int sourceColumn = baseStack.size();
                if (sourceColumn > 1) {
                    sourceColumn -= 1;
                    if (sourceColumn > el) {
                        // 移動できない場合
                        return false;
                    }
                }
            }

            movingStack.addAll(baseStack);
            // 移動元のカラム
            int fromColumn = -1;
            // 移動元から除去
            if (baseCard.getPileType() == 4) {
                this.reserve.get(baseCard.getColumn()).remove(baseCard);
                afterCardsPlaced();
            } else if (baseCard.getPileType() == 0) {
                fromColumn = baseCard.getColumn();
                Iterator<TCard> ci = baseStack.iterator();
                while (ci.hasNext()) {
                    TCard card = ci.next();
                    this.columns.get(baseCard.getColumn()).remove(card);
                }
                int stack = this.columns.get(baseCard.getColumn()).size();
                if (stack > 0) {
                    this.columns.get(baseCard.getColumn()).get(stack - 1).enabled = true;
                }
            } else if (baseCard.getPileType() == 1) {
                this.foundations.get(baseCard.getColumn()).remove(baseCard);
            }
            final int oldColumn = fromColumn;
            int destColumn = targetCard.getColumn();
            
            float baseX = targetCard.getX();
            float baseY = targetCard.getY();
            // This reads the target column's size before the moving cards are added below. Over a
            // dealt card the first card drops one cardHeight lower; on an empty slot it takes the
            // slot's own position.
            if (this.columns.get(targetCard.getColumn()).size() > 1) {
                baseY += this.cardHeight;
            }

            Iterator<TCard> ci = baseStack.iterator();
            while (ci.hasNext()) {
                TCard card = ci.next();
                // Each card is re-tagged to the destination column and placed one cardHeight below
                // the previous one.
                card.setPile(0, destColumn);
                this.columns.get(destColumn).add(card);
                movingPositions.add(new PointF(baseX, baseY));
                baseY += this.cardHeight;
            }

            final int newColumn = destColumn;
            // The callback is registered before animateCards starts. oldColumn is -1 when the
            // cards did not come from a column.
            this.view.runAfterAnimation(new Runnable() {
                @Override
                public void run() {
                    animateColumnPair(oldColumn, newColumn);
                    refreshLayoutHighlights();
                }
            });
            
            this.view.animateCards(movingStack, 
                             movingPositions, 0.1F); 
            
        } else {
            result = super.moveStack(baseStack, targetCard);
        }
        return result;
    }
    
    @Override
    protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
        SparseArray<ArrayList<ArrayList<TCard>>> result = 
                super.getCardStacks();

        // リザーブスタックを追加
        if (this.reserve.size() > 0) {
            result.put(4, this.reserve);
        }
        return result;
    }

	@Override
	protected final PointF getPileOrigin(final TCard aCard, final int aType, final int column,
			final int depth) {
		PointF pos = super.getPileOrigin(aCard, aType, column, depth);
		// Only type 4 is filled in when the superclass gives no position, using the reserve slot
		// origin. Any other type stays null.
		if (pos == null) {
			// フリーセルスタック
			switch (aType) {
			case 4:
				pos = getColumnPosition(column);
			}
		}
		return pos;
	}


}
