/*
 * Shared free-cell game logic on top of the tableau base: a row of free cells beside the
 * foundations, screen positions for cells and foundations, scoring for foundation moves and
 * end-of-game bonuses, and moves of cards and runs between columns, free cells and foundations.
 * Each move follows one path: pick a legal target, take the cards out of their source pile, append
 * them to the target list, log the move when autoPlayManager.recording is set, then animate and
 * refresh highlights once the animation ends. Every pile list keeps a base card at index 0, so a
 * pile of size 1 is empty. Zone codes 0, 1 and 4 mark column, foundation and free-cell cards
 * throughout.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

abstract class FreecellBase extends TableauBase {
	/**
	 * Points added by resetState at the start of each deal; at 0 the reset adds nothing.
	 */
	protected static int startDelay = 0;
	/**
	 * Points added each time a card reaches a foundation from outside the foundations while
	 * scoringMode is 1.
	 */
	protected static int moveBonus = 10;
	/**
	 * Gate for addTimeBonus; when false neither the time bonus nor the undo bonus is added.
	 */
	protected static boolean timeBonusEnabled = true;

	/**
	 * Pixel gap between neighbouring free cells and foundations in the non-compact layout.
	 */
	protected static int columnGap = 3;
	/**
	 * Margin from the view edge, used for originX and for the right-aligned foundations of game
	 * 77.
	 */
	protected static int sideMargin = 7;

	/**
	 * One list per free cell, indexed by pile number; each starts with its base card, so a cell is
	 * empty at size 1 and its card sits at index 1.
	 */
	ArrayList<ArrayList<TCard>> freeCells = new ArrayList<ArrayList<TCard>>();
	ArrayList<ArrayList<TCard>> reserves;
	/**
	 * Bounds every free-cell scan; freeCells must hold at least this many lists or get(i) throws.
	 */
	int freeCellCount = 4;
	// Portrait with optionMode 2 or 3: the foundation and free-cell row sits at the bottom
	boolean bottomRowLayout;

	/**
	 * Left and top of the free-cell area; leftOffset is copied from originX after the base layout
	 * runs.
	 */
	protected int leftOffset;
	protected int topOffset;

	public FreecellBase(CardGameView view, String id) {
		super(view, id);
	}

	@Override
	protected final void resetState() {
		// scoringMode must be 1 before addScore runs, since addScore ignores scores in mode 0 and
		// the start value would be lost.
		super.resetState();
		super.highlightRuns = GameOptions.getInstance().dragHighlight;
		scoreBoard.scoringMode = 1;
		addScore(startDelay);
	}

	@Override
	protected final void addScore(int score) {
		if (scoreBoard.scoringMode != 0) {
			// The loss is recorded before the total changes; in scoring mode 0 neither happens.
			recordScoreLoss(score);
			this.score += score;
			scoreBoard.setScore(this.score);
		}
	}

	@Override
	protected final synchronized boolean moveToFoundation(TCard card, int columnNum, boolean canAutoComplete) {
		// Read before the super call so the check reflects where the card came from; a card moved
		// from one foundation to another earns no bonus.
		boolean onFoundation = card.getZone() == 1;
		boolean result = super.moveToFoundation(card, columnNum, canAutoComplete);
		if (result && !onFoundation) {
			switch (scoreBoard.scoringMode) {
			case 1:
				addScore(moveBonus);
				break;
			}
		}
		return result;
	}

	@Override
	protected final void addTimeBonus() {
		if (scoreBoard.scoringMode == 1 && timeBonusEnabled) {
			int time = scoreBoard.getTime();
			// Time bonus is 700000 divided by elapsed time, e.g. 100 gives 7000; a time of 0 gives
			// no bonus instead of dividing by zero.
			int bonus = time > 0 ? 700000 / time : 0;
			addScore(bonus);
			// Undo bonus is 3000 with no undos, 1500 after one, 1000 after two; the +1 keeps the
			// divisor above zero.
			bonus = 3000 / (undoCount + 1);
			addScore(bonus);
		}
	}

	protected final PointF getFreeCellPosition(int i) {
		PointF point = new PointF();
		// Compact spacing stacks the cells in one column: i % 1 is always 0 and i / 1 is i, so
		// cell 2 sits at topOffset + 2 * (cardHeight + 2).
		if (useCompactSpacing) {
			point.x = leftOffset + (TCard.cardWidth() + 2) * (i % 1);
			point.y = topOffset + (TCard.cardHeight() + 2) * (i / 1);
		} else {
			// Otherwise the cells form one row, each cardWidth + columnGap to the right of the
			// previous one.
			point.x = leftOffset + (TCard.cardWidth() + columnGap) * i;
			point.y = topOffset;
		}
		return point;
	}

	@Override
	protected final PointF getFoundationPosition(int i) {
		PointF point = new PointF();
		point.y = tableauBottom;
		if (gameId.equals("77")) {
			// From the third foundation on, piles are laid out leftwards from the right edge.
			if (i >= 2) {
				// Foundation 2 ends at the right margin (x = width - sideMargin - cardWidth);
				// foundation 3 sits one cardWidth + columnGap further left. Foundations 0 and 1
				// fall through to the shared row below.
				point.x = view.getWidth() - sideMargin - (TCard.cardWidth() + columnGap) * (i - 2) - TCard.cardWidth();
				return point;
			}
		} else {
			// Compact spacing stacks the foundations in one column starting at tableauBottom, each
			// cardHeight + 2 below the previous.
			if (useCompactSpacing) {
				point.x = extraOffset + (TCard.cardWidth() + 2) * (i % 1);
				point.y = tableauBottom + (TCard.cardHeight() + 2) * (i / 1);
				return point;
			}
		}
		// Shared row from extraOffset, spaced cardWidth + columnGap apart.
		point.x = extraOffset + (TCard.cardWidth() + columnGap) * i;
		return point;
	}

	@Override
	protected final void layoutWithSpacing(int viewWidth, int viewHeight) {
		// originX is settled before the base layout, which lays out from it; when mirrored, the
		// later assignment decides the value.
		originX = sideMargin;
		if (isMirrored()) {
			originX = viewWidth - (TCard.cardWidth() + 3) * 4 - sideMargin;
		}
		if (isMirrored()) {
			originX = viewWidth - TCard.cardWidth() - 10;
		}
		super.layoutWithSpacing(viewWidth, viewHeight);
		// Free cells start at originX as it stands after the base layout.
		leftOffset = originX;
	}

	/**
	 * Counts free spaces for moving a run: empty free cells plus empty columns, e.g. 2 empty cells
	 * and 1 empty column give 3. moveStackTo uses it when a run goes onto an empty column.
	 */
	protected final int updateScoreDisplay() {
		int emptyFreeCellCount = 0;
		int emptyColumnCount = 0;
		int score = 0;
		// These games use a fixed 10 plus the stock size instead of counting piles.
		if (gameId.equals("91") || gameId.equals("95") || gameId.equals("90")) {
			emptyFreeCellCount = 10;
			emptyColumnCount = stockCards.size();
		} else {
			// A pile holding only its base card counts as empty.
			for (int i = 0; i < freeCellCount; ++i) {
				ArrayList<TCard> freeCell = freeCells.get(i);
				if (freeCell.size() == 1) {
					++emptyFreeCellCount;
				}
			}
			for (int col = 0; col < columnCount; ++col) {
				ArrayList<TCard> column = columns.get(col);
				if (column.size() == 1) {
					++emptyColumnCount;
				}
			}
		}
		score = emptyFreeCellCount + emptyColumnCount;
		return score;
	}

	@Override
	protected final synchronized boolean moveStack(ArrayList<TCard> stack, final TCard dest) {
		// Drag drops always allow a partial move of the run's lower part.
		return moveStackTo(stack, dest, true);
	}

	/**
	 * Moves a run onto the column whose top card is dest. With completeOperation set, a run that
	 * does not fit may move only its lower part; without it the move fails and nothing changes.
	 */
	private synchronized boolean moveStackTo(ArrayList<TCard> stack, final TCard dest, boolean completeOperation) {
		final TCard src = stack.get(0);
		ArrayList<TCard> movedCards = new ArrayList<TCard>();
		ArrayList<PointF> movedCardPositions = new ArrayList<PointF>();
		// A dest with a negative suit is handled as an empty column, where only the count of free
		// spaces matters.
		if (dest.suit >= 0) {
			if (!canStackCards(src, dest)) {
				if (completeOperation) {
					int count = stack.size();
					boolean partialSuccess = false;

					// Finds the first card below the head that fits dest; the cards above it are
					// taken off the run into movedCards with their current positions, so they
					// animate in place. E.g. a 4-card run whose third card fits moves only its
					// last 2 cards.
					for (int i = 1; i < count; ++i) {
						TCard sub = stack.get(i);
						if (!canStackCards(sub, dest)) {
							continue;
						}

						for (int j = 0; j < i; ++j) {
							TCard temp = stack.remove(0);
							movedCards.add(temp);
							movedCardPositions.add(temp.getPosition());
						}
						partialSuccess = true;
						break;
					}

					if (!partialSuccess) {
						return false;
					}
				} else {
					return false;
				}
			}
		} else {
			int count = stack.size();
			int avail = updateScoreDisplay();
			// A run exactly one longer than the free spaces leaves its head card behind, e.g. 3
			// free spaces and a 4-card run move 3 cards; runs of other lengths move whole.
			if (avail + 1 == count) {
				TCard temp = stack.remove(0);
				movedCards.add(temp);
				movedCardPositions.add(temp.getPosition());
			}
		}

		final TCard first = stack.get(0);
		int srcZone = first.getZone();
		int srcIndex = first.getPileIndex();
		int sourceNum = -1;
		int pilePos = 0;
		int k;
		int count = stack.size();
		movedCards.addAll(stack);
		moveCardsToTop(stack);
		// Free-cell and foundation sources lose only the head card, while a column source loses
		// every card of the run.
		if (first.getZone() == 4) {
			if (autoPlayManager.recording) {
				pilePos = freeCells.get(srcIndex).indexOf(first);
			}
			freeCells.get(first.getPileIndex()).remove(first);
			showTopWaste();
		} else if (first.getZone() == 0) {
			if (autoPlayManager.recording) {
				pilePos = columns.get(srcIndex).indexOf(first);
			}
			sourceNum = first.getPileIndex();
			for (TCard card : stack) {
				columns.get(first.getPileIndex()).remove(card);
			}
			// count is reused here for the source column's remaining size.
			count = columns.get(first.getPileIndex()).size();
			if (count > 0) {
				columns.get(first.getPileIndex()).get(count - 1).flip();
			}
		} else if (first.getZone() == 1) {
			if (autoPlayManager.recording) {
				pilePos = foundations.get(srcIndex).indexOf(first);
			}
			foundations.get(first.getPileIndex()).remove(first);
		}

		int columnNum = dest.getPileIndex();
		// k is the destination size before the run lands, logged as the position of its first
		// card.
		k = columns.get(columnNum).size();
		float x = dest.getX();
		float y = dest.getY();
		// On an empty column the run starts at dest itself; otherwise one cardHeight below the top
		// card.
		if (columns.get(dest.getPileIndex()).size() > 1) {
			y += cardHeight;
		}
		// Undo puts pile changes back last first, so the run takes its new pile from the top card
		// down and goes back in its own order.
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).setLocation(0, columnNum);
		}
		for (TCard card : stack) {
			columns.get(columnNum).add(card);
			movedCardPositions.add(new PointF(x, y));
			y += cardHeight;
		}

		int count2 = stack.size();
		if (autoPlayManager.recording) {
			// Logs zone, pile and position of both source and target plus the card count.
			autoPlayManager.addMove(srcZone, srcIndex, pilePos, count2, 0, columnNum, k);
		}
		final int sourceNum_ = sourceNum;
		final int columnNum_ = columnNum;
		// Both columns are redrawn and highlights refreshed only after the cards finish moving;
		// sourceNum stays -1 when the run came from a free cell or foundation.
		view.runAfterAnimation(new Runnable() {
			public void run() {
				animateColumnPair(sourceNum_, columnNum_);
				refreshLayoutHighlights();
			}
		});
		float duration = 0.1f;
		view.animateCards(movedCards, movedCardPositions, duration);

		return true;
	}

	@Override
	protected final boolean tryQuickMove(TCard card) {
		// Quick moves work only in touch mode 2; other modes look up the cancel sound and refuse.
		if (GameOptions.getInstance().touchMode != 2) {
			getSoundId("se_cancel");
			return false;
		}

		switch (card.getZone()) {
		case 4:
			// A free-cell card goes to tryMoveCard with pile -1; other zones use the base rule.
			return tryMoveCard(card, -1);
		default:
			return super.tryQuickMove(card);
		}
	}

	@Override
	protected final boolean tryMoveStack(ArrayList<TCard> stack, int index, boolean canMoveToFreeCell) {

		int count = stack.size();
		TCard card = stack.get(0);
		// True for a single column card resting directly on the base card, i.e. alone in its
		// column.
		boolean isFirstCard = count == 1 && card.getZone() == 0 && columns.get(card.getPileIndex()).indexOf(card) == 1;

		// Try every other column once, starting after the given one.
		int target = index;
		// Each other column is tried once in wrapping order, e.g. index 2 with 8 columns tries 3
		// to 7, then 0 and 1.
		for (int i = 0; i < columnCount; ++i) {
			++target;
			if (target >= columnCount) {
				target = 0;
			}
			if (target == index) {
				break;
			}

			ArrayList<TCard> column = columns.get(target);
			int size = column.size();
			// An empty column is tried only when free-cell moves are allowed and the card is not
			// already alone, since moving a lone card to another empty column changes nothing.
			// completeOperation is false, so no partial run moves.
			if (size != 1 || (canMoveToFreeCell && !isFirstCard)) {
				if (moveStackTo(stack, column.get(size - 1), false)) {
					return true;
				}
			}
		}

		// Last resort for single column cards; with limitFreeCellMoves on, only a card alone in
		// its column may go to a free cell.
		if (canMoveToFreeCell && count == 1 && (!GameOptions.getInstance().limitFreeCellMoves || isFirstCard) && card.getZone() == 0) {
			if (moveToFreeCell(card, -1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected final int computeColumnPosition(TCard src, int preferredFoundation) {
		int index = -1;
		if (foundations.size() > 0) {
			if (preferredFoundation >= 0) {
				ArrayList<TCard> foundation = foundations.get(preferredFoundation);
				TCard dest = foundation.get(foundation.size() - 1);
				if (isStackable(dest, src)) {
					index = preferredFoundation;
				}
			}
			if (preferredFoundation < 0 && index < 0) {
				for (int i = 0; i < foundationCount; ++i) {
					ArrayList<TCard> foundation = foundations.get(i);
					TCard dest = foundation.get(foundation.size() - 1);
					if (isStackable(dest, src)) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	// A run is what the game's own column rule stacks, the same check its getCardsAt walks
	@Override
	protected final boolean isRunSequence(TCard upper, TCard lower) {
		return canStackCards(upper, lower);
	}

	protected boolean isStackable(TCard lower, TCard upper) {
		// A lower card with base rank 1 accepts only rank 1. Otherwise the upper card must share the suit
		// and be exactly one rank higher.
		if (lower.baseRank == 1) {
			return upper.rank == 1;
		}
		if (lower.suit != upper.suit) {
			return false;
		}
		if (lower.rank + 1 != upper.rank) {
			return false;
		}
		return true;
	}

	/**
	 * Puts a card in a free cell: pile < 0 picks the first empty cell, and a given pile must be
	 * empty. Returns false when no cell qualifies, leaving the card where it is.
	 */
	protected final boolean moveToFreeCell(final TCard card, int pile) {
		if (pile < 0) {
			for (int i = 0; i < freeCellCount; ++i) {
				ArrayList<TCard> freeCell = freeCells.get(i);
				if (freeCell.size() == 1) {
					pile = i;
					break;
				}
			}
		} else {
			ArrayList<TCard> freeCell = freeCells.get(pile);
			if (freeCell.size() != 1) {
				pile = -1;
			}
		}

		if (pile < 0) {
			return false;
		}

		int srcZone = card.getZone();
		int srcIndex = card.getPileIndex();
		int pilePos = 0;
		int sourceNum = -1;
		if (card.getZone() == 4) {
			if (autoPlayManager.recording) {
				pilePos = freeCells.get(srcIndex).indexOf(card);
			}
			freeCells.get(card.getPileIndex()).remove(card);
		} else if (card.getZone() == 1) {
			if (autoPlayManager.recording) {
				pilePos = foundations.get(srcIndex).indexOf(card);
			}
			foundations.get(card.getPileIndex()).remove(card);
		} else {
			if (autoPlayManager.recording) {
				pilePos = columns.get(srcIndex).indexOf(card);
			}
			sourceNum = card.getPileIndex();
			columns.get(sourceNum).remove(card);
		}

		// The card is appended after the base card, so it lands at index 1, matching the target
		// position 1 logged below.
		card.setLocation(4, pile);
		freeCells.get(pile).add(card);
		if (autoPlayManager.recording) {
			autoPlayManager.addMove(srcZone, srcIndex, pilePos, 1, 4, pile, 1);
		}

		// Only a column source needs its remaining cards laid out again after the animation.
		if (sourceNum >= 0) {
			final int sourceNum_ = sourceNum;
			view.runAfterAnimation(new Runnable() {
				public void run() {
					animateColumn(sourceNum_, true);
				}
			});
		}
		moveCardToTop(card);
		PointF pos = getFreeCellPosition(pile);
		float duration = 0.25f;
		view.moveCardsTo(new ArrayList<TCard>(java.util.Collections.singletonList(card)), pos.x, pos.y, duration);
		refreshLayoutHighlights();
		return true;
	}

	@Override
	protected final int getColumnBottom(int columnNum) {
		int columnBottom = view.getHeight() - score1_from_moves - stockOffsetX;
		if (twoRowLayout) {
			// Columns of the upper row end halfway down the tableau.
			if (columnNum < columnCount / 2) {
				// E.g. with 8 columns, columns 0 to 3 stop at the midpoint between tableauTop and
				// the normal bottom, less cardSpacing.
				columnBottom = (columnBottom - tableauTop) / 2 - cardSpacing + tableauTop;
			}
		} else {
			if (bottomRowLayout) {
				// Stops 2 pixels above tableauBottom, where getFoundationPosition places the
				// bottom row.
				columnBottom = tableauBottom - 2;
			}
		}
		return columnBottom;
	}

	@Override
	protected final PointF getPileOrigin(TCard card, int pileType, int index, int count) {
		PointF position = super.getPileOrigin(card, pileType, index, count);
		if (position == null) {
			// Handles only positions the base class leaves unresolved. For 4, index is used as the
			// free cell index.
			switch (pileType) {
			case 4:
				position = getFreeCellPosition(index);
				break;
			default:
				break;
			}
		}
		return position;
	}

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
		// Key 4 matches the free-cell zone code; it is added only when free cells exist.
		if (freeCells.size() > 0) {
			stacks.put(4, freeCells);
		}
		return stacks;
	}

	@Override
	protected final int[] findSourceLocation(TCard card) {
		// Returns {pile index, position} for a free-cell card and removes it from its cell;
		// position stays 0 unless recording. Other zones return null and are left untouched.
		int[] result = null;
		if (card.getZone() == 4) {
			ArrayList<TCard> freeCell = freeCells.get(card.getPileIndex());
			int pos = 0;
			if (autoPlayManager.recording) {
				pos = freeCell.indexOf(card);
			}
			result = new int[] { card.getPileIndex(), pos };
			freeCell.remove(card);
		}
		return result;
	}

	@Override
	protected final void playMoveSound(ArrayList<TCard> stack, AutoPlayManager.PlayItem playItem) {
		// A move into a free cell plays se_put_s; all other targets use the base sound.
		switch (playItem.target.pileType) {
			case 4:
				AppBean.playSoundEffect("se_put_s");
				break;
			default:
				super.playMoveSound(stack, playItem);
				break;
		}
	}
}
