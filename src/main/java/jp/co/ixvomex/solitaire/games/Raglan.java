/*
 * Plays a single-deck, nine-column game built on KlondikeBase, with four foundations and a face-up
 * reserve (pile type 4) in place of a stock. onDealt deals the columns in a staircase and puts the
 * leftover cards in the reserve list. It then snapshots the columns and the reserve so that
 * onRestart can rebuild the same deal. Hit-testing, undo, source lookup, save/restore and hints
 * all consult the reserve list alongside the inherited piles. Game id "53" places four cards on
 * the foundations first and deals a different staircase.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

class Raglan extends KlondikeBase {
	protected int reserveY;
	protected int reserveX;
	/**
	 * Reserve cards in deal order. Each card is drawn at the slot from its own pile index, not its
	 * list position, so removing a card leaves its slot empty instead of shifting the others left.
	 */
	ArrayList<TCard> reserve = new ArrayList<TCard>();
	/**
	 * Reserve as dealt. onRestart copies it back into reserve, and it is saved to and restored
	 * from the Bundle.
	 */
	ArrayList<TCard> retryReserve;
	/** Alternative layout of the reserve */
	boolean altLayout;

	// コンストラクタ

	public Raglan(CardGameView newView, String newGameId) {
		super(newView, newGameId);

		// Both counts must be set before the loops below, which create one empty list per column
		// and per foundation.
		columnCount = 9;
		foundationCount = 4;

		for (int i = 0; i < columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}

		for (int i = 0; i < foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	protected final int getRedealLimit() {
		return -2;
	}

	@Override
	protected final int getColumnBottom(int nextColumn) {
		// In portrait the reserve row sits at the bottom of the view, so columns are cut off 4
		// pixels above it.
		int bottom = super.getColumnBottom(nextColumn);
		if(view.getWidth() < view.getHeight()) {
			bottom = reserveY - 4;
		}
		return bottom;
	}

	// 画面サイズからカードの大きさを決める
	@Override
	public final synchronized void layoutBoard(int screenWidth, int screenHeight) {
		altLayout = false;
		// Portrait sizes cards to a ninth-plus-one of the width. Landscape divides by columnCount
		// + 4 (13) to leave room beside the columns; for example, a 1040-pixel-wide landscape view
		// gives 80.
		int cardWidth = view.getWidth() / (columnCount + 1);
		setCardLimit(scaleForScreen(screenWidth > screenHeight ? view.getWidth() / (columnCount + 4) : cardWidth, screenWidth, screenHeight, 1.0F));
		startGame(screenWidth, screenHeight);
	}


	// カードの配置を決める

	@Override
	protected final void setupLayout(final int screenWidth, final int screenHeight) {

		tableauBottom = 5;

		// This value exists only while layoutColumns runs. It is replaced below by the centred
		// foundation offset.
		extraOffset = (screenWidth - ((TCard.getCardWidth() + 5) * 4) - 10);
		cardHeight = (int)(TCard.getCardHeight() * 0.5);

		layoutColumns(screenWidth);

		tableauTop = (int)(TCard.getCardHeight() * 1.25);

		// Width of the four foundations plus the three gaps between them. With a card width of 80
		// and spacing 5, this is 335; on a 720-pixel screen, extraOffset becomes 192.
		int foundationWidth = (TCard.getCardWidth() + cardSpacing) * foundationCount - cardSpacing;
		extraOffset = (screenWidth - foundationWidth) / 2;

		scoreBoard.setPosition(0, 0);

		// 縦の場合と横の場合でリザーブと最上段を入れ替え。
		if(screenWidth < screenHeight) {
			reserveX = 5;
			reserveY = (view.getHeight() - TCard.getCardHeight()) - 5;
		} else {
			reserveX = 5;
			reserveY = (int)(2 + scoreBoard.height);
			// Landscape right-aligns the foundations and moves the tableau down under the
			// scoreboard, whose row also holds the reserve.
			extraOffset = screenWidth - foundationWidth - cardSpacing;
			tableauBottom += scoreBoard.height;
			tableauTop += scoreBoard.height;
		}
	}


	/** リザーブの位置を返す */
	private PointF reservePosition(final int i) {
		// Slot i sits card width + 2 pixels to the right of slot i - 1. With 60-pixel cards, slot
		// 3 lands at x = 5 + 62 * 3 = 191.
		return new PointF(
				reserveX + (TCard.getCardWidth() + 2) * i,
				reserveY
		);
	}

	// カード配り詰め位置更新
	@Override
	protected final void afterCardsPlaced() {
		for(final TCard card : reserve) {
			card.moveTo(reservePosition(card.getPileIndex()));
		}
	}

	// カードを移動先の場所に付け替える
	@Override
	protected final void restoreUndoCard(TCard card, int homeType, int homeIndex, boolean visible) {
		// The old home is read and left before setPile, because setPile overwrites the type and
		// index needed to find it.
		int previousHome = card.getPileType();
		switch (previousHome) {
			case 0:
				columns.get(card.getPileIndex()).remove(card);
				break;
			case 1:
				foundations.get(card.getPileIndex()).remove(card);
				break;
			case 4:
				reserve.remove(card);
				break;
			default:
				break;
		}
		card.setPile(homeType, homeIndex);
		// Only a card arriving on a column gets markRunHighlight, and it is passed the pile type
		// the card just left.
		switch (card.getPileType()) {
			case 0: {
				ArrayList<TCard> column = columns.get(card.getPileIndex());
				column.add(card);
				markRunHighlight(previousHome, column, card);
				break;
			}
			case 1:
				foundations.get(card.getPileIndex()).add(card);
				break;
			case 4:
				reserve.add(card);
				break;
			default:
				break;
		}
		// Visibility is restored from the undo record, and the card is raised to the top of the
		// draw order.
		card.visible = visible;
		moveCardToTop(card);
	}

	// スタックの表示オフセット位置
	@Override
	protected final PointF getFoundationPosition(final int columnIndex) {
		PointF offset = new PointF();
		if(view.getWidth() < view.getHeight()) {
			offset.x = extraOffset + ((TCard.getCardWidth() + 3) * (columnIndex % 4));
			// With four foundations, columnIndex / 4 is 0, so both orientations give one row. They
			// differ only in where extraOffset puts that row.
			offset.y = tableauBottom + columnIndex / 4 * (TCard.getCardHeight() + 1);
		} else {
			offset.x = extraOffset + ((TCard.getCardWidth() + 3) * columnIndex);
			offset.y = tableauBottom;
		}
		return offset;
	}


	// 開始位置の設定

	@Override
	protected final void onDealt() {
		view.getContext();
		final ArrayList<TCard> cards = createDeckCards();

		// Game "53" moves four cards, found by removeMatchingCard with 1 and 2, 3, 1, 0, onto the
		// foundations, leaving 48 cards. Each row starts at column 0 and is one card shorter than
		// the last: 9, 8, 7, … 3. It stops once 6 or fewer cards remain, giving columns of
		// 7,7,7,6,5,4,3,2,1 and 6 reserve cards.
		if(gameId.equals("53")) {
			addToFoundation(removeMatchingCard(cards, 1, 2), 0);
			addToFoundation(removeMatchingCard(cards, 1, 3), 1);
			addToFoundation(removeMatchingCard(cards, 1, 1), 2);
			addToFoundation(removeMatchingCard(cards, 1, 0), 3);
			int colNum = columnCount;
			int line = 0;
			while(cards.size() > 6) {
				// 列の一番上、角から配っていく
				for(int col = 0; col < colNum && cards.size() > 0; col++) {
					TCard card = cards.remove(0);
					addCardToColumn(card, col, line);
					card.flip();
					card.visible = true;
				}
				colNum--;
				line++;
			}
		} else {
			// The other games start each row one column further right, so column c gets c + 1
			// cards. Rows of 9 down to 1 use 45 cards and stop at 7, which go to the reserve.
			int col = 0;
			int line = 0;
			while(cards.size() > 7) {
				// 列の一番上、角から配っていく
				for(int i = col; i < columnCount && cards.size() > 0; i++) {
					TCard card = cards.remove(0);
					addCardToColumn(card, i, line);
					card.flip();
					card.visible = true;
				}
				col++;
				line++;
			}
		}

		// 各カラムの開始位置指定
		for(int i = 0; i < columns.size(); i++) {
			animateColumn(i, false);
		}

		// リザーブに残りのカードを配る
		for(TCard card : cards) {
			int nextReserve = reserve.size();
			reserve.add(card);
			card.flip();
			card.visible = true;
			// Pile index equals the reserve size at the time of the deal, so slots are numbered 0
			// up to the leftover count.
			card.setPile(4, nextReserve);
			card.moveTo(reservePosition(nextReserve));
		}

		// Snapshots that onRestart copies back from. They are not changed here, so each retry gets
		// the same deal.
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);
		retryReserve = copyCards(reserve);

		animateCollectToStock();
	}


	// カード間の親子関係を判定する
	@Override
	protected final boolean canStackCards(TCard parent, TCard child) {
		boolean isChildable = true;
		// When lastPlayIndex is 3, every stack is accepted.
		if(this.lastPlayIndex == 3) {
			return true;
		}

		// 空だったら
		if(child.suit < 0
				|| (
						// 色違いで一つ上の数字に重ねる
						child.isFaceUp()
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

		// リザーブに残っていたらクリアさせない
		else if(reserve.size() > 0) {
			isClear = false;
			// ゲーム状態判定
			checkNoMoves();
		}

		else {
			// The scan starts at index 1, so each column's index-0 entry is left out of both the
			// run check and the count.
			int revealedCount = 0;

			// 各カラムの整列状態を判定する
			for(int i = 0; i < columnCount; i++) {
				int columnSize = columns.get(i).size();
				if(columnSize > 1) {
					TCard beforeCard = columns.get(i).get(1);
					for(int j = 2; j < columnSize; j++) {
						TCard tempCard = columns.get(i).get(j);

						// １枚でも規定外があれば終了
						if(!canStackCards(tempCard, beforeCard)) {
							checkNoMoves();
							return false;
						}
						beforeCard = tempCard;
					}
					revealedCount += columnSize - 1;
				}
			}

			// 列にカードが残っていたら
			if(revealedCount > 0) {
				// Any column cards still present never count as a win here. Without a restart
				// confirmation, auto-complete starts if the game isn't active, and false is still
				// returned.
				if(confirmRestart()) {
					// クリアさせない
					isClear = false;
				} else {
					if(!isActive) {
						startAutoComplete();
					}
					isClear = false;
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
		// Returns false as soon as a move is found or scheduled, and true only when no move
		// exists. In hint mode it records every candidate instead of stopping.
		boolean hasChild = false;

		// 特殊なカードの移動を先に行う

		// Foundation 領域コントロール
		int revealedCount = 0;
		for(int col = 0; col < columnCount; col++) {
			int columnSize = columns.get(col).size();
			if(columnSize > 1) {
				TCard parentCard = columns.get(col).get(columnSize - 1);

				if(canMoveToFoundation(parentCard)) {
					if(isHintMode) {
						recordHintCards(parentCard, null);
					} else {
						// A scheduled foundation move ends the scan. If scheduling fails,
						// revealedCount marks that a foundation move exists, so the column and
						// reserve passes below are skipped.
						if (scheduleMoveTask(parentCard, -1)) {
							return false;
						}
						revealedCount = 1;
					}
				}
			}
		}
		// リザーブ領域コントロール
		for(TCard card : reserve) {
			if(canMoveToFoundation(card)) {
				if(isHintMode) {
					recordHintCards(card, null);
				} else {
					scheduleMoveTask(card, -1);
					return false;
				}
			}
		}

		if(revealedCount == 0) {

			if(isHintMode) {
				// In hint mode, if column 0's index-0 entry has baseRank 0, every column holding
				// only that entry is offered as a hint.
				if(columns.get(0).get(0).baseRank == 0) {
					int cnt = 0;
					for(int col = 0; col < columnCount; col++) {
						if(columns.get(col).size() <= 1) {
							recordHintCards(columns.get(col).get(0), null);
							cnt++;
						}
					}
					if(cnt > 0) {
						return false;
					}
				}
			}

			// 他のパイルに持っていく
			for(int col = 0; col < columnCount; col++) {
				int columnSize = columns.get(col).size();
				if(columnSize > 1) {
					TCard parentCard = columns.get(col).get(columnSize - 1);
					for(int col2 = 0; col2 < columnCount; col2++) {
						int columnSize2 = columns.get(col2).size();
						if(col2 != col) {
							// 問題なければ移行
							if(canStackCards(parentCard, columns.get(col2).get(columnSize2 - 1))) {
								if(isHintMode) {
									recordHintCards(parentCard, null);
								} else {
									// Outside hint mode, a column-to-column move is only reported,
									// not scheduled.
									return false;
								}
							}
						}
					}
				}
			}

			// リザーブから列に持っていく
			for(TCard tempCard : reserve) {
				for(int col = 0; col < columnCount; col++) {
					int columnSize = columns.get(col).size();
					// 問題なければ移行
					if(canStackCards(tempCard, columns.get(col).get(columnSize - 1))) {
						if(isHintMode) {
							recordHintCards(tempCard, null);
						} else {
							return false;
						}
					}
				}
			}
			// 動かせる手がなければ true を返す
			hasChild = true;
		}
		return hasChild;
	}


	protected final boolean hasStock() {
		return false;
	}


	protected final boolean canTurnStock() {
		return false;
	}

	@Override
	protected final int[] findSourceLocation(TCard card) {
		int[] pos = null;
		// For reserve cards, this returns {0, list index} and removes the card from the reserve.
		// The index is filled only while autoPlayManager is recording. Cards in other piles get
		// null.
		if(card.getPileType() == 4) {
			pos = new int[] {0, 0};
			if(autoPlayManager.recording) {
				pos[1] = reserve.indexOf(card);
			}
			reserve.remove(card);
		}
		return pos;
	}

	@Override
	protected final int[] findStackSource(TCard card) {
		int[] pos = null;
		if(card.getPileType() == 4) {
			pos = new int[] {0, 0};
			if(autoPlayManager.recording) {
				pos[1] = reserve.indexOf(card);
			}
			reserve.remove(card);
		}
		return pos;
	}

	@Override
	protected final boolean collectExtraCardsAt(float x, float y, ArrayList<TCard> cards) {
		boolean collision = false;
		// At most one reserve card is added: the first one containing the point.
		for(TCard card : reserve) {
			if(card.contains(x, y)) {
				cards.add(card);
				collision = true;
				break;
			}
		}
		return collision;

	}

	protected final void assignHome(TCard card) {
	}

	// クリック処理（リザーブからカードを出すか、クリックはキャンセルにするか）

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		boolean isMoved = true;
		// While the timer isn't running, taps do nothing but still report true.
		if(!isTimerRunning()) {
			return isMoved;
		}
		switch (card.getPileType()) {
			case 4:
				// The quick move runs only when moveToFoundation returns false.
				if(!moveToFoundation(card, -1, true)) {
					isMoved = tryQuickMove(card);
				}
				break;
			default:
				if(!(super.onSingleTap(card))) {
					isMoved = false;
				}
				break;
		}
		return isMoved;
	}

	/**
	 * 復元のためにカードの場所を保存する
	 */
	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		SparseArray<ArrayList<ArrayList<TCard>>> parentMap = super.getCardStacks();

		// The live reserve list, not a copy, is stored under pile type 4, and only when it is not
		// empty.
		if(reserve.size() > 0) {
			ArrayList<ArrayList<TCard>> previousMap = new ArrayList<ArrayList<TCard>>();
			previousMap.add(reserve);
			parentMap.put(4, previousMap);
		}
		return parentMap;
	}

	// フラグ関係

	public final boolean canRetry() {
		return true;
	}


	/**
	 * 状態を保存する
	 */
	@Override
	public final void saveState(Bundle savedInstanceState) {
		// Nothing is saved while the timer isn't running. restoreState checks for a "time" entry
		// before restoring.
		if(!isTimerRunning()) {
			return;
		}

		super.saveState(savedInstanceState);
		savedInstanceState.putSerializable("reserve", this.reserve);
		savedInstanceState.putSerializable("retryReserve", this.retryReserve);
	}

	/**
	 * アプリ再開時にリトライ時点から別のデータもリストアする
	 */
	@Override
	public final void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return;
		}
		// 値の復帰
		long time = savedInstanceState.getLong("time", -1);
		if(time < 0) {
			return;
		}

		super.restoreState(savedInstanceState);
		reserve = (ArrayList<TCard>) savedInstanceState.getSerializable("reserve");
		retryReserve = (ArrayList<TCard>) savedInstanceState.getSerializable("retryReserve");

		// Restored reserve cards must also be re-registered in stockCards.
		for(int i = 0; i < reserve.size(); i++) {
			TCard card = reserve.get(i);
			stockCards.add(card);
		}

		onResumeGame();
	}

	/**
	 * リトライ
	 */
	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();

		// Every current reserve and column card is dropped from the tracking lists before the
		// snapshots replace them.
		for(final TCard card : reserve) {
			stockCards.remove(card);
		}

		// 列のカードをステータスから外す
		for(ArrayList<TCard> column : columns)  {
			for(TCard card : column) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}

		// ファンデーション2行目以下をスタックから外す
		for(ArrayList<TCard> foundation : foundations) {
			// Each foundation keeps its first two entries, or one when GameOptions' current game
			// id is "65". Cards above that are removed from the top down.
			int startIndex = 2;
			int affectSize = foundation.size();
			if(GameOptions.getInstance().currentGameId.equals("65")) {
				startIndex = 1;
			}
			for(int i = affectSize - 1; i >= startIndex; i--) {
				TCard card = foundation.get(i);
				stockCards.remove(card);
				foundation.remove(card);
			}
		}

		// 保存していたステータスをコピーし、保存はそのままにする
		columns = copyCardLists(spareColumns);

		reserve = copyCards(retryReserve);

		// 復活カードをステータスにセットする
		for(ArrayList<TCard> column : columns)  {
			int line = -1;
			for(TCard card : column) {
				line++;
				// Each column's index-0 entry goes to allCards and the other entries to
				// stockCards, matching how they were tracked before the retry.
				if(line == 0) {
					allCards.add(card);
					continue;
				}
				stockCards.add(card);
			}
		}

		for(final TCard card : reserve) {
			stockCards.add(card);
		}

		synchronized (this) {
			refreshBoard();
		}
		resetState();

		// カード配り音
		pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
	}

	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		// Reserve cards are searched only when the inherited lookup finds nothing.
		TCard card = super.getCardAt(x, y);
		if(card == null) {
			for(TCard tempCard : reserve) {
				if(tempCard.contains(x, y)) {
					card = tempCard;
					break;
				}
			}
		}
		return card;
	}

}
