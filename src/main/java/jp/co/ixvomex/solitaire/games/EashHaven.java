/*
 * A one-deck Klondike-style solitaire with seven columns and four foundations. The constructor
 * sizes the piles, layoutBoard picks a card width and starts the game, and setupLayout then places
 * the piles. onDealt deals the columns, passes the rest of the deck to the stock and keeps copies
 * of the dealt waste and columns. While lastPlayIndex is 3, the move checks are skipped and
 * checkWinCondition reports no win.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class EashHaven extends KlondikeBase {

	/** Moves are counted */
	boolean moveCounted;

	public EashHaven (CardGameView view, String baseId) {
		super(view, baseId);

		moveCounted = false;
		// Whether the waste is stacked follows the easyStockOpen option.
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		columnCount = 7;
		foundationCount = 4;

		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard> ());
		}
		for (int z = 0; z < foundationCount; z++) {
			foundations.add(new ArrayList<TCard> ());
		}
	}

	@Override
	protected final void resetState () {
		super.resetState();
		// The draw count goes back to zero after the base reset, so each new game starts counting
		// afresh.
		drawCounter = 0;
	}

	@Override
	public final int getDeckCount () {
		return 1;
	}

	@Override
	public final synchronized void layoutBoard (final int w, final int h) {

		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && w > h;

		// In portrait the view width is split into columnCount + 1 slots, so 800 px gives 100 px.
		// In landscape it is split into twelfths.
		int cw = (view.getWidth() / (columnCount + 1));

		if (w > h) {
			cw = (view.getWidth() / 12);
		}

		setCardLimit(scaleForScreen(cw, w, h, 1.f));
		startGame(w, h);
	}

	@Override
	protected final void setupLayout (int w, int h) {
		tableauBottom = calcMargin(w, h);
		// This right-aligns four foundation slots, each a card width plus 3 px, with a 10 px
		// margin. For example, w = 720 and card width 90 give 720 - 372 - 10 = 338.
		extraOffset = w - (TCard.getCardWidth() + 3) * 4 - 10;

		cardHeight = (int)((double)TCard.getCardHeight() * 0.5);

		layoutColumns(w);
		tableauTop = (int)((double)tableauBottom + (double)TCard.getCardHeight() * 1.1 + scoreBoard.height);

		// Option mode 1 mirrors the layout, with the foundations at the left and the origin at the
		// right edge.
		if (1 == optionMode) {
			extraOffset = 10;
			originX = w - TCard.getCardWidth() - 10;
		} else {
			originX = 10;
		}
		originY = (int) (calcMargin(w, h) + scoreBoard.height);

		scoreBoard.setPosition(0.0F, 0.0F);
		tableauBottom += scoreBoard.height;

		if (useCompactSpacing) {
			layoutWithSpacing(w, h);
		}
	}


	@Override
	protected final void onDealt () {
		int i, n = 1;
		ArrayList<TCard> deck = createDeckCards();

		// Game "101" deals a staircase where column 0 gets 1 card and column 6 gets 7, 28 cards in
		// all, and every card loads its image. Other games deal 3 cards per column (21 cards), and
		// only the third card of each column loads its image.
		if (gameId.equals("101")) {
			// Classic layout: column j receives j + 1 cards
			for (int j = 0; j < columnCount; j++, n++) {
				for (i = 0; i < n; i++) {
					TCard card = deck.remove(0);
					addCardToColumn(card, j, i);
					card.setFaceUp();
					card.loadImage(view.getContext());
				}
			}
		}
		else{
			for (int j = 0; j < columnCount; j++) {
				for (i = 0; i < 3; i++) {
					TCard card = deck.remove(0);
					addCardToColumn(card, j, i);
					card.setFaceUp();
					if(i == 2){
						card.loadImage(view.getContext());
					}
				}
			}
		}

		dealFromStock(deck, false);

		for (i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}
		// Snapshots of the waste and columns are taken right after the deal, before the stock
		// collection animation.
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		animateCollectToStock();
	}

	@Override
	protected final PointF getFoundationPosition (int index) {
		PointF point = new PointF();
		if (view.getWidth() < view.getHeight()) {
			// In portrait the foundations form rows of four, and all four current ones fit in one
			// row.
			point.x = extraOffset + (TCard.getCardWidth() + 3) *
						(index % 4);
			point.y = tableauBottom +
						(index / 4) *
						(TCard.getCardHeight() + 1);
		} else {
			if (useCompactSpacing) {
			// index % 1 is always 0 and index / 1 is index, so compact landscape stacks the
			// foundations in one vertical column.
			point.x = extraOffset + (TCard.getCardWidth() + 2) * (index % 1);
			point.y = tableauBottom + (TCard.getCardHeight() + 2) * (index / 1);
			} else {
			point.x = extraOffset + (TCard.getCardWidth() + 2) * index;
			point.y = tableauBottom;
			}
		}
		return point;
	}

	@Override
	protected final boolean canAcceptStack (ArrayList<TCard> dragCards,
		TCard reserveCard) {
		return false;
	}

	@Override
	protected final boolean canStackCards (TCard card, TCard reserveCard) {
		// Play index 3 lifts every stacking rule.
		if(lastPlayIndex != 3){
			if (reserveCard.suit < 0) {
				// Empty column: only a King, unless game "93" allows any card
				if (!gameId.equals("93") && card.rank != 13) {
					return false;
				}
			} else if (card.suit == reserveCard.suit || card.rank + 1 != reserveCard.rank) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected final boolean canMoveAnyCard () {
		// The hint branch runs only when tryAutoCollect succeeds. If several cards remain, the top
		// waste card becomes the hint when no hint is recorded yet.
		if (tryAutoCollect())
			if (hasMultipleCards()) {
				if (hintCards.size() == 0) {
					recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
				}
				return false;
			} else {
				return true;
			}
	return false;
	}

	@Override
	protected final synchronized boolean checkWinCondition () {
		if(lastPlayIndex == 3){
			return false;

		}
		// The game continues while the waste holds more than one card or the foundation stack is
		// non-empty.
		if (wasteStack.size() > 1 || foundationStack.size() != 0) {
			checkNoMoves();
			return false;
		}
		int columnsWithCards = 0;
		for (int i = 0; i < columnCount; i++) {
			int column_length = columns.get(i).size();

			// Cards from index 1 onward must each stack on the one before. A column of 4 adds 3 to
			// the count, and any counted card leads to auto-complete instead of an immediate win.
			if(column_length > 1){
				TCard bottom_card = columns.get(i).get(1);
				if(!bottom_card.isFaceUp()){
					checkNoMoves();
					return false;
				}

				if (column_length == 2) {
					columnsWithCards++;
				}else{
					for (int j = 2; j < column_length; j++) {
						TCard card = columns.get(i).get(j);
						if(!canStackCards(card, bottom_card)){
							checkNoMoves();
							return false;
						}
						bottom_card = card;
					}
					columnsWithCards+=(column_length-1);
				}

			}
		}
		if (columnsWithCards > 0) {
			if (confirmRestart()) {
				return false;
			}
			if (!isActive) {
				startAutoComplete();
			}
			return true;
		}
		onGameWon();
		return true;
	}

	protected final boolean startTimer () {
		return false;
	}

	@Override
	protected final void initCard (TCard card) {
		if (gameId.equals("94") || gameId.equals("101")) {
			// Games "94" and "101" set a base rank of 13 on each card.
			card.setBaseRank(13);
		}
	}

	@Override
	public final boolean canAutoComplete () {
		return true;
	}

	@Override
	public synchronized boolean onSingleTap (TCard card) {

		if (isTimerRunning()) {
			switch (card.getPileType()) {
				// Tapping a pile of type 2 deals stock cards to the columns. Other taps go to the
				// base class, and the tap is always reported as handled.
				case 2:
					dealStockToColumns();
					break;
				default:
					if (super.onSingleTap(card)) {
					}
					break;
			}
		}
		return true;
	}

	@Override
	protected final boolean isRunSequence (TCard bottom_card,
										TCard dropped_card) {
									// The dropped card must be one rank above the bottom card, of
									// a different suit, with both face up.
									return  lastPlayIndex == 3 ||
									(
									bottom_card.isFaceUp() &&
									dropped_card.isFaceUp() &&
									bottom_card.suit != dropped_card.suit &&
									bottom_card.rank + 1 == dropped_card.rank
									);
				}
	@Override
	public final synchronized ArrayList<TCard> getCardsAt (float x,float y) {
		return findCardsAt(x, y);
	}

	@Override
	protected final boolean canBeMoved (TCard card) {
		return isInMovableRun(card);
	}

	@Override
	protected final int getWasteCount () {
			return getStockRows();
	}


}
