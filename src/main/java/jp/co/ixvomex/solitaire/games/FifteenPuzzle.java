/*
 * Sets up a one-deck sorting puzzle on fifteen columns with no foundations, where a card may go
 * only on a card of equal rank or on an empty-column base (suit below 0), with at most five
 * entries per column. onDealt lays four face-up cards per column until the deck runs out and keeps
 * the deal in spareColumns. checkWinCondition wins when thirteen columns each hold five entries
 * whose entries 1 to 4 share one rank; otherwise it runs the no-move check, where canMoveAnyCard
 * returns false once any stacking move exists.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

/**
 * [FIFTEEN PUZZLE] ルール
 */
class FifteenPuzzle extends KlondikeBase {
	/**
	 * コンストラクタ
	 */
	public FifteenPuzzle(CardGameView targetGameView, String gameName) {
		super(targetGameView, gameName);

		// テーブル上のカードパイルの数は15
		columnCount = 15;
		foundationCount = 0;
		for (int i = 0; i < columnCount; ++i)
			columns.add(new ArrayList<TCard>());
	}

	protected final int getStockMode() { return -2; }

	@Override
	public final int getDeckCount() { return 1; }

	@Override
	public final synchronized void layoutBoard(int w, int h) {
		// 画面の向きに応じて設定
		twoRowLayout = true;

		view.getWidth();
		final int columnCount2 = (w > h ? 6 : 2);

		// 15/2 truncates to 7, so the card size limit comes from width/13 in landscape and width/9
		// in portrait.
		setCardLimit(scaleForScreen(view.getWidth() / (columnCount2 + columnCount / 2), w, h, 1.0f));

		startGame(w, h);
	}

	@Override
	protected final void setupLayout(int width, int height) {
		// テーブルの下端を決める
		tableauBottom = 20;

		// Leaves room for four cards with 5-pixel gaps plus a 10-pixel margin at the right edge.
		extraOffset = width - (TCard.getCardWidth() + 5) * 4 - 10;
		cardHeight = (int)(TCard.getCardHeight() * 0.5);

		layoutColumns(width);

		// スコアボードの表示領域を確保
		scoreBoard.setPosition(0.0f, 0.0f);
		tableauTop = (int)(tableauBottom + scoreBoard.height);

		if (width < height) {
			// In portrait the tableau moves down to half the height, less 1.4 card heights and
			// four half-card steps.
			tableauTop = (int)(height / 2 - TCard.getCardHeight() * 1.4 - cardHeight * 4);
		}
	}

	@Override
	protected final void onDealt() {
		view.getContext();
		ArrayList<TCard> stock = createDeckCards();

		// 縦に4枚ずつ積む
		for (int i = 0; i < columnCount; ++i) {
			for (int j = 0; j < 4; ++j) {
				// 15 columns of 4 need 60 cards, so once the deck is used up the remaining columns
				// stay empty.
				if (stock.size() <= 0)
					break;
				TCard t = stock.remove(0);
				addCardToColumn(t, i, j);

				t.loadImage(view.getContext());
				t.setFaceUp();
			}
		}

		for (int i = 0; i < columns.size(); ++i)
			animateColumn(i, false);

		// リプレイ用に記録
		spareColumns = copyCardLists(columns);
		savedCards = new ArrayList<TCard>();

		// 山札に収める
		animateCollectToStock();
	}

	/**
	 * 指定のカードの上に別のカードを重ねることができるかどうか
	 */
	@Override
	protected final boolean canStackCards(TCard cardTop, TCard cardBottom) {
		// While lastPlayIndex is 3 any stack is allowed.
		if (lastPlayIndex == 3)
			return true;

		// A bottom entry with negative suit counts as an empty column and takes any card.
		if (cardBottom.suit < 0)
			return true;

		// 1つの列には5段までしか重ねることができない
		if (columns.get(cardBottom.getPileIndex()).size() >= 5)
			return false;

		// 「下のカードと数字がすべて同じ」かどうかだけで判定
		return (cardTop.rank == cardBottom.rank);
	}

	@Override
	protected final void initCard(TCard card) {}

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3)
			return false;

		int n = 0;
		for (int i = 0; i < columnCount; ++i) {
			ArrayList<TCard> cardList = columns.get(i);
			int cn = cardList.size();
			if (cn != 5)
				continue;
			// Entry 0 is left out; entries 1 to 4 must all match entry 1's rank.
			int cardRank = cardList.get(1).rank;
			for (int j = 2; j < cn; ++j)
				if (cardRank != cardList.get(j).rank) {
					checkNoMoves();
					return false;
				}
			++n;
		}
		// Thirteen such columns are needed; the remaining columns are not checked.
		if (n != 13) {
			checkNoMoves();
			return false;
		}
		onGameWon();
		return true;
	}

	protected final boolean tryRecycleStock() {
		return false;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		int nFreeCells = 0;
		// Only in hint mode, and only when the first column's entry 0 has id 0, columns holding at
		// most one entry are counted as free and offered as hints.
		if (isHintMode && columns.get(0).get(0).id == 0) {
			for (int pc = 0; pc < columnCount; ++pc) {
				int cardNum = columns.get(pc).size();
				if (cardNum > 1)
					continue;
				++nFreeCells;
				recordHintCards(columns.get(pc).get(0), null);
			}
		}

		// すべてのカードについて、重ねられるカードがあるか調べる
		for (int pm = 0; pm < columnCount; ++pm) {
			int cardNum0 = columns.get(pm).size();
			if (cardNum0 <= 1)
				continue;

			TCard t0 = columns.get(pm).get(cardNum0 - 1);
			for (int pc = 0; pc < columnCount; ++pc) {
				if (pc == pm)
					continue;

				int cardNum1 = columns.get(pc).size();
				// Index size-1 is read without a size check, so every column must keep at least
				// one entry.
				TCard t1 = columns.get(pc).get(cardNum1 - 1);

				if (canStackCards(t0, t1)) {
					// ヒントを記録
					if (isHintMode) {
						// Hints record only moves onto an occupied column; empty bases were
						// already offered as free-cell hints.
						if (cardNum1 > 1)
							recordHintCards(t0, null);
					} else
						return false;
				}
			}
		}

		// フリーセルが1つもないときのみ行き止まり
		return (nFreeCells <= 0);
	}

	@Override
	public final boolean canAutoComplete() { return true; }
}
