package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Klondike Base
 */
abstract class KlondikeBase extends TableauBase {
	/**
	 * Constructor
	 * @param cgv The view on which to draw.
	 * @param gameId Game ID
	 */
	public KlondikeBase(final CardGameView cgv, final String gameId) {
		super(cgv, gameId);
	}

	/**
	 * Adjusts the arrangement of the card.
	 */
	@Override
	protected final void refreshBoard() {
		Context ctx = view.getContext();

		// Reloads card images.
		for (TCard card : stockCards) {
			card.loadImage(ctx);
		}
		for (TCard card : allCards) {
			card.loadImage(ctx);
		}

		int tx = -1;
		for (ArrayList<TCard> stack : columns) {
			tx++;
			// ty starts at -2 so the blank base (index 0) and the first real card (index 1) both
			// use position 0; index 2 maps to position 1.
			int ty = -2;
			for (TCard card : stack) {
				ty++;
				// The blank card and the first card share the top position
				card.setPosition(getCardPosition(tx, ty < 0 ? 0 : ty));
			}
		}

		int bx = -1;
		for (ArrayList<TCard> stack : foundations) {
			bx++;
			int by = -1;
			for (TCard card : stack) {
				by++;
				card.setPosition(getSlotPosition(bx, by));
			}
		}

		for (TCard card : wasteStack) {
			card.setPosition(getOriginPoint());
		}
		int len = getColumnCount();
		for (TCard card : foundationStack) {
			PointF pos = getOriginPoint();
			// Cards are offset from the origin by their stack index and raised in list order, so
			// later cards draw over earlier ones.
			PointF diff = computeColumnPosition(card, len, card.getStackIndex());
			pos.x += diff.x;
			pos.y += diff.y;
			card.setPosition(pos);
			moveCardToTop(card);
		}

		// The hook runs after every card has its position and before the columns animate.
		this.afterCardsPlaced();

		for (int tx2 = 0; tx2 < this.columns.size(); tx2++) {
			this.animateColumn(tx2, false);
		}
	}

	/**
	 * When the location of the card is settled, this is called.<br>
	 */
	protected void afterCardsPlaced() {
		// Nothing.
	}

	/**
	 * Creates cards on the standard way.<br>
	 * @return Card List
	 */
	protected ArrayList<TCard> createDeckCards() {
		ArrayList<TCard> ret = new ArrayList<TCard>();
		ret.addAll(stockCards);
		// Each column and foundation gets a locked blank base at index 0. The rest of the class
		// treats index 0 as that base; checkWinCondition, for example, starts at 1.
		for (int tx = 0; tx < columnCount; tx++) {
			TCard card = new TCard(0, getBlankCardValue());
			allCards.add(card);
			columns.get(tx).add(card);
			card.locked = true;
			card.setSlot(0, tx);
			card.setPosition(getCardPosition(tx, 0));
			initCard(card);
		}
		for (int bx = 0; bx < foundationCount; bx++) {
			TCard card = new TCard(0, -2);
			allCards.add(card);
			foundations.get(bx).add(card);
			card.setSlot(1, bx);
			card.locked = true;
			card.setPosition(getSlotPosition(bx, 0));
			initFoundationCard(card);
		}
		return ret;
	}

	/**
	 * This is called when the foundation is initialized.
	 * @param card Target card
	 */
	protected void initFoundationCard(TCard card) {
		card.setBaseRank(1);
	}

	/**
	 * Returns the value of "blank card".
	 * @return value
	 */
	protected int getBlankCardValue() {
		return -2;
	}

	/**
	 * In response to a card pull down.<br>
	 * @param card Card on the pulling hand
	 * @return true if the card may be dragged, false if not
	 */
	@Override
	public boolean onDragStart(final TCard card) {
		// A pending drag that gets cancelled consumes the gesture. Otherwise only movable cards of
		// non-negative kind can be dragged.
		if (cancelPendingDrag((ArrayList<TCard>) null)) {
			return true;
		}
		return card.suit >= 0 && card.isMovable();
	}

	/**
	 * Cards are dropped on a card.
	 * @param cards Card pile
	 * @param card Card dropped on
	 * @return true if performances are done, false if not
	 */
	@Override
	public boolean onDrop(final ArrayList<TCard> cards, final TCard card) {
		if (isBusy()) {
			return false;
		}
		boolean ret = false;
		if (card.getZone() == 0) {
			if (moveStack(cards, card)) {
				AppBean.playSoundEffect("se_put_s");
				ret = true;
			}
		} else {
			// A foundation accepts a single card only, aimed at the foundation under the drop.
			if (cards.size() == 1 && card.getZone() == 1) {
				ret = moveToFoundation(cards.get(0), card.getColumn(), true);
			}
		}
		return ret;
	}

	/**
	 * In response to a card tap.<br>
	 * Depending on the situation, the movement of the card is advised.<br>
	 * @param card Target card
	 * @return true if the tap is successful, false if not
	 */
	@Override
	public synchronized boolean onSingleTap(final TCard card) {
		if (super.onSingleTap(card)) {
			return true;
		}
		// Returns true even when input is disabled, so the tap is still consumed.
		if (isBusy()) {
			return true;
		}
		switch (card.getZone()) {
			case 0:
				{
					ArrayList<TCard> column = columns.get(card.getColumn());
					// Only the top card of its column reacts to a tap.
					if (card == column.get(column.size() - 1)) {
						if (card.isFaceDown()) {
							card.flip();
						} else {
							if (!moveToFoundation(card, -1, true)) {
								tryQuickMove(card);
							}
						}
					}
				}
				break;
			case 2:
				drawCards();
				break;
			case 3:
				if (card.suit >= 0) {
					if (!moveToFoundation(card, -1, true)) {
						tryQuickMove(card);
					}
				} else {
					// Tapping the empty waste base returns foundationStack to the stock only when
					// the waste holds nothing but its base.
					if (wasteStack.size() <= 1) {
						dealFromStock(foundationStack, true);
					}
				}
				break;
		}
		return true;
	}
	/**
	 * The circumstances required for a reshuffle is left.<br>
	 * @param savedState information
	 */
	@Override
	public void saveState(final Bundle savedState) {
		// Nothing is saved while input is disabled.
		if (isBusy()) {
			return;
		}
		super.saveState(savedState);
		// Keys must match restoreState exactly, or saved games no longer load. slotWidth is stored
		// as a long.
		savedState.putLong("prevScore", slotWidth);
		savedState.putSerializable("shuffle", columns);
		savedState.putSerializable("alignment", foundations);
		savedState.putSerializable("leftover", wasteStack);
		savedState.putSerializable("leftoverOpen", foundationStack);
		savedState.putSerializable("retryShuffle", spareColumns);
		savedState.putSerializable("retryLeftover", savedCards);
		savedState.putInt("restLeftover", drawCounter);
		if (undoManager != null) {
			undoManager.saveState(savedState);
		}
	}

	/**
	 * Restores the saved circumstances.<br>
	 * @param previousState information
	 */
	@Override
	public void restoreState(final Bundle previousState) {
		if (previousState != null) {
			long time = previousState.getLong("time", -1);
			// A negative time means no saved game: only onResumeGame runs.
			if (time >= 0) {
				elapsedBaseTime = time;
				super.restoreState(previousState);
				this.slotWidth = (int) previousState.getLong("prevScore", 0);
				columns = (ArrayList<ArrayList<TCard>>) previousState
						.getSerializable("shuffle");
				foundations = (ArrayList<ArrayList<TCard>>) previousState
						.getSerializable("alignment");
				wasteStack = (ArrayList<TCard>) previousState
						.getSerializable("leftover");
				foundationStack = (ArrayList<TCard>) previousState
						.getSerializable("leftoverOpen");
				spareColumns = (ArrayList<ArrayList<TCard>>) previousState
						.getSerializable("retryShuffle");
				savedCards = (ArrayList<TCard>) previousState
						.getSerializable("retryLeftover");
				// -1 is used when the key is missing.
				drawCounter = previousState.getInt("restLeftover", -1);
				if (undoManager != null) {
					undoManager.restoreState(previousState);
				}

				// Index 0 of every column, foundation and the waste is a base card registered in
				// allCards; every other card, and all of foundationStack, goes to stockCards.
				for (ArrayList<TCard> stack : columns) {
					if (stack.size() > 0) {
						TCard prime = stack.get(0);
						this.allCards.add(prime);
						for (int tx = 1; tx < stack.size(); tx++) {
							TCard card = stack.get(tx);
							this.stockCards.add(card);
						}
					}
				}
				for (ArrayList<TCard> stack : foundations) {
					if (stack.size() > 0) {
						TCard prime = stack.get(0);
						this.allCards.add(prime);
						for (int tx = 1; tx < stack.size(); tx++) {
							TCard card = stack.get(tx);
							this.stockCards.add(card);
						}
					}
				}
				if (wasteStack != null && wasteStack.size() > 0) {
					TCard prime = wasteStack.get(0);
					this.allCards.add(prime);
					for (int tx = 1; tx < wasteStack.size(); tx++) {
						TCard card = wasteStack.get(tx);
						this.stockCards.add(card);
					}
				}
				if (foundationStack != null) {
					for (int tx = 0; tx < foundationStack.size(); tx++) {
						TCard card = foundationStack.get(tx);
						this.stockCards.add(card);
					}
				}

				restoreExtra();
			}
			onResumeGame();
		}
	}

	/**
	 * Restores extra information
	 */
	protected void restoreExtra() {
		// NOP
	}

	/**
	 * The same hand as that of the previous time is distributed.<br>
	 */
	@Override
	public void onRestart() {
		AppBean.stopSoundEffects();
		pauseGame();

		for (TCard card : foundationStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : wasteStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (ArrayList<TCard> stack : columns) {
			for (TCard card : stack) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		// Foundations keep their base at index 0, and also index 1 when isRetryAllowed(); columns,
		// the waste and foundationStack are emptied entirely.
		boolean hasBlank = isRetryAllowed();
		for (ArrayList<TCard> stack : foundations) {
			int ty = -1;
			for (TCard card : stack) {
				ty++;
				if (ty == 0) {
					continue;
				}
				if (hasBlank && ty == 1) {
					continue;
				}
				stockCards.remove(card);
				allCards.remove(card);
			}
			// Assumes every foundation still holds its base at index 0.
			TCard prime = stack.get(0);
			TCard second = null;
			if (hasBlank && stack.size() >= 2) {
				second = stack.get(1);
			}
			stack.clear();
			stack.add(prime);
			if (second != null) {
				stack.add(second);
			}
		}

		prepareRetry();

		// Restore the deal from the retry backup
		this.columns = copyCardLists(spareColumns);
		this.wasteStack = copyCards(savedCards);
		foundationStack.clear();
		// Re-registers the restored cards: index 0 of each pile goes to allCards, the rest to
		// stockCards, as restoreState does.
		for (ArrayList<TCard> stack : columns) {
			int ty = -1;
			for (TCard card : stack) {
				ty++;
				if (ty == 0) {
					allCards.add(card);
				} else {
					stockCards.add(card);
				}
			}
		}
		int ty = -1;
		for (TCard card : wasteStack) {
			ty++;
			if (ty == 0) {
				allCards.add(card);
			} else {
				stockCards.add(card);
			}
		}

		// Layout Order
		synchronized (this) {
			refreshBoard();
		}

		// Runs after layout, so scoring and drawCounter start fresh for the replayed deal.
		resetState();
		pendingSoundId = AppBean.playSoundEffect("se_move");
		this.animateCollectToStock();
	}

	/**
	 * Retry replayable setting is prepared.
	 */
	protected void prepareRetry() {
	}

	/**
	 * Whether the second foundation card is kept on retry.
	 * @return true to keep it, false if not
	 */
	protected boolean isRetryAllowed() {
		return false;
	}

	/**
	 * The movement of the card is caught at the time of the pulling hand and the arrangement of
	 * cards.<br>
	 * @param x Destination x
	 * @param y Destination y
	 * @return Card pile that begins deriving
	 */
	protected final ArrayList<TCard> pickStackAt(final float x, final float y) {
		boolean good = false;
		ArrayList<TCard> ret = super.getCardsAt(x, y);
		if (ret != null) {
			TCard card = ret.get(0);
			// Zones 3 and 4 are returned unchecked; zone 0 needs a movable sequence; any other
			// zone is refused.
			switch (card.getZone()) {
				case 3:
				case 4:
					return ret;
				case 0:
					good = isInMovableRun(card);
					break;
			}
			if (!good) {
				if (view.soundCancelEnabled) {
					AppBean.playSoundEffect("se_cancel");
					view.cancelDrag();
				}
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * The card is added to the foundation. <br>
	 * @param card Target card
	 * @param dstSlot Destination foundation index
	 */
	protected final void addToFoundation(final TCard card, final int dstSlot) {
		card.flip();
		card.locked = true;
		this.foundations.get(dstSlot).add(card);
		card.setSlot(1, dstSlot);
		// The index is taken after adding, so with a base and 3 cards the new card goes to slot
		// position 3.
		card.setPosition(this.getSlotPosition(dstSlot, this.foundations.get(dstSlot).size() - 1));
	}

	/**
	 * The card is sorted and rearranged.
	 */
	protected final void reorderColumns() {
		for (int tx = 0; tx < columnCount; tx++) {
			ArrayList<TCard> column = columns.get(tx);
			int len = column.size();
			boolean doReset = false;
			for (int ty = 2; ty < len; ty++) {
				TCard card = column.get(ty);
				// Kings found from index 2 onward move to index 1, just above the base.
				// Remove-then-insert keeps the size, so len stays valid.
				if (card.rank == 13) {
					column.remove(ty);
					column.add(1, card);
					doReset = true;
				}
			}
			if (doReset) {
				for (int ty = 1; ty < len; ty++) {
					TCard card = column.get(ty);
					// Index ty maps to position ty - 1, the same mapping rebuildLayout uses.
					card.setPosition(getCardPosition(tx, ty - 1));
				}
			}
		}
		for (int tx = 0; tx < columnCount; tx++) {
			ArrayList<TCard> column = columns.get(tx);
			int len = column.size();
			for (int ty = 1; ty < len; ty++) {
				TCard card = column.get(ty);
				moveCardToTop(card);
			}
		}
	}

	/**
	 * Initializes a blank column card.
	 * @param card Target card
	 */
	protected void initCard(TCard card) {
	}

}
