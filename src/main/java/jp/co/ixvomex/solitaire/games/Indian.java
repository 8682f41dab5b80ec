/*
 * Runs a family of Klondike-style games whose rules, deal and layout depend on gameId. The
 * constructor sizes the tableau and foundations. layoutBoard picks a card size, and setupLayout
 * places the stock, the foundation row and the scoreboard. onDealt deals the columns, and
 * canStackCards, checkWinCondition and canMoveAnyCard apply the rules for each variant. For ids
 * "72" and "99" a separate stockCard acts as a redeal button: drawCounter counts the redeals left,
 * and tapping it gathers every column card above the base slot, shuffles them and deals them back
 * to a fixed depth.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Indian extends KlondikeBase {

	/**
	 * Only initStockCard creates this card, so it stays null for ids other than "72" and "99". It
	 * is added to allCards next to the deck cards, and createStockCard swaps it out there when it
	 * is rebuilt.
	 */
	TCard stockCard;
	/** Played with two decks */
	boolean isDoubleDeck;
	/**
	 * Where afterCardsPlaced puts stockCard. setupLayout copies it from originX/originY before the
	 * later landscape shift of originY.
	 */
	int stockX;
	int stockY;

	public Indian(CardGameView view, String gameName) {
		super(view, gameName);
		
		if (gameId.equals("35") || gameId.equals("36") || gameId.equals("66"))
			isDoubleDeck = true;
		
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		
		// Ids "39", "45" and "72" get 18 columns and 4 foundations, and "99" gets 12 and 4. Every
		// other id gets 8 foundations with 10 columns, except "36", which gets 12.
		if (gameId.equals("39") || gameId.equals("45") || gameId.equals("72")) {
			columnCount = 18;
			foundationCount = 4;
		} else if (gameId.equals("99")) {
			columnCount = 12;
			foundationCount = 4;
		} else {
			if (gameId.equals("35")) {
				columnCount = 10;
 			} else if (gameId.equals("36")) {
 				columnCount = 12;
 			} else {
				columnCount = 10;
			}
			foundationCount = 8;
		}
		
		// Each column list later holds a base card at index 0 before any card is dealt; onDealt
		// reads it for id "39". So a column of size 1 is empty for play.
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected void resetState() {
		super.resetState();
		// drawCounter is the number of redeals left: 0 for the double-deck ids, 2 for "72" and 1
		// for "99"; other ids keep the base value. An existing stockCard is rebuilt so that its
		// face matches the new count.
		if (gameId.equals("35") || gameId.equals("36") || gameId.equals("66")) {
			drawCounter = 0;
		} else if (gameId.equals("72")) {
			drawCounter = 2;
			if (stockCard != null) createStockCard();
		} else if (gameId.equals("99")) {
			drawCounter = 1;
			if (stockCard != null) createStockCard();
		}
		// Scoring mode 1 is what makes moveToFoundation add 10 points.
		scoreBoard.scoringMode = 1;
		addScore(0);
	}

	protected int getRecycleLimit() {
		return (gameId.equals("45") || gameId.equals("72")) ? -1 : -2;
	}

	@Override
	public int getDeckCount() {
		// One deck for exactly the ids given 4 foundations in the constructor, and two decks
		// otherwise.
		return (gameId.equals("39")||gameId.equals("45")||gameId.equals("72")||gameId.equals("99")) ? 1 : 2;
	}

	@Override
	public synchronized void layoutBoard(int cwidth, int cheight) {
		int availableWidth = view.getWidth() - wasteOffsetX - stockOffsetY;
		int availableHeight = view.getHeight() - stockOffsetX;
		int slotWidth;
		int extra;

		twoRowLayout = false;

		// In portrait, two rows are used on a phone or when there are more than 10 columns. In
		// landscape, two rows are used only at 18 columns.
		if (availableWidth < availableHeight) {
			if (!MyHelpers.isTablet() || columnCount > 10) {
				twoRowLayout = true;
			}
		} else {
			if (columnCount >= 18) {
				twoRowLayout = true;
			}
		}
		// The default leaves one spare slot; for example, 1000 px across 10 columns gives 1000 /
		// 11 = 90.
		slotWidth = availableWidth / (columnCount + 1);

		if (twoRowLayout) {
			extra = (columnCount == 10) ? 4 : 2;
			if (columnCount == 18) {
				extra = (cwidth > cheight) ? 4 : 1;
				if (availableWidth > availableHeight && GameOptions.getInstance().cardSize == 1) {
					extra += 3;
				}
			}
			// Each row holds half the columns plus the extra spare slots. For 18 columns in
			// landscape with cardSize 1, extra is 4 + 3 = 7, so 1000 px / (7 + 9) = 62.
			slotWidth = availableWidth / (extra + columnCount / 2);
		}

		// This never overrides the two-row width, because landscape only goes to two rows at 18
		// columns. For id "35" (10 columns), extra is 2 + 2, so 1000 px / 14 = 71.
		if (columnCount < 18 && availableWidth > availableHeight) {
			extra = (columnCount <= 10) ? 2 : 1;
			if (gameId.equals("35") || gameId.equals("66")) {
				extra += 2;
			}
			slotWidth = availableWidth / (extra + columnCount);
		}

		setCardLimit(scaleForScreen(slotWidth, availableWidth, availableHeight, 1.0F));
		startGame(availableWidth, availableHeight);
	}

	@Override
	protected void setupLayout(int cwidth, int cheight) {

		// tableauBottom is the top edge of the foundation row, because getFoundationPosition uses
		// it for y.
		tableauBottom = calcMargin(cwidth, cheight);

		// extraOffset is the x of the first foundation. This default right-aligns four foundations
		// with 5 px gaps and a 10 px margin, and it is overwritten below by mode and variant.
		extraOffset = cwidth - (TCard.getCardWidth() + 5) * 4 - 10;
		cardHeight = (int) (TCard.getCardHeight() * 0.5);

		layoutColumns(cwidth);

		tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.1);

		// Option mode 1 mirrors the board: the stock moves to the right edge and the foundations
		// start at the left. Either way the stock is pulled inward by 0.2 of a card width.
		if (1 == optionMode) {
			extraOffset = 10;
			originX = cwidth - TCard.getCardWidth() - 10;
			originX = (int) (originX - TCard.getCardWidth() * 0.2f);
		} else {
			originX = 10;
			originX = (int) (originX + TCard.getCardWidth() * 0.2f);
		}

		originY = calcMargin(cwidth, cheight);
		if (cwidth < cheight) {
			originY = (int) (originY + scoreBoard.height);
		}

		// For the redeal variants the stock card lines up with the foundation row.
		if (gameId.equals("72") || gameId.equals("99")) {
			originY = tableauBottom;
		}

		stockX = originX;
		stockY = originY;

		// For four-foundation ids the foundations are centred. With cwidth 1000, card width 100
		// and spacing 10, that is (1000 - 440 + 10) / 2 = 285.
		if (gameId.equals("39") || gameId.equals("45") || gameId.equals("72") || gameId.equals("99")) {
			tableauTop = (int) (TCard.getCardHeight() * 1.25);
			extraOffset = (cwidth - (TCard.getCardWidth() + cardSpacing) * foundationCount + cardSpacing) / 2;
		} else {
			// In portrait, eight foundations wrap into two rows of four (see
			// getFoundationPosition), so the tableau drops by a further card height plus 4 px.
			if (cwidth < cheight) {
				tableauTop = tableauTop + TCard.getCardHeight() + 4;
			} else {
				if (optionMode == 0) {
					extraOffset = cwidth - (TCard.getCardWidth() + 5) * 8 - 10;
				}
			}
		}

		// When the stock was pushed below the scoreboard in portrait, the scoreboard goes on the
		// stock's side. Otherwise it goes to the opposite corner.
		if (cwidth < cheight && originY > tableauBottom) {
			if (1 == optionMode) {
				scoreBoard.setPosition(cwidth - scoreBoard.width, 0.0F);
			} else {
				scoreBoard.setPosition(0.0F,0.0F);
			}
		} else {
			if (1 == optionMode) {
				scoreBoard.setPosition(0.0F,0.0F);
			} else {
				scoreBoard.setPosition(cwidth - scoreBoard.width, 0.0F);
			}
		}
		
		// computeColumnPosition subtracts 0.15 card height under the same condition, so stacked
		// cards end up 0.15 card height lower while the top of the tableau moves by 0.3.
		if (isWasteStacked && cwidth > cheight && (gameId.equals("35") || (gameId.equals("36") || gameId.equals("66")))) {
			tableauTop = (int) (tableauTop + TCard.getCardHeight() * .3f);
			originY = (int) (originY + TCard.getCardHeight() * .3f);
		}
	}

	@Override
	protected PointF computeColumnPosition(TCard card, int column, int index) {

		PointF position = super.computeColumnPosition(card, column, index);
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();
		// The condition must match the shift at the end of setupLayout, or the columns and their
		// drop area would drift apart. It uses the view size instead of the layout arguments.
		if (isWasteStacked && viewWidth > viewHeight && (gameId.equals("35") || (gameId.equals("36") || gameId.equals("66")))) {
			position.y -= TCard.getCardHeight() * 0.15f;
		}
		return position;
	}

	@Override
	protected void afterCardsPlaced() {
		// If drawCounter has become nonzero again while the card still shows the spent face (-1),
		// the active face (-4) is restored.
		if (stockCard != null) {
			stockCard.setPosition(stockX, stockY);
			if (stockCard.suit == -1 && drawCounter != 0)
				stockCard.setSuit(-4);
		}
	}

	@Override
	protected void onDealt() {
		view.getContext();
		ArrayList<TCard> cards = createDeckCards();

		boolean isAllway = gameId.equals("39");
		int j, y;
		TCard restCard;

		// The stock card must exist before dealing for ids "72" and "99".
		initStockCard();
		
		// For "39", the base card of each column takes base rank 13, matching the king-only rule
		// for empty columns in canStackCards.
		if (isAllway) {
			for (int i = 0; i < columnCount; i++) {
				restCard = columns.get(i).get(0);
				restCard.setBaseRank(13);
			}
		} else if (gameId.equals("99")) {
			// For "99", a rank-13 card is taken from the deck for each foundation, then flipped,
			// locked and placed there as its first card. initFoundationCard makes these
			// foundations build from base rank 13.
			for (int i = 0; i < foundationCount; i++) {
				restCard = removeMatchingCard(cards, 13, -1);
				restCard.flip();
				restCard.locked = true;
				restCard.setPile(1, i);
				foundations.get(i).add(restCard);
				restCard.setPosition(getFoundationPosition(i));
			}
		}
		
		// Cards dealt per column: 3, or 4 for "66" and "99". The loop also stops when the deck
		// runs out.
		j = 3;
		if (gameId.equals("66") || gameId.equals("99"))
			j = 4;
		
		for (int i = 0; i < columnCount; i++) {
			for (y = 0; y < j && cards.size() > 0; y++) {

				// For "39" with 18 columns and 52 cards, columns 0–15 take 3 cards each (48).
				// Column 16 skips its third slot and takes 2 (50), and column 17 takes the last 2.
				if (i == (columnCount - 2) && y == 2 && isAllway) {
					// this slot stays empty
				} else {
					TCard card = cards.remove(0);
					addCardToColumn(card, i, y);
					// Only ids outside this list, such as "35", leave the first card of each
					// column unflipped and unlocked.
					if ((y > 0) || 
							gameId.equals("36") || 
							isAllway || 
							gameId.equals("45") || 
							gameId.equals("66") ||
							gameId.equals("99") ||
							gameId.equals("72")) {
						card.flip();
						card.locked = true;
					}
				}
			}
		}

		if (gameId.equals("45")) {
			reorderColumns();
		}
		
		dealFromStock(cards,false);

		for (int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}

		// Snapshots of the waste and the columns taken after the deal, before the stock-collect
		// animation.
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}

	@Override
	protected PointF getFoundationPosition(int index) {
		PointF position = new PointF();
		if (view.getWidth() < view.getHeight()) {
			// In portrait the foundations sit in two rows of four. For index 5, x = extraOffset +
			// (width + 3) and y = tableauBottom + height + 1.
			position.x = extraOffset + (TCard.getCardWidth() + 3) * (index % 4);
			position.y = tableauBottom + ((index / 4) * (TCard.getCardHeight() + 1));
		} else {
			position.x = extraOffset + (TCard.getCardWidth() + 3) * index;
			position.y = tableauBottom;
		}
		return position;
	}

	@Override
	protected boolean canStackCards(TCard currentCard, TCard targetCard) {
		// When lastPlayIndex is 3, every placement is allowed.
		if (lastPlayIndex == 3)
			return true;

		boolean result = false;
		// A negative suit marks an empty column's base card. Id "39" accepts only a king there,
		// "45" and "72" accept nothing, and the other ids accept any card.
		if (targetCard.suit < 0) {
			if (gameId.equals("39"))
				result = (currentCard.rank == 13);
			else if(!gameId.equals("45") && !gameId.equals("72"))
				result = true; 
		} else {
			if (gameId.equals("35")) {
				result = (currentCard.suit != targetCard.suit) && (currentCard.rank + 1 == targetCard.rank);
			} else if (gameId.equals("36") || gameId.equals("39") || gameId.equals("66") || gameId.equals("72")) {
				result = (currentCard.suit == targetCard.suit) && (currentCard.rank + 1 == targetCard.rank);
			} else if (gameId.equals("45")) {
				// For "45", a column already holding base + 3 cards refuses more cards. Otherwise
				// one rank up or down is allowed, in any suit. Ids without a branch here never
				// stack.
				if (columns.get(targetCard.getPileIndex()).size() >= 4)
					result = false;
				else
					result = (currentCard.rank + 1 == targetCard.rank || currentCard.rank - 1 == targetCard.rank);
			} else if (gameId.equals("99")) {
				result = (currentCard.rank + 1 == targetCard.rank || currentCard.rank - 1 == targetCard.rank)
						&& currentCard.isRed() != targetCard.isRed();
			}
		}
		
		return result;
	}

	@Override
	protected void initCard(TCard card) {
		if (gameId.equals("39")) {
			card.setBaseRank(13);
		}
	}

	@Override
	protected int getColumnCount() {
		return 1;
	}

	@Override
	protected synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3)
			return false;

		// Cards left in wasteStack beyond one, or any card in foundationStack, mean the game is
		// not over.
		if (wasteStack.size() > 1) {
			checkNoMoves();
			return false;
		}

		if (foundationStack.size() != 0) {
			checkNoMoves();
			return false;
		}

		int trully = 0;
		for (int i = 0; i < columnCount; i++) {
			int size = columns.get(i).size();
			if (size > 1) {
				if (size != 2) {
					TCard currentCard = columns.get(i).get(1);
					for (int j = 2; j < size; j++) {
						TCard targetCard = columns.get(i).get(j);
						// The lower card is checked as if it moves onto the card above it, so each
						// column from index 1 down must follow the variant's stacking rule.
						if (!canStackCards(targetCard, currentCard)) {
							checkNoMoves();
							return false;
						}
						// For "99", each lower card must also rank above the one over it: 8 then 9
						// passes, and 8 then 7 fails.
						if (gameId.equals("99") && targetCard.rank <= currentCard.rank) {
							checkNoMoves();
							return false;
						}
						currentCard = targetCard;
					}
					trully += size - 1;
				} else {
					trully++;
				}
			}
		}

		// Once every column is in order, auto-complete starts for the cards still in columns,
		// unless confirmRestart returns true. With no cards left, the game is won.
		if (trully > 0) {
			if (confirmRestart())
				return false;
			if (!isActive)
				startAutoComplete();

			return false;
		}

		onGameWon();
		return true;
	}

	protected boolean tryRecycleStock() {
		return false;
	}

	@Override
	protected boolean canMoveAnyCard() {
		TCard currentCard;
		// Check card move to Foundation
		for (int column = 0; column < columnCount; column++) {
			int size = columns.get(column).size();
			currentCard = columns.get(column).get(size - 1);
			if (size > 1 && canMoveToFoundation(currentCard)) {
				if (!isHintMode) {
					if (scheduleMoveTask(currentCard, -1))
						return false;
				} else {
					recordHintCards(currentCard, null);
				}
			}
		}
		// Check Waste move to Foundation
		int sizeOfWaste = foundationStack.size();
		if (sizeOfWaste > 0) {
			currentCard = foundationStack.get(sizeOfWaste - 1);
			if (canMoveToFoundation(currentCard)) {
				if (!isHintMode) {
					scheduleMoveTask(currentCard, -1);
					return false;
				} else {
					recordHintCards(currentCard, null);
				}
			}
		}
		if (isHintMode) {
			// Under this base-card condition, every empty column is offered as a hint.
			if (columns.get(0).get(0).baseRank == 0 && columns.get(0).get(0).suit != -1) {
				for (int i = 0; i < columnCount; i++) {
					if (columns.get(i).size() <= 1) {
						currentCard = columns.get(i).get(0);
						recordHintCards(currentCard, null);
					}
				}
			}
		}
		// Check Tableau to Tableau
		for (int column = 0; column < columnCount; column++) {
			int size = columns.get(column).size();
			currentCard = columns.get(column).get(size - 1);

			for (int targetColumn = 0; targetColumn < columnCount; targetColumn++) {
				int targetSize = columns.get(targetColumn).size();
				if (targetColumn == column)
					continue;

				TCard targetCard = columns.get(targetColumn).get(targetSize - 1);
				// Only the top cards are compared. Hints onto an empty column (targetSize 1) are
				// skipped.
				if (canStackCards(currentCard, targetCard)) {
					if (!isHintMode)
						return false;
					else if (targetSize != 1)
						recordHintCards(currentCard, null);
				}
			}
		}
		// Check Waste to Tableau
		sizeOfWaste = foundationStack.size();
		if (sizeOfWaste > 0) {
			currentCard = foundationStack.get(sizeOfWaste - 1);
			for (int column = 0; column < columnCount; column++) {
				int size = columns.get(column).size();
				TCard targetCard = columns.get(column).get(size - 1);
				if (canStackCards(currentCard, targetCard)) {
					if (!isHintMode)
						return false;
					else
						recordHintCards(currentCard, null);
				}
			}
		}
		// As a last resort, the hint falls back to the waste top, then to stockCard while redeals
		// remain.
		if (isHintMode) {
			if (hasMultipleCards() && hintCards.size() == 0) {
				currentCard = wasteStack.get(wasteStack.size() - 1);
				recordHintCards(currentCard, null);
			}
			if (drawCounter != 0 && stockCard != null && hintCards.size() == 0) {
				recordHintCards(stockCard, null);
			}
		}
		
		return !(wasteStack.size() > 1 || (drawCounter != 0 && stockCard != null));
	}

	@Override
	public boolean canAutoComplete() {
		return true;
	}

	private void createStockCard() {
		if (stockCard != null)
			allCards.remove(stockCard);
		// Pile type 8 is what onSingleTap matches to trigger a redeal.
		stockCard = new TCard(0, -4);
		stockCard.setPile(8, 0);

		allCards.add(stockCard);
		stockCard.setPosition(originX, originY);

		flipStockCard();
	}

	private void flipStockCard() {
		// Suit -1 marks the spent face. getCardAt stops returning the card once drawCounter is 0.
		if (drawCounter == 0)
			stockCard.setSuit(-1);
	}

	@Override
	public synchronized TCard getCardAt(float x, float y) {
		TCard card = super.getCardAt(x, y);
		// The stock card is hit only when no other card is under the point and redeals remain.
		if (card == null && stockCard != null && drawCounter != 0) {
			if (stockCard.contains(x, y))
				card = stockCard;
		}
		return card;
	}

	@Override
	protected void restoreExtra() {
		initStockCard();
	}

	private void initStockCard() {
		if (gameId.equals("72") || gameId.equals("99"))
			createStockCard();
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// Taps are consumed without effect while the timer is stopped.
		if (!isTimerRunning())
			return true;

		if (gameId.equals("72")) {
			switch (card.getPileType()) {
			case 8:
				AppBean.playSoundEffect("se_stockopen");

				// The count before the decrement is recorded for undo. The depth includes the base
				// slot, so "72" refills 3 cards per column and "99" refills 4, the same counts as
				// the first deal.
				if (drawCounter > 0) {
					recordStockUndo(drawCounter);
					--drawCounter;
				}
				flipStockCard();
				redealToColumns(4);
				return true;
			default:
				break;
			}
		} else if (gameId.equals("99")) {
			switch (card.getPileType()) {
			case 8:
				AppBean.playSoundEffect("se_stockopen");

				if (drawCounter > 0) {
					recordStockUndo(drawCounter);
					--drawCounter;
				}
				flipStockCard();
				redealToColumns(5);
				return true;
			default:
				break;
			}
		}
		return super.onSingleTap(card);
	}

	private void redealToColumns(int depth) {
		ArrayList<TCard> dealt = new ArrayList<TCard>();
		ArrayList<PointF> dests = new ArrayList<PointF>();
		int ci = -1;
		int i = 0;
		// All cards above the base are collected first and removed afterwards, so no column list
		// changes while it is being read.
		for (ArrayList<TCard> col : columns) {
			i = col.size();
			for (int j = 1; j < i; j++) {
				dealt.add(col.get(j));
			}
		}
		for (TCard card : dealt) {
			columns.get(card.getPileIndex()).remove(card);
		}
		long longSeed = System.currentTimeMillis();
		Random rnd = new Random(longSeed);
		ArrayList<TCard> shuffled = shuffleCards(rnd, shuffleCards(rnd, shuffleCards(rnd, dealt)));
		int count = shuffled.size();
		int next = -1;
		// Columns fill in order up to depth cards and stop when the shuffled cards run out. For
		// "72" with 30 cards, the first 10 columns get 3 each and the rest stay empty.
		for (ArrayList<TCard> col : columns) {
			++ci;
			int j = col.size();
			while (j < depth) {
				++next;
				if (count <= next)
					break;
				TCard t = shuffled.get(next);
				col.add(t);
				t.setPile(0, ci);

				dests.add(getCardPosition(ci, j - 1));
				++j;
				moveCardToTop(t);
			}
		}
		// After the animation, a new undo unit starts so the redeal is recorded apart from later
		// moves.
		view.setOnAnimationEnd(new Runnable() {
			public void run() {
				if (CardGame.undoManager != null)
					CardGame.undoManager.startNewUnit();
				refreshLayoutHighlights();
			}
		});
		view.animateCards(shuffled, dests, 0.25f, 0.0f, true);
	}

	@Override
	protected boolean canContinueRun(TCard card1, TCard card2) {
		if (gameId.equals("99")) {
			// For "99", a run needs the same suit, each card one rank below the previous.
			return card1.suit == card2.suit && card1.rank - 1 == card2.rank;
		} else
			return super.canContinueRun(card1, card2);
	}

	@Override
	protected void initFoundationCard(TCard card) {
		if (gameId.equals("99"))
			card.setBaseRank(13);
		else
			super.initFoundationCard(card);
	}

	protected boolean markFirstMove() {
		return gameId.equals("99");
	}

	@Override
	protected boolean moveToFoundation(TCard card, int undoIndex, boolean skipFlip) {
		int kind = card.getPileType();
		// The pile type is read before the move because the move replaces it. Moves between
		// foundations (type 1) score nothing.
		boolean result = super.moveToFoundation(card, undoIndex, skipFlip);
		boolean isOnFoundation = (kind == 1);
		if (result && !isOnFoundation) {
			switch(scoreBoard.scoringMode) {
			case 1:
				addScore(10);
				break;
			default:
				break;
			}
		}
		return result;
	}
}
