package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
* Klondike
*/
class Klondike extends KlondikeBase {
	/** Keeps the highest score during the game */
	private int highestScore = -99999;
	/** Keeps the lowest score during the play */
	private int lowestScore;
	/** Foundation cards move by themselves */
	boolean autoFoundation;
	/** Mode 3 accepts any stacking and never ends */
	int gameMode;
	/** Stock and waste at the bottom (option modes 2 and 3 in portrait) */
	boolean alternateLayout;

	/**
	 * Static point values shared by every Klondike instance; each scoring mode picks its own.
	 */
	private static int penaltyA = -52;
	private static int penaltyB = -104;
	private static int movePoints2 = 5;
	private static int initialScore = 0;
	private static int movePoints1 = 10;
	private static int prepareMovePoints = 5;
	private static int flipPoints = 5;
	private static boolean timeBonusEnabled = true;

	/**
	 * Klondike Constructor
	 * @param cgv View
	 * @param gameId Game ID
	 */
	public Klondike(final CardGameView cgv, final String gameId) {
		super(cgv, gameId);
		// Automatically foundation cards
		autoFoundation = true;
		// Easy opening?
		isWasteStacked = GameOptions.getInstance().easyStockOpen;

		// Need Joker?
		if (this.gameId.equals("49") || this.gameId.equals("50")) {
			hasJoker = true;
		}

		GameOptions.isFeatureDisabled();

		switch (getDeckCount()) {
			case 1:
				columnCount = 7;
				foundationCount = 4;
				break;
			case 2:
				columnCount = 9;
				foundationCount = 8;
				break;
			case 3:
				columnCount = 13;
				foundationCount = 12;
				// Three decks fold option modes 2 and 3 into 0 and 1, so computeLayout's alternate
				// layout, which needs mode 2 or 3, does not start out enabled.
				if (2 == optionMode) {
					optionMode = 0;
				} else if (3 == optionMode) {
					optionMode = 1;
				}
				break;
		}

		// create the main game field
		for (int tx = 0; tx < columnCount; tx++) {
			this.columns.add(new ArrayList<TCard>());
		}
		// create the foundation field
		for (int bx = 0; bx < foundationCount; bx++) {
			foundations.add(new ArrayList<TCard>());
		}
	}

	/**
	 * Executes the (complete) initialisation.<br>
	 */
	@Override
	protected final void resetState() {
		super.resetState();

		// Only these ids preset drawCounter; every other id keeps the value left by
		// super.resetState().
		if (gameId.equals("100")) {
			drawCounter = 0;
		} else if (gameId.equals("112")) {
			drawCounter = 2;
		} else if (gameId.equals("113")) {
			drawCounter = 1;
		} else if (gameId.equals("119")) {
			drawCounter = 0;
		} else if (gameId.equals("120")) {
			drawCounter = 2;
		}

		GameOptions.isFeatureDisabled();
		// Classic style scoring
		scoreBoard.scoringMode = 1;
		// Must run after scoringMode is set, because addScore ignores everything in mode 0. With
		// initialScore at 0 this only pushes the current score to the board.
		addScore(initialScore);
	}


	/**
	 * Returns the number of decks used by this game.<br>
	 * @return Number of decks
	 */
	@Override
	public final int getDeckCount() {
		if (gameId.equals("117") || gameId.equals("118")) {
			return 3;
		} else if (gameId.equals("2") || gameId.equals("113") || gameId.equals("3") || gameId.equals("50")
				|| gameId.equals("31")) {
			return 2;
		}
		return 1;
	}

	/**
	 * Ids listed here build in alternating colour and use the Joker rules in canStackCards,
	 * canAcceptStack, getLinkedSuit and getLinkedValue.
	 */
	private boolean isVariantGame() {
		return gameId.equals("0") || gameId.equals("112") || gameId.equals("119") || gameId.equals("1")
				|| gameId.equals("120") || gameId.equals("49") || gameId.equals("50") || gameId.equals("2")
				|| gameId.equals("113") || gameId.equals("3") || gameId.equals("117") || gameId.equals("118");
	}

	/**
	 * Recomputes the card size for the new size of the view.<br>
	 * @param width The width of this component
	 * @param height The height of this component
	 */
	@Override
	public final synchronized void layoutBoard(final int width, final int height) {
		twoRowLayout = false;
		useCompactSpacing = !GameOptions.getInstance().landscapeClassicLayout && width > height;

		final int toplen = view.getWidth() - wasteOffsetX - stockOffsetY;
		final int leftlen = view.getHeight() - stockOffsetX;
		// Portrait default gives one slot per column plus one spare, so 7 columns share toplen /
		// 8.
		int cardSize = toplen / (columnCount + 1);
		if (width > height) {
			int sub = 0;
			switch (getDeckCount()) {
				case 1:
					sub = 3;
					break;
				case 2:
					sub = 5;
					break;
				case 3:
					sub = 8;
					useCompactSpacing = false;
					break;
			}
			if (getDeckCount() == 1 && GameOptions.getInstance().cardSize == 1) {
				// Large
				sub--;
			}
			// Landscape divisor: one deck 12 (11 with the Large card option), two decks 14, three
			// decks 17. For example, toplen 1200 with one deck gives 100.
			sub += 9;
			cardSize = toplen / sub;
		} else if (getDeckCount() >= 3 && !MyHelpers.isLargeScreen()) {
			twoRowLayout = true;
			int sub = getColumnCount() > 1 ? 5 : 4;
			// Two-row portrait for three decks: 13 columns give 13 / 2 = 6, plus 5 or 4, so toplen
			// is divided by 11 or 10.
			cardSize = toplen / (columnCount / 2 + sub);
		}
		setCardLimit(scaleForScreen(cardSize, toplen, leftlen, 1));
		startGame(toplen, leftlen);
	}

	/**
	 * The arrangement of the card is adjusted.<br>
	 * @param width The width of this component
	 * @param height The height of this component
	 */
	@Override
	protected final void setupLayout(final int width, final int height) {
		int leftMargin;
		if (useCompactSpacing || getDeckCount() == 2) {
			leftMargin = 10;
		} else {
			leftMargin = 2;
		}
		int upperMergin;
		if (useCompactSpacing) {
			upperMergin = 10;
		} else if (MyHelpers.getScreenInches() < 3.2f) {
			upperMergin = 10;
		} else {
			upperMergin = (int) (MyHelpers.getDensity() * 13);
		}
		final int slotCount;
		// Foundations per row in portrait; getFoundationPosition uses the same 4 or 6 and must
		// stay in step.
		if (getDeckCount() < 3) {
			slotCount = 4;
		} else {
			slotCount = 6;
		}

		// To tableau
		this.tableauBottom = this.calcMargin(width, height);
		// Right-aligns slotCount foundations 3 px apart. For example, width 720, card 90 and 4
		// slots give 720 - 372 - 2 = 346.
		extraOffset = (width - (TCard.cardWidth() + 3) * slotCount) - leftMargin;
		cardHeight = (int) (TCard.cardHeight() * 0.5);

		// Position on the card game field column start
		layoutColumns(width);
		this.tableauTop = (int) (this.tableauBottom + TCard.cardHeight() * 1.1 + scoreBoard.height);

		if (isMirrored()) {
			extraOffset = leftMargin;
			originX = width - TCard.cardWidth() - upperMergin;
		} else {
			originX = upperMergin;
		}
		// From top of the screen, to both foundation and wastepile
		originY = (int) (this.calcMargin(width, height) + scoreBoard.height);

		final int deck = getDeckCount();
		if (deck >= 2) {
			if (width < height) {
				this.tableauTop = (int) (TCard.cardHeight() * 1.25);
				if (getDeckCount() == 3) {
					if (isMirrored()) {
						extraOffset = leftMargin;
					} else {
						extraOffset = (width - slotCount * (TCard.cardWidth() + 3)) - leftMargin;
					}
				}
			}

			// Multi-deck portrait has two foundation rows (8 in rows of 4, or 12 in rows of 6), so
			// the tableau starts about 2.25 card heights plus 4 px down.
			if (width < height) {
				this.tableauTop += TCard.cardHeight() + 4;
				if (Score.variant == 1) {
					this.tableauTop = (int) (this.tableauTop + TCard.cardHeight() * 0.30f);
				}
			} else {
				if (Score.variant == 0) {
					this.tableauBottom = (int) (this.tableauBottom + scoreBoard.height);
				}
				if (isNotMirrored()) {
					extraOffset = (width - (TCard.cardWidth() + 2) * foundationCount) - leftMargin;
				}
			}

			// In portrait the score board goes right only when mirrored; in landscape it goes
			// right only when not mirrored.
			if (Score.variant == 0) {
				if (width < height) {
					if (isMirrored()) {
						scoreBoard.onTouch(width - scoreBoard.width, 0);
					} else {
						scoreBoard.onTouch(0, 0);
					}
				} else {
					if (isNotMirrored()) {
						scoreBoard.onTouch(width - scoreBoard.width, 0);
					} else {
						scoreBoard.onTouch(0, 0);
					}
				}
			}
		} else {
			if (Score.variant == 0) {
				this.scoreBoard.onTouch(0, 0);
				this.tableauBottom = (int) (this.tableauBottom + this.scoreBoard.height);
			}
			// For two rows layout, down a bit more.
			if (getVisibleColumnCount() > 1 && width < height) {
				this.tableauTop = (int) (this.tableauTop + TCard.cardHeight() * 0.4f);
			}
		}

		if (useCompactSpacing) {
			layoutWithSpacing(width, height);
		} else {
			if (width > height) {
				if (deck == 3 && getVisibleColumnCount() > 1) {
					this.tableauTop = (int) (this.tableauTop + TCard.cardHeight() * 0.45f);
				} else if (getVisibleColumnCount() > 1) {
					this.tableauTop = (int) (this.tableauTop + TCard.cardHeight() * 0.3f);
				}
			}
		}

		alternateLayout = false;
		if (width < height) {
			if (3 == optionMode || 2 == optionMode) {
				alternateLayout = true;
				originY = (int) (height - TCard.cardHeight() - 18 * MyHelpers.getDensity() - 0 * MyHelpers.getDensity());
				if (3 == optionMode) {
					originX = width / 2 + TCard.cardWidth() / 2;
				} else if (2 == optionMode) {
					originX = (int) (width / 2 - TCard.cardWidth() * 1.5);
				}
				tableauBottom = (int) (scoreBoard.height + 2.0f);
				tableauTop = (int) (tableauBottom + TCard.cardHeight() * 1.1);
				// Centres all foundations, dropping the trailing 2 px gap. For example, (720 - (92
				// * 4 - 2)) / 2 = 177.
				extraOffset = (width - ((TCard.cardWidth() + 2) * foundationCount - 2)) / 2;

				if (!GameOptions.getInstance().topToolbar && GameOptions.getInstance().miniToolbar) {
					originY = (int) (originY - TCard.cardHeight() * 0.25f);
				} else if (GameOptions.getInstance().topToolbar && GameOptions.getInstance().miniToolbar) {
					originY = (int) (originY - TCard.cardHeight() * 0.1f);
				}
				if (GameOptions.getInstance().topToolbar && !GameOptions.getInstance().miniToolbar) {
					originY = (int) (originY - TCard.cardHeight() * 0.6f);
				}
				// The marginMode lift adds to the toolbar lift above. A top toolbar without the
				// mini toolbar moves up 0.6 and then another 1.0 card height.
				if (GameOptions.getInstance().marginMode != 0) {
					if (!GameOptions.getInstance().topToolbar && !GameOptions.getInstance().miniToolbar) {
						originY = (int) (originY - TCard.cardHeight() * 0.5f);
					} else if (!GameOptions.getInstance().topToolbar && GameOptions.getInstance().miniToolbar) {
						originY = (int) (originY - TCard.cardHeight() * 0.5f);
					} else if (GameOptions.getInstance().topToolbar && !GameOptions.getInstance().miniToolbar) {
						originY = (int) (originY - TCard.cardHeight() * 1.0f);
					} else if (GameOptions.getInstance().topToolbar && GameOptions.getInstance().miniToolbar) {
						originY = (int) (originY - TCard.cardHeight() * 0.5f);
					}
				}
			}
		}
	}

	/**
	 * Returns the cards placed on the position of the possibility card.
	 * @param card Target card
	 * @param x Position x
	 * @param y Position y
	 * @return The pointdata on the card
	 */
	@Override
	protected final PointF computeColumnPosition(final TCard card, final int x, final int y) {
		final PointF ret = super.computeColumnPosition(card, x, y);
		if (isWasteStacked && !useCompactSpacing) {
			int width = view.getWidth();
			int height = view.getHeight();
			if (width > height) {
				ret.y -= TCard.cardHeight() * 0.15f;
			}
		}
		return ret;
	}

	/**
	 * The card is distributed.<br>
	 * The positions and angles of cards are set up. <br>
	 */
	@Override
	protected final void onDealt() {
		// Create standard type deck
		ArrayList<TCard> cards = createDeckCards();

		// Deals the card
		for (int tx = 0, td = 1; tx < columnCount; tx++, td++) {
			for (int ty = 0; ty < td; ty++) {
				addCardToColumn(cards.remove(0), tx, ty);
			}
		}
		// Turn the top card of each column
		for (int tx = 0; tx < columnCount; tx++) {
			ArrayList<TCard> col = columns.get(tx);
			// Never empty, because createDeckCards put a blank base in every column.
			int ty = col.size() - 1;
			TCard card = col.get(ty);
			card.flip();	// Turn face up
			card.locked = true;
		}

		dealFromStock(cards, false);

		for (int tx = 0; tx < this.columns.size(); tx++) {
			this.animateColumn(tx, false);
		}

		// Also the remaining card stores preservation (for a retry)
		savedCards = copyCards(wasteStack);
		spareColumns = copyCardLists(columns);

		// Animates the deal
		this.animateCollectToStock();
	}

	/**
	 * Returns the position of the foundation.<br>
	 * @param index Target index
	 * @return Position pointer
	 */
	@Override
	protected final PointF getFoundationPosition(final int index) {
		final PointF pos = new PointF();
		// Portrait grid of len per row. For example, index 5 with len 4 lands in column 1, row 1.
		if (view.getWidth() < view.getHeight() && !alternateLayout) {
			// Portrait
			int len;
			if (getDeckCount() < 3) {
				len = 4;
			} else {
				len = 6;
			}
			pos.x = (TCard.cardWidth() + 3) * (index % len) + extraOffset;
			pos.y = tableauBottom + (TCard.cardHeight() + 1) * (index / len);
		} else {
			if (useCompactSpacing) {
				// Compact rows hold one foundation per deck: two decks give 2 per row over 4 rows.
				int len = getDeckCount();
				pos.x = (TCard.cardWidth() + 2) * (index % len) + extraOffset;
				pos.y = tableauBottom + (TCard.cardHeight() + 2) * (index / len);
			} else {
				pos.x = (TCard.cardWidth() + 2) * index + extraOffset;
				pos.y = tableauBottom;
			}
		}
		return pos;
	}

	@Override
	protected final boolean canAcceptStack(final ArrayList<TCard> stack, final TCard dstCard) {
		// Only Joker-led stacks in variant games are accepted here; every other stack is refused.
		// A lone Joker may go on any card except rank 1. In a longer stack the Joker stands for
		// the card one below dstCard, so the card under it must match dstCard's colour.
		TCard srcCard = stack.get(0);
		if (srcCard.suit == 4 && isVariantGame()) {
			if (stack.size() == 1) {
				return dstCard.rank != 1;
			} else {
				return srcCard.rank + 1 == dstCard.rank && stack.get(1).isRed() == dstCard.isRed();
			}
		}
		return false;
	}

	/**
	 * Whether the card is allowed approach to another card is returned. <br>
	 * @param srcCard Target card
	 * @param dstCard Verification card
	 * @return true if a card may be stacked, false if not
	 */
	@Override
	protected final boolean canStackCards(final TCard srcCard, final TCard dstCard) {
		if (gameMode == 3) {
			return true;
		}

		// Every empty column follows the group of column 0's base card: group 0 lets any rank in,
		// otherwise only that rank.
		if (dstCard.suit < 0) {
			// An empty space ...
			int group = columns.get(0).get(0).baseRank;
			if (group == 0 || srcCard.rank == group) {
				return true;
			}
		} else if (isVariantGame()) {
			// On a Joker the card must rank one below it. A Joker with suit code -1 takes either
			// colour; otherwise suit codes 1 and 3 count as red and the colour must differ.
			if (dstCard.suit == 4) {
				// Card placed on a Joker
				if (srcCard.rank + 1 == dstCard.rank) {
					int suit = dstCard.getSuitCode();
					if (suit == -1) {
						return true;
					}
					boolean redSuit = (suit == 1 || suit == 3);
					if (srcCard.isRed() != redSuit) {
						return true;
					}
				}
			} else if (srcCard.suit == 4) {
				// Joker of SRC
				return false;
			} else {
				if ((srcCard.isRed() != dstCard.isRed()) && (srcCard.rank + 1 == dstCard.rank)) {
					return true;
				}
			}
		} else {
			// Non-variant games: 30 and 31 build down in the same kind, 100 builds down in a
			// different kind, and any other id never stacks on a card.
			boolean isByMatch = gameId.equals("30") || gameId.equals("31");
			if (isByMatch) {
				// On the same suit mark
				if (srcCard.suit == dstCard.suit && srcCard.rank + 1 == dstCard.rank) {
					return true;
				}
			} else if (gameId.equals("100")) {
				// Only on a different suit mark
				if (srcCard.suit != dstCard.suit && srcCard.rank + 1 == dstCard.rank) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The number of columns is returned.<br>
	 * @return The number of columns that the game has established
	 */
	@Override
	protected final int getColumnCount() {
		if (gameId.equals("1") || gameId.equals("120") || gameId.equals("3") || gameId.equals("118")) {
			return 3;
		}
		return 1;
	}

	/**
	 * Checks whether any card can still be moved.<br>
	 * @return Whether cards may or not be moved
	 */
	@Override
	protected final boolean canMoveAnyCard() {
		boolean ret = false;

		// Returns true only when auto-collect succeeds and nothing playable remains. The hint
		// reads the top waste card, so wasteStack must hold at least one card on this path.
		if (tryAutoCollect()) {
			if (!hasMultipleCards()) {
				ret = true;
			} else {
				if (hintCards.size() == 0) {
					recordHintCards(wasteStack.get(wasteStack.size() - 1), null);
				}
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Check complete is done.<br>
	 * @return true if the game is complete, false if not
	 */
	@Override
	protected final synchronized boolean checkWinCondition() {
		if (gameMode == 3) {
			return false;
		}

		// Index 0 of wasteStack is its base card (restoreState and retryDeal put it in allCards,
		// not stockCards), so more than one entry means stock cards are still left to play.
		if (wasteStack.size() > 1) {
			checkNoMoves();
			return false;
		}

		// foundationStack must be empty to win, except in games 49 and 50, where a single leftover
		// Joker is allowed.
		if (foundationStack.size() != 0) {
			if (!(gameId.equals("49") || gameId.equals("50")) || foundationStack.size() != 1
					|| foundationStack.get(0).suit != 4) {
				checkNoMoves();
				return false;
			}
		}

		int sum = 0;
		int joker = 0;
		// Index 0 of each column is the blank base, so only cards from index 1 are checked. A
		// Joker is allowed only at index 1, or at index 2 when index 1 is also a Joker.
		for (int tx = 0; tx < columnCount; tx++) {
			int len = columns.get(tx).size();
			if (len > 1) {
				for (int ty = 1; ty < len; ty++) {
					TCard card = columns.get(tx).get(ty);
					if (card.isMovable() == false) {
						checkNoMoves();
						return false;
					} else if (card.suit == 4) {
						// +JOKER
						if (ty > 1) {
							if (ty != 2 || columns.get(tx).get(1).suit != 4) {
								checkNoMoves();
								return false;
							}
						}
						joker++;
					}
				}
				sum += len - 1;
			}
		}

		// When every card left in the tableau is movable but some are not Jokers, auto-complete
		// takes over and returns true without calling onGameWon. If only Jokers or nothing is
		// left, the game is won.
		if (sum > 0 && sum != joker) {
			if (confirmRestart()) {
				return false;
			}
			if (isActive == false) {
				startAutoComplete();
			}
			return true;
		}

		onGameWon();
		return true;
	}


	/**
	 * The timer is started.<br>
	 * @return Whether performances may start
	 */
	protected final boolean startTimer() {
		return true;
	}

	/**
	 * Initializes the card. <br>
	 * @param card Target card
	 */
	@Override
	protected final void initCard(final TCard card) {
		if (!gameId.equals("100")) {
			card.setBaseRank(13);
		}
	}

	@Override
	protected final int getLinkedSuit(final TCard card) {
		if (isVariantGame() && card.suit >= 0) {
			// Red maps to 0 and black to 1; negative-kind cards get -1.
			return card.isRed() ? 0 : 1;
		}
		return -1;
	}

	@Override
	protected final int getLinkedValue(final TCard card) {
		if (isVariantGame()) {
			// A negative-kind base links to 13, and any other card to rank - 1: a 7 links to 6.
			return card.suit < 0 ? 13 : card.rank - 1;
		}
		return -1;
	}

	@Override
	public final boolean isWideScreen() {
		return true;
	}

	/**
	 * Returns the lower end of the column.<br>
	 * @param x Column index
	 * @return Column bottom coordinate
	 */
	@Override
	protected final int getColumnBottom(final int x) {
		int bottom;
		if (alternateLayout) {
			int len = 0;
			// When the waste can show several cards, columns stop 0.35 card heights higher so they
			// clear it.
			if (getColumnCount() > 1 || GameOptions.getInstance().easyStockOpen) {
				len = (int) (TCard.cardHeight() * 0.35f);
			}
			bottom = originY - 10 - len;
		} else {
			bottom = view.getHeight() - score1_from_moves - stockOffsetX;

			// Upper row of the two rows layout
			if (twoRowLayout) {
				// Upper row of the two-row layout is columns 0 to 5 of 13. With tableauTop 200 and
				// bottom 1000 it ends at 600 - cardSpacing.
				if (x < columnCount / 2) {
					int dh = (bottom - tableauTop) / 2;
					dh -= cardSpacing;
					bottom = tableauTop + dh;
				}
			}
		}
		return bottom;
	}

	/**
	 * Moves the card to a foundation and scores the move.<br>
	 * @param card Target card
	 * @param dstZone Destination foundation index, or -1 for any
	 * @param forRestore Passed on to the base class
	 * @return true if the movement is successful, false if not
	 */
	@Override
	protected final synchronized boolean moveToFoundation(final TCard card, final int dstZone, final boolean forRestore) {
		// Whether the card was already in zone 1 is read before the move, so moving a card between
		// foundations earns nothing.
		boolean mine = card.getZone() == 1;
		boolean ret = super.moveToFoundation(card, dstZone, forRestore);
		if (ret && !mine) {
			switch (scoreBoard.scoringMode) {
				case 1:
					addScore(movePoints1);
					break;
				case 2:
					addScore(movePoints2);
					break;
				default:
				case 0:
					break;
			}
		}
		return ret;
	}

	/**
	 * This is the tool to change scores correctly in the game.
	 * @param delta Variation
	 */
	@Override
	protected final void addScore(final int delta) {
		if (scoreBoard.scoringMode == 0) {
			return;
		}
		// In mode 2, highestScore starts at -99999 so the first change sets it, while lowestScore
		// starts at 0 and never goes above 0. For example, scores 5 then 15 give highest 15 and
		// lowest 0.
		recordScoreLoss(delta);
		score += delta;
		scoreBoard.setScore(score);

		if (scoreBoard.scoringMode == 2) {
			// Keep score
			highestScore = Math.max(highestScore, score);
			lowestScore = Math.min(lowestScore, score);
		}
	}

	/**
	 * @param val value passed on to the base class and added to the score
	 */
	@Override
	public final void setSlotWidth(final int val) {
		// The width value is also added to the score. restoreState assigns slotWidth directly, so
		// a restored value is not added a second time.
		super.setSlotWidth(val);
		addScore(val);
	}

	/**
	 * Returns the last score.<br>
	 * @return Last score
	 */
	public final int getFinalScore() {
		// Only mode 2 reports a score, saving the highest and lowest first; other modes report 0.
		if (scoreBoard.scoringMode == 2) {
			savePlayScores();
			return this.score;
		}
		return 0;
	}

	@Override
	protected final void onCardDetached(TCard card) {
		// Takes back the same points moveToFoundation awards, so a card leaving a foundation
		// cancels its gain: -10 in mode 1, -5 in mode 2.
		switch (scoreBoard.scoringMode) {
			case 1:
				addScore(-movePoints1);
				break;
			case 2:
				addScore(-movePoints2);
				break;
			default:
			case 0:
				break;
		}
	}

	@Override
	protected final void onPrepareMove() {
		switch (scoreBoard.scoringMode) {
			case 1:
				addScore(prepareMovePoints);
				break;
			default:
			case 0:
			case 2:
				break;
		}
	}

	public final boolean isHiScoreMode() {
		return scoreBoard.scoringMode == 2;
	}

	@Override
	protected final void revealCard(final TCard card) {
		// Facing is read before flip(). Points are scored only in mode 1, for a zone 0 card that
		// was face down before the flip.
		boolean up = card.isFaceUp();
		card.flip();
		switch (scoreBoard.scoringMode) {
			case 1:
				if (card.getZone() == 0 && !up) {
					addScore(flipPoints);
				}
				break;
		}
	}

	@Override
	protected final void addTimeBonus() {
		if (scoreBoard.scoringMode != 1 || !timeBonusEnabled) {
			return;
		}
		int sec = scoreBoard.getElapsedSeconds();
		// Mode 1 only. At 350 seconds the time bonus is 2000, and at 0 seconds it is 0 rather than
		// a division by zero. The undo bonus is 3000 with no undos and 1000 after two.
		addScore(sec > 0 ? (700000 / sec) : 0);
		addScore(3000 / (undoCount + 1));
	}

	@Override
	protected final int mapOptionValue(int optVal) {
		return optVal;
	}

	@Override
	public final void pauseTimer() {
		super.pauseTimer();
		savePlayScores();
	}

	private void savePlayScores() {
		if (!isAutoPlay && scoreBoard.scoringMode == 2) {
			PlayInformation.saveScores(gameId, highestScore, lowestScore);
		}
	}

	@Override
	protected final int getVisibleColumnCount() {
		// With the waste unstacked, games whose getColumnCount() exceeds 1 still show a single
		// column.
		if (isWasteStacked || getColumnCount() <= 1) {
			return super.getVisibleColumnCount();
		} else {
			return 1;
		}
	}

}
