/*
 * Runs a solitaire variant on top of TableauBase with six tableau columns, four foundations and a
 * face-up hand kept in pile type 4 and drawn as a grid below the tableau. onDealt puts a blank
 * base card at index 0 of every column and foundation, deals five or six cards per column, and
 * puts the rest in the hand grouped by suit and ordered by rank. It then snapshots the columns and
 * hand for onRestart. Taps and drops send cards to foundations or columns, and hand cards leave
 * through findSourceLocation or findStackSource and come back through restoreUndoCard, which keeps
 * the hand sorted. After a drop, updateScoreDisplay repacks the hand grid and checkWinCondition
 * picks between the no-moves check, auto-complete and a win.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager.PlayItem;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

class FlowerGarden extends TableauBase {
	// Card areas: 0 = tableau, 1 = foundation, 4 = hand

	ArrayList<TCard> retryHand;
	/**
	 * Copy of foundation 0 taken at deal time, saved and restored along with the rest of the
	 * state.
	 */
	ArrayList<TCard> retryAlignment;
	/**
	 * Left margin that centres the hand grid, set in setupLayout.
	 */
	int offsetX;
	/**
	 * Top y of the hand grid, set in setupLayout.
	 */
	int baseY;
	/**
	 * Number of hand cards per grid row, at most 11.
	 */
	int columnCount2;
	ArrayList<TCard> hand;
	
	/**
	 * Only creates the empty column and foundation lists; onDealt fills them with cards.
	 */
	public FlowerGarden(CardGameView view, String gameId) {
		super(view, gameId);
		hand = new ArrayList<TCard>();
		columnCount = 6;
		foundationCount = 4;
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}
	
	@Override
	public final synchronized void layoutBoard(int screenwidth, int screenHeight) {
		// The shorter view side is divided by columnCount plus 1 in landscape or 2 in portrait,
		// then scaled by 0.9 before scaleForScreen. For example, a 720-wide portrait view gives
		// 720 / 8 = 90, which becomes 81.
		setCardLimit(scaleForScreen((int) (Math.min(view.getWidth(), view.getHeight()) / (columnCount + (screenwidth > screenHeight ? 1 : 2)) * 0.9), screenwidth, screenHeight, 1));
		startGame(screenwidth, screenHeight);
	}

	@Override
	protected final void refreshBoard() {
		int handIndex = -1;
		Context context = view.getContext();
		for (TCard card : stockCards) {
			card.loadImage(context);
		}
		for (TCard card : allCards) {
			card.loadImage(context);
		}
		int columnIndex = -1;
		for (ArrayList<TCard> column : columns) {
			columnIndex++;
			// the blank base card and the first card share row 0
			int row = -2;
			for (TCard card : column) {
				card.setPosition(getCardPosition(columnIndex, ++row < 0 ? 0 : row));
			}
		}
		int foundationIndex = -1;
		for (ArrayList<TCard> foundation : foundations) {
			foundationIndex++;
			for (TCard card : foundation) {
				card.setPosition(getFoundationPosition(foundationIndex));
			}
		}
		// Hand cards take grid slots in list order and are raised one after another, so later
		// cards draw over earlier ones.
		for (TCard card : hand) {
			handIndex++;
			card.setPosition(cardPosition(handIndex));
			moveCardToTop(card);
		}
		for (int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}
	}

	@Override
	protected final void setupLayout(int screenwidth, int screenHeight) {
		// Half a card height; cardPosition uses 1.1 times this as the step between hand rows.
		cardHeight = (int) (TCard.getCardHeight() * 0.5);
		layoutColumns(screenwidth);
		scoreBoard.setPosition(screenwidth - scoreBoard.width, 0);
		tableauBottom = 5;
		extraOffset = tableauLeft;

		// FOUNDATION
		int foundationCardWidth = (TCard.getCardWidth() + cardSpacing) * foundationCount - cardSpacing;
		// If the foundation row would run into the score board, it is shifted left so that it ends
		// 2 px before the board.
		if (extraOffset + foundationCardWidth > scoreBoard.getX() - 2) {
			extraOffset = (int) (scoreBoard.getX() - 2 - foundationCardWidth);
		}
		tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.15);
		
		// BASE
		if (screenwidth > screenHeight) {
			// The hand grid starts 1.3 card heights above the bottom in landscape and 1.7 in
			// portrait.
			baseY = screenHeight - (int)(TCard.getCardHeight() * 1.3);
		} else {
			baseY = screenHeight - (int)(TCard.getCardHeight() * 1.7);
		}
		
		// As many whole card widths as fit across the screen, up to 11, centred by offsetX. For
		// example, a width of 1080 with 120-px cards gives 9 per row and offsetX 0.
		columnCount2 = Math.min(11, screenwidth / TCard.getCardWidth());
		offsetX = (screenwidth - (columnCount2 * TCard.getCardWidth())) / 2;
	}
	
	/**
	 * Removes and returns the lowest-rank card of the given suit, or returns null if there is
	 * none. Because the comparison is strict, the first of two equal ranks is the one returned.
	 */
	private static TCard pollLowestCard(ArrayList<TCard> hand, int suit) {
		TCard lowest = null;
		for (TCard h : hand) {
			if (h.suit == suit && (lowest == null || lowest.rank > h.rank)) {
				lowest = h;
			}
		}
		if (lowest != null) {
			hand.remove(lowest);
		}
		
		return lowest;
	}

	@Override
	protected final void onDealt() {
		view.getContext();
		ArrayList<TCard> deck = new ArrayList<TCard>();
		deck.addAll(stockCards);
		
		TCard card;
		
		for (int i = 0; i < columnCount; i++) {
			// Blank base card at index 0 of each column; canStackCards lets any card go onto it.
			card = new TCard(0, -2);
			allCards.add(card);
			columns.get(i).add(card);
			card.enabled = true;
			card.setLocation(0, i);
			card.setPosition(getCardPosition(i, 0));
		}
		for (int i = 0; i < foundationCount; i++) {
			card = new TCard(0, -2);
			allCards.add(card);
			foundations.get(i).add(card);
			card.setLocation(1, i);
			card.enabled = true;
			card.setPosition(getFoundationPosition(i));
			// Foundation base cards get base rank 1, so a foundation starts from rank 1.
			card.setBaseRank(1);
		}
		// Game id "19" deals 6 cards to each of the 6 columns, which is 36 cards; any other id
		// deals 5 each, which is 30.
		int n = gameId.equals("19") ? 6 : 5;
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < n; j++) {
				card = deck.remove(0);
				card.setPile(0, i);
				card.flip();
				card.enabled = true;
				addCardToColumn(card, i, j);
			}
		}
		// the rest goes to the hand, sorted by suit and rank
		int i = -1;
		int n2 = 0;
		// Cards leave the deck grouped by suit, lowest rank first within each suit, so hand starts
		// in the same order that restoreUndoCard keeps. A suit with no card left is skipped.
		while (deck.size() > 0) {
			i++;
			card = pollLowestCard(deck, n2);
			while (card == null) {
				n2++;
				card = pollLowestCard(deck, n2);
			}
			// Removing and re-adding moves the card to the end of stockCards, so the hand cards
			// end up last and in hand order.
			stockCards.remove(card);
			stockCards.add(card);
			card.flip();
			card.setPile(4, 0);
			card.enabled = true;
			hand.add(card);
			card.setPosition(cardPosition(i));
		}
		
		for (i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}
		
		// Snapshots for onRestart. At this point foundations hold only their blank base cards.
		spareColumns = copyCardLists(columns);
		retryHand = copyCards(hand);
		retryAlignment = copyCards(foundations.get(0));

		animateCollectToStock();
	}

	/**
	 * For example, index 12 with columnCount2 = 9 gives col 3 and row 1, so x = offsetX + 3 card
	 * widths and y = baseY + 1.1 × cardHeight.
	 */
	private PointF cardPosition(int index) {
		// hand の表示位置を返す
		int col = index % columnCount2;
		int row = index / columnCount2;
		return new PointF(offsetX + (col * TCard.getCardWidth()), baseY + (row * cardHeight * 1.1f));
	}

	@Override
	protected final PointF getFoundationPosition(int stack) {
		PointF result = new PointF();
		result.x = extraOffset + (TCard.getCardWidth() + cardSpacing) * stack;
		result.y = tableauBottom;
		return result;
	}

	@Override
	public boolean onDragStart(TCard picked) {
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> picked, TCard over) {
		// Drops are refused while the timer is stopped, and only single cards can be moved.
		if (!isTimerRunning()) {
			return false;
		}
		if (picked.size() > 1) {
			return false;
		}
		if (over.getPileType() == 0 && moveStack(picked, over)) {
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		// Check Foundation
		if (picked.size() == 1 && over.getPileType() == 1) {
			return moveToFoundation(picked.get(0), over.getPileIndex(), true);
		}
		
		return false;
	}
	
	@Override
	protected final boolean canStackCards(TCard base, TCard top) {
		// While lastPlayIndex is 3, every pairing is accepted.
		if (lastPlayIndex == 3) {
			return true;
		}
		// The top card is a blank base card, so the column is empty and takes any card.
		if (top.suit == -2) {
			return true;
		}
		// Suit is ignored here, unlike canContinueRun, which also needs matching suits.
		return base.rank + 1 == top.rank;
	}

	@Override
	public synchronized boolean onSingleTap(TCard oneTapCard) {
		if (super.onSingleTap(oneTapCard)) {
			return true;
		}
		if (!isTimerRunning()) {
			return true;
		}
		switch (oneTapCard.getPileType()) {
		case 4: // hand
			// Hand cards with rank 0 or below are ignored.
			if (oneTapCard.rank <= 0) {
				return true;
			}
			if (!moveToFoundation(oneTapCard, -1, true)) {
				tryQuickMove(oneTapCard);
			}
			break;
		case 0: // tableau
			ArrayList<TCard> column = columns.get(oneTapCard.getPileIndex());
			if (oneTapCard != column.get(column.size() - 1)) {
				return true;
			}
			// A face-down last card is only turned over by the tap, not moved.
			if (oneTapCard.isFaceDown()) {
				oneTapCard.flip();
				return true;
			}
			if (!moveToFoundation(oneTapCard, -1, true)) {
				tryQuickMove(oneTapCard);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) {
			return false;
		}
		// No win is possible while the hand still holds cards.
		if (hand.size() > 0) {
			checkNoMoves();
			return false;
		}
		int blanks = 0;
		ArrayList<TCard> column;
		for (int i = 0; i < columnCount; i++) {
			column = columns.get(i);
			int n = column.size();
			// A size of 1 means only the base card is left. For larger columns, each card below
			// index 1 must be one rank under the card above it; otherwise there is no win.
			if (n > 1) {
				TCard previous = column.get(1);
				if (n == 2) {
					blanks++;
				} else {
					for (int j = 2; j < n; j++) {
						TCard card = column.get(j);
						if (!canStackCards(card, previous)) {
							checkNoMoves();
							return false;
						}
						previous = card;
					}
					// This counts the remaining cards rather than empty columns. For example,
					// [base, 9, 8, 7] passes the checks and adds 3.
					blanks += n - 1;
				}
			}
		}
		// If cards remain but every column is in order, auto-complete starts, unless
		// confirmRestart is true or the game is active. The win is declared only when every column
		// holds just its base card.
		if (blanks > 0) {
			if (!confirmRestart() && !isActive) {
				startAutoComplete();
			}
			return false;
		}
		onGameWon();
		return true;
	}

	@Override
	public final void saveState(Bundle outState) {
		// Nothing is saved while the timer is stopped, so restoreState will find no "time" key and
		// return early.
		if (!isTimerRunning()) {
			return;
		}
		super.saveState(outState);
		outState.putSerializable("shuffle", columns);
		outState.putSerializable("alignment", foundations);
		outState.putSerializable("hand", hand);

		outState.putSerializable("retryShuffle", spareColumns);
		outState.putSerializable("retryHand", retryHand);
		outState.putSerializable("retryAlignment", retryAlignment);

		if (undoManager != null) {
			undoManager.saveState(outState);
		}
	}

	@Override
	public final void restoreState(Bundle savedState) {
		if (savedState == null) {
			return;
		}
		long l = savedState.getLong("time", -1);
		// A missing or negative "time" means no game was saved, so nothing is restored.
		if (l < 0) {
			return;
		}
		elapsedBaseTime = l;
		
		super.restoreState(savedState);
		
		columns = (ArrayList<ArrayList<TCard>>) savedState
				.getSerializable("shuffle");
		foundations = (ArrayList<ArrayList<TCard>>) savedState
				.getSerializable("alignment");
		hand = (ArrayList<TCard>) savedState.getSerializable("hand");

		spareColumns = (ArrayList<ArrayList<TCard>>) savedState
				.getSerializable("retryShuffle");
		retryHand = (ArrayList<TCard>) savedState.getSerializable("retryHand");
		retryAlignment = (ArrayList<TCard>) savedState.getSerializable("retryAlignment");
		
		if (undoManager != null) {
			undoManager.restoreState(savedState);
		}

		TCard card;
		// Index 0 of each column and foundation is a base card and goes back into allCards. Every
		// other card, including the whole hand, goes into stockCards, matching how onDealt and
		// onRestart split them.
		for (ArrayList<TCard> list : columns) {
			card = list.get(0);
			allCards.add(card);
			for (int i = 1; i < list.size(); i++) {
				card = list.get(i);
				stockCards.add(card);
			}
		}
		for (ArrayList<TCard> list : foundations) {
			card = list.get(0);
			allCards.add(card);
			for (int i = 1; i < list.size(); i++) {
				card = list.get(i);
				stockCards.add(card);
			}
		}
		for (int i = 0; i < hand.size(); i++) {
			card = hand.get(i);
			stockCards.add(card);
		}

		onResumeGame();
	}

	@Override
	public final void onRestart() {
		pauseGame();

		resetTimes();

		// Current cards are removed from stockCards and allCards before the snapshots replace
		// them. Column base cards are removed here and re-added from the copies below.
		for (TCard card : hand) {
			stockCards.remove(card);
		}
		for (ArrayList<TCard> column : columns) {
			for (TCard card : column) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		for (ArrayList<TCard> alignment : foundations) {
			TCard card;
			int i = -1;
			for (TCard card2 : alignment) {
				// Every card after the base is taken off each foundation. The base card stays in
				// allCards and remains the only entry.
				if (++i != 0) {
					stockCards.remove(card2);
					allCards.remove(card2);
				}
			}
			card = alignment.get(0);
			alignment.clear();
			alignment.add(card);
		}

		columns = copyCardLists(spareColumns);
		hand = copyCards(retryHand);

		for (ArrayList<TCard> column : columns) {
			int i = -1;
			for (TCard card : column) {
				if (++i == 0) {
					allCards.add(card);
				} else {
					stockCards.add(card);
				}
			}
		}
		for (TCard card : hand) {
			stockCards.add(card);
		}

		refreshBoard();

		resetState();

		pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		TCard picked = super.getCardAt(x, y);
		if (picked == null) {
			// The hand is searched from last to first, so the card drawn on top wins where cards
			// overlap.
			for (int i = hand.size() - 1; i >= 0; i--) {
				picked = hand.get(i);
				if (picked.contains(x, y)) {
					return picked;
				}
			}
			picked = null;
		}
		return picked;
	}
	
	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		ArrayList<TCard> picked = super.getCardsAt(x, y);
		// A hit on a foundation falls through to the hand search, and a hand hit always picks a
		// single card.
		if (picked != null && picked.get(0).getPileType() != 1) {
			return picked;
		}
		// Check hand
		for (int i = hand.size() - 1; i >= 0; i--) {
			TCard card = hand.get(i);
			if (card.contains(x, y)) {
				picked = new ArrayList<TCard>();
				picked.add(card);
				return picked;
			}
		}
		return null;
	}

	@Override
	protected final int[] findSourceLocation(TCard card) {
		if (card.getPileType() == 4) {
			// The hand index is recorded only while autoPlayManager is recording, and 0 is used
			// otherwise. The card is removed from the hand here, so the caller has to place it
			// somewhere.
			int[] source = { 0, autoPlayManager.recording ? hand.indexOf(card) : 0};
			hand.remove(card);
			return source;
		}
		return null;
	}
	
	@Override
	protected final int[] findStackSource(TCard topCard) {
		if (topCard.getPileType() == 4) {
			int[] source =  {0, autoPlayManager.recording ? hand.indexOf(topCard) : 0};
			hand.remove(topCard);
			return source;
		}
		return null;
	}

	@Override
	protected final synchronized void finishColumn(int cardIndex, boolean afterRedeal) {
		// Columns are animated only after a redeal.
		if (afterRedeal) {
			animateColumn(cardIndex, true);
		}
	}
	
	@Override
	protected final void onCardDropped(TCard dropped) {
		updateScoreDisplay();
		checkWinCondition();
	}
	
	@Override
	protected final void setupCounter() {
		updateScoreDisplay();
		super.setupCounter();
	}
	
	@Override
	protected final int getColumnBottom(int columnIndex) {
		// Every column ends 5 px above the top of the hand grid.
		return baseY - 5;
	}

	@Override
	protected final boolean canContinueRun(TCard first, TCard second) {
		// A run continues only with the same suit and the next rank up from first to second.
		return first.suit == second.suit && first.rank + 1 == second.rank;
	}
	
	// Moves the hand cards to their slots; true if any card had to move
	private boolean updateScoreDisplay() {
		if (hand.size() <= 0) {
			return false;
		}
		ArrayList<TCard> targets = new ArrayList<TCard>();
		ArrayList<PointF> destinations = new ArrayList<PointF>();
		int n = -1;
		for (TCard card : hand) {
			// Every hand card is raised, even one that is already in its slot.
			moveCardToTop(card);
			PointF destination = cardPosition(++n);
			if (destination.x == card.getX() && destination.y == card.getY()) {
				continue;
			}
			targets.add(card);
			destinations.add(destination);
		}
		if (targets.size() > 0) {
			// true means an animation was started. onCardsRejected relies on false to redraw the dropped
			// card itself.
			view.animateCards(targets, destinations, 1 / 10f);
			return true;
		}
		return false;
	}
	
	@Override
	public final void onAutoSaveTouch() {
		super.onAutoSaveTouch();
		updateScoreDisplay();
	}
	
	@Override
	protected final boolean canMoveAnyCard() {
		// pot にドローする余地ある
		for (int i = 0; i < columnCount; i++) {
			if (columns.get(i).size() <= 1) {
				continue;
			}
			TCard card = columns.get(i).get(columns.get(i).size() - 1);
					
			for (int j = 0; j < foundationCount; j++) {
				// Acesからの線を考える
				// どれでも1ずつ進むことができる
				TCard topCard = foundations.get(j).get(foundations.get(j).size() - 1);
				// A column's last card can go to a foundation if it matches the foundation's suit
				// at the next rank, or if the foundation shows rank 0 or below and the card has
				// rank 1. Outside hint mode that move is scheduled right away.
				if ((topCard.suit == card.suit && topCard.rank + 1 == card.rank) || (topCard.rank <= 0 && card.rank == 1)) {
					if (!isHintMode) {
						scheduleMoveTask(card, j);
						return false;
					} else {
						recordHintCards(card, null);
					}
				}
			}
		}
		for (TCard card : hand) {
			// Pot に進める
			for (int j = 0; j < foundationCount; j++) {
				if (computeColumnPosition(card, j) >= 0) {
					if (!isHintMode) {
						return false;
					} else {
						recordHintCards(card, null);
					}
				}
			}
		}
		// In hint mode, when column 0's base card has base rank 0, every empty column is offered
		// as a hint.
		if (isHintMode && columns.get(0).get(0).baseRank == 0) {
			int count = 0;
			for (int i = 0; i < columnCount; i++) {
				if (columns.get(i).size() <= 1) {
					count++;
					recordHintCards(columns.get(i).get(0), null);
				}
			}
			if (count > 0) {
				return false;
			}
		}
		// Hand cards that could go onto some column's last card.
		for (TCard card : hand) {
			for (int i = 0; i < columnCount; i++) {
				int n = columns.get(i).size();
				if (canStackCards(card, columns.get(i).get(n - 1))) {
					// handからドローする
					if (!isHintMode) {
						return false;						
					} else {
						recordHintCards(card, null);
					}
				}
			}
		}

		// A column's last card that could go onto another column's last card.
		for (int i = 0; i < columnCount; i++) {
			// column to column
			if (columns.get(i).size() <= 1) {
				continue;
			}
			TCard card = columns.get(i).get(columns.get(i).size() - 1);
					
			for (int j = 0; j < columnCount; j++) {
				TCard card2 = columns.get(j).get(columns.get(j).size() - 1);
				if (i != j && canStackCards(card, card2)) {
					if (!isHintMode) {
						return false;
					} else {
						recordHintCards(card, null);
					}
				}
			}
		}
		return true;
	}

	@Override
	protected final void restoreUndoCard(TCard card, int dest, int position,
			boolean animate) {
		int prevPosition = card.getPileType();
		switch (prevPosition) {
		case 0: // tableau
			columns.get(card.getPileIndex()).remove(card);
			break;
		case 1: // foundation
			foundations.get(card.getPileIndex()).remove(card);
			break;
		case 4: // hand
			hand.remove(card);
			break;
		default:
			break;
		}
		card.setLocation(dest, position);
		switch (card.getPileType()) {
		case 0: {
			ArrayList<TCard> destinationColumn = columns.get(card.getPileIndex());
			destinationColumn.add(card);
			markRunHighlight(prevPosition, destinationColumn, card);
			break;
		}
		case 1:
			foundations.get(card.getPileIndex()).add(card);
			break;
		case 4:
			// keep the hand sorted by suit, then rank
			for (int i = hand.size() - 1; i >= 0; i--) {
				TCard card2 = hand.get(i);
				if (card.suit == card2.suit) {
					if (card2.rank < card.rank) {
						hand.add(i + 1, card);
						card.enabled = animate;
						moveCardToTop(card);
						return;
					}
				} else if (card.suit > card2.suit) {
					hand.add(i + 1, card);
					card.enabled = animate;
					moveCardToTop(card);
					return;
				}
			}
			hand.add(0, card);
			break;
		default:
			break;
		}
		card.enabled = animate;
		moveCardToTop(card);
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}
	
	@Override
	public final synchronized void onCardsRejected(ArrayList<TCard> released) {
		// Only rejected hand cards are handled; they slide back to their grid slot or get redrawn
		// in place.
		if (released.get(0).getPileType() == 4) {
			if (!updateScoreDisplay()) {
				view.invalidateRect(released.get(0).getBounds());
				view.redraw();
			}
		}
	}

	@Override
	public boolean onSingleTapInCard(ArrayList<TCard> tapped) {
		return false;
	}

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
		// The hand is added under key 4 only when it holds cards.
		if (hand.size() > 0) {
			ArrayList<ArrayList<TCard>> x = new ArrayList<ArrayList<TCard>>();
			x.add(hand);
			stacks.put(4, x);
		}
		return stacks;
	}
	
	@Override
	protected final void onAutoPlayMove(
			ArrayList<TCard> stack, ArrayList<TCard> destination,
			PlayItem playItem) {
		super.onAutoPlayMove(stack, destination, playItem);
		// After a move out of the hand, the remaining hand cards are repacked into their grid
		// slots.
		if (playItem.source.pileType == 4) {
			updateScoreDisplay();
		}
	}
}
