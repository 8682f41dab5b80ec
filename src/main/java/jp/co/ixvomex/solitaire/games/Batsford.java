/*
 * Plays a two-deck Klondike-style solitaire on top of KlondikeBase, with ten tableau columns,
 * eight foundations and an extra reserve pile (zone 4) that takes kings. The reserve list starts
 * with a placeholder card created in onDealt, so real reserve cards sit at index 1 and up, which
 * is why most reserve checks use size() > 1. setupLayout derives reserveX/reserveY from the
 * foundation positions, and reservePoint and afterCardsPlaced turn those into per-card positions.
 * Kings reach the reserve through separateDuplicates, called from onDrop and tryMoveCard.
 * saveState, restoreState, onRestart and restoreUndoCard keep the reserve in step with allCards
 * and stockCards.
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

/**
 * 
 * バッツフォード.
 *
 */
class Batsford extends KlondikeBase {

	/**
	 * Top-left of the reserve pile, set by setupLayout and read only through reservePoint.
	 */
	protected int reserveY;
	protected int reserveX;
	/**
	 * Holds the placeholder at index 0 once onDealt has run, followed by kings in the order they
	 * were placed; restoreState replaces the list object.
	 */
	ArrayList<TCard> reserve;
	/** The reserve for kings is in play */
	boolean reserveEnabled;

	/**
	 * コンストラクタ.
	 * 
	 * @param _view
	 * @param _gameId
	 */
	public Batsford(CardGameView _view, String _gameId) {
		super(_view, _gameId);
		reserve = new ArrayList<TCard>();
		reserveEnabled = true;
		// The easy-stock-open option also drives the landscape tableau shifts in setupLayout and
		// computeColumnPosition.
		isWasteStacked = GameOptions.getInstance().easyStockOpen;

		// 列数
		columnCount = 10;
		// 基礎札数
		foundationCount = 8;

		// The column and foundation lists are created once here; onRestart later swaps the columns
		// list for a copy of the saved deal.
		for (int i=0; i<columnCount; i++)
			columns.add(new ArrayList<TCard>());
		for (int i=0; i<foundationCount; i++)
			foundations.add(new ArrayList<TCard>());
	}

	@Override
	protected final void resetState() {
		super.resetState();
		// The draw counter is cleared after the base reset, so the base method cannot leave it
		// set.
		drawCounter = 0;
	}

	@Override
	public final int getDeckCount() {
		// Two decks, which matches the eight foundations.
		return 2;
	}

	@Override
	public final synchronized void layoutBoard(int _w, int _h) {
		// Compact spacing is used only in landscape when the classic landscape layout option is
		// off.
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && _w > _h;

		// Portrait splits the view width into columnCount + 1 = 11 slots and landscape into 15.
		// For example, a 1100-wide portrait view gives 100, and a 1500-wide landscape view also
		// gives 100.
		int cardWidth = view.getWidth() / (columnCount + 1);
		if (_w > _h)
			cardWidth = view.getWidth() / 15;
		// The card size limit is set before startGame is called with the same dimensions.
		setCardLimit(scaleForScreen(cardWidth, _w, _h, 1f));
		startGame(_w, _h);
	}

	@Override
	protected final void setupLayout(int _w, int _h) {

		tableauBottom = calcMargin(_w, _h);
		// Places four foundation cards against the right edge, each with a 3px gap, plus a 10px
		// margin. With _w = 720 and a card width of 100: 720 - 103 * 4 - 10 = 298.
		extraOffset = _w - (TCard.getCardWidth() + 3) * 4 - 10;
		cardHeight = (int)(TCard.getCardHeight() * 0.5);

		this.layoutColumns(_w);

		// Puts the tableau below one foundation row: the margin, 1.1 card heights and the score
		// board height.
		tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.1 + scoreBoard.height);

		// 基礎札セットのＸ位置を決定
		if (1 == optionMode) {
			extraOffset = 10;
			originX = _w - TCard.getCardWidth() - 10;
		} else {
			originX = 10;
		}
		originY = (int) (calcMargin(_w, _h) + scoreBoard.height);

		// Portrait overrides tableauTop and then adds another card height plus 4, leaving room for
		// the two foundation rows of four that getFoundationPosition uses in portrait.
		if (_w < _h)
			tableauTop = (int)(TCard.getCardHeight() * 1.25);

		if (_w < _h)
			tableauTop += TCard.getCardHeight() + 4;
		else {
			// Landscape pushes the foundations below the score board, and in mode 0 recomputes
			// extraOffset for a single row of eight with 2px gaps, matching the last branch of
			// getFoundationPosition.
			tableauBottom = (int)(tableauBottom + scoreBoard.height);
			if (0 == optionMode) {
				// 横長レイアウト調整
				extraOffset = _w - (TCard.getCardWidth() + 2) * 8 - 10;
			}
		}

		// The right edge of the last foundation and the left edge of the first one bound the gaps
		// in which the reserve is centred.
		int rightMargin = (int)((getFoundationPosition(foundationCount - 1).x + TCard.getCardWidth()));
		int leftMargin = (int)(getFoundationPosition(0).x);

		// 予備領域とスコアボードのレイアウトを決定
		if (_w < _h) {
			// Centres the reserve vertically in the space above tableauTop.
			reserveY = (tableauTop - TCard.getCardHeight()) / 2;
			if (1 == optionMode) {
				scoreBoard.setPosition(_w - scoreBoard.width, 0);
				// 扱い配置の場合ボーダラインから基礎札列の先頭の隙間の中央位置を求める
				int middle = rightMargin + ((int)(originX + this.computeCardOffset(1, 0)) - rightMargin) / 2;
				// 予備領域はトランプ一枚ずつ置くスペースを確保した位置から右寄せ
				reserveX = middle - TCard.getCardWidth() / 2;
			} else {
				scoreBoard.setPosition(0, 0);
				// ボーダラインから基礎札列のある程度の重なりの中央位置を求める
				int sleftMargin = (int)(originX + this.computeCardOffset(1, 0) + TCard.getCardWidth());
				int middle = sleftMargin + (leftMargin - sleftMargin) / 2;
				// 予備領域はトランプ一枚ずつ置くスペースを確保した位置から右寄せ
				reserveX = middle - TCard.getCardWidth() / 2;
			}
		} else {
			// In landscape the reserve shares its top with the foundation row.
			reserveY = tableauBottom;
			if (1 != optionMode) {
				scoreBoard.setPosition(_w - scoreBoard.width, 0);
				// ボーダラインから基礎札列のある程度の重なりの中央位置を求める
				int sleftMargin = (int)(originX + this.computeCardOffset(1, 0) + TCard.getCardWidth());
				int middle = sleftMargin + (leftMargin - sleftMargin) / 2;
				// 予備領域はトランプ一枚ずつ置くスペースを確保した位置から右寄せ
				reserveX = middle - TCard.getCardWidth() / 2;
			} else {
				scoreBoard.setPosition(0, 0);
				// 扱い配置の場合ボーダラインから基礎札列の先頭の隙間の中央位置を求める
				int middle = rightMargin + ((int)(originX + this.computeCardOffset(1, 0)) - rightMargin) / 2;
				// 予備領域はトランプ一枚ずつ置くスペースを確保した位置から右寄せ
				reserveX = middle - TCard.getCardWidth() / 2;
			}
		}

		// Compact spacing overrides the reserve position: it goes in the originX column, 1.5 card
		// heights below originY, and is raised by 20% of a card height for card size 1. Without
		// compact spacing, landscape with a stacked waste instead lowers tableauTop by 30% of a
		// card height.
		if (useCompactSpacing) {
			layoutWithSpacing(_w, _h);
			reserveY = (int)(originY + TCard.getCardHeight() * 1.5);
			if (1 == GameOptions.getInstance().cardSize)
				reserveY -= TCard.getCardHeight() * 0.2f;	//中サイズは20%位引いた「座標」を設定
			reserveX = originX;
		} else if (_w > _h && isWasteStacked) {
			// 列の下の場を広げる
			tableauTop += TCard.getCardHeight() * 0.3f;
		}
	}

	@Override
	protected final PointF computeColumnPosition(TCard _card, int _col, int _offset) {
		PointF newPos = super.computeColumnPosition(_card, _col, _offset);
		// Under the same landscape, stacked-waste, non-compact conditions, column cards are lifted
		// by 15% of a card height.
		if (isWasteStacked && !useCompactSpacing && view.getWidth() > view.getHeight()) {
			newPos.y -= TCard.getCardHeight() * 0.15f;
		}
		return newPos;
	}

	/**
	 * カードを配る.
	 */
	@Override
	protected final void onDealt() {

		ArrayList<TCard> deck = createDeckCards();

		// スペースの作成
		TCard tc = new TCard(0, -2);
		// The placeholder is built with the values 0 and -2, registered in allCards and put first
		// in the reserve. canStackCards treats a negative-suit target as accepting only rank 13,
		// and getCardAt skips reserve cards of rank 0 or lower.
		allCards.add(tc);
		reserve.add(tc);
		tc.setFaceUp();
		// Zone 4 is the reserve zone used throughout this class.
		tc.setLocation(4, 0);
		PointF pos = reservePoint(0);
		tc.setPosition(pos);
		tc.setBaseRank(13);

		// 列作成用順序定義（Klondike）
		{
			// Column c receives c + 1 cards, taken from the front of the deck: 1 + 2 + … + 10 = 55
			// cards in all. What remains is passed to dealFromStock.
			int o = 1;
			for (int c=0; c<columnCount; c++) {
				for (int r=0; r<o; r++) {
					TCard moving = deck.remove(0);
					addCardToColumn(moving, c, r);
				}
				o++;
			}
		}
				
		// 表向きに変更
		for (int c=0; c<columnCount; c++) {
			// Turns the last card of each column face up.
			ArrayList<TCard> list = columns.get(c);
			TCard card = list.get(list.size()-1);
			card.flip();
			card.setFaceUp();
		}

		// 山札のみ作成
		dealFromStock(deck, false);

		// 表示
		for (int i=0; i<columns.size(); i++) {
			this.animateColumn(i, false);
		}

		//////////////////////////////////////////////////////////////////////
		// 初期配置を保存
		this.savedCards = this.copyCards(wasteStack);
		this.spareColumns = this.copyCardLists(this.columns);
		//////////////////////////////////////////////////////////////////////

		this.animateCollectToStock();
	}

	@Override
	protected final PointF getFoundationPosition(int _index) {
		// Portrait uses two rows of four with 3px gaps, compact landscape four rows of two, and
		// other landscape one row of eight. For example, portrait index 5 lands at column 1, row
		// 1: x = extraOffset + width + 3, y = tableauBottom + height + 1.
		PointF pos = new PointF();
		if (view.getWidth() < view.getHeight()) {
			pos.x = extraOffset + (TCard.getCardWidth() + 3) * (_index % 4);
			pos.y = tableauBottom + (_index / 4) * (TCard.getCardHeight() + 1);
		}
		else if (useCompactSpacing) {
			pos.x = extraOffset + (TCard.getCardWidth() + 2) * (_index % 2);
			pos.y = tableauBottom + (TCard.getCardHeight() + 2) * (_index / 2);
		}
		else {
			pos.x = extraOffset + (TCard.getCardWidth() + 2) * _index;
			pos.y = tableauBottom;
		}
		return pos;
	}

	@Override
	protected final boolean canAcceptStack(ArrayList<TCard> _moving, TCard _target) {
		// Refuses in every case.
		return false;
	}

	/**
	 * スートの異なる連番接続.
	 * 
	 * @param _moving
	 * @param _target
	 * @return
	 */
	@Override
	protected final boolean canStackCards(TCard _moving, TCard _target) {
		// Play index 3 bypasses every rule. A target with a negative suit, such as the reserve
		// placeholder, takes only a king. Any other target needs a card of a different suit and
		// exactly one rank lower, so a 7 goes on an 8 of another suit but not on an 8 of the same
		// suit.
		boolean isOK = true;
		if (lastPlayIndex == 3)
			return true;
		if (_target.suit < 0) {
			// 予約領域が空の場合のみ動かせるのはＫ
			if (_moving.rank != 13)
				isOK = false;
		} else {
			if (_moving.suit == _target.suit || _moving.rank + 1 != _target.rank)
				isOK = false;
		}
		return isOK;
	}

	private PointF reservePoint(int _idx) {

		// Indices 0 and 1 share a position, so the first king covers the placeholder, and each
		// later card shifts 2px right. For example, index 3 gives x = reserveX + 4.
		int offset = _idx;
		if (_idx > 0)
			offset = _idx - 1;

		return new PointF(reserveX + offset * 2, reserveY);
	}

	@Override
	protected final int getColumnCount() {
		// Returns 1, independent of the ten-column columnCount field.
		return 1;
	}

	/**
	 * Scans for moves in this order: column bottoms to a foundation, the foundationStack top, the
	 * reserve top, column runs onto other columns, the foundationStack top onto columns, and the
	 * reserve top onto columns. Outside hint mode it returns false at the first move found,
	 * sometimes after scheduling it; in hint mode it records every candidate. It returns true only
	 * when nothing was found and the waste holds at most one card. A face-down bottom card returns
	 * false at once.
	 */
	@Override
	protected final boolean canMoveAnyCard() {
		
		// 列のチェック
		for (int c=0; c<columnCount; c++) {
			int rowCount = columns.get(c).size();
			// Index 0 of each column is never treated as a playable card, so a column counts as
			// occupied only when its size is above 1.
			if (rowCount > 1) {
				// 最下段のカードに行き場があれば動かす。

				TCard tc = columns.get(c).get(rowCount-1);
				if (tc.isFaceDown()) {
					recordHintCards(tc, null);
					return false;
				}

				// Outside hint mode the scan stops only if scheduleMoveTask succeeds; otherwise it
				// goes on to the next column.
				if (canMoveToFoundation(tc)) {
					// 基礎列にできた
					if (!isHintMode) {
						// 実行して終わる
						if (scheduleMoveTask(tc, -1))
							return false;
					} else {
						recordHintCards(tc, null);
					}
				}
			}
		}
		
		// 基礎ＡＤＤ上部
		int foundationCount = this.foundationStack.size();
		if (foundationCount > 0) {
			TCard tc = this.foundationStack.get(foundationCount-1);
			if (canMoveToFoundation(tc)) {
				if (!isHintMode) {
					scheduleMoveTask(tc, -1);	// 予約
					return false;
				}
				recordHintCards(tc, null);
			}
		}

		// 予備領域のチェック
		int reserveCount = reserve.size();
		// A size of 1 means the reserve holds only the placeholder.
		if (reserveCount > 1) {
			TCard tc = reserve.get(reserveCount-1);
			if (canMoveToFoundation(tc)) {
				if (!isHintMode) {
					scheduleMoveTask(tc, -1);	// 予約
					return false;
				}
				recordHintCards(tc, null);
			}
		}
		boolean isEmpile = true;

		// 全体列のチェック（空スペースに最下段のカードが動かせるので）一度だけループ検索する
		/////////////////////////////////////////////////////////////////////////////////
		for (int c=0; c<columnCount; c++) {
			int count = columns.get(c).size();
			if (count > 1) {
				TCard tc = columns.get(c).get(count - 1);
				if (tc.isFaceDown()) {
					recordHintCards(tc, null);
					return false;
				}
				// A king at a column bottom is always reported as movable, since it can go to the
				// reserve.
				if (tc.rank == 13) {
					// 積めない場合がある（空の場合など）
					if (!isHintMode)
						return false;
					recordHintCards(tc, null);
				}

				// このカードからこのカード以下を単独で動かせるか
				for (int k=count-1; k>=0; k--) {
					// １セットのカードが動かせるかチェック
					tc = this.columns.get(c).get(k);
					// Walks up the column while cards are face up with positive rank, trying each
					// card against the last card of every other column.
					if (tc.isFaceDown() || tc.rank <= 0)
						break;
					for (int k2=0; k2<columnCount; k2++) {
						TCard tdCard = columns.get(k2).get(columns.get(k2).size() - 1);
						if (c != k2 && canStackCards(tc, tdCard)) {
							if (!isHintMode)
								return false;
							recordHintCards(tc, null);
						}
					}
				}
			}
		}
		/////////////////////////////////////////////////////////////////////////////////

		// 基礎を右クリックする。（ADDゾーンの分）
		foundationCount = this.foundationStack.size();
		if (foundationCount > 0) {
			TCard tdCard = this.foundationStack.get(foundationCount-1);
			for (int i=0; i<columnCount; i++) {
				int count = columns.get(i).size();
				if (canStackCards(tdCard, columns.get(i).get(count-1))) {
					if (!isHintMode)
						return false;
					recordHintCards(tdCard, null);
				}
			}			
			// A king on top of foundationStack also counts as movable, because the reserve accepts
			// it.
			if (tdCard.rank == 13) {
				// 積めない場合がある（空の場合、キング）
				if (!isHintMode)
					return false;
				recordHintCards(tdCard, null);
			}
		}

		// 予備を右クリックする。
		reserveCount = reserve.size();
		if (reserveCount > 1) {
			TCard tdCard = reserve.get(reserveCount-1);
			for (int i=0; i<columnCount; i++) {
				int count = columns.get(i).size();
				if (canStackCards(tdCard, columns.get(i).get(count-1))) {
					if (!isHintMode)
						return false;
					recordHintCards(tdCard, null);
				}
			}			
		}
		
		// In hint mode the waste top card is offered as a hint too.
		if (isHintMode) {
			// 展開札の先頭を一時保存
			int wasteCount = wasteStack.size();
			if (wasteCount > 1) {
				TCard tc = wasteStack.get(wasteCount - 1);
				recordHintCards(tc, null);
			}
		}

		// 山札がある場合はここでは終了
		if (wasteStack.size() > 1)
			isEmpile = false;

		return isEmpile;
	}

	/**
	 * クリア条件チェック.
	 */
	@Override
	protected final synchronized boolean checkWinCondition() {
		// Play index 3 never wins here. Any card left in the waste (beyond one), in
		// foundationStack, or in the reserve beyond the placeholder means the game is not won yet,
		// and checkNoMoves is run.
		if (isGameOver || lastPlayIndex == 3)
			return false;
		else if (wasteStack.size() > 1) {
			checkNoMoves();	// だめだったが、動かせるカードがあるかチェック
			return false;
		} else if (foundationStack.size() != 0) {
			checkNoMoves();	// だめだったが、動かせるカードがあるかチェック
			return false;
		} else if (reserve.size() > 1) {
			checkNoMoves();	// だめだったが、動かせるカードがあるかチェック
			return false;
		} else {
			// 全部の札が見えている場合、階段で積まれていればおｋ
			int remain = 0;
			// Every column card from index 1 must be movable; remain counts them. For example,
			// columns of sizes 3 and 1 give remain = 2.
			for (int i=0; i<columnCount; i++) {
				int count = columns.get(i).size();
				if (count > 1) {
					for (int k=1; k<count; k++) {
						TCard tc = columns.get(i).get(k);
						if (!tc.isMovable()) {
							checkNoMoves();	// だめだったが、動かせるカードがあるかチェック
							return false;
						}
					}
					remain += count - 1;
				}
			}

			// When movable cards remain, a pending restart prompt returns false; otherwise
			// auto-complete starts if the game is not active, and true is returned even though the
			// game is not yet won.
			if (remain > 0) {
				if (confirmRestart())
					return false;
				if (!isActive) {
					this.startAutoComplete();
				}
			} else {
				onGameWon();
				return true;
			}
		}

		return true;
	}

	@Override
	protected final boolean collectExtraCardsAt(float x, float y, ArrayList<TCard> hitCards) {
		// 予備札の確認→存在すれば１枚だけ動かす
		TCard tc;
		// Only the top reserve card can be hit, and never the placeholder, so at most one card is
		// collected.
		int len = reserve.size();
		if (len > 1) {
			tc = reserve.get(len-1);
			if (tc.contains(x, y)) {
				hitCards.add(tc);
				return true;
			}
		}
		return false;
	}

	@Override
	public final synchronized TCard getDropTarget(TCard _target, float _x, float _y) {
		TCard other = null;
		// For a card dragged from outside the reserve, the top reserve card is tried first; when
		// the reserve is empty that is the placeholder, which lets a drop on the empty reserve
		// reach onDrop with a zone-4 target.
		if (_target.getZone() != 4) {
			int len = reserve.size();
			other = reserve.get(len-1);
			if (other.contains(_x, _y))
				return other;
		}
		return super.getDropTarget(_target, _x, _y);
	}

	protected final boolean hasReserve() {
		return true;
	}

	@Override
	protected final void initCard(TCard tc) {
		// Every card gets base rank 13.
		tc.setBaseRank(13);
	}

	@Override
	protected final int[] findStackSource(TCard card) {

		int[] source = null;
		int zone2 = card.getZone();
		int c2;
		int r2;

		// Handles only reserve cards. The row is read before the card is removed from the reserve
		// and is 0 unless auto-play is recording; other zones return null.
		if (zone2 == 4) {
			c2 = 0;
			r2 = !autoPlayManager.recording ? 0 : reserve.indexOf(card);
			reserve.remove(card);
			source = new int[]{c2,r2};
		}

		return source;
	}

	@Override
	protected final int[] findSourceLocation(TCard card) {

		int[] source = null;
		int width = 0;
		int row = 0;

		// Same contract as findStackSource: it removes the reserve card and returns {0, row}.
		if (card.getZone() == 4) {

			width = 0;
			row = !autoPlayManager.recording ? 0 : reserve.indexOf(card);
			reserve.remove(card);
			source = new int[]{width,row};

		}

		return source;
	}

	/**
	 * 中断状態を保存.
	 */
	@Override
	public final void saveState(Bundle bundle) {
		// State is saved only while the timer runs; the whole reserve, placeholder included, is
		// stored under "reserve".
		if (!this.isTimerRunning())
			return;

		super.saveState(bundle);

		bundle.putSerializable("reserve", this.reserve);
	}

	/**
	 * 中断状態を復帰.
	 */
	@Override
	public final void restoreState(Bundle _bundle) {

		// A null bundle, or a missing or negative "time" entry, skips the restore.
		if (_bundle == null || _bundle.getLong("time", -1) < 0)
			return;

		super.restoreState(_bundle);

		// カードを復帰するための前処理
		this.reserve = (ArrayList<TCard>)_bundle.getSerializable("reserve");

		// The first reserve card goes into allCards and the rest into stockCards, the same split
		// onRestart uses for columns and the waste.
		for (int i=0; i<this.reserve.size(); i++) {
			TCard card = this.reserve.get(i);
			if (i == 0)
				allCards.add(card);
			else
				this.stockCards.add(card);
		}

		onResumeGame();
	}

	@Override
	public final void onRestart() {

		// Clears the cards from their current places, rebuilds the deal from the snapshots taken
		// in onDealt, then redraws and animates.
		this.pauseGame();
		this.resetTimes();
		
		// 基礎札・＋ＡＤＤゾーン・裏返し用カードを削除してデフォルトの状態に戻す。
		for (TCard card : this.foundationStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}
		for (TCard card : this.wasteStack) {
			stockCards.remove(card);
			allCards.remove(card);
		}

		for (ArrayList<TCard> group : columns) {
			for (TCard card : group) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		for (ArrayList<TCard> card : foundations) {
			// Loops backwards so removals do not shift the indices still to visit, and stops above
			// index 0 so each foundation keeps its first element.
			for (int k=card.size()-1; k>0; k--) {
				TCard tc = card.get(k);
				stockCards.remove(tc);
				card.remove(tc);
			}
		}
		// Trims the reserve down to the placeholder at index 0.
		for (int k=this.reserve.size()-1; k>0; k--) {
			TCard tc = this.reserve.get(k);
			stockCards.remove(tc);
			this.reserve.remove(tc);
		}

		//////////////////////////////////////////////////////////////////////
		// 初期配置に戻す
		this.columns = this.copyCardLists(this.spareColumns);
		this.wasteStack = this.copyCards(this.savedCards);
		this.foundationStack.clear();
		//////////////////////////////////////////////////////////////////////

		// 列のカードを追加
		int r = 0;
		// The first card of each list goes into allCards and the rest into stockCards.
		for (ArrayList<TCard> group : columns) {
			r = -1;
			for (TCard card : group) {
				r++;
				if (r == 0)
					allCards.add(card);
				else
					stockCards.add(card);
			}	
		}
		r = -1;
		for (TCard card : this.wasteStack) {
			r++;
			if (r == 0)
				allCards.add(card);
			else
				stockCards.add(card);
		}
		
		synchronized (this) {
			// スコアボードのリセット
			refreshBoard();
		}

		// State is reset only after the board is refreshed, which also zeroes drawCounter.
		resetState();

		// 元の場所に戻るアニメーション
		pendingSoundId = AppBean.playSoundEffect("se_move");
		animateCollectToStock();
	}

	@Override
	public final synchronized TCard getCardAt(float _x, float _y) {

		// The reserve is checked only when the base class finds nothing, and a rank of 0 or lower
		// excludes the placeholder.
		TCard other = super.getCardAt(_x, _y);
		if (other == null) {
			// 予備札
			int len = reserve.size();
			if (len > 0) {
				TCard tc = reserve.get(len-1);
				if (tc.rank > 0 && tc.contains(_x, _y))
					return tc;
			}
		}

		return other;
	}

	/**
	 * タッチでカードの自動移動.
	 * @param _card
	 * @return
	 */
	@Override
	public synchronized boolean onSingleTap(TCard _card) {

		// Taps are handled only while the timer runs; a reserve card tries a foundation first and
		// otherwise falls back to tryQuickMove.
		if (this.isTimerRunning()) {

			switch (_card.getZone()) {
			case 4:
				// 予備右クリック
				if (!moveToFoundation(_card, -1, true))
					return tryQuickMove(_card);
				return true;

			default:
				return super.onSingleTap(_card);

			}
		}

		return true;
	}


	/**
	 * タッチ移動.
	 *
	 * @param _card
	 */
	@Override
	protected final boolean tryMoveCard(TCard _card, int _zone) {

		// Moves need touch mode 2; any other mode plays the cancel sound and refuses.
		final int touchMode = GameOptions.getInstance().touchMode;

		// ポインタイベントが無効な場合
		if (touchMode != 2) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}

		ArrayList<TCard> movedCards = new ArrayList<TCard>(); 
		movedCards.add(_card);

		// クリック移動＝＞列移動でだめなら基礎移動
		if (!tryMoveStack(movedCards, _zone, false) && !tryMoveStack(movedCards, _zone, true)) {

			// 予備エリアに移動
			if (isKing(_card)) {
				movedCards = new ArrayList<TCard>();
				movedCards.add(_card);
				TCard reserveCard = reserve.get(0);
				separateDuplicates(movedCards);
				AppBean.playSoundEffect("se_put_s");
				return true;
			}

			AppBean.playSoundEffect("se_cancel");
			view.cancelDrag();
			return false;
		}
		AppBean.playSoundEffect("se_put_s");

		return true;
	}
	
	@Override
	protected final int getColumnBottom(int i) {
		return super.getColumnBottom(i);
	}

	@Override
	protected final void afterCardsPlaced() {
		// Re-applies each reserve card's position by its index, so the pile stays consistent after
		// placement.
		int r2 = -1;
		for (TCard tc : reserve) {
			r2++;
			tc.setPosition(reservePoint(r2));
		}	
	}

	@Override
	public boolean onDrop(final ArrayList<TCard> _cards, TCard _drop) {

		// Base drop handling gets the first chance; afterwards, only a single card dropped on a
		// zone-4 target while the timer runs is passed to separateDuplicates.
		if (_cards.size() <= 0)
			return false;

		if (super.onDrop(_cards, _drop))
			return true;

		if (!this.isTimerRunning())
			return false;

		int sourceZone = _drop.getZone();

		// 予備エリアへのドロップ
		if (sourceZone == 4 && _cards.size() == 1 && separateDuplicates(_cards))
			return true;

		return false;
	}

	private static boolean isKing(TCard _card) {
		// A king already in the reserve does not count.
		return (_card.rank == 13 && _card.getZone() != 4);
	}

	/**
	 * Moves one king from a column (zone 0), a foundation (zone 1) or foundationStack (zone 3)
	 * onto the reserve, records it for auto-play, and animates it. Any other card returns false.
	 */
	private boolean separateDuplicates(final ArrayList<TCard> _cards) {

		TCard mCard;

		mCard = _cards.get(0);
		if (!isKing(mCard))
			return false;

		AppBean.playSoundEffect("se_put_s");

		int sourceRow = 0;
		// Stays -1 for non-column sources, which later selects the onCardDropped path.
		int sourceCol = -1;
		int col = 0;
		final int sourceZone = mCard.getZone();

		if (mCard.getZone() == 0) {
			// 列の一番下移動時のみ可能
			col = mCard.getColumn();

			sourceCol = mCard.getColumn();
			// The row is recorded only while auto-play is recording; otherwise it is 0.
			sourceRow = !autoPlayManager.recording ? 0 : columns.get(col).indexOf(mCard);

			// 列から一時的に外す
			columns.get(sourceCol).remove(mCard);

			// 残った列の最下段を表向きにする
			int count = columns.get(sourceCol).size();
			if (count > 1)
				columns.get(sourceCol).get(count-1).setFaceUp();

		} else if (mCard.getZone() == 1) {
			foundations.get(mCard.getColumn()).remove(mCard);
			mCard.setSelected(true);

		} else if (mCard.getZone() == 3) {
			sourceRow = !autoPlayManager.recording ? 0 : this.foundationStack.indexOf(mCard);
			foundationStack.remove(mCard);
			sourceCol = -1;
		}

		// The destination index is reserve.size() before the add, which is the index the king will
		// take.
		if (autoPlayManager.recording)
			autoPlayManager.addMove(sourceZone, col, sourceRow, 1, 4, 0, reserve.size());

		// 選択を解除
		for (TCard tc : reserve)
			tc.setSelected(false);

		reserve.add(mCard);
		mCard.setLocation(4, 0);
		final PointF pt = reservePoint(reserve.size() - 1);

		// 列から移動した場合のみ列の後処理を行う
		final int savedCol = sourceCol;

		// view.post runs the follow-up on the UI thread after this call returns; only a column
		// source needs its column finished.
		if (sourceCol >= 0) {
			revealTopCard(sourceCol);
			view.post(new Runnable() {
				@Override
				public void run() {
					finishColumn(savedCol, true);
					refreshLayoutHighlights();
				}
			});
		}
		else {
			view.post(new Runnable() {
				@Override
				public void run() {
					onCardDropped(mCard);
					refreshLayoutHighlights();
				}
			});
		}

		moveCardToTop(mCard);
		// Animates the king to the position of its new reserve index.
		view.moveCardsTo(new ArrayList<TCard>(java.util.Collections.singletonList(mCard)), pt.x, pt.y, 0.1f);

		return true;
	}

	@Override
	protected final void restoreUndoCard(TCard _card, int _column, int _row, boolean _shouldShow) {

		// Works in two phases: the card is taken out of the list for its current zone, its
		// location is set from the undo arguments, and it is then added to the list for the zone
		// it now reports.
		final int sourceZone = _card.getZone();

		// カードをソースから取り出す。
		switch (sourceZone) {
		case 0:
			{
				ArrayList<TCard> col = columns.get(_card.getColumn());
				col.remove(_card);
			}
			break;
		case 1:
			foundations.get(_card.getColumn()).remove(_card);
			break;
		case 2:
			wasteStack.remove(_card);
			break;
		case 3:
			foundationStack.remove(_card);
			break;
		case 4:
			reserve.remove(_card);
			break;
		}
		_card.setLocation(_column, _row);

		// 新しい場所にカードを移す
		switch (_card.getZone()) {
		case 0:
			{
				final ArrayList<TCard> memberList = columns.get(_card.getColumn());
				memberList.add(_card);
				markRunHighlight(sourceZone, memberList, _card);
			}
			break;
		case 1:
			foundations.get(_card.getColumn()).add(_card);
			break;
		case 2:
			wasteStack.add(_card);
			break;
		case 3:
			// Pads foundationStack with filler cards built as (0, -1) until _row is a valid index.
			// For example, size 2 and _row 4 add two fillers before the card is inserted at 4.
			while (_row > foundationStack.size())
				foundationStack.add(new TCard(0, -1));
			foundationStack.add(_row, _card);
			markRunHighlight(sourceZone, foundationStack, _card);
			break;
		case 4:
			reserve.add(_card);
			break;
		}

		// Visibility comes from the undo caller.
		_card.visible = _shouldShow;

		// 該当カードを前面に描画
		moveCardToTop(_card);
	}

	public final boolean isSequenceMovableDummy() {
		return true;
	}

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		SparseArray<ArrayList<ArrayList<TCard>>> result = super.getCardStacks();
		// The reserve is reported as a single zone-4 pile, and only when it is non-empty.
		if (this.reserve.size() > 0) {
			// 予備エリアのカードを追加
			ArrayList<ArrayList<TCard>> rCard = new ArrayList<ArrayList<TCard>>(); 
			rCard.add(reserve);
			result.put(4, rCard);
		}
		return result;
	}

	@Override
	protected final PointF getPileOrigin(TCard _card, int pileType, int index, int _offset) {
		// 残りのゾーンを特定の位置にマッピング
		PointF pt = super.getPileOrigin(_card, pileType, index, _offset);
		// Only when the base class has no origin is zone 4 mapped to the reserve slot for _offset.
		if (pt == null) {
			switch (pileType) {
			case 4:
				pt = reservePoint(_offset);
				break;
			}
		}
		return pt;
	}
}
