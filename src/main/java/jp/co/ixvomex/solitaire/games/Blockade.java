/*
 * Plays a two-deck game with twelve columns and eight foundations, built on KlondikeBase. onDealt
 * lays one locked card on each column and passes the rest to dealFromStock; tapping the stock
 * calls dealStockToColumns. After moves and drops, the adjustMoveCards and adjustDropCards hooks
 * refill any column holding at most one card, first from foundationStack and then from the waste.
 * The win check needs the waste and foundationStack to be cleared and every column to hold a
 * same-suit descending run, and it starts auto-complete while cards remain.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Blockade extends KlondikeBase {
	// コンストラクタ
	public Blockade(CardGameView view, String winCondition) {
		super(view, winCondition);
		foundationCount = 8; // 台札の数
		columnCount = 12; // 場札の数

		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	// 状態の初期化
	@Override
	protected final void resetState() {
		super.resetState();
		// drawCounter goes back to zero on every reset.
		drawCounter = 0;
	}

	// 使用するデッキ数を返す。
	@Override
	public final int getDeckCount() {
		return 2;
	}

	// フィールドとカード寸法をセットアップして、カードの配置を設定する。
	@Override
	public final synchronized void layoutBoard(int width, int height) {
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout
				&& (width > height);

		twoRowLayout = width < height;
		// 縦長では場札を2段に分けた列数から幅を決定する。
		final int w = view.getWidth()
				/ (columnCount + (twoRowLayout ? (-columnCount / 2 + 2) : 1));
		// 横長では画面幅の17分の1
		final int cardLimit = this.scaleForScreen(
				width > height ? (view.getWidth() / 17) : w,
				width, height, 1.0F);

		// カードの縮尺を制限する
		setCardLimit(cardLimit);

		// レイアウト、カードの配置
		startGame(width, height);
	}

	// フィールドとカード寸法のセットアップをする。
	@Override
	protected final void setupLayout(int width, int height) {

		// 台札位置
		tableauBottom = calcMargin(width, height);
		// Right-aligns four foundation slots with 3 px gaps and a 10 px margin.
		extraOffset = width - ((TCard.getCardWidth() + 3) * 4 + 10);

		// カードの縦間隔を求める。
		this.cardHeight = (int) (TCard.getCardHeight() * 0.5);

		layoutColumns(width);

		// 場札位置決定
		tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.1 + scoreBoard.height);

		// optionMode 1 mirrors the board: foundations start at the left and origin moves to the
		// right edge.
		if (1 == optionMode) {
			extraOffset = 10;
			originX = width - TCard.getCardWidth() - 10;
		} else {
			originX = 10;
		}
		originY = (int) (calcMargin(width, height) + scoreBoard.height);

		// In portrait, tableauTop is replaced by 1.25 card heights and then moved down by one more
		// card height plus 4.
		if (width < height) {
			tableauTop = (int) (TCard.getCardHeight() * 1.25);
		}
		if (width < height) {
			tableauTop += TCard.getCardHeight() + 4;
		} else {
			// In landscape, the foundations move below the score board, and mode 0 right-aligns
			// eight slots each card width plus 2 wide.
			tableauBottom = (int) (tableauBottom + scoreBoard.height);
			if (optionMode == 0) {
				extraOffset = width - (TCard.getCardWidth() + 2) * 8 - 10;
			}
		}

		// スコア表示の位置
		if (width < height) {
			if (1 == optionMode) {
				scoreBoard.setPosition(width - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		} else {
			if (1 == optionMode) {
				scoreBoard.setPosition(0, 0);
			} else {
				scoreBoard.setPosition(width - scoreBoard.width, 0);
			}
		}

		if (useCompactSpacing) {
			layoutWithSpacing(width, height);
		}
	}

	// 手札を配る。
	@Override
	protected final void onDealt() {
		// 山札に全てのカードをもとめる。
		final ArrayList<TCard> stock = createDeckCards();

		// 最初の場札を表で並べる。
		for (int z = 0; z < columnCount; z++) {
			// The inner loop runs once, so each column gets at most one card, and none once the
			// stock is exhausted.
			for (int i = 0; i <= 0; i++) {
				if (stock.size() > 0) {
					final TCard card = stock.remove(0);
					this.addCardToColumn(card, z, i);
					card.flip();
					card.locked = true;
				}
			}
		}

		// 山札を展開する。
		dealFromStock(stock, false);

		// 場札以降の自動配置
		for (int col = 0; col < columns.size(); col++) {
			this.animateColumn(col, false);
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
		final PointF result = new PointF();
		final float x;
		final float y;
		final int width = view.getWidth();
		final int height = view.getHeight();
		if (width < height) {
			// Portrait uses a grid four wide; for example, position 5 lands in slot 1 of row 1.
			x = extraOffset + ((TCard.getCardWidth() + 3) * (position % 4));
			y = tableauBottom + (position / 4) * (TCard.getCardHeight() + 1);
		} else if (useCompactSpacing) {
			// 2列ずつ並べる
			y = tableauBottom + (position / 2) * (TCard.getCardHeight() + 2);
			x = extraOffset + (position % 2) * (TCard.getCardWidth() + 2);
		} else {
			x = extraOffset + (position * (TCard.getCardWidth() + 2));
			y = tableauBottom;
		}

		result.x = x;
		result.y = y;
		return result;
	}

	// 指定したカードに別のカードをスタックできるかを調べる。
	@Override
	protected final boolean canStackCards(TCard movedCard, TCard baseCard) {
		// lastPlayIndex 3 or a base with negative suit accepts anything. Otherwise both cards must
		// be face up and of the same suit, and the moved card must be one rank lower, for example
		// 7 onto 8.
		return lastPlayIndex == 3 || baseCard.suit < 0 || movedCard.isFaceUp()
				&& baseCard.isFaceUp()
				&& movedCard.suit == baseCard.suit
				&& movedCard.rank + 1 == baseCard.rank;
	}

	// 指定したカードに連続して別のカードをスタックできるかを調べる。
	@Override
	protected final boolean isRunSequence(TCard movedCard, TCard baseCard) {
		return lastPlayIndex == 3 || movedCard.isFaceUp()
				&& baseCard.isFaceUp()
				&& movedCard.suit == baseCard.suit
				&& movedCard.rank + 1 == baseCard.rank;
	}

	// 指定した座標にある積み重ねられたカードを取得する。
	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float tapX,
			float tapY) {
		return findCardsAt(tapX, tapY);
	}

	@Override
	protected final int getColumnCount() {
		return 1;
	}

	// 動かせるカードがあるかを調べる。
	@Override
	protected final boolean canMoveAnyCard() {
		// If tryAutoCollect fails, the result is false. If it succeeds and hasMultipleCards holds,
		// the waste's top card is recorded as a hint unless one is already recorded, and the
		// result is false.
		if (tryAutoCollect()) {
			if (hasMultipleCards()) {
				if (hintCards.size() == 0) {
					final TCard card = wasteStack
							.get(wasteStack.size() - 1);
					recordHintCards(card, null);
				}
				return false;
			}
			return true;
		}
		return false;
	}

	// 勝利条件を判定する。
	@Override
	protected final synchronized boolean checkWinCondition() {
		// The checks run in order: mode 3, a waste holding more than one card, then cards left in
		// foundationStack, and each of the last two ends in checkNoMoves.
		if (lastPlayIndex == 3) {
			return false;
		} else if (wasteStack.size() > 1) {
			checkNoMoves();
			return false;
		} else if (this.foundationStack.size() != 0) {
			checkNoMoves();
			return false;
		} else {
			int i = 0;
			for (int z = 0; z < columnCount; z++) {
				final int size = columns.get(z).size();
				if (size > 1) {
					// Index 1 is the first card above index 0. Every later card must continue a
					// same-suit descending run, or the check stops.
					TCard oldCard = columns.get(z).get(1);
					if (!oldCard.isFaceUp()) {
						checkNoMoves();
						return false;
					}
					if (size == 2) {
						++i;
					} else {
						for (int y = 2; y < size; y++) {
							TCard movedCard = columns.get(z).get(y);
							if (!isRunSequence(movedCard, oldCard)) {
								checkNoMoves();
								return false;
							}
							oldCard = movedCard;
						}
						// i counts cards above index 0; for example, a column of base, 9 and 8 of
						// one suit adds 2.
						i += size - 1;
					}
				}
			}
			// If cards remain in valid runs, auto-complete starts unless isActive is set or
			// confirmRestart returns true.
			if (i > 0) {
				if (confirmRestart()) {
					return false;
				}
				if (!isActive) {
					startAutoComplete();
				}
				return true;
			} else {
				onGameWon();
				return true;
			}
		}
	}

	protected final boolean tryRecycleStock() {
		return true;
	}

	protected final boolean startTimer() {
		return false;
	}

	@Override
	protected final void initCard(TCard hitCard) {
		// do none
	}

	// 自動クリアができるかを調べる。
	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	// 指定したカードを移動できるかを調べる。
	@Override
	protected final boolean canBeMoved(TCard card) {
		return isInMovableRun(card);
	}

	// 空いた場札の列にカードを補充する。
	private ArrayList<TCard> refillColumns(ArrayList<TCard> cards,
			ArrayList<PointF> points) {
		for (int z = 0; z < columnCount; z++) {
			if (columns.get(z).size() <= 1) {
				TCard card = null;
				boolean foundationNext = false;
				// foundationStack is used first. The waste is used only when it holds more than
				// one card, and only a card from the waste updates the counter.
				int alignmentSize = this.foundationStack.size();
				if (alignmentSize > 0) {
					card = this.foundationStack.get(alignmentSize - 1);
					this.foundationStack.remove(alignmentSize - 1);
					foundationNext = false;
				} else {
					final int wasteSize = this.wasteStack.size();
					if (wasteSize > 1) {
						card = this.wasteStack.get(wasteSize - 1);
						this.wasteStack.remove(wasteSize - 1);
						card.flip();
						foundationNext = true;
					} else {
						card = null;
					}
				}

				if (card != null) {
					columns.get(z).add(card);
					card.setLocation(0, z);
					// The card and its target position are appended to the caller's lists.
					cards.add(card);
					points.add(getCardPosition(z, 0));
					// 山札から補充した場合はカウンターを更新する
					if (counterText != null && foundationNext) {
						updateCounter();
					}
				}
			}
		}
		return cards;
	}

	// [ウェイストスタック/場札] 内の指定したカードの位置を返す。
	@Override
	protected final int[] findStackSource(TCard card) {
		if (card.getPileType() == 2) {
			// The index is the card's real place in the waste only while autoPlayManager is
			// recording; otherwise it is 0. The card is removed from the waste either way.
			final int position = (autoPlayManager.recording ? wasteStack
					.indexOf(card) : 0);
			final int[] result = new int[] { 0, position };
			wasteStack.remove(card);
			return result;
		}
		return null;
	}

	@Override
	protected final ArrayList<TCard> adjustMoveCards(
			ArrayList<TCard> cards, ArrayList<PointF> points) {
		return refillColumns(cards, points);
	}

	@Override
	protected final ArrayList<TCard> adjustDropCards(
			ArrayList<TCard> cards, ArrayList<PointF> points) {
		return refillColumns(cards, points);
	}

	// ユーザーのカードタップを処理する。
	@Override
	public synchronized boolean onSingleTap(TCard tappedCard) {
		boolean result = true;

		if (!isTimerRunning()) {
			;
		} else {
			switch (tappedCard.getPileType()) {
			// A stock tap deals to the columns instead of going to the base handler.
			case 2:
				this.dealStockToColumns();
				break;
			default:
				result = super.onSingleTap(tappedCard);
				break;
			}
		}
		return result;
	}

	@Override
	protected final int getWasteCount() {
		return this.getStockRows();
	}
}
