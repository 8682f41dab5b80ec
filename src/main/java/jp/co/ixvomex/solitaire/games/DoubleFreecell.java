/*
 * Sets up and plays a two-deck FreeCell game with ten columns, four foundations and six free cells
 * on top of FreecellBase. Each pile list keeps a placeholder card at index 0 and real cards above
 * it, so a size of 1 means the pile is empty. onDealt builds that layout, moves a card matched on
 * value 1 for each suit to the foundations, deals the rest row by row and snapshots the columns
 * and free cells for onRestart. Touch handlers pick cards and targets and route moves through
 * moveStack, moveToFoundation and moveToFreeCell. checkWinCondition and canMoveAnyCard then scan
 * the piles, and saveState/restoreState rebuild allCards and stockCards by the same index-0 rule.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Double FreeCell - 2デッキ版フリーセル
 * 10列、4ファウンデーション、6フリーセル
 */
class DoubleFreecell extends FreecellBase {

	public DoubleFreecell(CardGameView view, String gameId) {
		super(view, gameId);

		// The counts must be set before the loops below, which create one empty list per pile;
		// onDealt later fills each list starting with its placeholder.
		columnCount = 10;
		foundationCount = 4;
		freeCellCount = 6;

		for (int i = 0; i < columnCount; i++) columns.add(new ArrayList<>());
		for (int i = 0; i < foundationCount; i++) foundations.add(new ArrayList<>());
		for (int i = 0; i < freeCellCount; i++) freeCells.add(new ArrayList<>());
	}

	@Override
	public final synchronized void layoutBoard(int panelW, int panelH) {
		// Card size comes from scaleForScreen using unitH, which depends on orientation. In
		// portrait, unitH is the grid width split into columnCount + 1 slots.
		int gridW = view.getWidth() - wasteOffsetX - stockOffsetY;
		int gridH = view.getHeight() - stockOffsetX;

		// For example, gridW 660 gives 660 / 11 = 60.
		int unitH = gridW / (columnCount + 1);
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && panelW > panelH;

		if (panelW > panelH) {
			if (useCompactSpacing) {
				int usedH;
				if (GameOptions.getInstance().adType == 1) {
					usedH = (int) (50.0f * MyHelpers.getDensity());
				} else {
					usedH = (int) (0.0f + scoreBoard.height);
				}
				if (MyHelpers.isTablet()) {
					int barH = usedH + (int) (40.0f * MyHelpers.getDensity());
					if (GameOptions.getInstance().adType != 1) {
						barH = (int) (barH + scoreBoard.height);
					}
					usedH = (int) (barH + 6.0f * MyHelpers.getDensity());
				}

				// 整数で割ってから1.5で割る
				unitH = (int) ((panelH - usedH - (freeCellCount - 1) * 2) / freeCellCount / 1.5f);
				if (GameOptions.getInstance().cardSize != 1 && MyHelpers.isSmallScreen()) {
					unitH = (int) (unitH * 0.9f);
				}
			} else {
				// In classic landscape, the width is split into 14 slots instead of columnCount +
				// 1.
				unitH = (int) (gridW / 14.0f);
			}
		}

		// Panels 320 pixels wide or narrower get tighter gaps and margins.
		if (panelW <= 320) {
			columnGap = 1;
			sideMargin = 3;
		} else {
			columnGap = 3;
			sideMargin = 7;
		}

		setCardLimit(scaleForScreen(unitH, gridW, gridH, 1.0f));
		// Card size must be fixed by setCardLimit before startGame lays out the piles.
		startGame(gridW, gridH);
	}

	@Override
	public final int getDeckCount() {
		return 2;
	}

	@Override
	protected final void refreshBoard() {
		Context ctx = view.getContext();
		for (TCard c : stockCards) c.loadImage(ctx);
		for (TCard c : allCards) c.loadImage(ctx);

		// depth starts at -2 and is clamped to 0, so the placeholder (index 0) and the first real
		// card (index 1) share slot 0, and index 2 lands in slot 1.
		int idx = -1;
		for (ArrayList<TCard> col : columns) {
			idx++;
			int depth = -2;
			for (TCard c : col) {
				depth++;
				c.setPosition(getCardPosition(idx, depth < 0 ? 0 : depth));
			}
		}
		idx = -1;
		for (ArrayList<TCard> foundation : foundations) {
			idx++;
			for (TCard c : foundation) {
				c.setPosition(getFoundationPosition(idx));
			}
		}
		idx = -1;
		for (ArrayList<TCard> cell : freeCells) {
			idx++;
			for (TCard c : cell) {
				c.setPosition(getFreeCellPosition(idx));
			}
		}
		for (int i = 0; i < columns.size(); i++) animateColumn(i, false);
	}

	@Override
	protected final void setupLayout(int panelW, int panelH) {
		tableauBottom = calcMargin(panelW, panelH);
		// cardHeight is half a card here. tableauTop is only set after layoutColumns, one
		// card-height plus 10% below tableauBottom.
		cardHeight = (int) (TCard.getCardHeight() * 0.5);

		layoutColumns(panelW);

		tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.1);

		int colSpan = (TCard.getCardWidth() + cardSpacing) * columnCount - cardSpacing;
		int fndSpan = (TCard.getCardWidth() + columnGap) * foundationCount - columnGap;
		// extraOffset is set so a row of foundationCount cards ends at the same x as the column
		// row. Example: card width 60, cardSpacing 4 and columnGap 3 give colSpan 636 and fndSpan
		// 249, so extraOffset = tableauLeft + 387.
		extraOffset = tableauLeft + colSpan - fndSpan;
		leftOffset = tableauLeft;
		topOffset = tableauBottom;
		// Mirrored layout swaps the sides: extraOffset starts at tableauLeft, and leftOffset is
		// right-aligned using the span of all freeCellCount cells.
		if (isMirrored()) {
			extraOffset = tableauLeft;
			fndSpan = (TCard.getCardWidth() + columnGap) * freeCellCount - columnGap;
			leftOffset = tableauLeft + colSpan - fndSpan;
		}

		if (useCompactSpacing) layoutWithSpacing(panelW, panelH);

		bottomRowLayout = false;
		// In portrait with optionMode 2 or 3, the top row moves to the bottom. tableauTop takes
		// the old tableauBottom, and tableauBottom is placed one card plus 18dp above the panel
		// bottom.
		if (panelW < panelH && (3 == optionMode || 2 == optionMode)) {
			bottomRowLayout = true;
			tableauTop = tableauBottom;

			tableauBottom = (int) (panelH - TCard.getCardHeight() - 18.0f * MyHelpers.getDensity() - 0.0f * MyHelpers.getDensity());
			if (GameOptions.getInstance().topToolbar && !GameOptions.getInstance().miniToolbar) {
				tableauBottom -= (TCard.getCardHeight() * 0.5f);
			}

			// When marginMode is non-zero, three toolbar combinations lift the row by 0.7 card and
			// only the one with neither toolbar lifts it by 0.5. With a top toolbar that is not
			// mini, the lift adds to the 0.5 above, for a total of 1.2.
			if (GameOptions.getInstance().marginMode != 0) {
				if (!GameOptions.getInstance().topToolbar && !GameOptions.getInstance().miniToolbar) {
					tableauBottom -= (TCard.getCardHeight() * 0.5f);
				} else if (!GameOptions.getInstance().topToolbar && GameOptions.getInstance().miniToolbar) {
					tableauBottom -= (TCard.getCardHeight() * 0.7f);
				} else if (GameOptions.getInstance().topToolbar && !GameOptions.getInstance().miniToolbar) {
					tableauBottom -= (TCard.getCardHeight() * 0.7f);
				} else if (GameOptions.getInstance().topToolbar && GameOptions.getInstance().miniToolbar) {
					tableauBottom -= (TCard.getCardHeight() * 0.7f);
				}
			}
			topOffset = tableauBottom;
		}
	}

	@Override
	protected final int getVisibleStackDepth() {
		return 1;
	}

	@Override
	protected final void onDealt() {
		// The deal draws from a separate list so removing cards does not alter stockCards itself.
		ArrayList<TCard> shuffledDeck = new ArrayList<>();
		shuffledDeck.addAll(stockCards);

		for (int colIdx = 0; colIdx < columnCount; colIdx++) {
			// Each column, foundation and free cell gets one placeholder at index 0. The rest of
			// the code relies on this through its size > 1 and get(1) checks.
			TCard placeholder = new TCard(0, -2);
			allCards.add(placeholder);
			columns.get(colIdx).add(placeholder);
			placeholder.enabled = true;
			placeholder.setPile(0, colIdx);
			placeholder.setPosition(getCardPosition(colIdx, 0));
		}
		int suitOrder[] = {1, 2, 3, 0};
		for (int fndIdx = 0; fndIdx < foundationCount; fndIdx++) {
			TCard placeholder = new TCard(0, -2);
			allCards.add(placeholder);
			foundations.get(fndIdx).add(placeholder);
			placeholder.setPile(1, fndIdx);
			placeholder.enabled = true;
			placeholder.setPosition(getFoundationPosition(fndIdx));
			// Foundations use base rank 1.
			placeholder.setBaseRank(1);
		}
		for (int cellIdx = 0; cellIdx < freeCellCount; cellIdx++) {
			TCard placeholder = new TCard(0, -3);
			allCards.add(placeholder);
			freeCells.get(cellIdx).add(placeholder);
			placeholder.setPile(4, cellIdx);
			placeholder.enabled = true;
			placeholder.setPosition(getFreeCellPosition(cellIdx));
		}
		int fndIdx = -1;
		// suitOrder fixes which suit each foundation index receives.
		for (int suit : suitOrder) {
			fndIdx++;
			TCard acePlaceholder = removeMatchingCard(shuffledDeck, 1, suit);
			foundations.get(fndIdx).add(acePlaceholder);
			acePlaceholder.setPile(1, fndIdx);
			acePlaceholder.setPosition(getFoundationPosition(fndIdx));
			acePlaceholder.enabled = true;
			acePlaceholder.flip();
		}
		// The row and column bounds cap the deal at 100 cards. Because the break leaves only the
		// inner loop, later rows also break at once once the deck is empty.
		for (int row = 0; row < 10; row++) {	// 一番下の段から配る
			for (int colIdx = 0; colIdx < columnCount; colIdx++) {
				if (shuffledDeck.size() <= 0) break;

				TCard c = shuffledDeck.remove(0);
				addCardToColumn(c, colIdx, row);
				c.flip();
				c.enabled = true;
			}
		}
		for (int i = 0; i < columns.size(); i++) animateColumn(i, false);
		// The dealt columns and free cells are saved so onRestart can rebuild this exact deal.
		spareColumns = copyCardLists(columns);
		reserves = copyCardLists(freeCells);
		animateCollectToStock();
	}

	@Override
	public boolean onDragStart(TCard c) {
		// Only face-up cards with suit >= 0 can be dragged, so placeholders never start a drag.
		if (c.suit >= 0) return c.isFaceUp();
		return false;
	}

	// タッチした所のカードをドロップして動かす。
	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard target) {
		// No moves are accepted while the timer is stopped.
		if (!isTimerRunning()) return false;

		moveCardsToTop(cards);

		// A column target accepts a whole run through moveStack. Foundation and free-cell targets
		// are only tried for a single card.
		if (target.getPileType() == 0 && moveStack(cards, target)) {
			getSoundId("se_put_s");
			return true;
		}
		if (cards.size() != 1) return false;

		if (target.getPileType() == 1 && moveToFoundation(cards.get(0), target.getPileIndex(), true)) return true;
		if (target.getPileType() == 4 && moveToFreeCell(cards.get(0), target.getPileIndex())) {
			getSoundId("se_put_s");
			return true;
		}
		return false;
	}

	@Override
	protected final void onCardPlaced(TCard c) {
		// A placed card is disabled, and the free-cell lookups in this class skip disabled cards.
		c.enabled = false;
	}

	@Override
	protected final boolean canStackCards(TCard bottom, TCard top) {
		// When lastPlayIndex is 3, any card may stack. Otherwise, top is the card underneath and
		// bottom is the one placed on it. They must differ in colour, and bottom must be one rank
		// lower, or a 13 may go onto a 1.
		if (lastPlayIndex == 3) return true;
		return (bottom.isRed() != top.isRed()) && ((bottom.rank + 1 == top.rank) || (top.rank == 1 && bottom.rank == 13));
	}

	@Override
	protected final boolean canContinueRun(TCard bottom, TCard top) {
		if (lastPlayIndex == 3) return true;
		return canStackCards(bottom, top);
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		// If the base lookup finds nothing, the top card of each free cell is checked, skipping
		// moving, disabled, face-down and placeholder cards.
		TCard card = super.getCardAt(x, y);
		if (card != null) return card;

		for (ArrayList<TCard> cell : freeCells) {
			card = cell.get(cell.size() - 1);
			if (card.animating || !card.enabled) continue;
			if (card.isFaceUp() && card.suit >= 0) {
				if (card.contains(x, y)) return card;
			}
		}
		return null;
	}

	@Override
	public synchronized boolean onSingleTapNoWait(TCard c) {
		if (!isTimerRunning()) return false;

		// touchHandled stays true only while this handler runs; the finally block clears it on
		// every return path. A true result means a move was made.
		view.touchHandled = true;
		try {
			switch (c.getPileType()) {
				case 0: // 配列カードをタッチしたら
					ArrayList<TCard> col = columns.get(c.getPileIndex());
					// Only the top card of a column is tried, first on a foundation and then
					// through tryQuickMove.
					if (c == col.get(col.size() - 1)) { // 一番上のカードなら
						if (moveToFoundation(c, -1, true)) return true;
						if (tryQuickMove(c)) return true;
					}
					break;
				case 4: // フリーセルカードをタッチしたら
					if (moveToFoundation(c, -1, true)) return true;
					if (tryQuickMove(c)) return true;
					break;
				default:
					break;
			}
		} finally {
			view.touchHandled = false;
		}
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard c) {
		if (super.onSingleTap(c)) return true;

		// Once the base handler declines, the tap is always consumed, even if no move happens.
		if (!isTimerRunning()) return true;

		switch (c.getPileType()) {
			case 0: // 配列カードをタッチしたら
				ArrayList<TCard> col = columns.get(c.getPileIndex());
				if (c == col.get(col.size() - 1)) { // 一番上のカードなら
					if (moveToFoundation(c, -1, true)) return true;
					tryQuickMove(c);
				}
				break;
			case 4: // フリーセルカードをタッチしたら
				if (moveToFoundation(c, -1, true)) return true;
				tryQuickMove(c);
				break;
		}
		return true;
	}

	@Override
	public synchronized void onDoubleTap(TCard c) {
		if (!isTimerRunning()) return;

		switch (c.getPileType()) {
			case 0: // 配列カードをタッチしたら
				ArrayList<TCard> col = columns.get(c.getPileIndex());
				if (c == col.get(col.size() - 1)) { // 一番上のカードなら
					if (moveToFoundation(c, -1, true)) return;
					// A double-tapped column top goes to a foundation, then to any free cell. A
					// free-cell card only tries the foundation, and a failure plays the cancel
					// sound.
					if (moveToFreeCell(c, -1)) {
						getSoundId("se_put_s");
						return;
					}
					getSoundId("se_cancel");
					view.cancelDrag();
				}
				break;
			case 4: // フリーセルカードをタッチしたら
				if (moveToFoundation(c, -1, true)) return;
				getSoundId("se_cancel");
				view.cancelDrag();
				break;
		}
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		int foundationIdx;

		// When lastPlayIndex is 3 the check is skipped and the game is never won here. Otherwise
		// any free cell holding a card beyond its placeholder ends the check with checkNoMoves.
		if (lastPlayIndex != 3) {
			for (foundationIdx = 0; foundationIdx < freeCellCount; foundationIdx++) { // フリーセルにカード残ってたら
				if (freeCells.get(foundationIdx).size() > 1) {
					checkNoMoves();
					return false;
				}
			}

			int count = 0;
			for (int colIdx = 0; colIdx < columnCount; colIdx++) {
				int cardCount = columns.get(colIdx).size();
				if (cardCount > 1) {
					if (cardCount != 2) {
						boolean bFlag = true;
						// Each column must form a single run from index 1 upward, where each card
						// stacks on the one below by canStackCards. count adds up the real cards
						// in such columns.
						TCard top = columns.get(colIdx).get(1);
						int depth = 2;
						while (depth < cardCount) {
							TCard bottom = columns.get(colIdx).get(depth);
							if (!canStackCards(bottom, top)) {
								bFlag = false;
								break;
							}
							depth++;
							top = bottom;
						}
						if (!bFlag) {
							checkNoMoves();
							return false;
						}
						count += cardCount - 1;
					} else {
						count++;
					}
				}
			}

			// If ordered runs remain, auto-solve must succeed before auto-complete starts.
			// confirmRestart can cancel it. An empty tableau wins.
			if (count > 0) { // 配列にカードが残っていたら
				if (!tryAutoSolve()) {
					checkNoMoves();
					return false;
				}
				if (confirmRestart()) return false;
				if (!isActive) startAutoComplete();
			} else {
				onGameWon();
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		// Returns true only when the scan finds no move, and false as soon as one exists. In hint
		// mode, the scan keeps going and records candidates with recordHintCards instead.
		boolean result = false;
		boolean canMove = false;
		int foundationIdx, destCol;

		for (foundationIdx = 0; foundationIdx < freeCellCount; foundationIdx++) {
			if (freeCells.get(foundationIdx).size() > 1) {
				// フリーセルから基礎にカード動かせないか
				TCard cellCard = freeCells.get(foundationIdx).get(1);
				if (canPlaceInAlignment(cellCard)) {
					if (!isHintMode) {
						// A successful scheduleMoveTask returns false immediately, because a move
						// is already queued.
						if (scheduleMoveTask(cellCard, -1)) return result;
						canMove = true;
						continue;
					} else {
						recordHintCards(cellCard, null);
					}
				}
				// フリーセルから配列にカード動かせないか
				for (destCol = 0; destCol < columnCount; destCol++) {
					int cardCount = columns.get(destCol).size();
					// cardCount > 1 skips empty columns; free-cell cards are only matched onto a
					// real top card here.
					if (cardCount > 1 && canStackCards(cellCard, columns.get(destCol).get(cardCount - 1))) {
						if (!isHintMode) {
							canMove = true;
							break;
						} else recordHintCards(cellCard, null);
					}
				}
			}
		}

		for (destCol = 0; destCol < columnCount; destCol++) {
			// 配列から基礎にカード動かせないか
			int cardCount = columns.get(destCol).size();
			if (cardCount > 1) {
				TCard topCard = columns.get(destCol).get(cardCount - 1);
				if (canPlaceInAlignment(topCard)) { // 基礎にカードを送れたら
					if (!isHintMode) {
						if (scheduleMoveTask(topCard, -1)) return result;
						canMove = true;
					} else recordHintCards(topCard, null);
				}
			}
		}

		if (!canMove) {
			// 空いているフリーセルがあれば動かせる
			for (foundationIdx = 0; foundationIdx < freeCellCount; foundationIdx++) {
				// Outside hint mode, an empty free cell or an empty column alone counts as a
				// possible move.
				if (freeCells.get(foundationIdx).size() <= 1 && !isHintMode) return result;
			}

			// 配列から配列にカード動かせないか
			for (int srcCardIdx, srcColIdx = 0; srcColIdx < columnCount; srcColIdx++) {
				int cardCount = columns.get(srcColIdx).size();
				if (cardCount <= 1) {
					// 空いている配列があれば動かせる
					if (!isHintMode) return result;
					recordHintCards(columns.get(srcColIdx).get(0), null);
					continue;
				}

				for (srcCardIdx = cardCount - 1; srcCardIdx >= 0; srcCardIdx--) {
					TCard sourceCard = columns.get(srcColIdx).get(srcCardIdx);
					// The scan walks down from the top card and stops at the first face-down card,
					// placeholder or card outside a movable run. It also stops when
					// isColumnRunValid rejects the run length.
					if (sourceCard.isFaceDown() || sourceCard.rank <= 0 || !isInMovableRun(sourceCard)) break;

					int maxTransfer = cardCount - srcCardIdx;

					if (!isColumnRunValid(maxTransfer)) break;

					for (destCol = 0; destCol < columnCount; destCol++) {
						TCard topCard = columns.get(destCol).get(columns.get(destCol).size() - 1);
						// A run starting at index 1 is a whole column, so moving it into another
						// empty column (size 1) does not count as a move.
						if ((srcColIdx != destCol && canStackCards(sourceCard, topCard) && (srcCardIdx != 1 || columns.get(destCol).size() != 1))) {
							// 移動できる可能性あり
							if (isHintMode) recordHintCards(sourceCard, null);
							else canMove = true;
						}
					}
				}
				TCard bottom = columns.get(srcColIdx).get(cardCount - 1);
				// Outside hint mode, a positive updateScoreDisplay() also counts as a possible
				// move.
				if (updateScoreDisplay() > 0 && !isHintMode) return result;
			}
		}
		if (!canMove) {
			// In hint mode with no candidates, the first empty free cell's placeholder is recorded
			// as a hint.
			if (isHintMode && hintCards.size() == 0) {
				for (foundationIdx = 0; foundationIdx < freeCellCount; foundationIdx++) {
					ArrayList<TCard> cell = freeCells.get(foundationIdx);
					if (cell.size() == 1) {
						recordHintCards(cell.get(0), null);
						return false;
					}
				}
			}
			result = true;
		}
		return result;
	}

	@Override
	protected final boolean isColumnRunValid(int cardCount) {
		boolean result = true;
		// Only the listed gameId values limit run length, to updateScoreDisplay() + 1 cards. A
		// single card always passes. For example, with a value of 2, runs of up to 3 cards are
		// allowed.
		if (gameId.equals("4") || gameId.equals("87") || gameId.equals("17") || gameId.equals("77")) {
			int maxCards = updateScoreDisplay() + 1;
			if (cardCount > 1 && cardCount > maxCards) result = false;
		}
		return result;
	}

	private boolean canPlaceInAlignment(TCard card) {
		return findDestinationColumn(foundations, card, -1) >= 0;
	}

	@Override
	public final boolean isStackable(TCard bottom, TCard top) {
		// Foundation rule: same suit and exactly one rank higher than the foundation top, or a 1
		// after a 13, so a pile can continue after reaching 13.
		return (bottom.suit == top.suit) && ((bottom.rank + 1 == top.rank) || (bottom.rank == 13 && top.rank == 1));
	}

	@Override
	protected final int findDestinationColumn(ArrayList<ArrayList<TCard>> columns, TCard card, int excludeIndex) {
		int colIdx;
		int destCol = -1;

		// With an index given, only that foundation is tested and there is no fallback, so -1
		// means it does not fit there. Without an index, a rank-1 card takes the first foundation
		// holding only its placeholder.
		if (excludeIndex >= 0) {
			if (card.rank == 1 && columns.get(excludeIndex).size() == 1) {
				destCol = excludeIndex;
			} else {
				int cardCount = columns.get(excludeIndex).size();
				if (isStackable(columns.get(excludeIndex).get(cardCount - 1), card)) destCol = excludeIndex;
			}
		} else if (card.rank == 1) {
			for (colIdx = 0; colIdx < foundationCount; colIdx++) {
				if (columns.get(colIdx).size() == 1) {
					destCol = colIdx;
					break;
				}
			}
		}

		// Otherwise the first foundation whose top accepts the card wins, scanning in index order.
		if (destCol < 0 && excludeIndex < 0) {
			for (colIdx = 0; colIdx < foundationCount; colIdx++) {
				int cardCount = columns.get(colIdx).size();
				if (cardCount > 0 && isStackable(columns.get(colIdx).get(cardCount - 1), card)) {
					return colIdx;
				}
			}
		}
		return destCol;
	}


	@Override
	public final void saveState(Bundle outState) {
		// Nothing is saved while the timer is stopped, so restoreState will find no "time" value
		// and do nothing.
		if (!isTimerRunning()) return;

		super.saveState(outState);
		outState.putSerializable("shuffle", columns);
		outState.putSerializable("alignment", foundations);
		outState.putSerializable("freecell", freeCells);
		outState.putSerializable("retryShuffle", spareColumns);
		outState.putSerializable("retryFreecell", reserves);
		if (undoManager != null) undoManager.saveState(outState);
	}

	@Override
	public final void restoreState(Bundle inState) {
		if (inState == null) return;

		long time = inState.getLong("time", -1);
		// A missing or negative "time" means no game was saved, so the piles are left as they are.
		if (+time < 0) return;

		elapsedBaseTime = time;
		super.restoreState(inState);

		columns = (ArrayList<ArrayList<TCard>>) (inState.getSerializable("shuffle"));
		foundations = (ArrayList<ArrayList<TCard>>) (inState.getSerializable("alignment"));
		freeCells = (ArrayList<ArrayList<TCard>>) (inState.getSerializable("freecell"));

		spareColumns = (ArrayList<ArrayList<TCard>>) (inState.getSerializable("retryShuffle"));
		reserves = (ArrayList<ArrayList<TCard>>) (inState.getSerializable("retryFreecell"));
		if (undoManager != null) undoManager.restoreState(inState);

		// Index 0 of each restored pile goes back to allCards and the rest to stockCards, matching
		// how onDealt split placeholders from playing cards.
		TCard stockCard;
		for (ArrayList<TCard> column : columns) {
			stockCard = column.get(0);
			allCards.add(stockCard);
			for (int j = 1; j < column.size(); j++) {
				stockCard = column.get(j);
				stockCards.add(stockCard);
			}
		}
		for (ArrayList<TCard> column : foundations) {
			stockCard = column.get(0);
			allCards.add(stockCard);
			for (int j = 1; j < column.size(); j++) {
				stockCard = column.get(j);
				stockCards.add(stockCard);
			}
		}
		for (ArrayList<TCard> column : freeCells) {
			stockCard = column.get(0);
			allCards.add(stockCard);
			for (int j = 1; j < column.size(); j++) {
				stockCard = column.get(j);
				stockCards.add(stockCard);
			}
		}
		onResumeGame();
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		ArrayList<TCard> selectedCards = super.getCardsAt(x, y);
		if (selectedCards == null) {
			selectedCards = new ArrayList<>();
			for (int cellIdx = freeCells.size() - 1; cellIdx >= 0; cellIdx--) {
				ArrayList<TCard> freeCell = freeCells.get(cellIdx);
				TCard card = freeCell.get(freeCell.size() - 1);
				if (!card.animating && card.enabled && card.contains(x, y)) {
					selectedCards.add(card);
					break;
				}
			}
			if (selectedCards.size() == 0) selectedCards = null;
		}
		if (selectedCards != null) {
			boolean isSelectable = false;
			TCard anchorCard = selectedCards.get(0);
			switch (anchorCard.getPileType()) {
				case 0: // 配列カードをタッチしたら
					int colSize = columns.get(anchorCard.getPileIndex()).size();
					if (anchorCard == columns.get(anchorCard.getPileIndex()).get(colSize - 1)) { // 一番上のカードなら
						isSelectable = true;
					} else {
						// 連結してるカードならtrue
						boolean linkFlag = false;
						boolean found = false;
						int maxMovable = this.updateScoreDisplay();
						maxMovable += 1;

						// 一番下のカードから上に向けて処理する
						int runLength = 0;
						TCard previousCard = null;
						int idx = colSize - 1;
						while (idx > 0) {
							TCard currentCard = columns.get(anchorCard.getPileIndex()).get(idx);

							if (runLength == 0) {
								runLength++;
								linkFlag = true;
							} else {
								// 1つ上のカードと連結しているか
								if (!canStackCards(previousCard, currentCard)) break;
								runLength++;
							}
							if (currentCard == anchorCard) {
								found = true;
							}
							if (maxMovable == runLength) break;
							idx--;
							previousCard = currentCard;
						}
						isSelectable = found && linkFlag;
					}
					break;
				case 4: // フリーセルカードをタッチしたら
					isSelectable = true;
					break;
				default:
					break;
			}
			if (!isSelectable) {
				selectedCards = null;
				if (view.feedbackEnabled) {
					getSoundId("se_cancel");
					view.cancelDrag();
				}
			}
		}
		return selectedCards;
	}

	@Override
	public final synchronized TCard getDropTarget(TCard drop, float x, float y) {
		TCard card = super.getDropTarget(drop, x, y);
		if (card == null) {
			TCard cellCard;
			for (int cellIdx = freeCells.size() - 1; cellIdx >= 0; cellIdx--) {
				ArrayList<TCard> freeCell = freeCells.get(cellIdx);
				cellCard = freeCell.get(freeCell.size() - 1);
				if (cellCard == drop) continue;
				if (cellCard.animating || !cellCard.enabled) continue;
				if (cellCard.contains(x, y)) return cellCard;
			}
			return null;
		}
		return card;
	}

	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();

		for (ArrayList<TCard> col : columns) {
			for (TCard c : col) {
				stockCards.remove(c);
				allCards.remove(c);
			}
		}
		for (ArrayList<TCard> alignment : foundations) {
			int count = -1;
			for (TCard c : alignment) {
				count++;
				if (count < 2) continue;

				stockCards.remove(c);
				allCards.remove(c);
			}
			// Each foundation keeps only its first two cards, the placeholder and the card dealt
			// there. Cards from index 2 up were removed from allCards and stockCards above.
			TCard first = alignment.get(0);
			TCard second = alignment.get(1);
			alignment.clear();
			alignment.add(first);
			alignment.add(second);
		}
		for (ArrayList<TCard> column : freeCells) {
			for (TCard c : column) {
				stockCards.remove(c);
				allCards.remove(c);
			}
		}
		// Columns and free cells come back from the snapshots taken in onDealt. Index 0 of each
		// pile is re-registered in allCards and the rest in stockCards.
		columns = copyCardLists(spareColumns);
		freeCells = copyCardLists(reserves);

		for (ArrayList<TCard> col : columns) {
			int count = -1;
			for (TCard card : col) {
				count++;
				if (count == 0) {
					allCards.add(card);
				} else {
					stockCards.add(card);
				}
			}
		}
		for (ArrayList<TCard> cell : freeCells) {
			int count = -1;
			for (TCard card : cell) {
				count++;
				if (count == 0) {
					allCards.add(card);
				} else {
					stockCards.add(card);
				}
			}
		}

		// refreshBoard must run after the lists are rebuilt so every card gets its position in the
		// restored piles.
		refreshBoard();
		resetState();

		pendingSoundId = getSoundId("se_move");
		animateCollectToStock();
	}

	@Override
	protected final void restoreUndoCard(TCard card, int destType, int destIdx, boolean faceUp) {
		// The card is removed from the pile its current type and index point to, then setPile
		// retargets it. Without the removal, the card would sit in two lists.
		int prevType = card.getPileType();
		switch (prevType) {
			case 0:
				columns.get(card.getPileIndex()).remove(card);
				break;
			case 1:
				foundations.get(card.getPileIndex()).remove(card);
				break;
			case 2:
				wasteStack.remove(card);
				break;
			case 3:
				foundationStack.remove(card);
				break;
			case 4:
				freeCells.get(card.getPileIndex()).remove(card);
				break;
			default:
				break;
		}

		card.setPile(destType, destIdx);
		switch (card.getPileType()) {
			case 0:
				ArrayList<TCard> col = columns.get(card.getPileIndex());
				col.add(card);
				// markRunHighlight receives the previous pile type so a column target can update
				// its run marking.
				markRunHighlight(prevType, col, card);
				break;
			case 1:
				foundations.get(card.getPileIndex()).add(card);
				break;
			case 2:
				wasteStack.add(card);
				break;
			case 3:
				foundationStack.add(card);
				break;
			case 4:
				freeCells.get(card.getPileIndex()).add(card);
				break;
			default:
				break;
		}
		// enabled follows the faceUp flag from the undo record, and moveCardToTop keeps the card
		// drawn above the others.
		card.enabled = faceUp;
		moveCardToTop(card);
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	protected final void addOffsets() {
		super.addOffsets();
		// The waste offsets are added after the base offsets.
		leftOffset += wasteOffsetX;
		topOffset += wasteOffsetY;
	}

	@Override
	protected final int mapOptionValue(int optionValue) {
		return optionValue;
	}
}
