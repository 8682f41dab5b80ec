/*
 * Runs the shared engine of the solitaire games: it builds and deals the deck, keeps the
 * one-second game timer and score board, records undo items and auto-play moves, replays queued
 * moves, and ends rounds with scoring and achievements. The constructor sets options and card size
 * and starts the timer through resetState; startGame then places the score board, calls the
 * subclass setupLayout, and on its first call deals from a restored string, a queued auto-play
 * deck, a demo, the daily challenge, a cached winning deal or a shuffle before onDealt. Subclasses
 * supply hit testing, layout, win checks and hooks such as canMoveAnyCard and getCardStacks. The
 * static undoManager and autoCompleteFlag are shared by all instances and cleared by each
 * constructor. The Timer thread, posted runnables and UI callbacks change the piles, so board work
 * runs under the game instance's lock.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;
import android.app.KeyguardManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixvomex.solitaire.activities.HiScoreActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager;
import jp.co.ixvomex.solitaire.cardgame.AutoPlayManager.PlayItem;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.ClearAnime;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.cardgame.MyUndoManager;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation;
import jp.co.ixvomex.solitaire.cardgame.PlayInformation.PlayInfoItem;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.TextObject;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView.OnUIEventListener;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.Constant.AchievementItem;
import jp.co.ixvomex.solitaire.common.Constant.Achievements;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

// Base class of the card games.
// It handles dealing, the timer and score, auto play and undo.
public abstract class CardGame implements OnUIEventListener {

	/**
	 * One undo step. cardId keeps only the low byte of the card id, and undo finds the card by
	 * casting each id to byte the same way. action selects how undo applies it: 1 and 2 face
	 * state, 4 pile, 5 stack index, 6 redeal count, 7 and 8 score.
	 */
	static class CardUndoItem implements Serializable {
		public byte cardId;
		public byte action;
	}

	/**
	 * The meaning of value depends on action: the face-up flag (1 or 0) for actions 1 and 2, the
	 * pile type for 4 with extra as pile index and flag as visibility, the stack index for 5, and
	 * the redeal count for 6.
	 */
	static class CardUndoItemNormal extends CardUndoItem {
		public byte value;
		public byte extra;
		public byte flag;
	}

	/**
	 * For action 7 amount is the score to restore outright; for action 8 undo subtracts it from
	 * the current score.
	 */
	static class CardUndoItemScore extends CardUndoItem {
		public int amount;
	}

	// stock pile x and y offsets
	public static int stockOffsetX;
	public static int stockOffsetY;

	// waste pile x and y offsets
	public static int wasteOffsetX;
	public static int wasteOffsetY;

	/**
	 * Static and shared by every game instance; the constructor clears it and creates one only
	 * when the undo option is on and the game supports undo. While it is null the record methods
	 * do nothing and refreshAfterMove counts every callback as a move.
	 */
	protected static MyUndoManager<CardUndoItem> undoManager;

	/**
	 * Cleared by the constructor, onResumeActivity, onNotifyTouch and finishAutoMove; set by flick
	 * undo and setAutoCompleteFlag.
	 */
	protected static boolean autoCompleteFlag;

	/**
	 * startGame resets it to 0 and, when the score board sits at the bottom (variant 2), adds the
	 * board height to it.
	 */
	public static int score1_from_moves;

	// landscape margins of the board, read by Score
	public static int landscapeLeftMargin;
	/**
	 * Read by Score; not written in this class.
	 */
	public static int landscapeRightMargin;

	/**
	 * The game and cache index of the last cached winning deal picked, so the next pick for the
	 * same game can reroll once instead of repeating it.
	 */
	private static String lastDealGameId;
	private static int lastDealIndex;

	// for felt scaling
	public static boolean isLargeScreen = MyHelpers.isTablet();

	/**
	 * Upper bound for card size, set in the constructor: on tablets 20% of the shorter screen side
	 * when the cardSize option is 1 and 10% otherwise, and 1024 on phones, large enough not to
	 * limit them.
	 */
	protected static int cardSizeLimit = 0;

	/**
	 * Gates the time and undo bonus added in addTimeBonus.
	 */
	protected static boolean timeBonusEnabled = true;

	/**
	 * Keeps confirmRestart to a single open dialog; both dialog buttons and setScore clear it.
	 */
	public boolean isDialogShowing;

	// timer and timing indicator
	Timer gameTimer;
	long lastTickTime; // time in milli seconds

	// base elapsed time for pauseTimer/restartTimer
	long elapsedBaseTime;

	/**
	 * Current points. saveState stores it as a long and restoreState casts it back to int; undo
	 * items 7 and 8 reset or reduce it.
	 */
	int score;

	// move counter
	int score2_move;

	/**
	 * isBusy reports true while this is set; pauseGame clears it. isTimerRunning counts a live
	 * timer as running only while this is false.
	 */
	boolean isActive;

	/**
	 * While set, updateTimer keeps moving the start time forward so dealing is not timed.
	 * animateCollectToStock sets it and the end of the gather and of the deal clear it.
	 */
	boolean isDealing;

	/**
	 * Set by pauseGame and cleared by resetState. While set, updateTimer shows the last stored
	 * time and resumeGame does nothing.
	 */
	public boolean isPaused;

	/**
	 * Set by pauseTimer and cleared by startTimer; on API 14 and later isTimerRunning returns it
	 * when no live timer applies.
	 */
	public boolean wasTimerStopped;

	// cards dragged by player
	protected ArrayList<TCard> draggedCards;

	// drag cancel origins
	protected ArrayList<PointF> draggedOrigins;

	/**
	 * When set, a back tap cancels the pending drag before anything else.
	 */
	protected boolean dragActive;

	public boolean isSolitaireRunning;

	/**
	 * When set, buildDeck adds one joker (rank -1, suit 4) to each deck.
	 */
	public boolean hasJoker;

	protected boolean topWasteShown;

	/**
	 * When set, a shuffled deal is passed through separateDuplicates.
	 */
	protected boolean shuffleDuplicates;

	/**
	 * While set, refreshAfterMove does not start a new undo unit, so the next move's items join
	 * the current unit and undo as one step.
	 */
	protected boolean undoBlocked;

	/**
	 * True only when the winning-deals option was on but the cache had no deal for this game. It
	 * drops the title suffix, makes hasWinningDeal false and is kept in the saved state.
	 */
	protected boolean isRandomDeal;

	/**
	 * Stock count label; created by setupCounter only when the showStockCount option is above
	 * zero, and the counter methods skip their work while it is null.
	 */
	TextObject counterText;

	/**
	 * While set, onNotifyFinished does not count the finished notification as a move.
	 */
	protected boolean notifyBlocked;

	/**
	 * Locks input through isBusy during the clear and game-over sequences; each sequence clears it
	 * one second after its board is shown.
	 */
	boolean isAnimating;

	public boolean isQuitting;

	public boolean hasSavedGame;

	/**
	 * When set, getSoundId suppresses only the "se_cancel" sound.
	 */
	protected boolean isSoundDisabled;

	/**
	 * When set, startGame deals from the "gameData" entry of the WinningDealsManager cache.
	 */
	public boolean isDailyChallenge;

	public String dailyChallengeDay;

	// in case auto play is restored, remember data here
	public String pendingCardString;
	/**
	 * With pendingCardString, the deck and move list of a queued non-demo auto play; startGame
	 * parses both and then clears them.
	 */
	public String pendingPlayString;

	// for sound playback on resume
	public int pendingSoundId;

	/**
	 * True only while hasHint runs canMoveAnyCard, so recordHintCards gathers cards only during a
	 * hint search.
	 */
	protected boolean isHintMode;

	/**
	 * With the autoOpenStock option, lets tryRecycleStock draw from the stock outside auto play.
	 */
	boolean canAutoFinish;

	/**
	 * Seconds passed with nothing selected while autoHint is on and canAutoComplete is true;
	 * CardGame$3 shows a hint once it reaches 7. Touches, animations, moves and undo reset it.
	 */
	int idleCounter;

	/**
	 * Once set, onResumeGame does nothing on later calls while it stays set.
	 */
	boolean isResumeHandled;

	// used for restarting timer on resume
	public boolean needsTimerRestart;

	/**
	 * When set, the dealt deck is not encoded and the finished game is not marked for sending.
	 */
	protected boolean isLocalOnly;

	// variables for auto play
	public boolean isAutoPlay;
	/**
	 * Set by pauseTimer and by restoreState for a restored auto play; the delayed auto-play step
	 * does nothing while it is set, and a back tap clears it and restarts play.
	 */
	public boolean autoPlayPending;
	/**
	 * With isAutoPlay, takes the deck and move list from DemoPlayData instead of the pending
	 * strings.
	 */
	public boolean isDemo;

	/**
	 * The cache's id for the dealt winning deal, taken from findCachedDeal; startGame sets 0 for
	 * demo, daily challenge and shuffled deals. Kept in the saved state.
	 */
	public int winningDealId;

	/**
	 * When non-null, startGame deals from this string before any other source and then clears it.
	 */
	public String restoredCardStringValue;

	/**
	 * Set at the end of a round when the deck and moves should be sent; sendSavedGame clears it
	 * whether or not it sent anything.
	 */
	public boolean hasUnsavedMove;

	/**
	 * In computeColumnPosition, lifts cards in columns past the first by 30% of a card height.
	 */
	public boolean isOverlapping;

	/**
	 * Set when a round ends so onGameWon runs its ending once per game; resetState clears it.
	 */
	public boolean isGameOver;

	public boolean isObjectRemoved;

	public int slotWidth;

	/**
	 * When set, computeColumnPosition gives only a horizontal offset, with no vertical fanning.
	 */
	boolean isCompactLayout;

	// filled by layoutBoard and setupLayout
	protected int cardSpacing;
	protected int cardHeight;
	/**
	 * updateLayoutMetrics copies cardHeight here and divides it by 3 in the scaled layout.
	 */
	protected int scaledCardHeight;

	ArrayList<TCard> savedCards;

	/**
	 * The dealt deck encoded by SendGame, stored under "playCards". While it is null nothing is
	 * marked for sending, and loadFromPlayIndex clears it.
	 */
	String savedPlayCards;

	// always 3 cards shown on the waste
	boolean isWasteStacked;

	// initial card set
	public ArrayList<TCard> stockCards = new ArrayList<TCard>();

	/**
	 * dealFromStock adds the stock placeholder card here; it is not part of stockCards.
	 */
	public ArrayList<TCard> allCards = new ArrayList<TCard>();

	// may include Text etc
	public ArrayList<UIObject> overlayObjects = new ArrayList<UIObject>();

	/**
	 * Pile type 2, used as the stock: dealFromStock puts a placeholder card (suit -5, or -6 when
	 * no redeals are left) at index 0 and face-down cards after it, and drawCards takes from the
	 * end. getWasteCount subtracts the placeholder.
	 */
	ArrayList<TCard> wasteStack = new ArrayList<TCard>();

	/**
	 * Pile type 3: the cards turned up by drawCards, top at the end. An empty list makes
	 * isStockEmpty true, and a redeal moves every card back to wasteStack.
	 */
	ArrayList<TCard> foundationStack = new ArrayList<TCard>();

	// number of redeals left, negative for unlimited
	int drawCounter = -1;

	/**
	 * Number of undos this game; addTimeBonus gives 3000 / (undoCount + 1), so two undos leave a
	 * 1000 point bonus.
	 */
	int undoCount = 0;

	/**
	 * Shows time, score and moves; updateTimer and updateScoreDisplay push values into it.
	 */
	public Score scoreBoard = new Score();

	// Baseline
	int originX = 10;
	/**
	 * originX and originY start at 10 and addOffsets adds the waste offsets to them on each
	 * startGame; getOriginPoint hands out a copy as the stock position.
	 */
	int originY = 10;

	/**
	 * Filled by recordHintCards while hasHint runs, then shown by showHint.
	 */
	protected ArrayList<TCard> hintCards = new ArrayList<TCard>();

	/**
	 * Three states: null before any check, true after a deadlock with undo available, false
	 * otherwise. onTouchIdle and onAutoSaveTouch check for a win only when it is null or false.
	 */
	Boolean undoEnabledState = null;

	/**
	 * Milliseconds before each delayed auto-play step; a back tap during auto play toggles it
	 * between 800 and 300.
	 */
	public long autoPlayDelay = 800L;

	/**
	 * With a demo available for the game and no auto play running, onResumeActivity turns move
	 * recording on.
	 */
	public boolean isAutoPlayEnabled = true;

	/**
	 * Holds PlayItems: it records the player's moves while recording is set, and its queue is what
	 * auto play replays from the front.
	 */
	protected AutoPlayManager autoPlayManager = new AutoPlayManager();

	/**
	 * False until the first move; until then updateTimer holds the elapsed time at its base.
	 * markFirstMove sets it.
	 */
	public boolean hasStarted;

	public int lastPlayIndex;

	/**
	 * Set by loadFromPlayIndex; a game loaded this way is not marked for sending at the end.
	 */
	public boolean isLoadedFromDemo;

	CardGameView view;

	String gameId;

	/**
	 * The stockLocate option passed through mapOptionValue in the constructor, so 2 becomes 0 and
	 * 3 becomes 1; reloadOptions stores the raw option. isMirrored is true for 1 or 3.
	 */
	int optionMode;

	/**
	 * From the scaledLayout option; updateLayoutMetrics and getSaveOffsetY shrink heights when
	 * set.
	 */
	boolean isScaledLayout;

	/**
	 * Loaded from the confirmSkip option; when set, confirmRestart skips the dialog. The Yes
	 * button of that dialog also sets it.
	 */
	public boolean isCardShadow;

	// set by the game screen: the deal was retried, and its score went to the ranking
	public boolean retried;
	public boolean rankingRegistered;

	/**
	 * Static undo state is shared, so it is cleared here before anything else; resetState at the
	 * end restarts the timer and score board for the new game.
	 */
	public CardGame(CardGameView ui, String gameId) {
		undoManager = null;
		autoCompleteFlag = false;
		hasStarted = false;
		lastPlayIndex = 0;
		isLoadedFromDemo = false;

		view = ui;
		this.gameId = gameId;

		GameOptions options = GameOptions.getInstance();

		// Example: stockLocate 3 maps to 1, which makes isMirrored true.
		optionMode = mapOptionValue(options.stockLocate);
		isScaledLayout = options.scaledLayout;
		isCardShadow = options.confirmSkip;

		// Compute card size based on screen dimensions
		int[] sz = MyHelpers.getScreenSize();
		int screenMin = Math.min(sz[0], sz[1]);

		// Example: a tablet whose shorter side is 1200 px gets a limit of 240 with cardSize 1 and
		// 120 otherwise.
		if (isLargeScreen) {
			if (GameOptions.getInstance().cardSize == 1) {
				cardSizeLimit = (int) (screenMin * 0.2);
			} else {
				cardSizeLimit = (int) (screenMin * 0.1);
			}
		} else {
			cardSizeLimit = 1024;
		}

		setCardSize(screenMin);

		// Register as UI event listener
		this.view.setListener(this);

		// Both the player's undo option and the game's support are needed; without them undo
		// recording stays off for this game.
		if (GameOptions.getInstance().undoEnabled && GameOptions.supportsUndo(this.gameId)) {
			undoManager = new MyUndoManager<CardUndoItem>();
		}

		// resetState starts the timer here, but updateTimer keeps the time at its base until the
		// first move.
		resetState();
	}

	/**
	 * Values other than 2 and 3 pass through unchanged.
	 */
	protected int mapOptionValue(int raw) {
		// Maps option 2->0 and 3->1
		if (raw == 2)
			return 0;
		if (raw == 3)
			return 1;
		return raw;
	}

	/**
	 * The default card height is 16.2% of the shorter side, e.g. 1080 gives 174. On tablets it is
	 * capped at 1.3 times cardSizeLimit: a 1200 side with limit 120 gives min(156, 194) = 156.
	 */
	protected void setCardSize(int screenMin) {
		TCard.defaultHeight = (int) (screenMin * 0.18 * 0.9);

		if (isLargeScreen) {
			TCard.defaultHeight = (int) Math.min(cardSizeLimit * 1.3f, TCard.defaultHeight);
		}
	}

	/**
	 * Places the score board by options and orientation, lays out the board, then deals only on
	 * the first call, when stockCards is empty. A later call, such as after a size change, drops
	 * any drag in progress and redraws the existing board.
	 */
	protected final void startGame(int screenWidth, int screenHeight) {
		// the score panel shows in the screen's score frame, whose size places the board
		scoreBoard.attachView(view);
		score1_from_moves = 0;

		if (screenWidth >= screenHeight) {
			MyHelpers.isTablet();
		}

		// Score.variant picks the panel place: -1 hides it, 1 and 3 put it at the top, and 2 at
		// the bottom, where the board's height is subtracted from the screen height.
		if (!GameOptions.getInstance().scoreTime && !GameOptions.getInstance().scorePoint
				&& !GameOptions.getInstance().scoreMoves && !GameOptions.getInstance().showUndoCount) {
			// No score display
			Score.variant = -1;
			scoreBoard.setPosition(0.0f, 0.0f);
		} else if (GameOptions.getInstance().scoreVegasRule && GameOptions.getInstance().scoreOnPortrait
				&& screenWidth < screenHeight) {
			Score.variant = 2;
			scoreBoard.setPosition(0.0f, screenHeight - scoreBoard.height - score1_from_moves + 0.0f);
		} else if (GameOptions.getInstance().infoMode != 1) {
			if (MyHelpers.isLandscapeMode() && screenWidth > screenHeight) {
				if (!(GameOptions.getInstance().scoreOnPortrait && GameOptions.getInstance().scoreVegasRule)) {
					Score.variant = 1;
					scoreBoard.setPosition(0.0f, 0.0f);
				} else {
					Score.variant = 2;
					scoreBoard.setPosition(0.0f, screenHeight - scoreBoard.height - score1_from_moves);
				}
			} else if (screenHeight > screenWidth) {
				Score.variant = 1;
				scoreBoard.setPosition(0.0f, 0.0f);
			} else {
				Score.variant = 2;
				scoreBoard.setPosition(0.0f, screenHeight - scoreBoard.height - score1_from_moves + 0.0f);
			}
		} else if (screenWidth < screenHeight) {
			Score.variant = 1;
			scoreBoard.setPosition(0.0f, 0.0f);
		} else if (isWideScreen()) {
			Score.variant = 3;
			scoreBoard.setPosition(0.0f, 0.0f);
		} else {
			Score.variant = 2;
			scoreBoard.setPosition(0.0f, screenHeight - scoreBoard.height - score1_from_moves);
		}

		// A bottom panel reserves its height in score1_from_moves.
		if (Score.variant == 2) {
			score1_from_moves = (int) (score1_from_moves + scoreBoard.height);
		}

		// setupLayout fills cardHeight and cardSpacing, which updateLayoutMetrics then turns into
		// scaledCardHeight and TCard.spacing, so this order matters.
		setupLayout(screenWidth, screenHeight);

		addOffsets();

		updateLayoutMetrics();

		// Only an empty stockCards list triggers a deal; the deck is built fresh and then
		// reordered from one of the sources below.
		if (stockCards.size() == 0) {
			buildDeck();
			// Seeded from the current time, so two shuffled deals differ.
			Random random = new Random(System.currentTimeMillis());

			isRandomDeal = false;

			// Leaving the labeled block with break skips the random fallback once a cached deal
			// has been dealt.
			dealing: {
				// Sources in order: a restored deck string, a queued auto play, a demo, the daily
				// challenge, a cached winning deal, and last a shuffle.
				if (restoredCardStringValue != null) {
					// Restored deck from saved state
					stockCards = parseCardList(restoredCardStringValue, stockCards);
					restoredCardStringValue = null;
				} else if (isAutoPlay && !isDemo) {
					// Auto-play mode: parse card string and play items
					stockCards = parseCardList(pendingCardString, stockCards);
					autoPlayManager.parseItems(pendingPlayString);
					pendingCardString = null;
					pendingPlayString = null;
				} else {
					winningDealId = 0;
					String[] demoCards;

					// demoCards[0] holds the deck and demoCards[1] the move list for the auto
					// player.
					if (isDemo && (demoCards = DemoPlayData.getDemo(this.gameId)) != null) {
						// Demo mode: use predefined card layout
						stockCards = parseCardList(demoCards[0], stockCards);
						autoPlayManager.parseItems(demoCards[1]);
					} else if (isDailyChallenge) {
						stockCards = parseCardList(WinningDealsManager.cache.get("gameData"), stockCards);
					} else {
						if (GameOptions.getInstance().currentGameWinningDeals) {
							// Fetch a random winning deal from local cache
							synchronized (WinningDealsManager.class) {
								// The WinningDealsManager class lock is held while a deal is
								// picked from and deleted in the cache.
								DatabaseManager dbManager = DatabaseManager.getInstance();
								int dealCount = dbManager.getDealCount(this.gameId);
								if (dealCount > 0) {
									int index = random.nextInt(dealCount);

									// Avoid replaying the same deal
									if (lastDealGameId != null && lastDealGameId.equals(this.gameId)
											&& index == lastDealIndex) {
										// Rerolls once when the same index for the same game comes
										// up again; with 5 deals and last index 3, a second 3 is
										// still possible.
										index = random.nextInt(dealCount);
									}
									lastDealGameId = this.gameId;
									lastDealIndex = index;

									// findCachedDeal fills wdOut: wdOut[0] is what
									// deleteWinningCache takes to drop the deal, and wdOut[1]
									// becomes winningDealId.
									int[] wdOut = new int[2];
									String cachedCards = dbManager.findCachedDeal(this.gameId, index, wdOut);
									String.format("winning deals %d/%d", Integer.valueOf(index),
											Integer.valueOf(dealCount));
									// With more than 30 cached deals the dealt one is deleted so
									// it is not dealt again. Example: 61 deals becomes 60, which
									// then also triggers a sync.
									if (dealCount > 30) {
										dbManager.deleteWinningCache(this.gameId, wdOut[0]);
										dealCount--;
									}
									// Trigger background sync if cache is nearly empty
									if (dealCount <= 60) {
										WinningDealsManager.syncWinningDeals(this.gameId);
									}
									winningDealId = wdOut[1];
									stockCards = parseCardList(cachedCards, stockCards);
									break dealing;
								}
								if (dealCount <= 60) {
									WinningDealsManager.syncWinningDeals(this.gameId);
								}
							}
							// Cache empty: fall back to random deal
							isRandomDeal = true;
							// Marks the score board as not showing a winning deal before the toast
							// and the shuffled fallback.
							reportScore();
							MyHelpers.showToast(2131230856);
						}
						// Random deal: interleave then shuffle 5 times
						stockCards = shuffleCards(random, shuffleCards(random, shuffleCards(random,
								shuffleCards(random, shuffleCards(random, interleaveCards(interleaveCards(stockCards)))))));
						// The five shuffles have already run on the twice interleaved deck.
						if (shuffleDuplicates) {
							stockCards = separateDuplicates(stockCards);
						}
					}
				}
			}
			// Runs after the deal so isRandomDeal has its final value for the title.
			updateTitle();

			// Convert card deck to string for saving
			if (!isLocalOnly) {
				// Encodes the deck in dealt order, before onDealt places the cards.
				savedPlayCards = SendGame.encodeCards(stockCards);
			}

			// Subclass hook that places the dealt cards on the board.
			onDealt();
		} else {
			// A drag in progress is dropped without animation; the counter is hidden only if a
			// drag existed.
			boolean wasDragActive = (draggedCards != null);
			draggedCards = null;
			draggedOrigins = null;

			if (wasDragActive)
				hideCounter();

			// Taken under the game lock because the timer thread and posted runnables also read
			// the piles.
			synchronized (this) {
				refreshBoard();
			}

			if (counterText != null) {
				setupCounter();
			}
		}
	}

	/**
	 * Example: in the scaled layout cardHeight 150 gives scaledCardHeight 50, and cardHeight
	 * becomes 150 times Constant.dimAlpha.
	 */
	protected void updateLayoutMetrics() {
		scaledCardHeight = cardHeight;

		if (isScaledLayout) {
			scaledCardHeight /= 3;
			cardHeight = (int) (cardHeight * Constant.dimAlpha);
		}
		TCard.spacing = cardSpacing;
	}

	/**
	 * Adds the offsets on top of the current origin, so each call moves the origin again.
	 */
	protected void addOffsets() {
		originX += wasteOffsetX;
		originY += wasteOffsetY;
	}

	/**
	 * True when the long side is at least 440 dp, e.g. 880 px at density 2.
	 */
	public boolean isWideScreen() {
		Display disp = MyHelpers.activity.getWindow().getWindowManager().getDefaultDisplay();
		return Math.max(disp.getWidth(), disp.getHeight()) - 320.0f * MyHelpers.getDensity()
				>= 120.0f * MyHelpers.getDensity();
	}

	/**
	 * Resets per-game flags, counters and every card, then restarts the timer and score board.
	 */
	protected void resetState() {
		view.reset();
		isPaused = false;
		undoEnabledState = null;
		idleCounter = 0;
		isLoadedFromDemo = false;
		hasUnsavedMove = false;
		isGameOver = false;

		// reset move count
		score2_move = 0;
		undoCount = 0;

		for (TCard c : stockCards) {
			c.resetState();
		}

		startTimer();

		scoreBoard.reset(false);
	}

	/**
	 * Adds the resource suffix to the game name when winning deals apply and the deal is not a
	 * random fallback.
	 */
	protected final void updateTitle() {
		String title = GameOptions.getGameName(gameId);

		MyHelpers.setTitle((GameOptions.getInstance().currentGameWinningDeals || Games.hasWinningDeals(gameId))
				&& !isRandomDeal ? title + MyHelpers.activity.getString(2131230878) : title);
	}

	// Create new timer
	private void startTimer() {
		// Replaces any running timer; the new one calls updateTimer every second on the Timer's
		// own thread, and once more right away on the caller's thread. elapsedBaseTime is kept, so
		// a restarted timer continues the game time.
		if (gameTimer != null) {
			gameTimer.cancel();
		}

		gameTimer = new Timer();

		wasTimerStopped = false;

		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				updateTimer();
			}
		};

		// Record start time
		lastTickTime = System.currentTimeMillis();
		gameTimer.schedule(task, 0L, 1000L); // 1 sec

		updateTimer();
	}

	/**
	 * Tells whether a game is in progress for saveState, undo and savePlayInfoIfNeeded. A live
	 * timer with isActive false counts; otherwise API 14 and later return wasTimerStopped, so a
	 * game paused by pauseTimer still counts while one stopped by pauseGame alone does not.
	 */
	public final boolean isTimerRunning() {
		if (gameTimer != null && !isActive) {
			return true;
		}
		return Build.VERSION.SDK_INT >= 14 ? wasTimerStopped : false;
	}

	// Update timer
	protected final void updateTimer() {
		// Runs on the Timer thread and on callers' threads; score board updates are posted to the
		// main handler. Returns at once after releaseView.
		if (view == null) {
			return;
		}

		// Before the first move and while dealing, the start time follows the clock, so the
		// elapsed time stays at elapsedBaseTime.
		if (isDealing || !hasStarted) {
			// Reset base time to current time
			lastTickTime = System.currentTimeMillis();
			idleCounter = 0;

			MyHelpers.handler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (CardGame.this) {
						if (view != null) {
							scoreBoard.update();
						}
					}
				}
			});
			return;
		}

		// Keep the time still while the screen is locked
		if (((KeyguardManager) MyHelpers.activity.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
			// While the lock screen is up, the start time follows the clock, so locked time is
			// dropped.
			lastTickTime = System.currentTimeMillis();
			idleCounter = 0;
		} else {
			// Time in seconds
			int timerInt = (int) (System.currentTimeMillis() - lastTickTime + elapsedBaseTime) / 1000;
			// timerInt is the elapsed milliseconds cast to int and divided by 1000: base 30000
			// plus a 35432 ms span gives 65. saveTimerInt is the second count shown before this
			// tick, so comparing the two advances idleCounter at most once per shown second.
			int saveTimerInt = scoreBoard.getTime();
			int displayTimerInt;

			// Use previous value if paused
			if (isPaused) {
				// While paused the shown time keeps its previous value, though timerInt still
				// counts on.
				displayTimerInt = scoreBoard.getTime();
			} else {
				displayTimerInt = timerInt;
			}

			// Games that use no score and scoring mode 0 show only the time.
			if (!GameOptions.getInstance().usesScore(gameId) && scoreBoard.scoringMode == 0) {
				scoreBoard.setElapsedTime(displayTimerInt);
			} else {
				scoreBoard.setTimeAndScore(displayTimerInt, score);
			}

			// True when the shown second count changes on this tick.
			boolean secondChanged = saveTimerInt != timerInt;

			// Idle counting runs only with the autoHint option and a game whose canAutoComplete is
			// true; a selection resets it.
			if (GameOptions.getInstance().autoHint && canAutoComplete()) {
				if (view == null) {
					return;
				}

				if (!view.isSelected() && secondChanged) {
					++idleCounter;
				} else {
					idleCounter = 0;
				}
			}

			// Update the score board on the main thread, and show a hint after idle ticks
			MyHelpers.handler.post(new CardGame$3(this));
		}
	}

	/**
	 * Example: a request for 200 with a tablet limit of 120 gives 120; on phones the 1024 limit
	 * leaves the request as is.
	 */
	protected final void setCardLimit(int cardLimit) {
		synchronized (this) {
			TCard.setMaxSize(Math.min(cardLimit, cardSizeLimit));
		}
	}

	/**
	 * Hook for subclasses to find cards at a given point.
	 */
	public ArrayList<TCard> findCardsAt(float x, float y) {
		return null;
	}

	/**
	 * Get number of decks used by this game.
	 */
	public int getDeckCount() {
		return 1;
	}

	/**
	 * Build the card deck from 4 suits, 13 ranks each.
	 * Optionally appends jokers if hasJoker is set.
	 */
	protected synchronized void buildDeck() {
		// Appends to stockCards, which startGame calls only when it is empty. Ids start at 1 and
		// continue across decks: two decks with jokers give ids 1 to 106, ranks 1 to 13 and suits
		// 0 to 3.
		TCard.gameView = view;

		int deckCount = getDeckCount();

		// unique id of each card
		int id = 1;

		for (int deck = 0; deck < deckCount; deck++) {
			for (int suit = 0; suit < 4; suit++) {
				for (int rank = 1; rank <= 13; rank++) {
					TCard card = new TCard(rank, suit);
					card.id = id++;
					stockCards.add(card);
				}
			}
			if (hasJoker) {
				TCard jokerCard = new TCard(-1, 4);
				jokerCard.id = id++;
				stockCards.add(jokerCard);
			}
		}
	}

	/**
	 * Builds a deck order by taking each described card out of availableCards; descriptions with
	 * no matching card left are skipped, so the result can be shorter than the deck.
	 */
	private static ArrayList<TCard> parseCardList(String data, ArrayList<TCard> availableCards) {
		ArrayList<TCard> result = new ArrayList<TCard>();

		// The "N" form packs two characters per card: a suit digit, then a rank digit or letter,
		// where 'A' is 10 and 'B' 11. Example: "N1B03" gives suit 1 rank 11, then suit 0 rank 3.
		if (data.startsWith("N")) {
			// two characters per card: suit digit and rank digit/letter
			int length = data.length();

			// i < length - 1 keeps each pair complete; a trailing odd character is ignored.
			for (int i = 1; i < length && i < length - 1; i += 2) {
				int suit = data.charAt(i) - '0';
				int rank = data.charAt(i + 1);

				// A character below '0' ends the parse and returns the cards read so far, except
				// for suit 4, whose rank removeMatchingCard ignores.
				if ((suit < 0 || rank < '0') && suit != 4) {
					return result;
				}

				if (rank >= 'A') {
					rank = rank - 'A' + 10;
				} else {
					rank = rank - '0';
				}

				TCard card = removeMatchingCard(availableCards, rank, suit);
				if (card != null) {
					result.add(card);
				}
			}
			return result;
		}

		// The other form separates cards by commas or line breaks; the first character is the suit
		// digit and the rest the decimal rank, e.g. "312" is suit 3 rank 12. A token shorter than
		// two characters ends the parse.
		for (String str : data.split("[,\r\n]")) {
			if (str.length() < 2) {
				break;
			}

			int suit = str.charAt(0) - '0';
			// A rank that is not a decimal number makes Integer.valueOf throw
			// NumberFormatException.
			TCard card = removeMatchingCard(availableCards, Integer.valueOf(str.substring(1)).intValue(), suit);
			if (card != null) {
				result.add(card);
			}
		}

		return result;
	}

	// Moves a rank that appears twice within 8 consecutive cards to the end
	private static ArrayList<TCard> separateDuplicates(ArrayList<TCard> cards) {
		// Two passes over the deck; from each start j, the next 8 cards are scanned, and a rank
		// seen a second time is moved to the end unless it is already the last card. Jokers (rank
		// -1) are not counted. Example: ranks 5, 9, 5 at 0 to 2 move the second 5 to the end.
		int count = cards.size();

		// shuffle 2 times
		for (int iter = 0; iter < 2; iter++) {
			for (int j = 0; j < count; j++) {
				int[] nums = new int[13];
				for (int k = 0; k < 8 && j + k < count; k++) {
					TCard card = cards.get(j + k);
					if (card.rank > 0) {
						nums[card.rank - 1]++;
						if (nums[card.rank - 1] >= 2 && j + k < count - 1) {
							String.format("shuffle %d idx=%d->%d", Integer.valueOf(card.rank),
									Integer.valueOf(j + k), Integer.valueOf(count));
							cards.remove(j + k);
							cards.add(card);
							nums[card.rank - 1]--;
						}
					}
				}
			}
		}

		return cards;
	}

	/**
	 * Fixed reordering that empties the input: it takes the card at r, then advances r by a step q
	 * that grows from 2 to 11, drops to 0 and grows again, wrapping r by the remaining size.
	 * Example with 52 cards: indexes 2, 4, 7 and 11 of the shrinking list.
	 */
	private static ArrayList<TCard> interleaveCards(ArrayList<TCard> cards) {
		ArrayList<TCard> newset = new ArrayList<TCard>();
		int r = 2;
		int q = 2;
		int size;

		while (true) {
			if ((size = cards.size()) <= 0) {
				break;
			}

			if (r >= size) {
				r %= size;
			}

			newset.add(cards.remove(r));
			r += q;

			if (++q > 11) {
				q = 0;
			}
		}

		return newset;
	}

	/**
	 * Empties the input by drawing a random remaining card each time; every order of the cards is
	 * equally likely.
	 */
	protected static ArrayList<TCard> shuffleCards(Random r, ArrayList<TCard> cards) {
		ArrayList<TCard> newSet = new ArrayList<TCard>();

		int size;
		while (true) {
			size = cards.size();
			if (size <= 0) {
				break;
			}
			newSet.add(cards.remove(r.nextInt(size)));
		}

		return newSet;
	}

	/**
	 * Moves the card to the end of stockCards under the game lock, so other threads do not see the
	 * list half changed.
	 */
	public final void moveCardToTop(TCard card) {
		synchronized (this) {
			stockCards.remove(card);
			stockCards.add(card);
		}
	}

	public final void moveCardsToTop(ArrayList<TCard> cards) {
		synchronized (this) {
			for (TCard card : cards) {
				stockCards.remove(card);
				stockCards.add(card);
			}
		}
	}

	/**
	 * Moves each column's cards except the first to the end of stockCards; unlike the two methods
	 * above it takes no lock.
	 */
	public final void moveColumnsToTop(ArrayList<ArrayList<TCard>> cols) {
		for (ArrayList<TCard> col : cols) {
			int i = -1;

			for (TCard card : col) {
				i++;
				if (i > 0) {
					stockCards.remove(card);
					stockCards.add(card);
				}
			}
		}
	}

	/**
	 * Moves every card of deck onto wasteStack face down at the stock origin and empties deck. The
	 * first call, with wasteStack empty, also creates the placeholder; later calls are redeals of
	 * the turned cards.
	 */
	protected final void dealFromStock(ArrayList<TCard> deck, boolean showAnime) {
		int num = deck.size();
		if (num > 0) {
			final PointF originPoint = getOriginPoint();
			originPoint.x += 0.0f;

			// True only when wasteStack is empty, i.e. for the first deal.
			boolean clearStock = wasteStack.size() == 0;

			if (clearStock) {
				TCard newCard;
				// drawCounter is 0 here only when no redeals are left; the placeholder then gets
				// suit -6, otherwise -5.
				if (drawCounter >= 0 && drawCounter <= 0) {
					newCard = new TCard(0, -6);
				} else {
					newCard = new TCard(0, -5);
				}
				allCards.add(newCard);
				wasteStack.add(newCard);

				newCard.moveTo(originPoint);
				newCard.setLayer(2);
				newCard.setPile(2, 0);
				newCard.visible = true;
			}

			ArrayList<TCard> cards = new ArrayList<TCard>();
			ArrayList<PointF> origins = new ArrayList<PointF>();

			// reverse iteration
			for (int i = num - 1; i >= 0; i--) {
				// Reverse order: turned cards A, B, C with C on top come back as C, B, A, so A is
				// at the end and is drawn first again.
				TCard card = deck.get(i);

				wasteStack.add(card);

				if (showAnime) {
					cards.add(card);
					origins.add(getOriginPoint());
				} else {
					card.moveTo(originPoint);
				}

				card.resetOffset();
				card.visible = true;
				card.flipDown();

				moveCardToTop(card);
			}

			// Only redeals are recorded as auto-play moves; the first deal is not.
			if (!clearStock && autoPlayManager.recording) {
				autoPlayManager.addMove(3, 0, 0, deck.size(), 2, 0, 1);
			}

			// The source pile is emptied after its cards are copied over.
			deck.clear();

			setupCounter();

			updateCounter();

			if (cards.size() > 0) {
				AppBean.playSoundEffect("se_stockopen");

				// After the animation, refreshAll updates the counter and layout and continues
				// auto play or auto drawing.
				view.setOnAnimationEnd(new Runnable() {
					@Override
					public void run() {
						refreshAll();
					}
				});

				view.animateCards(cards, origins, 0.1f, 0.0f, true);
			}
		}
	}

	/**
	 * Outside auto play this tries tryRecycleStock and posts nothing. In auto play the
	 * short-circuit skips tryRecycleStock and posts a CardGame$5 step after autoPlayDelay.
	 */
	protected final void scheduleAutoPlay() {
		if ((isAutoPlay || !tryRecycleStock()) && isAutoPlay) {
			MyHelpers.handler.postDelayed(new CardGame$5(this), autoPlayDelay);
		}
	}

	/**
	 * Play the next move from the auto play list.
	 *
	 * @param doAnime
	 *            set true for card move animation
	 * @return true if any move is made
	 */
	protected synchronized boolean autoPlayStep(boolean doAnime) {
		// Plays the front PlayItem: resolves its source, optional via and target piles through
		// getCardStacks, picks the cards, and either animates a frame effect before CardGame$6
		// moves them or moves them at once.
		boolean isMoved = false;

		final PlayItem item = autoPlayManager.getFirst();

		if (item != null) {
			final SparseArray<ArrayList<ArrayList<TCard>>> cardStacks = getCardStacks();
			final ArrayList<TCard> source = cardStacks.get(item.source.pileType).get(item.source.pileIndex);

			final ArrayList<TCard> addCards = item.via != null
					? cardStacks.get(item.via.pileType).get(item.via.pileIndex) : null;

			// A target pile index of 99 means no single target pile: CardGame$6 then puts the j-th
			// card into pile j of the target type.
			final ArrayList<TCard> targetCards = item.target.pileIndex != 99
					? cardStacks.get(item.target.pileType).get(item.target.pileIndex) : null;

			final ArrayList<TCard> moveCards = getAutoPlayCards(item, source);

			// An item whose source pile is too short is dropped, and the next one is tried by
			// recursion until one plays or the queue is empty.
			if (moveCards == null) {
				// skip an illegal move and try the next one
				autoPlayManager.removeIfFirst(item);
				isMoved = autoPlayStep(doAnime);
			} else {
				if (addCards != null) {
					// The card from the via pile joins the move as its last card.
					moveCards.add(addCards.get(item.via.cardIndex));
				}

				// Piles are changed only here, after the effect ends when animated, and under the
				// game lock because timer and UI threads also touch them.
				// The move itself, then the next step, run when the effect ends.
				final Runnable r = new CardGame$6(this, item, moveCards, source, addCards, targetCards, cardStacks);

				// The animated path chains the effect before the move; the unanimated path moves
				// at once.
				if (doAnime) {
					if (addCards != null) {
						// With a via card the effect plays on the first moved card, then on the
						// last, before the move.
						animateCardThen(moveCards.get(0), new Runnable() {
							@Override
							public void run() {
								animateCardThen(moveCards.get(moveCards.size() - 1), r);
							}
						});
					} else if (moveCards.size() <= 0) {
						// With no cards to move the effect plays on the stock placeholder.
						animateCardThen(wasteStack.get(0), r);
					} else {
						animateCardThen(moveCards.get(0), r);
					}
					// Counted only on the animated path; steps chained with autoPlayStep(false)
					// from CardGame$6$1 are not counted here.
					incrementMoveCount();
				} else {
					r.run();
				}
				isMoved = true;
			}
		}

		return isMoved;
	}

	/**
	 * Hook to check whether the AutoPlay item can be played
	 */
	protected boolean canPlayItem(PlayItem item) {
		// Default false: after each move the next item waits for the delayed step instead of
		// playing at once.
		return false;
	}

	/**
	 * Only cards in pile type 3 take the stack index; other piles are left as they are.
	 */
	protected static void setCardState(TCard card, int state) {
		switch (card.getPileType()) {
		case 3:
			card.setStackIndex(state);
			break;
		default:
			break;
		}
	}

	/**
	 * With a stacked waste and a stock or waste source, the shown waste cards replace their
	 * entries in moveCards and are inserted together with their fanned positions, so they move as
	 * one group.
	 */
	protected void reorderAutoPlayCards(PlayItem item, ArrayList<TCard> moveCards, ArrayList<PointF> origins) {
		if (isWasteStacked && (item.source.pileType == 3 || item.source.pileType == 2)) {
			ArrayList<TCard> wasteCardsToMove = new ArrayList<TCard>();
			ArrayList<PointF> wasteCardsOrigins = new ArrayList<PointF>();

			// collect the shown waste cards and their origins
			collectWasteCards(wasteCardsToMove, wasteCardsOrigins);

			// num is up to 3 shown waste cards, collected top card first.
			int num = wasteCardsToMove.size();
			if (num > 0) {
				int slotInsert = moveCards.size() - 1;
				for (int i = moveCards.size() - 1; i >= 0; i--) {
					if (wasteCardsToMove.indexOf(moveCards.get(i)) >= 0) {
						moveCards.remove(i);
						origins.remove(i);
						slotInsert--;
					}
				}
				// slotInsert ends one below the last removed entry per removal, clamped at 0.
				if (slotInsert < 0) {
					slotInsert = 0;
				}
				// Each insert goes to the same index, which reverses the top-first list: shown T3,
				// T2, T1 with T3 on top end up as T1, T2, T3.
				for (int i = 0; i < num; i++) {
					moveCards.add(slotInsert, wasteCardsToMove.get(i));
					origins.add(slotInsert, wasteCardsOrigins.get(i));
				}
			}
		}
	}

	/**
	 * Get list of cards to be used in AutoPlay
	 *
	 * @return cards to move, or null if the source pile is too short
	 */
	protected ArrayList<TCard> getAutoPlayCards(PlayItem item, ArrayList<TCard> source) {
		// item.kind is the number of cards to take, starting at the source's cardIndex.
		ArrayList<TCard> moveCards = new ArrayList<TCard>();

		// Back to the stock, cards from cardIndex upward are prepended, so kind 3 from index 5
		// gives 7, 6, 5.
		if (item.target.pileType == 2) {
			// back to the stock in reverse order
			for (int i = 0; i < item.kind; i++) {
				moveCards.add(0, source.get(item.source.cardIndex + i));
			}
		} else if (item.target.pileType == 3) {
			// To pile type 3, cards are taken downward from cardIndex: index 5 with kind 2 gives
			// 5, then 4.
			for (int i = 0; i < item.kind; i++) {
				moveCards.add(source.get(item.source.cardIndex - i));
			}
		} else {
			// Only this branch checks the pile length and returns null, which makes autoPlayStep
			// skip the item.
			for (int i = 0; i < item.kind; i++) {
				if (source.size() <= item.source.cardIndex + i) {
					return null;
				}
				moveCards.add(source.get(item.source.cardIndex + i));
			}
		}

		return moveCards;
	}

	/**
	 * CardGame$6 passes the destination pile as cards, which is null for a spread move (target
	 * index 99).
	 */
	protected void playMoveSound(ArrayList<TCard> cards, PlayItem item) {
		switch (item.source.pileType) {
		case 2:
		case 3:
			updateCounter();
			break;
		default:
			break;
		}

		// The sound depends on the target pile type; stock and waste targets also set the face of
		// every card in that pile.
		switch (item.target.pileType) {
		case 0:
			if (cards == null) {
				AppBean.playSoundEffect("se_stockopen");
				break;
			}
			AppBean.playSoundEffect("se_put_s");
			break;
		case 1:
			AppBean.playSoundEffect("se_put_l");
			break;
		// suit >= 0 leaves the placeholder card, whose suit is negative, as it is.
		case 2:
			for (TCard card : cards) {
				if (card.suit >= 0) {
					card.flipDown();
				}
			}
			AppBean.playSoundEffect("se_stockopen");
			break;
		case 3:
			for (TCard card : cards) {
				card.flipUp();
			}
			AppBean.playSoundEffect("se_stockopen");
			break;
		default:
			AppBean.playSoundEffect("se_put_s");
			break;
		}
	}

	/**
	 * Hook to be executed after autoPlay move
	 */
	protected void onAutoPlayMove(ArrayList<TCard> source, ArrayList<TCard> removeCards, PlayItem item) {
	}

	/**
	 * Get target coordinate at AutoPlay.
	 */
	protected PointF getAutoPlayTarget(PlayItem item, int count, PointF target, TCard pos) {
		// For type 0 targets after the first card, each card sits cardHeight below the previous
		// target; otherwise getPileOrigin is used, which in this class returns null for type 0.
		return item.target.pileType == 0 && target != null ? new PointF(target.x, target.y + cardHeight)
				: getPileOrigin(pos, item.target.pileType, item.target.pileIndex, count);
	}

	/**
	 * Type 2 gives the stock origin; type 3 adds the fan offset for the card's stack index; other
	 * types give null unless overridden. count is not used here.
	 */
	protected PointF getPileOrigin(TCard pos, int pileType, int index, int count) {
		PointF origin = null;
		switch (pileType) {
		case 2:
			origin = getOriginPoint();
			break;
		case 3: {
			int num = getColumnCount();
			origin = getOriginPoint();
			PointF pileOrigin = computeColumnPosition(pos, num, pos.getStackIndex());
			origin.x += pileOrigin.x;
			origin.y = pileOrigin.y + origin.y;
			break;
		}
		default:
			break;
		}

		return origin;
	}

	/**
	 * Map pile types to card stacks
	 */
	protected SparseArray<ArrayList<ArrayList<TCard>>> getCardStacks() {
		// autoPlayStep looks piles up by type and then index; this class knows only type 2
		// (wasteStack) and type 3 (foundationStack), each as a single pile.
		SparseArray<ArrayList<ArrayList<TCard>>> stacks = new SparseArray<ArrayList<ArrayList<TCard>>>();

		if (wasteStack != null) {
			ArrayList<ArrayList<TCard>> stockStacks = new ArrayList<ArrayList<TCard>>();
			stockStacks.add(wasteStack);
			stacks.put(2, stockStacks);
		}

		if (foundationStack != null) {
			ArrayList<ArrayList<TCard>> foundationStacks = new ArrayList<ArrayList<TCard>>();
			foundationStacks.add(foundationStack);
			stacks.put(3, foundationStacks);
		}

		return stacks;
	}

	/**
	 * True only when foundationStack exists and holds no card.
	 */
	protected boolean isStockEmpty() {
		return (foundationStack != null && foundationStack.size() == 0);
	}

	/**
	 * Draw from the stock automatically during auto play or auto finish.
	 *
	 * @return TRUE if cards were drawn
	 */
	private boolean tryRecycleStock() {
		// Draws for the player only if auto play or both autoOpenStock and canAutoFinish allow it,
		// the game has started, foundationStack is empty and wasteStack holds a real card beside
		// the placeholder.
		boolean isSwapped = false;

		// A wasteStack of size 1 holds only the placeholder, so nothing is drawn.
		if ((isAutoPlay || GameOptions.getInstance().autoOpenStock && canAutoFinish)
				&& hasStarted && isStockEmpty() && wasteStack != null && wasteStack.size() > 1) {
			AppBean.playSoundEffect("se_stockopen");
			synchronized (this) {
				drawCards();
				refreshAfterMove();
				isSwapped = true;
			}
		}

		return isSwapped;
	}

	private void setupCounter() {
		if (counterText == null && GameOptions.getInstance().showStockCount > 0) {
			int[] sz = MyHelpers.getScreenSize();

			// Text size based on the smaller screen side
			int textSize = (int) (Math.min(sz[0], sz[1]) * 0.05f);

			// Created once: sized from the text "99" so two digits fit, then widened by 1.2 and
			// heightened by 1.7. Example: a 1080 px shorter side gives text size 54.
			counterText = new TextObject("99", textSize,
					MyHelpers.activity.getResources().getColor(2131361847));
			counterText.setOutlineColor(MyHelpers.activity.getResources().getColor(2131361846));

			counterText.width *= 1.2f;
			counterText.height *= 1.7f;

			counterText.outlined = true;
			counterText.marked = true;

			overlayObjects.add(counterText);
		}

		if (counterText != null) {
			// Repositioned on every call: centred across the stock card and raised 1.3 label
			// heights from the card's bottom edge.
			PointF cpos = getOriginPoint();
			cpos.x += (TCard.width() - counterText.width) / 2.0f;
			cpos.y = cpos.y + TCard.height() - counterText.height * 1.3f;

			counterText.setPosition(cpos.x, cpos.y);
		}
	}

	/**
	 * Get number of cards in the stock pile
	 */
	protected int getWasteCount() {
		// Example: a size of 1 (placeholder only) gives 0, and an empty list gives -1;
		// updateCounter hides the label below 1.
		return wasteStack.size() - 1; // without the placeholder
	}

	/**
	 * A new PointF on each call, so callers can add offsets to it without moving the origin.
	 */
	protected final PointF getOriginPoint() {
		return new PointF(originX, originY);
	}

	@Override
	public void onMultiTouch(TCard card) {
		view.cancelDrag();
	}

	@Override
	public boolean onDragStart(TCard card) {
		return false;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard target) {
		return false;
	}

	@Override
	public void onDragCancel(TCard card) {
	}

	/**
	 * Checks for a win only with undo on and no deadlock reported; see undoEnabledState.
	 */
	@Override
	public final boolean onTouchIdle() {
		if (undoManager != null && (undoEnabledState == null || !undoEnabledState)) {
			checkWinCondition();
		}
		return true;
	}

	@Override
	public boolean onSingleTap(TCard card) {
		return false;
	}

	@Override
	public boolean onSingleTapNoWait(TCard card) {
		return false;
	}

	@Override
	public boolean onSingleTapBack() {
		boolean isHandled;
		// Order: a pending drag is cancelled first; in auto play the tap restarts a paused run or
		// toggles its speed; otherwise the tap is not handled.
		if (dragActive) {
			cancelPendingDrag(null);
			isHandled = true;
		} else if (isAutoPlay) {
			if (autoPlayPending) {
				autoPlayPending = false;

				// restart auto play
				scheduleAutoPlay();
			} else {
				// toggle speed
				autoPlayDelay = autoPlayDelay == 800L ? 300L : 800L;
			}

			// Plays the confirmation sound; the returned id is not used.
			getSoundId("se_ok_s");
			isHandled = true;
		} else {
			isHandled = false;
		}
		return isHandled;
	}

	@Override
	public void onDoubleTap(TCard card) {
	}

	/**
	 * Default reports no win; subclasses override it.
	 */
	protected boolean checkWinCondition() {
		return false;
	}

	public final boolean checkAutoFinish() {
		return checkWinCondition();
	}

	/**
	 * Saves nothing unless isTimerRunning reports a game in progress; time is the elapsed
	 * milliseconds.
	 */
	public void saveState(Bundle outState) {
		if (isTimerRunning()) {
			outState.putLong("time", getElapsedTime());
			outState.putInt("cardMoveCount", score2_move);
			outState.putLong("score", score);
			outState.putInt("useUndoCount", undoCount);
			outState.putBoolean("firstMoved", hasStarted);
			outState.putBoolean("randomModeAtNoData", isRandomDeal);

			if (savedPlayCards != null) {
				outState.putString("playCards", savedPlayCards);
			}

			outState.putBoolean("playItemCreate", autoPlayManager.recording);
			outState.putSerializable("playItems", autoPlayManager.getItems());

			outState.putBoolean("autoPlay", isAutoPlay);
			outState.putBoolean("dailyChallenge", isDailyChallenge);
			outState.putString("dailyChallengeDate", dailyChallengeDay);
			outState.putInt("winningDealId", winningDealId);
		}
	}

	/**
	 * Reads the values saveState wrote; missing keys give 0, false or null.
	 */
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedPlayCards = savedInstanceState.getString("playCards");
			score2_move = savedInstanceState.getInt("cardMoveCount");
			hasStarted = savedInstanceState.getBoolean("firstMoved");
			isRandomDeal = savedInstanceState.getBoolean("randomModeAtNoData");
			score = (int) savedInstanceState.getLong("score", 0L);
			undoCount = savedInstanceState.getInt("useUndoCount", 0);
			autoPlayManager.recording = savedInstanceState.getBoolean("playItemCreate");
			isAutoPlay = savedInstanceState.getBoolean("autoPlay");
			isDailyChallenge = savedInstanceState.getBoolean("dailyChallenge");
			dailyChallengeDay = savedInstanceState.getString("dailyChallengeDate");
			winningDealId = savedInstanceState.getInt("winningDealId");

			Serializable items = savedInstanceState.getSerializable("playItems");
			// The move list comes back only when recording or auto play was on and the stored
			// value is an ArrayList.
			if ((autoPlayManager.recording || isAutoPlay) && items instanceof ArrayList) {
				autoPlayManager.setItems(items);
			}

			// A restored auto play stays paused until the back tap.
			autoPlayPending = isAutoPlay;

			updateScoreDisplay();
		}
	}

	/**
	 * Only the first call does anything.
	 */
	protected void onResumeGame() {
		if (!isResumeHandled) {
			isResumeHandled = true;

			// Refreshes the shown time and, outside auto play, adds the shown seconds to the play
			// time statistics.
			if (needsTimerRestart) {
				needsTimerRestart = false;
				updateTimer();
				if (!isAutoPlay) {
					PlayInformation.addPlayTime(gameId, scoreBoard.getTime());
				}
			}

			// The counter update waits 100 ms.
			if (wasteStack != null && wasteStack.size() != 0) {
				MyHelpers.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updateCounter();
					}
				}, 100L);
			}
		}
	}

	/**
	 * Does nothing when already paused. Unlike pauseTimer it does not add the running span to
	 * elapsedBaseTime.
	 */
	protected final void pauseGame() {
		if (!isPaused) {
			isPaused = true;

			view.stopAnimation();

			if (gameTimer != null) {
				gameTimer.cancel();
				gameTimer = null;
			}

			isActive = false;

			// Hide counter
			if (counterText != null) {
				counterText.setText((String) null);
			}
		}
	}

	/**
	 * Records the score only for a winning deal.
	 */
	public final void showHiScore() {
		if (hasWinningDeal()) {
			int s = scoreBoard.getScore();
			int t = scoreBoard.getTime();
			HiScoreActivity.recordScore(GameOptions.getInstance().currentGameId, t, s);
		}
	}

	/**
	 * Perform logic for finishing the game.
	 *
	 * @param delay
	 *            Delay in milliseconds
	 */
	protected final void finishGame(int delay) {
		// Pausing first freezes the time, so the time bonus and the recorded values use the final
		// time.
		pauseGame();

		isGameOver = true;

		addTimeBonus();

		// Read after addTimeBonus so the bonus is part of the recorded score.
		final int g = scoreBoard.getDisplayValue();
		final int s = scoreBoard.getScore();
		final int t = scoreBoard.getTime();

		// Auto play records nothing and passes an empty two-element result on.
		final String[] result = isAutoPlay ? new String[2]
				: HiScoreActivity.recordScore(GameOptions.getInstance().currentGameId, t, s);

		// mark recorded moves for sending
		if (savedPlayCards != null
				&& (!GameOptions.getInstance().currentGameWinningDeals || autoPlayManager.size() > 0)
				&& !isLocalOnly && !isAutoPlay && !isLoadedFromDemo) {
			// Sent only when the deck was encoded, moves were recorded or winning deals are off,
			// and the game is neither local only, auto play nor loaded from a demo.
			hasUnsavedMove = true;

			if (GameOptions.getInstance().autoSend) {
				sendSavedGame();
			}
		}

		// Outside auto play the round is recorded as cleared with its time, score and moves, and
		// the result feeds the achievements.
		if (!isAutoPlay) {
			reportScoreAndAchievements(PlayInformation.record(gameId, scoreBoard.getTime(),
					scoreBoard.getScore(), true, score2_move), true);
			// Only the game screen can register the ranking score.
			if (MyHelpers.activity instanceof PlaySolitaireActivity) {
				((PlaySolitaireActivity) MyHelpers.activity).registScore(g, t, s);
			}
		}

		AppBean.stopSoundEffects();

		// lock input during the finish animation
		isAnimating = true;

		MyHelpers.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new CardGame$11(CardGame.this, g, t, s, result).run();
			}
		}, delay);

		// isAnimating is cleared one second after the clear board is shown.
		MyHelpers.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAnimating = false;
			}
		}, delay + 1000);
	}

	/**
	 * Works only on the game screen with a Google connection and a non-null map. For a clear it
	 * submits the sum of all positive high scores and unlocks score and game-count achievements;
	 * otherwise it unlocks win achievements by total play count.
	 */
	private static void reportScoreAndAchievements(HashMap<String, PlayInfoItem> scores, boolean isClear) {
		long count = 0L;

		if (scores != null && MyHelpers.activity instanceof PlaySolitaireActivity) {
			PlaySolitaireActivity activity = (PlaySolitaireActivity) MyHelpers.activity;

			if (activity.isGoogleConnected()) {
				if (isClear) {
					long totalScore = 0L;

					// Example: high scores 1200, 0 and 800 give a total of 2000 and a count of 2.
					for (PlayInfoItem item : scores.values()) {
						if (item.highScore > 0) {
							totalScore += (long) item.highScore;
							count += 1L;
						}
					}

					String leaderboardId = activity.getString(2131230991);
					com.google.android.gms.games.Games.Leaderboards.submitScore(activity.googleApiClient, leaderboardId,
							totalScore);

					for (AchievementItem item : Achievements.scoreAchievements) {
						if (item.threshold <= totalScore) {
							com.google.android.gms.games.Games.Achievements.unlock(activity.googleApiClient, item.achievementId);
						}
					}

					for (AchievementItem item : Achievements.gameAchievements) {
						if (item.threshold <= count) {
							com.google.android.gms.games.Games.Achievements.unlock(activity.googleApiClient, item.achievementId);
						}
					}
				} else {
					// For a game that was not cleared, every game's playCount adds to the total.
					for (PlayInfoItem item : scores.values()) {
						count += (long) item.playCount;
					}

					for (AchievementItem item : Achievements.winAchievements) {
						if (item.threshold <= count) {
							com.google.android.gms.games.Games.Achievements.unlock(activity.googleApiClient, item.achievementId);
						}
					}
				}
			}
		}
	}

	/**
	 * Add time and undo bonus to score if enabled
	 */
	protected void addTimeBonus() {
		// Bonuses apply only with scoring mode 1 and timeBonusEnabled.
		if (scoreBoard.scoringMode == 1 && timeBonusEnabled) {
			int t = scoreBoard.getTime();
			// Example: 140 s gives 700000 / 140 = 5000; a time of 0 gives no bonus.
			addScore(t > 0 ? 700000 / t : 0);
			// Zero undos give 3000, one gives 1500, two give 1000.
			addScore(3000 / (undoCount + 1));
		}
	}

	/**
	 * Does nothing with scoring mode 0.
	 */
	protected void addScore(int move) {
		if (scoreBoard.scoringMode != 0) {
			// Recorded before the change, as an action 8 item that subtracts the same amount again
			// on undo.
			recordScoreLoss(move);
			score += move;
			scoreBoard.setScore(score);
			updateTimer();
		}
	}

	public final void onGameWon() {
		if (!isGameOver) {
			// With the clear animation the game pauses and is marked over first, so a second call
			// does nothing; finishGame runs when the animation ends.
			if (GameOptions.getInstance().clearAnime) {
				pauseGame();

				isGameOver = true;

				new ClearAnime(view, stockCards, new Runnable() {
					@Override
					public void run() {
						finishGame(0);
					}
				}).start();
			} else {
				// Without the animation the clear board follows after one second.
				finishGame(1000);
			}
		}
	}

	/**
	 * Send saved deck and moves to server
	 */
	public final void sendSavedGame() {
		// Sends the deck, the move list as a string and the move count.
		if (savedPlayCards != null && hasUnsavedMove) {
			SendGame.send(gameId, savedPlayCards, autoPlayManager.toString(), autoPlayManager.size());
		}

		// Cleared even when nothing was sent.
		hasUnsavedMove = false;
	}

	/**
	 * Check if it is gameover and show alert at gameover moment
	 *
	 * @return true if gameover
	 */
	protected final boolean checkNoMoves() {
		// Returns true only when the round ended here.
		boolean isNoMoves = false;

		// The round ends when the canMoveAnyCard hook returns true, which per its doc means no
		// move is left.
		if (canMoveAnyCard()) {
			// Without undo and outside a winning deal the round is lost; with either, the player
			// only gets a toast.
			if (undoManager == null && !hasWinningDeal()) {
				pauseGame();

				isAnimating = true;

				String[] result;
				// A score of 0 or less records a loss; otherwise the score is recorded with time
				// -1.
				if (score <= 0) {
					GameOptions.recordLoss();
					result = null;
				} else {
					result = HiScoreActivity.recordScore(gameId, -1, scoreBoard.getScore());
				}

				if (!isAutoPlay) {
					PlayInformation.record(gameId, scoreBoard.getTime(), 0, false, 0);
				}

				final String message = result != null ? result[0] : null;
				MyHelpers.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new CardGame$9(CardGame.this, message).run();
					}
				}, 3000L);

				// Input stays locked one second beyond the 3 s delay of the game over board.
				MyHelpers.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isAnimating = false;
					}
				}, 4000L);

				isNoMoves = true;
			} else {
				// Deadlock with undo or a winning deal: onTouchIdle and onAutoSaveTouch stop
				// checking for a win until undo clears this.
				undoEnabledState = true;
				MyHelpers.showToast(2131230865);
			}
		} else if (undoEnabledState == null) {
			// The first check with moves left sets false, so later checks keep running.
			undoEnabledState = false;
		}

		return isNoMoves;
	}

	/**
	 * Hook for subclasses to check whether no move is left.
	 */
	protected boolean canMoveAnyCard() {
		return false;
	}

	/**
	 * Pairs with pauseTimer, which leaves isPaused false; after pauseGame it does nothing.
	 */
	public final void resumeGame() {
		if (!isPaused) {
			MyHelpers.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new CardGame$12(CardGame.this).run();
				}
			}, 50L);

			// startTimer keeps elapsedBaseTime, so the game time continues from the pause.
			startTimer();

			// Auto play restarts only after at least one move, and the posted step still does
			// nothing while autoPlayPending from pauseTimer stays set.
			if (isAutoPlay && score2_move > 0) {
				synchronized (this) {
					scheduleAutoPlay();
				}
			}
		}
	}

	// Fits the banner view to 320dp
	static void resizeBannerView() {
		// Only a banner in a RelativeLayout is resized; the game screen then refreshes its layout.
		View banner = MyHelpers.activity.findViewById(2131558464);
		if (banner != null) {
			if (banner.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
				// Example: at density 2 the banner becomes 640 px wide.
				params.width = (int) (320.0f * MyHelpers.getDensity());
				banner.setLayoutParams(params);
			}
			if (MyHelpers.activity instanceof PlaySolitaireActivity) {
				((PlaySolitaireActivity) MyHelpers.activity).refreshLayout(false, false);
			}
		}
	}

	/**
	 * Get elapsed time.
	 *
	 * @return Elapsed time in milli seconds
	 */
	protected final long getElapsedTime() {
		// Example: 30000 ms saved before a pause plus 5000 ms since restart gives 35000.
		return elapsedBaseTime + (System.currentTimeMillis() - lastTickTime);
	}

	/**
	 * Does nothing when no timer runs.
	 */
	public void pauseTimer() {
		if (gameTimer != null) {
			gameTimer.cancel();
			gameTimer = null;

			wasTimerStopped = true;

			// Folds the current span into the base: 10 s base plus a 20 s span leaves 30 s for
			// resumeGame to continue from.
			elapsedBaseTime += System.currentTimeMillis() - lastTickTime;

			// Auto play stays stopped until the back tap clears this.
			autoPlayPending = true;
		}
	}

	/**
	 * Release the view when activity is closed.
	 */
	public final void releaseView() {
		// Posted runnables and updateTimer check for a null view and return, so nothing draws
		// after this.
		if (gameTimer != null) {
			gameTimer.cancel();
		}

		this.view = null;
	}

	protected final void resetTimes() {
		elapsedBaseTime = 0L;
		lastTickTime = 0L;
	}

	/**
	 * Set score to start game with
	 */
	public final void setScore(int s) {
		// Starts a new round at the given score with time 0; time does not run until the first
		// move.
		score = s;
		hasStarted = false;
		isDialogShowing = false;
		isCardShadow = GameOptions.getInstance().confirmSkip;

		// Shows 0 time and moves, then onRestart lets the subclass reset its board.
		scoreBoard.setTimeAndScore(0, score);
		scoreBoard.setMoves(0);
		updateTimer();
		onRestart();
	}

	/**
	 * Copies both list levels and each card through TCard.copy.
	 */
	protected static ArrayList<ArrayList<TCard>> copyCardLists(ArrayList<ArrayList<TCard>> src) {
		ArrayList<ArrayList<TCard>> dest = new ArrayList<ArrayList<TCard>>();

		for (ArrayList<TCard> list : src) {
			ArrayList<TCard> destList = new ArrayList<TCard>();
			dest.add(destList);

			for (TCard c : list) {
				destList.add(c.copy());
			}
		}

		return dest;
	}

	protected static ArrayList<TCard> copyCards(ArrayList<TCard> src) {
		ArrayList<TCard> dest = new ArrayList<TCard>();

		for (TCard c : src) {
			dest.add(c.copy());
		}

		return dest;
	}

	protected int getColumnCount() {
		return 1;
	}

	/**
	 * A stacked waste shows three cards, so it counts at least 3 columns.
	 */
	protected int getVisibleColumnCount() {
		int num = getColumnCount();
		return isWasteStacked ? Math.max(num, 3) : num;
	}

	/**
	 * Compute card offset by column and row number.
	 */
	protected PointF computeColumnPosition(TCard pos, int col, int row) {
		// With more than one visible column and no compact layout, x comes from computeCardOffset
		// and y fans down by a quarter card height per row, starting 10% above. Example: height
		// 200 at row 2 gives 50 * 2 - 20 = 80.
		PointF originOffset;
		if (getVisibleColumnCount() > 1 && !isCompactLayout) {
			int height = TCard.height();
			float offsetX = computeCardOffset(col, row);
			// Columns past the first are lifted 30% of a card height when isOverlapping is set.
			int offsetY = col > 1 && isOverlapping ? (int) (-TCard.height() * 0.3f) : 0;
			originOffset = new PointF(offsetX, offsetY + (row * (height * 0.25f) - height * 0.1f));
			getDeckCount();
		} else {
			float offsetX = computeCardOffset(col, row);
			originOffset = new PointF(offsetX, 0.0f);
		}

		return originOffset;
	}

	/**
	 * Draw cards from the stock, or redeal the drawn cards when the stock is empty.
	 */
	protected void drawCards() {
		// With real cards in the stock (more than the placeholder), up to getColumnCount cards
		// move face up from its end onto foundationStack; otherwise this is a redeal.
		if (this.wasteStack.size() > 1) {
			foundationStack.size();

			int col = getColumnCount();

			ArrayList<TCard> cards = new ArrayList<TCard>();
			ArrayList<PointF> origins = new ArrayList<PointF>();

			for (int i = 0; i < col; i++) {
				int slot = this.wasteStack.size();
				if (slot <= 1) {
					break;
				}

				TCard card = this.wasteStack.get(slot - 1);
				this.wasteStack.remove(card);

				card.setPile(3, foundationStack.size());
				foundationStack.add(card);
				cards.add(card);

				// The i-th drawn card gets stack index i, which places it in the fan.
				applyCardState(card, i);
				card.highlighted = false;
				card.flipUp();
				moveCardToTop(card);
				card.visible = true;
			}

			if (cards.size() > 0) {
				int count = -1;
				PointF pos = null;

				for (TCard card : cards) {
					count++;
					PointF posOffset = computeColumnPosition(card, col, count);
					pos = card.getPosition();
					// Each origin is the card's current position plus its fan offset for its row.
					origins.add(new PointF(pos.x + posOffset.x, posOffset.y + pos.y));
				}

				// Recorded for auto play while the player's moves are being captured.
				if (autoPlayManager.recording) {
					autoPlayManager.addMove(2, 0, this.wasteStack.size() + cards.size() - 1, cards.size(), 3, 0,
							foundationStack.size() - cards.size());
				}

				// keep up to 3 cards shown on the stacked waste
				if (cards.size() < 3 && isWasteStacked) {
					// Example: drawing 1 card with foundationStack now at 5 adds the cards at 3
					// and 2, so three shown cards animate to the first fan slot.
					int num2 = foundationStack.size();
					int num = cards.size();

					for (int i = 0; i < 3 - num; i++) {
						// j walks down from just below the newly drawn cards and stops at the
						// bottom of the pile.
						int j = num2 - i - num - 1;
						if (j >= num2 || j < 0) {
							break;
						}
						TCard c = foundationStack.get(j);

						PointF pos2 = computeColumnPosition(c, col, 0);
						cards.add(c);
						origins.add(new PointF(pos.x + pos2.x, pos2.y + pos.y));
					}
				}

				AppBean.playSoundEffect("se_stockopen");

				view.setOnAnimationEnd(new Runnable() {
					@Override
					public void run() {
						refreshAll();
					}
				});
				view.animateCards(cards, origins, 0.1f, 0.0f, true);

				showTopWaste();
			}
			return;
		}

		// redeal
		if (drawCounter >= 0) {
			// A negative drawCounter means unlimited redeals and skips the count; at 0 no redeal
			// is left and only the win check runs.
			if (drawCounter <= 0) {
				checkWinCondition();
				return;
			}
			// The count before the decrement is recorded, so undo restores it: 2 is recorded, then
			// becomes 1.
			recordStockUndo(drawCounter);
			drawCounter--;
			// The last redeal switches the placeholder to its redeal face.
			if (drawCounter == 0) {
				this.wasteStack.get(0).showRedeal();
			}
		}

		// Moves every turned card back to the stock with animation.
		dealFromStock(foundationStack, true);
	}

	/**
	 * Collect up to 3 top cards of the stacked waste pile.
	 */
	protected final ArrayList<TCard> collectWasteCards(ArrayList<TCard> wasteCards,
			ArrayList<PointF> wasteCardsOrigins) {
		// Returns up to the top 3 cards of foundationStack, top card first, each with the
		// placeholder position plus the first fan slot offset; without a stacked waste it adds
		// nothing.
		if (isWasteStacked) {
			int slot = foundationStack.size();
			if (slot > 0) {
				PointF top = wasteStack.get(0).getPosition();

				for (int i = 0; i < 3; i++) {
					int j = slot - 1 - i;
					if (j < 0) {
						return wasteCards;
					}

					TCard card = foundationStack.get(j);
					wasteCards.add(card);

					// All shown cards use slot 0 here.
					PointF posOffset = computeColumnPosition(card, getColumnCount(), 0);
					wasteCardsOrigins.add(new PointF(top.x + posOffset.x, posOffset.y + top.y));
				}
			}
		}

		return wasteCards;
	}

	/**
	 * With a stacked waste it sets idx[0] to 3 and returns the card's slot among the top three:
	 * top card 2, next 1, third 0, deeper cards 0. Example: size 10, card at 9 gives 3 - 1 = 2.
	 * Otherwise col comes back unchanged.
	 */
	protected final int getStackIndex(TCard destCard, int[] idx, int col) {
		if (isWasteStacked) {
			idx[0] = 3;

			int slot = foundationStack.indexOf(destCard);
			int slot2 = foundationStack.size();
			if ((slot2 - slot) <= idx[0]) {
				col = idx[0] - (slot2 - slot);
			} else {
				col = 0;
			}
		}

		return col;
	}

	protected void applyCardState(TCard card, int index) {
		card.setStackIndex(index);
	}

	/**
	 * step is a third of a card width. Unmirrored: 1.15 widths + step * row + 0.3 widths, so width
	 * 90 gives 130.5 + 30 * row. Mirrored: negative, e.g. width 90, col 3, row 0 gives -103.5 - 60
	 * - 27 = -190.5.
	 */
	protected float computeCardOffset(int col, int row) {
		MyHelpers.getDensity();
		float cardWidth = TCard.width();
		float step = cardWidth / 3.0f;
		return (isMirrored() ? -TCard.width() - 0.15f * cardWidth - step * (col - row - 1)
				: step * row + (TCard.width() + 0.15f * cardWidth))
				+ (isMirrored() ? -cardWidth * 0.3f : cardWidth * 0.3f);
	}

	/**
	 * Only the top card is made visible.
	 */
	protected final void showTopWaste() {
		int slot = this.foundationStack.size();
		if (slot > 0) {
			this.foundationStack.get(slot - 1).visible = true;
		}
	}

	/**
	 * Runs at the end of stock and draw animations; finishAutoMove then continues auto play and
	 * checks for a win.
	 */
	protected final void refreshAll() {
		updateCounter();
		view.updateLayout();
		finishAutoMove();
	}

	protected final void updateCounter() {
		if (counterText != null) {
			int n = getWasteCount();
			if (n < 1) {
				counterText.setText((String) null);
			} else if (n < 10) {
				// Single digits are padded with two spaces so they sit in the two-digit box. A
				// count below 1 hides the text.
				counterText.setText("  " + n);
			} else {
				counterText.setText(String.valueOf(n));
			}

			// Only the label's bounds are redrawn.
			view.invalidateRect(counterText.getBounds());
		}
	}

	/**
	 * Check if an animation or the game's own processing is in progress
	 */
	public final boolean isBusy() {
		// True during finish and game-over sequences or while isActive is set.
		return isAnimating || isActive;
	}

	/**
	 * Animate cards collecting to the center of the board.
	 */
	protected final void animateCollectToStock() {
		// Locks input and flags dealing, which freezes the timer, then moves every card above the
		// top edge and gathers them to the centre.
		view.locked = true;
		isDealing = true;

		view.invalidateView();

		// src is one card height above the view, centred across it.
		PointF src = new PointF(view.getWidth() / 2 - TCard.width() / 2, -TCard.height());
		PointF dest = new PointF(view.getWidth() / 2 - TCard.width() / 2,
				view.getHeight() / 2 - TCard.height() / 2);

		ArrayList<TCard> cards = new ArrayList<TCard>();
		final ArrayList<PointF> origins = new ArrayList<PointF>();

		PointF firstTopCardOrigin = null;
		for (TCard c : stockCards) {
			cards.add(c);

			// Stock cards get no deal target; the first one's position is kept for where the stock
			// goes back. The origins list must keep the same order and filter as the dealt list
			// built in CardGame$16, which pairs them by index.
			if (wasteStack != null && wasteStack.indexOf(c) >= 0) {
				if (firstTopCardOrigin == null) {
					firstTopCardOrigin = c.getPosition();
				}
				c.moveTo(src);
				continue;
			}

			origins.add(c.getPosition());
			c.moveTo(src);
		}

		// When the stock holds only the placeholder and the last card is face up, that card is
		// flipped down for the deal and the flag tells CardGame$16 to refresh its face afterwards.
		final boolean lastTurned = wasteStack.size() <= 1 && cards.size() > 0
				&& cards.get(cards.size() - 1).isFaceUp();
		if (lastTurned) {
			cards.get(cards.size() - 1).flipDown();
		}

		// The placeholder stays marked during the deal; CardGame$16$1 clears it.
		if (wasteStack.size() > 0) {
			wasteStack.get(0).marked = true;
		}

		final PointF lastFirstCardPos = firstTopCardOrigin;

		view.setOnAnimationEnd(new Runnable() {
			@Override
			public void run() {
				// The placeholder goes back to the place of the first stock card.
				if (lastFirstCardPos != null && wasteStack.size() > 0) {
					wasteStack.get(0).moveTo(lastFirstCardPos);
				}

				view.locked = false;
				isDealing = false;

				setupCounter();

				view.invalidateView();

				// deal the gathered cards to their places
				new CardGame$16(CardGame.this, lastTurned, lastFirstCardPos, origins).run();
			}
		});

		// Cards gather to the centre over 0.5; the animation end runs the callback above.
		view.gatherCards(cards, dest.x, dest.y, 0.5f);
	}

	/**
	 * Also runs at the end of each deal from CardGame$16$1.
	 */
	protected void onResumeActivity() {
		if (pendingSoundId != 0) {
			AppBean.playSoundEffectById(pendingSoundId);
		}

		pendingSoundId = 0;

		Activity current = MyHelpers.activity;
		if (current instanceof PlaySolitaireActivity) {
			PlaySolitaireActivity activity = (PlaySolitaireActivity) current;

			// Moves are recorded only for games with a demo, outside auto play, when auto play is
			// allowed.
			autoPlayManager.recording = DemoPlayData.hasDemo(this.gameId) && !isAutoPlay && isAutoPlayEnabled;

			// Outside auto play, moves from before this point are dropped.
			if (!isAutoPlay) {
				autoPlayManager.clear();
			}

			if (counterText != null) {
				counterText.marked = false;
				updateCounter();
				view.updateLayout();
			}

			autoCompleteFlag = false;

			scheduleAutoPlay();

			if (!isAutoPlay) {
				checkWinCondition();
			}

			// Input unlocks only once the game screen reports it is ready.
			if (activity.isReady()) {
				view.locked = false;
			}
		}
	}

	/**
	 * Same check as onTouchIdle.
	 */
	public void onAutoSaveTouch() {
		if (undoManager != null && (undoEnabledState == null || !undoEnabledState)) {
			checkWinCondition();
		}
	}

	/**
	 * Get card and remove the card in the list
	 *
	 * @return Card found or null
	 */
	protected static TCard removeMatchingCard(ArrayList<TCard> cards, int rank, int suit) {
		// Removes and returns the first card that matches, or null.
		TCard target = null;

		// Suit 4 matches any joker, whatever its rank.
		if (suit == 4) {
			// joker
			for (TCard c : cards) {
				if (c.suit == suit) {
					target = c;
					cards.remove(c);
					break;
				}
			}
		} else {
			for (TCard c : cards) {
				// A negative suit matches the rank in any suit.
				if (c.rank == rank && (suit < 0 || c.suit == suit)) {
					target = c;
					cards.remove(c);
					break;
				}
			}
		}

		return target;
	}

	public static boolean hasUndoManager() {
		return undoManager != null;
	}

	protected void refreshAfterMove() {
		// With undo on, only a callback whose change was recorded in the current unit counts as a
		// move.
		if (undoManager == null || undoManager.currentUnitItems().size() > 0) {
			if (!hasStarted) {
				markFirstMove();
			}
			incrementMoveCount();
			updateCounter();
			idleCounter = 0;

			// Closes the unit so the next move becomes a separate undo step.
			if (undoManager != null && !undoBlocked && undoManager.currentUnitItems().size() > 0) {
				undoManager.startNewUnit();
			}
		}
	}

	/**
	 * The game time starts at the first move.
	 */
	private void markFirstMove() {
		hasStarted = true;
		lastTickTime = System.currentTimeMillis();
		idleCounter = 0;

		updateTimer();
	}

	/**
	 * Undo and animated auto-play steps also count as moves.
	 */
	protected final void incrementMoveCount() {
		++score2_move;
		updateScoreDisplay();
	}

	private void updateScoreDisplay() {
		scoreBoard.setMoves(score2_move);
		// On the main thread the board updates at once; from another thread the update is posted,
		// and the lock with the null check covers a view released meanwhile.
		if (Thread.currentThread().equals(MyHelpers.activity.getMainLooper().getThread())) {
			synchronized (this) {
				if (view != null) {
					scoreBoard.update();
				}
			}
		} else {
			MyHelpers.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (CardGame.this) {
						if (view != null) {
							scoreBoard.update();
						}
					}
				}
			});
		}
	}

	/**
	 * Action 3 is never recorded.
	 */
	public static void recordMove(TCard card, int action) {
		recordCardUndo(card, action, false);
	}

	/**
	 * Flips are prepended to the current unit instead of appended.
	 */
	public static void recordFlip(TCard card) {
		recordCardUndo(card, 4, true);
	}

	private static void recordCardUndo(TCard card, int action, boolean prepend) {
		if (undoManager != null && action != 3) {
			CardUndoItemNormal item = new CardUndoItemNormal();
			// Ids above 127 wrap, e.g. 200 becomes -56, and undo compares with the same cast.
			item.cardId = (byte) card.id;
			item.action = (byte) action;

			switch (action) {
			case 1:
			case 2:
				item.value = (byte) (card.isFaceUp() ? 1 : 0);
				break;
			case 4:
				item.value = (byte) card.getPileType();
				item.extra = (byte) card.getPileIndex();
				item.flag = (byte) (card.visible ? 1 : 0);
				break;
			case 5:
				item.value = (byte) card.getStackIndex();
				break;
			default:
				break;
			}

			// prepend is true only for flips.
			if (prepend) {
				undoManager.prependAction(item);
			} else {
				undoManager.addAction(item);
			}
		}
	}

	/**
	 * Action 6 carries no card; undo sets drawCounter back to value.
	 */
	public static void recordStockUndo(int newValue) {
		if (undoManager != null) {
			CardUndoItemNormal item = new CardUndoItemNormal();
			item.action = 6;
			item.value = (byte) newValue;

			undoManager.addAction(item);
		}
	}

	/**
	 * Undo sets the score to amount outright.
	 */
	public static void recordScoreGain(int newValue) {
		if (undoManager != null) {
			CardUndoItemScore item = new CardUndoItemScore();
			item.action = 7;
			item.amount = newValue;

			undoManager.addAction(item);
		}
	}

	/**
	 * Undo subtracts amount from the score.
	 */
	public static void recordScoreLoss(int newValue) {
		if (undoManager != null) {
			CardUndoItemScore item = new CardUndoItemScore();
			item.action = 8;
			item.amount = newValue;

			undoManager.addAction(item);
		}
	}

	public boolean undo() {
		boolean hasCardMove;
		synchronized (this) {
			// Undo does nothing unless a game is in progress; see isTimerRunning.
			if (!isTimerRunning()) {
				hasCardMove = false;
			} else {
				idleCounter = 0;

				AppBean.playSoundEffect("se_undo");

				// A null unit means there is nothing to undo.
				MyUndoManager.MyUndoUnit undoUnit = undoManager.undo();
				if (undoUnit == null) {
					hasCardMove = false;
				} else {
					// Every undone unit counts against the undo bonus, even one with no items.
					undoCount++;

					// An undo with items counts as a move and trims the recorded auto-play list.
					hasCardMove = undoUnit.items.size() > 0;
					if (hasCardMove) {
						incrementMoveCount();

						// remove play items of the undone move
						while (true) {
							// Removes trailing items the canUndoPlayItem hook accepts, then one
							// more; by default only the last item goes.
							PlayItem item = autoPlayManager.getLast();
							if (item == null || !canUndoPlayItem(item)) {
								break;
							}
							autoPlayManager.removeLast();
						}

						autoPlayManager.removeLast();
					}

					// Clears a reported deadlock, so win checks run again.
					undoEnabledState = false;

					view.cancelAnimation();

					int num = undoUnit.items.size();

					view.stopHint();
					for (int i = 0; i < num; i++) {
						// Items are applied in list order, from index 0 upward.
						CardUndoItem item = (CardUndoItem) undoUnit.items.get(i);
						TCard card = null;
						for (TCard c : stockCards) {
							// Compares byte to byte, matching the cast used when recording.
							if ((byte) c.id == item.cardId) {
								card = c;
								break;
							}
						}

						// Actions 6 to 8 need no card; other items whose card is not found are
						// skipped.
						if (card != null || item.action == 6 || item.action == 7 || item.action == 8) {
							switch (item.action) {
							case 1:
							case 2:
								if (((CardUndoItemNormal) item).value == 1) {
									card.setFaceUp();
									break;
								}
								card.setFaceDown();
								break;
							case 4:
								restoreUndoCard(card, ((CardUndoItemNormal) item).value,
										((CardUndoItemNormal) item).extra, ((CardUndoItemNormal) item).flag == 1);
								break;
							case 5:
								card.setStackIndex(((CardUndoItemNormal) item).value);
								break;
							case 6: {
								int oldDrawCounter = drawCounter;
								drawCounter = ((CardUndoItemNormal) item).value;
								// The placeholder face changes only when the count crosses zero: 0
								// to 1 shows empty, 1 to 0 shows redeal.
								if (oldDrawCounter != 0 && drawCounter != 0) {
									break;
								}
								TCard placeholder = wasteStack.get(0);
								if (drawCounter == 0) {
									placeholder.showRedeal();
									break;
								}
								placeholder.showEmpty();
								break;
							}
							// Restores the score recorded before the change.
							case 7:
								score = ((CardUndoItemScore) item).amount;
								updateTimer();
								break;
							// Takes back an amount addScore added.
							case 8:
								score -= ((CardUndoItemScore) item).amount;
								updateTimer();
								break;
							default:
								break;
							}
						}
					}

					// remove placeholder cards from the waste
					if (foundationStack != null && foundationStack.size() > 0) {
						// Scans again after each removal until no card with suit -1 is left.
						TCard backCard;
						do {
							backCard = null;
							for (TCard c : foundationStack) {
								if (c.suit == -1) {
									backCard = c;
									break;
								}
							}

							if (backCard != null) {
								foundationStack.remove(backCard);
							}
						} while (backCard != null);
					}

					synchronized (this) {
						refreshBoard();
					}

					// Called after the board is rebuilt.
					undoManager.finishUndoRedo();

					if (counterText != null) {
						updateCounter();
					}

					view.invalidateView();
				}
			}
		}
		return hasCardMove;
	}

	protected boolean canUndoPlayItem(PlayItem item) {
		return false;
	}

	protected void restoreUndoCard(TCard card, int pileType, int pileIndex, boolean visible) {
	}

	/**
	 * All move, notification and animation ends go through refreshAfterMove.
	 */
	@Override
	public void onMoveFinished() {
		refreshAfterMove();
	}

	@Override
	public void onNotifyFinished() {
		if (!notifyBlocked) {
			refreshAfterMove();
		}
	}

	@Override
	public final void onAnimationFinished() {
		refreshAfterMove();
	}

	@Override
	public void onLongPress(TCard card) {
	}

	/**
	 * Return dragged cards to their origins.
	 *
	 * @param excludeCards
	 *            cards at the end of the drag that are put back without animation
	 * @return true if a drag was cancelled
	 */
	protected final boolean cancelPendingDrag(ArrayList<TCard> excludeCards) {
		// Returns true whenever a drag existed, even when no card moved.
		boolean dragCancelled = true;

		if (draggedCards != null) {
			boolean done;
			// Only the count of excludeCards matters: the last N dragged cards jump back at once
			// and the rest animate. Example: 4 dragged with 1 excluded moves index 3 at once and
			// animates 0 to 2.
			if (excludeCards != null && excludeCards.size() > 0) {
				ArrayList<TCard> remainedCards = new ArrayList<TCard>();
				ArrayList<PointF> remainedOrigins = new ArrayList<PointF>();

				int cardCount = excludeCards.size();
				int iMax = draggedCards.size();
				for (int i = 0; i < iMax; i++) {
					TCard tmpCard = draggedCards.get(i);
					if (i >= iMax - cardCount) {
						view.invalidateRect(tmpCard.getBounds());
						tmpCard.moveTo(draggedOrigins.get(i));
						view.invalidateRect(tmpCard.getBounds());
					} else {
						remainedCards.add(tmpCard);
						remainedOrigins.add(draggedOrigins.get(i));
					}
				}

				// The view is redrawn fully only when nothing animates.
				if (remainedCards.size() > 0) {
					view.moveCards(remainedCards, remainedOrigins, 0.1f);
					done = false;
				} else {
					done = true;
				}
			} else if (draggedCards.size() > 0) {
				view.moveCards(draggedCards, draggedOrigins, 0.1f);
				done = false;
			} else {
				done = true;
			}

			// Cleared before the animation ends, so a new drag can start.
			draggedCards = null;
			draggedOrigins = null;

			hideCounter();

			if (done) {
				view.invalidateView();
			}
		} else {
			dragCancelled = false;
		}

		return dragCancelled;
	}

	/**
	 * The counter is shown or hidden through its marked flag, redrawing only its bounds.
	 */
	protected final void showCounter() {
		if (counterText != null) {
			counterText.marked = true;
			view.invalidateRect(counterText.getBounds());
		}
	}

	private void hideCounter() {
		if (counterText != null) {
			counterText.marked = false;
			view.invalidateRect(counterText.getBounds());
		}
	}

	/**
	 * The base version selects only the touched card.
	 */
	public ArrayList<TCard> selectCard(TCard card, boolean mutliMoveMode, boolean isDragged) {
		card.setSelected(mutliMoveMode);
		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.add(card);
		return cards;
	}

	public final boolean isTimerActive() {
		return gameTimer != null;
	}

	/**
	 * Records only with the dropHint option during a hint search; null cards are skipped.
	 */
	protected final void recordHintCards(TCard fromCard, TCard toCard) {
		if (GameOptions.getInstance().dropHint && isHintMode) {
			TCard[] cards = { fromCard, toCard };
			for (int i = 0; i < 2; i++) {
				TCard c = cards[i];
				if (c != null) {
					hintCards.add(c);
				}
			}
		}
	}

	public final void showHint() {
		synchronized (this) {
			// Skipped while the view animates or a hint is already showing.
			if (!view.isAnimating() && !TCard.hintShowing) {
				hintCards.clear();

				if (view != null) {
					view.clearHint();
					// hasHint fills hintCards through canMoveAnyCard; its return value is not used
					// here.
					hasHint();

					if (hintCards.size() > 0) {
						synchronized (this) {
							if (view != null && !TCard.hintShowing) {
								AppBean.playSoundEffect("se_hint");
								TCard.showHints(hintCards);
							}
						}
					} else {
						MyHelpers.showToast(2131230865);
					}
				}
			}
		}
	}

	protected boolean hasHint() {
		// hint cards are recorded while in hint mode
		isHintMode = true;

		// Inverse of the canMoveAnyCard hook.
		boolean result = !canMoveAnyCard();

		isHintMode = false;

		return result;
	}

	public boolean canAutoComplete() {
		return false;
	}

	public boolean allowsUndo() {
		return true;
	}

	public static boolean supportsAutoPlay() {
		return true;
	}

	public boolean onSingleTapInCard(ArrayList<TCard> cards) {
		return false;
	}

	@Override
	public void onCardsRejected(ArrayList<TCard> cards) {
	}

	/**
	 * Shrinks near-square screens by 0.85 times alpha: portrait with ratio below 1.15, landscape
	 * with ratio up to 1.5. Example: 1000 by 1100 with size 100 and alpha 1 gives 85; 1920 by 1080
	 * keeps the size.
	 */
	protected int scaleForScreen(int size, int width, int height, float alpha) {
		if (height > width) {
			if ((float) height / width < 1.15f) {
				size = (int) (size * 0.85f * alpha);
			}
		} else if ((float) width / height <= 1.5f) {
			size = (int) (size * 0.85f * alpha);
		}
		return size;
	}

	/**
	 * Top margin of the board: 10, or 5 when the shorter side is below 320.
	 */
	protected final int calcMargin(int width, int height) {
		int originTop = 10;
		if (Math.min(width, height) < 320) {
			originTop = 5;
		}

		int marginY = 0;
		// A top score panel adds its height plus 2; example: height 60 gives a margin of 62.
		if (Score.variant == 1) {
			marginY = (int) (0.0f + scoreBoard.height);
		}
		marginY += 2;

		// Info mode 1 in landscape adds 50 dp.
		int margin = Math.max(originTop, marginY);
		return GameOptions.getInstance().infoMode == 1 && width > height
				? (int) (margin + 50.0f * MyHelpers.getDensity()) : margin;
	}

	/**
	 * A touch resets idle counting and the auto-complete flag.
	 */
	public void onNotifyTouch() {
		idleCounter = 0;
		autoCompleteFlag = false;
	}

	public void onStartAnime() {
		idleCounter = 0;
	}

	public final void savePlayInfo() {
		savePlayInfoIfNeeded(false);
	}

	/**
	 * Records play time as an uncleared round with score 0; achievements then use play counts.
	 * forceSave skips the in-progress check.
	 */
	public final void savePlayInfoIfNeeded(boolean forceSave) {
		if (!isAutoPlay && (isTimerRunning() || forceSave)) {
			reportScoreAndAchievements(PlayInformation.record(gameId, scoreBoard.getTime(), 0, false, 0), false);
		}
	}

	/**
	 * Returns whether a drag was cancelled.
	 */
	public final boolean cancelDragBack() {
		boolean dragCancelled;
		if (draggedCards != null) {
			cancelPendingDrag(null);
			dragCancelled = true;
		} else {
			dragCancelled = false;
		}
		return dragCancelled;
	}

	public static void setAutoCompleteFlag(boolean b) {
		autoCompleteFlag = b;
	}

	/**
	 * Order: schedule the next auto step or stock draw, start the time at the first move, check
	 * for a win, clear the flag.
	 */
	protected void finishAutoMove() {
		scheduleAutoPlay();

		if (!hasStarted) {
			markFirstMove();
		}

		checkWinCondition();

		autoCompleteFlag = false;
	}

	// debug menu: log the deck and the recorded moves
	public final void dumpDebugInfo() {
		Log.d("CardGame", gameId + " " + savedPlayCards + " " + autoPlayManager);
	}

	/**
	 * Clearing savedPlayCards keeps a loaded game from being marked for sending.
	 */
	public final void loadFromPlayIndex(int position) {
		lastPlayIndex = position;
		isLoadedFromDemo = true;
		savedPlayCards = null;
	}

	/**
	 * True when the stock holds a real card, or when redeals remain (drawCounter non-zero,
	 * negative meaning unlimited) and both piles together hold more than one card. Example:
	 * drawCounter 0, stock 1, turned 5 gives false.
	 */
	protected final boolean hasMultipleCards() {
		return drawCounter != 0 && wasteStack.size() + foundationStack.size() > 1 || wasteStack.size() > 1;
	}

	/**
	 * Check whether layout should be mirrored
	 */
	public final boolean isMirrored() {
		// True for optionMode 1 or 3.
		return 1 == optionMode || 3 == optionMode;
	}

	public final boolean isNotMirrored() {
		return !isMirrored();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	public void setSlotWidth(int slotWidth) {
		this.slotWidth = slotWidth;
	}

	public int getLayoutVariant() {
		return 0;
	}

	/**
	 * Whether this deal counts for the ranking: dealt from the winning deals, not a random
	 * fallback.
	 */
	public boolean hasWinningDeal() {
		// Depends on the option, not on winningDealId.
		return GameOptions.getInstance().currentGameWinningDeals && !isRandomDeal;
	}

	// End of a round (won or lost): the result panel with its buttons and the ads after the game
	static void finishRound(CardGame game) {
		// Only the game screen refreshes its layout and shows the ads.
		if (MyHelpers.activity instanceof PlaySolitaireActivity) {
			((PlaySolitaireActivity) MyHelpers.activity).refreshLayout(true, true);
			((PlaySolitaireActivity) MyHelpers.activity).showAdsAfterGame();
		}
	}

	/**
	 * With setVisible, an effect plays unless isActive is set; otherwise a back image 1.6 times
	 * the card size is centred on the card. Example: width 100 gives 160 wide starting 30 left of
	 * the card.
	 */
	protected final void animateCard(final TCard card, boolean setVisible) {
		if (setVisible) {
			if (!isActive) {
				view.playEffect(new CardGame$19(this, card), 0.3f);
			}
		} else if (!isInactive()) {
			if (view != null && view.backImage != null) {
				view.backImage.width = TCard.width() * 1.6f;
				view.backImage.height = TCard.height() * 1.6f;
				view.backImage.setPosition(card.getX() - TCard.width() * 0.6f / 2.0f,
						card.getY() - TCard.height() * 0.6f / 2.0f);

				view.playEffect(new CardGame$20(this), 0.2f);
			}
		}
	}

	// A rejected move: the board shakes and the card wobbles
	protected final void showInvalidMove(TCard card) {
		// The effect runs over 0.4.
		view.playEffect(new CardGame$23(this, card), 0.4f);
	}

	/**
	 * Centres the frame image across the card and plays an effect that takes the callback;
	 * autoPlayStep chains its moves through it.
	 */
	protected final void animateCardThen(TCard card, final Runnable callback) {
		if (view != null && view.frameImage != null) {
			view.frameImage.setPosition(card.getX() + (TCard.width() - view.frameImage.width) / 2.0f, card.getY());

			view.playEffect(new CardGame$21(this, callback), 0.2f);
		}
	}

	protected boolean isInactive() {
		return isActive;
	}

	/**
	 * Runs only with the bigShowAnime option: the highlight covers the card, then the card is
	 * redrawn when its own effect ends.
	 */
	protected final void animateBigShow(final TCard card) {
		if (GameOptions.getInstance().bigShowAnime) {
			view.highlightImage.width = TCard.width();
			view.highlightImage.height = TCard.height();
			view.highlightImage.setPosition(card.getX(), card.getY());
			CardGame$22 anime = new CardGame$22();
			anime.game = this;
			view.playEffect(anime, 0.25f);

			ArrayList<UIObject> targetObjects = new ArrayList<UIObject>();
			targetObjects.add(card);

			view.playEffect(targetObjects, new Runnable() {
				@Override
				public void run() {
					view.invalidateRect(card.getBounds());
				}
			}, 0.25f);
		}
	}

	/**
	 * Ask the player before ending the game
	 *
	 * @return false if confirmation is skipped
	 */
	protected final boolean confirmRestart() {
		// Returns false only when isCardShadow skips confirmation.
		boolean showDialogFlag = true;

		if (!isCardShadow) {
			// With autoGameOver the no-move check runs instead of the dialog.
			if (GameOptions.getInstance().autoGameOver) {
				checkNoMoves();
			} else if (!isDialogShowing) {
				synchronized (this) {
					// Checked again under the lock so two callers cannot both open a dialog.
					if (!isDialogShowing) {
						isDialogShowing = true;

						MyHelpers.showConfirmDialog(MyHelpers.activity.getString(2131230847), "Yes", "No",
								new Runnable() {
									@Override
									public void run() {
										isDialogShowing = false;
										new CardGame$24(CardGame.this).run();
									}
								}, new Runnable() {
									@Override
									public void run() {
										isDialogShowing = false;
									}
								});
					}
				}
			}
		} else {
			showDialogFlag = false;
		}
		return showDialogFlag;
	}

	/**
	 * Reload card layout options
	 */
	public final void reloadOptions() {
		// Stores stockLocate as it is, without mapOptionValue.
		this.isScaledLayout = GameOptions.getInstance().scaledLayout;
		this.optionMode = GameOptions.getInstance().stockLocate;

		// Update layout if the view has been laid out at least once
		if (view.getWidth() > 0) {
			// Relayout only after the view has a width.
			layoutBoard(view.getWidth(), view.getHeight());
			view.invalidateView();
		}
	}

	/**
	 * Play sound effect if enabled
	 */
	protected final int getSoundId(String soundName) {
		// Returns the id from the play call, or 0 when the cancel sound is suppressed.
		return isSoundDisabled && soundName.equals("se_cancel") ? 0 : AppBean.playSoundEffect(soundName);
	}

	/**
	 * Mark the score board whether this is a winning deal
	 */
	public final void reportScore() {
		// Same condition as the title suffix in updateTitle, using the current game id.
		Score.setWinningDeal((GameOptions.getInstance().currentGameWinningDeals
				|| Games.hasWinningDeals(GameOptions.getInstance().currentGameId)) && !isRandomDeal);
	}

	/**
	 * Directions 1 and 3 undo when flick undo, undo and the manager are all available; other
	 * flicks are not handled.
	 */
	@Override
	public boolean onFlick(int direction) {
		boolean isHandled = true;
		switch (direction) {
		case 1:
		case 3:
			// Undo by flick
			if (GameOptions.getInstance().leftFlickUndo && GameOptions.getInstance().undoEnabled && undoManager != null) {
				// Set before undo; the flick counts as handled whatever undo returns.
				autoCompleteFlag = true;
				undo();
				break;
			}
			// falls through when flick undo is not available
		default:
			isHandled = false;
			break;
		}

		return isHandled;
	}

	/**
	 * Returns the card height, scaled by Constant.dimAlpha in the scaled layout.
	 */
	final int getSaveOffsetY() {
		int height;
		if (isScaledLayout) {
			height = (int) (cardHeight * Constant.dimAlpha);
			// In the scaled layout the scaled value is also stored back into cardHeight.
			cardHeight = height;
		} else {
			height = cardHeight;
		}
		return height;
	}

	public abstract TCard getCardAt(float x, float y);

	public abstract TCard getDropTarget(TCard cardAt, float x, float y);

	public abstract void layoutBoard(int width, int height);

	public abstract ArrayList<TCard> getCardsAt(float x, float y);

	/**
	 * Called by startGame before dealing; it must set cardHeight and cardSpacing.
	 */
	protected abstract void setupLayout(int width, int height);

	/**
	 * Called once per deal, after the deck order is final and encoded.
	 */
	protected abstract void onDealt();

	/**
	 * Rebuilds card placement from the piles; called under the game lock on a second startGame and
	 * after undo.
	 */
	protected abstract void refreshBoard();

	public abstract void onRestart();

	/**
	 * Main-thread part of each timer tick: updates the score board, then shows a hint when
	 * dropHint is on, canAutoComplete is true and idleCounter has reached 7.
	 */
	static class CardGame$3 implements Runnable {
		final CardGame game;

		CardGame$3(CardGame game) {
			this.game = game;
		}

		@Override
		public void run() {
			synchronized (this.game) {
				if ((this.game.view == null) || (this.game.scoreBoard == null)) {
					return;
				}
				this.game.scoreBoard.update();
				//オプションを取得: Get options.
				GameOptions options = GameOptions.getInstance();
				if (!options.dropHint) {
					return;
				}

				if (!this.game.canAutoComplete()) {
					return;
				}

				// 7 idle seconds; the counter resets before the hint.
				if (this.game.idleCounter < 7) {
					return;
				}
				this.game.idleCounter = 0;

				this.game.showHint();
			}
		}
	}

	/**
	 * Second stage of animateCollectToStock: deals every non-stock card to its saved position,
	 * pairing cards and targets by index. With stock cards beside the placeholder, CardGame$16$2
	 * then gathers them before CardGame$16$1 finishes.
	 */
	static class CardGame$16 implements Runnable {
		final CardGame game;
		final boolean animate;
		final PointF center;
		final ArrayList targets;

		CardGame$16(CardGame game, boolean animate, PointF center, ArrayList targets) {
			this.game = game;
			this.animate = animate;
			this.center = center;
			this.targets = targets;
		}

		@Override
		public void run() {
			synchronized (this.game) {
				if (this.game.view == null) {
					return;
				}
				ArrayList<TCard> dealtCards = new ArrayList<>();
				new PointF(this.game.view.getWidth() / 2 - TCard.getCardWidth() / 2,
						this.game.view.getHeight() / 2 - TCard.getCardHeight() / 2);
				// Same order and filter as the origins list built in animateCollectToStock.
				Iterator iterator = this.game.stockCards.iterator();
				TCard card;
				while (iterator.hasNext()) {
					card = (TCard) iterator.next();
					if ((this.game.wasteStack != null) && (this.game.wasteStack.indexOf(card) >= 0)) {
						continue;
					}
					dealtCards.add(card);
				}
				int width = this.game.view.getWidth();
				// width is the view width when the deal started, so the end can tell whether it
				// changed.
				CardGame$16$1 finishStep = new CardGame$16$1(this, width);
				if (this.game.wasteStack.size() > 1) {
					CardGame$16$2 gatherStep = new CardGame$16$2(this, finishStep);
					this.game.view.setAnimationEndCallback(gatherStep);
				} else {
					this.game.view.setAnimationEndCallback(finishStep);
				}
				// The deal animation runs with 0.6 and 0.3 timing values.
				this.game.view.dealCards(dealtCards, this.targets, 0.6F, 0.3F, true);
			}
		}
	}

	/**
	 * Ends the deal: clears dealing, unmarks the placeholder, refreshes the face of the card
	 * flipped for the deal, and relays out when the view width changed during it.
	 */
	static class CardGame$16$1 implements Runnable {
		final CardGame$16 parent;
		final int width;

		CardGame$16$1(CardGame$16 parent, int width) {
			this.parent = parent;
			this.width = width;
		}

		@Override
		public void run() {
			synchronized (this.parent.game) {
				if (this.parent.game.view == null) {
					return;
				}
				this.parent.game.isDealing = false;
				if (this.parent.game.wasteStack.size() > 0) {
					TCard placeholder = this.parent.game.wasteStack.get(0);
					placeholder.marked = false;
				}
				if (this.parent.animate) {
					TCard topCard = this.parent.game.stockCards.get(-1 + this.parent.game.stockCards.size());
					topCard.updateFace();
				}
				if (this.width != this.parent.game.view.getWidth()) {
					this.parent.game.layoutBoard(this.parent.game.view.getWidth(), this.parent.game.view.getHeight());
					this.parent.game.view.updateLayout();
				}
				// Clearing undo history keeps the deal from being undone.
				if (CardGame.undoManager != null) {
					CardGame.undoManager.clear();
				}
				// Continues with recording setup, auto play and the win check.
				this.parent.game.onResumeActivity();
			}
		}
	}

	/**
	 * Moves the stock cards except the placeholder to the saved stock position, then runs the
	 * finishing step.
	 */
	static class CardGame$16$2 implements Runnable {
		final CardGame$16 parent;
		final Runnable nextProc;

		CardGame$16$2(CardGame$16 parent, Runnable nextProc) {
			this.parent = parent;
			this.nextProc = nextProc;
		}

		@Override
		public void run() {
			synchronized (this.parent.game) {
				if (this.parent.game.view == null) {
					return;
				}
				this.parent.game.view.setAnimationEndCallback(this.nextProc);
				ArrayList<TCard> gathered = new ArrayList<>();
				gathered.addAll(this.parent.game.wasteStack);
				// Index 0 is the placeholder, which stays where it is.
				gathered.remove(0);
				CardGameView view = this.parent.game.view;
				float centerX = this.parent.center.x;
				float centerY = this.parent.center.y;
				view.moveCardsTo(gathered, centerX, centerY, 0.3F);
			}
		}
	}

	/**
	 * Applies one auto-play move under the game lock: removes each card from its source and via
	 * piles, adds it to the target, computes target points, then animates the cards there.
	 */
	static class CardGame$6 implements Runnable {
		final CardGame game;
		final PlayItem item;
		final ArrayList cards;
		final ArrayList sourcePile;
		final ArrayList sourcePile2;
		final ArrayList destPile;
		final SparseArray piles;

		CardGame$6(CardGame game, PlayItem item,
				   ArrayList cards, ArrayList sourcePile, ArrayList sourcePile2,
				   ArrayList destPile, SparseArray piles) {
			this.game = game;
			this.item = item;
			this.cards = cards;
			this.sourcePile = sourcePile;
			this.sourcePile2 = sourcePile2;
			this.destPile = destPile;
			this.piles = piles;
		}

		@Override
		public void run() {
			synchronized (this.game) {
				if (this.game.view == null) {
					return;
				}
				ArrayList<PointF> targets = new ArrayList<>();
				PointF target = null;
				// Keeps the low 8 bits, so -1 becomes 255.
				int i = this.item.target.cardIndex & 0xFF;

				int j = -1;
				Iterator iterator = this.cards.iterator();
				while (iterator.hasNext()) {
					TCard card = (TCard) iterator.next();
					this.sourcePile.remove(card);
					// The via pile is cleared too only when it is a different list from the
					// source.
					if ((this.sourcePile2 != null) && (this.sourcePile != this.sourcePile2)) {
						this.sourcePile2.remove(card);
					}

					j++;

					// A null target pile means a spread move: card j goes to pile j of the target
					// type.
					if (this.destPile == null) {
						//パイルに格納: Store in the pile.
						ArrayList pile = (ArrayList) ((ArrayList) this.piles.get(this.item.target.pileType)).get(j);
						pile.add(card);
						card.setPile(this.item.target.pileType, j);
						CardGame.setCardState(card, j);
						target = this.game.getPileOrigin(card, this.item.target.pileType, j, pile
								.size() - 1);
					} else {
						this.destPile.add(card);
						card.setPile(this.item.target.pileType, this.item.target.pileIndex);
						CardGame.setCardState(card, j);
						//カードの位置計算: Card position calculation.
						target = this.game.getAutoPlayTarget(this.item, i, target, card);
					}
					i++;

					targets.add(target);
				}

				// Stacked waste cards are regrouped before the move so they travel together.
				this.game.reorderAutoPlayCards(this.item, this.cards, targets);
				// Moved cards go to the end of stockCards.
				this.game.moveCardsToTop(this.cards);
				// Set before moveCards so the next step runs when this animation ends.
				this.game.view.setAnimationEndCallback(new CardGame$6$1(this));
				this.game.playMoveSound(this.destPile, this.item);
				if (this.game.view != null) {
					this.game.view.moveCards(this.cards, targets, 0.14F);
				}
			}
		}
	}

	/**
	 * Runs after the auto-play move has animated.
	 */
	static class CardGame$6$1 implements Runnable {
		final CardGame$6 parent;

		CardGame$6$1(CardGame$6 parent) {
			this.parent = parent;
		}

		@Override
		public void run() {
			synchronized (this.parent.game) {
				if (this.parent.game.view == null) {
					return;
				}
				// Removes the item only if it is still at the front.
				this.parent.game.autoPlayManager.removeIfFirst(this.parent.item);
				this.parent.game.onAutoPlayMove(this.parent.sourcePile, this.parent.destPile, this.parent.item);

				// An empty queue ends the round; a playable next item moves at once without
				// animation; otherwise the next step waits for the delay.
				if (this.parent.game.autoPlayManager.size() <= 0) {
					// Nothing left to play: the game is won.
					this.parent.game.onGameWon();
				} else if (this.parent.game.canPlayItem(this.parent.game.autoPlayManager.getFirst())) {
					// The next item can be played right away.
					this.parent.game.autoPlayStep(false);
				} else {
					this.parent.game.scheduleAutoPlay();
				}
			}
		}
	}

	/**
	 * Yes button of the confirmRestart dialog.
	 */
	static class CardGame$24 implements Runnable {
		final CardGame game;

		CardGame$24(CardGame game) {
			this.game = game;
		}

		@Override
		public void run() {
			// Set before the lock so later confirmRestart calls skip the dialog.
			this.game.isCardShadow = true;
			synchronized (this.game) {
				if (this.game.view == null) {
					return;
				}
				this.game.checkWinCondition();
			}
		}
	}

	/**
	 * The delayed auto-play step posted by scheduleAutoPlay.
	 */
	static class CardGame$5 implements Runnable {
		final CardGame game;

		CardGame$5(CardGame game) {
			this.game = game;
		}

		@Override
		public void run() {
			synchronized (this.game) {
				// Skipped after releaseView and while autoPlayPending is set.
				if ((this.game.view == null) || (this.game.autoPlayPending)) {
					return;
				}
				this.game.autoPlayStep(true);
			}
		}
	}
}
