/*
 * Plays a one-deck game in which seventeen columns of three face-up cards feed a single foundation
 * that starts with one card. A column card may go onto the foundation when its rank is one above
 * or below the foundation's top card, with king and ace counted as adjacent. onDealt puts a base
 * card at index 0 of every pile, deals the playing cards round-robin and backs up the columns, so
 * onRestart can rebuild the same deal. Taps and drops go through moveToFoundation, whose target
 * index comes from computeColumnPosition and isStackable. allCards holds the pile bases and
 * stockCards the playing cards, a split that restoreState and onRestart both rebuild.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class BlackHole extends TableauBase {
	/**
	 * Vertical gap between the rows of columns in getCardPosition; setupLayout sets it to five
	 * times cardSpacing, which is 1.25 card widths.
	 */
	protected int rowSpacing;
	boolean fixedLayout;

	// コンストラクタ
	public BlackHole(CardGameView view, String winCondition) {
		super(view, winCondition);
		fixedLayout = true;

		isWasteStacked = GameOptions.getInstance().easyStockOpen;

		columnCount = 17; // 列数
		foundationCount = 1; // 台札の数
		// Every pile list starts empty here, and onDealt later puts a base card at index 0 of
		// each.
		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	// 全状態の初期化
	@Override
	protected final void resetState() {
		super.resetState();
	}

	// フィールドとカード寸法をセットアップして、カードの配置を設定する。
	@Override
	public final synchronized void layoutBoard(int width, int height) {
		// 横幅から求めるカード幅の上限
		int cardLimit = (int) (width / ( 1.5 * 5.0));
		// The card width is capped by both width and height. For example, landscape 1000×600 gives
		// 1000/7.5 = 133 and 600/5.7/1.5 = 70, so the cap is 70, while portrait 600×1000 gives
		// min(80, 88) = 80.
		if (width > height) {
			// 高さから求める上限
			final int limit = (int) (height / 5.7 / 1.5);
			cardLimit = Math.min(cardLimit, limit);
		} else {
			// 高さから求める上限
			final int limit = (int) (height / ( 1.5 * 5.0) / 1.5);
			cardLimit = Math.min(cardLimit, limit);
		}
		// カードの縮尺を制限する
		setCardLimit(cardLimit);

		// レイアウト、カードの配置
		startGame(width, height);
	}

	// 全てのカードを配置する。
	@Override
	protected final void refreshBoard() {
		int row = -1;
		final Context context = view.getContext();
		// Images are loaded for the base cards in allCards as well as for the playing cards before
		// any card is placed.
		for (final TCard card : stockCards) {
			card.loadImage(context);
		}
		for (final TCard card : allCards) {
			card.loadImage(context);
		}
		for (final ArrayList<TCard> column : columns) {
			row++;
			// z starts at -2 and is clamped at 0, so the base card and the first real card both
			// sit at distance 0 and only later cards step down. For example, a base plus three
			// cards get distances 0, 0, 1 and 2.
			int z = -2;
			for (final TCard card : column) {
				card.setPosition(getCardPosition(row, ++z < 0 ? 0 : z));
			}
		}
		row = -1;
		for (final ArrayList<TCard> alignment : foundations) {
			row++;
			for (final TCard card : alignment) {
				card.setPosition(getFoundationPosition(row));
			}
		}
	}

	// フィールドとカード寸法のセットアップをする。
	@Override
	protected final void setupLayout(int width, int height) {

		// The half-height overlap is in force only while layoutColumns runs; afterwards cardHeight
		// becomes a third of a card height, which getCardPosition uses as the stacking step.
		cardHeight = (int) (TCard.getCardHeight() * 0.5);

		// 画面サイズから最大カードサイズを求め列を配置する
		layoutColumns(width);

		scoreBoard.setPosition(width - scoreBoard.width, 0);

		cardHeight = TCard.getCardHeight() / 3;
		// カード幅の4分の1
		cardSpacing = TCard.getCardWidth() / 4;

		rowSpacing = cardSpacing * 5;

		// 左・上の端を計算
		tableauTop = (int) (scoreBoard.height + 3);
		// Centers a row five slots wide. With card width 80 the spacing is 20, the row spans
		// 5×100−20 = 480, so on a 600-wide screen tableauLeft is 60.
		tableauLeft = (width - ((TCard.getCardWidth() + cardSpacing) * 5 - cardSpacing)) / 2;
		// Together with extraOffset, this puts one card at the centre of the screen;
		// getFoundationPosition uses these two values.
		tableauBottom = (height - TCard.getCardHeight()) / 2;
		extraOffset = (width - TCard.getCardWidth()) / 2;
	}

	// 手札を配る。
	@Override
	protected final void onDealt() {
		view.getContext();
		// Dealing works on a copy, so stockCards keeps every playing card while cards are taken
		// out of this list.
		final ArrayList<TCard> stock = new ArrayList<TCard>();

		stock.addAll(stockCards);

		// 各列の土台と台札の土台を置き、台札に1枚表で置く
		for (int z = 0; z < columnCount; z++) {
			// The base card stays at index 0 for the whole game; other methods treat a column of
			// size 1 as having no playing cards.
			final TCard card = new TCard(0, -1);
			allCards.add(card);
			columns.get(z).add(card);
			card.enabled = true;
			card.setLocation(0, z);
			card.setPosition(getCardPosition(z, 0));
		}
		for (int z = 0; z < foundationCount; z++) {
			TCard card = new TCard(0, -2);
			allCards.add(card);
			foundations.get(z).add(card);
			card.setLocation(1, z);
			card.enabled = true;
			card.setPosition(getFoundationPosition(z));
			card.setBaseRank(1);

			// Takes the card matching arguments 1 and 0 out of the copy and lays it face up as the
			// first foundation card, so column play starts against it.
			card = this.removeMatchingCard(stock, 1, 0);
			foundations.get(0).add(card);
			card.setLocation(1, 0);
			card.setPosition(getFoundationPosition(0));
			card.enabled = true;
			card.flipUp();
		}

		// 各列に3枚ずつ表で積み上げる。
		for (int z = 0; z < 3; z++) {
			for (int x = 0; x < columnCount; x++) {
				final TCard card = stock.remove(0);
				card.flipUp();
				card.enabled = true;

				this.addCardToColumn(card, x, z);
			}
		}

		// バックアップ
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		// 残りは山札にまとめる
		animateCollectToStock();
	}

	// [台札]の位置を返す。
	@Override
	protected final PointF getFoundationPosition(int position) {
		// The position argument is ignored; every foundation shares the spot centred by
		// setupLayout.
		return new PointF(extraOffset, tableauBottom);
	}

	// [場札]の列番号と列内の位置から、その座標を返す。
	@Override
	protected final PointF getCardPosition(int position, int distance) {
		final PointF result = new PointF();
		float x;
		float y;
		// Portrait lays the 17 columns out in four rows of 5, 4, 4 and 4; landscape uses three
		// rows of 5, 6 and 6.
		if (view.getWidth() < view.getHeight()) {
			if (position < 5) {
				x = tableauLeft + (TCard.getCardWidth() + cardSpacing) * position;
				y = tableauTop;
			} else if (position < 5 + 8) {
				// 2段目と3段目は4列ずつ、中央を1列分空ける
				final int row = position <= 8 ? 1 : 2;
				// Positions 5–8 fill row 1 and positions 9–12 fill row 2. Offsets 2 and 3 are
				// bumped by one, so the slots used are 0, 1, 3 and 4 and slot 2 is left free; for
				// example, position 7 gives 2, then 3.
				int col = (position - 5) % 4;
				col = col >= 2 ? col + 1 : col;

				x = tableauLeft + (TCard.getCardWidth() + cardSpacing) * col;
				y = tableauTop + (TCard.getCardHeight() + rowSpacing) * row;
			} else {
				// Positions 13–16 are shifted half a step right, so position 13 lands at
				// tableauLeft plus half a slot.
				x = tableauLeft + (TCard.getCardWidth() + cardSpacing)
						* (position - 5 - 8)
						+ (TCard.getCardWidth() + cardSpacing) / 2;
				y = tableauTop + (TCard.getCardHeight() + rowSpacing) * 3;
			}

			result.x = x;
			// Cards in a column step down by cardHeight, a third of a card height.
			result.y = y + this.cardHeight * distance;
		} else {
			if (position < 5) {
				x = tableauLeft + (TCard.getCardWidth() + cardSpacing) * position;
				y = tableauTop;
			} else if (position < 5 + 6) {
				// Positions 5–10 give offsets 0–5, which become 0, 1, 2, 4, 5, 6 and then −1, 0,
				// 1, 3, 4, 5 after the one-slot shift, so slot 2 stays free; for example, position
				// 8 gives 3, then 4, then 3.
				int col = (position - 5) % 6;
				col = col >= 3 ? col + 1 : col;
				x = tableauLeft + (TCard.getCardWidth() + cardSpacing) * col;
				x -= (TCard.getCardWidth() + cardSpacing);
				y = tableauTop + (TCard.getCardHeight() + rowSpacing) * 1;
			} else {
				// Positions 11–16 span −0.5 to 4.5 slots from tableauLeft.
				x = tableauLeft + (TCard.getCardWidth() + cardSpacing)
						* (position - 5 - 6);
				x -= (TCard.getCardWidth() + cardSpacing) / 2;
				y = tableauTop + (TCard.getCardHeight() + rowSpacing) * 2;
			}

			result.x = x;
			result.y = y + this.cardHeight * distance;
		}
		return result;
	}

	// 場札の列の自動配置
	@Override
	protected final void animateColumn(int column, boolean flipLast) {
		// do nothing
	}

	// カードドラッグの開始が許されるかを調べる。
	@Override
	public boolean onDragStart(TCard srcCard) {
		return true;
	}

	// カードドロップを処理する。
	@Override
	public boolean onDrop(ArrayList<TCard> movedCards, TCard dstCard) {
		boolean dropped = false;

		// Drops do nothing while the timer is stopped. A column target goes through moveStack, and
		// only a single card may be dropped onto a foundation.
		if (!isTimerRunning()) {
			;
		} else if (dstCard.getPileType() == 0 && this.moveStack(movedCards, dstCard)) {
			AppBean.playSoundEffect("se_put_s");
			dropped = true;
		} else if (movedCards.size() == 1 && dstCard.getPileType() == 1) {
			// 台札に重ねた場合
			dropped = moveToFoundation(movedCards.get(0), dstCard.getPileIndex(),
					true);
		}

		return dropped;
	}

	// カードのスタックできるかを調べる。
	@Override
	protected final boolean canStackCards(TCard movedCard, TCard baseCard) {
		return false;
	}

	// ユーザーのカードタップを処理する。
	@Override
	public synchronized boolean onSingleTap(TCard tappedCard) {
		if (super.onSingleTap(tappedCard)) {
			;
		} else if (!isTimerRunning()) {
			;
		} else {
			switch (tappedCard.getPileType()) {
			case 0: { // 列札がタップされた時
				final ArrayList<TCard> curColumn = columns.get(tappedCard
						.getPileIndex());
				// Only the uncovered card of a column that is not animating reacts to a tap.
				if (tappedCard == curColumn.get(curColumn.size() - 1)
						&& !tappedCard.animating) {
					// -1 lets computeColumnPosition search every foundation. On failure the card is
					// rejected with the cancel sound.
					if (!this.moveToFoundation(tappedCard, -1, true)) {
						AppBean.playSoundEffect("se_cancel");
						view.cancelDrag();
					}
				}
				break;
			}
			case 1: {
			}
			}
		}
		// The tap is reported as handled in every branch.
		return true;
	}

	// 台札の次のカードの位置を返す。
	@Override
	protected final int computeColumnPosition(TCard card, int position) {
		// Returns the first matching foundation index, or -1. For example, with a foundation top
		// of 7, a tapped 6 or 8 returns that foundation's index, while a 9 returns -1.
		int tempIndex = -1;
		if (foundations.size() > 0) {
			if (position < 0) {
				for (int z = 0; z < foundationCount; z++) {
					final ArrayList<TCard> curFoundation = foundations.get(z);
					if (this.isStackable(
							curFoundation.get(curFoundation.size() - 1), card)) {
						tempIndex = z;
						break;
					}
				}
			} else {
				final ArrayList<TCard> curFoundation = foundations
						.get(position);
				if (this.isStackable(curFoundation.get(curFoundation.size() - 1),
						card)) {
					tempIndex = position;
				}
			}
		}

		return tempIndex;
	}

	// 動かせるカードがあるかを調べる。
	@Override
	protected final boolean canMoveAnyCard() {
		// Returns false at the first column whose top card can go to the foundation. In hint mode
		// it instead records each such card and finally returns true.
		for (int z = 0; z < columnCount; z++) {
			// 場札が 2枚以上あれば
			int size = columns.get(z).size();
			if (size > 1) {
				// 一番上のカードが収められるなら
				TCard topCard = columns.get(z).get(--size);
				if (this.canMoveToFoundation(topCard)) {
					if (!isHintMode) {
						return false;
					}
					// ヒントとして記録する
					recordHintCards(topCard, null);
				}
			}
		}
		return true;
	}

	// 勝利条件を満たしたかを判定する
	@Override
	protected final synchronized boolean checkWinCondition() {
		boolean won = true;

		// 2枚以上残っている列があれば未完了
		for (int i = 0; i < columnCount; i++) {
			// A size of 1 means only the base card is left.
			if (columns.get(i).size() > 1) {
				won = false;
			}
		}

		if (won) {
			onGameWon();
		} else {
			checkNoMoves();
		}
		return won;
	}

	// 終了後復元に必要な情報を保存する。
	@Override
	public final void saveState(Bundle outState) {
		// State is saved only during play, under the same keys that restoreState reads.
		if (isTimerRunning()) {
			super.saveState(outState);
			outState.putSerializable("shuffle", columns);
			outState.putSerializable("alignment", foundations);
			outState.putSerializable("retryShuffle", spareColumns);
			if (undoManager != null) {
				undoManager.saveState(outState);
			}
		}
	}

	// 保存された状態を復元する。
	@Override
	public final void restoreState(Bundle savedState) {
		if (savedState != null) {
			// A missing or negative time means no game was saved, and the bundle is then ignored.
			final long n = savedState.getLong("time", -1);
			if (n >= 0) {
				elapsedBaseTime = n;
				super.restoreState(savedState);
				columns = (ArrayList<ArrayList<TCard>>) savedState
						.getSerializable("shuffle");
				foundations = (ArrayList<ArrayList<TCard>>) savedState
						.getSerializable("alignment");
				spareColumns = (ArrayList<ArrayList<TCard>>) savedState
						.getSerializable("retryShuffle");
				if (undoManager != null) {
					undoManager.restoreState(savedState);
				}
				// Refills allCards with each pile's base at index 0 and stockCards with the cards
				// above it, as onDealt had arranged them.
				for (final ArrayList<TCard> column : columns) {
					final TCard card = column.get(0);
					allCards.add(card);
					for (int x = 1; x < column.size(); x++) {
						stockCards.add(column.get(x));
					}
				}
				for (final ArrayList<TCard> alignment : foundations) {
					final TCard card = alignment.get(0);
					allCards.add(card);
					for (int x = 1; x < alignment.size(); x++) {
						stockCards.add(alignment.get(x));
					}
				}

				onResumeGame();
			}
		}
	}

	// ゲームを再配置する。
	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();
		// 元の配置記録でカードを移動させる
		for (final ArrayList<TCard> column : columns) {
			for (final TCard card : column) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		for (final ArrayList<TCard> alignment : foundations) {
			int n = -1;
			for (final TCard card : alignment) {
				// Indices 0 and 1, the base and the first foundation card, are skipped and stay in
				// the lists; later cards are dropped, and the pile is cut back to those two.
				if (++n > 1) {
					stockCards.remove(card);
					allCards.remove(card);
				}
			}
			final TCard card1 = alignment.get(0);
			final TCard card2 = alignment.get(1);
			alignment.clear();
			alignment.add(card1);
			alignment.add(card2);
		}
		// The copy leaves spareColumns intact for later restarts.
		columns = copyCardLists(spareColumns);
		for (final ArrayList<TCard> column : columns) {
			int n = -1;
			for (final TCard card : column) {
				n++;
				if (n == 0) {
					allCards.add(card);
				} else {
					stockCards.add(card);
				}
			}
		}

		// フィールド寸法とカード配置を設定する。
		this.refreshBoard();

		// 画面のカードをクリアして、山札に重ねる
		super.resetState();
		pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
	}

	// 指定した座標にあるカードを取得する。
	@Override
	public final synchronized TCard getCardAt(float tapX, float tapY) {
		TCard tapped = super.getCardAt(tapX, tapY);
		if (tapped != null) {
			return tapped;
		} else {
			return null;
		}
	}

	// 指定した座標にある積み重ねられたカードを取得する。
	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float tapX,
			float tapY) {
		return super.getCardsAt(tapX, tapY);
	}

	// 指定されたカードの [元の位置] を見つける。
	@Override
	protected final int[] findSourceLocation(TCard card) {
		// 未使用
		return null;
	}

	// [ウェイストスタック/場札] 内の指定したカードの位置を返す。
	@Override
	protected final int[] findStackSource(TCard card) {
		return null;
	}

	// ウェイストスタック/場札のトップカードを表にする。
	@Override
	protected final void revealTopCard(int type) {
		// 未使用
	}

	// 列の一番上のカードを更新する。
	@Override
	protected final boolean canAutoFlip(int position) {
		// Flips the top card when the column holds more than its base, and always returns true.
		final ArrayList<TCard> column = columns.get(position);
		if (column.size() > 1) {
			column.get(column.size() - 1).flip();
		}
		return true;
	}

	// カード放置後に行う場札列の更新をする。
	@Override
	protected final synchronized boolean canDropOnColumn(int srcType,
			int position, boolean isNext) {
		// After a drop, the column's top card is turned face up and the win check runs.
		final ArrayList<TCard> column = columns.get(position);
		if (column.size() > 1) {
			column.get(column.size() - 1).flipUp();
		}
		checkWinCondition();
		return true;
	}

	// 指定したカードを移動できるかを調べる。
	@Override
	protected final boolean isSelectable(TCard card) {
		return card.locked ? false : true;
	}

	// ランクが1つ違い（KとAは連続）かを判定する。
	protected final boolean isStackable(TCard baseCard, TCard movedCard) {
		// For example, base 5 accepts 4 or 6, and base 13 accepts 12 or 1.
		return (baseCard.rank - 1 == movedCard.rank
				|| baseCard.rank + 1 == movedCard.rank
				|| (baseCard.rank == 1 && movedCard.rank == 13) || (baseCard.rank == 13 && movedCard.rank == 1));
	}

	// 使用するデッキ数を返す。
	@Override
	public final int getDeckCount() {
		return 1;
	}

	// 指定したカードを移動させる。
	@Override
	protected final void restoreUndoCard(TCard playedCard, int dstType,
			int dstIndex, boolean isStacked) {
		// Moves the card from its current pile to (dstType, dstIndex); only pile types 0 (columns)
		// and 1 (foundations) are removed from and added to.
		switch (playedCard.getPileType()) {
		case 0:
			columns.get(playedCard.getPileIndex()).remove(playedCard);
			break;
		case 1:
			foundations.get(playedCard.getPileIndex()).remove(playedCard);
			break;
		}
		playedCard.setLocation(dstType, dstIndex);
		switch (playedCard.getPileType()) {
		case 1:
			foundations.get(playedCard.getPileIndex()).add(playedCard);
			break;
		case 0:
			columns.get(playedCard.getPileIndex()).add(playedCard);
			break;
		}
		playedCard.enabled = isStacked;
		this.moveCardToTop(playedCard);
	}

	// 自動クリアができるかを調べる。
	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	// 場札を補充する。(基底）
	protected final boolean tryRecycleStock() {
		// 未使用
		return false;
	}

	// 指定した座標があるカードを積む先となる札を見つける。(基底）
	@Override
	public final synchronized TCard getDropTarget(TCard hitCard, float tapX,
			float tapY) {
		// Scans foundations from last to first. A hit on either the foundation's top card or the
		// top card of the column with the same index returns the foundation's top card; otherwise
		// the result is null.
		for (int z = foundations.size() - 1; z >= 0; z--) {
			final ArrayList<TCard> alignment = foundations.get(z);
			final TCard topCard = alignment.get(alignment.size() - 1);
			if (topCard != hitCard && isSelectable(topCard)) {
				if (topCard.contains(tapX, tapY)) {
					return topCard;
				} else {
					final ArrayList<TCard> column = columns.get(z);
					final TCard card = column.get(column.size() - 1);
					if (card != hitCard && isSelectable(card) && card
							.contains(tapX, tapY)) {
						return topCard;
					}
				}
			}
		}

		return null;
	}
}
