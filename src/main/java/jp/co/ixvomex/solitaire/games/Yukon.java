/*
 * Plays a Yukon-style solitaire on top of TableauBase, with seven columns and four foundations for
 * one deck, or ten and eight for the two-deck ids. onDealt puts a placeholder card at index 0 of
 * every column and foundation, deals the cards out of a copy of stockCards, and keeps a snapshot
 * of the deal in spareColumns. onRestart rebuilds the columns from that snapshot, and
 * saveState/restoreState serialize the columns, the foundations and the snapshot. layoutBoard,
 * setupLayout and getFoundationPosition size and place the piles. canStackCards, chosen by the
 * game id, decides which moves onDrop, onSingleTap, checkWinCondition and canMoveAnyCard accept.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

//  Yukon

class Yukon extends TableauBase {

    @Override
    protected final void resetState() {
        // The scoring mode is set before addScore(0), so the moveToFoundation bonus below applies
        // from the first move.
        super.resetState();

        scoreBoard.scoringMode = 1;
        addScore(0);
    }

    @Override
    public final int getDeckCount() {
        // Ids "28", "29" and "62" give 2 and every other id gives 1. The constructor, the layout
        // and the deal all branch on this value.
        return (gameId.equals("28") || gameId.equals("29") || gameId.equals("62")) ? 2 : 1;
    }

	/**
	 * The pile lists are created empty here. onDealt later gives each one a placeholder at index
	 * 0, which every index-based loop below relies on.
	 */
	public Yukon(CardGameView cardGameView, String gameId) {
		super(cardGameView, gameId);
		// yukon이면 columnCount = 7; foundationCount = 4;
		columnCount = 7;
		foundationCount = 4;
		// 카드 2덱을 사용하는 경우 foundation과 column 수가 증가함
		if (getDeckCount() == 2) {
			columnCount = 10;
			foundationCount = 8;
		}
		for (int i = 0;i < columnCount;++i) {
			columns.add(new ArrayList<TCard>());
		}
		for (int i = 0;i < foundationCount;++i) {
			foundations.add(new ArrayList<TCard>());
		}
	}
	/**
	 * True only for ids "21" and "28". In those games canStackCards uses alternating colours
	 * instead of matching suits.
	 */
	private boolean updateScoreDisplay() {
		return gameId.equals("21") || gameId.equals("28");
	}

	@Override
	public synchronized final void layoutBoard(int width,int height) {
		int areaWidth = view.getWidth() - wasteOffsetX - stockOffsetY;
		int areaHeight = view.getHeight() - stockOffsetX;
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && areaWidth > areaHeight;

		// card 가로크기를 구함
		int cardWidth = areaWidth / (columnCount + 1);

		// In landscape the width is split into wk slots: 11 for one deck, 13 for two decks, or 15
		// for two decks when spacing is compact. For example, areaWidth 1300 with two decks and no
		// compact spacing gives 100 px. In portrait the width stays at areaWidth / (columnCount +
		// 1).
		if (areaWidth > areaHeight) {
			int wk = getDeckCount() == 1 ? 2 : 4;
			if (useCompactSpacing && getDeckCount() == 2) {
				wk += 2;
			}
			wk += 9;
			cardWidth = areaWidth / wk;

			int cardHeight = (int) (cardWidth * 1.5f);
			int margin = calcMargin(width ,height);
			if (useCompactSpacing) {
				//컴팩트 버전(wide screen)에서 foundation수만큼 카드를 쌓은후 열 구성할때, margin고려해서 칼럼높이안에 들어갈수 있도록 카드 높이 재조정
				cardHeight += 2;//spacing
				// The foundations are stacked deckCount to a row, so there are always 4 rows (4/1
				// or 8/2). With areaHeight 600 and margin 40, a 4-row stack that is too tall
				// shrinks to 560/4 - 2 = 138 px high and 92 px wide.
				int rows = foundationCount / getDeckCount();
				if (cardHeight * rows + margin > areaHeight) {
					cardHeight = (areaHeight - margin) / rows - 2;
					cardWidth = (int)((float)cardHeight / 1.5f);
				}
			}
		}
		setCardLimit(scaleForScreen(cardWidth,areaWidth,areaHeight,1.0f));
		startGame(areaWidth, areaHeight);
	}

	@Override
	protected final void refreshBoard() {
		Context context = view.getContext();
		for (TCard card : stockCards) {
			card.loadImage(context);
		}
		for (TCard card : allCards) {
			card.loadImage(context);
		}
		int columnIndex = -1;
		for (ArrayList<TCard> column : columns) {
			columnIndex++;
			// placeholder와 첫번째 카드는 같은 위치
			int cardIndex = -2;
			for (TCard card : column) {
				card.setPosition(getCardPosition(columnIndex, ++cardIndex < 0 ? 0 : cardIndex));
			}
		}
		int foundationIndex = -1;
		for (ArrayList<TCard> foundation : foundations) {
			foundationIndex++;
			for (TCard card : foundation) {
				card.setPosition(getFoundationPosition(foundationIndex));
			}
		}
		for (int i = 0;i < columns.size();++i) {
			animateColumn(i,false);
		}
	}
	
	@Override
	protected final void setupLayout(int width,int height) {
		tableauBottom = calcMargin(width, height);

		int foundationWidth = 0;
		// The foundation row is right-aligned with a 10 px gap, or starts at x = 10 when the
		// layout is mirrored.
		foundationWidth += (0 + TCard.getCardWidth()) * foundationCount;
		foundationWidth += 0;
		if (isMirrored()) {
			extraOffset = 10;
		}
		else {
			extraOffset = width - foundationWidth - 10;
		}
		cardHeight = (int) (TCard.getCardHeight() * 0.5);
		layoutColumns(width);

		// Foundations are drawn at y = tableauBottom (see getFoundationPosition), so the columns
		// start 1.1 card heights below that row.
		tableauTop = (int)(tableauBottom + TCard.getCardHeight() * 1.1);
		// 마지막에 score등 배치
		scoreBoard.onTouch(width-scoreBoard.width,0);

		// Two-deck games in portrait on screens that are not large pull the foundations to x = 3
		// and move the score board down 10 px.
		if (getDeckCount() == 2 && !MyHelpers.isLargeScreen() && width < height) {
			extraOffset = 3;
			scoreBoard.onTouch(width-scoreBoard.width,10);
		}

		originY = -1;
		originX = -1;
		// In compact spacing the foundation block starts 5 px below the score board, but never
		// above the margin. The score board moves to the left edge when optionMode is 1.
		if (useCompactSpacing) {
			tableauBottom = (int)(scoreBoard.originY + scoreBoard.height + 5);
			tableauBottom = Math.max(tableauBottom,calcMargin(width, height));
			scoreBoard.onTouch(optionMode == 1 ? 0: width-scoreBoard.width,0);
			layoutWithSpacing(width,height);

			if (Score.variant == 2) {
				tableauBottom -= TCard.getCardHeight() * 0.1f;
			}
		}
	}
	// foundation 에 해당하는 영역 pos off처리함
	@Override
	protected final PointF getFoundationPosition(int foundationIndex) {
		float x = 0,y;
		PointF point = new PointF();

		// The compact layout draws deckCount foundations per row with 2 px gaps. With two decks,
		// index 5 goes to column 1 and row 2: x = extraOffset + (w + 2) and y = tableauBottom +
		// 2(h + 2). With one deck, all four foundations form a single vertical stack.
		if (useCompactSpacing) {
			int n = getDeckCount();
			x += extraOffset;
			x += (2 + TCard.getCardWidth()) * (foundationIndex % n);
			y = tableauBottom;
			y += (2 + TCard.getCardHeight()) * (foundationIndex / n);

			point.x = x;point.y = y;
			return point;
		}

		// Without compact spacing, the foundations sit in one row with no gap between them.
		x = extraOffset;
		x += (0 + TCard.getCardWidth()) * foundationIndex;
		y = tableauBottom;

		point.x = x;point.y = y;
		return point;
	}

	@Override
	public final void saveState(Bundle stateBundle) {
		// State is written only while the timer runs. The keys "shuffle", "alignment" and
		// "retryShuffle" are the ones restoreState reads back.
		if (isTimerRunning()) {
			super.saveState(stateBundle);
			stateBundle.putSerializable("shuffle",columns);
			stateBundle.putSerializable("alignment",foundations);
			stateBundle.putSerializable("retryShuffle",spareColumns);
			
			if (undoManager != null) {
				undoManager.saveState(stateBundle);
			}
		}
	}
	
	@Override
	public final void restoreState(Bundle stateBundle) {
		// Nothing is restored without a bundle or when the "time" entry is missing or negative.
		if (stateBundle == null) return;
		long time = stateBundle.getLong("time",-1);
		if (time < 0) return;
		elapsedBaseTime = time;

		super.restoreState(stateBundle);

		columns = (ArrayList<ArrayList<TCard>>) stateBundle.getSerializable("shuffle");
		foundations = (ArrayList<ArrayList<TCard>>) stateBundle.getSerializable("alignment");
		spareColumns = (ArrayList<ArrayList<TCard>>) stateBundle.getSerializable("retryShuffle");
		if (undoManager != null) {
			undoManager.restoreState(stateBundle);
		}

		// placeholder는 allCards, 나머지 카드는 stockCards에 다시 등록
		for (ArrayList<TCard> column : columns) {
			TCard card = column.get(0);
			allCards.add(card);
			for (int j = 1;j < column.size();++j) {
				card = column.get(j);
				stockCards.add(card);
			}
		}
		for (ArrayList<TCard> foundation : foundations) {
			TCard card = foundation.get(0);
			allCards.add(card);
			for (int j = 1;j < foundation.size();++j) {
				card = foundation.get(j);
				stockCards.add(card);
			}
		}
   		onResumeGame();
	}

	@Override
	protected final void onDealt() {
		// Dealing removes cards from this copy, so the dealt cards stay registered in stockCards.
		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.addAll(stockCards);

		for (int i = 0;i < columnCount;++i) {
			TCard card = new TCard(0,-2);
			allCards.add(card);
			columns.get(i).add(card);
			
			card.enabled = true;
			card.setPile(0,i);
			card.setPosition(getCardPosition(i,0));
			// 빈 column에는 king만 놓을 수 있음
			card.setBaseRank(13);
		}
		// Foundation placeholders take base rank 1, so each foundation starts from an ace.
		for (int i = 0;i < foundationCount;++i) {
			TCard card = new TCard(0,-2);
			allCards.add(card);
			foundations.get(i).add(card);
			card.setPile(1,i);
			card.enabled = true;
			card.setPosition(getFoundationPosition(i));
			card.setBaseRank(1);
		}

		if (getDeckCount() == 1) {
			// With one deck, column i first gets i + 1 cards (28 in all), and each column's top
			// card is turned face up. Columns 1 to 6 then get four more face-up cards each (24),
			// which uses all 52 cards.
			int n = 1;
			for (int i = 0;i < columnCount;++i) {
				for (int k = 0;k < n;++k) {
					addCardToColumn(cards.remove(0), i, k);
				}
				n++;
			}
			for (int i = 0;i < columnCount;++i) {
				ArrayList<TCard> column = columns.get(i);
				TCard topCard = column.get(column.size()-1);
				topCard.flip();
				topCard.enabled = true;
			}
			for (int i = 1;i < columnCount;++i) {
				for (int k = 0;k < 4;++k) {
					TCard card = cards.remove(0);
					addCardToColumn(card, i, columns.get(i).size()-1);
					card.flip();
					card.enabled = true;
				}
			}
		}
		else {
			// With two decks, columns get 5 to 14 cards (95), then columns 1 to 9 get one more
			// each (9), for 104 cards. Column 0 shows its top 5 cards face up and each other
			// column its top 6.
			int n = 5;
			for (int i = 0;i < columnCount;++i) {
				for (int k = 0;k < n;++k) {
					addCardToColumn(cards.remove(0), i, k);
				}
				n++;
			}
			for (int i = 1;i < columnCount;++i) {
				for (int k = 0;k <= 0;++k) {
					addCardToColumn(cards.remove(0), i, columns.get(i).size()-1);
				}
			}

			for (int i = 0;i < columnCount;++i) {
				int k = i == 0 ? 5 : 6;
				for (int j = 0;j < k;++j) {
					int n2 = columns.get(i).size();
					TCard topCard = columns.get(i).get(n2-j-1);
					topCard.flip();
					topCard.enabled = true;
				}
			}
		}

		for (int i = 0;i < columns.size();++i) {
			animateColumn(i,false);
		}
		
		// This snapshot of the starting deal is what onRestart restores and what saveState stores.
		spareColumns = copyCardLists(columns);
		animateCollectToStock();
	}
	
	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();
		
		// Cards in the columns, placeholders included, leave both lists, and each foundation is
		// cut back to its placeholder. The columns are then rebuilt from spareColumns and
		// registered again, placeholders into allCards and the rest into stockCards.
		for (int i = 0;i < columns.size();++i) {
			ArrayList<TCard> column = columns.get(i);
			for (TCard card : column) {
				stockCards.remove(card);
				allCards.remove(card);
			}
		}
		for (int i = 0;i < foundations.size();++i) {
			ArrayList<TCard> foundation = foundations.get(i);
			int k = -1;
			for (TCard card : foundation) {
				++k;
				if (k == 0) continue;
				stockCards.remove(card);
				allCards.remove(card);
			}
			TCard card = foundation.get(0);
			foundation.clear();
			foundation.add(card);
		}
		
		columns = copyCardLists(spareColumns);
		for (int i = 0;i < columns.size();++i) {
			ArrayList<TCard> column = columns.get(i);
			int k = -1;
			for (TCard card : column) {
				++k;
				if (k == 0) {
					allCards.add(card);
					continue;
				}
				stockCards.add(card);
			}
		}
		// Positions and images are refreshed before resetState resets the score.
		refreshBoard();
		resetState();
		pendingSoundId = AppBean.playSoundEffect("se_move");
		
		animateCollectToStock();
		return;
	}

	@Override
	public final boolean canAutoComplete() {
		return true;
	}

	/*!
	 * カードのドラッグを開始できるか判定する
	 */
	@Override
	public boolean onDragStart (TCard card) {
		// Besides what the base class allows, any face-up card with a non-negative suit outside a
		// foundation can be dragged.
		return super.onDragStart(card) || card.suit >= 0 && card.getPileType() != 1 && card.isFaceUp();
	}
	
	/*!
	 * カードを stack or foundation に移動する
	 */
	@Override
	public boolean onDrop(ArrayList<TCard> cards,TCard targetCard) {
		if (!isTimerRunning()) return false;
		// A drop onto a column (pile type 0) tries a stack move. Only a single card can go onto a
		// foundation.
		if (targetCard.getPileType() == 0 && moveStack(cards, targetCard)) {
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		if (cards.size() == 1) {
			if (targetCard.getPileType() == 1) {
				if (moveToFoundation(cards.get(0),targetCard.getPileIndex(),true)) return true;
			}
		}
		return false;
	}
	
	@Override
	protected final boolean canStackCards(TCard card1,TCard card2) {
		// When lastPlayIndex is 3, any stacking is accepted, and checkWinCondition also stops
		// early. A negative suit on the target marks an empty column's placeholder, which takes
		// only a king. In "58" and "62" a card may go onto the same suit one rank above or below
		// it, so 7♠ can go onto 8♠ or 6♠.
		if (lastPlayIndex == 3) return true;
		if (card2.suit < 0) return card1.rank == 13;
		if (gameId.equals("58") || gameId.equals("62")) {
			return card1.suit == card2.suit && (card1.rank+1 == card2.rank || card1.rank-1 == card2.rank);
		}
		// In "21" and "28" the moving card must be one rank lower and of the other colour, such as
		// 8♠ onto 9♥. Every other id needs the same suit and one rank lower.
		if (updateScoreDisplay() && card1.isRed() != card2.isRed() && card1.rank+1 == card2.rank) return true;
		if (!updateScoreDisplay() && card1.suit == card2.suit && card1.rank+1 == card2.rank) return true;
		return false;
	}

	/*!
	 * カードを stack に移動する
	 */
	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (super.onSingleTap(card)) return true;
		if (!isTimerRunning()) return true;

		switch (card.getPileType()) {
		case 0: // stack
		{
			ArrayList<TCard> column = columns.get(card.getPileIndex());
			TCard topCard = column.get(column.size()-1);

			// Only the top card reacts: a face-down card is flipped, and a face-up card goes to
			// any foundation or, failing that, to tryQuickMove.
			if (card == topCard) {
				if (card.isFaceDown()) {
					card.flip();
				}
				else {
					if (!moveToFoundation(card,-1,true)) {
						tryQuickMove(card);
					}
				}
			}
		}
		break;
		}
		return true;
	}
	
	/*!
	 * 勝利条件が整っていないか、判定する。
	 * (free cardがなくなったり、すべての札が foundation に移動されていれば、ゲーム終了)
	 */
	@Override
	protected final synchronized boolean checkWinCondition() {
		if (lastPlayIndex == 3) return false;
		// 残りのカード数を調べる
		int faceDownCount = 0;
		// A column counts as finished only if its card at index 1 is face up and each following
		// card stacks on the one before it. For example, [placeholder, 9♥, 8♠, 7♦] in "21" adds 3
		// to faceDownCount. Ids "58" and "62" check only a descending same-suit order here, not
		// canStackCards' either-direction rule.
		for (int i = 0;i < columnCount;++i) {
			int columnSize = columns.get(i).size();
			if (columnSize > 1) {
				TCard card = columns.get(i).get(1);
				if (!card.isFaceUp()) {
					checkNoMoves();
					return false;
				}
				if (columnSize == 2) {
					++faceDownCount;
					continue;
				}
				TCard card1 = card;
				boolean canMove = true;
				for (int j = 2;j < columnSize;++j) {
					card = columns.get(i).get(j);
					boolean success;
					if (gameId.equals("58") || gameId.equals("62")) {
						if (lastPlayIndex == 3) {
							success = true;
						}
						else if (card1.suit < 0) {
							success = card.rank == 13;
						}
						else {
							success = card.suit == card1.suit && card.rank+1 == card1.rank;
						}
					}
					else {
						success = canStackCards(card,card1);
					}
					if (success) {
						card1 = card;
						continue;
					}
					canMove = false;
					break;
				}
				if (canMove) faceDownCount += columnSize-1;
				else {
					checkNoMoves();
					return false;
				}
			}
		}

		// 勝利条件達成
		if (faceDownCount > 0) {
			if (confirmRestart()) {
				return false;
			}
			// 自動実行
			if (!isActive) startAutoComplete();

			return true;
		}

		onGameWon();
		return true;
	}
	
	@Override
	protected final boolean canMoveAnyCard() {
		boolean canMove = false;
		boolean moveScheduled = false;

		// foundation へ移動できるか
		for (int i = 0;i < columnCount;++i) {
			int columnSize = columns.get(i).size();
			if (columnSize > 1) {
				// A face-down top card ends the scan with false at once. A face-up top card goes
				// onto any foundation whose top card has the same suit and is one rank lower, or
				// onto an empty foundation (rank ≤ 0) if it is an ace.
				TCard card = columns.get(i).get(columnSize-1);
				if (card.isFaceDown()) {
					return false;
				}

				for (int k = 0;k < foundationCount;++k) {
					// foundation sequence
					ArrayList<TCard> foundation = foundations.get(k);  //alignmentsFoundationから取得
					TCard seqCard  = foundation.get(foundation.size()-1);
					if (seqCard.rank > 0 && seqCard.suit == card.suit && seqCard.rank+1 == card.rank ||
						// ace
						seqCard.rank <= 0 && card.rank == 1) {
						if (!isHintMode) {
							if (scheduleMoveTask(card,k)) {
								return false;
							}
							moveScheduled = true;
						}
						else {
							recordHintCards(card,null);
						}
					}
				}
			}
		}

		// When a foundation move has been scheduled, the method returns false without checking
		// moves between columns.
		if (moveScheduled) {
			return canMove;
		}

		// column 間の移動
		for (int i = 0;i < columnCount;++i) {
			int columnSize = columns.get(i).size();
			if (columnSize <= 1) continue;

			// Each face-up card, from the top down, is tried against every other column's top
			// card. A king at index 1 is skipped because it already sits on an empty column. In
			// "58" and "62" that skip applies only when the target is also empty.
			for (int k = columnSize-1;k >= 0;--k) {
				TCard card = columns.get(i).get(k);
				if (card.isFaceDown()) break;
				if (card.rank <= 0) break;

				for (int j = 0;j < columnCount;++j) {
					int columnSize2 = columns.get(j).size();
					TCard seqCard = columns.get(j).get(columnSize2-1); // alignmentsColumnから取得

					if (gameId.equals("58") || gameId.equals("62")) {
						if (i != j && canStackCards(card,seqCard)) {
							if (!(card.rank == 13 && k == 1 && columnSize2 == 1)) {
								if (!isHintMode) {
									return false;
								}
								else {
									recordHintCards(card,null);
								}
							}
						}
					}
					else
					{
						if (i != j && canStackCards(card,seqCard)) {
							if (!(k == 1 && card.rank == 13)) {
								if (!isHintMode) {
									return false;
								}
								else {
									recordHintCards(card,null);
								}
							}
						}
					}
				}
			}
		}
		// The method returns true only when no move was found, or in hint mode after every
		// candidate has been recorded.
		canMove = true;
		return canMove;
	}
	
	@Override
	protected final synchronized boolean moveToFoundation(TCard card,int to,boolean allowAdd) {
		// The source pile type is read before the move. Only moves from outside the foundations
		// add 10 points in scoring mode 1.
		int srcType = card.getPileType() == 1 ? 1 : 0;
		boolean success = super.moveToFoundation(card,to,allowAdd);
		if (success && srcType == 0) {
			switch (scoreBoard.scoringMode) {
			case 1:
				addScore(10);
				break;
			}
		}
		return success;
	}
}
