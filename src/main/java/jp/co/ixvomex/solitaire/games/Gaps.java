/*
 * Runs a Gaps patience game on a four-row, thirteen-slot grid. Each row is a list of cards whose
 * slot is kept in the card's stack index rather than its list position, and every slot also has a
 * placeholder card with suit -2 that marks a gap and takes drops. A tap or drop sends a card to
 * the first empty slot that fits, and tapping the stock card redeals every card outside each row's
 * leading run while drawCounter allows. spareColumns keeps the dealt rows for onRestart, and the
 * rows, spare rows and counter go through the Bundle on save and restore.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * Four rows of thirteen slots; cards are moved into gaps to build each row
 * in one suit from two upward.
 */
class Gaps extends TableauBase {
	/**
	 * Top-left position of the stock card, set in setupLayout and reused whenever the stock card
	 * is recreated or placed.
	 */
	int stockX;
	int stockY;
	/**
	 * The single tappable card (pile type 8) that triggers a redeal; hideCounter replaces it so
	 * allCards never holds two.
	 */
	TCard stockCard;

	/**
	 * Slots per row; layoutBoard sets 13, and getCardPosition wraps only for values below 13.
	 */
	private int columns3;

	public Gaps(CardGameView owner, String type) {
		super(owner, type);

		columnCount = 4;
		isScaledLayout = false;
		for(int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<>());
		}
	}

    @Override
    protected final void resetState() {
        super.resetState();

		// Game "71" starts at -1; the tap handler decrements only while positive, so the counter
		// never reaches 0 and redeals never run out; other games get two.
		if(gameId.equals("71")) {
			drawCounter = -1;
		} else {
			drawCounter = 2;
		}
	}

	@Override
	public final synchronized void layoutBoard(int areaWidth, int areaHeight) {
		int width = view.getWidth();
		columns3 = 13;
		int interval = width / (columns3 + 1);
		// Narrow the cards until five rows fit into the height
		for (int i = 2; (int)(interval * 1.5F) * 1.2F * 5 - (int)(interval * 1.5F) * 0.15F > areaHeight; i++) {
			interval = width / (columns3 + i);
		}
		setCardLimit(scaleForScreen(interval, areaWidth, areaHeight, 1.0F));
		startGame(areaWidth, areaHeight);
	}

	@Override
	protected final void refreshBoard() {
		for (TCard card : stockCards) {
			card.loadImage(view.getContext());
		}
		for (TCard card : allCards) {
			card.loadImage(view.getContext());
		}
		// Place cards by location
		for (TCard card : allCards) {
			if (card.getPileType() == 0) {
				card.setPosition(getCardPosition(card.getColumn(), card.getStackIndex()));
			} else if(card.getPileType() == 8) {
				card.setPosition(stockX, stockY);
			}
		}
		// Rows are placed by their position in columns rather than by card.getColumn(), so a card
		// follows the row list it actually sits in.
		int i = -1;
		for(ArrayList<TCard> col : columns) {
			i++;
			for(TCard c : col) {
				c.setPosition(getCardPosition(i, c.getStackIndex()));
			}
		}
	}

	@Override
	protected final void layoutColumns(int areaWidth) {
		cardSpacing = (int)(TCard.getCardWidth() * 0.3F);
		// Adjust horizontal spacing
		cardSpacing = Math.min(cardSpacing, (areaWidth - columns3 * TCard.getCardWidth()) / (columns3 + 1));
		tableauLeft = ((areaWidth - (columns3 * (cardSpacing + TCard.getCardWidth()) - cardSpacing)) / 2);
	}

	@Override
	protected final void setupLayout(int areaWidth, int areaHeight) {
		if(columns3 == 13) {
			cardHeight = (int)(TCard.getCardHeight() * 1.2F);
		} else {
			cardHeight = (int)(TCard.getCardHeight() * 1.8F);
		}
		layoutColumns(areaWidth);

		scoreBoard.setPosition(0.0F, 0.0F);
		stockX = areaWidth / 2 - TCard.getCardWidth() / 2;
		stockY = 3;
		
		// Top border
		tableauTop = ((areaHeight - cardHeight * columnCount) / 2);
		// Keeps the first row at least 6 pixels below the stock card even when centering would
		// push it higher.
		tableauTop = Math.max(tableauTop, stockY + TCard.getCardHeight() + 6);
	}

    @Override
    protected final void onDealt() {
		ArrayList<TCard> deck = new ArrayList<>();
		deck.addAll(stockCards);

		// Builds the placeholders before dealing, so every slot already has one beneath where a
		// card will be.
		updateScoreDisplay();
	
		// Deals the first 52 cards of stockCards in order into slots 0 to 12 of each row; fewer
		// than 52 cards would make remove(0) throw.
		for(int col = 0; col < columnCount; col++) {
			for(int i = 0; i < 13; i++) {
				TCard card = deck.remove(0);
				addCardToColumn(card, col, i);
				card.resetState();
				card.flipUp();
			}
		}
		for(ArrayList<TCard> col : columns) {
			// Walks backwards so removing an ace does not skip the next card; each ace leaves the
			// row and stockCards, which leaves four gaps.
			for(int i = col.size() - 1; i >= 0; i--) {
				TCard card = col.get(i);
				if(card.rank == 1) {
					col.remove(i);
					stockCards.remove(card);
				}
			}
		}

        // Snapshot of the dealt rows that onRestart copies back.
        spareColumns = copyCardLists(columns);
		animateCollectToStock();
    }

	private void updateScoreDisplay() {
		hideCounter();

		for(int col = 0; col < columnCount; col++) {
			for(int i = 0; i < 13; i++) {
				// One placeholder per slot, 52 in all, added to allCards but not to any row list.
				TCard card = new TCard(0, -2);
				card.setLocation(0, col);
				card.setStackIndex(i);
				card.flipUp();
				allCards.add(card);
				card.setPosition(getCardPosition(col, i));
			}
		}
	}

	private void hideCounter() {
		// Drops the old stock card first so only the new one remains in allCards.
		if(stockCard != null) {
			allCards.remove(stockCard);
		}
		TCard card = new TCard(0, -4);
		card.setLocation(8, 0);
		allCards.add(card);
		card.setPosition(stockX, stockY);
		stockCard = card;
		updateStockVisual();
	}

	@Override
	protected final void addCardToColumn(TCard card, int column, int index) {
		ArrayList<TCard> list = columns.get(column);
		// List order is not slot order; slot lookups go through findCardAt, which matches on stack
		// index.
		list.add(card);
		card.setLocation(0, column);
		card.setStackIndex(index);

		PointF point = getCardPosition(column, index);
		point.y += 0;
		card.setPosition(point);
	}

	@Override
	protected final PointF getCardPosition(int column, int index) {
		int visible = 0;
		if(columns3 < 13 && index >= columns3) {
			visible = (int)(TCard.getCardHeight() * 0.7F);
			// Net effect is index - (13 - columns3): with columns3 = 7, index 8 becomes 2 and the
			// card is drawn 0.7 card heights lower.
			index += columns3 - (13 - columns3);
			index -= columns3;
		}

		return new PointF(tableauLeft + (cardSpacing + TCard.getCardWidth()) * index,
                tableauTop + cardHeight * column + visible);
    }

	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard dropTarget) {
		boolean result = false;
		if (!isTimerRunning()) return result;

		// Only a placeholder accepts a drop, but the card goes wherever findTarget finds first,
		// not necessarily the gap it was dropped on.
		if (dropTarget.suit == -2) {
			if (moveToTarget(cards.get(0))) {
				AppBean.playSoundEffect("se_put_s");
				result = true;
			}
		}
		return result;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if(super.onSingleTap(card)) return true;
		if (!isTimerRunning()) {
			return true;
		}
		
		switch(card.getPileType()) {
		case 0:
			if(moveToTarget(card)) {
				AppBean.playSoundEffect("se_put_s");
			} else {
				AppBean.playSoundEffect("se_cancel");
				view.cancelDrag();
			}
			break;
		case 8:
			AppBean.playSoundEffect("se_stockopen");
			// The -1 of game "71" is never decremented, and the stock card stops being hit once
			// the counter is 0.
			if(drawCounter > 0) drawCounter--;
			updateStockVisual();

			// Redeal
			{
				// Collect the cards to redeal
				ArrayList<TCard> cards = new ArrayList<>();
				for (ArrayList<TCard> col : columns) {
					int rem = -1;
					boolean started = false;
					int value = 2;
					// Trace for a row ♥2 ♥3 gap ♥5: slots 0 and 1 match the expected ranks 2 and 3
					// and stay, the gap sets started, so ♥5 and everything after it are collected.
					// A row starting with ♠4 is collected from slot 0.
					for (int i = 0; i < 13; i++) {
						TCard card1 = findCardAt(col, i);
						if (card1 == null) {
							started = true;
							value++;
							continue;
						}
						if (rem < 0) rem = card1.suit;
						// Only the leading run in the row's suit from two upward stays
						if (started || !(card1.suit == rem && card1.rank == value)) {
							cards.add(card1);
							started = true;
						}
						value++;
					}
				}
				// Take the collected cards out of their rows
				for (TCard card1 : cards) {
					columns.get(card1.getColumn()).remove(card1);
				}

                Random random = new Random(System.currentTimeMillis());
				if(!gameId.equals("82")) {
					// Mix up to four gap placeholders into the cards to redeal
					int count = 0;
					for (TCard card1 : allCards) {
						if (card1.suit == -2) {
							int index = random.nextInt(cards.size());
							cards.add(index, card1);
							if (++count >= 4) break;
						}
					}
				}
				// Shuffle three times
				for (int i = 0; i < 3; i++) {
					cards = shuffleCards(random, cards);
				}

                ArrayList<PointF> points = new ArrayList<>();
                ArrayList<TCard> animationCards = new ArrayList<>();
				int index = -1;
				int col0 = -1;
                for (ArrayList<TCard> col1 : columns) {
					col0++;
					int row = col1.size();
					if(gameId.equals("82")) {
						// For game "82" the slot right after each row's kept run stays empty,
						// which supplies the four gaps the placeholders give elsewhere.
						row++;
					}
					
					// Fill the free slots; a gap placeholder leaves its slot empty
					for(int i = row; i < 13; i++) {
						index++;
						TCard card1 = cards.get(index);
						// A placeholder still uses up a slot index, so that slot becomes a gap;
						// the placeholder itself is neither moved nor added to a row.
						if(card1.suit == -2) continue;
						col1.add(card1);
						card1.setLocation(0, col0);
						card1.setStackIndex(i);
						points.add(getCardPosition(col0, i));
						animationCards.add(card1);
					}
				}

				moveCardsToTop(animationCards);

				view.setOnAnimationEnd(new Runnable() {
					@Override
					public void run() {
						// A redeal clears the undo history once the animation finishes.
						if (undoManager != null) {
							undoManager.clear();
						}
						refreshLayoutHighlights();
					}
				});
				view.animateCards(animationCards, points, 0.25F, 0.0F, true);
			}
			break;
		default:
			break;
		}

		return true;
	}

    @Override
    protected final synchronized boolean checkWinCondition() {
		// No win is possible while lastPlayIndex is 3.
		if (lastPlayIndex == 3) {
			return false;
		}
		for(ArrayList<TCard> col : columns) {
			int rem = -1;
			int value = 1;
			// Only slots 0 to 11 are checked, so the last slot of each row may stay empty; any gap
			// or break in suit or rank inside them calls checkNoMoves and stops the check.
			for(int i = 0; i < 12; i++) {
				TCard card = findCardAt(col, i);
				if(card == null) {
					checkNoMoves();
					return false;
				}
				if(rem < 0) rem = card.suit;
				if(card.suit != rem || card.rank != value + 1) {
					checkNoMoves();
					return false;
				}
				value++;
			}
		}

		onGameWon();
		return true;
	}

    @Override
    protected final boolean canMoveAnyCard() {
		for(ArrayList<TCard> col : columns) {
			for (TCard card : col) {
				if (findTarget(card, null)) {
					// Outside hint mode the first playable card ends the search with false; in
					// hint mode every playable card is recorded.
					if (!isHintMode) {
						return false;
					}
					recordHintCards(card, null);
				}
			}
		}

		boolean end;
		// True only when drawCounter is exactly 0, meaning no moves and no redeals left; otherwise
		// the stock card becomes the hint if nothing else was found.
		if(drawCounter <= 0 && drawCounter >= 0) {
			end = true;
		} else {
			if(hintCards.size() == 0) {
				recordHintCards(stockCard, null);
			}
			end = false;
		}

		return end;
	}
	
    @Override
    public final void saveState(Bundle bundle) {
		// Nothing is saved unless the timer is running, so a finished or paused game leaves the
		// bundle untouched.
		if(!isTimerRunning()) return;
		
		super.saveState(bundle);
		
		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("retryShuffle", spareColumns);
		bundle.putInt("restLeftover", drawCounter);

        if (undoManager != null) {
            undoManager.saveState(bundle);
        }
	}

    @Override
    public final void restoreState(Bundle bundle) {
		if (bundle == null) return;
		
		long baseTime = bundle.getLong("time", -1L);
		// A missing or negative "time" entry means there is no saved game, and the bundle is
		// ignored.
		if (baseTime < 0L) return;
		
		elapsedBaseTime = baseTime;

		super.restoreState(bundle);
		
		columns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("shuffle");
		spareColumns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("retryShuffle");
		drawCounter = bundle.getInt("restLeftover", -1);

        if (undoManager != null) {
            undoManager.restoreState(bundle);
        }

		// Placeholders and the stock card are rebuilt, and the restored row cards are added to
		// stockCards again.
		updateScoreDisplay();

		for(ArrayList<TCard> col : columns) {
			for(int j = 0; j < col.size(); j++) {
				TCard card = col.get(j);
				stockCards.add(card);
			}
		}
		onResumeGame();
	}

	/**
	 * Returns null when no card in the row has that stack index, which is how an empty slot is
	 * detected.
	 */
	private static TCard findCardAt(ArrayList<TCard> col, int index) {
		TCard result = null;
		for (TCard c : col) {
			if (c.getStackIndex() == index) {
				result = c;
				break;
			}
		}
		return result;
	}

	private boolean findTarget(TCard card, int[] posout) {
		int c0 = -1;
		for(ArrayList<TCard> col : columns) {
			c0++;
			TCard last = null;
			
			// Scans slots left to right, so last is the left neighbour; it becomes null after an
			// empty slot, and a second empty slot in a row accepts nothing. Example: ♣5 in slot 3
			// with slot 4 empty takes ♣6, and an empty slot 0 takes any two.
			for(int i = 0; i < 13; i++) {
				TCard c = findCardAt(col, i);
				if(c == null) {
					if(i == 0 && card.rank == 2) {
						if(posout != null) {
							posout[0] = c0;
							posout[1] = i;
						}
						return true;
					}
					
					if(last != null && last.suit == card.suit && last.rank + 1 == card.rank) {
						if(posout != null) {
							posout[0] = c0;
							posout[1] = i;
						}
						return true;
					}
				}
				
				last = c;
			}
		}
		return false;
	}

	private boolean moveToTarget(TCard card) {
		int[] pos = new int[2];
		if(findTarget(card, pos)) {
			// Removes the card from its old row before changing its location, because getColumn()
			// still returns the old row here.
			columns.get(card.getColumn()).remove(card);

			card.setLocation(0, pos[0]);
			card.setStackIndex(pos[1]);
			columns.get(pos[0]).add(card);
			PointF point = getCardPosition(pos[0], pos[1]);
			view.setOnAnimationEnd(new Runnable() {
				@Override
				public void run() {
					refreshLayoutHighlights();
				}
			});
			moveCardToTop(card);
			view.moveCardsTo(new ArrayList<TCard>(java.util.Collections.singletonList(card)), point.x, point.y, 0.1F);
			return true;
		} else {
			return false;
		}
	}

    @Override
    public final void onRestart() {
		pauseGame();
		resetTimes();
		
		// Keeps stockCards in step with the rows: current row cards out, copies of the dealt rows
		// in.
		for(ArrayList<TCard> col0 : columns) {
			for(TCard card0 : col0) {
				stockCards.remove(card0);
			}
		}
		columns = copyCardLists(spareColumns);
		for(ArrayList<TCard> col1 : columns) {
			for(TCard card1 : col1) {
				stockCards.add(card1);
			}
		}
		refreshBoard();
		resetState();
		// Called after resetState so the new stock card reflects the reset counter.
		hideCounter();
        pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	// Finds the card under a point
	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		// Look in columns
		for(ArrayList<TCard> col : columns) {
			for(TCard card : col) {
				if(card.isFaceDown()) continue;
				
				if(card.contains(x, y)) {
					return card;
				}
			}
		}
		
		// Stock
		if(drawCounter != 0 && stockCard.contains(x, y)) {
			return stockCard;
		}
		
		return null;
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		for(ArrayList<TCard> col : columns) {
			for(TCard card : col) {
				if(card.isFaceDown() || !card.contains(x, y)) continue;
				
				ArrayList<TCard> result = new ArrayList<>();
				result.add(card);
				return result;
			}
		}
		return null;
	}

	@Override
	public final synchronized TCard getDropTarget(TCard card, float x, float y) {
		// Only gap placeholders take drops
		for(TCard target : allCards) {
			// Skips the dragged card itself and any placeholder that is not face up.
			if(card != target && target.suit == -2 && target.isFaceUp() && target.contains(x, y)) {
				return target;
			}
		}
		return null;
	}

	private void updateStockVisual() {
		// Switches the stock card to its redeal look once no redeals remain.
		if(drawCounter == 0) {
            stockCard.showRedeal();
		}
	}
	
	@Override
	public void onLongPress(TCard card) {}
	
	@Override
	public final ArrayList<TCard> selectCard(TCard startCard, boolean limit, boolean pick) {
		// Selection is always a single card; limit sets its selected flag.
		startCard.setSelected(limit);
		ArrayList<TCard> list = new ArrayList<>();
		list.add(startCard);
		return list;
	}

    @Override
    public final boolean allowsUndo() {
        return false;
    }
	
	// Moves a card to another location, keeping the row lists in step
    @Override
    protected final void restoreUndoCard(TCard card, int x, int y, boolean isFaceUp) {
		// Removal uses the old location and the add after setLocation uses the new one, so the
		// card ends up in the right row list.
		switch (card.getPileType()) {
		case 0:
			columns.get(card.getColumn()).remove(card);
			break;
		default:
			break;
		}
		card.setLocation(x, y);
		if (isFaceUp) card.setFaceUp(); else card.setFaceDown();
		switch (card.getPileType()) {
		case 0:
			columns.get(card.getColumn()).add(card);
			break;
		default:
			break;
		}
		moveCardToTop(card);
	}

}
