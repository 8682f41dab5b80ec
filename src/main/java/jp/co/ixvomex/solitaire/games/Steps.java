/*
 * Sets up a two-deck solitaire on KlondikeBase with seven columns and eight foundations, and
 * overrides its rule, layout, deal and win-check hooks. layoutBoard picks a card size from the
 * view width, passes it through scaleForScreen and setCardLimit, then calls startGame. onDealt
 * builds a 1-to-7 triangle, flips and locks the top card of each column, and hands the rest to
 * dealFromStock. It also stores copies of the waste and columns in savedCards and spareColumns.
 * checkWinCondition reads only the cards above index 0 of each column.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

class Steps extends KlondikeBase {
	/** Any card may fill an empty column */
	boolean allowEmptyFill;

	@Override
	protected final int getColumnCount() {
		return 1;
	}

	/**
	 * Column runs of any length may be dragged, in any column.
	 */
	@Override
	protected final boolean canBeMoved(TCard card) {
		return !card.isFaceDown() && card.rank > 0;
	}

	@Override
	protected final boolean allowsRunDragInColumn(int col) {
		return true;
	}

	/**
	 * Returns true in three cases: lastPlayIndex is 3, the target card2 has a negative suit, or
	 * the colours differ and card1 is one rank below card2. For example, a red 6 on a black 7
	 * passes.
	 */
	@Override
	protected final boolean canStackCards(TCard card1, TCard card2) {
		return (lastPlayIndex == 3 || card2.suit < 0 || (card1.isRed() != card2.isRed() && card1.rank + 1 == card2.rank));
	}

	@Override
	protected final boolean canStackAbove(TCard card) {
		return true;
	}

	@Override
	protected final boolean canAcceptStack(ArrayList<TCard> stack, TCard target) {
		return false;
	}

	/**
	 * Portrait puts all eight foundations in one row from extraOffset, so i=3 gives x =
	 * extraOffset + 3*(width+2). Landscape uses two per row in four rows, so i=5 gives x =
	 * extraOffset + (width+2) and y = tableauBottom + 2*(height+2).
	 */
	@Override
	protected final PointF getFoundationPosition(int i) {
		PointF result = new PointF();
		int fx, fy;
		if (view.getWidth() < view.getHeight()) {
			fx = extraOffset;
			fx += (TCard.width() + 2) * i;
			fy = tableauBottom;
		} else {
			fx = extraOffset;
			fx += (TCard.width() + 2) * (i % 2);
			fy = tableauBottom;
			fy += (TCard.height() + 2) * (i / 2);
		}
		result.x = fx;
		result.y = fy;
		return result;
	}

	public Steps(CardGameView view, String id) {
		super(view, id);
		allowEmptyFill = true;
		twoRowLayout = false;
		columnCount = 7;
		foundationCount = 8;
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
		drawCounter = 1;
	}

	@Override
	public final int getDeckCount() {
		return 2;
	}

	/**
	 * Card size is the view width over columnCount+2 (nine slots) in portrait, or over 14 in
	 * landscape. It is scaled and applied before startGame lays out the board.
	 */
	@Override
	public final synchronized void layoutBoard(int w, int h) {
		useCompactSpacing = (w > h);
		int cd = view.getWidth() / (columnCount + 2);
		if (w > h) {
			cd = view.getWidth() / 14;
		}
		cd = scaleForScreen(cd, w, h, 1);
		setCardLimit(cd);
		startGame(w, h);
	}

	protected final boolean startTimer() {
		return true;
	}

	@Override
	protected final void setupLayout(int w, int h) {
		tableauBottom = calcMargin(w, h);
		extraOffset = w;
		extraOffset -= (TCard.width() + 3) * 4;
		extraOffset -= 10;
		// cardSpacing is the smaller of 30% of a card width and the free width shared among
		// columnCount+3 gaps, with a floor of 2. With w=1000 and card width 80: min(24, 28) = 24.
		cardHeight = (int) (TCard.height() * 0.5);
		int c = columnCount + 2;
		cardSpacing = Math.min((int) (TCard.width() * 0.3f), (w - TCard.width() * c) / (c + 1));
		cardSpacing = Math.max(2, cardSpacing);
		int m = Math.max(10, cardSpacing);
		// Worked with the numbers above: tw = 104*7 - 24 = 704, and m = 24.
		int tw = (TCard.width() + cardSpacing) * columnCount - cardSpacing;
		if (1 == optionMode) {
			extraOffset = 10;
			originX = w - TCard.width() - m;
		} else {
			originX = m;
		}
		if (1 == optionMode) {
			tableauLeft = (w - tw - TCard.width() - m * 2) / 2;
		} else {
			tableauLeft = originX + TCard.width() + (w - tw - TCard.width() - m * 2) / 2;
		}
		// tableauTop is taken before scoreBoard.height is added to tableauBottom. It adds 1.1 card
		// heights plus the scoreboard height to the raw margin.
		tableauTop = (int) (tableauBottom + TCard.height() * 1.1 + scoreBoard.height);
		tableauBottom += scoreBoard.height;
		// Mode 0 replaces the four-column extraOffset from above with one wide enough for all
		// foundationCount piles in a row. Mode 1 keeps 10.
		if (optionMode == 0) {
			extraOffset = w;
			extraOffset -= (TCard.width() + 2) * foundationCount;
			extraOffset -= 10;
		}
		if (w < h) {
			originY = tableauTop;
			if (1 != optionMode) {
				scoreBoard.setPosition(0, 0);
			} else {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			}
		} else {
			originY = tableauBottom;
			if (1 != optionMode) {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		}
		if (useCompactSpacing) {
			layoutWithSpacing(w, h);
			originY -= TCard.height() * 1.5f;
		}
	}

	@Override
	protected final PointF computeColumnPosition(TCard card, int col, int row) {
		// Returns the same offset, 1.3 card heights down, whatever the card, column or row.
		return new PointF(0, TCard.height() * 1.3f);
	}

	@Override
	protected final void onDealt() {
		ArrayList<TCard> cards = createDeckCards();
		// len grows with i, so column i gets i+1 cards taken from the front of the deck: 28 cards
		// in all.
		for (int i = 0, len = 1; i < columnCount; i++, len++) {
			for (int j = 0; j < len; j++) {
				TCard card = cards.remove(0);
				addCardToColumn(card, i, j);
			}
		}
		for (int i = 0; i < columnCount; i++) {
			ArrayList<TCard> column = columns.get(i);
			TCard last = column.get(column.size() - 1);
			last.flip();
			last.locked = true;
		}
		dealFromStock(cards, false);
		for (int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}

	/**
	 * Returns false if tryAutoCollect fails and true if hasMultipleCards is false. Otherwise it
	 * returns false, first hinting the top waste card when no hint is set. That branch reads
	 * wasteStack's last element, so the waste must not be empty there.
	 */
	@Override
	protected final boolean canMoveAnyCard() {
		if (!tryAutoCollect()) {
			return false;
		}
		if (!hasMultipleCards()) {
			return true;
		}
		if (hintCards.size() == 0) {
			TCard card = wasteStack.get(wasteStack.size() - 1);
			recordHintCards(card, null);
		}
		return false;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		boolean finished = false;
		if (lastPlayIndex == 3) {
			return false;
		}
		// Anything left in foundationStack, or more than one waste card, means the game is still
		// running.
		if (wasteStack.size() > 1 || foundationStack.size() != 0) {
			checkNoMoves();
			return false;
		}
		int cardCount = 0;
		int tricks = 0;
		for (int i = 0; i < columnCount; i++) {
			int size = columns.get(i).size();
			if (size <= 1) {
				continue;
			}
			cardCount += size - 1;
			for (int k = 1; k < size; k++) {
				TCard card = columns.get(i).get(k);
				if (!card.isFaceUp()) {
					checkNoMoves();
					return false;
				}
				// Cards with suit 4 count as tricks and may sit only at index 1, or at index 2
				// when index 1 is also suit 4. A suit-4 card at index 3, or at index 2 over
				// another suit, stops the check.
				if (card.suit != 4) {
					continue;
				}
				tricks++;
				if (k > 1 && (k != 2 || columns.get(i).get(1).suit != 4)) {
					checkNoMoves();
					return false;
				}
			}
		}
		// Won when every counted card is a trick, or when no column holds more than one card. For
		// example, [x, 4, 4] gives 2 == 2.
		if (cardCount == tricks || cardCount == 0) {
			finished = true;
		}
		if (finished) {
			onGameWon();
			return true;
		}
		// When not won, confirmRestart returning false starts auto-complete if the game is not
		// active, and reports true.
		if (!confirmRestart()) {
			if (!isActive) {
				startAutoComplete();
			}
			return true;
		}
		return false;
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	protected final void onCardSelected(TCard card) {
		return;
	}

	protected final boolean tryRecycleStock() {
		return true;
	}
}
