/*
 * Runs a one-deck patience game on seven columns in which two exposed cards whose ranks add to 15
 * or 2 are removed together into a single foundation pile. Each column and the foundation start
 * with a face-down base card of suit -1, so a pile of size one counts as empty. Drops and quick
 * moves both go through moveCardsOnto, which takes both cards off their piles, sends them to the
 * foundation and then, through adjustMoveCards, lets refillColumns top up empty columns from the
 * waste or else the foundation stack. checkWinCondition declares the win once the waste,
 * foundation stack and columns hold nothing beyond their base cards.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class FifteenRush extends KlondikeBase {

	/** Empty columns are refilled */
	boolean allowRefill;

	public FifteenRush(CardGameView v, String na) {
		super(v, na);

		// 定数設定
		allowRefill = true;
		// Only one foundation is used: every removed pair is added to foundations.get(0).
		foundationCount = 1;
		columnCount = 7;

		// ゲーム状態の初期化
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected final void resetState() {
		super.resetState();
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	@Override
	public final synchronized void layoutBoard(int width, int height) {
		int wh = view.getWidth() / (columnCount + 2);
		// In landscape the card limit is a thirteenth of the view width; otherwise it is the width
		// split into columnCount + 2 slots, so a 1080-wide portrait view gives 1080 / 9 = 120.
		setCardLimit(scaleForScreen(width > height ? view.getWidth() / 13 : wh, width, height, 1.0f));
		startGame(width, height);
	}

	@Override
	protected final void setupLayout(int width, int height) {
		// 表示倍率
		final double s = 0.5;
		cardHeight = (int) (TCard.getCardHeight() * s);
		// カード間のスペース
		cardSpacing = (int) (TCard.getCardWidth() * 0.3f);
		// 左、右への余白
		int mw = TCard.getCardWidth() * (columnCount + 2);
		// For example, if width is 1080 and the card width is 100, mw is 900, ml is 18 and spacing
		// becomes min(30, 18) = 18. The max below runs last, so spacing never falls under 2 even
		// when ml is small or negative.
		int ml = (width - mw) / (columnCount + 3);
		cardSpacing = Math.min(cardSpacing, ml);
		cardSpacing = Math.max(2, cardSpacing);

		int side = Math.max(10, cardSpacing);
		int ww = (TCard.getCardWidth() + cardSpacing) * columnCount
				- cardSpacing;
		// With optionMode 1 the layout is mirrored: the origin pile sits at the right edge and the
		// tableau is centred without shifting past it.
		if (1 == optionMode)
			originX = width - TCard.getCardWidth() - side;
		else
			originX = side;
		if (1 == optionMode)
			tableauLeft = (width - ww - TCard.getCardWidth() - side * 2) / 2;
		else
			tableauLeft = (width - ww - TCard.getCardWidth() - side * 2) / 2
					+ (originX + TCard.getCardWidth());

		// テーブルカードの座標
		tableauTop = (int) (TCard.getCardHeight() * 0.1 + scoreBoard.height);
		originY = tableauTop;

		// In portrait, optionMode 1 puts the score board at the right edge; in landscape the sides
		// are swapped.
		if (width < height) {
			// スコアボードの配置
			if (1 == optionMode) {
				scoreBoard.setPosition(width - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		} else {
			if (1 == optionMode) {
				scoreBoard.setPosition(0, 0);
			} else {
				scoreBoard.setPosition(width - scoreBoard.width, 0);
			}
		}
		// Places the foundation row one card height above y = 0.
		tableauBottom = -TCard.getCardHeight();
		extraOffset = (width - TCard.getCardWidth()) / 2;
	}

	@Override
	protected final ArrayList<TCard> createDeckCards() {
		// Returns a copy of stockCards for dealing, so the base cards created below go into
		// allCards and the piles but never into the dealt list.
		ArrayList<TCard> tmp = new ArrayList<TCard>();
		tmp.addAll(stockCards);
		for (int i = 0; i < columnCount; i++) {
			TCard card = new TCard(0, -1);
			allCards.add(card);
			columns.get(i).add(card);
			card.setFaceDown();
			card.setPile(0, i);
			card.setPosition(getCardPosition(i, 0));
		}
		for (int i = 0; i < foundationCount; i++) {
			TCard card = new TCard(0, -1);
			allCards.add(card);
			foundations.get(i).add(card);
			card.setPile(1, i);
			card.setFaceDown();
			card.setPosition(getFoundationPosition(i));
		}
		return tmp;
	}

	@Override
	protected final void onDealt() {
		ArrayList<TCard> temp = createDeckCards();
		// ゲーム初期のカードを配る
		for (int i = 0, x = 1; i < columnCount; i++, x++) {
			// 1列に、i+1枚のカードを配る
			for (int col = 0; col < x; col++) {
				TCard card = temp.remove(0);
				card.setFaceDown();
				addCardToColumn(card, i, col);
			}
		}
		for (int i = 0; i < columnCount; i++) {
			ArrayList<TCard> column = columns.get(i);
			// The last element is the top dealt card rather than the base, since every column
			// received at least one card.
			column.get(column.size() - 1).flipUp();
		}

		dealFromStock(temp, false);
		for (int i = 0; i < columns.size(); ++i) {
			animateColumn(i, false);
		}

		// 複製を保持する
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}

	@Override
	protected final PointF getFoundationPosition(int index) {
		PointF p = new PointF();
		if (view.getWidth() < view.getHeight()) {
			// Portrait places four foundations per row; index 5 would land in the second slot of
			// the second row.
			p.x = extraOffset + (TCard.getCardWidth() + 3) * (index % 4);
			p.y = tableauBottom + (index / 4) * (TCard.getCardHeight() + 1);
		} else {
			if (useCompactSpacing) {
				// index % 1 is always 0 and index / 1 is index, so compact landscape stacks
				// foundations in one vertical column.
				p.x = extraOffset + (TCard.getCardWidth() + 2) * (index % 1);
				p.y = tableauBottom + (TCard.getCardHeight() + 2) * (index / 1);
			} else {
				p.x = extraOffset + (TCard.getCardWidth() + 2) * index;
				p.y = tableauBottom;
			}
		}
		return p;
	}

	/**
	 * 2枚のカードを積み重ねられるかどうかの判定。合計が15または2の組み合わせのみ可能
	 * 
	 * @param from
	 *            ヘッドのカード
	 * @param target
	 *            スタック先のカード
	 * @return 可能な場合、真
	 */
	@Override
	protected final boolean canStackCards(TCard from, TCard target) {
		// lastPlayIndex 3 accepts any pair. Otherwise the target must be a real card (base cards
		// have suit -1) and the ranks must sum to 15, as with 6 and 9, or to 2, as with two ranks
		// of 1.
		return lastPlayIndex == 3
				|| (target.suit >= 0
						&& ((from.rank + target.rank) == 15 || (from.rank + target.rank) == 2));
	}

	@Override
	protected final boolean canContinueRun(TCard pcard, TCard pcard1) {
		return false;
	}

	@Override
	protected final int getColumnCount() {
		return 3;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		// Outside hint mode the method returns false as soon as one stackable pair of top cards is
		// found; in hint mode every pair is recorded and the search goes on.
		boolean b = true;
		// 列のトップのカードを候補に入れる
		ArrayList<TCard> topCards = new ArrayList<TCard>();
		for (ArrayList<TCard> column : columns) {
			// size > 1 skips columns that hold only their base card.
			if (column.size() > 1) {
				topCards.add(column.get(column.size() - 1));
			}
		}
		if (foundationStack.size() > 0) {
			topCards.add(foundationStack.get(foundationStack.size() - 1));
		}
		// カード同士をすべて比較し、移動可能なカードがあるかチェック
		for (TCard card : topCards) {
			for (TCard card2 : topCards) {
				if (card == card2)
					continue;
				if (canStackCards(card, card2)) {
					if (!isHintMode)
						return false;
					recordHintCards(card, card2);
				}
			}
		}
		// リフィルできるかチェック
		if (hasMultipleCards()) {
			// 一枚目のターゲットだけ設定
			if (hintCards.size() == 0)
				recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
			// A refill reported by hasMultipleCards also makes the result false, with the waste
			// top recorded as the hint only when no pair hint exists yet.
			b = false;
		}
		return b;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		// While lastPlayIndex is 3 the game is never won; otherwise any card above the waste base,
		// in the foundation stack, or above a column base leads to checkNoMoves instead of
		// onGameWon.
		if (lastPlayIndex == 3) {
			return false;
		} else if (wasteStack.size() > 1) {
			checkNoMoves();
			return false;
		} else if (foundationStack.size() == 0) {
			for (int i = 0; i < columnCount; ++i) {
				if (columns.get(i).size() > 1) {
					checkNoMoves();
					return false;
				}
			}
			onGameWon();
			return true;
		} else {
			checkNoMoves();
			return false;
		}
	}

	protected final boolean tryRecycleStock() {
		return false;
	}

	protected final boolean startTimer() {
		return false;
	}

	protected final void onCardDeselected(TCard card) {
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	private ArrayList<TCard> refillColumns(ArrayList<TCard> dragCards,
			ArrayList<PointF> dragTo) {
		// 空いた列にカードを補充する
		for (int i = 0; i < columnCount; ++i) {
			// A column of size one or zero counts as empty. The waste top is used first and
			// flipped; count must exceed 1, so the waste base is never taken. Only when the waste
			// is down to its base does the foundation stack's top card fill the column.
			if (columns.get(i).size() <= 1) {
				TCard fill = null;
				boolean isWaste = false;
				int count = wasteStack.size();
				if (count > 1) {
					fill = wasteStack.get(count - 1);
					wasteStack.remove(count - 1);
					fill.flip();
					isWaste = true;
				} else if (foundationStack.size() > 0) {
					int n = foundationStack.size() - 1;
					fill = foundationStack.get(n);
					foundationStack.remove(n);
				}
				if (fill != null) {
					columns.get(i).add(fill);
					fill.setPile(0, i);
					// Each refilled card and its target are appended together, so dragCards and
					// dragTo stay aligned index by index for animateCards.
					dragCards.add(fill);
					dragTo.add(getCardPosition(i, 0));
					// wasteパイルから1枚補充されたら、カウンター更新
					if (counterText != null && isWaste) {
						updateCounter();
					}
				}
			}
		}
		return dragCards;
	}

	@Override
	protected final int[] findStackSource(TCard card) {
		int[] foundCols = null;
		// Only waste cards (pile type 2) are handled: the card is removed from the waste and {0,
		// n} is returned, where n is its waste index while autoPlayManager is recording and 0
		// otherwise. Other pile types give null.
		if (card.getPileType() == 2) {
			int n = 0;
			if (autoPlayManager.recording) {
				n = wasteStack.indexOf(card);
			}
			foundCols = new int[] { 0, n };
			wasteStack.remove(card);
		}
		return foundCols;
	}

	protected final boolean useCompactLayout() {
		return false;
	}

	@Override
	protected final ArrayList<TCard> adjustMoveCards(ArrayList<TCard> dragCards,
			ArrayList<PointF> dragTo) {
		return refillColumns(dragCards, dragTo);
	}

	@Override
	protected final ArrayList<TCard> adjustDropCards(ArrayList<TCard> dropCards,
			ArrayList<PointF> positions) {
		return refillColumns(dropCards, positions);
	}

	protected final boolean hasFoundationTarget(TCard card) {
		return false;
	}

	private boolean moveCardsOnto(ArrayList<TCard> dragSource, TCard dropTarget) {
		// Only a single dragged card can form a pair; anything else plays the cancel sound and
		// fails.
		if (dragSource.size() != 1) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}

		TCard head = dragSource.get(0);
		if (!canStackCards(head, dropTarget)) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}

		ArrayList<TCard> dragCards = new ArrayList<TCard>();
		dragCards.add(head);
		dragCards.add(dropTarget);

		// Records the source column of each of the two cards, or -1 when a card did not come from
		// a column, for the queued column animation.
		final int[] revealColumns = new int[dragCards.size()];
		int slot = -1;
		for (TCard card : dragCards) {
			++slot;
			int column = -1;
			if (card.getPileType() == 3) {
				foundationStack.remove(card);
				showTopWaste();
			} else if (card.getPileType() == 2) {
				wasteStack.remove(card);
			} else if (card.getPileType() == 0) {
				column = card.getColumn();
				columns.get(card.getColumn()).remove(card);
				// 取り除いた後、下にカードが残っていればカード捲りをしておく
				int nextCount = columns.get(card.getColumn()).size();
				// nextCount > 1 skips the base card. The newly exposed card is turned face up only
				// when undoManager is non-null.
				if (nextCount > 1) {
					TCard below = columns.get(card.getColumn()).get(
							nextCount - 1);
					below.setFaceDown();
					if (undoManager != null)
						below.flipUp();
				}
				final int _column = column;
				view.addPostMoveTask(new Runnable() {
					public void run() {
						finishColumn(_column, false);
					}
				});
			}
			revealColumns[slot] = column;
			if (revealColumns[slot] >= 0) {
				revealTopCard(revealColumns[slot]);
			}
		}

		// Both cards join foundations.get(0) and are animated to the same point, (extraOffset,
		// tableauBottom).
		ArrayList<PointF> mv = new ArrayList<PointF>();
		for (TCard card : dragCards) {
			card.setPile(1, 0);
			foundations.get(0).add(card);
			moveCardToTop(card);
			mv.add(new PointF(extraOffset, tableauBottom));
		}

		// Refill runs after both cards have left their piles, so a column emptied by this pair is
		// topped up in the same animation.
		dragCards = adjustMoveCards(dragCards, mv);

		// The queued tasks reanimate both source columns, with -1 for a card that did not come
		// from a column, and then rebuild the counter.
		view.addPostMoveTask(new Runnable() {
			public void run() {
				animateColumnPair(revealColumns[0], revealColumns[1]);
			}
		});
		view.addPostMoveTask(new Runnable() {
			public void run() {
				setupCounter();
			}
		});
		view.animateCards(dragCards, mv, 0.2f, 0, true);
		AppBean.playSoundEffect("se_put_l");
		return true;
	}

	/**
	 * ドロップされたカードを処理する
	 * 
	 * @param dragSource
	 *            ドロップ元のカードセット
	 * @param dest
	 *            そのドロップ先のカード
	 * @return カードの移動成功時は真
	 */
	@Override
	public boolean onDrop(ArrayList<TCard> dragSource, TCard dest) {
		// Drops are ignored while the timer is not running, and only column cards (type 0) and
		// foundation-stack cards (type 3) can be targets.
		if (!isTimerRunning())
			return false;
		if (dest.getPileType() != 0 && dest.getPileType() != 3)
			return false;
		return moveCardsOnto(dragSource, dest);
	}

	@Override
	protected final synchronized boolean moveToFoundation(TCard card,
			int toLocation, boolean matchOnly) {
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// A tap the base class handled is consumed; while the timer is stopped the tap is also
		// swallowed by returning true.
		if (super.onSingleTap(card))
			return true;
		if (!isTimerRunning())
			return true;

		switch (card.getPileType()) {
		case 2:
			// wasteのリフィルカードをタップ
			drawCards();
			break;
		case 0:
			ArrayList<TCard> column = columns.get(card.getColumn());
			// 列の一番上のカードなら、表にできる場合は表にし、そうでなければ移動を試みる
			if (card == column.get(column.size() - 1)) {
				if (card.isFaceDown())
					card.flipUp();
				else
					tryQuickMove(card);
			}
			break;
		case 3:
			// A real card is paired through tryQuickMove. Tapping the base card deals the
			// foundation stack out through dealFromStock, but only once the waste is down to its
			// base.
			if (card.suit >= 0) {
				tryQuickMove(card);
			} else {
				if (wasteStack.size() <= 1) {
					dealFromStock(foundationStack, true);
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected final boolean tryMoveCard(TCard card, int upLocation) {
		ArrayList<TCard> dragCards = new ArrayList<TCard>();
		dragCards.add(card);
		// Column tops are tried in column order, then the foundation stack top; the first partner
		// that canStackCards accepts is used, even when other pairs exist.
		for (ArrayList<TCard> column : columns) {
			if (column.size() <= 1) continue;
			TCard trg = column.get(column.size() - 1);
			if (trg == card)
				continue;

			if (canStackCards(card, trg)) {
				moveCardsOnto(dragCards, trg);
				return true;
			}
		}
		// foundationに移動できるかチェクする
		if (foundationStack.size() > 0) {
			TCard trg = foundationStack.get(foundationStack.size() - 1);
			if (trg != card) {
				if (canStackCards(card, trg)) {
					moveCardsOnto(dragCards, trg);
					return true;
				}
			}
		}

		AppBean.playSoundEffect("se_cancel");
		view.cancelDrag();
		return false;
	}

	@Override
	protected final PointF computeColumnPosition(TCard card, int col, int row) {
		// 累積座標を算出
		float h = ((view.getHeight() - originY) - (TCard.getCardHeight() * 2.3f)) / 23.0f;
		int p = card.getStackIndex();
		return new PointF(0, (h * p) + (TCard.getCardHeight() * 1.2f));
	}

	@Override
	protected final void applyCardState(TCard card, int aux) {
		// Sets the stack index to the last position of foundationStack, which
		// computeColumnPosition multiplies by its step h.
		card.setStackIndex(foundationStack.size() - 1);
	}

	@Override
	public final synchronized TCard getDropTarget(TCard pcard, float px, float py) {
		TCard targetCard = super.getDropTarget(pcard, px, py);
		// When the base lookup finds nothing, the foundation stack's top card becomes the target
		// if the drop point lies inside it and it is not the dragged card.
		if (targetCard == null) {
			if (foundationStack.size() > 0) {
				TCard trg = foundationStack.get(foundationStack.size() - 1);
				if (pcard != trg)
					if (trg.contains(px, py)) {
						return trg;
					}
			}
		}
		return targetCard;
	}

}
