/*
 * Runs a two-deck Klondike-style game with seven columns and eight foundations. onDealt locks
 * every dealt card and flips the cards on even rows, then gives the rest to the stock. Tableau
 * building is same suit, one rank down, onto face-up cards only. Runs that follow that rule can be
 * picked up together through pickStackAt and canBeMoved. layoutBoard picks a slot width, and
 * setupLayout places the stock, the foundations and the scoreboard. A compact landscape
 * arrangement stacks the foundations in two columns.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Interchange extends KlondikeBase {
	/** Played with two decks */
	boolean isDoubleDeck;

	public Interchange(CardGameView view, String gameName) {
		super(view, gameName);

		isDoubleDeck = true;
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		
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
	protected void resetState() {
		super.resetState();
		if (gameId.equals("80"))
			drawCounter = -1;
		else
			drawCounter = 0;
	}
	
	protected int getRecycleLimit() {
		return -2;
	}

	@Override
	public int getDeckCount() {
		return 2;
	}

	@Override
	public synchronized void layoutBoard(int cwidth, int cheight) {
		
		// Compact spacing applies only in landscape with the classic landscape layout option off.
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && (cwidth > cheight);
		twoRowLayout = false;
		// With 1200 px in landscape, compact gives 1200 / 12 = 100 and classic gives 1200 / 13 =
		// 92. In portrait it is width / 9, or width / 8 when cardSize is 1.
		int slotWidth = view.getWidth() / (columnCount + 2);
		if (cwidth > cheight) {
			slotWidth = view.getWidth() / ((!useCompactSpacing) ? columnCount + 6 : columnCount + 5);
		} else {
			if (GameOptions.getInstance().cardSize == 1) {
				slotWidth = view.getWidth() / (columnCount + 1);
			}
		}
		
		setCardLimit(scaleForScreen(slotWidth, cwidth, cheight, 1.0F));
		startGame(cwidth, cheight);
	}

	@Override
	protected void setupLayout(int cwidth, int cheight) {

		// tableauBottom is the top of the foundation row, as getFoundationPosition uses it.
		tableauBottom = 10;
		
		extraOffset = cwidth - (TCard.getCardWidth() + 3) * 4 - 10;
		cardHeight = (int)(TCard.getCardHeight() * 0.5);
		
		layoutColumns(cwidth);
		
		tableauTop = (int)(tableauBottom + (TCard.getCardHeight() * 1.1)
				+ scoreBoard.height);

		if (1 == optionMode) 
			extraOffset = 10;

		
		originX = 10;
		if (1 == optionMode)
			originX = cwidth - TCard.getCardWidth() - originX;

		originY = 10;
		originY = (int)(originY + scoreBoard.height);

		if (cwidth < cheight) {
			// In portrait the tableau top is recomputed from scratch and then lowered past the
			// second row of four foundations.
			tableauTop = (int) (TCard.getCardHeight() * 1.25);
		}

		if (cwidth < cheight) {
			tableauTop += TCard.getCardHeight() + 4;
		} else {
			// In landscape the foundation row moves below the scoreboard. Option mode 0 reserves
			// room for eight foundations at the right.
			tableauBottom = (int)(tableauBottom + scoreBoard.height);
			if (optionMode == 0)
				extraOffset = cwidth - (TCard.getCardWidth() + 2) * 8 - 10;
		}

		if (cwidth < cheight) {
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

		// The compact layout hands positioning to layoutWithSpacing. The classic landscape view
		// with a stacked waste lowers the tableau instead.
		if (useCompactSpacing) {
			layoutWithSpacing(cwidth, cheight);	
		} else if (cwidth > cheight) {
			if (isWasteStacked)
				tableauTop = (int)(tableauTop + TCard.getCardHeight() * .3f);
		}
	}

	@Override
	protected PointF computeColumnPosition(TCard card, int column, int index) {

		PointF position = super.computeColumnPosition(card, column, index);
		int viewWidth = view.getWidth();
		int viewHeight = view.getHeight();

		// This must mirror the 0.3 card-height shift applied to tableauTop in setupLayout.
		if (isWasteStacked && !useCompactSpacing && viewWidth > viewHeight) {
			position.y -= TCard.getCardHeight() * 0.15f;
		}
		return position;
	}

	protected void updateScoreDisplay() {
	}

	@Override
	protected void onDealt() {
		view.getContext();
		ArrayList<TCard> cards = createDeckCards();

		int j, y;

		for (int i = 0; i < columnCount; i++) {
			// Index j resets to 0, so each card comes off the front of the deck. Seven columns of
			// seven use 49 cards, and the rest go to the stock.
			for (y = 0, j = 0; y < 7 && cards.size() > 0; y++) {
				j = 0;
				{
					TCard card = cards.remove(j);
					addCardToColumn(card, i, y);
					card.locked = true;
					// Rows 0, 2, 4 and 6 are flipped, so each column gets four flipped cards and
					// three unflipped ones.
					j = y % 2;
					if (j == 0) {
						card.flip();
					}
				}
			}
		}

		dealFromStock(cards,false);

		for (int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}

		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}

	@Override
	protected PointF getFoundationPosition(int index) {
		PointF position = new PointF();
		if (view.getWidth() < view.getHeight()) {
			position.x = extraOffset + (TCard.getCardWidth() + 3) * (index % 4);
			position.y = tableauBottom + ((index / 4) * (TCard.getCardHeight() + 1));
		} else {
			if (useCompactSpacing) {
				// foundations in two columns
				position.x = extraOffset + (TCard.getCardWidth() + 2) * (index % 2);
				position.y = tableauBottom + ((TCard.getCardHeight() + 2) * (index / 2));
			} else {
				position.x = extraOffset + (TCard.getCardWidth() + 3) * index;
				position.y = tableauBottom;
			}
		}
		return position;
	}

	@Override
	protected boolean canStackCards(TCard movingCard, TCard targetCard) {
		if (lastPlayIndex == 3)
			return true;

		boolean result = false;
		// An empty column's base card (negative suit) accepts any card. A face-down target accepts
		// nothing.
		if (targetCard.suit < 0) {
			result = true;
		} else {
			if (targetCard.isFaceUp()) {
				result = (movingCard.suit == targetCard.suit)
						&& (movingCard.rank + 1 == targetCard.rank);
			}
		}
		return result;
	}

	@Override
	protected void initCard(TCard card) {
	}

	@Override
	protected int getColumnCount() {
		return 1;
	}

	@Override
	protected synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3)
			return false;

		// Leftover waste or foundationStack cards mean the game is not over. Otherwise each column
		// must be in order from index 1 before auto-complete or the win.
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
						if (!canStackCards(targetCard, currentCard)) {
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
		return true;
	}
	
	@Override
	protected boolean isRunSequence(TCard startCard, TCard nextCard) {
		if (lastPlayIndex == 3)
			return true;

		// Both cards must be face up, with the same suit, and the first card one rank below the
		// next.
		return startCard.isFaceUp()
				&& nextCard.isFaceUp()
				&& (startCard.suit == nextCard.suit)
				&& (startCard.rank + 1 == nextCard.rank);
	}

	@Override
	public synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		return pickStackAt(x, y);
	}

	@Override
	protected boolean canMoveAnyCard() {
		TCard currentCard;
		boolean result = false;
		boolean hasMovable = false;
		// Check card move to Foundation
		for (int column = 0; column < columnCount; column++) {
			int size = columns.get(column).size();
			currentCard = columns.get(column).get(size - 1);
			// When scheduling fails, hasMovable is set and every later check is skipped, so the
			// method returns false.
			if (size > 1 && canMoveToFoundation(currentCard)) {
				if (!isHintMode) {
					if (scheduleMoveTask(currentCard, -1))
						return false;
					hasMovable = true;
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
		if (!hasMovable) {
			if (isHintMode) {
				if (columns.get(0).get(0).baseRank == 0 && !(columns.get(0).get(0).suit == -1)) {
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
				if (size > 1) {
					// The scan walks up from the top card while cards are face up, rank above 0
					// and movable. Each such card heads a run to test against the top of every
					// other column.
					for (int k = size - 1; k >= 0; k--) {
						currentCard = columns.get(column).get(k);
						if (currentCard.isFaceDown() || currentCard.rank <= 0)
							break;
						if (!canBeMoved(currentCard))
							break;
						for (int targetColumn = 0; targetColumn < columnCount; targetColumn++) {
							int targetSize = columns.get(targetColumn).size();
							TCard targetCard = columns.get(targetColumn).get(targetSize - 1);
							if (targetColumn != column && canStackCards(currentCard, targetCard)) {
								// Moving a column's whole run onto an empty column changes
								// nothing, so it is not counted.
								if (k == 1 && columns.get(targetColumn).size()==1) continue;
								if (!isHintMode)
									return false;
								else if (targetSize > 1)
									recordHintCards(currentCard, null);
							}
						}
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
			if (isHintMode) {
				if (hasMultipleCards() && hintCards.size() == 0) {
					currentCard = wasteStack.get(wasteStack.size() - 1);
					recordHintCards(currentCard, null);
				}
			}
			// The method reports being stuck only when hasMultipleCards is false. Otherwise the
			// waste top is hinted if no hint exists yet.
			if (!hasMultipleCards()) {
				result = true;
			} else if (hintCards.size() == 0) {
				currentCard = wasteStack.get(wasteStack.size() - 1);
				recordHintCards(currentCard, null);
			}
		}
		return result;
	}

	@Override
	public boolean canAutoComplete() {
		return true;
	}

	@Override
	protected boolean canBeMoved(TCard card) {

		// Beyond the base checks, the card must head a run that isInMovableRun accepts.
		if (super.canBeMoved(card)) {
			return isInMovableRun(card);
		}

		return false;
	}

	@Override
	protected void restoreExtra() {
	}
}
