/*
 * Runs a Tri Peaks solitaire game. onDealt lays up to 28 stock cards into three overlapping
 * four-row peaks held in shufflePile, and the rest go through dealFromStock to the draw pile in
 * wasteStack. Taps and drops send an uncovered peak card to foundationStack, the face-up target
 * pile, when its rank is one away from that pile's top card. pileCardPosition and refreshBoard
 * read the grid origin and spacing that setupLayout and addOffsets store in fields. Deal-time
 * snapshots of the peaks and draw pile let onRestart replay the same deal, and
 * saveState/restoreState carry every pile through a Bundle.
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
import jp.co.ixvomex.solitaire.common.GameOptions;

class TriPeaks extends CardGame {
	/**
	 * Cards still in the peaks; each card's column and stack index (row 0 at the top) locate it in
	 * the grid.
	 */
	ArrayList<TCard> shufflePile = new ArrayList<TCard>();
	/**
	 * In this class cards enter this pile only through restoreUndoCard (pile type 1) or a restored
	 * Bundle; refreshBoard draws them at stockX/stockY.
	 */
	ArrayList<TCard> alignmentPile = new ArrayList<TCard>();

	/**
	 * Copy of the peaks taken right after the deal; onRestart rebuilds shufflePile from it.
	 */
	ArrayList<TCard> retryShufflePile;
	
	/**
	 * columnCount is the width of the bottom row in card slots; cardSpacing3 is the gap between
	 * slots and is replaced in setupLayout.
	 */
	int columnCount = 10, cardSpacing3 = 5;
	boolean customLayout;
	boolean flipOnDeal = true;
	protected int originX4, originY4, stockX, stockY;

	public TriPeaks(CardGameView view, String gameName) {
		super(view, gameName);
		customLayout = true;
		drawCounter = 0;
	}

	@Override
	protected final void resetState() {
		super.resetState();
		scoreBoard.scoringMode = 1;
		addScore(0);
	}

	@Override
	public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
		int width = view.getWidth() - wasteOffsetX - stockOffsetY;
		int height = view.getHeight() - stockOffsetX;
		// spaceSize keeps one slot beyond the ten columns for margins. Example: width 1100 gives
		// 100, and a landscape height of 690 with cardSize 1 gives 690 / 4.6 / 1.5 = 100, so
		// cardScale is 100.
		int spaceSize = width / (columnCount + 1);
		float cardScale;
		
		if (width > height && GameOptions.getInstance().cardSize == 1) {
			cardScale = Math.min(spaceSize, (int)(height / 4.6f / 1.5f));
		} else {
			// Here height / 5 is integer division before the float divide, so a height of 1502
			// gives 300 / 1.5 = 200.
			cardScale = Math.min(spaceSize, (int)(height / 5 / 1.5f));
		}
		
		setCardLimit(scaleForScreen((int) cardScale, width, height,
				1.0f));
		startGame(width, height);
	}
	
	@Override
	protected final void addOffsets() {
		super.addOffsets();
		// All four points shift by the same waste offsets so the peaks and stock move together.
		originX4 += wasteOffsetX;
		originY4 += wasteOffsetY;
		stockX += wasteOffsetX;
		stockY += wasteOffsetY;
	}

	@Override
	protected final void refreshBoard() {
		final Context context = view.getContext();
		// Both lists are reloaded because restoreState and onRestart split the cards between
		// stockCards and allCards.
		for (TCard card : stockCards) {
			card.loadImage(context);
		}
		for (TCard card : allCards) {
			card.loadImage(context);
		}
		PointF pt;

		for (TCard card : shufflePile) {
			card.setPosition(pileCardPosition(card.getColumn(), card.getStackIndex()));
		}
		for (TCard card : wasteStack) {
			card.setPosition(getOriginPoint());
		}
		// The target pile sits at the origin point shifted along x by computeCardOffset(1, 0), the
		// same point moveToWaste animates to.
		for (TCard card : foundationStack) {
			pt = getOriginPoint();
			pt.x += computeCardOffset(1, 0);
			card.setPosition(pt);
		}
		for (TCard card : alignmentPile) {
			pt = new PointF();
			pt.x = stockX;
			pt.y = stockY;
			card.setPosition(pt);
		}
	}
	
	private PointF pileCardPosition(int column, int row) {
		// Each row up moves right by half a card width so it sits between the cards below: row 3
		// gets 0 and row 0 gets 1.5 widths. The y step, cardHeight, is half a card from
		// setupLayout, so rows overlap by half.
		final int offsetX = (int) (TCard.getCardWidth()
				* (4 - row - 1) * 0.5);
		final PointF pt = new PointF();
		pt.x = offsetX + originX4 + (cardSpacing3 + TCard.getCardWidth())
				* column;
		pt.y = originY4 + cardHeight * row;
		return pt;
	}

	@Override
	protected final void setupLayout(int screenWidth, int screenHeight) {
		scoreBoard.setPosition(0.0f, 0.0f);

		// The gap is at most 30% of a card width. Example: screen 1100 and card 100 give (1100 -
		// 1000) / 11 = 9, so the gap is 9 and originX4 = (1100 - 1081) / 2 = 9, centring the row.
		cardSpacing3 = Math.min((int) (TCard.getCardWidth() * 0.3f),
				(screenWidth - TCard.getCardWidth() * columnCount)
						/ (columnCount + 1));
		originX4 = (screenWidth - (TCard.getCardWidth() * columnCount
				+ cardSpacing3 * (columnCount - 1)))
				/ 2;

		cardHeight = (int) (TCard.getCardHeight() * 0.5);
		// ww is the peaks' full height: three half-card row steps plus one whole card.
		int ww = cardHeight * 3 + TCard.getCardHeight(); 
		originY4 = (screenHeight - ww) / 2 - TCard.getCardHeight() + calcMargin(screenWidth, screenHeight);
		// Keeps the peaks at least 6 pixels below the scoreboard.
		originY4 = Math.max(originY4, (int) (scoreBoard.originY + scoreBoard.height) + 6);
		// Draw pile x: optionMode 1 puts it half a card right of centre, otherwise 1.5 card widths
		// left of centre.
		if (1 == optionMode) {
			originX = screenWidth / 2 + TCard.getCardWidth() / 2;
		} else {
			originX = (int) (screenWidth / 2
					- TCard.getCardWidth() * 1.5);
		}
		
		int top = originY4 + ww;
		// In landscape the draw pile is centred in the space under the peaks; in portrait it sits
		// one card height below them.
		if (screenWidth > screenHeight) {
			originY = top + (screenHeight - top - TCard.getCardHeight()) / 2;
		} else {
			originY = top + TCard.getCardHeight();
		}		

	}

	@Override
	protected final void onDealt() {
		final ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.addAll(stockCards);

		// Three peaks of four rows; the bottom row has no gap between peaks
		for (int row = 0, cardCount = 1; row < 4; row++, cardCount++) {
			for (int tier = 0; tier < 3; tier++) {
				for (int column = tier * 3; column < tier * 3 + cardCount; column++) {
					if (cards.size() <= 0)
						break;
					if (row == 3 && 0 < tier && column == tier * 3)
						continue;
					// Cards come off the front of the local list, so stockCards itself is not
					// shortened here.
					final TCard card = cards.remove(0);
					
					if (flipOnDeal) { 
						card.flip();
						card.enabled = true;
					}
					
					shufflePile.add(card);
					card.setPile(0, column);
					card.setStackIndex(row);
					PointF pt = pileCardPosition(column, row);
					pt.x += 0;

					card.setPosition(pt);
				}
			}
		}
		for (TCard card : shufflePile) {
			if (card.getStackIndex() == columnCount - 1) {
				card.enabled = true;
				card.flip();
			}
		}

		// What remains after the peaks goes to the draw pile; both snapshots are taken after this
		// so onRestart rebuilds the same deal.
		dealFromStock(cards, false);
		savedCards = copyCards(wasteStack);
		retryShufflePile = copyCards(shufflePile);

		animateCollectToStock();
	}

	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard target) {
		// Drops count only while the timer runs and only onto the target pile (type 3), where the
		// first dragged card must pass the rank check.
		if (!isTimerRunning()) return false;
		final int cardPile = target.getPileType();
		switch (cardPile) {
		case 3:
			if (moveToWaste(cards.get(0))) return true;
		}
		return false;
	}

	// A card is covered while a card of the next row overlaps it
	private boolean isCovered(TCard card) {
		// Example: row 1 column 1 is covered by any row-2 card in column 1 or 2, since each lower
		// row sits half a card further left.
		final int row = card.getStackIndex() + 1;
		final int col0 = card.getColumn() + 1;
		final int col1 = card.getColumn();
		for (TCard c : shufflePile) {
			if (c.getStackIndex() == row) {
				if (col1 == c.getColumn() || col0 == c.getColumn()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// Only taps the superclass leaves unhandled are acted on here; true is returned either
		// way, so every tap counts as consumed.
		if (!super.onSingleTap(card) && isTimerRunning()) {
			switch (card.getPileType()) {
			// A covered peak card is ignored silently; an uncovered one moves if its rank fits.
			// Type 2, the draw pile, draws instead.
			case 0:
				if (!isCovered(card)) {
					if (!moveToWaste(card)) {
						showInvalidMove(card);
					}
				}
				break;
			case 2:
				drawCards();
				break;
			}
		}
		return true;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) return false;
		// The game is won only once every peak card is gone; otherwise checkNoMoves runs.
		if (shufflePile.size() > 0) {
			checkNoMoves();
			return false;
		} else {
			onGameWon();
			return true;
		}
	}

	@Override
	protected final boolean canMoveAnyCard() {
		for (TCard card : shufflePile) {
			// A face-down card with nothing on it is reported because it can still be turned.
			if (card.isFaceDown()) {
				if (!isCovered(card)) {
					recordHintCards(card, null);
					return false;
				}
			}
		}
		final ArrayList<TCard> waste = new ArrayList<TCard>();
		for (TCard card : shufflePile) {
			if (card.enabled && !isCovered(card))
				waste.add(card);
		}
		for (TCard card : waste) {
			if (matchesWaste(card)) {
				if (!isHintMode)
					return false;
				recordHintCards(card, null);
			}
		}

		// More than one card left in the draw pile counts as a move; its top card becomes the hint
		// only if no matching card was recorded.
		if (wasteStack.size() > 1) {
			if (0 == hintCards.size()) {
				recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
			}
			return false;
		}
		return true;
	}

	@Override
	public final void saveState(Bundle savedState) {
		if (isTimerRunning()) {
			super.saveState(savedState);
			savedState.putInt("restLeftover", drawCounter);
			savedState.putSerializable("shuffle", shufflePile);
			savedState.putSerializable("leftover", wasteStack);
			savedState.putSerializable("leftoverOpen", foundationStack);
			savedState.putSerializable("alignment", alignmentPile);

			savedState.putSerializable("retryShuffle", retryShufflePile);
			savedState.putSerializable("retryLeftover", savedCards);
			if (null != undoManager) undoManager.saveState(savedState);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void restoreState(Bundle savedState) {
		if (savedState == null) return;
		long time = savedState.getLong("time", -1);
		// A missing or negative time stops the restore before any pile is replaced.
		if (time < 0) return;
		elapsedBaseTime = time;
		super.restoreState(savedState);
		drawCounter = savedState.getInt("restLeftover");
		shufflePile = (ArrayList<TCard>) savedState.getSerializable("shuffle");
		alignmentPile = (ArrayList<TCard>) savedState
				.getSerializable("alignment");
		wasteStack = (ArrayList<TCard>) savedState.getSerializable("leftover");
		foundationStack = (ArrayList<TCard>) savedState
				.getSerializable("leftoverOpen");
		retryShufflePile = (ArrayList<TCard>) savedState
				.getSerializable("retryShuffle");
		savedCards = (ArrayList<TCard>) savedState
				.getSerializable("retryLeftover");
		if (null != undoManager) undoManager.restoreState(savedState);
		
		// Rebuilds list membership: peak, alignment and target-pile cards go to stockCards, the
		// first draw-pile card to allCards and the rest to stockCards.
		for (TCard card : shufflePile) {
			stockCards.add(card);
		}
		for (TCard card : alignmentPile) {
			stockCards.add(card);
		}
		// Only the first waste card goes to allCards and the rest to stockCards, matching how
		// onRestart rebuilds the lists.
		if (0 < wasteStack.size()) {
			allCards.add(wasteStack.get(0));
		}
		for (int i = 1; i < wasteStack.size(); i++) {
			TCard c = wasteStack.get(i);
			stockCards.add(c);
		}
		for (int i = 0; i < foundationStack.size(); i++) {
			final TCard c = foundationStack.get(i);
			stockCards.add(c);
		}
		onResumeGame();
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		ArrayList<TCard> cards;
		cards = new ArrayList<TCard>();
		// Yields a one-card list for the first face-up, uncovered, enabled, non-animating card
		// hit, or null rather than an empty list.
		for (TCard card : shufflePile) {
			if (card.enabled && !card.animating && !card.isFaceDown() && !isCovered(card)
					&& card.contains(x, y)) {
				cards.add(card);
				return cards;
			}
		}
		return null;
	}
	
	@Override
	public final synchronized TCard getDropTarget(TCard card, float x, float y) {
		// Only the target pile's top card can receive a drop, and never the dragged card itself.
		if (0 < foundationStack.size()) {
			final TCard firstCard = foundationStack.get(foundationStack.size() - 1);
			if (card != firstCard && firstCard.contains(x, y)) {
				return firstCard;
			}
		}
		return null;
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		for (TCard card : shufflePile) {
			if (card.enabled && !card.animating && !card.isFaceDown() && !isCovered(card)
					&& card.contains(x, y)) {
				return card;
			}
		}
		// The draw pile's top card is tested after the peaks, so a peak card at the same point
		// wins.
		if (0 < wasteStack.size()) {
			final TCard card = wasteStack.get(wasteStack.size() - 1);
			if (card.enabled && !card.animating && card.contains(x, y)) {
				return card;
			}
		}
		return null;
	}

	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();

		// Current cards are taken out of both lists before the snapshot piles from onDealt are
		// put back in.
		for (TCard card : wasteStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : foundationStack) {
			stockCards.remove(card);
		}
		for (TCard card : shufflePile) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : alignmentPile) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		// The peaks and draw pile come back from the deal-time snapshots, and the target pile
		// starts empty.
		shufflePile = copyCards(retryShufflePile);
		wasteStack = copyCards(savedCards);
		foundationStack.clear();
		for (TCard card : shufflePile) {
			stockCards.add(card);
		}
		// counter marks the first draw-pile card, which goes to allCards as in restoreState.
		int counter = -1;
		for (TCard card : wasteStack) {
			counter++;
			if (0 == counter) {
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
	protected final void restoreUndoCard(TCard card, int column, int row,
			boolean faceUp) {
		// The card must leave its current pile's list first, because setPile changes the type the
		// second switch reads.
		switch (card.getPileType()) {
		case 0:
			shufflePile.remove(card);
			break;
		case 1:
			alignmentPile.remove(card);
			break;
		case 2:
			wasteStack.remove(card);
			break;
		case 3:
			foundationStack.remove(card);
			break;
		default:
			break;
		}
		card.setPile(column, row);
		switch (card.getPileType()) {
		case 0:
			shufflePile.add(card);
			break;
		case 1:
			alignmentPile.add(card);
			break;
		case 2:
			wasteStack.add(card);
			break;
		case 3:
			foundationStack.add(card);
			break;
		default:
			break;
		}
		// enabled follows faceUp, and moveCardToTop restores the drawing order.
		card.enabled = faceUp;
		moveCardToTop(card);
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	// Ranks one apart match, and King and Ace wrap around
	private boolean matchesWaste(TCard card) {
		// An empty target pile matches nothing. Example: a 6 matches a 5 or 7, and a King matches
		// an Ace.
		final int index = foundationStack.size();
		if (0 < index) {
			final TCard from = foundationStack.get(index - 1);
			if (Math.abs(card.rank - from.rank) == 1) {
				return true;
			}
			if ((card.rank == 13 && from.rank == 1)
					|| (card.rank == 1 && from.rank == 13)) {
				return true;
			}
		}
		return false;
	}

	private boolean moveToWaste(TCard card) {
		if (!matchesWaste(card)) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}
		
		// indexOf runs before the card is removed from shufflePile; afterwards it would record -1.
		if (autoPlayManager.recording) {
			autoPlayManager.addMove(0, 0, shufflePile.indexOf(card),
					1, 3, 0, foundationStack.size());
		}
		
		// Only cards from the peaks score 10; a draw-pile card moved here scores nothing.
		if (card.getPileType() == 0) {
			addScore(10);
		}
		shufflePile.remove(card);
		card.setPile(3, 0);
		card.enabled = false;
		foundationStack.add(card);
		PointF pt = getOriginPoint();
		pt.x += computeCardOffset(1, 0);

		// The end handler is set before gatherCards starts the 0.25 animation, so refreshAll runs
		// once the card lands.
		view.setOnAnimationEnd(new Runnable() {
			@Override
			public void run() {
				refreshAll();
			}
		});
		AppBean.playSoundEffect("se_put_l");
		moveCardToTop(card);
		view.gatherCards(new ArrayList<TCard>(java.util.Arrays.asList(card)), pt.x, pt.y, 0.25f);
		return true;
	}
	
	@Override
	protected final void playMoveSound(ArrayList<TCard> cards, PlayItem play) {
		// Moves from the draw pile or the target pile update the counter.
		switch (play.source.pileType) {
		case 2:
		case 3:
			updateCounter();
			break;
		}
		switch (play.target.pileType) {
		case 3:
			// A draw-pile card reaching the target pile is flipped with the stock-open sound;
			// other targets use the superclass sounds.
			if (play.source.pileType == 2) {
				for (TCard card : cards) card.flip();
				AppBean.playSoundEffect("se_stockopen");
			} else {
				AppBean.playSoundEffect("se_put_l");
			}
			break;
		default:
			super.playMoveSound(cards, play);
			break;
		}
	}
	
	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		final SparseArray<ArrayList<ArrayList<TCard>>> arrays = super.getCardStacks();
		// The peaks are exposed as stack 0 only while they still hold cards.
		if (0 < shufflePile.size()) {
			final ArrayList<ArrayList<TCard>> a = new ArrayList<ArrayList<TCard>>();
			a.add(shufflePile);
			arrays.put(0, a);
		}
		return arrays;
	}
}
