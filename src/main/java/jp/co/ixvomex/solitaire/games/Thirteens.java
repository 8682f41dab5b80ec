/*
 * Plays a pairing solitaire. Ten face-up cards sit in a five-by-two grid (tableau), and the rest
 * of the pool goes to dealFromStock, after which wasteStack is the refill source. A tap or drop
 * removes a card of rank targetSum, or two cards whose ranks add up to it, and moves them to
 * pairedCards at the pile drawn at startTimer(). pairCards then calls refillTableau to fill the
 * empty grid slots from the top of wasteStack. The game is won when the grid is empty and at most
 * one waste card is left. The pile type codes 0 to 3 used by setPile must match the lists checked
 * in restoreUndoCard and registered in getCardStacks.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Thirteens extends CardGame {

	/**
	 * Top-left corner of the grid, set in setupLayout and read by gridPoint.
	 */
	protected int originX3;
	protected int originY3;
	/**
	 * Vertical position of the paired pile, copied from originY in setupLayout.
	 */
	protected int baseY;
	/**
	 * Horizontal position of the paired pile, one card width plus 10 pixels in from the right
	 * edge.
	 */
	protected int rightX;

	/**
	 * Cards now in the grid, pile type 0; each one's pile index is its column and its stack index
	 * is its row.
	 */
	ArrayList<TCard> tableau = new ArrayList<>();
	/**
	 * Removed cards, pile type 1, all drawn at startTimer().
	 */
	ArrayList<TCard> pairedCards = new ArrayList<>();
	/**
	 * Snapshot of the grid as first dealt, restored by onRestart.
	 */
	ArrayList<TCard> retryShuffle;
	
	int columns = 5;
	/**
	 * setupLayout replaces this with 30 percent of the card width before the grid is placed.
	 */
	int cardGap = 5;
	/**
	 * Half a card height; only used to estimate the block height when centring the grid.
	 */
	int stackOffset;
	int targetSum = 13;

	public Thirteens(CardGameView view, String soundName) {
		super(view, soundName);
	}

	@Override
	public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
		// In portrait, width is split into columns + 2 parts; in landscape, height into columns +
		// 1. For example, a 700 px wide view gives 700 / 7 = 100, and a 600 px tall view in
		// landscape gives 600 / 6 = 100.
		int cardWidth = view.getWidth() / (columns + 2);
		float scale = 1.0F;
		if (screenWidth > screenHeight) {
			cardWidth = view.getHeight() / (columns + 1);
		}
		cardWidth = scaleForScreen(cardWidth, screenWidth, screenHeight, scale);
		setCardLimit(cardWidth);
		startGame(screenWidth, screenHeight);
	}

	@Override
	protected final void refreshBoard() {
		Context context = view.getContext();
		for (TCard c : stockCards) {
			c.loadImage(context);
		}
		for (TCard c : allCards) {
			c.loadImage(context);
		}
		for (TCard c : tableau) {
			c.setPosition(gridPoint(c.getPileIndex(), c.getStackIndex()));
		}
		for (TCard c : wasteStack) {
			c.setPosition(getOriginPoint());
		}
		for (TCard c : pairedCards) {
			c.setPosition(startTimer());
		}
	}

	@Override
	protected final void setupLayout(int screenWidth, int screenHeight) {
		cardGap = (int) (TCard.getCardWidth() * 0.3F);
		stackOffset = (int) (TCard.getCardHeight() * 0.5);
		int totalWidth = TCard.getCardWidth() * columns + cardGap * (columns - 1);
		// For a card 100 wide and 140 tall: cardGap 30, stackOffset 70, totalWidth 500 + 120 =
		// 620, and totalHeight 350 + 140 = 490.
		int totalHeight = stackOffset * columns + TCard.getCardHeight();
		originX3 = (screenWidth - totalWidth) / 2;
		// On a 1080 x 1920 screen this gives (1920 - 490) / 2 + 70 - 140 = 645, and originX3 is
		// (1080 - 620) / 2 = 230.
		originY3 = (screenHeight - totalHeight) / 2 + TCard.getCardHeight() / 2 - TCard.getCardHeight();
		originY3 = Math.max(originY3, 30);
		// Places originY below both grid rows plus 10 pixels, here 645 + 140 + 30 + 140 + 30 + 10
		// = 995. The next line caps it so a full card still fits above the bottom edge (1920 - 145
		// = 1775).
		originY = originY3 + TCard.getCardHeight() + cardGap + TCard.getCardHeight() + cardGap + 10;
		originY = Math.min(originY, screenHeight - TCard.getCardHeight() - 5);
		scoreBoard.setPosition(0.0F, 0.0F);
		originX = 10;
		rightX = screenWidth - TCard.getCardWidth() - 10;
		baseY = originY;
	}

	@Override
	protected final void onDealt() {
		// Working on a copy leaves stockCards itself unchanged while cards are taken off the
		// front.
		ArrayList<TCard> pool = new ArrayList<>();
		pool.addAll(stockCards);

		// Two rows of cards laid out face up in the grid
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < columns; col++) {
				TCard card = pool.remove(0);
				card.flipUp();
				card.enabled = true;
				tableau.add(card);
				// Pile type 0 is the grid, and the column is kept as the pile index so gridPoint
				// and refillTableau can locate the slot.
				card.setPile(0, col);
				card.setStackIndex(row);
				PointF pos = gridPoint(col, row);
				pos.x += 0;
				card.setPosition(pos);
			}
		}
		// The pool now holds every card not placed in the grid.
		dealFromStock(pool, false);
		// These snapshots of the first deal are what onRestart restores.
		savedCards = copyCards(wasteStack);
		retryShuffle = copyCards(tableau);
		animateCollectToStock();
	}
	
	private PointF gridPoint(int col, int row) {
		PointF pos = new PointF();
		// Columns step by card width plus gap and rows by card height plus gap. With the sizes
		// above, column 2 of row 1 lands at (230 + 260, 645 + 170) = (490, 815).
		pos.x = originX3 + (TCard.getCardWidth() + cardGap) * col;
		pos.y = originY3 + (TCard.getCardHeight() + cardGap) * row;
		return pos;
	}
	
	// Position of the pile that receives the paired cards
	private PointF startTimer() {
		PointF pos = new PointF();
		pos.x = rightX;
		pos.y = baseY;
		return pos;
	}
	
	@Override
	public boolean onDragStart(TCard sourceCard) {
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> draggedCards, TCard targetCard) {
		// Drops are refused while the game timer is not running.
		if (!isTimerRunning()) {
			return false;
		}
		// Only a grid card (pile type 0) can be a drop target, and only the first dragged card is
		// tested.
		if (targetCard.getPileType() == 0 && tryPair(draggedCards.get(0), targetCard)) {
			return true;
		}
		return false;
	}
	
	private boolean tryPair(TCard source, TCard target) {
		// On failure nothing moves; only the cancel sound plays.
		if (!isValidPair(source, target)) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}

		AppBean.playSoundEffect("se_put_l");
		pairCards(source, target);

		return true;
	}
	
	private void pairCards(TCard source, final TCard target) {
		// The source may be a grid card or the top foundation card, as returned by getCardsAt, so
		// it is removed from both lists.
		tableau.remove(source);
		foundationStack.remove(source);
		// Pile type 1 marks the card as paired, which restoreUndoCard and getCardStacks rely on.
		source.setPile(1, 0);
		pairedCards.add(source);
		if (target != null) {
			tableau.remove(target);
			foundationStack.remove(target);
			target.setPile(1, 0);
			pairedCards.add(target);
		}
		showTopWaste();
		// Registered before the fly animation starts, so refreshAll runs once the cards have
		// landed.
		view.runAfterAnimation(new Runnable() {
			
			@Override
			public void run() {
				refreshAll();
				
			}
		});
		
		final ArrayList<TCard> flyCard = new ArrayList<>();
		flyCard.add(source);
		final PointF targetPos = startTimer();
		final ArrayList<PointF> moves = new ArrayList<>();
		moves.add(targetPos);
		// Each flying card needs its own entry in moves, so the pair gets the paired-pile point
		// twice.
		if (target != null) {
			flyCard.add(target);
			moves.add(targetPos);
		}
		// refillTableau appends the refill cards and their grid points to the same lists, so
		// removals and refills animate together in one call.
		refillTableau(flyCard, moves);
		
		if (GameOptions.getInstance().bigShowAnime) {
			view.runAfterAnimation(new Runnable() {
				
				@Override
				public void run() {
					animateCard(source, false);
					
				}
			});
		}
		
		view.animateCards(flyCard, moves, 0.25F, 0, true);
	}

	// Fills empty grid slots from the top of the waste pile while more than one card remains there
	private void refillTableau(ArrayList<TCard> flyCard, ArrayList<PointF> moves) {
		// Slots are scanned row by row, left to right. For example, with three waste cards and
		// slots (1,0) and (3,1) empty, (1,0) takes the third waste card and (3,1) the second, and
		// the scan then stops with one card left.
		if (wasteStack.size() > 1) {
			for (int row = 0; row < 2; row++) {
				for (int col = 0; col < columns; col++) {
					int wasteCount = wasteStack.size();
					if (wasteCount <= 1) {
						// Leaves only the inner loop; on the next row the same check fails again
						// at once.
						break;
					}
					TCard c = null;
					for (TCard tc : tableau) {
						if (tc.getPileIndex() == col && tc.getStackIndex() == row) {
							c = tc;
							break;
						}
					}
					if (c == null) {
						c = wasteStack.get(wasteCount - 1);
						wasteStack.remove(wasteCount - 1);
						tableau.add(c);
						c.setPile(0, col);
						c.setStackIndex(row);
						moveCardToTop(c);
						flyCard.add(c);
						moves.add(gridPoint(col, row));
					}
					// Cards already in the grid are also turned face up and enabled on each pass.
					c.flipUp();
					c.enabled = true;
				}
			}
		}
	}
	
	// A single card or a pair of cards is removable when the ranks add up to the target sum
	private boolean isValidPair(TCard source, TCard target) {
		// A null target counts as rank 0, meaning a single-card removal.
		int targetVal = (target != null ? target.rank : 0);
		if (targetVal == 0) {
			// With lastPlayIndex 3, a single card may also go whenever at most one grid card
			// remains.
			if (lastPlayIndex == 3) {
				if (tableau.size() <= 1) {
					return true;
				}
			}
		} else {
			if (lastPlayIndex == 3) {
				// With lastPlayIndex 3, any two different cards form a pair, whatever their ranks.
				return (source != target);
			}
		}
		// Otherwise the ranks must add up to 13, for example 6 + 7, or a lone 13 with the target
		// at 0.
		return (targetVal + source.rank == targetSum);
	}

	@Override
	public synchronized boolean onSingleTap(TCard tappedCard) {
		// When the base class handles the tap, the grid logic is skipped.
		if (super.onSingleTap(tappedCard)) {
			return true;
		}
		if (!isTimerRunning()) {
			return true;
		}
		switch (tappedCard.getPileType()) {
		case 0:
			// First tries to remove the tapped card on its own; only if that fails, and touchMode
			// is 2, does it look for a partner.
			if (!tryPair(tappedCard, null)) {
				if (GameOptions.getInstance().touchMode != 2) {
					AppBean.playSoundEffect("se_cancel");
					break;
				}
				boolean pairMade = false;
				TCard firstCard = tappedCard;
				// The first grid card in list order that pairs with the tapped card is used. The
				// break right after pairCards is required, because pairCards removes both cards
				// from tableau during this iteration.
				for (TCard c : tableau) {
					if (c == firstCard) {
						continue;
					}
					if (isValidPair(c, firstCard)) {
						AppBean.playSoundEffect("se_put_l");
						pairCards(c, firstCard);
						pairMade = true;
						break;
					}
				}
				if (!pairMade) {
					AppBean.playSoundEffect("se_cancel");
					showInvalidMove(tappedCard);
				}
			}
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		// While more than one waste card remains, the game cannot be won yet, so it only checks
		// whether any move is left.
		if (wasteStack.size() > 1) {
			checkNoMoves();
		} else {
			if (tableau.size() > 0) {
				checkNoMoves();
			} else {
				onGameWon();
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected final boolean canMoveAnyCard() {
		// Each card is compared with every grid card, itself included. Outside hint mode it
		// returns false at the first lone card of rank targetSum or the first pair adding up to
		// it. In hint mode every match is passed to recordHintCards and the scan continues, so an
		// ordered pair can be recorded both ways round.
		for (TCard c1 : tableau) {
			for (TCard c2 : tableau) {
				if (c1.rank == targetSum) {
					if (!isHintMode) {
						return false;
					}
					recordHintCards(c1, null);
				}
				if (c2.rank == targetSum) {
					if (!isHintMode) {
						return false;
					}
					recordHintCards(c2, null);
				}
				if (c1 != c2) {
					if (c1.rank + c2.rank == targetSum) {
						if (!isHintMode) {
							return false;
						}
						recordHintCards(c1, c2);
					}
				}
			}
		}
		
		return true;
	}
	
	@Override
	public final void saveState(Bundle outState) {
		// Nothing is saved when the timer is not running, so restoreState then finds no "time"
		// entry and returns early.
		if (!isTimerRunning()) {
			return;
		}
		super.saveState(outState);
		outState.putInt("restLeftover", drawCounter);
		outState.putSerializable("shuffle", tableau);
		outState.putSerializable("leftover", wasteStack);
		outState.putSerializable("leftoverOpen", foundationStack);
		outState.putSerializable("alignment", pairedCards);
		outState.putSerializable("retryShuffle", retryShuffle);
		outState.putSerializable("retryLeftover", savedCards);
		if (undoManager != null) {
			undoManager.saveState(outState);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		long time = savedInstanceState.getLong("time", -1L);
		// A missing "time" entry reads as -1, meaning no saved game.
		if (time < 0) {
			return;
		}
		// Set before super.restoreState runs.
		elapsedBaseTime = time;
		super.restoreState(savedInstanceState);
		drawCounter = savedInstanceState.getInt("restLeftover");
		tableau = (ArrayList<TCard>) savedInstanceState.getSerializable("shuffle");
		pairedCards = (ArrayList<TCard>) savedInstanceState.getSerializable("alignment");
		wasteStack = (ArrayList<TCard>) savedInstanceState.getSerializable("leftover");
		foundationStack = (ArrayList<TCard>) savedInstanceState.getSerializable("leftoverOpen");
		retryShuffle = (ArrayList<TCard>) savedInstanceState.getSerializable("retryShuffle");
		savedCards = (ArrayList<TCard>) savedInstanceState.getSerializable("retryLeftover");
		if (undoManager != null) {
			undoManager.restoreState(savedInstanceState);
		}

		// Rebuilds stockCards and allCards from the restored lists, since only the lists
		// themselves were serialized.
		for (TCard c : tableau) {
			stockCards.add(c);
		}
		for (TCard c : pairedCards) {
			stockCards.add(c);
		}
		// The first card of wasteStack goes to allCards and the rest go to stockCards. onRestart
		// follows the same split.
		if (wasteStack.size() > 0) {
			allCards.add(wasteStack.get(0));
			for (int i = 1; i < wasteStack.size(); i++) {
				TCard c = wasteStack.get(i);
				stockCards.add(c);
			}
		}
		for (int i = 0; i < foundationStack.size(); i++) {
			TCard c = foundationStack.get(i);
			stockCards.add(c);
		}
		// Called only after the pile lists and card sets are rebuilt.
		onResumeGame();
	}
	
	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		ArrayList<TCard> pickedCards = new ArrayList<>();
		// Grid cards win over the top foundation card; disabled, hidden or animating cards cannot
		// be picked.
		for (TCard card : tableau) {
			if (card.enabled && !card.hidden && !card.animating) {
				if (card.contains(x, y)) {
					pickedCards.add(card);
					return pickedCards;
				}
			}
		}
		if (foundationStack.size() > 0) {
			TCard card = foundationStack.get(foundationStack.size() - 1);
			if (card.enabled && !card.hidden && !card.animating) {
				if (card.contains(x, y)) {
					pickedCards.add(card);
					return pickedCards;
				}
			}
		}
		return null;
	}

	@Override
	public final synchronized TCard getDropTarget(TCard firstCard, float x, float y) {
		for (TCard card : tableau) {
			if (card.enabled && !card.hidden) {
				// The dragged card itself is skipped so it cannot be dropped onto itself.
				if (firstCard != card && !card.animating && card.contains(x, y)) {
					return card;
				}
			}
		}
		if (foundationStack.size() > 0) {
			TCard card = foundationStack.get(foundationStack.size() - 1);
			if (firstCard != card) {
				if (card.contains(x, y)) {
					return card;
				}
			}
		}
		return null;
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		for (TCard card : tableau) {
			if (card.enabled && !card.hidden && !card.animating) {
				if (card.contains(x, y)) {
					return card;
				}
			}
		}
		// Unlike getCardsAt, this also reports the top waste card, so a tap on the waste can reach
		// the base class handler.
		if (wasteStack.size() > 0) {
			TCard card = wasteStack.get(wasteStack.size() - 1);
			if (card.enabled && !card.hidden) {
				if (card.contains(x, y)) {
					return card;
				}
			}
		}
		if (foundationStack.size() > 0) {
			TCard card = foundationStack.get(foundationStack.size() - 1);
			if (card.enabled && !card.hidden && !card.animating) {
				if (card.contains(x, y)) {
					return card;
				}
			}
		}
		return null;
	}

	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();
		// Removes the current cards from both sets before the snapshots are added back, so none
		// appears twice.
		for (TCard card : wasteStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : tableau) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : pairedCards) {
			stockCards.remove(card);
			allCards.remove(card);
		}

		pairedCards.clear();
		// The grid and waste come back from the deal snapshots, and pairedCards is emptied.
		tableau = copyCards(retryShuffle);
		wasteStack = copyCards(savedCards);
		for (TCard card : tableau) {
			stockCards.add(card);
		}
		int order = -1;
		for (TCard card : wasteStack) {
			// order becomes 0 only on the first waste card, giving the same allCards/stockCards
			// split as restoreState.
			if (++order == 0) {
				allCards.add(card);
			} else {
				stockCards.add(card);
			}
		}
		refreshBoard();
		resetState();
		pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
	}

	@Override
	protected final void resetState() {
		super.resetState();
		drawCounter = 0;
	}

	@Override
	protected final void restoreUndoCard(TCard card, int zIndex, int index, boolean isHidden) {
		// Removes the card from the list of its current pile type; setPile then switches it to the
		// undone type, and it is inserted into that list.
		switch (card.getPileType()) {
		case 0:
			tableau.remove(card);
			break;
		case 1:
			pairedCards.remove(card);
			break;
		case 2:
			wasteStack.remove(card);
			break;
		case 3:
			foundationStack.remove(card);
			break;
		}

		card.setPile(zIndex, index);

		switch (card.getPileType()) {
		case 0:
			// Inserts at the saved index when that is within bounds and appends otherwise, so a
			// shorter grid cannot cause an out-of-range insert.
			if (index <= tableau.size()) {
				tableau.add(index, card);
			} else {
				tableau.add(card);
			}
			break;
		case 1:
			pairedCards.add(card);
			break;
		case 2:
			wasteStack.add(card);
			break;
		case 3:
			foundationStack.add(card);
			break;
		}
		card.enabled = isHidden;
		moveCardToTop(card);
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		// Keys 0 and 1 match the pile types that setPile gives to grid and paired cards.
		SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
		ArrayList<ArrayList<TCard>> grid = new ArrayList<>();
		grid.add(tableau);
		stacks.put(0, grid);
		ArrayList<ArrayList<TCard>> paired = new ArrayList<>();
		paired.add(pairedCards);
		stacks.put(1, paired);
		return stacks;
	}

	@Override
	protected final PointF getPileOrigin(TCard card, int pileType, int index, int count) {
		// A replayed pair flies to the pile of paired cards.
		return pileType == 1 ? startTimer() : super.getPileOrigin(card, pileType, index, count);
	}

	@Override
	protected final void onAutoPlayMove(ArrayList<TCard> source, ArrayList<TCard> paired, AutoPlayManager.PlayItem item) {
		// The emptied slots are refilled from the waste, as after a played pair.
		ArrayList<TCard> flyCard = new ArrayList<>();
		// Both lists start empty, so only refill moves are animated here.
		ArrayList<PointF> moves = new ArrayList<>();
		refillTableau(flyCard, moves);
		view.animateCards(flyCard, moves, 0.25F, 0, true);
	}
}
