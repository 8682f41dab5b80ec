/*
 * Places 54 cells in a grid, nine per row in portrait and fourteen in landscape, and lets single
 * cards move into empty cells. buildDeck removes a rank-13 card per suit and adds six gap cards
 * with suit -1. onDealt gives every other card its own cell and leaves the gap cards' cells empty.
 * updateScoreDisplay adds one suit -2 slot card per cell to allCards, which getDropTarget and
 * onDrop use as targets. A cell accepts a card when its left neighbour is the same suit one rank
 * lower, a rank 12 in any suit before a rank 1, cell 0 for rank 1, or when its right neighbour is
 * the same suit one rank higher.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;

/**
 * 迷宮
 */
class Maze extends TableauBase {

	/**
	 * Cells per grid row; layoutBoard resets it to 9 in portrait and 14 in landscape.
	 */
	private int columns4;
	int cardTotal;

	public Maze(CardGameView view, String gameId) {
		super(view, gameId);
		columns4 = 9;
		// 4 * 9 + 3 * 6 = 54 cells, which is the 48 cards the win check counts plus the six gaps.
		cardTotal = 4 * 9 + 3 * 6;
		// All cards share one list; a card's stack index, not its list position, gives its cell.
		columnCount = 1;
		isScaledLayout = false;
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected final void resetState() {
		super.resetState();
		drawCounter = 0;
	}

	@Override
	public final synchronized void layoutBoard(int w, int h) {
		int aw = view.getWidth();
		int max;
		if (w < h)
			max = 9;
		else max = 14;
		columns4 = max;
		int cw = aw / (columns4 + 1);
		int ch = (int)(cw * 1.5f);
		// Shrinks cards while five rows of 1.2 card heights exceed h. At width 1500 and height 700
		// in landscape, width 100 gives 877.5 > 700 and width 93 gives 813.15 > 700, so 1500 / 17
		// = 88 is used.
		if (ch * 1.2f * 5 - ch * 0.15f > h) {
			cw = aw / (columns4 + 2);
			ch = (int) (cw * 1.5f);
		}
		if (ch * 1.2f * 5 - ch * 0.15f > h) {
			cw = aw / (columns4 + 3);
		}
		float fw = 1.0f;
		cw = scaleForScreen(cw, w, h, fw);
		setCardLimit(cw);

		startGame(w, h);
	}

	@Override
	protected final void refreshBoard() {
		Context context = view.getContext();
		for (TCard card : stockCards) {
			card.loadImage(context);
		}
		for (TCard card : allCards) {
			card.loadImage(context);
		}
		// Pile-0 cards in allCards, including the slot cards, return to their cells before the
		// column cards are placed.
		for (TCard card : allCards) {
			if (card.getPileType() == 0) {
				card.setPosition(getCardPosition(card.getPileIndex(), card.getStackIndex()));
			}
		}
		int col = -1;
		for (ArrayList<TCard> column : columns) {
			++col;
			for (TCard card : column) {
				card.setPosition(getCardPosition(col, card.getStackIndex()));
			}
		}
	}

	@Override
	protected final void layoutColumns(int w) {
		int maxSpace = (int)(TCard.getCardWidth() * 0.3f);
		// The gap is at most 30% of a card width. For 14 cards of width 88 in 1500 pixels, min(26,
		// 268 / 15 = 17) = 17, which gives a row of 1453 and a left edge of 23.
		cardSpacing = Math.min(
				maxSpace, (w - columns4 * TCard.getCardWidth()) / (columns4 + 1));
		int total = columns4 * (TCard.getCardWidth() + cardSpacing) - cardSpacing;
		tableauLeft = (w - total) / 2;
	}

	@Override
	protected final void setupLayout(int w, int h) {
		cardHeight = (int)(TCard.getCardHeight() * 1.2f);
		layoutColumns(w);

		scoreBoard.setPosition(0, 0);
		columns.get(0).size();
		tableauTop = (int)scoreBoard.height + 10;
	}

	@Override
	protected final synchronized void buildDeck() {
		super.buildDeck();
		// One rank-13 card is removed for each suit 0 to 3, and then six suit -1 gap cards are
		// added.
		removeMatchingCard(stockCards, 13, 2);
		removeMatchingCard(stockCards, 13, 1);
		removeMatchingCard(stockCards, 13, 0);
		removeMatchingCard(stockCards, 13, 3);
		for (int i = 0; i < 6; i++) {
			TCard card = new TCard(0, -1);
			stockCards.add(card);
		}
	}

	@Override
	protected final void onDealt() {
		ArrayList<TCard> source = new ArrayList<TCard>();
		source.addAll(stockCards);
		// Slot cards are created before dealing, so every cell already has a drop target.
		updateScoreDisplay();
		for (int col = 0; col < columnCount; col++) {
			int i = 0;
			while (source.size() > 0) {
				TCard card = source.remove(0);
				// A gap card is removed from stockCards and never placed, but i still advances, so
				// its cell stays empty.
				if (card.suit == -1) {
					stockCards.remove(card);
				}
				else {
					addCardToColumn(card, col, i);
					card.flipUp();
					card.enabled = true;
				}
				i++;
			}
		}
		// spareColumns keeps the dealt layout that onRestart copies back.
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}

	// 空きマスのカードを作成して配置する
	private void updateScoreDisplay() {
		int slot = 0;
		// slot stays 0 because getCardPosition ignores its column argument, so only i picks the
		// cell.
		for (int i = 0; i < cardTotal; i++) {
			// Suit -2 marks a cell placeholder, which onDragStart refuses and getDropTarget looks
			// for.
			TCard card = new TCard(0, -2);
			card.setLocation(0, 0);
			card.setStackIndex(i);
			card.enabled = true;
			allCards.add(card);
			card.setPosition(getCardPosition(slot, i));
		}
	}

	@Override
	protected final void addCardToColumn(TCard card, int col, int index) {
		columns.get(col).add(card);
		card.setLocation(0, col);
		card.setStackIndex(index);
		PointF pt = getCardPosition(col, index);
		pt.x += 0;
		card.setPosition(pt);
	}

	@Override
	protected final PointF getCardPosition(int col, int index) {
		// Cells fill row by row: with 9 per row, index 20 is row 2, place 2.
		int row = index / columns4;
		index = index % columns4;
		return new PointF(tableauLeft + index * (TCard.getCardWidth() + cardSpacing),
						tableauTop + row * cardHeight);
	}

	@Override
	public boolean onDragStart(TCard card) {
		return card.suit >= 0;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard targetCard) {
		// A drop needs a running timer, a slot-card target and an empty cell; only the first
		// dragged card moves.
		if (!isTimerRunning()) return false;
		if (targetCard.suit != -2) return false;
		if (findCardAt(targetCard.getStackIndex()) != null) return false;
		boolean moved = moveCardToCell(cards.get(0), targetCard.getStackIndex());
		if (moved) {
			AppBean.playSoundEffect("se_put_s");
		}
		return moved;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// A tap while the timer is stopped is still consumed by returning true.
		if (super.onSingleTap(card)) return true;
		if (!isTimerRunning()) return true;
		boolean moved = false;
		switch (card.getPileType()) {
			case 0:
				if (card.suit == -2) break;
				int index = findTargetCell(card);
				if (index >= 0) moved = moveCardToCell(card, index);
				if (moved) {
					// 移動確定
					AppBean.playSoundEffect("se_put_s");
				}
				else {
					AppBean.playSoundEffect("se_cancel");
					view.cancelDrag();
				}
				break;
		}
		return true;
	}

	private TCard findCardAt(int index) {
		TCard last = null;
		// Linear search by stack index; null means the cell is empty.
		for (TCard card : columns.get(0)) {
			if (card.getStackIndex() == index) {
				last = card;
				break;
			}
		}
		return last;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) return false;
		int count = 0;
		for (ArrayList<TCard> cards : columns) {
			int suit = -1;
			int rank = 1;
			int total = cardTotal;
			// Suit comes from the first card of each run, ranks must count 1 to 12, and then suit
			// and rank reset for the next run. Any empty cell before the 48th card fails the
			// check, so the gaps must lie in cells 48 to 53.
			for (int i = 0; i < total; i++) {
				TCard card = findCardAt(i);
				if (card == null) {
					checkNoMoves();
					return false;
				}
				// 先頭カードを決定
				if (suit < 0) {
					suit = card.suit;
				}
				// 前のカードが1つ小さいかどうか
				if (card.suit != suit || card.rank != rank) {
					checkNoMoves();
					return false;
				}
				if (rank == 12) {
					suit = -1;
					rank = 0;
				}
				if (++count == 48) break;
				rank++;
			}
		}
		onGameWon();
		return true;
	}

	private int findTargetCell(TCard card) {
		// lastPlayIndex 3 lifts the rules here and in moveCardToCell, and cell 0 is returned.
		if (lastPlayIndex == 3) return 0;
		TCard prev = null;
		int total = cardTotal;
		// Only the first empty cell after a filled one is tested against its left neighbour,
		// because prev becomes null on an empty cell.
		for (int i = 0; i < total; i++) {
			TCard next = findCardAt(i);
			if (next != null) {
				prev = next;
				continue;
			}
			if (i == 0 && card.rank == 1) return i;
			if (prev != null && prev.suit == card.suit && prev.rank + 1 == card.rank) {
				return i;
			}
			if (prev != null && prev.rank == 12 && card.rank == 1) return i;
			prev = next;
		}
		prev = null;
		// The backward scan tests each empty cell against its right neighbour, which must be the
		// same suit one rank higher.
		for (int i = total - 1; i >= 0; i--) {
			TCard next = findCardAt(i);
			if (next != null) {
				prev = next;
				continue;
			}
			if (prev != null && prev.suit == card.suit && prev.rank - 1 == card.rank) {
				return i;
			}
			prev = next;
		}
		return -1;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		for (ArrayList<TCard> cards : columns) {
			for (TCard card : cards) {
				int index = findTargetCell(card);
				// Outside hint mode, false means some card has a target; in hint mode every such
				// card is recorded and true is returned.
				boolean moved = index >= 0;
				if (moved) {
					if (!isHintMode) return false;
					// ゲーム続行ヒントを表示する
					recordHintCards(card, null);
				}
			}
		}
		return true;
	}

	private boolean moveCardToCell(TCard card, int index) {
		boolean moved = lastPlayIndex == 3;
		// If no left neighbour accepts the card, the right neighbour is tried: suit 2 rank 6 fits
		// left of suit 2 rank 7.
		if (!moved && index > 0) {
			TCard prev = findCardAt(index - 1);
			if (prev != null) {
				moved = prev.suit == card.suit && prev.rank + 1 == card.rank;
				if (!moved && prev.rank == 12 && card.rank == 1) {
					moved = true;
				}
			}
		}
		else if (!moved) {
			if (card.rank == 1) moved = true;
		}
		if (!moved) {
			TCard next = findCardAt(index + 1);
			if (next != null) {
				moved = next.suit == card.suit && next.rank - 1 == card.rank;
			}
		}
		if (moved) {
			card.setLocation(0, 0);
			card.setStackIndex(index);
			PointF pt = getCardPosition(0, index);
			// The highlight refresh is registered before the animation starts, so it runs when
			// this move ends.
			view.setOnAnimationEnd(new Runnable() {
				@Override
				public void run() {
					refreshLayoutHighlights();
				}
			});
			// 移動アニメーションを開始する
			moveCardToTop(card);
			view.moveCardsTo(new ArrayList<TCard>(java.util.Collections.singletonList(card)), pt.x, pt.y, 0.1f);
		}
		return moved;
	}

	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();
		// The current column cards leave stockCards before columns becomes a copy of spareColumns,
		// and then the copies are added back.
		for (ArrayList<TCard> column : columns) {
			for (TCard card : column) {
				stockCards.remove(card);
			}
		}
		columns = copyCardLists(spareColumns);
		for (ArrayList<TCard> column : columns) {
			for (TCard card : column) {
				stockCards.add(card);
			}
		}
		refreshBoard();
		resetState();
		animateCollectToStock();
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		for (ArrayList<TCard> cards : columns) {
			for (TCard card : cards) {
				if (!card.enabled) continue;
				if (card.contains(x, y)) {
					return card;
				}
			}
		}
		return null;
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		for (ArrayList<TCard> list : columns) {
			for (TCard card : list) {
				if (!card.enabled) continue;
				if (card.contains(x, y)) {
					ArrayList<TCard> cards = new ArrayList<TCard>();
					cards.add(card);
					return cards;
				}
			}
		}
		return null;
	}

	@Override
	public void onLongPress(TCard card) {
	}

	@Override
	public final synchronized TCard getDropTarget(TCard draggingCard, float x, float y) {
		TCard last = null;
		// Only enabled suit -2 slot cards can be drop targets.
		for (TCard card : allCards) {
			if (draggingCard == card) continue;
			if (card.suit != -2) continue;
			if (!card.enabled) continue;
			if (card.contains(x, y)) {
				last = card;
				break;
			}
		}
		return last;
	}

	@Override
	public final void saveState(Bundle outState) {
		// Nothing is saved unless the timer is running.
		if (!isTimerRunning()) return;
		super.saveState(outState);
		outState.putSerializable("shuffle", columns);
		outState.putSerializable("retryShuffle", spareColumns);
		outState.putInt("restLeftover", drawCounter);
		if (null != undoManager) undoManager.saveState(outState);
	}

	@Override
	public final void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;
		long time = savedInstanceState.getLong("time", -1);
		// A missing or negative "time" means there is no saved game, and the bundle is ignored.
		if (time < 0) return;
		elapsedBaseTime = time;
		super.restoreState(savedInstanceState);
		columns = (ArrayList<ArrayList<TCard>>)
				savedInstanceState.getSerializable("shuffle");
		spareColumns = (ArrayList<ArrayList<TCard>>)
				savedInstanceState.getSerializable("retryShuffle");
		drawCounter = savedInstanceState.getInt("restLeftover", -1);
		if (null != undoManager) undoManager.restoreState(savedInstanceState);
		// Slot cards are recreated and the restored column cards are added to stockCards before
		// play resumes.
		updateScoreDisplay();
		for (ArrayList<TCard> cards : columns) {
			for (int j = 0; j < cards.size(); j++) {
				TCard card = cards.get(j);
				stockCards.add(card);
			}
		}
		onResumeGame();
	}

	@Override
	public final ArrayList<TCard> selectCard(TCard firstCard, boolean resevePosition, boolean divide) {
		// Selection always yields just firstCard.
		firstCard.setSelected(resevePosition);
		ArrayList<TCard> pickedCards = new ArrayList<TCard>();
		pickedCards.add(firstCard);
		return pickedCards;
	}
}
