/*
 * Defines the rules and layout for several two-deck game variants, chosen by gameId ("75", "86",
 * "102" or any other id), with eight foundations and nine or ten columns. The id decides the deal
 * (a growing staircase or four cards per column), the starting drawCounter, and whether stacking
 * needs matching suits. For "102" only, each move or drop refills columns holding at most one card
 * from foundationStack or the waste. layoutBoard sizes the cards and calls startGame, and
 * setupLayout sets the offsets that getFoundationPosition later reads. checkWinCondition ends play
 * only once the waste holds at most one card, foundationStack is empty and every column is a
 * single-suit descending run.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager.PlayItem;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class LadyJane extends KlondikeBase {
	/** Three cards are drawn from the stock at a time */
	boolean drawThree;
	/** A card left the waste to fill an empty column */
	boolean foundationUsed;

	public LadyJane(CardGameView view, String gameId) {
		super(view, gameId);
		drawThree = true;
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		foundationCount = 8;
		// Game "75" deals nine columns and every other id deals ten, which also sets how many
		// cards the staircase deal uses.
		if (this.gameId.equals("75"))
			columnCount = 9;
		else
			columnCount = 10;
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected final void resetState() {
		super.resetState();
		// Starting drawCounter per id: "75" gets 2, "86" gets 0, "102" gets 3 and any other id
		// gets 1.
		if (gameId.equals("75"))
			drawCounter = 2;
		else if (gameId.equals("86"))
			drawCounter = 0;
		else if (gameId.equals("102"))
			drawCounter = 3;
		else
			drawCounter = 1;
	}

	@Override
	public final int getDeckCount() {
		return 2;
	}

	@Override
	public final synchronized void layoutBoard(int w, int h) {
		boolean landScaped = w > h && !GameOptions.getInstance().landscapeClassicLayout;
		useCompactSpacing = landScaped;
		int topSlots = 1;
		// Only "102" in portrait uses the two-row layout, and topSlots goes negative there, which
		// makes cards wider. With ten columns topSlots is 4 - 5 = -1, so the width is divided by
		// 9, or by 8 when cardSize is 1.
		if (gameId.equals("102")) {
			twoRowLayout = w < h;
			if (twoRowLayout) {
				topSlots = (4 - columnCount / 2);
				if (GameOptions.getInstance().cardSize == 1) {
					topSlots--;
				}
			}
		}
		int cw = w > h ? view.getWidth() / 15 :
						view.getWidth() / (topSlots + columnCount);
		float fw = 1.0f;
		cw = scaleForScreen(cw, w, h, fw);
		setCardLimit(cw);

		startGame(w, h);
	}

	@Override
	protected final void setupLayout(int w, int h) {
		int xSp = 3; //カードのスペース
		tableauBottom = calcMargin(w, h);
		// Right-aligns four foundations per row with a 3-pixel step and 10 pixels of margin,
		// matching the portrait grid in getFoundationPosition; landscape recomputes it below.
		extraOffset = w - (xSp + TCard.getCardWidth()) * 4 - 10;
		cardHeight = (int)(TCard.getCardHeight() * 0.50);
		layoutColumns(w);

		tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.1 + scoreBoard.height);
		if (1 == optionMode) {
			extraOffset = 10;
			originX = w - TCard.getCardWidth() - 10;
		} else {
			originX = 10;
		}
		originY = (int)(calcMargin(w, h) + scoreBoard.height);

		// Portrait replaces the tableau top computed above and then adds one more card height,
		// leaving room for two foundation rows.
		if (w < h) {
			tableauTop = (int)(TCard.getCardHeight() * 1.25);
		}

		if (w < h) {
			tableauTop += TCard.getCardHeight() + 4;
		} else {
			tableauBottom = (int)(tableauBottom + scoreBoard.height);
			if (optionMode == 0) {
				// In landscape the eight foundations form one right-aligned row, matching the
				// (card width + 2) step in getFoundationPosition.
				extraOffset = w - (TCard.getCardWidth() + 2) * 8 - 10;
			}
		}
		if (w < h) {
			if (1 == optionMode) {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			}
			else
				scoreBoard.setPosition(0, 0);
		}
		else {
			if (1 != optionMode)
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			else
				scoreBoard.setPosition(0, 0);
		}
		if (useCompactSpacing)
			layoutWithSpacing(w, h);
		else if (w > h)
			tableauTop += TCard.getCardHeight() * 0.3f;
	}

	@Override
	protected final PointF computeColumnPosition(TCard card, int col, int index) {
		PointF pt = super.computeColumnPosition(card, col, index);
		// Landscape without compact spacing lifts column cards by 15% of a card height whenever
		// getVisibleColumnCount reports more than one.
		if (getVisibleColumnCount() > 1) {
			if (!useCompactSpacing && view.getWidth() > view.getHeight()) {
				pt.y -= TCard.getCardHeight() * 0.15f;
			}
		}
		return pt;
	}

	@Override
	protected final void onDealt() {
		ArrayList<TCard> deck = createDeckCards();
		// Ids "86" and "102" deal four locked cards to each column, stopping early if the deck
		// runs out.
		if (gameId.equals("86") || gameId.equals("102")) {
			for (int col = 0; col < columnCount; col++) {
				for (int i = 0; i < 4; i++) {
					if (deck.size() <= 0) break;
					TCard card = deck.remove(0);
					addCardToColumn(card, col, i);
					card.flip();
					card.locked = true;
				}
			}
		} else {
			// Other ids deal a staircase where column c gets c + 1 cards, so nine columns take 45
			// cards and ten take 55.
			int cnt = 1;
			for (int col = 0; col < columnCount; col++) {
				for (int i = 0; i < cnt; i++) {
					TCard card = deck.remove(0);
					card.flip();
					card.locked = true;
					addCardToColumn(card, col, i);
				}
				cnt++;
			}
		}
		dealFromStock(deck, false);
		for (int col = 0; col < columns.size(); col++) {
			animateColumn(col, false);
		}
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}

	@Override
	protected final PointF getFoundationPosition(int i) {
		PointF pt = new PointF(); // 土台カードの座標
		int w = view.getWidth();
		int h = view.getHeight();
		// In portrait there are four per row, so foundation 5 sits in place 1 of the second row;
		// compact landscape uses two per row.
		if (w < h) {
			pt.x = extraOffset + (TCard.getCardWidth() + 3) * (i % 4);
			pt.y = tableauBottom + (i / 4) * (TCard.getCardHeight() + 1);
		}
		else if (useCompactSpacing) {
			pt.x = extraOffset + (TCard.getCardWidth() + 2) * (i % 2);
			pt.y = tableauBottom + (TCard.getCardHeight() + 2) * (i / 2);
		}
		else {
			pt.x = extraOffset + (TCard.getCardWidth() + 2) * i;
			pt.y = tableauBottom;
		}
		return pt;
	}

	@Override
	protected final boolean canStackCards(TCard card1, TCard card2) {
		// lastPlayIndex 3 lifts every stacking rule here and in isRunSequence, and
		// checkWinCondition never ends the game in that mode.
		if (lastPlayIndex == 3) return true;
		if (card2.suit < 0) return true;
		// Ids "75" and "86" need the same suit with card1 exactly one rank below card2; other ids
		// accept any suit.
		if (gameId.equals("75") || gameId.equals("86")) {
			return card1.isFaceUp() && card2.isFaceUp()
						&& card1.suit == card2.suit && card1.rank + 1 == card2.rank;
		}
		return card1.isFaceUp() && card2.isFaceUp()
						&& card1.rank + 1 == card2.rank;
	}

	@Override
	protected final boolean isRunSequence(TCard card1, TCard card2) {
		// Runs always need the same suit, even for ids whose canStackCards allows mixed suits;
		// checkWinCondition judges finished columns with this.
		if (lastPlayIndex == 3) return true;
		return card1.isFaceUp() && card2.isFaceUp()
						&& card1.suit == card2.suit
						&& card1.rank + 1 == card2.rank;
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		return findCardsAt(x, y);
	}

	@Override
	protected final int getColumnCount() {
		return gameId.equals("86") ? 1 : 3;
	}

	@Override
	protected final boolean canBeMoved(TCard card) {
		return isInMovableRun(card);
	}

	private ArrayList<TCard> refillTableau(ArrayList<TCard> cards, ArrayList<PointF> pos) {
		for (int col = 0; col < columnCount; col++) {
			// Only columns holding zero or one card are refilled, and each gets at most one card
			// per call.
			if (columns.get(col).size() > 1) continue;
			TCard last = null;
			boolean fromWaste = false;
			int size;
			// foundationStack is used before the waste, and foundationUsed records that it
			// supplied a card.
			size = foundationStack.size();
			if (size > 0) {
				last = foundationStack.get(size - 1);
				foundationStack.remove(size - 1);
				foundationUsed = true;
			}
			else {
				size = wasteStack.size();
				// The waste gives a card only while it holds more than one, so its bottom card
				// stays; the card is flipped as it leaves.
				if (size > 1) {
					last = wasteStack.get(size - 1);
					wasteStack.remove(size - 1);
					last.flip();
					fromWaste = true;
				}
			}
			if (last != null) {
				if (autoPlayManager.recording) {
					// size still holds the pile size from before the removal, so size - 1 is the
					// index the card came from.
					autoPlayManager.addMove(last.getPileType(), 0, size - 1, 1, 0, col, columns.get(col).size());
				}
				columns.get(col).add(last);
				last.setPile(0, col);
				cards.add(last);
				pos.add(getCardPosition(col, 0));
				if (counterText != null && fromWaste) updateCounter();
			}
		}
		return cards;
	}

	@Override
	protected final int[] findStackSource(TCard card) {
		int[] info = null;
		// Only waste cards (pile type 2) get source info, and their index must be read before
		// removal; other piles return null.
		if (card.getPileType() == 2) {
			info = new int[2];
			info[0] = 0;
			info[1] = (autoPlayManager.recording) ? wasteStack.indexOf(card) : 0;
			wasteStack.remove(card);
		}
		return info;
	}

	protected final boolean useCompactLayout() {
		return gameId.equals("74") || gameId.equals("102");
	}

	@Override
	protected final ArrayList<TCard> adjustMoveCards(ArrayList<TCard> cards, ArrayList<PointF> pos) {
		if (gameId.equals("102"))
			return refillTableau(cards, pos);
		return super.adjustMoveCards(cards, pos);
	}

	@Override
	protected final ArrayList<TCard> adjustDropCards(ArrayList<TCard> cards, ArrayList<PointF> pos) {
		if (gameId.equals("102"))
			return refillTableau(cards, pos);
		return super.adjustDropCards(cards, pos);
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	protected final boolean canPlayItem(PlayItem item) {
		boolean ret = false;
		// True only for "102" when foundationStack has a card, the waste holds more than one and
		// some column has at most one card.
		if (!gameId.equals("102")) return ret;
		if (foundationStack.size() > 0 && wasteStack.size() > 1) {
			for (int col = 0; col < columnCount; col++) {
				if (columns.get(col).size() <= 1) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		// If tryAutoCollect succeeds but hasMultipleCards holds, the top waste card becomes a hint
		// when none is recorded yet and false is returned.
		if (tryAutoCollect()) {
			if (hasMultipleCards()) {
				if (hintCards.size() == 0) {
					// ゲーム続行ヒントを表示する
					recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
				}
			}
			else {
				return true;
			}
		}
		return false;
	}

	protected final boolean tryRecycleStock() {
		return true;
	}

	protected final void onCardFlipped(TCard card) {
	}

	protected final boolean startTimer() {
		return false;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) return false;
		if (wasteStack.size() > 1) {
			checkNoMoves();
			return false;
		}
		if (foundationStack.size() != 0) {
			checkNoMoves();
			return false;
		}
		int count = 0;
		for (int col = 0; col < columnCount; col++) {
			int n = columns.get(col).size();
			// Index 0 of each column is neither checked nor counted.
			if (n <= 1) continue;
			TCard first = columns.get(col).get(1);
			if (!first.isFaceUp()) {
				checkNoMoves();
				return false;
			}
			if (n == 2) {
				count++;
				continue;
			}
			TCard prev = first;
			for (int i = 2; i < n; i++) {
				TCard card = columns.get(col).get(i);
				// Each card must be one rank below the previous card, in the same suit; a column
				// [x, 9, 8, 7] of one suit adds 3 to count.
				if (!isRunSequence(card, prev)) {
					checkNoMoves();
					return false;
				}
				prev = card;
			}
			count += (n - 1);
		}
		// Cards left in runs start auto-complete unless confirmRestart returns true or isActive is
		// set; an empty tableau calls onGameWon.
		if (count > 0) {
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
}
