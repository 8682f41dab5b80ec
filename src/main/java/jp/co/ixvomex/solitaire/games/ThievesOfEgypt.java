/*
 * Sets up a two-deck, ten-column, eight-foundation game on KlondikeBase in which every card's base
 * rank is set to 13. gameId "52" and "54" change how the deal is flipped, and "52" also limits
 * moves to movable runs. layoutBoard sizes the cards and calls startGame, and setupLayout places
 * the columns, foundations and scoreboard. onDealt deals a ten-row layout, sends the rest to the
 * stock and stores copies of the waste and columns. checkWinCondition uses canStackCards to check
 * each column above index 0 as a run before deciding between a win and auto-complete.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class ThievesOfEgypt extends KlondikeBase {
	/** Any card may fill an empty column */
	boolean allowEmptyFill;

	/**
	 * For game "52", a card that passes the base check must also lie in a movable run.
	 */
	@Override
	protected final boolean canBeMoved(TCard card) {
		if (!super.canBeMoved(card)) {
			return false;
		}
		if (gameId.equals("52")) {
			return isInMovableRun(card);
		}
		return true;
	}

	/**
	 * A target with a negative suit accepts only rank 13. Otherwise both cards must be face up, of
	 * differing colour, and card1 must be one rank below card2. lastPlayIndex 3 allows any
	 * placement.
	 */
	@Override
	protected final boolean canStackCards(TCard card1, TCard card2) {
		if (lastPlayIndex == 3) {
			return true;
		}
		boolean canStack = true;
		if (card2.suit < 0) {
			if (card1.rank != 13)
				canStack = false;
		} else if (!card1.isFaceUp() || !card2.isFaceUp()
				|| card1.isRed() == card2.isRed()
				|| card1.rank + 1 != card2.rank) {
			canStack = false;
		}
		return canStack;
	}

	/**
	 * Portrait uses four per row (i=6 gives x = extraOffset + 2*(width+3) and y = tableauBottom +
	 * height + 1). Compact landscape uses two per row, and classic landscape puts all eight in one
	 * row.
	 */
	@Override
	protected final PointF getFoundationPosition(int i) {
		PointF result = new PointF();
		float fx, fy;
		if (view.getWidth() < view.getHeight()) {
			fx = extraOffset + (TCard.width() + 3) * (i % 4);
			fy = tableauBottom + (TCard.height() + 1) * (i / 4);
		} else if (useCompactSpacing) {
			fx = extraOffset + (TCard.width() + 2) * (i % 2);
			fy = tableauBottom + (TCard.height() + 2) * (i / 2);
		} else {
			fx = extraOffset + (TCard.width() + 2) * i;
			fy = tableauBottom;
		}
		result.x = fx;
		result.y = fy;
		return result;
	}

	public ThievesOfEgypt(CardGameView view, String id) {
		super(view, id);
		allowEmptyFill = true;
		// Whether the waste is stacked comes from the easyStockOpen option when the game is
		// created.
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		columnCount = 10;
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
	 * Compact spacing applies only in landscape with the classic layout option off. Card size is
	 * the width over 11 in portrait, or over 15 in landscape.
	 */
	@Override
	public final synchronized void layoutBoard(int w, int h) {
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout
				&& w > h;
		int cd = view.getWidth() / (columnCount + 1);
		if (w > h) {
			cd = view.getWidth() / 15;
		}
		cd = scaleForScreen(cd, w, h, 1);
		setCardLimit(cd);
		startGame(w, h);
	}

	protected final boolean startTimer() {
		return false;
	}

	@Override
	protected final void setupLayout(int w, int h) {
		tableauBottom = calcMargin(w, h);
		// The default extraOffset fits four foundation columns from the right edge, matching the
		// four-per-row portrait grid.
		extraOffset = w;
		extraOffset -= (TCard.width() + 3) * 4;
		extraOffset -= 10;
		cardHeight = (int) (TCard.height() * 0.5);
		layoutColumns(w);
		tableauTop = (int) (tableauBottom + TCard.height() * 1.1 + scoreBoard.height);
		if (1 == optionMode) {
			extraOffset = 10;
			originX = w - TCard.width() - 10;
		} else {
			originX = 10;
		}
		originY = (int) (calcMargin(w, h) + scoreBoard.height);
		if (w < h) {
			// In portrait, tableauTop is replaced by 2.25 card heights + 4, with no margin or
			// scoreboard term. For example, height 120 gives 274.
			tableauTop = (int) (TCard.height() * 1.25);
		}
		if (w < h) {
			tableauTop += TCard.height() + 4;
		} else {
			tableauBottom += scoreBoard.height;

			// In landscape mode 0, extraOffset is recomputed so that all eight foundations fit in
			// one row.
			if (optionMode == 0) {
				extraOffset = w;
				extraOffset -= (TCard.width() + 2) * 8;
				extraOffset -= 10;
			}
		}
		if (w < h) {
			if (1 != optionMode) {
				scoreBoard.setPosition(0, 0);
			} else {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			}
		} else {
			if (1 != optionMode) {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		}
		if (useCompactSpacing) {
			layoutWithSpacing(w, h);
		} else if (w > h && isWasteStacked) {
			tableauTop += TCard.height() * 0.3f;
		}
	}

	@Override
	protected final PointF computeColumnPosition(TCard card, int col, int row) {
		PointF pos = super.computeColumnPosition(card, col, row);
		if (isWasteStacked && !useCompactSpacing &&
				view.getWidth() > view.getHeight()) {
			pos.y -= TCard.height() * 0.15f;
		}
		return pos;
	}

	@Override
	protected final void onDealt() {
		ArrayList<TCard> cards = createDeckCards();
		// Row i deals one card to each column from leftArray[i] to rightArray[i]
		int[] leftArray = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5 };
		int[] rightArray = { 9, 9, 8, 8, 7, 7, 6, 6, 5, 5 };
		// Row i covers 10, 9, ... 1 columns, 55 cards in all, so column 5 ends with ten cards and
		// column 0 with one. Every card is added at row 0 and locked. For "52" every card is
		// flipped, while for "54" only each column's top card is flipped afterwards.
		for (int i = 0; i < 10; i++) {
			for (int j = leftArray[i]; j <= rightArray[i]; j++) {
				TCard card = cards.remove(0);
				addCardToColumn(card, j, 0);
				if (gameId.equals("52")) {
					card.flip();
				}
				card.locked = true;
			}
		}
		if (gameId.equals("54")) {
			for (ArrayList<TCard> stack : columns) {
				TCard card = stack.get(stack.size() - 1);
				card.flip();
			}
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
	 * returns false, first hinting the top waste card when no hint is set, which requires a
	 * non-empty waste.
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
		if (wasteStack.size() > 1 || foundationStack.size() > 0) {
			checkNoMoves();
			return false;
		}
		int cardCount = 0;
		for (int i = 0; i < columnCount; i++) {
			int size = columns.get(i).size();
			if (size <= 1) {
				continue;
			}
			TCard card1 = columns.get(i).get(1);
			if (!card1.isFaceUp()) {
				checkNoMoves();
				return false;
			}
			// Each deeper card must stack on the one before it through canStackCards, so the run
			// must descend in alternating colours and be face up.
			if (size != 2) {
				for (int k = 2; k < size; k++) {
					TCard card2 = columns.get(i).get(k);
					if (!canStackCards(card2, card1)) {
						checkNoMoves();
						return false;
					}
					card1 = card2;
				}
				cardCount += size - 1;
			} else {
				cardCount++;
			}
		}
		// cardCount grows for every column with more than one card. So a win needs every column at
		// one card or fewer, and valid runs lead to the confirmRestart branch instead.
		if (cardCount == 0) {
			finished = true;
		}
		if (finished) {
			onGameWon();
			return true;
		}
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

	@Override
	protected final void initCard(TCard card) {
		card.setBaseRank(13);
	}

	/**
	 * Same run rule as canStackCards, without the empty-target case.
	 */
	@Override
	protected final boolean isRunSequence(TCard card1, TCard card2) {
		if (lastPlayIndex == 3) {
			return true;
		}
		return (card1.isFaceUp() && card2.isFaceUp()
				&& card1.isRed() != card2.isRed() && card1.rank + 1 == card2.rank);
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		return pickStackAt(x, y);
	}
}
