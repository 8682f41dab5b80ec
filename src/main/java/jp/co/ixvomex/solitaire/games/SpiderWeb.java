/*
 * Runs a seven-column Klondike variant that adds a reserve pile (zone 4) beside the columns (zone
 * 0), foundations (zone 1) and waste (zone 2). layoutBoard picks a card width from the view size
 * and starts the game, which leads to setupLayout placing the tableau, origin lane, foundations
 * and reserve. onDealt builds a placeholder slot card at index 0 of every pile, then deals the
 * columns and the rest of the stock. setupCounter sweeps the first complete same-suit A-to-K run
 * into a free foundation through chained animation callbacks. Cards enter the reserve by drop or
 * tap through separateDuplicates, and the reserve list is kept in saving, restoring, undo,
 * hit-testing and stack lookups.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager.PlayItem;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Spider Web Klondike ゲーム
 */
class SpiderWeb extends KlondikeBase {
	/**
	 * Span of the seven columns and their gaps, measured before the spacing is reduced by the
	 * shift; getColumnBottom uses it to test whether the origin lane overlaps the tableau.
	 */
	int tableauWidth;

	/**
	 * Top edge of the reserve pile, two card heights below originY.
	 */
	protected int reserveY;

	/**
	 * Left edge of the reserve pile, always equal to originX after setupLayout.
	 */
	protected int reserveX;
	
	/**
	 * Index 0 holds the placeholder slot added in onDealt or restored from saved state, so most
	 * methods read size() > 1 as "the reserve holds a real card".
	 */
	ArrayList<TCard> reserve = new ArrayList<TCard>();

	/**
	 * コンストラクタ
	 * 
	 * @param gameView {@link CardGameView}
	 * @param name ゲーム名
	 */
	public SpiderWeb(CardGameView gameView, String name) {
		super(gameView, name);

		// Read once here, so a later change to the drag-highlight option does not reach this
		// instance.
		highlightRuns = GameOptions.getInstance().dragHighlight;

		// The counts must be set before the loops below, which create one empty list per column
		// and foundation for buildSlots to fill.
		columnCount = 7;
		foundationCount = 4;
		drawCounter = 0;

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
	}
	
	@Override
	public final synchronized void layoutBoard(int width, int height) {
		int cardWidth;

		// Width and height come from the view's current size minus the offsets; the arguments only
		// decide the orientation.
		int gameWidth = view.getWidth() - wasteOffsetX - stockOffsetY;
		int gameHeight = view.getHeight() - stockOffsetX - wasteOffsetY;

		if (width > height) {
			// Landscape uses a fixed divisor of 12.
			cardWidth = gameWidth / (12);
		} else {
			// Portrait divisor is w plus columnCount: 3 on phones, 4 on tablets, 2 less when
			// cardSize is 1. For example, a phone with cardSize 1 gives w = 1 and a divisor of 8,
			// so a 720-pixel area yields 90-pixel cards.
			int w = 3;
			if (MyHelpers.isTablet()) {
				w++;
			}
			if (GameOptions.getInstance().cardSize == 1) {
				w -= 2;
			}
			cardWidth = gameWidth / (w + columnCount);
		}

		// The card limit must be set before startGame, which lays the board out with these same
		// dimensions.
		setCardLimit(scaleForScreen(
				cardWidth, gameWidth, gameHeight, 1.0f));
		startGame(gameWidth, gameHeight);
	}
	

	@Override
	public final int getDeckCount() {
		return 1;
	}


	@Override
	protected final void setupLayout(int width, int height) {
		int marginWidth = calcMargin(width, height);
		tableauBottom = marginWidth;

		extraOffset = width - (TCard.getCardWidth() + 3) * 4 - 10;

		cardHeight = (int) (TCard.getCardHeight() * 0.5);

		MyHelpers.isTablet();

		// 置き場のレイアウト（中央）
		int numColumns = columnCount + 1;
		// numColumns adds one lane for the origin and reserve. Spacing is the smaller of 30% of a
		// card width and the leftover width shared among numColumns + 1 gaps. With width 800 and
		// 80-pixel cards: (800 - 640) / 9 = 17 against 24, so 17, and tableauLeft = (800 - 759) /
		// 2 = 20.
		cardSpacing = Math.min((int) (TCard.getCardWidth() * 0.3f),
				(width - TCard.getCardWidth() * numColumns) / (numColumns + 1));
		tableauWidth = (TCard.getCardWidth() + cardSpacing) * columnCount - cardSpacing;
		tableauLeft = (width - (numColumns * (TCard.getCardWidth() + cardSpacing) - cardSpacing)) / 2;

		int shift;
		// The shift taken off the spacing here is added back once per column when the tableau or
		// origin is offset below. With spacing 17 the shift is 2 and the spacing becomes 15.
		if (cardSpacing > 4) {
			shift = 2;
		} else {
			shift = 1;
		}
		cardSpacing -= shift;

		// コラムの高さ
		tableauBottom = (int) (height - TCard.getCardHeight() * 0.1f);
		if (width < height) {
			if (!GameOptions.getInstance().topToolbar && !GameOptions.getInstance().noToolbar) {
				tableauBottom = (int) (tableauBottom - MyHelpers.getDensity() * 0.0f);
			}
		}
		// The columns start 15% of a card height below the margin.
		tableauTop = (int)(TCard.getCardHeight() * 0.15f) + marginWidth;

		// 山札リロワーの配置
		if (isMirrored()) {
			// Mirrored boards put the scoreboard at the left and the origin lane right of the
			// columns; otherwise the origin keeps the old left edge and the columns shift right.
			// With the numbers above: originX = 20 and tableauLeft = 14 + 80 + 15 + 20 = 129.
			scoreBoard.setPosition(0, 0);
			originX = shift * columnCount + tableauLeft + (TCard.getCardWidth() + cardSpacing) * columnCount;
		} else {
			scoreBoard.setPosition(width - scoreBoard.width, 0);
			originX = tableauLeft;
			tableauLeft = shift * columnCount + TCard.getCardWidth() + cardSpacing + tableauLeft;
			extraOffset = originX + 10;
		}
		originY = 4 + marginWidth;

		// Four cards with 2-pixel gaps. When originY equals tableauBottom the row hugs a side edge
		// with a 10-pixel margin; otherwise it is centred, e.g. (800 - 326) / 2 = 237.
		int foundationWidth = (TCard.getCardWidth() + 2) * (foundationCount) - 2;
		if (originY == tableauBottom) {
			if (isNotMirrored()) {
				extraOffset = width - foundationWidth - 10;
			}
			else {
				extraOffset = 10;
			}
		} else {
			extraOffset = (width - foundationWidth) / 2;
		}
		reserveX = originX;
		reserveY = originY + TCard.getCardHeight() * 2;
	}

	@Override
	protected final PointF getFoundationPosition(int index) {
		PointF point = new PointF();
		// Foundations sit in one row at tableauBottom, each 2 pixels right of the previous card.
		point.x = extraOffset + (TCard.getCardWidth() + 2) * index;
		point.y = tableauBottom;

		return point;
	}

	protected final ArrayList<TCard> buildSlots() {
		// The copy is taken before slots are added, so the returned deal list holds only the real
		// stock cards.
		ArrayList<TCard> tempCards = new ArrayList<TCard>();
		tempCards.addAll(stockCards);

		TCard slot;
		ArrayList<TCard> foundation;

		for (int i=0; i<foundationCount; i++) {
			// Slot cards have rank 0 and a negative suit: -3 here for foundations and -2 for
			// columns. canStackCards accepts any card onto a negative suit, so an empty column
			// takes anything.
			slot = new TCard(0, -3);
			allCards.add(slot);

			foundation = foundations.get(i);
			foundation.add(slot);
			slot.setLocation(1, i);
			slot.setPosition(getFoundationPosition(i));
		}

		for (int i=0; i<columnCount; i++) {
			slot = new TCard(0, -2);
			allCards.add(slot);

			// The slot stays at index 0 of the list, so a column or foundation of size 1 counts as
			// empty elsewhere.
			columns.get(i).add(slot);
			slot.visible = true;
			slot.setLocation(0, i);
			slot.setPosition(getCardPosition(i, 0));
		}
		return tempCards;
	}

	protected final void onCardPicked(TCard card) {
	}

	@Override
	protected final void onDealt() {
		TCard srcCard;
		// After the third column cardCount drops to 3, and c never equals 3 again. Columns 0 to 2
		// therefore get four cards and columns 3 to 6 get three, 24 in all, taken from the front
		// of tempCards.
		int cardCount = 4;
		int c = 0;
		ArrayList<TCard> tempCards = buildSlots();

		// ここにリロワー１枚を追加
		srcCard = new TCard(0, -2);
		allCards.add(srcCard);
		reserve.add(srcCard);
		srcCard.visible = true;
		srcCard.setLocation(4, 0);
		srcCard.setPosition(getReservePosition());

		for (int i=0; i<columnCount; i++) {
			for (int j=0; j<cardCount; j++) {
				srcCard = tempCards.remove(0);
				addCardToColumn(srcCard, i, j);
				
				srcCard.flip();
				srcCard.visible = true;
			}

			c++;
			if (c == 3) {
				cardCount--;
			}
		}

		dealFromStock(tempCards, false);

		for (int i=0; i<columns.size(); i++) {
			animateColumn(i, false);
		}
		// The snapshots are taken after the columns are dealt and the stock handed to
		// dealFromStock, so they hold the post-deal layout.
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		animateCollectToStock();
	}

	@Override
	protected final boolean canStackCards(TCard card1, TCard card2) {
		// When lastPlayIndex is 3 any move is allowed, and a slot (negative suit) accepts any
		// card. Otherwise card2 must be one rank above card1 with both face up, and suit is not
		// checked, unlike isRunSequence.
		if ((lastPlayIndex == 3) || (card2.suit < 0)) {
			return true;
		} else if (card1.isFaceUp() && card2.isFaceUp() && card1.rank + 1 == card2.rank) {
			return true;
		}

		return false;
	}
	
	@Override
	protected final boolean isRunSequence(TCard card1, TCard card2) {
		// Unlike canStackCards, a run also needs matching suits.
		if (lastPlayIndex == 3) {
			return true;
		}
		return card1.isFaceUp() && card2.isFaceUp() && card1.suit == card2.suit && card1.rank + 1 == card2.rank;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		// Any real card left in the waste, the reserve or a column blocks a win. The reserve and
		// column cases also run checkNoMoves first.
		if (lastPlayIndex == 3) {
			return false;
		}
		if (wasteStack.size() > 1) {
			return false;
		}
		if (reserve.size() > 1) {
			checkNoMoves();
			return false;
		}

		for (int i=0; i<columnCount; i++) {
			if (columns.get(i).size() > 1) {
				checkNoMoves();
				return false;
			}
		}

		onGameWon();
		return true;
	}


	protected final boolean tryRecycleStock() {
		return true;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		int column;

		// In hint mode, each column holding only its slot is recorded as a hint, and the search
		// ends there if any were found. Every return in this method is false, so its checks matter
		// only for filling hintCards.
		if (isHintMode && (columns.get(0).get(0).baseRank == 0)) {
			// 空き列をヒントに登録
			int keepSpace = 0;
			for (column = 0; column < columnCount; column++) {
				if (columns.get(column).size() <= 1) {
					++keepSpace;
					recordHintCards(columns.get(column).get(0), null);
				}
			}
			// 空き列があった場合はここで終了
			if (keepSpace > 0) {
				return false;
			}
		}

		// まず列から列の移動チェック
		// 列内の先頭からトップまでの元札となるカードをセット
		for (int columnSrc = 0; columnSrc < columnCount; columnSrc++) {
			int colSrcSize = columns.get(columnSrc).size();
			TCard srcCard = columns.get(columnSrc).get(colSrcSize - 1);

			// 列内の先頭からトップまでの移動先置き場をセット
			for (int columnDst = 0; columnDst < columnCount; columnDst++) {
				if (columnSrc == columnDst) {
					continue;
				}

				// canStackCards(dstCard, srcCard) asks whether dstCard, inside a movable run of
				// another column, is one rank below the source column's top card. An empty source
				// column's slot matches any such card.
				for (TCard dstCard : columns.get(columnDst)) {

					// ヒントのとき移動可能条件
					if (isInMovableRun(dstCard) &&
						canStackCards(dstCard, srcCard)) {
						if (isHintMode) {
							recordHintCards(dstCard, null);
							continue;
						}
						return false;
					}
				}
			}
		}

		// リロワー列から移動先のチェック
		int colrv = reserve.size();
		if (colrv > 1) {
			// リロワー列の一番上のカードをセット
			TCard rvCard = reserve.get(colrv - 1);

			// 列の各カードをセット
			for (column = 0; column < columnCount; column++ ) {
				int colSize = columns.get(column).size();
				// The reserve top can go onto a column whose top is one rank higher, or onto an
				// empty column's slot.
				if (canStackCards(rvCard, columns.get(column).get(colSize - 1))) {
					if (isHintMode) {
						recordHintCards(rvCard, null);
						continue;
					}
					return false;
				}
			}
		}

		// ヒントがなければ山札またはリロワーのトップを登録
		if ((wasteStack.size() > 1)) {
			if (hintCards.size() == 0) {
				recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
			}
		} else {
			if (hintCards.size() == 0) {
				recordHintCards(reserve.get(reserve.size() - 1), null);
			}
		}

		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		boolean result = true;

		// While the timer is stopped, taps are ignored but still reported as handled.
		if (!isTimerRunning()) {
			return true;
		}
		switch (card.getZone()) {
			case 0:
				ArrayList<TCard> column = columns.get(card.getColumn());
				// Only a column's top card reacts: face-down cards flip and face-up cards try a
				// quick move.
				if (card == column.get(column.size() - 1)) {
					if (card.isFaceDown()) {
						card.flip();
					} else {
						tryQuickMove(card);
					}
				}
				break;
			case 2:
				drawCards();
				break;
			case 4:
				// A reserve card tries its foundation first and falls back to a quick move; the
				// result reports whichever succeeded.
				result = moveToFoundation(card, -1, true);
				if (!result) {
					result = tryQuickMove(card);
				}
				break;
			default:
				break;
		}

		return result;
	}

	@Override
	protected final void drawCards() {
		for (ArrayList<TCard> column : columns) {
			// Dealing is refused while any column holds only its slot. The refusal shows a
			// message, plays the cancel sound and ends any drag.
			if (column.size() < 2) {
				MyHelpers.showMessage(2131230855);
				AppBean.playSoundEffect("se_cancel");
				view.cancelDrag();
				return;
			}
		}

		dealStockToColumns();
	}

	@Override
	protected final void refreshAfterDeal() {
		setupCounter();
	}

	/**
	* A から K まで揃った列を探し、最初の1列を組札へ移動する
	*/
	@Override
	protected final void setupCounter() {
		int canMove = 0;
		// Each column is read from the top (the list end) down to index 1, skipping the slot. The
		// top must be a face-up ace, and each deeper card must be face up, of the same suit and
		// one rank higher. For example, A, 2 … K of hearts from the top reaches rank 13 and is
		// moved; a break before K skips the column.
		columnDcan: for (int columnNo = 0; columnNo < columnCount; columnNo++) {
			ArrayList<TCard> column = columns.get(columnNo);
			int colSize = column.size();
			int rank, suit;
			suit = -1;
			rank = -1;

			for (int i = colSize - 1; i > 0; i--) {
				TCard card = column.get(i);

				// 該当チェック１
				if (i == colSize - 1) {
					// 一番下がA
					if (card.rank == 1 && card.isFaceUp()) {
						rank = 2;
						suit = card.suit;
						continue;
					// 該当しないのでNO
					} else {
						continue columnDcan;
					}
				// 以降は数字同一マークチェック
				} else {
					if (!card.isFaceUp() || card.rank != rank ||
						card.suit != suit) {
						continue columnDcan;
					}

					// Kになったので該当
					if (card.rank == 13) {

						// 空いている組札のindexを取得
						int foundationIndex;
						PointF oPosition;
						int dealIndex;
						int column_lastIndex = 0;
						dealIndex = card.getColumn();
						foundationIndex = -1;
						// The first foundation holding only its slot receives the run. If none is
						// free nothing moves, yet the search still stops, and the highlights are
						// not refreshed.
						for (int foundationSearch = 0; foundationSearch < foundationCount; ++foundationSearch) {
							if (foundations.get(foundationSearch).size() == 1) {
								foundationIndex = foundationSearch;
								break;
							}
						}

						if (foundationIndex >= 0) {
							// カード移動する
							oPosition = getFoundationPosition(foundationIndex);
							ArrayList<TCard> tCardList = new ArrayList<TCard>();
							ArrayList<PointF> startPotList = new ArrayList<PointF>();
							ArrayList<PointF> dealPotList = new ArrayList<PointF>();
							PointF oldPosition = null;
							// Collects the King and every card above it in column order. All of
							// them start their animation from the King's position.
							for (TCard aCard : column) {

								if (0 < tCardList.size()) {
									tCardList.add(aCard);
									continue;
								}

								if (aCard == card) {
									tCardList.add(aCard);
									oldPosition = aCard.getPosition();
								}
							}
							final ArrayList<TCard> destList = foundations.get(foundationIndex);
							final int columnIndex = dealIndex;
							if (autoPlayManager.recording) {
								column_lastIndex = columns.get(dealIndex).indexOf(card);
							}

							// Undo puts pile changes back last first, so the run takes its new
							// pile from the top card down and goes back in its own order.
							for (int k = tCardList.size() - 1; k >= 0; k--) {
								tCardList.get(k).setLocation(1, foundationIndex);
							}
							// The cards change lists at once and are hidden and flagged as
							// animating. The callbacks below only redraw and tidy up.
							for (TCard aCard: tCardList) {
								column.remove(aCard);
								destList.add(aCard);
								aCard.visible = false;
								dealPotList.add(oPosition);
								startPotList.add(oldPosition);
								aCard.animating = true;
							}
							final ArrayList<TCard> movedCards = tCardList;
							
							// This runs after the gather animation started below. It queues the
							// optional show animation and then the cleanup, and only then starts
							// the 0.25-second flight to the foundation.
							view.runAfterAnimation(new Runnable() {
								@Override
								public void run() {
									if (GameOptions.getInstance().bigShowAnime) {
										view.runAfterAnimation(new Runnable() {
											@Override
											public void run() {
												// Callbacks run later on the animation path, so they
												// take the same lock as the synchronized methods
												// before touching the piles.
												synchronized (SpiderWeb.this) {
													boolean topFoundation = false;
													for (TCard aCard : movedCards) {
														aCard.animating = false;
													}
													final TCard aCard = destList.get(destList.size() - 1);
													// When the foundation row fits inside the view, the
													// top card is animated once with the flag set now
													// and again without it on the next pass.
													if (getFoundationPosition(0).y + TCard.getCardHeight() < view.getHeight()) {
														topFoundation = true;
													}
													if (topFoundation) {
														view.runAfterAnimation(new Runnable() {
															@Override
															public void run() {
																animateCard(aCard, false);
															}
														});
													}	
													animateCard(aCard, topFoundation);
												}
											}
										});
									}
									view.runAfterAnimation(new Runnable() {
										@Override
										public void run() {
											synchronized (SpiderWeb.this) {
												// Cleanup compacts the columns and flips the newly
												// exposed top card unless only the slot is left. It
												// then calls collapseToUnit with undoCount() - 2 and
												// opens a new undo unit before checking for a win.
												moveColumnsToTop(columns);
												
												if (column.size() > 1) {
													TCard toCard = column.get(column.size() - 1);
													toCard.visible = true;
													toCard.flip();
												}
												updateCardHighlights();
												animateColumn(columnIndex, true);
												if(CardGame.undoManager != null) {
													CardGame.undoManager.collapseToUnit(CardGame.undoManager.undoCount() - 2);
													CardGame.undoManager.startNewUnit();
												}
												checkWinCondition();
											}
										}
									});
									view.animateCards(movedCards, dealPotList, 0.25f, 0.0f, true);
								}
							});
							
							// Recorded as a move from zone 0, column dealIndex, starting at the
							// King's index, to zone 1 at foundationIndex.
							if (autoPlayManager.recording) {
								autoPlayManager.addMove(0, dealIndex, column_lastIndex, 
												movedCards.size(), 1, foundationIndex, 1);	
							}
							
							AppBean.playSoundEffect("se_put_l");
							view.animateCards(tCardList, startPotList, 0.125f, 0.0f, true);
						}

						// 最初に見つかった列だけで終了
						canMove = 1;
						break columnDcan;
					}
				}

				// 次のランクに進む
				rank++;
			}
		}
		// Highlights are refreshed here only when no complete run was found. Otherwise the cleanup
		// callback refreshes them.
		if(canMove == 0) {
			refreshLayoutHighlights();
		}
	}

	@Override
	public final synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		return getCardsAt(x, y);
	}
	
	@Override
	protected final int getColumnBottom(int r) {
		// The default bottom is the view height less the score and stock offsets. It is lowered to
		// 3 pixels above the first of these that applies: the origin lane when it overlaps the
		// columns (the overlap test depends on optionMode) and the waste holds a real card; the
		// scoreboard bottom; or tableauBottom.
		int bottom = view.getHeight() - score1_from_moves - stockOffsetX;
		if (originY > tableauTop &&
				((1 == optionMode && originX <= tableauLeft + tableauWidth) ||
				(1 != optionMode && originX + TCard.getCardWidth() > tableauLeft)) &&
				wasteStack.size() > 1) {
			bottom = originY - 3;
		} else if (scoreBoard.getY() + scoreBoard.height > tableauTop) {
			bottom = (int)(scoreBoard.getY() + scoreBoard.height - 3);
		} else if (tableauBottom > tableauTop) {
			bottom = tableauBottom - 3;
		}
		return bottom;
	}

	protected final boolean allowsReserveDrop() {
		return false;
	}
	
	@Override
	protected final int getWasteCount() {
		return getStockRows();
	}		
	
	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	protected final boolean useCompactLayout() {
		return true;
	}
	
	@Override
	protected final boolean canPlayItem(PlayItem play) {
		// Only play items whose kind is 13 are accepted.
		return (play.kind == 13);
	}

	// リロワー上配置
	private PointF getReservePosition() {
		return new PointF(reserveX, reserveY);
	}

	@Override
	protected final boolean collectExtraCardsAt(float x, float y, ArrayList<TCard> cards) {
		int colrv = reserve.size();
		// Only the reserve's top card can be picked up, and never the slot.
		if (colrv > 1) {
			TCard rvCard = reserve.get(colrv - 1);
			if (rvCard.contains(x, y)) {
				cards.add(rvCard);
				// リロワー上のカードが選択された
				return true;
			}
		}
		return false;
	}

	@Override
	public final synchronized TCard getDropTarget(TCard card, float x, float y) {
		// リロワー以外のカードはリロワーにドロップできる
		if (card.getZone() != 4) {
			// ドロップ先がリロワー上
			int colrv = reserve.size();
			TCard rvCard =  reserve.get(colrv - 1);
			if(rvCard.contains(x, y)) {
				return rvCard;
			}
		}
		return super.getDropTarget(card, x, y);
	}

	@Override
	protected final int[] findStackSource(TCard card) {
		int[] source = null;
		// For a reserve card, the card is removed from the reserve here and {0, index} is
		// returned. The index is the real position only while recording and 0 otherwise. Other
		// zones return null.
		if (card.getZone() == 4) {
			int srcIndex = reserve.indexOf(card);
			int lastIndex = 0;
			if (autoPlayManager.recording) {
				lastIndex = srcIndex;
			}
			source = new int[] {0, lastIndex};
			reserve.remove(card);
		}

		return source;
	}

	@Override
	public final void saveState(Bundle state) {
		// State is saved only while the timer runs, with the reserve list stored as one
		// serializable entry.
		if(isTimerRunning()) {
			super.saveState(state);
			state.putSerializable("reserve", reserve);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void restoreState(Bundle state) {
		if(state != null && state.getLong("time", -1) >= 0) {
			// The base state must be restored first. The reserve slot at index 0 then rejoins
			// allCards, and the real reserve cards rejoin stockCards.
			super.restoreState(state);

			reserve = ((ArrayList<TCard>) state.getSerializable("reserve"));

			TCard tempCard;

			for(int i=0; i < reserve.size(); i++) {
				tempCard = reserve.get(i);
				if(i == 0) {
					allCards.add(tempCard);
				} else {
					stockCards.add(tempCard);
				}
			}

			onResumeGame();
		}
	}

	@Override
	protected final void prepareRetry() {
		// Walking down from the top to index 1 keeps the indices valid while removing. The slot
		// stays, and each removed card also leaves stockCards.
		for(int i=reserve.size()-1; i > 0; i--) {
			TCard reCard = reserve.get(i);
			stockCards.remove(reCard);
			reserve.remove(reCard);
		}
	}

	/**
	 * 場札からカードを検索し返す
	 */
	@Override
	public final synchronized TCard getCardAt(float x, float y) {
		TCard card = super.getCardAt(x, y);
		// The reserve is checked only when the base finds no card. Rank 0 filters out the slot,
		// and any miss returns null.
		if (card == null && reserve.size() > 0) {
			card = reserve.get(reserve.size() - 1);
			if (card.rank > 0 && card.contains(x, y)) {
				return card;
			}
			return null;
		}
		return card;
	}

	/**
	 * カードの移動を試みる
	 * 
	 * @param tCard {@link TCard}
	 * @param index 移動先インデックス
	 * @return 移動できたかどうか
	 */
	@Override
	protected final boolean tryMoveCard(TCard tCard, int index) {
		boolean usedHint = false;
		// Any touch mode other than 2 only plays the cancel sound and reports false. Mode 2 tries
		// tryMoveStack with false and then with true, and otherwise sends a non-reserve card to
		// the reserve.
		if (GameOptions.getInstance().touchMode != 2) {
			AppBean.playSoundEffect("se_cancel");
		} else {
			ArrayList<TCard> stack = new ArrayList<TCard>();
			stack.add(tCard);
			if (tryMoveStack(stack, index, false) || tryMoveStack(stack, index, true)) {
				AppBean.playSoundEffect("se_put_s");
				usedHint = true;
			} else {
				// リロワー以外ならリロワーへ移動
				if (isNotFoundation(tCard)) {
					ArrayList<TCard> cards = new ArrayList<TCard>();
					cards.add(tCard);
					reserve.get(0);
					separateDuplicates(cards);
					AppBean.playSoundEffect("se_put_s");
					usedHint = true;
				} else {
					AppBean.playSoundEffect("se_cancel");
					view.cancelDrag();
				}
			}
		}
		return usedHint;
	}

	/**
	 * リロワー以外かどうか
	 * 
	 * @param tCard {@link TCard}
	 * @return true ... リロワー以外の場合
	 */
	private static boolean isNotFoundation(TCard tCard) {
		// True for every card outside zone 4.
		return tCard.getZone() != 4;
	}
	
	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard target) {

		boolean result = false;

		// An empty list fails, and the base rules get the first chance. The reserve takes the
		// cards only when the base refuses, the timer runs and the target lies in zone 4.
		if (cards.size() <= 0) {
			result = false;
		} else if (super.onDrop(cards, target)) {
			result = true;
		}

		// リロワーにドラッグされた場合
		else if (isTimerRunning() && target.getZone() == 4) {
			if (separateDuplicates(cards)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 列のカードをリロワーへ移動する
	 */
	private boolean separateDuplicates(ArrayList<TCard> cards) {
		final int column;
		TCard removeCard = cards.get(0);
		ArrayList<TCard> lastColumn;
		final PointF dealPoint;
		int lastZone;
		int lastIndex;
		boolean result = false;
		
		// Every card is removed from the column of the first card, so the list is expected to come
		// from one column. Reserve cards are refused.
		if (isNotFoundation(removeCard)) {
			AppBean.playSoundEffect("se_put_s");
			lastZone = removeCard.getZone();
			lastIndex = -1;
			lastIndex = removeCard.getColumn();
			int column_lastIndex = 0;
			if (autoPlayManager.recording) {
				column_lastIndex = columns.get(lastIndex).indexOf(removeCard);
			}
			// 選択したカードを列から削除
			for (TCard tCard : cards) {
				lastColumn = columns.get(lastIndex);
				lastColumn.remove(tCard);
			}

			if (autoPlayManager.recording) {
				// Recorded before the cards are appended, so the destination index is the reserve
				// size before this move.
				autoPlayManager.addMove(lastZone, lastIndex, column_lastIndex,
						cards.size(), 4, 0, reserve.size());
			}
			for (TCard tCard : reserve) {
				tCard.highlighted = false;
			}
			column = lastIndex;
			
			// Every reserve card shares one position, so only the top card shows.
			for (TCard tCard: cards) {
				reserve.add(tCard);
				tCard.setLocation(4, 0);
			}
			reserve.size();

			dealPoint = getReservePosition();

			// The source column's new top is revealed before the column is settled in the callback
			// after animation.
			revealTopCard(lastIndex);

			view.runAfterAnimation(new Runnable() {
				@Override
				public void run() {
					finishColumn(column, true);
					refreshLayoutHighlights();
				}
			});

			moveCardsToTop(cards);
			ArrayList<TCard> tCardList = new ArrayList<TCard>();
			tCardList.addAll(cards);
			ArrayList<PointF> pointFList = new ArrayList<PointF>(); 
			for (@SuppressWarnings("unused") TCard archTCard : tCardList) {
				pointFList.add(dealPoint);
			}
			// All moved cards fly to the same reserve point over 0.1 seconds, after being raised
			// in drawing order.
			view.animateCards(tCardList, pointFList, 0.1f, 0.0f, true);
			result = true;
			
		}
		
		return result;
	}

	@Override
	protected final void afterCardsPlaced() {
		// Snaps every reserve card back to the single reserve position.
		for (TCard card : reserve) {
			card.setPosition(getReservePosition());
		}
	}

	@Override
	protected final void restoreUndoCard(TCard card, int destinationZone, int destinationIndex, boolean faceUp) {
		// The card leaves the pile of its current zone and joins the pile of the destination zone.
		// Zones other than 0, 1, 2 and 4 are neither removed from nor added to.
		int originZone = card.getZone();

		switch (originZone) {
			case 0:
				columns.get(card.getColumn()).remove(card);
				break;
			case 1:
				foundations.get(card.getColumn()).remove(card);
				break;
			case 2:
				wasteStack.remove(card);
				break;
			case 4:
				reserve.remove(card);
				break;
			default:
				break;
		}

		card.setLocation(destinationZone, destinationIndex);

		ArrayList<TCard> list;

		switch (card.getZone()) {
			case 0:
				list = columns.get(card.getColumn());
				list.add(card);
				// Column returns also mark run highlights, using the zone the card came from.
				markRunHighlight(originZone, list, card);
				break;
			case 1:
				foundations.get(card.getColumn()).add(card);
				break;
			case 2:
				wasteStack.add(card);
				break;
			case 4:
				reserve.add(card);
				break;
			default:
				break;
		}

		// Visibility follows the faceUp flag, and the card is raised to the top of the drawing
		// order.
		card.visible = faceUp;
		moveCardToTop(card);
	}

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		SparseArray<ArrayList<ArrayList<TCard>>> hash = super.getCardStacks();

		// Under key 4 the reserve list itself, not a copy, is handed to generic stack code.
		if (reserve.size() > 0) {
			ArrayList<ArrayList<TCard>> stack = new ArrayList<ArrayList<TCard>>();
			stack.add(reserve);
			hash.put(4, stack);
		}

		return hash;
	}

	@Override
	protected final PointF getPileOrigin(TCard card, int zone, int index, int height) {
		PointF point = super.getPileOrigin(card, zone, index, height);
		// The reserve position is used only when the base has no origin for the card.
		if (point == null) {
			switch(zone) {
			case 4:
				point = getReservePosition();
				break;
			default:
				break;
			}
		}
		return point;
	}

}
