/*
 * Implements a solitaire variant on KlondikeBase with eight tableau columns, four foundations and
 * one deck. layoutBoard sizes the cards from the screen orientation and then calls startGame,
 * after which setupLayout places the foundations, columns and score board. onDealt deals the deck
 * row by row across the columns. Moves follow a rank-only rule: a card goes on any face-up card
 * one rank higher, or on an empty pile. checkWinCondition decides when the game is won or can be
 * finished automatically.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;

// Canister - 8列の場札と4つの基礎場
class Canister extends KlondikeBase {

	public Canister(CardGameView gameView, String gameName) {
		super(gameView, gameName);

		foundationCount = 4;	// 基札

		// 8列にする
		columnCount = 8;

		// Both loops read the counts set just above, so those counts must be assigned first. Each
		// list starts empty.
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
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	/// サイズ切替処理
	@Override
	public synchronized final void layoutBoard(int w, int h) {
		// Compact spacing applies only in landscape, and only when the classic landscape layout
		// option is off.
		useCompactSpacing = (!GameOptions.getInstance().landscapeClassicLayout && w > h);

		// 利用可能な幅に収まるように調整
		int preCardWidth = view.getWidth() / (columnCount + 1);

		// 横画面は13枚分の幅を基準にする
		setCardLimit(scaleForScreen(w > h ? view.getWidth() / 13 : preCardWidth, w, h, 1.0f));

		// Landscape sizes cards as if 13 fit across the width. Portrait divides the width by
		// columnCount + 1, which is 9.
		startGame(w, h);
	}
	
	/// カードのレイアウト位置調整処理
	@Override
	protected final void setupLayout(int w, int h) {
		// 下方Y座標計算
		tableauBottom = calcMargin(w, h);

		// 基礎場を中央寄せにする
		extraOffset = (w - (TCard.getCardWidth() + 3) * foundationCount) / 2;

		// スタックした時のカードの重なり量
		cardHeight = (int)(TCard.getCardHeight() * 0.5);

		// 列の配置間隔計算
		layoutColumns(w);

		// The tableau starts 1.1 card heights below the foundation row, leaving a small gap
		// between them.
		tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.1);
		originY = -1;
		originX = -1;
		if (w >= h) {
			// 横画面
			if (useCompactSpacing) {
				// スコアの分だけ下げる
				tableauBottom += scoreBoard.height;
			}

			// In landscape with optionMode 0, the centred offset is replaced so the foundations
			// end 10 pixels from the right edge.
			if (optionMode == 0) {
				// 基礎場を右寄せにする
				extraOffset = (w - (TCard.getCardWidth() + 2) * 8 - 10);
			}
		}

		// optionMode 1 puts the score board on the right in portrait and on the left in landscape.
		// Any other mode does the opposite.
		if (w < h) {
			// 縦画面
			if (1 == optionMode) {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}

		} else {
			// 横画面
			if (1 != optionMode) {
				scoreBoard.setPosition(w - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		}
		
		if (useCompactSpacing) {
			// 間隔を詰める
			layoutWithSpacing(w, h);
		}
	}
	
	/// カードを配る
	@Override
	protected final void onDealt() {
		ArrayList<TCard> stockCards = createDeckCards();

		// Deals up to 7 rows across all 8 columns. The size check stops the deal once the stock is
		// empty.
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (stockCards.size() > 0) {
					TCard card = stockCards.remove(0);
					addCardToColumn(card, j, i);
					card.updateFace();
					card.locked = true;
				}
			}
		}

		for (int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}

		// The waste and column contents are copied after the deal and before the collect-to-stock
		// animation.
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		animateCollectToStock();
	}

	/// 基礎場カードの位置
	@Override
	protected final PointF getFoundationPosition(int index) {
		PointF p = new PointF();
		if (view.getWidth() < view.getHeight()) {
			// 端末が縦向きの場合(4列で表示)
			p.x = extraOffset + (TCard.getCardWidth() + 3) * (index % 4);
			// Portrait uses four per row. For example, index 5 goes in column 1 of the second row.
			p.y = tableauBottom + (index / 4 * (TCard.getCardHeight() + 1));
		} else if (useCompactSpacing) {
			// 横画面で間隔を詰める場合(縦1列で表示)
			p.x = extraOffset + (TCard.getCardWidth() + 2) * (index % 1);
			// index % 1 is always 0, so every foundation shares one x, and each index sits one
			// card height plus 2 lower.
			p.y = tableauBottom + (TCard.getCardHeight() + 2) * (index / 1);
		} else {
			// 横1列で表示
			p.x = extraOffset + (TCard.getCardWidth() + 2) * index;
			p.y = tableauBottom;
		}

		return p;
	}
	
	/// カードを重ねられるかチェックする
	@Override
	protected final boolean canStackCards(TCard moveTop, TCard base) {
		// When lastPlayIndex is 3, every stacking check passes. isRunSequence and
		// checkWinCondition test the same value.
		if (lastPlayIndex == 3) {
			return true;
		}

		// 空いている場合は置ける
		if (base.suit < 0) {
			// Suit and colour are never compared. Only rank and face-up state matter.
			return true;
		}

		// 表向きで、ランクが一つ小さいカードなら受入可能
		return moveTop.isFaceUp() && base.isFaceUp() && ((moveTop.rank + 1 == base.rank));
	}

	/// カードが順に並んでいるかチェックする
	@Override
	protected final boolean isRunSequence(TCard card, TCard stackTop) {
		if (lastPlayIndex == 3) {
			return true;
		}

		return card.isFaceUp() && stackTop.isFaceUp() && (card.rank + 1 == stackTop.rank);
	}
	
	/// カードの移動可能数チェックをスキップする
	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		return findCardsAt(x, y);
	}

	/// 移動可能なカードがあるか確認する
	@Override
	protected final boolean canMoveAnyCard() {
		return tryAutoCollect();
	}

	/// 勝利条件チェック
	@Override
	protected synchronized final boolean checkWinCondition() {
		if (lastPlayIndex == 3) {
			return false;
		}

		// 列に残っている並び済みカードの枚数
		int remaining = 0;
		// The first card of each column is never checked. Only cards from index 1 on must be face
		// up and in sequence.
		for (int i = 0; i < columnCount; i++) {
			int size = columns.get(i).size();
			if (size <= 1) {
				// 2枚以上カードがないなら次の列へ
				continue;
			}

			// 2枚目のカード
			TCard prev = columns.get(i).get(1);

			// 裏向きのカードがあるなら止める
			if (!prev.isFaceUp()) {
				checkNoMoves();
				return false;
			}

			if (size != 2) {
				for (int j = 2; j < size; j++) {
					TCard cur = columns.get(i).get(j);

					// 順に並んでいないなら止める
					if (!isRunSequence(cur, prev)) {
						checkNoMoves();
						return false;
					}

					prev = cur;
				}
				// A fully ordered column of 4 cards adds 3. A 2-card column whose second card is
				// face up adds 1.
				remaining = size - 1 + remaining;
				continue;
			}
			remaining++;
		}

		if (remaining > 0) {
			// If confirmRestart returns true, the game is not treated as won.
			if (confirmRestart()) {
				return false;
			}
			// 残りのカードを自動で回収する
			if (!isActive) {
				startAutoComplete();
			}
			return true;
		}

		onGameWon();
		return true;
	}

	/// ストックに未使用カードがなくなったときの処理
	protected final boolean tryRecycleStock() {
		// Always reports success, so nothing extra happens when the stock is exhausted.
		return true;
	}

	/// ゲーム開始時のタイマーを開始する
	protected final boolean startTimer() {
		// タイマーは開始しない
		return false;
	}

	/// カードダブルタップ処理
	protected final void onCardSelected(TCard card) {
		// なにもしない
		return;
	}

	/// 自動回収メニューを利用可能にするか
	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	/// 指定カードが移動可能か
	@Override
	protected final boolean canBeMoved(TCard card) {
		// Movability depends only on isInMovableRun, with no limit on how many cards move
		// together.
		return isInMovableRun(card);
	}

}
