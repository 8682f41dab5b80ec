/*
 * Sets up and runs a one-deck solitaire on the shared tableau base. The constructor sizes the
 * column and foundation lists by game id. layoutBoard picks a card scale, then starts the game,
 * and setupLayout fixes the stock origin, the tableau origin and the gaps that getCardPosition and
 * getFoundationPosition read. onDealt puts a base card (suit -2) at index 0 of every column and
 * foundation, deals one card to each column and one to the first foundation, then stores retry
 * copies. Drops, taps and hit tests feed moveToFoundation and moveStack, and checkWinCondition
 * chooses between continuing, auto-completing and winning.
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

/**
 * フォーシーズン
 */
class FourSeasons extends TableauBase {

	/** 配置の横の列数 */
	int columnCount3;
	/** リトライ用の組札バックアップ */
	ArrayList<TCard> alignmentBackup;
	/** ペア間の左右の隙間 */
	int pairGapX;
	/** ペア間の上下の隙間 */
	int pairGapY;

	public FourSeasons(CardGameView view, String gameId) {
		super(view, gameId);

		// isWasteStacked follows the easy stock-open option; it lowers drawn-card offsets in
		// computeColumnPosition and shifts the portrait tableau in setupLayout.
		isWasteStacked = GameOptions.getInstance().easyStockOpen;
		foundationCount = 4;

		columnCount = 5;
		columnCount3 = 3;
		// Game id 69 has twelve columns on a six-wide grid in two rows; the other ids use five
		// columns placed through the cross mapping in getCardPosition.
		if (gameId.equals("69")) {		
			columnCount = 12;
			twoRowLayout = true;	
			columnCount3 = 6;
		}

		// Later code indexes columns.get(i) and foundations.get(i) directly, so these list counts
		// must equal columnCount and foundationCount.
		for (int i=0; i<columnCount; i++) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i=0; i<foundationCount; i++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected final void resetState() {
		super.resetState();
		// Runs after super.resetState, so zero is the final value whatever the base reset leaves
		// in drawCounter.
		drawCounter = 0;
	}

	@Override
	public final synchronized void layoutBoard(int width, int height) {
		// サイズ計算
		int ratio = (3 == columnCount3) ? 4 : 2;
		// ratio is added to columnCount3 to give the number of card widths across the shorter
		// side: three-wide portrait gives 3+4=7 and landscape 3+3=6; the six-wide layout gives
		// 6+2=8, or 6+1=7 in landscape when cardSize is 1.
		if (3 == columnCount3 && width > height) {
			ratio--; // 横で3列の場合は縮小を抑える
		}
		if (width > height && gameId.equals("69") && GameOptions.getInstance().cardSize == 1) {
			ratio--;
		}
		// Uses the shorter view side, not the passed size; for example a 700-pixel side in
		// three-wide portrait gives 700/7 = 100 before scaleForScreen.
		setCardLimit(scaleForScreen(Math.min(view.getWidth(), view.getHeight()) / (columnCount3 + ratio), width, height, 1F));	

		// スタート
		startGame(width, height); 
	}	

	@Override
	protected final void refreshBoard() {
		// カード画像を読み込む
		Context context = view.getContext();
		// Images are reloaded for both the play cards and the base cards before any position is
		// set.
		for (TCard c : stockCards) {
			c.loadImage(context);
		}
		for (TCard c : allCards) {
			c.loadImage(context);
		}
		// テーブルの札をセット
		int columnIdx = -1;
		for (ArrayList<TCard> column : columns) {
			columnIdx++;
			// Starting at -2 gives the base card -1, clamped to 0, and the first play card 0;
			// getCardPosition ignores the stack index, so every card in a column lands on one
			// spot.
			int stackIdx = -2;
			for (TCard c : column) {
				stackIdx++;
				PointF destPoint = getCardPosition(columnIdx, stackIdx<0 ? 0 : stackIdx);
				c.setPosition(destPoint);	
			}
		}
		// 組札をセット
		int zoneIdx = -1;
		// Every card in a foundation, the base included, is placed on the same foundation spot.
		for (ArrayList<TCard> fz : foundations) {
			zoneIdx++;
			for (TCard c : fz) {
				PointF destPoint = getFoundationPosition(zoneIdx);
				c.setPosition(destPoint);
			}
		}
		// 残り札をセット
		for (TCard c : wasteStack) {
			// Waste cards are all stacked on the stock origin.
			c.setPosition(getOriginPoint());	
		}
		// めくり済み札をセット
		for (TCard c : foundationStack) {
			PointF destPoint = getOriginPoint();
			// Drawn cards fan out from the origin by their stored stack index, and moveCardToTop
			// in list order leaves the last one drawn on top.
			PointF offset = computeColumnPosition(c, 1, c.getStackIndex());
			destPoint.x += offset.x;
			destPoint.y += offset.y;
			c.setPosition(destPoint);
			moveCardToTop(c);
		}
	}

	@Override
	protected final PointF getCardPosition(int column, int stackIdx) {
		if (3 == columnCount3) {
			// 3 x 3 の十字配置
			int[] matrix = {
					1,
					3,
					4,
					5,
					7,
			};
			// Maps the five columns to cells 1, 3, 4, 5 and 7 of a 3x3 grid, a cross; column 3
			// becomes cell 5, giving x index 5%3=2 and row 5/3=1, the right middle cell.
			column = matrix[column];
		}

		// Cells are one card size plus cardSpacing apart; in the six-wide layout columns 0-5 fill
		// the first row and 6-11 the second.
		return new PointF(tableauLeft + (column % columnCount3) * (TCard.getCardWidth() + cardSpacing), 
				tableauTop + (column / columnCount3) * (TCard.getCardHeight() + cardSpacing));
	}

	@Override
	protected final void setupLayout(int width, int height) {
		layoutColumns(width);

		cardHeight = 0;

		// In landscape the stock origin moves 0.3 card widths toward the centre on whichever side
		// it sits.
		if (1 == optionMode) {
			// 山札は右、スコアボードは左上
			originX = width - TCard.getCardWidth() - 10;
			scoreBoard.setPosition(0, 0);

			if (width > height) {
				// 横
				originX -= TCard.getCardWidth() * 0.3f;
			}
		} else {
			// 山札は左、スコアボードは右上
			originX = 10;
			scoreBoard.setPosition(width - scoreBoard.width, 0);

			if (width > height) {
				// 横
				originX += TCard.getCardWidth() * 0.3f;
			}
		}
		originY = 10;
		// tableauBottom is the top edge of the foundation grid read by getFoundationPosition, one
		// card height plus spacing below the stock row.
		tableauBottom = originY + TCard.getCardHeight() + cardSpacing;	

		extraOffset = tableauLeft;	
		// Grid width without trailing spacing; pairGapX puts the two foundation columns at its
		// ends, e.g. width 100, spacing 10, three columns: 3*110-10=320 and gap 320-200=120.
		int tableauWidth3 = columnCount3 * (TCard.getCardWidth() + cardSpacing) - cardSpacing;
		pairGapX = tableauWidth3 - TCard.getCardWidth() * 2;
		// With tableauTop equal to tableauBottom and pairGapY one card height plus two spacings,
		// the foundations fill corner cells 0, 2, 6 and 8 around the cross.
		if (3 == columnCount3) {
			// 横中央配置
			pairGapY = TCard.getCardHeight() + cardSpacing * 2;
			tableauTop = tableauBottom;
			tableauLeft = (width - tableauWidth3) / 2;
			extraOffset = tableauLeft;
		} else {
			// In the six-wide layout pairGapX works out to four card widths plus five spacings, so
			// the foundations sit over grid columns 0 and 5.
			pairGapY = (TCard.getCardHeight() + cardSpacing) * 2 + cardSpacing;
			tableauTop = (int) (tableauBottom + TCard.getCardHeight() * 1.2);
		}

		// Landscape raises both edges by one card height; game 69 with cardSize 1 instead roughly
		// centres a block of four card rows vertically.
		if (width > height) {
			// 横画面では上に詰める
			tableauBottom -= TCard.getCardHeight();
			tableauTop -= TCard.getCardHeight();
			if (gameId.equals("69") && GameOptions.getInstance().cardSize == 1) {
				tableauBottom = (height - (TCard.getCardHeight() + cardSpacing) * 4 + cardSpacing) / 2;
				tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.2);
			}
		} else if (isWasteStacked) {
			// 縦画面では下にずらす
			if (gameId.equals("68")) {
				// For game 68 the foundation grid and the cross both start half a card below the
				// old tableauTop.
				tableauBottom = (int) (tableauTop + TCard.getCardHeight() * 0.5F);
				tableauTop = tableauBottom;
			} else if (gameId.equals("69")) {
				tableauTop = (int) (tableauTop + TCard.getCardHeight() * 0.4F);
				tableauBottom = (int) (tableauBottom + TCard.getCardHeight() * 0.4F);
			} 
		}
	}	

	@Override
	protected final PointF computeColumnPosition(TCard card, int col, int row) {
		PointF pos = super.computeColumnPosition(card, col, row);
		// The 0.15-card drop also moves the drawn cards that refreshBoard fans out through this
		// method.
		if (isWasteStacked) {
			pos.y += TCard.getCardHeight() * 0.15F;
		}
		return pos;
	}

	@Override
	protected final void onDealt() {
		view.getContext();
		ArrayList<TCard> cards = new ArrayList<TCard>();
		// Working copy consumed from the front: the first columnCount cards go to the columns, and
		// the next one goes to the first foundation.
		cards.addAll(stockCards);

		// テーブルの各列に土台を配置
		for (int i=0; i<columnCount; i++) {
			// Base cards are TCard(0, -2); canStackCards treats suit -2 as an empty column.
			TCard c = new TCard(0, -2);
			allCards.add(c);
			columns.get(i).add(c);
			c.enabled = true;
			c.setPile(0, i);
			PointF destPoint = getCardPosition(i, 0);
			c.setPosition(destPoint);
		}
		// 組札の土台を配置
		for (int i=0; i<foundationCount; i++) {
			TCard c = new TCard(0, -2);
			allCards.add(c);
			foundations.get(i).add(c);
			// Zone 1 marks foundation piles; onDrop, getDropTarget and getCardsAt all test it.
			c.setPile(1, i);
			c.enabled = true;
			PointF destPoint = getFoundationPosition(i);
			c.setPosition(destPoint);
		}
		// 各列に1枚ずつ配る
		for (int i=0; i<columnCount; i++) {
			TCard c = cards.remove(0);
			c.flip();
			c.enabled = true;
			addCardToColumn(c, i, 0);
		}
		// 1枚は組札へ
		TCard aceCard = cards.remove(0);
		aceCard.flip();
		// This card starts foundation 0, and its rank is passed to every foundation base through
		// setBaseRank.
		aceCard.setPile(1, 0);
		foundations.get(0).add(aceCard);
		PointF destPoint2 = getFoundationPosition(0);
		aceCard.setPosition(destPoint2);
		// 組札の土台の数字を最初の札に合わせる
		for (int i=0; i<foundations.size(); i++) {
			foundations.get(i).get(0).setBaseRank(aceCard.rank);
		}
		// 残り山札をセット
		dealFromStock(cards, false);

		// リトライ用に初期状態を保存
		savedCards = copyCards(wasteStack);
		// Retry copies are taken after dealFromStock, so wasteStack already holds the rest of the
		// deal.
		spareColumns = copyCardLists(columns);
		// The backup keeps the base at index 0 and the starting foundation card at index 1;
		// onRestart reads index 1.
		alignmentBackup = copyCards(foundations.get(0));

		// ゲーム開始
		animateCollectToStock();
	}	

	@Override
	protected final PointF getFoundationPosition(int zoneIdx) {
		PointF pos = new PointF();
		// 2-x-2
		pos.x = extraOffset + (TCard.getCardWidth() + pairGapX) * (zoneIdx % 2);
		pos.y = tableauBottom + (TCard.getCardHeight() + pairGapY) * (zoneIdx / 2);
		return pos;
	}	

	@Override
	public boolean onDragStart(TCard card) {
		// Every card may start a drag; canBeMoved and onDrop decide what actually moves.
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard dest) {
		boolean isDone = false;
		// A single card dropped on a foundation tries that pile index; any drop on a column goes
		// through moveStack, and only a success plays the sound.
		if (!isTimerRunning()) {
			isDone = false;
		} else if (cards.size() == 1 && dest.getZone() == 1 && 
				moveToFoundation(cards.get(0), dest.getPileIndex(), true)) {
			isDone = true;
		} else if (dest.getZone() == 0 && moveStack(cards, dest)) {
			AppBean.playSoundEffect("se_put_s");	
			isDone = true;
		}
		return isDone;
	}

	@Override
	protected final boolean canStackCards(TCard moveCard, TCard destCard) {
		boolean isMatch = false;
		// With lastPlayIndex 3 any stacking is accepted; checkWinCondition also returns false at
		// once in that case.
		if (lastPlayIndex == 3) {
			isMatch = true;
		} else {
			// 移動するカードと、移動先の連続性チェック
			if (destCard.suit == -2) {
				// 空き列
				isMatch = true;
			} else {
				// A king counts as 0 so it may go on an ace (0+1==1); a 7 goes on an 8, and ids
				// other than 68 also need opposite colours.
				int mi = moveCard.rank == 13 ? 0 : moveCard.rank;
				if (gameId.equals("68")) {
					if (mi + 1 == destCard.rank) {
						isMatch = true;
					}
				} else {
					// 色違いのみ
					if (moveCard.isRed() != destCard.isRed() && 
							mi + 1 == destCard.rank) {
						isMatch = true;
					}
				}
			}
		}
		return isMatch;
	}

	@Override
	protected final boolean canContinueRun(TCard sc, TCard dc) {
		// Runs wrap around: Q then K passes, and so does K then A.
		return sc.suit == dc.suit && (sc.rank + 1 == dc.rank || (sc.rank == 13 && dc.rank == 1));
	}		

	@Override
	protected final boolean canBeMoved(TCard card) {
		// Looks the card up by pile index in columns, so it is meant for cards in zone 0.
		ArrayList<TCard> column = columns.get(card.getPileIndex());
		// 一番上のカードのみ動かせる
		return (card == column.get(column.size() - 1));
	}

	protected final boolean hasReserve() {
		return false;
	}

	protected final boolean tryRecycleStock() {
		return false;
	}

	@Override
	public final int getDeckCount() {
		return 1;
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	@Override
	protected final int getColumnCount() {
		return 1;
	}

	@Override	
	public final ArrayList<TCard> findCardsAt(float x, float y) {
		return null;
	}

	@Override	
	public final synchronized TCard getDropTarget(TCard card, float x, float y) {
		// Foundations are tested before columns, each from the highest index down, and only
		// against each pile's top card; the dragged card and animating cards are skipped.
		for (int i = foundations.size()-1; i>=0; i--) {
			ArrayList<TCard> foundation = foundations.get(i);
			TCard c = foundation.get(foundation.size()-1);
			if (c != card && !c.animating && c.contains(x, y)) {
				return c;
			}
		}

		for (int i = columns.size()-1; i >= 0; i--) {
			ArrayList<TCard> column = columns.get(i);
			TCard c = column.get(column.size()-1);

			if (c != card && !c.animating && c.enabled) {
				// A column is not a target for a card dragged from that same column; cards from
				// other zones may still target any column.
				if (card.getZone() != 0 || i != card.getPileIndex()) {
					// hit
					if (c.contains(x, y)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	@Override	
	public synchronized boolean onSingleTap(TCard touchCard) {
		// The base class handles the tap first; true is returned even when the tap changes
		// nothing.
		if (super.onSingleTap(touchCard)) {
			return true;
		}

		if (!isTimerRunning()) {
			return true;
		}

		switch (touchCard.getZone()) {
		// Zone 0 flips a face-down top card, otherwise tries the foundation and then a quick move.
		case 0:
			// 一番上のカード以外は対象外
			ArrayList<TCard> column = columns.get(touchCard.getPileIndex());
			if (touchCard != column.get(column.size()-1)) {
				break;
			}
			if (touchCard.isFaceDown()) {
				// 表になっていなければ、表にする
				touchCard.flip();
			} else if (!moveToFoundation(touchCard, -1, true)) {
				tryQuickMove(touchCard);
			} 
			break;
		case 2:
			drawCards();		
			break;
		// A real drawn card (rank above 0) tries the foundation, then a quick move; the base card
		// redeals the drawn cards only when wasteStack holds at most its own base.
		case 3:
			if (touchCard.rank > 0) {
				if (!moveToFoundation(touchCard, -1, true)) {
					tryQuickMove(touchCard);
				}
			} else if (wasteStack.size() <= 1) {
				dealFromStock(foundationStack, true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		// If hasMultipleCards holds, the top waste card is recorded as a hint once, when none is
		// set, and false is returned.
		if (!tryAutoCollect()) {
			return false;
		}
		if (hasMultipleCards()) {
			if (hintCards.size() == 0) {
				// ヒント表示
				TCard sourceCard = wasteStack.get(wasteStack.size() - 1);
				recordHintCards(sourceCard, null);
			}
			return false;
		}
		return true;
	}	

	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) {
			return false;
		}

		// Index 0 of wasteStack is its base, so a size above 1 means real cards remain.
		if (wasteStack.size() > 1) {
			// 山札が残っている
			checkNoMoves();
			return false;
		}
		// With no stock or drawn cards left, each column must have at most 14 cards, a top card
		// that can reach a foundation, and a descending run: base, 9, 8, 7 passes, since each card
		// stacks on the one below and none repeats the first rank.
		if (foundationStack.size() == 0) {
			// テーブルのカードをチェック
			int freeCells = 0;
			for (int i=0; i<columnCount; i++) {
				int size = columns.get(i).size();
				if (size > 14) {
					checkNoMoves();
					// ゲーム続行
					return false;
				}
				if (size > 1) {
					if (!canMoveToFoundation(columns.get(i).get(size-1))) {
						checkNoMoves();
						// ゲーム続行
						return false;
					}
					if (size != 2) {
						// 札が重なっている。連続した順番だけを許容
						TCard smallCard = columns.get(i).get(1);
						int usedMarks = smallCard.rank;
						for (int j=2; j<size; j++) {
							TCard bigCard = columns.get(i).get(j);
							if (bigCard.rank == usedMarks) {
								checkNoMoves();
								// ゲーム続行
								return false;
							}
							if (!canStackCards(bigCard, smallCard)) {
								checkNoMoves();
								// ゲーム続行
								return false;
							}
							smallCard = bigCard;
						}
						freeCells += size - 1;
					} else {
						freeCells++;						
					}
				}
			}
			// freeCells counts the cards above the bases; any left starts auto-complete unless the
			// view is animating or isActive is set, and the game only counts as won when every
			// column holds just its base.
			if (freeCells > 0) {
				// オートコンプリートで終われる
				if (view.isAnimating()) {
					return false;
				}
				if (isActive) {
					return false;
				}
				startAutoComplete();
				// ゲーム続行扱い
				return false;
			}
			onGameWon();
			return true;
		}

		// めくり済み札が残っている
		checkNoMoves();
		// ゲーム続行
		return false;
	}	

	@Override
	public final void saveState(Bundle bundle) {
		// State is written only while the timer runs, under the same keys restoreState reads.
		if (isTimerRunning()) {
			super.saveState(bundle);
			// 全札の状態を保存
			bundle.putSerializable("shuffle", columns);
			bundle.putSerializable("alignment", foundations);
			bundle.putSerializable("leftover", wasteStack);
			bundle.putSerializable("leftoverOpen", foundationStack);
			// リトライ用初期状態
			bundle.putSerializable("retryShuffle", spareColumns);
			bundle.putSerializable("retryLeftover", savedCards);
			bundle.putSerializable("retryAlignment", alignmentBackup);
			if (undoManager != null) {
				undoManager.saveState(bundle);
			}
		}
	}

	@Override
	public final void restoreState(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		// A missing time key gives -1, so nothing is restored.
		long savedTime = bundle.getLong("time", -1);
		if (savedTime >= 0) {
			elapsedBaseTime = savedTime;
			super.restoreState(bundle);
			// 札の状態を復元
			columns = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
			foundations = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
			wasteStack = (ArrayList<TCard>) bundle.getSerializable("leftover");
			foundationStack = (ArrayList<TCard>) bundle.getSerializable("leftoverOpen");
			spareColumns = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("retryShuffle");
			savedCards = (ArrayList<TCard>) bundle.getSerializable("retryLeftover");
			alignmentBackup = (ArrayList<TCard>) bundle.getSerializable("retryAlignment");
			if (undoManager != null) {
				undoManager.restoreState(bundle);
			}
			// リストからインスタンスを復元
			for (ArrayList<TCard> column : columns) {
				// 先頭は土台
				TCard startCard = column.get(0);
				allCards.add(startCard);
				// Index 0 of each list is its base and goes to allCards; the rest, and every drawn
				// card, go to stockCards.
				for (int i=1; i<column.size(); i++) {
					TCard otherCard = column.get(i);
					stockCards.add(otherCard);
				}
			}
			for (ArrayList<TCard> foundation : foundations) {
				// 先頭は土台
				TCard startCard = foundation.get(0);
				allCards.add(startCard);
				for (int i=1; i<foundation.size(); i++) {
					TCard otherCard = foundation.get(i);
					stockCards.add(otherCard);
				}
			}
			allCards.add(wasteStack.get(0));
			for (int i=1; i<wasteStack.size(); i++) {
				TCard c = wasteStack.get(i);
				stockCards.add(c);
			}
			for (int i=0; i<foundationStack.size(); i++) {
				TCard c = foundationStack.get(i);
				stockCards.add(c);
			}		
			onResumeGame();
		}
	}	

	@Override
	public final void onRestart() {
		// Every current card is taken out of both lists, but the foundation bases stay because
		// index 0 is skipped.
		pauseGame();
		resetTimes();
		// めくり済み
		for (TCard c : foundationStack) {
			stockCards.remove(c);
			allCards.remove(c);			
		}
		// 山札
		for (TCard c : wasteStack) {
			stockCards.remove(c);
			allCards.remove(c);			
		}
		// tableau
		for (ArrayList<TCard> column : columns) {
			for (TCard c : column) {
				stockCards.remove(c);
				allCards.remove(c);
			}
		}
		// alignment
		for (ArrayList<TCard> alignmentZone : foundations) {
			int count = -1;
			for (TCard c : alignmentZone) {
				count++;
				if (count != 0) {
					stockCards.remove(c);
					allCards.remove(c);
				}
			}
			// 土台だけ残す
			TCard firstInvisibleCard = alignmentZone.get(0);
			alignmentZone.clear();
			alignmentZone.add(firstInvisibleCard);
		}
		// 初期状態を復元
		columns = copyCardLists(spareColumns);
		wasteStack = copyCards(savedCards);
		// Index 1 of alignmentBackup is the starting foundation card; its copy() is what goes on
		// foundation 0.
		foundations.get(0).add(alignmentBackup.get(1).copy());
		foundationStack.clear();
		// リストから復元
		for (ArrayList<TCard> column : columns) {
			int count = -1;
			for (TCard c : column) {
				count++;
				if (count == 0) {
					// 一枚目は土台リストへのみ所属
					allCards.add(c);
				} else {
					stockCards.add(c);
				}
			}
		}
		// The restored starting card is a play card, so it must be in stockCards.
		stockCards.add(foundations.get(0).get(1));
		// 山札
		int stackCount = -1;
		for (TCard c : wasteStack) {
			stackCount++;
			if (stackCount == 0) {
				// 一枚目は土台リストへのみ所属
				allCards.add(c);
			} else {
				stockCards.add(c);
			}
		}
		// カードの配置処理
		refreshBoard();
		resetState();
		pendingSoundId = AppBean.playSoundEffect("se_move");
		// タイマースタート
		animateCollectToStock();
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		// Only the first returned card is checked, so a pickup that starts on a foundation returns
		// nothing.
		ArrayList<TCard> movecards = super.getCardsAt(x, y);
		if (movecards == null) {
			return null;
		}
		if (movecards.get(0).getZone() == 1) {
			return null;
		}
		return movecards;
	}
}
