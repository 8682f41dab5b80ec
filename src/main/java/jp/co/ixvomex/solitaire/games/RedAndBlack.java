/*
 * Plays a two-deck, eight-column game built on KlondikeBase, with eight foundations and a stock
 * that deals to a waste pile. onDealt places one face-up card per column and hands the rest to
 * dealFromStock; game "63" first puts one card on each foundation. Cards stack by alternating
 * colour and descending rank. Foundation runs continue by suit, or by alternating colour in "63".
 * Layout depends on orientation, optionMode and useCompactSpacing, and retry for "63" is rebuilt
 * here from the deal snapshots.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class RedAndBlack extends KlondikeBase {
	/** The stock deals to the waste */
	boolean stockEnabled;
	// コンストラクタ

	public RedAndBlack(CardGameView newView, String newGameId) {
		super(newView, newGameId);

		stockEnabled = true;
		// Whether the waste is drawn stacked comes from the easyStockOpen option. setupLayout and
		// computeColumnPosition adjust positions for it.
		isWasteStacked = GameOptions.getInstance().easyStockOpen;

		columnCount = 8;
		foundationCount = 8;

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
		// Reset after the base state so the draw count starts from zero on every reset.
		drawCounter = 0;
	}


	@Override
	public final int getDeckCount() {
		return 2;
	}

	// 画面サイズからカードの大きさを決める
	@Override
	public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
		// Compact spacing applies only in landscape when the classic landscape option is off.
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && screenWidth > screenHeight;
		int cardWidth = view.getWidth() / (columnCount + 1);
		// Landscape sizes cards to a thirteenth of the width, so a 1170-pixel view gives 90.
		// Portrait uses a ninth.
		setCardLimit(scaleForScreen(screenWidth > screenHeight ? view.getWidth() / 13 : cardWidth, screenWidth, screenHeight, 1.0F));
		startGame(screenWidth, screenHeight);
	}

	// カードの配置を決める

	@Override
	protected final void setupLayout(final int screenWidth, final int screenHeight) {

		tableauBottom = calcMargin(screenWidth, screenHeight);

		extraOffset = (screenWidth - ((TCard.getCardWidth() + 3) * 4) - 10);
		cardHeight = (int)(TCard.getCardHeight() * 0.5);

		layoutColumns(screenWidth);

		tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.1 + scoreBoard.height);

		// optionMode 1 mirrors the layout, with the foundations starting 10 pixels from the left
		// and the origin at the right edge.
		if(1 == optionMode) {
			extraOffset = 10;
			originX = screenWidth - TCard.getCardWidth() - 10;
		} else {
			originX = 10;
		}
		originY = (int)(calcMargin(screenWidth, screenHeight) + scoreBoard.height);

		if(screenWidth < screenHeight) {
			tableauTop = (int)(TCard.getCardHeight() * 1.25);
		}

		// Portrait needs two foundation rows of four, so the tableau drops another card height
		// plus 4. With 100-pixel cards this gives 125 + 104 = 229.
		if(screenWidth < screenHeight) {
			tableauTop += TCard.getCardHeight() + 4;
		} else {
			tableauBottom += scoreBoard.height;
			if(optionMode == 0) {
				// Landscape in optionMode 0 right-aligns all eight foundations at card width + 2
				// apart.
				extraOffset = (screenWidth - (TCard.getCardWidth() + 2) * 8 - 10);
			}
		}

		// スコア表の位置
		if(screenWidth < screenHeight) {
			if(1 == optionMode) {
				scoreBoard.setPosition(screenWidth - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		} else {
			if(1 != optionMode) {
				scoreBoard.setPosition(screenWidth - scoreBoard.width, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		}

		if(useCompactSpacing) {
			layoutWithSpacing(screenWidth, screenHeight);
		}

		// 表ウラオープン制で横向きの場合は最上段の位置をずらす
		else if(screenWidth > screenHeight) {
			if(isWasteStacked) {
				tableauTop = (int)(tableauTop + TCard.getCardHeight() * 0.3F);
			}
		}

	}

	// 表ウラオープンモードの時の見栄えよくする制御
	@Override
	protected final PointF computeColumnPosition(final TCard card, final int col, final int row) {
		PointF toPos = super.computeColumnPosition(card, col, row);

		// In non-compact landscape with a stacked waste, each column card is raised by 0.15 of a
		// card height.
		if(isWasteStacked && !useCompactSpacing) {
			if(view.getWidth() > view.getHeight()) {
				toPos.y -= TCard.getCardHeight() * 0.15F;
			}
		}
		return toPos;
	}


	// スタックの表示オフセット位置
	@Override
	protected final PointF getFoundationPosition(int xoffset) {
		PointF offset = new PointF();
		// Portrait uses two rows of four, so foundation 5 lands one card width + 3 to the right
		// and one card height + 1 down. Compact landscape uses four rows of two, and plain
		// landscape uses one row of eight.
		if(view.getWidth() < view.getHeight()) {
			offset.x = extraOffset + ((TCard.getCardWidth() + 3) * (xoffset % 4));
			offset.y = tableauBottom + xoffset / 4 * (TCard.getCardHeight() + 1);
		} else if(useCompactSpacing) {
			offset.x = extraOffset + ((TCard.getCardWidth() + 2) * (xoffset % 2));
			offset.y = tableauBottom + ((TCard.getCardHeight() + 2) * (xoffset / 2));
		} else {
			offset.x = extraOffset + ((TCard.getCardWidth() + 2) * xoffset);
			offset.y = tableauBottom;
		}
		return offset;
	}


	// 開始位置の設定

	@Override
	protected final void onDealt() {
		// 開始処理中は操作を受け付けない
		isDealing = true;
		final ArrayList<TCard> startCards = createDeckCards();

		if(gameId.equals("63")) {
			// Suit-like indexes 0 to 3, twice, give each of the eight foundations one card matched
			// by removeMatchingCard with rank 1.
			final int[] BeginCardIndex = {0, 1, 2, 3, 0, 1, 2, 3};
			int count = -1;
			for(int i : BeginCardIndex) {
				count++;

				TCard card = removeMatchingCard(startCards, 1, i);
				foundations.get(count).add(card);
				card.setSlot(1, count);
				card.moveTo(getFoundationPosition(count));
				card.visible = true;
				card.flip();
			}
		}
		// 各列の１枚目をめくる
		for(int i = 0; i < columnCount; i++) {
			TCard card = startCards.remove(0);
			addCardToColumn(card, i, 0);
			card.flip();
			card.visible = true;
		}
		// カード配り
		dealFromStock(startCards, false);

		for(int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}

		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		// isDealing blocks checkWinCondition for the whole deal and is cleared only after the
		// snapshots are taken.
		isDealing = false;

		animateCollectToStock();
	}

	// カード間の親子関係を判定する
	@Override
	protected final boolean canStackCards(TCard parent, TCard child) {
		boolean isChildable = true;
		if(this.lastPlayIndex == 3) {
			return true;
		}

		// 空だったら
		if(child.suit < 0
				|| (
						// 赤黒ペア
						child.isFaceUp()
						&& parent.isFaceUp()
						&& parent.isRed() != child.isRed()
						&& parent.rank + 1 == child.rank
				)
		) {
			isChildable = true;
		} else {
			isChildable = false;
		}
		return isChildable;
	}

	@Override
	protected final boolean isRunSequence(TCard parent, TCard child) {
		if(this.lastPlayIndex == 3) {
			return true;
		}

		// 色違いで数字が連番であること
		boolean result = (
				parent.isFaceUp()
				&& child.isFaceUp()
				&& parent.isRed() != child.isRed()
				&& parent.rank + 1 == child.rank
		);

		return result;
	}

	@Override
	protected final boolean canContinueRun(final TCard parent, final TCard child) {
		boolean result = false;

		// Game "63" continues a run by alternating colour and ascending rank; other games continue
		// by same suit and ascending rank. This check has no lastPlayIndex override.
		if(gameId.equals("63")) {
			if(parent.isRed() != child.isRed()) {
				if(parent.rank + 1 == child.rank) {
					result = true;
				}
			}
		} else {
			if(parent.suit == child.suit) {
				if(parent.rank + 1 == child.rank) {
					result = true;
				}
			}
		}
		return result;
	}

	// クリア判定

	@Override
	protected final synchronized boolean checkWinCondition() {
		boolean isClear = true;

		if(isDealing) {
			isClear = false;
		}

		else if(this.lastPlayIndex == 3) {
			isClear = false;
		}

		else if(wasteStack.size() > 1) {
			isClear = false;
			// ゲーム状態判定
			checkNoMoves();
		}

		else if(foundationStack.size() > 0) {
			isClear = false;
			// ゲーム状態判定
			checkNoMoves();
		}

		else {
			int revealedCount = 0;

			// 各カラムの整列状態を判定する
			for(int i = 0; i < columnCount; i++) {
				int columnSize = columns.get(i).size();
				if(columnSize > 1) {
					TCard beforeCard = columns.get(i).get(1);

					// 裏向きのカードがあればクリアさせない
					if(!beforeCard.isFaceUp()) {
						isClear = false;
						// ゲーム状態判定
						checkNoMoves();
						return isClear;
					}

					for(int j = 2; j < columnSize; j++) {
						TCard tempCard = columns.get(i).get(j);

						// １枚でも規定外があれば終了
						if(!canStackCards(tempCard, beforeCard)) {
							isClear = false;
							checkNoMoves();
							return isClear;
						}
						beforeCard = tempCard;
					}

					revealedCount += (columnSize - 1);
				}
			}

			// 列にカードが残っていたら
			if(revealedCount > 0) {
				// Unlike Raglan, remaining column cards in valid runs return true once
				// auto-complete may have been started, unless a restart is confirmed.
				if(confirmRestart()) {
					// クリアさせない
					isClear = false;
				} else {
					if(!isActive) {
						startAutoComplete();
					}
					isClear = true;
				}

			} else {
				// クリア
				isClear = true;
				onGameWon();
			}
		}
		return isClear;
	}


	// カード操作自動化ロジック

	@Override
	protected final boolean canMoveAnyCard() {
		// Move-finding is delegated entirely to the inherited tryAutoCollect.
		return tryAutoCollect();
	}


	protected final boolean hasStock() {
		return true;
	}


	protected final void assignHome(TCard card) {
	}

	@Override
	public final void onRestart() {
		int wasteLine = -1;
		if(gameId.equals("63")) {
			pauseGame();
			resetTimes();

			for(TCard card : foundationStack)  {
				stockCards.remove(card);
				allCards.remove(card);
			}
			for(TCard card : wasteStack)  {
				stockCards.remove(card);
				allCards.remove(card);
			}

			// 列のカードをステータスから外す
			for(ArrayList<TCard> column : columns)  {
				for(TCard card : column) {
					stockCards.remove(card);
					allCards.remove(card);
				}
			}
			// ファンデーションは最初の２枚だけ残す
			for(ArrayList<TCard> foundation : foundations) {
				int line = -1;
				Iterator<TCard> iterator = foundation.iterator();
				while(iterator.hasNext()) {
					TCard card = iterator.next();
					line++;
					if(line > 1) {
						stockCards.remove(card);
						allCards.remove(card);
					}
				}
				TCard backCard1 = foundation.get(0);
				TCard backCard2 = foundation.get(1);
				foundation.clear();
				foundation.add(backCard1);
				foundation.add(backCard2);
			}

			// 保存していたステータスをコピーし、保存はそのままにする
			columns = copyCardLists(spareColumns);
			// Column and waste snapshots are copied, not shared, so the saved deal survives
			// further retries.
			wasteStack = copyCards(savedCards);
			foundationStack.clear();

			// 復活カードをステータスにセットする
			for(ArrayList<TCard> column : columns)  {
				int line = -1;
				for(TCard card : column) {
					line++;
					if(line == 0) {
						allCards.add(card);
						continue;
					}
					stockCards.add(card);
				}
			}
			// As with the columns, the first waste entry goes to allCards and the rest to
			// stockCards.
			for(TCard card : wasteStack) {
				wasteLine++;
				if(wasteLine == 0) {
					allCards.add(card);
					continue;
				}
				stockCards.add(card);
			}

			synchronized (this) {
				refreshBoard();
			}
			resetState();

			// カード配り音
			pendingSoundId = AppBean.playSoundEffect("se_move");

			animateCollectToStock();
		} else {
			super.onRestart();
		}
	}

	/**
	 * タップ位置からカードたちを取得する
	 */
	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		ArrayList<TCard> cards = super.getCardsAt(x, y);
		// A のドラッグを禁止する
		if(gameId.equals("63")) {
			if(cards != null && cards.size() == 1) {
				if(cards.get(0).rank == 1) {
					cards = null;
				}
			}
		}
		return cards;
	}


	// フラグ関係

	public final boolean canRetry() {
		return true;
	}
}
