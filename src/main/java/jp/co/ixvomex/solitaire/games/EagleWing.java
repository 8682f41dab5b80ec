/*
 * Runs an eight-column solitaire with four foundations, a thirteen-card reserve and a stock, built
 * on TableauBase's move, undo and animation machinery. onDealt puts a placeholder card at the base
 * of every column and foundation. It then deals one card per column, one base card to foundation 0
 * whose rank becomes every foundation's starting rank, and thirteen reserve cards, hands the rest
 * to dealFromStock, and snapshots the deal for onRestart. Moves come in through onDrop or
 * onSingleTap and reach moveStack or moveToFoundation, which set moved; onMoveFinished and
 * onNotifyFinished read and clear that flag. finishColumn refills the first emptied column from
 * the reserve top, and saveState/restoreState carry every pile and retry snapshot through a
 * Bundle.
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

/**
 * イーグルウィング - 8列ソリティア。
 */
class EagleWing extends TableauBase {

	/** リザーブカードリスト */
	ArrayList<TCard> reserve;
	/** リトライ用リザーブ */
	ArrayList<TCard> retryReserve;
	/** リトライ用組札 */
	ArrayList<TCard> retryAlignment;
	/** リザーブ表示X座標 */
	int pileX;
	/** リザーブ表示Y座標 */
	int pileY;
	/** カードスペーシング */
	int spacing;
	/** カードを移動したか */
	boolean moved;
	boolean isAceRun;

	public EagleWing(CardGameView parent, String typ) {
		super(parent, typ);
		reserve = new ArrayList<TCard>();
		isAceRun = true;
		// The stacked-waste layout follows the easyStockOpen option, and setupLayout reads it to
		// push the tableau down in landscape.
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		columnCount = 8;
		foundationCount = 4;
		// Columns and foundations start as empty lists here; onDealt or restoreState fills them,
		// each with a placeholder at index 0.
		for (int ix = 0; ix < columnCount; ix++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int ix = 0; ix < foundationCount; ix++) {
			foundations.add(new ArrayList<TCard>());
		}
		return;
	}

	@Override
	protected final void resetState() {
		super.resetState();
		// After the base reset, drawCounter is set to 2; saveState stores it under "restLeftover".
		drawCounter = 2;
		return;
	}

	@Override
	public synchronized final void layoutBoard(int w, int h) {

		// Landscape screens reserve five extra card widths for side panels, portrait only one. For
		// example, a 1080-pixel-wide portrait view gives 1080 / (1 + 8) = 135 pixels per card
		// before scaling.
		int baseW = (w > h ? 5 : 1);
		{
			float cardLimit = scaleForScreen(view.getWidth()
					/ (baseW + columnCount), w, h, 1.0f);
			setCardLimit((int) cardLimit);
		}

		startGame(w, h);
		return;
	}

	@Override
	protected final void refreshBoard() {
		int ix;
		Context context = view.getContext();
		for (TCard card : stockCards) {
			card.loadImage(context);
		}
		for (TCard card : allCards) {
			card.loadImage(context);
		}
		// Each pass increments ix before use, so the first column or foundation gets index 0.
		ix = -1;
		for (ArrayList<TCard> column : columns) {
			++ix;
			// The row counter starts at -2 and is clamped at 0, so the placeholder and the first
			// real card share row 0. The third card lands on row 1, the fourth on row 2, and so
			// on.
			int tableau = -2;
			for (TCard card : column) {
				card.setPosition(getCardPosition(ix, (++tableau < 0 ? 0 : tableau)));
			}
		}

		ix = -1;
		for (ArrayList<TCard> foundation : foundations) {
			++ix;
			for (TCard card : foundation) {
				card.setPosition(getFoundationPosition(ix));
			}
		}

		for (TCard card : wasteStack) {
			card.setPosition(getOriginPoint());
		}
		// Cards in foundationStack are drawn offset from the origin by their stack index and
		// raised to the top of the draw order so they overlap in sequence.
		for (TCard card : foundationStack) {
			PointF p = getOriginPoint();
			PointF pt = computeColumnPosition(card, 1, card.getStackIndex());
			p.x += pt.x;
			p.y += pt.y;
			card.setPosition(p);
			moveCardToTop(card);
		}
		for (TCard card : reserve) {
			card.setPosition(pilePosition());
		}

		for (ix = 0; ix < columns.size(); ++ix) {
			animateColumn(ix, false);
		}
		return;
	}

	/**
	 * リザーブの表示座標を取得
	 */
	private PointF pilePosition() {
		return new PointF(pileX, pileY);
	}

	@Override
	protected final void setupLayout(int w, int h) {
		// Column rows step by half a card height; getCardPosition uses this both for row spacing
		// and for the per-column vertical offset.
		cardHeight = (int) (TCard.getCardHeight() * 0.5);
		layoutColumns(w);
		spacing = cardSpacing;
		// Option mode 1 puts the origin at the right edge and the score board at the left; any
		// other mode mirrors this. Landscape widens the gap by 30% of a card width in either
		// direction.
		if (1 == optionMode) {
			originX = w - TCard.getCardWidth() - 10;
			scoreBoard.setPosition(0.0f, 0.0f);
			if (w > h) {
				originX -= TCard.getCardWidth() * 0.30f;
			}
		} else {
			originX = 10;
			if (w > h) {
				originX += TCard.getCardWidth() * 0.30f;
			}
			scoreBoard.setPosition(w - scoreBoard.width, 0.0f);
		}

		tableauBottom = calcMargin(w, h);
		extraOffset = tableauLeft;
		// The four foundations are centred horizontally. With a card width of 100, spacing of 10
		// and w = 1080, the group is 430 wide, so extraOffset = 325.
		int groupWidth = foundationCount * (TCard.getCardWidth() + spacing) - spacing;
		extraOffset = (w - groupWidth) / 2;

		tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.2);
		// The reserve sits centred horizontally at the tableau's top edge.
		pileX = (w - TCard.getCardWidth()) / 2;
		pileY = tableauTop;

		// In portrait the origin goes 3.5 card heights below the tableau top, but no lower than
		// 1.2 card heights above the bottom. In landscape it sits just under the foundations.
		if (w < h) {
			originY = (int) Math.min(tableauTop + TCard.getCardHeight() * 3.5f, h
					- TCard.getCardHeight() * 1.2f);
		} else {
			originY = (int) (tableauBottom + TCard.getCardHeight() * 0.1f);
			if (isWasteStacked) {
				tableauTop += TCard.getCardHeight() * 0.4f;
			}
		}
		return;
	}

	@Override
	protected final void onDealt() {
		view.getContext();
		int ix;

		ArrayList<TCard> deal = new ArrayList<TCard>();
		deal.addAll(stockCards);

		// Placeholders with suit -2 anchor every column and foundation; canStackCards accepts any
		// card onto them, and they stay in allCards rather than stockCards.
		for (ix = 0; ix < columnCount; ++ix) {
			TCard card = new TCard(0, -2);
			allCards.add(card);
			columns.get(ix).add(card);
			card.enabled = true;
			card.setPile(0, ix);
			card.setPosition(getCardPosition(ix, 0));
		}
		for (ix = 0; ix < foundationCount; ++ix) {
			TCard card = new TCard(0, -2);
			allCards.add(card);
			foundations.get(ix).add(card);
			card.setPile(1, ix);
			card.enabled = true;
			card.setPosition(getFoundationPosition(ix));
		}

		// The first eight cards of the deal go face up, one per column, on top of the
		// placeholders.
		for (ix = 0; ix < columnCount; ++ix) {
			TCard card = deal.remove(0);
			card.flip();
			card.enabled = true;
			addCardToColumn(card, ix, 0);
		}

		{
			// The next card becomes the base card of foundation 0, and its rank is stored on every
			// foundation placeholder. findDestinationColumn reads that rank back from foundation
			// 0's placeholder.
			TCard card = deal.remove(0);
			card.flip();
			card.setPile(1, 0);
			foundations.get(0).add(card);
			card.setPosition(getFoundationPosition(0));

			for (ix = 0; ix < foundations.size(); ++ix) {
				foundations.get(ix).get(0).setBaseRank(card.rank);
			}
		}

		// The next thirteen cards form the reserve, face up, all drawn at the reserve position.
		// Only the last one is reachable through getCardAt.
		for (ix = 0; ix < 13; ++ix) {
			TCard card = deal.remove(0);
			card.flip();
			card.setPile(4, card.getPileIndex());
			card.enabled = true;
			reserve.add(card);
			card.setPosition(pilePosition());
		}

		dealFromStock(deal, false);

		// The retry snapshots are taken after dealing, so onRestart rebuilds exactly this deal.
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		retryReserve = copyCards(reserve);
		// Holds foundation 0's placeholder plus the base card. onRestart reads index 1, so this
		// list must keep both.
		retryAlignment = copyCards(foundations.get(0));

		animateCollectToStock();
		return;
	}

	@Override
	protected final PointF getFoundationPosition(int num) {
		PointF position = new PointF();
		position.x = extraOffset + num * (TCard.getCardWidth() + spacing);
		position.y = tableauBottom;
		return position;
	}

	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}

	@Override
	protected final boolean moveStack(ArrayList<TCard> stack, TCard dropTarget) {
		// A successful move sets moved, which blocks undo while the move's completion callback
		// runs.
		boolean result = super.moveStack(stack, dropTarget);
		if (result) {
			moved = true;
		}
		return result;
	}

	@Override
	protected final boolean canStackOnCount(int size, int columnIndex) {
		// Returns true when the column, counted with its placeholder, would hold more than three
		// entries after adding size cards. For example, a column of 3 plus 2 incoming cards gives
		// 3 + 2 - 1 = 4 > 3, so the result is true.
		final int limit = 3;
		if (columns.get(columnIndex).size() + size - 1 > limit) {
			return true;
		}
		return false;
	}

	@Override
	protected final boolean moveToFoundation(TCard card, int targetType,
			boolean isImmediate) {
		boolean result = super.moveToFoundation(card, targetType, isImmediate);
		if (result) {
			moved = true;
		}
		return result;
	}

	@Override
	protected final void onCardPlaced(TCard card) {
		super.onCardPlaced(card);
		moveCardToTop(card);
	}

	@Override
	public boolean onDrop(ArrayList<TCard> stack, TCard dropTarget) {
		// Drops are ignored while the timer is stopped, which keeps the board frozen during pauses
		// and before dealing.
		if (!isTimerRunning()) {
			return false;
		}

		// Stacks of any size may go onto columns, but only a single card may go onto a foundation.
		if (dropTarget.getPileType() == 0 && moveStack(stack, dropTarget)) {
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		return stack.size() == 1
				&& dropTarget.getPileType() == 1
				&& moveToFoundation(stack.get(0), dropTarget.getPileIndex(), true);
	}

	@Override
	protected final boolean canStackCards(TCard target, TCard stacking) {
		// When lastPlayIndex is 3, every stacking is accepted; checkWinCondition also stops
		// checking in that state.
		if (lastPlayIndex == 3) {
			return true;
		}
		if (stacking.suit == -2) {
			return true;
		}
		// Ranks wrap: a king on top counts as 0, so an ace follows it. For a 5 of hearts, ix
		// becomes 6, and the 6 of hearts is accepted only if its own column holds fewer than 4
		// entries.
		int ix = target.rank == 13 ? 0 : target.rank;
		if (target.suit == stacking.suit) {
			++ix;
			if (ix == stacking.rank && columns.get(stacking.getPileIndex()).size() < 4) {
				return true;
			}
		}
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {

		if (super.onSingleTap(card)) {
			return true;
		}
		if (!isTimerRunning()) {
			return true;
		}

		// Pile types used here are 0 for columns, 1 for foundations, 2 for the stock, 3 for
		// foundationStack and 4 for the reserve.
		switch (card.getPileType()) {
		default:
			return true;
		case 4:
			if (card.rank > 0 && !moveToFoundation(card, -1, true)) {
				tryQuickMove(card);
			}
			break;
		case 0: {
			ArrayList<TCard> column = columns.get(card.getPileIndex());
			// Only the top card of a column reacts: a face-down top card is turned over, and a
			// face-up one goes to a foundation if possible or else through tryQuickMove.
			if (card == column.get(column.size() - 1)) {
				if (card.isFaceDown()) {
					card.flip();
				} else if (!moveToFoundation(card, -1, true)) {
					tryQuickMove(card);
				}
			}
		}
			break;
		case 2:
			drawCards();
			break;
		case 3:
			// A rank of 0 marks the placeholder. Tapping it redeals foundationStack only when the
			// waste holds at most its first element.
			if (card.rank > 0) {
				if (!moveToFoundation(card, -1, true)) {
					tryQuickMove(card);
				}
			} else if (wasteStack.size() <= 1) {
				dealFromStock(foundationStack, true);
			}
			break;
		}

		return true;
	}

	@Override
	protected final int getColumnCount() {
		return 1;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		int ix;

		// If the reserve top can reach a foundation, that move is scheduled and false is returned;
		// in hint mode it is recorded as a hint instead.
		ix = reserve.size();
		if (ix > 0) {
			TCard pile = reserve.get(ix - 1);
			if (canMoveToFoundation(pile)) {
				if (!isHintMode) {
					scheduleMoveTask(pile, -1);
					return false;
				}
				recordHintCards(pile, null);
			}
		}

		boolean wastePlayed = tryAutoCollect();

		ix = reserve.size();
		if (ix > 0) {
			TCard pile = reserve.get(ix - 1);

			// Every column always has its placeholder, so size - 1 is a valid index even for an
			// emptied column.
			for (int column = 0; column < columnCount; ++column) {
				int size = columns.get(column).size();
				TCard target = columns.get(column).get(size - 1);

				if (canStackCards(pile, target)
						&& !canStackOnCount(1, target.getPileIndex())) {
					if (!isHintMode) {
						return false;
					}
					recordHintCards(pile, null);
				}
			}
		}

		// True is returned only when the waste produced a play and hasMultipleCards reports false.
		// Otherwise the waste top becomes the hint if nothing else was recorded.
		if (wastePlayed) {
			if (!hasMultipleCards()) {
				return true;
			}
			if (hintCards.size() == 0) {
				recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
			}
		}
		return false;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {

		if (lastPlayIndex == 3) {
			return false;
		}
		// The game cannot be won while any card remains in the waste, foundationStack or reserve;
		// each of these cases runs checkNoMoves instead.
		if (wasteStack.size() > 1) {
			checkNoMoves();
			return false;
		}
		if (foundationStack.size() != 0) {
			checkNoMoves();
			return false;
		}
		if (reserve.size() > 0) {
			checkNoMoves();
			return false;
		}

		if (isActive) {
			if (isColumnsSettled()) {
				onGameWon();
				return true;
			}
			return false;
		}

		// When tryAutoSolve fails, a settled tableau still counts as a win. When it succeeds,
		// auto-complete starts unless confirmRestart returns true.
		if (!tryAutoSolve()) {
			if (isColumnsSettled()) {
				onGameWon();
				return true;
			}
			checkNoMoves();
			return false;
		}

		if (!confirmRestart()) {
			startAutoComplete();
		}
		return false;
	}

	@Override
	public final void saveState(Bundle bundle) {
		// State is saved only while the timer runs, so restoreState treats a missing or negative
		// "time" as nothing saved.
		if (!isTimerRunning()) {
			return;
		}
		super.saveState(bundle);
		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("alignment", foundations);
		bundle.putSerializable("leftover", wasteStack);
		bundle.putSerializable("leftoverOpen", foundationStack);
		bundle.putSerializable("reserve", reserve);
		bundle.putSerializable("retryShuffle", spareColumns);
		bundle.putSerializable("retryLeftover", savedCards);
		bundle.putSerializable("retryReserve", retryReserve);
		bundle.putSerializable("retryAlignment", retryAlignment);
		bundle.putInt("restLeftover", drawCounter);
		if (undoManager != null) {
			undoManager.saveState(bundle);
		}
		return;
	}

	@Override
	public final void restoreState(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		if (bundle.getLong("time", -1) < 0) {
			return;
		}
		elapsedBaseTime = bundle.getLong("time", -1);
		super.restoreState(bundle);
		columns = (ArrayList<ArrayList<TCard>>) bundle
				.getSerializable("shuffle");
		foundations = (ArrayList<ArrayList<TCard>>) bundle
				.getSerializable("alignment");
		wasteStack = (ArrayList<TCard>) bundle.getSerializable("leftover");
		foundationStack = (ArrayList<TCard>) bundle
				.getSerializable("leftoverOpen");
		reserve = (ArrayList<TCard>) bundle.getSerializable("reserve");
		spareColumns = (ArrayList<ArrayList<TCard>>) bundle
				.getSerializable("retryShuffle");
		savedCards = (ArrayList<TCard>) bundle
				.getSerializable("retryLeftover");
		retryReserve = (ArrayList<TCard>) bundle.getSerializable("retryReserve");
		retryAlignment = (ArrayList<TCard>) bundle
				.getSerializable("retryAlignment");
		drawCounter = bundle.getInt("restLeftover", -1);
		if (undoManager != null) {
			undoManager.restoreState(bundle);
		}

		// allCards and stockCards are rebuilt from the restored lists: element 0 of each column,
		// foundation and the waste goes to allCards, and every other card goes to stockCards,
		// matching the split that onDealt and onRestart keep.
		for (ArrayList<TCard> column : columns) {
			TCard card = column.get(0);
			allCards.add(card);
			for (int ix = 1; ix < column.size(); ++ix) {
				card = column.get(ix);
				stockCards.add(card);
			}
		}
		for (ArrayList<TCard> foundation : foundations) {
			TCard card = foundation.get(0);
			allCards.add(card);
			for (int ix = 1; ix < foundation.size(); ++ix) {
				card = foundation.get(ix);
				stockCards.add(card);
			}
		}
		allCards.add(wasteStack.get(0));
		for (int ix = 1; ix < wasteStack.size(); ++ix) {
			TCard card = wasteStack.get(ix);
			stockCards.add(card);
		}
		for (int ix = 0; ix < foundationStack.size(); ++ix) {
			TCard card = foundationStack.get(ix);
			stockCards.add(card);
		}
		for (int ix = 0; ix < reserve.size(); ++ix) {
			TCard card = reserve.get(ix);
			stockCards.add(card);
		}
		onResumeGame();

		return;
	}

	@Override
	public final void onRestart() {
		int ix;
		pauseGame();
		resetTimes();

		// Every card currently on the board is removed from the shared lists first, so the
		// restored snapshot does not leave duplicates. Reserve cards appear only in stockCards.
		for (TCard card : foundationStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : wasteStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : reserve) {
			stockCards.remove(card);
		}
		for (ArrayList<TCard> column : columns) {
			for (TCard card : column) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		// Each foundation is cut back to its placeholder, which keeps the base rank set during the
		// deal.
		for (ArrayList<TCard> foundation : foundations) {
			ix = -1;
			for (TCard card : foundation) {
				if (++ix != 0){
					stockCards.remove(card);
					allCards.remove(card);
				}
			}
			TCard card = foundation.get(0);
			foundation.clear();
			foundation.add(card);
		}

		// The snapshots are read through copyCardLists and copyCards and are not cleared, so
		// restarting works again on the same deal.
		columns = copyCardLists(spareColumns);
		wasteStack = copyCards(savedCards);
		reserve = copyCards(retryReserve);
		// The base card is taken from index 1 of retryAlignment, behind the placeholder, and
		// becomes index 1 of foundation 0 again.
		foundations.get(0).add(retryAlignment.get(1).copy());
		foundationStack.clear();

		for (ArrayList<TCard> column : columns) {
			ix = -1;
			for (TCard card : column) {
				if (++ix == 0){
					allCards.add(card);
				}else{
					stockCards.add(card);
				}
			}
		}
		stockCards.add(foundations.get(0).get(1));
		ix = -1;
		for (TCard card : wasteStack) {
			if (++ix == 0){
				allCards.add(card);
			}else{
				stockCards.add(card);
			}
		}
		for (TCard card : reserve) {
			stockCards.add(card);
		}
		refreshBoard();
		resetState();

		pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
		return;
	}

	@Override
	public synchronized final TCard getCardAt(float x, float y) {
		TCard card = super.getCardAt(x, y);
		// When no board card is hit, the top reserve card is returned if it contains the point.
		if (card == null) {
			if (reserve.size() > 0) {
				card = reserve.get(reserve.size() - 1);
				if (card.contains(x, y)) {
					return card;
				}
			}
			card = null;
		}
		return card;
	}

	@Override
	public synchronized final ArrayList<TCard> getCardsAt(float x,
			float y) {
		ArrayList<TCard> result = super.getCardsAt(x, y);
		// A hit on a foundation is discarded: the top reserve card is returned if it contains the
		// point, and otherwise the result is null.
		if (result == null || result.get(0).getPileType() == 1) {
			if (reserve.size() > 0) {
				TCard card = reserve.get(reserve.size() - 1);
				if (card.contains(x, y)) {
					result = new ArrayList<TCard>();
					result.add(card);
					return result;
				}
			}
			result = null;
		}
		return result;
	}

	@Override
	protected final int[] findSourceLocation(TCard card) {
		int[] pair = null;
		{
			switch (card.getPileType()) {
			default:
				break;
			case 4:
				pair = new int[2];
				pair[0] = 0;
				// For a reserve card, this returns pile 0 and the card's reserve index while
				// autoPlayManager is recording, or 0 otherwise. It also removes the card from the
				// reserve, so it must be called only when the card is really leaving.
				pair[1] = (autoPlayManager.recording ? reserve.indexOf(card) : 0);
				reserve.remove(card);
				break;
			}
		}
		return pair;
	}

	@Override
	protected final int[] findStackSource(TCard card) {
		int[] pair = null;
		{
			switch (card.getPileType()) {
			default:
				break;
			case 4:
				pair = new int[2];
				pair[0] = 0;
				pair[1] = (autoPlayManager.recording ? reserve.indexOf(card) : 0);
				reserve.remove(card);
				break;
			}
		}
		return pair;
	}

	@Override
	protected synchronized final void finishColumn(int col, boolean isRefresh) {

		if (isRefresh) {
			animateColumn(col, true);
		}

		// Only the first column reduced to its placeholder is refilled, with the top reserve card
		// at speed 0.25. The loop stops there even when the reserve is empty.
		for (int columnIndex = 0; columnIndex < columnCount; ++columnIndex) {
			if (columns.get(columnIndex).size() > 1) {
				continue;
			}
			if (reserve.size() > 0) {
				TCard target = columns.get(columnIndex).get(0);
				ArrayList<TCard> stack = new ArrayList<TCard>();
				stack.add(reserve.get(reserve.size() - 1));
				moveStackTo(stack, target, 0.25f);
			}
			break;
		}

		refreshAfterMove();
		return;
	}

	@Override
	protected final boolean canContinueRun(TCard parent, TCard child) {
		// A run continues with the same suit one rank higher, and a king may be followed by an
		// ace. For example, a queen of spades continues to a king of spades, and a king of spades
		// to an ace of spades.
		return parent.suit == child.suit
				&& (parent.rank + 1 == child.rank || parent.rank == 13 && child.rank == 1);
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	@Override
	protected final void restoreUndoCard(TCard card, int moveType,
			int moveIndex, boolean isAnim) {
		// The card is removed from the pile its current type names, then re-filed under moveType
		// and moveIndex.
		int oldCls = card.getPileType();
		switch (oldCls) {
		default:
			break;
		case 0:
			columns.get(card.getPileIndex()).remove(card);
			break;
		case 1:
			foundations.get(card.getPileIndex()).remove(card);
			break;
		case 2:
			wasteStack.remove(card);
			break;
		case 3:
			foundationStack.remove(card);
			break;
		case 4:
			reserve.remove(card);
			break;
		}
		card.setPile(moveType, moveIndex);
		switch (card.getPileType()) {
		default:
			break;
		case 0: {
			ArrayList<TCard> column = columns.get(card.getPileIndex());
			column.add(card);
			markRunHighlight(oldCls, column, card);
		}
			break;
		case 1:
			foundations.get(card.getPileIndex()).add(card);
			break;
		case 2:
			wasteStack.add(card);
			break;
		case 3:
			// foundationStack is padded with filler cards of suit -1 until moveIndex is a valid
			// insert position. For example, a size of 2 and a moveIndex of 4 add two fillers, then
			// insert at 4.
			while (moveIndex > foundationStack.size()) {
				foundationStack.add(new TCard(0, -1));
			}
			foundationStack.add(moveIndex, card);
			markRunHighlight(oldCls, foundationStack, card);
			break;
		case 4:
			reserve.add(card);
			break;
		}
		card.enabled = isAnim;
		moveCardToTop(card);
		return;
	}

	@Override
	public final void onMoveFinished() {
		// undoBlocked mirrors moved only while the base callback runs; both are cleared afterwards
		// so the next move starts unblocked.
		undoBlocked = moved;
		super.onMoveFinished();
		undoBlocked = false;
		moved = false;
	}

	@Override
	public final void onNotifyFinished() {
		undoBlocked = moved;
		super.onNotifyFinished();
		undoBlocked = false;
		moved = false;
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	protected final boolean isSelectable(TCard card) {
		return card.enabled;
	}

	@Override
	protected final boolean tryQuickMove(TCard card) {
		// Quick moves work only when touchMode is 2; any other mode plays the cancel sound and
		// returns false.
		if (GameOptions.getInstance().touchMode != 2) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}
		switch (card.getPileType()) {
		default:
			return super.tryQuickMove(card);
		case 4:
			return tryMoveCard(card, -1);
		}
	}

	@Override
	protected final PointF getCardPosition(int col, int row) {
		// Column heights rise toward the middle: for eight columns the offsets are 0, 1, 2, 3, 3,
		// 2, 1 and 0 times cardHeight.
		int halfColumns = columnCount / 2;
		int neg = col < halfColumns ? this.cardHeight * col : this.cardHeight
				* (columnCount - 1 - col);
		PointF position = new PointF(tableauLeft + (TCard.getCardWidth() + cardSpacing) * col,
				neg + tableauTop + this.cardHeight * row);
		return position;
	}

	@Override
	protected final int findDestinationColumn(
			ArrayList<ArrayList<TCard>> columnlist, TCard card, int preferredFoundation) {
		int bX = -1;
		// The base rank set during the deal is read from foundation 0's placeholder and applies to
		// all four foundations.
		int baseValue = foundations.get(0).get(0).baseRank;
		int size;
		// With a preferred foundation, only that one is checked: a base-rank card needs it to be
		// empty, and any other card must continue its top run; otherwise the result is -1 with no
		// search.
		if (preferredFoundation >= 0) {
			if (card.rank == baseValue && columnlist.get(preferredFoundation).size() == 1) {
				bX = preferredFoundation;
			} else {
				size = columnlist.get(preferredFoundation).size();
				bX = canContinueRun(columnlist.get(preferredFoundation).get(size - 1), card) ? preferredFoundation
						: -1;
			}
		} else if (card.rank == baseValue) {
			// Without a preference, a base-rank card takes the first empty foundation; other cards
			// fall through to the loop below, which picks the first foundation whose top card they
			// continue.
			for (int ix = 0; ix < foundationCount; ++ix) {
				if (columnlist.get(ix).size() == 1) {
					bX = ix;
					break;
				}
			}
		}
		if (bX < 0 && preferredFoundation < 0) {
			for (int ix = 0; ix < foundationCount; ++ix) {
				size = columnlist.get(ix).size();
				if (size > 0
						&& canContinueRun(columnlist.get(ix).get(size - 1), card)) {
					bX = ix;
					break;
				}
			}
		}
		return bX;
	}

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
		// The reserve is exposed to the base class as pile type 4 only while it holds cards.
		if (reserve.size() > 0) {
			ArrayList<ArrayList<TCard>> s = new ArrayList<ArrayList<TCard>>();
			s.add(reserve);
			stacks.put(4, s);
		}
		return stacks;
	}

	@Override
	protected final boolean canPlayItem(PlayItem playItem) {
		// True only when the reserve holds cards and some column is down to its placeholder.
		if (reserve.size() > 0) {
			for (int ix = 0; ix < columnCount; ++ix) {
				if (columns.get(ix).size() <= 1) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected final PointF getPileOrigin(TCard card, int typ,
			int index, int offset) {
		PointF position = super.getPileOrigin(card, typ, index, offset);
		if (position == null) {
			switch (typ) {
			default:
				break;
			case 4:
				position = pilePosition();
				break;
			}
		}
		return position;
	}

	@Override
	protected final boolean canUndoPlayItem(PlayItem playItem) {
		// Undo is allowed only for a reserve-to-column move whose target is the first slot above a
		// column's placeholder.
		if (playItem.source.pileType == 4 && playItem.target.pileType == 0
				&& playItem.target.cardIndex == 1) {
			return true;
		}
		return false;
	}
}
