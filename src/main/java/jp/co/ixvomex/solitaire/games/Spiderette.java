/*
 * Plays a Spider-style solitaire on KlondikeBase: the game id picks one deck (7 columns, 4
 * foundations) or two decks (10 and 8), and one suit, two suits or the base class's deck. onDealt
 * puts a placeholder card under every pile, deals the tableau and flips each column's top card;
 * drawCards deals the stock only while no column is empty. setupCounter, run after each deal,
 * sends one finished same-suit run, king up to a face-up ace, to an empty foundation.
 * CollapseExecutor then flips the column's new top card, collapses the undo units and checks for a
 * win. addScore keeps the score from going below zero.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Spiderette extends KlondikeBase
{
	/**
	 * These are used only as score amounts: dealDelay is the opening score, moveDelay the points
	 * per finished run, movePenalty the charge per successful stack move and undoScrollStep the
	 * charge per undo.
	 */
	private static int dealDelay = 500;
	private static int moveDelay = 100;
	private static int movePenalty = -1;
	private static int undoScrollStep = -2;
	/**
	 * Gates addTimeBonus; while false, neither the time bonus nor the undo bonus is given.
	 */
	private static boolean animateScroll = true;

	/**
	 * Width from the left edge of the first real column to the right edge of the last one;
	 * setupLayout sets it and getColumnBottom reads it.
	 */
	int tableauWidth;

	public Spiderette(CardGameView view, String gameId)
	{
		super(view, gameId);

		highlightRuns = GameOptions.getInstance().dragHighlight;
		// These are the one-deck defaults; two decks switch to 10 columns and 8 foundations, which
		// is one foundation per 13-card run of 104 cards.
		columnCount = 7;
		foundationCount = 4;

		switch (getDeckCount())
		{
		case 2:
			columnCount = 10;
			foundationCount = 8;
			break;
		}

		drawCounter = 0;

		for (int i = 0; i < columnCount; i++)
		{
			columns.add(new ArrayList<TCard>());
		}

		for (int i = 0; i < foundationCount; i++)
		{
			foundations.add(new ArrayList<TCard>());
		}
	}

	@Override
	protected final void resetState()
	{
		super.resetState();

		// Mode 1 lets addScore apply changes and lets addTimeBonus pay out, so the opening 500
		// points are actually credited.
		scoreBoard.scoringMode = 1;
		addScore(dealDelay);
	}

	@Override
	public final synchronized void layoutBoard(int newW, int newH)
	{
		// newW and newH only choose the orientation; the width used for sizing comes from the view
		// less the offset fields.
		int w = view.getWidth() - stockOffsetX - stockOffsetY;
		int h = view.getHeight() - stockOffsetX - wasteOffsetY;

		int cardWidth;
		if (newW > newH)
		{
			// 横画面
			int columnNum = 9 + (getDeckCount() == 1 ? 3 : 4);
			// Landscape adds 3 or 4 spare widths to a fixed 9, so two decks give 13; a 1300-pixel
			// width then yields 100-pixel cards.
			cardWidth = w / columnNum;
		}
		else
		{
			// 縦画面
			int columnNum = (getDeckCount() == 1 ? 2 : 1);
			columnNum += (MyHelpers.isTablet() ? 1 : 0);
			if (GameOptions.getInstance().cardSize == 1)
			{
				columnNum -= (getDeckCount() != 1 ? 1 : 2);
			}
			// Portrait adds 0 to 3 spare widths to the columns; for example, two decks on a tablet
			// with cardSize 1 give 1+1-1=1, so the width is split 11 ways.
			cardWidth = w / (columnCount + columnNum);
		}

		// The width still passes through scaleForScreen and setCardLimit, so card size is settled
		// before startGame lays out the piles.
		cardWidth = scaleForScreen(cardWidth, w, h, 1.0f);
		setCardLimit(cardWidth);

		startGame(w, h);
	}

	@Override
	protected final void buildDeck()
	{
		// Ids 56 and 43 build single-suit decks and ids 57 and 44 two-suit decks; any other id
		// uses the base class deck.
		if (gameId.equals("56") || gameId.equals("43"))
		{
			// スート一種のデッキ
			TCard.gameView = view;

			// Ids count up from 1 in creation order, so one deck gives 1 to 52 and two decks give
			// 1 to 104.
			int cardNum = 1;
			for (int i = 0, deckNum = getDeckCount(); i < deckNum; i++)
			{
				for (int j = 0; j < 4; j++)
				{
					for (int k = 1; k <= 13; k++)
					{
						// 全てのカードをスート０で作成
						TCard card = new TCard(k, 0);
						card.id = cardNum++;
						stockCards.add(card);
					}
				}
			}
		}
		else if (gameId.equals("57") || gameId.equals("44"))
		{
			// スート二種のデッキ
			TCard.gameView = view;

			int cardNum = 1;
			for (int i = 0, deckNum = getDeckCount(); i < deckNum; i++)
			{
				for (int j = 0; j < 4; j++)
				{
					int suit = 0;

					// The four quarters alternate suits 0, 1, 0, 1, so each deck has 26 cards of
					// each suit.
					switch (j)
					{
					case 0:
						suit = 0;
						break;

					case 1:
						suit = 1;
						break;

					case 2:
						suit = 0;
						break;

					case 3:
						suit = 1;
						break;
					}

					for (int k = 1; k <= 13; k++)
					{
						TCard card = new TCard(k, suit);
						card.id = cardNum++;
						stockCards.add(card);
					}
				}
			}
		}
		else
		{
			super.buildDeck();
		}
	}

	@Override
	public final int getDeckCount()
	{
		// Ids 56, 57 and 40 are one-deck games; any other id, including 43 and 44, uses two decks.
		return gameId.equals("56") || gameId.equals("57") || gameId.equals("40") ? 1 : 2;
	}

	@Override
	protected final void setupLayout(int clientW, int clientH)
	{
		// The top margin from calcMargin seeds both tableauBottom and tableauTop.
		int height = calcMargin(clientW, clientH);

		tableauBottom = height;
		// Provisional value only; the end of this method sets extraOffset again in every case.
		extraOffset = clientW - (TCard.getCardWidth() + 3) * 4 - 10;
		cardHeight = (int) (TCard.getCardHeight() * 0.5);

		MyHelpers.isTablet();

		boolean landscape = (clientW > clientH);
		// Room is denied only to two-deck games in portrait, so in landscape it is always true and
		// extraColumn simply follows topScore being false.
		boolean roomForExtraColumn = ((getDeckCount() > 1) && landscape == false) == false;
		boolean extraColumn = false;
		boolean topScore = true;

		if (landscape)
		{
			topScore = (GameOptions.getInstance().cardLayoutLandscape == 2);
			extraColumn = (topScore == false) ? roomForExtraColumn : false;
		}
		else
		{
			topScore = (GameOptions.getInstance().cardLayoutPortrait != 2);
		}

		int columnCount = this.columnCount + (extraColumn ? 1 : 0);
		// カードの間隔：最大でカードの幅の0.3倍
		cardSpacing = Math.min((int) (TCard.getCardWidth() * 0.3f),
				(clientW - TCard.getCardWidth() * columnCount) / (columnCount + 1));
		// Spacing is capped at 0.3 card widths; for example, a 1000-pixel width, 80-pixel cards
		// and 10 columns give min(24, 200/11=18)=18. tableauWidth counts only the real columns,
		// never the extra one.
		tableauWidth = (TCard.getCardWidth() + cardSpacing) * this.columnCount - cardSpacing;

		// カラムの開始Ｘ座標：設定カラム数
		tableauLeft = (clientW - (TCard.getCardWidth() + cardSpacing) * columnCount
				+ cardSpacing) / 2;

		// The default bottom is one tenth of a card height above the screen bottom, and portrait
		// raises it by a further 0.9 heights; only the non-topScore branch keeps this value.
		tableauBottom = (int) (clientH - TCard.getCardHeight() * 0.1f);
		if (clientW < clientH &&
				GameOptions.getInstance().topToolbar == false &&
				GameOptions.getInstance().noToolbar == false)
		{
			tableauBottom -= (int) (MyHelpers.getDensity() * 0.0f);
		}

		// 縦画面の場合：カードの高さの0.9倍
		if (clientW < clientH)
		{
			tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.9f);
		}

		// This branch recomputes tableauBottom and ends with originY equal to it, which later
		// pushes the foundation row to a screen edge.
		if (topScore)
		{
			scoreBoard.setPosition(0, 0);

			tableauTop = height + 10;
			originY = tableauBottom;
			// When mirrored, the score board stays at the top-left and the origin sits 1.3 card
			// widths from the right; otherwise the board goes bottom-right and the origin sits 0.3
			// card widths from the left.
			if (isMirrored())
			{
				super.originX = (int) (clientW - TCard.getCardWidth() * 1.3f);
			}
			else
			{
				scoreBoard.setPosition(clientW - scoreBoard.width, clientH - scoreBoard.height - score1_from_moves);
				super.originX = (int) (TCard.getCardWidth() * 0.3f);
			}

			// Portrait keeps one card height plus 18 density units above the screen bottom;
			// landscape keeps exactly one card height.
			tableauBottom = (int) (clientH - TCard.getCardHeight() - MyHelpers.getDensity() * 18 - MyHelpers.getDensity() * 0);
			if (landscape)
			{
				tableauBottom = clientH - TCard.getCardHeight();
			}
			originY = tableauBottom;
		}
		else
		{
			// The score board goes to the top corner opposite the origin, and the tableau starts
			// 0.15 card heights below the margin.
			tableauTop = height + (int) (TCard.getCardHeight() * 0.15f);

			if (isMirrored())
			{
				scoreBoard.setPosition(0, 0);

				// The mirrored origin sits one column pitch past the last real column's left edge.
				originX = tableauLeft + (TCard.getCardWidth() + cardSpacing) * this.columnCount;
			}
			else
			{
				scoreBoard.setPosition(clientW - scoreBoard.width, 0);

				originX = tableauLeft;
				if (extraColumn)
				{
					// With an extra column, the origin takes the first slot and the tableau shifts
					// right by one card width plus spacing.
					tableauLeft += TCard.getCardWidth() + cardSpacing;
				}

				extraOffset = originX + 10;
			}
			originY = height + 4;
			// Without an extra column, the origin moves to a side margin at the top, the tableau
			// drops 1.2 card heights to clear it, and tableauBottom equals originY, so the
			// foundations share that top row.
			if (extraColumn == false)
			{
				// Ｘ座標：カードの幅の0.3倍
				if (isMirrored())
				{
					originX = (int) (clientW - TCard.getCardWidth() * 1.3f);
				}
				else
				{
					originX = (int) (TCard.getCardWidth() * 0.3f);
				}

				tableauTop = (int) (tableauTop + TCard.getCardHeight() * 1.2f);
				tableauBottom = originY;
			}
			if (landscape)
			{
				// Landscape layout 0 lifts the bottom by a further tenth of a card height.
				switch (GameOptions.getInstance().cardLayoutLandscape)
				{
				case 0:
					tableauBottom = (int) (tableauBottom - TCard.getCardHeight() * 0.1f);
					break;
				}
			}
		}

		// Width of the foundation row with 2-pixel gaps; for example, 8 foundations of 80 pixels
		// give 8*82-2=654.
		int tw = (TCard.getCardWidth() + 2) * this.foundationCount - 2;

		// ファンデーションＸ座標
		if (originY == tableauBottom)
		{
			// When the foundations share originY's row, they sit 10 pixels from the edge away from
			// the origin; otherwise they are centred.
			if (isNotMirrored())
			{
				extraOffset = clientW - tw - 10;
			}
			else
			{
				extraOffset = 10;
			}
		}
		else
		{
			extraOffset = (clientW - tw) / 2;
		}
	}

	@Override
	protected final PointF getFoundationPosition(int foundation)
	{
		PointF pt = new PointF();
		// All foundations lie on the tableauBottom row, each one card width plus 2 pixels apart;
		// for example, foundation 3 with 80-pixel cards sits at extraOffset+246.
		pt.x = extraOffset + (TCard.getCardWidth() + 2) * foundation;
		pt.y = tableauBottom;

		return pt;
	}


	/**
	 * Returns a copy of the stock order to deal from, after putting one rank-0 placeholder under
	 * each foundation (suit -3) and each column (suit -2), so a pile of size 1 is empty and index
	 * 0 is never a real card.
	 */
	protected final ArrayList<TCard> hideCounter()
	{
		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.addAll(stockCards);

		// ファンデーションの土台となるダミーカードを挿入
		for (int i = 0; i < foundationCount; i++)
		{
			TCard card = new TCard(0, -3);
			allCards.add(card);
			foundations.get(i).add(card);
			card.setPile(1, i);
			card.setPosition(getFoundationPosition(i));
		}

		// カラムの土台となるダミーカードを挿入
		for (int i = 0; i < columnCount; i++)
		{
			TCard card = new TCard(0, -2);
			allCards.add(card);
			columns.get(i).add(card);
			card.locked = true;
			card.setPile(0, i);
			card.setPosition(getCardPosition(i, 0));
		}

		return cards;
	}

	protected final void onCardMoved(TCard card)
	{
	}

	@Override
	protected final void onDealt()
	{
		ArrayList<TCard> cards = hideCounter();

		// 最初のデール
		if (getDeckCount() == 1)
		{
			// One deck: column i gets i+1 cards, so the columns hold 1+2+...+7=28 cards.
			for (int i = 0, k = 1; i < this.columnCount; i++, k++)
			{
				for (int j = 0; j < k; j++)
				{
					TCard card = cards.remove(0);
					addCardToColumn(card , i, j);
				}
			}
		}
		else
		{
			// Two decks: rows of 10 across the columns, with the sixth row stopping after the
			// fourth column, so 5*10+4=54 cards are dealt and the first four columns hold six.
			int row = 6;
			for (int i = 0; i < row; i++)
			{
				for (int j = 0; j < this.columnCount; j++)
				{
					// Skips once the copy is exhausted instead of failing on remove(0).
					if (cards.size() <= 0)
					{
						continue;
					}

					TCard card = cards.remove(0);
					addCardToColumn(card , j, i);

					if (i == row - 1 && j == 3)
					{
						// 最後の行は４列目まで
						row = 0;
						break;
					}
				}
			}
		}

		// 各カラムの２枚目以後のカードを一旦ストックの底に移す
		for (int i = 0; i < this.columnCount; i++)
		{
			ArrayList<TCard> column = columns.get(i);
			// Index 0 is the placeholder, so the test j > 0 covers every dealt card in the column.
			int j = -1;
			for (TCard card : column)
			{
				if (++j > 0)
				{
					stockCards.remove(card);
					stockCards.add(card);
				}
			}
		}

		// さらに残りのカードもストックの底に移す
		for (TCard card : cards)
		{
			// The undealt cards follow, so stockCards ends with the dealt cards column by column,
			// then the rest.
			stockCards.remove(card);
			stockCards.add(card);
		}

		for (int i = 0; i < this.columnCount; i++)
		{
			ArrayList<TCard> column = columns.get(i);
			TCard card = column.get(column.size() - 1);
			card.flip();

			card.locked = true;
		}

		// 残りのカードをデール
		dealFromStock(cards, false);

		for (int i = 0; i < columns.size(); i++)
		{
			animateColumn(i, false);
		}

		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		animateCollectToStock();
	}

	@Override
	protected final boolean canStackCards(TCard to, TCard from)
	{
		// When lastPlayIndex is 3, every stacking rule here and in isRunSequence is lifted, and
		// checkWinCondition always returns false.
		if (lastPlayIndex == 3) return true;

		// A negative suit marks a placeholder (see hideCounter), and a placeholder as from always
		// passes.
		if (from.suit < 0)
		{
			return true;
		}

		// Suit is ignored: both cards must be face up and from exactly one rank above to, for
		// example a 7 onto a 6.
		if (to.isFaceUp() && from.isFaceUp() && to.rank + 1 == from.rank)
		{
			return true;
		}
		return false;
	}

	@Override
	protected final boolean isRunSequence(TCard start, TCard end)
	{
		if (lastPlayIndex == 3) return true;

		// Unlike canStackCards, a run link also needs equal suits, with end one rank above start.
		if (start.isFaceUp() && end.isFaceUp() && start.suit == end.suit && start.rank + 1 == end.rank)
		{
			return true;
		}
		return false;
	}

	@Override
	protected final boolean canBeMoved(TCard card)
	{
		return isInMovableRun(card);
	}

	@Override
	protected final synchronized boolean checkWinCondition()
	{
		if (lastPlayIndex == 3) return false;

		boolean bWon = false;

		do
		{
			// A wasteStack of more than one card rules out a win.
			if (wasteStack.size() > 1)
			{
				break;
			}

			// 空でないカラムが全て１３枚の完成したランであるか調べる
			int validColumns = 0;
			// At most one full run per 13 cards, so two decks allow 8 filled columns.
			int maxColumns = getDeckCount() * 4;
			for (int i = 0; i < columnCount; i++)
			{
				ArrayList<TCard> column = columns.get(i);
				int len = column.size();
				// Size 1 is only the placeholder, so an empty column neither counts nor blocks; a
				// board of empty columns wins.
				if (len <= 1)
				{
					// 空カラム
				}
				else
				{
					validColumns++;

					// A filled column must hold the placeholder plus exactly 13 cards, and each
					// losing exit first calls checkNoMoves.
					if (validColumns > maxColumns || len != 14)
					{
						checkNoMoves();
						return false;
					}

					// ダミーカードの次のカードからシーケンスを調べる
					TCard prev = column.get(1);
					if (prev.isFaceDown())
					{
						checkNoMoves();
						return false;
					}

					// Each card must be one rank below the card beneath it; canStackCards ignores
					// suit here.
					for (int j = 2; j < len; j++)
					{
						TCard card = column.get(j);
						if (card.isFaceDown())
						{
							checkNoMoves();
							return false;
						}

						// 連続していない場合
						if (canStackCards(card, prev) == false)
						{
							checkNoMoves();
							return false;
						}

						prev = card;
					}
				}
			}

			onGameWon();
			bWon = true;
		}
		while (false);

		return bWon;
	}

	protected final boolean tryRecycleStock()
	{
		return true;
	}

	@Override
	protected final boolean canMoveAnyCard()
	{
		// Guards a board that has no columns or no placeholder yet.
		if (columns.size() <= 0 || columns.get(0).size() <= 0)
		{
			return false;
		}

		// 空カラムがあればヒントとして記録する
		if (isHintMode && columns.get(0).get(0).baseRank == 0)
		{
			int emptyCount = 0;
			for (int i = 0; i < columnCount; i++)
			{
				if (columns.get(i).size() > 1)
				{
					continue;
				}

				emptyCount++;
				recordHintCards(columns.get(i).get(0), null);
			}

			if (emptyCount > 0)
			{
				return false;
			}
		}

		for (int i = 0; i < columnCount; i++)
		{
			ArrayList<TCard> column = columns.get(i);
			int n = column.size();
			// Each column's top card, which may be a placeholder, is tested against every card of
			// every other column.
			TCard card = column.get(n - 1);

			for (int j = 0; j < columnCount; j++)
			{
				if (i == j)
				{
					continue;
				}

				ArrayList<TCard> targetColumn = columns.get(j);
				for (TCard dummy: targetColumn)
				{
					if (isInMovableRun(dummy))
					{
						if (canStackCards(dummy, card))
						{
							// Hint mode keeps scanning so it records every target; otherwise the
							// first match returns false.
							if (isHintMode)
							{
								recordHintCards(dummy, null);
								continue;
							}
							return false;
						}
					}
				}
			}
		}

		// With no column move, cards left in wasteStack still count as a move, and its top card
		// becomes the hint if none was recorded; only an empty stack with no move returns true.
		if (wasteStack.size() > 1)
		{
			if (hintCards.size() == 0)
			{
				recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
			}
		}
		else
		{
			return true;
		}

		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card)
	{
		// While the timer is stopped, taps are consumed but do nothing.
		if (isTimerRunning() == false)
		{
			return true;
		}

		// Pile type 2 triggers a deal. For a column (type 0), only the top card reacts: a
		// face-down card is flipped and a face-up card tries a quick move.
		switch (card.getPileType())
		{
		case 2:
			drawCards();
			break;

		case 0:
		{
			// 一番上のカードなら、めくるか自動移動させる
			ArrayList<TCard> column = columns.get(card.getPileIndex());
			if (card == column.get(column.size() - 1))
			{
				if (card.isFaceDown())
				{
					card.flip();
				}
				else
				{
					tryQuickMove(card);
				}
			}
			break;
		}
		}

		return true;
	}

	@Override
	protected final void drawCards()
	{
		// カラムの少なくとも一つが空の場合、ドローしないようにする。
		for (ArrayList<TCard> column: columns)
		{
			// A size below 2 means the placeholder alone; the refusal shows a message, plays a
			// cancel sound and highlights wasteStack's top card.
			if (column.size() < 2)
			{
				MyHelpers.showToast(2131230855);

				AppBean.playSoundEffect("se_cancel");

				TCard card = wasteStack.get(wasteStack.size() - 1);
				highlightCard(card);

				return;
			}
		}

		dealStockToColumns();
	}

	// カードを一時的にハイライトする
	private void highlightCard(TCard card)
	{
		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.add(card);
		TCard.showHints(cards);
	}

	@Override
	protected final void refreshAfterDeal()
	{
		// A deal can leave a finished run on top of a column, so the run check runs again.
		setupCounter();
	}

	@Override
	protected final void setupCounter()
	{
		// At most one run moves per call; when a full run is found, the method returns before the
		// highlight refresh below.
		boolean highlightUpdated = false;

		do
		{
			// 完成しているランをファンデーションに移す
			for (int i = 0; i < columnCount; i++)
			{
				ArrayList<TCard> column = columns.get(i);
				int cardNum = column.size();

				int rank = -1;
				int suit = -1;

				// Walks down from the top card to index 1, just above the placeholder. If the top
				// card is not a face-up ace, rank stays -1 and the next card breaks the walk;
				// otherwise each lower card must be the next rank in the same suit, up to a king.
				for (int j = cardNum - 1; j > 0; j--)
				{
					TCard card = column.get(j);

					if (j == cardNum - 1)
					{
						// 一番上のカードが表向きのエースの場合
						if (card.rank == 1 && card.isFaceUp())
						{
							suit = card.suit;
							rank = 2;
						}
					}
					else if (card.isFaceUp() && card.rank == rank && card.suit == suit)
					{
						rank++;

						if (card.rank == 13)
						{
							int columnIndex = card.getPileIndex();

							// 空のファンデーションカラムを探す
							int foundation = -1;
							for (int k = 0; k < foundationCount; k++)
							{
								ArrayList<TCard> target = foundations.get(k);
								// Size 1 means the foundation holds only its placeholder.
								if (target.size() == 1)
								{
									foundation = k;
									break;
								}
							}

							if (foundation >= 0)
							{
								// ランを完成させる
								PointF dest = this.getFoundationPosition(foundation);

								ArrayList<TCard> moving = new ArrayList<TCard>();
								ArrayList<TCard> bottomCards = new ArrayList<TCard>();
								ArrayList<PointF> locations = new ArrayList<PointF>();

								// Collects the king and every card above it, so moving lists the
								// run from king up to ace.
								for (TCard c: column)
								{
									if (moving.size() > 0)
									{
										moving.add(c);
									}
									else if (c == card)
									{
										moving.add(c);
										moveCardToTop(c);
									}
								}

								ArrayList<TCard> target = foundations.get(foundation);

								// The run's position is looked up only while recording, for the
								// autoplay move.
								int runIndex = autoPlayManager.recording ? columns.get(columnIndex).indexOf(card) : 0;

								// Undo puts pile changes back last first, so the run takes its new
								// pile from the top card down and goes back in its own order.
								for (int k = moving.size() - 1; k >= 0; k--)
								{
									moving.get(k).setPile(1, foundation);
								}
								for (TCard t: moving)
								{
									// 元のカラムから外してファンデーションに移動
									column.remove(t);
									target.add(t);
									// The cards lie face down on the foundation, and all of them
									// share one destination point.
									t.setFaceDown();

									locations.add(dest);
								}

								view.runAfterAnimation(new CollapseExecutor(this, moving, target, column, columnIndex, locations));

								// オートプレイ用
								if (autoPlayManager.recording)
								{
									autoPlayManager.addMove(0, columnIndex, runIndex, moving.size(), 1, foundation, 1);
								}

								AppBean.playSoundEffect("se_put_l");

								view.animateCards(moving, locations, 0.125f, 0, true);

								// Each finished run earns moveDelay points (100).
								addScore(moveDelay);
							}

							return;
						}
					}
					else
					{
						break;
					}
				}
			}
		}
		while (false);

		if (highlightUpdated == false)
		{
			refreshLayoutHighlights();
		}
	}

	// 完成したランの移動後にカラムを整える
	static class CollapseExecutor implements Runnable
	{
		/**
		 * Holds one finished run's state: the moved cards, the foundation list they joined, the
		 * column they left with its index, and their destinations.
		 */
		final Spiderette spiderette;
		final ArrayList<TCard> moving;
		final ArrayList<TCard> target;
		final ArrayList<TCard> column;
		final int columnIndex;
		final ArrayList<PointF> locations;

		CollapseExecutor(Spiderette spiderette, ArrayList<TCard> moving, ArrayList<TCard> target,
				ArrayList<TCard> column, int columnIndex, ArrayList<PointF> locations)
		{
			this.spiderette = spiderette;
			this.moving = moving;
			this.target = target;
			this.column = column;
			this.columnIndex = columnIndex;
			this.locations = locations;
		}

		@Override
		public void run()
		{
			synchronized (spiderette)
			{
				if (spiderette.view != null)
				{
					// With bigShowAnime on, MoveFinisher runs first on this thread and re-enters
					// the same lock, which Java allows.
					boolean fRebuildOrder = GameOptions.getInstance().bigShowAnime;
					if (fRebuildOrder)
					{
						MoveFinisher finisher = new MoveFinisher();
						finisher.move = this;
						finisher.run();
					}
					// Runs at once on this thread, again re-entering the lock, rather than being
					// queued.
					new Runnable()
					{
						@Override
						public void run()
						{
							synchronized (spiderette)
							{
								if (spiderette.view == null) return;

								spiderette.moveColumnsToTop(spiderette.columns);

								// 新しく一番上になったカードをめくる
								if (column != null && column.size() > 1) {
									TCard topCard = column.get(column.size() - 1);

									if (topCard != null) {
										topCard.locked = true;
										topCard.flip();
									}
								}

								spiderette.updateCardHighlights();
								spiderette.animateColumn(columnIndex, true);

								if (CardGame.undoManager != null) {
									CardGame.undoManager.collapseToUnit(CardGame.undoManager.undoCount() - 2);
									CardGame.undoManager.startNewUnit();
								}

								// The win check comes after the flip and the undo bookkeeping, so
								// it sees the settled board.
								spiderette.checkWinCondition();
							}
						}
					}.run();
				}
			}
		}
	}

	@Override
	public final synchronized ArrayList<TCard> getCardsAt(float x, float y)
	{
		return findCardsAt(x, y);
	}

	@Override
	protected final int getColumnBottom(int column)
	{
		// The default is the view height less score1_from_moves and stockOffsetX; the checks below
		// may replace it with a tighter limit.
		int bottom = view.getHeight() - score1_from_moves - stockOffsetX;
		do
		{
			// If the origin lies below tableauTop, overlaps the tableau horizontally (the test
			// depends on optionMode) and wasteStack still has cards, columns stop 3 pixels above
			// originY.
			if (originY > tableauTop)
			{
				if ((optionMode == 1 && originX <= tableauLeft + tableauWidth) ||
						(optionMode != 1 && (originX + TCard.getCardWidth() > tableauLeft)))
				{
					if (wasteStack.size() > 1)
					{
						bottom = originY - 3;
						break;
					}
				}
			}

			// Otherwise the score board, and failing that tableauBottom, caps the column when it
			// lies below tableauTop.
			if (scoreBoard.getY() > tableauTop)
			{
				bottom = (int) (scoreBoard.getY() - 3);
			}
			else if (tableauBottom > tableauTop)
			{
				bottom = tableauBottom - 3;
			}
		}
		while (false);

		return bottom;
	}

	protected final boolean hasWastePile()
	{
		return false;
	}

	protected final int getTargetScore()
	{
		return score;
	}

	@Override
	protected final boolean canPlayItem(AutoPlayManager.PlayItem item)
	{
		boolean r = false;

		do
		{
			// Only a whole run of 13 cards is played at once.
			if (item.kind != 13)
			{
				break;
			}

			r = true;
		}
		while (false);

		return r;
	}

	@Override
	protected final void addScore(int diff)
	{
		// Scoring mode 0 ignores every change.
		if (scoreBoard.scoringMode != 0)
		{
			// スコアが負にならないようにする
			if (score + diff < 0)
			{
				// Clamped so the score bottoms out at zero; for example, score 1 with diff -2
				// charges only -1, and recordScoreLoss receives the clamped value.
				diff = -score;
			}

			recordScoreLoss(diff);

			score += diff;
			scoreBoard.setScore(score);
		}
	}

	@Override
	protected final void addTimeBonus()
	{
		if (scoreBoard.scoringMode != 1 ||
				animateScroll == false)
		{
			return;
		}

		int time = scoreBoard.getTime();

		// Integer bonuses: a time of 350 gives 700000/350=2000, and two undos give 3000/3=1000; a
		// time of zero gives no time bonus.
		addScore(time > 0 ? 700000 / time : 0);
		addScore(3000 / (undoCount + 1));
	}

	@Override
	protected final synchronized boolean moveStackTo(ArrayList<TCard> moving,
			TCard dest, float velocity)
	{
		boolean r = super.moveStackTo(moving, dest, velocity);
		if (r)
		{
			// Only a move that succeeds costs movePenalty (-1).
			addScore(movePenalty);
		}

		return r;
	}

	@Override
	protected final void refreshAfterMove()
	{
		super.refreshAfterMove();
	}

	@Override
	public final synchronized boolean undo()
	{
		boolean r = false;

		do
		{
			r = super.undo();
			if (r == false)
			{
				break;
			}

			// 減点の間はアンドゥマネージャを一時的に外す
			MyUndoManager<CardUndoItem> manager = undoManager;
			// addScore, and so recordScoreLoss, runs while undoManager is null; the saved manager
			// is restored right after.
			undoManager = null;

			// Each successful undo costs undoScrollStep (-2), with addScore keeping the score at
			// zero or above.
			addScore(undoScrollStep);

			undoManager = manager;
		}
		while (false);

		return r;
	}

	protected final boolean useCompactLayout()
	{
		return true;
	}

	@Override
	public final boolean canAutoComplete()
	{
		return true;
	}
}
