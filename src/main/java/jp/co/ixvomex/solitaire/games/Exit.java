/*
 * Runs a pairing solitaire on eleven columns: each column starts with a shadow card at index 0 and
 * five dealt cards on top, and only the top cards of columns can be paired off. A drop or a quick
 * tap calls tryPair, which checks canPair, moves both cards out of their columns into alignedCards
 * with pile type 1 and animates them to the single removed-card spot at the bottom right.
 * checkWinCondition counts the cards above each shadow and wins at zero; otherwise it runs the
 * no-move check, where canMoveAnyCard returns false as soon as a pair exists. The dealt layout is
 * kept in spareColumns so onRestart can rebuild it, and saveState and restoreState carry columns,
 * removed cards and that snapshot through a Bundle.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

/**
 * [EXIT] ルール
 */
class Exit extends TableauBase {
	/** ペアになるように重ねて除外したパイル */
	ArrayList<TCard> alignedCards;

	/**
	 * コンストラクタ
	 */
	public Exit(CardGameView targetGameView, String gameName) {
		super(targetGameView, gameName);

		// テーブル上のカードパイルは11列
		alignedCards = new ArrayList<TCard>();
		// Each column list is created here; onDealt later puts a shadow at index 0 of each, and
		// code such as getDropTarget reads the last entry without a size check.
		columnCount = 11;
		for (int i = 0; i < columnCount; ++i)
			columns.add(new ArrayList<TCard>());
	}

	/**
	 * No stock is recycled in this game, so the recycle attempt reports failure.
	 */
	protected final boolean tryRecycleStock() { return false; }

	@Override
	public final synchronized void layoutBoard(int w, int h) {
		// 画面の向きに応じて設定
		twoRowLayout = w < h;

		// In portrait, -11/2 truncates to -5, so columnCount2 is -3, or -4 for card size 1, and
		// cardScale becomes width/8 or width/7; in landscape cardScale is not used, since width/14
		// is passed instead.
		final int columnCount2 = (twoRowLayout ? (-columnCount / 2 + 2) - ((GameOptions.getInstance().cardSize == 1) ? 1 : 0) : 1);

		int cardScale = view.getWidth() / (columnCount + columnCount2);

		setCardLimit(scaleForScreen(w > h ? view.getWidth() / 14 : cardScale, w, h, 1.0f));

		startGame(w, h);
	}

	@Override
	protected final void refreshBoard() {
		// 画面上の座標を決定
		Context c = view.getContext();
		for (TCard card: stockCards)
			card.loadImage(c);
		for (TCard card: allCards)
			card.loadImage(c);

		// All removed cards get the same spot, because getFoundationPosition ignores its index.
		int n = -1;
		for (TCard card: alignedCards)
			card.setPosition(getFoundationPosition(++n));

		n = -1;
		for (ArrayList<TCard> cardList: columns) {
			++n;
			// 影と最初のカードは同じ位置
			int m = -2;
			for (TCard card: cardList) {
				card.setPosition(getCardPosition(n, ((++m >= 0) ? m : 0)));
			}
		}

		for (TCard card: wasteStack)
			card.setPosition(getOriginPoint());

		for (int i = 0; i < columns.size(); ++i)
			animateColumn(i, false);
	}

	@Override
	protected final void setupLayout(int width, int height) {
		cardHeight = (int)(TCard.getCardHeight() * 0.5);

		layoutColumns(width);

		// スコアボードの表示領域を確保
		scoreBoard.setPosition(0.0f, 0.0f);
		// Leaves at least 15 pixels, or the scoreboard height plus 6, above the columns.
		tableauTop = Math.max(15, (int)scoreBoard.height + 6);

		// 除外したカードの置き場所
		extraOffset = width - (TCard.getCardWidth() * 1) - 10;
		tableauBottom = height - TCard.getCardHeight() - 10;
	}

	@Override
	protected final void onDealt() {
		view.getContext();
		ArrayList<TCard> stock = new ArrayList<TCard>();
		// Dealing removes cards from this copy, not from stockCards itself.
		stock.addAll(stockCards);

		// 11個の影を作成
		for (int i = 0; i < columnCount; ++i) {
			// Shadows are registered in allCards rather than stockCards, the same split
			// restoreState and onRestart rebuild.
			TCard shadow = new TCard(0, -1);
            allCards.add(shadow);
			columns.get(i).add(shadow);
			shadow.setFaceUp();
			shadow.setPile(0, i);
			shadow.setPosition(getCardPosition(i, 0));
		}

		// 縦に5枚ずつ積む
		for (int i = 0; i < columnCount; ++i) {
			for (int j = 0; j < 5; ++j) {
				// Dealing stops early if the cards run out; 11 columns of 5 need 55.
				if (stock.size() <= 0)
					break;
				TCard t = stock.remove(0);
				t.setFaceUp();
			    t.updateFace();
				addCardToColumn(t, i, j);
			}
		}

		// リプレイ用に記録
		spareColumns = copyCardLists(columns);

		// 山札に収める
		animateCollectToStock();
	}

	@Override
	public boolean onDragStart(TCard t) { return true; }

	@Override
	public boolean onDrop(ArrayList<TCard> dragging, TCard target) {
		if (!isTimerRunning())
			return false;
		// A drop counts only while the timer runs and only on a column card that is not the shadow
		// at index 0; canPair decides the rest.
		return target.getPileType() == 0 && columns.get(target.getPileIndex()).get(0) != target
			&& tryPair(dragging.get(0), target);
	}

	private boolean tryPair(final TCard t0, final TCard t1) {
		// 合計が11になるようにペアを作ったら、画面上から除外
		if (!canPair(t0, t1))
			return false;

		// Each card keeps its column index but is retagged as pile type 1, so undo, getCardStacks
		// and saveState find it among the removed cards.
		columns.get(t0.getPileIndex()).remove(t0);
		t0.setPile(1, t0.getPileIndex());
		alignedCards.add(t0);
		columns.get(t1.getPileIndex()).remove(t1);
		t1.setPile(1, t1.getPileIndex());
		alignedCards.add(t1);

		showTopWaste();

        final CardGameView v = view;
        // Highlights are refreshed only once the removal animation has ended.
        v.runAfterAnimation(new Runnable() { @Override public void run() { refreshLayoutHighlights(); } });

		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.add(t0);
		cards.add(t1);
		PointF pt = getFoundationPosition(0);
		ArrayList<PointF> target = new ArrayList<PointF>();
		target.add(pt);
		// Both cards aim at one point, since removed cards form a single stack.
		target.add(pt);
		moveCardToTop(t0);
		moveCardToTop(t1);
		AppBean.playSoundEffect("se_put_l");
		if (GameOptions.getInstance().bigShowAnime) {
			v.runAfterAnimation(new Runnable() { @Override public void run() { animateBigShow(t0); } });
		}
		v.animateCards(cards, target, 0.25f, 0, true);
		return true;
	}

	@Override
	protected final PointF getFoundationPosition(int n) {
		return new PointF(extraOffset, tableauBottom);
	}

	/**
	 * 2枚のカードを重ねる操作を実行可能かどうか調べる
	 */
	private static boolean canPair(TCard t0, TCard t1) {
		// Ranks summing to 11 pair (for example 4 and 7), two rank-11 cards pair, and two cards of
		// rank 12 or more pair only if rank and suit both differ, such as 12 with 13 of another
		// suit; two rank-12 cards never pair.
		if ((t0.rank + t1.rank == 11)
			|| ((t0.rank == 11) && (t1.rank == 11)))
			return true;
		else if ((t0.rank >= 12) && (t1.rank >= 12) && (t0.rank != t1.rank) && (t0.suit != t1.suit))
			return true;

		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard t) {
		if (super.onSingleTap(t))
			return true;

		// Once the timer stops, taps do nothing but are still reported as handled.
		if (!isTimerRunning())
			return true;

		switch (t.getPileType()) {
		case 0:
			tryQuickMove(t);
			break;
		}
		return true;
	}

	@Override
	protected final synchronized boolean checkWinCondition() {
		// While lastPlayIndex is 3 no win is reported.
		if (lastPlayIndex == 3)
			return false;
		int ncards = 0;
		// Subtracting 1 per column leaves out the shadow, so the sum is the number of cards still
		// in play.
		for (int i = 0; i < columnCount; ++i)
			ncards += columns.get(i).size() - 1;
		if (ncards != 0) {
			checkNoMoves();
			return false;
		}
		onGameWon();
		return true;
	}

	@Override
	protected final boolean canMoveAnyCard() {
		// すべてのカードについて、重ねられるカードがあるか調べる
		for (int pm = 0; pm < columnCount; ++pm) {
			int cardNum0 = columns.get(pm).size();
			if (cardNum0 <= 0)
				continue;

			TCard t0 = columns.get(pm).get(cardNum0 - 1);
			for (int pc = 0; pc < columnCount; ++pc) {
				int cardNum1 = columns.get(pc).size();
				if (cardNum1 <= 0)
					continue;

				TCard t1 = columns.get(pc).get(cardNum1 - 1);
				if (pc == pm)
					continue;

				// ペアを作って除外できる場合
				if ((cardNum0 > 1) && (cardNum1 > 1) && canPair(t0, t1)) {
					if (isHintMode) {
						recordHintCards(t0, t1);
					} else {
						return false;
					}
				}
			}
		}

		return true;
	}

	@Override
	public final void saveState(Bundle bundle) {
		if (!isTimerRunning())
			return;
		super.saveState(bundle);

		bundle.putLong("score", score);
		bundle.putSerializable("shuffle", columns);
		bundle.putSerializable("alignment", alignedCards);
		bundle.putSerializable("retryShuffle", spareColumns);
		if (undoManager != null)
			undoManager.saveState(bundle);
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void restoreState(Bundle bundle) {
		// A bundle without a non-negative time holds no game in progress, so nothing is restored.
		if ((bundle == null) || (bundle.getLong("time", -1) < 0))
			return;
		// 継続して途中経過を復元
		elapsedBaseTime = bundle.getLong("time", 0);

		super.restoreState(bundle);

		score = (int)bundle.getLong("score", 0);
		columns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("shuffle");
		alignedCards = (ArrayList<TCard>)bundle.getSerializable("alignment");
		spareColumns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("retryShuffle");
		if (undoManager != null)
			undoManager.restoreState(bundle);

		// カードを各リストに登録し直す
		for (ArrayList<TCard> cardList: columns) {
			// Index 0 of each column is the shadow and goes to allCards; real cards and removed
			// cards go to stockCards, the same split onRestart uses.
			TCard t = cardList.get(0);
            allCards.add(t);

			for (int i = 1; i < cardList.size(); ++i) {
				t = cardList.get(i);
				stockCards.add(t);
			}
		}

		// Removed cards also go back into stockCards, which onRestart takes them out of again.
		if (alignedCards.size() > 0) {
			for (int i = 0; i < alignedCards.size(); ++i) {
				TCard t = alignedCards.get(i);
				stockCards.add(t);
			}
		}
		onResumeGame();
	}

	@Override
	public final void onRestart() {
		pauseGame();
		resetTimes();

		// 現在のカードを一旦リストから外す
		for (TCard t: alignedCards)
			stockCards.remove(t);
		// All current cards are unregistered before the snapshot's cards are registered, so no
		// card is listed twice.
		for (ArrayList<TCard> cardList: columns)
			for (TCard t2: cardList) {
				stockCards.remove(t2);
                allCards.remove(t2);
            }
		alignedCards.clear();

		// 配った直後の状態を復元
		columns = copyCardLists(spareColumns);
		for (ArrayList<TCard> cardList: columns) {
			int n = -1;
			for (TCard t: cardList) {
				// Index 0 of each column is its shadow and returns to allCards; the rest return to
				// stockCards.
				if (++n == 0)
                    allCards.add(t);
				else
					stockCards.add(t);
			}
		}
		refreshBoard();
		resetState();

		pendingSoundId = AppBean.playSoundEffect("se_move");

		animateCollectToStock();
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y) {
		ArrayList<TCard> cardList = super.getCardsAt(x, y);
		// Only cards lying in a column can be picked up; removed cards are never handed out for a
		// drag.
		return ((cardList != null) && (cardList.get(0).getPileType() == 0)) ? cardList : null;
	}

	/**
	 * カードを動かした後にどこに落とすかを算出する
	 */
	@Override
	public final synchronized TCard getDropTarget(TCard t, float x, float y) {
		for (int i = 0; i < columnCount; ++i) {
			ArrayList<TCard> cardList = columns.get(i);
			// Only the top card of each column is a candidate; in a column down to its shadow that
			// is the shadow, which onDrop refuses.
			TCard target = cardList.get(cardList.size() - 1);
			if ((target == t) || target.animating || target.isFaceDown())
				continue;
			// A card is never dropped back onto its own column.
			if ((t.getPileType() == 0) && (i == t.getPileIndex()))
				continue;

			if (y >= getColumnBottom(i))
				continue;

			if (target.containsX(x)) {
				return target;
			}
		}
		return null;
	}

	@Override
	protected final int[] findStackSource(TCard draggedCard) {
		return null;
	}

	@Override
	protected final synchronized void finishColumn(int n, boolean allShown) {
		animateColumn(n, true);
	}

	@Override
	protected final void setupCounter() {
		relayoutColumns();
		refreshLayoutHighlights();
	}

	@Override
	protected final void restoreUndoCard(TCard t, int type, int offset, boolean flipOff) {
		// 移動元から削除
		switch (t.getPileType()) {
			case 0:
				// A negative column index means there is no column list to update.
				if (t.getPileIndex() >= 0)
					columns.get(t.getPileIndex()).remove(t);
				break;
			case 1:
				alignedCards.remove(t);
				break;
		}

		t.setPile(type, offset);
		// 移動先の最後尾に追加
		switch (t.getPileType()) {
		case 0:
			if (t.getPileIndex() >= 0)
				columns.get(t.getPileIndex()).add(t);
			break;
		case 1:
			alignedCards.add(t);
			break;
		}

		// flipOff true restores the card face up, false face down.
		if (flipOff) t.setFaceUp(); else t.setFaceDown();

		// 一番上に移す
		moveCardToTop(t);
	}

	@Override
	public final boolean canAutoComplete() { return true; }

	@Override
	protected final SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		// A replayed pair goes to the removed cards, as a played one does.
		SparseArray<ArrayList<ArrayList<TCard>>> stacks = super.getCardStacks();
		ArrayList<ArrayList<TCard>> removed = new ArrayList<ArrayList<TCard>>();
		removed.add(alignedCards);
		// Key 1 matches the pile type given to removed cards, so replayed pairs land in
		// alignedCards.
		stacks.put(1, removed);
		return stacks;
	}

	/**
	 * タッチしたカードを自動的に動かしてみる
	 */
	@Override
	protected final boolean tryQuickMove(TCard t) {
		// Quick moves are made only in touch mode 2; any other mode plays the cancel sound.
		if (GameOptions.getInstance().touchMode != 2) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}
		// ペアになるカードを探す
		switch (t.getPileType()) {
		case 0:
			for (ArrayList<TCard> cardList: columns) {
				int cardNum = cardList.size();
				// Columns down to their shadow are skipped, the tapped card is not paired with
				// itself, and the first top card that pairs is used.
				if (cardNum <= 1)
					continue;
				TCard t0 = cardList.get(cardNum - 1);
				if (t0 == t)
					continue;

				if (canPair(t, t0)) {
					return tryPair(t, t0);
				}
			}
			break;
		}
		AppBean.playSoundEffect("se_cancel");
		view.cancelDrag();
		return false;
	}
}
