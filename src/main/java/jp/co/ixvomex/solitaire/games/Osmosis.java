package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Osmosis extends KlondikeBase {

	ArrayList<Boolean> columnDone; // indicates which foundation has been already completed

	ArrayList<TCard> stockCards2; // initial copy of the first foundation

	int baseSpacing; // normal card spacing value
	int bottomLimit; // bottom limit of foundation area

	boolean autoFill; // empty columns are filled by themselves

	public Osmosis(CardGameView view, String gameId) {
		super(view, gameId);

		columnDone = new ArrayList<Boolean>();

		autoFill = true;

		// override the default option
		isWasteStacked = GameOptions.getInstance().easyStockOpen;

		moveLocked = true;

		columnCount = 4;
		foundationCount = 4;

		drawCounter = -1;

		for (int i = 0 ; i < columnCount ; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0 ; i < foundationCount ; i++) {
			foundations.add(new ArrayList<TCard>());
			columnDone.add(false);
		}
	}

	@Override
	protected final void resetState() {
		super.resetState();

		clearColumnFlags();
	}

	private void clearColumnFlags() {
		for (int i = 0 ; i < foundationCount ; i++) {
			columnDone.set(i, false);
		}
	}

	@Override
	public final synchronized void layoutBoard(int width, int height) {
		// card size depends on the orientation
		int div = (view.getWidth() < view.getHeight()) ? 8 : 12;

		float scale = scaleForScreen(view.getWidth()/div, width, height, 1.0f);
		setCardLimit((int) scale);

		startGame(width, height);
	}

	@Override
	protected final void setupLayout(int width, int height) {
		// adjust position for this game
		cardHeight = (int)(TCard.getCardHeight()*0.50);

		layoutColumns(width);
		// Saved before the portrait branch below may shrink cardSpacing.
		baseSpacing = cardSpacing; // store the normal card spacing value

		// position for foundation and stock
		extraOffset = tableauLeft;
		scoreBoard.setPosition(width - scoreBoard.width, 0.0f);

		if (width < height) {
			if (isWasteStacked) {
				cardSpacing = Math.min((int)(TCard.getCardWidth()*0.15f), cardSpacing);
			}

			tableauBottom = (int)(scoreBoard.getY() + scoreBoard.height + TCard.getCardHeight()*0.1f); // appear just below the stock

			if (1 == optionMode) {
				originX = width - TCard.getCardWidth() - 10;
				tableauLeft = 10;
				int limit = (int)(originX - TCard.getCardWidth()*1.8f);
				// The spacing shrinks so the columns end before limit, which leaves room for the
				// waste.
				if (limit < tableauLeft + ((TCard.getCardWidth() + cardSpacing)*columnCount - cardSpacing)) {
					cardSpacing = (limit - tableauLeft - TCard.getCardWidth()*columnCount)/columnCount;
				}
			} else {
				originX = 10;
				tableauLeft = width - 10 - ((TCard.getCardWidth() + cardSpacing)*columnCount - cardSpacing);
				int limit = (int)(originX + TCard.getCardWidth()*2.8f);
				// If the right-aligned tableau would reach the waste area, it starts at limit and
				// the spacing shrinks to fit the remaining width.
				if (limit > tableauLeft) {
					tableauLeft = limit;
					cardSpacing = (width - tableauLeft - TCard.getCardWidth()*columnCount)/columnCount;
				}
			}

			tableauTop = (int)(height*0.75f);
			originY = (int)Math.min(tableauTop + TCard.getCardHeight()*3.5f, height - TCard.getCardHeight()*1.2f);

			bottomLimit = tableauTop - 10;
		} else {
			tableauBottom = calcMargin(width, height);

			if (1 == optionMode) {
				scoreBoard.setPosition(width - scoreBoard.width, 0.0f);
				originX = width - TCard.getCardWidth() - 10;
				originX = (int)(originX - TCard.getCardWidth()*0.3f);

				int columnW = (TCard.getCardWidth() + cardSpacing)*columnCount - cardSpacing;
				tableauLeft = originX - columnW + TCard.getCardWidth();
				extraOffset = 10;
			} else {
				scoreBoard.setPosition(0.0f, 0.0f);
				originX = 10;
				originX = (int)(originX + TCard.getCardWidth()*0.3f);
				tableauLeft = originX;
				extraOffset = width - 10 - ((TCard.getCardWidth() + cardSpacing)*foundationCount - cardSpacing);
			}

			tableauTop = (int)(height*0.50f);
			originY = (int)(scoreBoard.getY() + scoreBoard.height + TCard.getCardHeight()*0.1f); // appear just below the stock

			// In landscape the foundation limit lies below the screen bottom, which allows wider
			// spacing.
			bottomLimit = (int)(height + TCard.getCardHeight()*0.6f);
		}
	}

	@Override
	protected final PointF computeColumnPosition(TCard card, int pile, int index) {
		PointF pt = super.computeColumnPosition(card, pile, index);

		// shift the cards up for portrait orientation
		if (isWasteStacked && view.getWidth() < view.getHeight()) {
			float margin = TCard.getCardHeight()*0.30f;
			pt.y -= margin;
		}

		return pt;
	}

	/**
	 * Deals initial set of cards.
	 */
	@Override
	protected final void onDealt() {
		view.getContext();

		// Cards are taken from this copy, so stockCards itself keeps the full deck. The deal
		// removes 1 + 4 * 4 = 17 cards before the rest go to the stock.
		ArrayList<TCard> deck = new ArrayList<TCard>();

		// create the deck from the stock pile
		deck.addAll(stockCards);

		/* place holder of columns */
		for (int i = 0 ; i < columnCount ; i++) {
			TCard card = new TCard(0, -1);
			allCards.add(card);
			columns.get(i).add(card);

			card.locked = true;
			card.setPile(0, i);
			card.setPosition(getCardPosition(i, 0));
		}

		// place holders of foundations
		for (int i = 0 ; i < foundationCount ; i++) {
			TCard card = new TCard(0, -2);
			allCards.add(card);
			foundations.get(i).add(card);
			card.setPile(1, i);
			card.locked = true;
			card.setPosition(getSlotPosition(i, 0));
		}

		// draw the first card
		TCard card = deck.remove(0);

		// put it on the first foundation
		card.flip();
		card.locked = true;
		card.setPile(1, 0);
		foundations.get(0).add(card);
		card.setPosition(getSlotPosition(0, 1));

		// every foundation starts with the rank of the first card
		for (int i = 0 ; i < foundations.size() ; i++) {
			// The base rank is stored on each foundation's placeholder at index 0, which is what
			// canContinueRun reads for an empty foundation.
			foundations.get(i).get(0).setBaseRank(card.rank);
		}

		for (int i = 0 ; i < columnCount ; i++) {
			// deal 4 cards to the corresponding pile
			for (int dest = 0 ; dest < 4 ; dest++) {
				card = deck.remove(0);
				addCardToColumn(card, i, dest);

				// only the last dealt card is turned over
				if (dest == 3) {
					card.flip();
					card.locked = true;
				}
			}
		}

		// set up Stock
		dealFromStock(deck, false);

		for (int i = 0 ; i < columns.size() ; i++) {
			animateColumn(i, false);
		}

		// save the initial layout
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		// This copy includes the placeholder and the first dealt card.
		stockCards2 = copyCards(foundations.get(0));

		animateCollectToStock();
	}

	@Override
	protected final PointF getFoundationPosition(int pile) {
		return getSlotPosition(pile, 0);
	}

	@Override
	protected final PointF getSlotPosition(int column, int index) {
		int row = index;
		// The placeholder at index 0 and the first real card at index 1 share row 0, so the first
		// card covers its placeholder.
		if (index <= 1) {
			row = 0;
		} else {
			row -= 1;
		}

		// depending on the foundation card number
		int spacing = Math.min((int)(TCard.getCardHeight()*0.40f), (bottomLimit - tableauBottom - TCard.getCardHeight())/11);
		// A full foundation holds the placeholder plus 13 cards, so its cards collapse to at most
		// 2 pixels apart; a spacing of 30 gives min(2, 6) = 2.
		if (foundations.get(column).size() == 14) {
			spacing = (int)Math.min(2.0f, spacing*0.20f);
		}

		PointF pt = new PointF();
		pt.x = extraOffset + (TCard.getCardWidth() + cardSpacing)*column;
		pt.y = tableauBottom + spacing*row;

		return pt;
	}

	@Override
	protected final boolean canStackCards(TCard desCardBottom, TCard desCardTop) {
		// Cards are never stacked on other cards in the columns.
		return false;
	}

	@Override
	protected final int getColumnCount() {
		return 1;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		// This returns true only when tryAutoCollect succeeds and no card is playable. When cards
		// are playable, the top waste card becomes the hint if no hint is recorded yet.
		if (tryAutoCollect()) {
			if (hasMultipleCards()) {
				if (hintCards.size() == 0) {
					// hint
					recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
				}
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) {
			return false;
		}

		// win condition
		// stock, waste : empty
		if (wasteStack.size() > 1) {
			checkNoMoves();
		} else {
			if (foundationStack.size() == 0) {
				boolean anyCardIsMoving = !isColumnsSettled();
				if (!anyCardIsMoving) {
					onGameWon();
					return true;
				}
			} else {
				checkNoMoves();
			}
		}

		return false;
	}

	@Override
	protected final boolean canContinueRun(TCard desCard, TCard moveCard) {
		// only cards with the same suit can be assembled
		if (desCard.suit != moveCard.suit) return false;

		int column = desCard.getPileIndex();

		// an empty foundation takes only the base rank
		ArrayList<TCard> des = foundations.get(column);
		// Size 1 means only the placeholder is present.
		if (des.size() == 1) {
			return (moveCard.rank == des.get(0).baseRank);
		}

		// the first foundation takes any card
		if (column == 0) return true;

		// the rank must already be on the previous foundation
		for (TCard c : foundations.get(column - 1)) {
			if (c.rank == moveCard.rank) return true;
		}

		return false;
	}

	protected final boolean markFirstMove() {
		return true;
	}

	@Override
	protected final void onCardDropped(TCard c) {
		super.onCardDropped(c);
		checkColumnComplete();
	}

	@Override
	protected final int getColumnBottom(int index) {
		return (int)(view.getHeight() - score1_from_moves - TCard.getCardHeight()*0.20f);
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	@Override
	public final ArrayList<TCard> selectCard(TCard c, boolean drawAsGroup, boolean isDirectOperation) {
		ArrayList<TCard> cards = new ArrayList<TCard>();

		// a card of pile type 0 is not dragged by a direct operation
		if (isDirectOperation && c.getPileType() == 0) return cards;

		c.setMarked(drawAsGroup);

		cards.add(c);

		return cards;
	}

	@Override
	protected final void onAutoPlayMove(ArrayList<TCard> selectedCards, ArrayList<TCard> moved, AutoPlayManager.PlayItem item) {
		super.onAutoPlayMove(selectedCards, moved, item);

		checkColumnComplete();
	}

	protected final void onCardRemoved(TCard c) {
	}

	@Override
	protected final void restoreUndoCard(TCard c, int fromPile, int toPile, boolean keepCardDirection) {
		super.restoreUndoCard(c, fromPile, toPile, keepCardDirection);

		// Any move clears every flag, so a full foundation is flagged again and refreshed on the
		// next check.
		clearColumnFlags();
	}

	private void checkColumnComplete() {
		for (int i = 0 ; i < foundationCount ; i++) {
			// Size 14 is the placeholder plus 13 ranks. The loop stops at the first newly
			// completed foundation, so each call flags and refreshes at most one.
			if (!columnDone.get(i) && foundations.get(i).size() == 14) { // completed !
				// set the flag
				columnDone.set(i, true);
				// This lock is also taken by the synchronized canDropOnColumn caller; Java locks
				// are reentrant, so that path does not block.
				synchronized (this) {
					refreshBoard();
				}
				view.redraw();

				break;
			}
		}
	}

	@Override
	protected final synchronized boolean canDropOnColumn(int pile, int index, boolean isFoundationOpen) {
		boolean result = super.canDropOnColumn(pile, index, isFoundationOpen);

		checkColumnComplete();

		return result;
	}
}
