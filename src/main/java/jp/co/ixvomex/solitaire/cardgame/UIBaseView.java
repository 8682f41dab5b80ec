/*
 * Card moves are kept as Move records that a ticker on the UI thread steps about every 16 ms,
 * moving each card along a straight line under the game's lock, the same lock onDraw holds. When
 * no moves remain, the queued end tasks run first in, first out until one starts new moves; after
 * that the game hears onAnimationFinished. Touches flow from DOWN (note the cards under the
 * finger, schedule a long press) to MOVE (start a drag past the touch slop if the game agrees) to
 * UP (drop or tap), with CANCEL sending dragged cards back. start must run before cards use
 * TCard.gameView.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The board view: draws background, cards, overlays and panel; turns touches into the game's
 * OnUIEventListener events; moves cards with timed animations and runs the tasks queued for their
 * end.
 */
public class UIBaseView extends View {

	// ゲームに通知するイベント
	public interface OnUIEventListener {
		void onMultiTouch(TCard card);

		boolean onDragStart(TCard card);

		boolean onDrop(ArrayList<TCard> cards, TCard target);

		void onDragCancel(TCard card);

		boolean onTouchIdle();

		boolean onSingleTap(TCard card);

		boolean onSingleTapNoWait(TCard card);

		boolean onSingleTapBack();

		void onDoubleTap(TCard card);

		void onLongPress(TCard card);

		void onMoveFinished();

		void onNotifyFinished();

		void onAnimationFinished();

		void onCardsRejected(ArrayList<TCard> cards);

		boolean onFlick(int direction);
	}

	// 段階的なアニメーションの通知 (stepは0からtotalまで)
	public interface CallbackAnimeIF {
		void onStep(float step, float totalSteps);

		void onCancel();

		void onEnd();
	}

	// 描画の要求先
	public interface Renderer {
		void render();
	}

	// 表示中のゲーム (描画と操作の相手、描画のロック)
	public CardGame cardGame;

	// 操作の設定
	public static boolean tapAssist = true;
	public static boolean feedbackEnabled = true;
	public static boolean soundCancelEnabled = true;

	public boolean touchHandled;
	public boolean autoMovePending;
	public boolean locked;
	public boolean released;

	protected Rect dirtyRect;
	protected Renderer renderer;
	// 描画とアニメーションを動かしている (stop で止まる)
	protected boolean animating = true;
	protected boolean running;
	protected int frameCount;
	/**
	 * startAnimation takes entries from the head of this list in order.
	 */
	protected ArrayList<AnimeItem> animeList = new ArrayList<AnimeItem>();
	protected ArrayList<UIObject> animeBuffer = new ArrayList<UIObject>();
	protected float viewWidth;
	protected float viewHeight;
	// ドラッグ中のカード
	protected ArrayList<TCard> dragTarget;

	final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	// カードの移動
	static class Move {
		TCard card;
		float fromX, fromY, toX, toY;
		long start, duration;
	}

	/**
	 * At most one Move per card: animateCards replaces any earlier move of the same card.
	 */
	final ArrayList<Move> moves = new ArrayList<Move>();
	/**
	 * Run first in, first out, and only while moves is empty.
	 */
	final ArrayList<Runnable> endTasks = new ArrayList<Runnable>();
	// 効果 (点滅する画像など)
	final ArrayList<UIObject> effects = new ArrayList<UIObject>();
	// 段階的な効果 (回転、フェードなど)
	static final int EFFECT_STEPS = 10;
	/**
	 * Removing an entry makes its pending step runnable return at once, which is how endAnimations
	 * stops step effects.
	 */
	final ArrayList<CallbackAnimeIF> stepEffects = new ArrayList<CallbackAnimeIF>();
	/**
	 * Static, so a drag in any view makes isBusy true; set at drag start and cleared by drop and
	 * cancelDrag.
	 */
	static UIBaseView busyView;

	/**
	 * Posted at most once at a time: animateCards removes it before posting, and stepMoves posts
	 * it again only while moves remain.
	 */
	final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			stepMoves();
		}
	};

	// タッチの状態
	float downX, downY;
	boolean dragging;
	boolean longPressed;
	ArrayList<TCard> touchedCards;
	ArrayList<PointF> dragOrigins;
	/**
	 * Fires after the long-press timeout unless UP, CANCEL or a drag start removes it; it looks up
	 * the card at the down point, so an empty spot gives no long press.
	 */
	final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (cardGame != null && !dragging) {
				TCard card = cardGame.getCardAt(downX, downY);
				if (card != null) {
					longPressed = true;
					cardGame.onLongPress(card);
				}
			}
		}
	};

	public UIBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new Renderer() {
			@Override
			public void render() {
				postInvalidate();
			}
		};
	}

	/**
	 * All three options default to true when no preference is stored.
	 */
	public static void loadOptions(SharedPreferences pref) {
		tapAssist = pref.getBoolean("options_tap_assist", true);
		feedbackEnabled = pref.getBoolean("options_touch_feedback", true);
		soundCancelEnabled = pref.getBoolean("options_sound_cancel", true);
	}

	public static void saveOptions(SharedPreferences.Editor edit) {
		edit.putBoolean("options_tap_assist", tapAssist);
		edit.putBoolean("options_touch_feedback", feedbackEnabled);
		edit.putBoolean("options_sound_cancel", soundCancelEnabled);
	}

	public void setListener(CardGame game) {
		cardGame = game;
	}

	public void setOnUIEventListener(OnUIEventListener listener) {
		cardGame = (CardGame) listener;
	}

	// ---- 開始と停止 ----

	public void start() {
		animating = true;
		released = false;
		// Assumes this view is a CardGameView; the cast throws ClassCastException otherwise.
		TCard.gameView = (CardGameView) this;
		// Layout waits until the view has a size and a game; onSizeChanged does it later if not.
		if (getWidth() > 0 && cardGame != null) {
			loadBackground();
			cardGame.layoutBoard(getWidth(), getHeight());
		}
		invalidate();
	}

	public void stop() {
		animating = false;
		// Snaps moving cards to their targets, drops pending end tasks and effects, and calls
		// onCancel on each step effect.
		endAnimations();
	}

	public void pause() {
		removeCallbacks(longPress);
		cancelDrag();
	}

	public void reset() {
		TCard.clearHints();
		dragging = false;
		touchedCards = null;
		dirtyRect = null;
	}

	public void clear() {
		reset();
		moves.clear();
		endTasks.clear();
		effects.clear();
		if (this instanceof CardGameView)
			((CardGameView) this).releaseObjects();
		invalidate();
	}

	public void release() {
		stop();
		renderer = null;
		releaseImages();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// laid out once the whole screen is, so the frames around the board have their sizes
		post(new Runnable() {
			@Override
			public void run() {
				if (getWidth() > 0 && getHeight() > 0 && cardGame != null) {
					loadBackground();
					cardGame.layoutBoard(getWidth(), getHeight());
				}
			}
		});
	}

	// ---- 描画 ----

	public void loadBackground() {
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	protected void releaseImages() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each draw repaints the whole view, so any stored dirty rectangle is dropped.
		dirtyRect = null;
		drawBackground(canvas, paint);
		CardGame game = cardGame;
		if (game != null) {
			// Drawing holds the game's lock, which stepMoves also takes, so card positions can't
			// change in the middle of a frame.
			synchronized (game) {
				drawCards(canvas, paint);
			}
		}
		// Effects are drawn above the cards and below the panel.
		for (UIObject obj : effects)
			obj.draw(canvas, paint);
		drawPanel(canvas, paint);
		frameCount++;
	}

	protected void drawBackground(Canvas canvas, Paint paint) {
	}

	protected void drawCards(Canvas canvas, Paint paint) {
	}

	protected void drawPanel(Canvas canvas, Paint paint) {
	}

	public void invalidateView() {
		postInvalidate();
	}

	public void invalidateRect(Rect rect) {
		// The rectangle is ignored; the whole view is redrawn.
		postInvalidate();
	}

	public void redraw() {
		postInvalidate();
	}

	public void redrawRect(Rect rect) {
		postInvalidate();
	}

	// 全カードの再配置と再描画
	public void updateLayout() {
		if (cardGame != null && getWidth() > 0)
			cardGame.layoutBoard(getWidth(), getHeight());
		postInvalidate();
	}

	public Rect boundsOf(ArrayList<UIObject> objs) {
		// Returns null for a null or empty list; otherwise the first object's bounds grow by union
		// to take in the rest.
		Rect rect = null;
		if (objs != null)
			for (UIObject obj : objs) {
				if (rect == null)
					rect = obj.getBounds();
				else
					rect.union(obj.getBounds());
			}
		return rect;
	}

	// ---- パネルのアニメーション (別スレッドで描く) ----

	public void startAnimation(int kind) {
		// kind is not used; the queue's head entry is taken, and an empty queue does nothing.
		final AnimeItem anime = animeList.isEmpty() ? null : animeList.remove(0);
		if (anime == null)
			return;
		// Runs on a new thread; onAnimationEnd posts back to the UI thread before touching
		// endTasks.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runAnimation(anime);
			}
		}).start();
	}

	protected void runAnimation(AnimeItem anime) {
		// The base version ends at once with no drawing; subclasses that override it are expected
		// to call onAnimationEnd themselves.
		onAnimationEnd(anime);
	}

	protected void onAnimationEnd(AnimeItem anime) {
		postInvalidate();
		// このアニメーションの終わりを待つタスク (この画面が前にある間)
		post(new Runnable() {
			@Override
			public void run() {
				// End tasks run only while this view's context is the current activity and no card
				// is moving; otherwise they wait for the next finish.
				while (getContext() == MyHelpers.activity && !endTasks.isEmpty() && moves.isEmpty())
					endTasks.remove(0).run();
			}
		});
	}

	// ---- カードのアニメーション ----

	public void animateCards(ArrayList<TCard> cards, ArrayList<PointF> targets, float secs, float delay, boolean raise) {
		long now = SystemClock.uptimeMillis();
		// Pairs cards with targets up to the shorter list; extra cards or targets are ignored.
		for (int i = 0; i < cards.size() && i < targets.size(); i++) {
			TCard card = cards.get(i);
			PointF to = targets.get(i);
			Move old = null;
			for (Move m : moves)
				if (m.card == card)
					old = m;
			// A new move for a card that is already moving starts from where the card is now, not
			// from the old move's origin.
			moves.remove(old);
			Move m = new Move();
			m.card = card;
			m.fromX = card.getX();
			m.fromY = card.getY();
			m.toX = to.x;
			m.toY = to.y;
			// Delay and length are in seconds: delay 0.2 and secs 0.5 start at now+200 ms and last
			// 500 ms.
			m.start = now + (long) (delay * 1000);
			// At least 1 ms, so stepMoves never divides by zero.
			m.duration = Math.max(1, (long) (secs * 1000));
			card.animating = true;
			moves.add(m);
		}
		if (cardGame != null)
			cardGame.onStartAnime();
		// Removed before posting so only one ticker chain runs however many times this is called.
		removeCallbacks(ticker);
		post(ticker);
	}

	public void animateCards(ArrayList<TCard> cards, ArrayList<PointF> targets, float secs) {
		animateCards(cards, targets, secs, 0f, true);
	}

	public void animateCardsDelayed(ArrayList<TCard> cards, ArrayList<PointF> targets, float secs, float delay, boolean raise) {
		animateCards(cards, targets, secs, delay, raise);
	}

	public void moveCards(ArrayList<TCard> cards, ArrayList<PointF> targets, float secs) {
		animateCards(cards, targets, secs, 0f, true);
	}

	// 配る: 1枚ずつ少し遅らせて飛ばす
	public void dealCards(ArrayList<TCard> cards, ArrayList targets, float secs, float delay, boolean raise) {
		long now = SystemClock.uptimeMillis();
		int n = cards.size();
		for (int i = 0; i < n && i < targets.size(); i++) {
			ArrayList<TCard> one = new ArrayList<TCard>();
			one.add(cards.get(i));
			ArrayList<PointF> to = new ArrayList<PointF>();
			to.add((PointF) targets.get(i));
			// Each card flies in half of secs, staggered by delay*i/n: delay 0.8 with 4 cards
			// starts them at 0, 0.2, 0.4 and 0.6 s.
			animateCards(one, to, secs / 2, delay * i / Math.max(1, n), raise);
		}
		// With no cards, this still posts the ticker so queued end tasks run.
		if (n == 0)
			animateCards(cards, new ArrayList<PointF>(), secs, 0f, raise);
	}

	// 1点に集める
	public void gatherCards(ArrayList<TCard> cards, float x, float y, float secs) {
		ArrayList<PointF> to = new ArrayList<PointF>();
		for (int i = 0; i < cards.size(); i++)
			to.add(new PointF(x, y));
		animateCards(cards, to, secs, 0f, true);
	}

	public void moveCardsTo(ArrayList<TCard> cards, float x, float y, float secs) {
		gatherCards(cards, x, y, secs);
	}

	// 効果: 対象を点滅させてから onEnd を実行する
	public void playEffect(final ArrayList<UIObject> objs, final Runnable onEnd, float secs) {
		// Cards are never added, since they are drawn with the board; an object already in the
		// list is not added twice.
		for (UIObject obj : objs)
			if (!(obj instanceof TCard) && !effects.contains(obj))
				effects.add(obj);
		invalidate();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Removes by equality after secs, then redraws and runs onEnd on the UI thread.
				effects.removeAll(objs);
				invalidate();
				if (onEnd != null)
					onEnd.run();
			}
		}, (long) (secs * 1000));
	}

	// 段階的な効果: secs の間に anime.onStep(0..EFFECT_STEPS) を呼び、最後に onEnd (止めたときは onCancel)
	public void playEffect(final CallbackAnimeIF anime, final float secs) {
		stepEffects.add(anime);
		post(new Runnable() {
			int step;

			@Override
			public void run() {
				if (!stepEffects.contains(anime))
					return;
				anime.onStep(step, EFFECT_STEPS);
				invalidate();
				// onStep runs for steps 0 through 10, eleven calls at intervals of secs/10, so
				// onEnd follows onStep(10, 10); secs 1 gives steps 100 ms apart.
				if (step++ < EFFECT_STEPS)
					postDelayed(this, (long) (secs * 1000 / EFFECT_STEPS));
				else {
					stepEffects.remove(anime);
					anime.onEnd();
				}
			}
		});
	}

	// ビュー全体を小さく揺らす
	public void beginShake() {
		// Moves right by 6 dp in 50 ms and reverses, repeated 3 times, so the view ends back at
		// rest.
		TranslateAnimation shake = new TranslateAnimation(0, 6 * getResources().getDisplayMetrics().density, 0, 0);
		shake.setDuration(50);
		shake.setRepeatMode(Animation.REVERSE);
		shake.setRepeatCount(3);
		startAnimation(shake);
	}

	// 今のアニメーションの終わりに実行する
	public void addAnimationEndTask(Runnable task) {
		endTasks.add(task);
	}

	public void setOnAnimationEnd(Runnable task) {
		addAnimationEndTask(task);
	}

	public void setAnimationEndCallback(Runnable task) {
		addAnimationEndTask(task);
	}

	public void addPostMoveTask(Runnable task) {
		addAnimationEndTask(task);
	}

	public void runAfterAnimation(Runnable task) {
		addAnimationEndTask(task);
	}

	void stepMoves() {
		long now = SystemClock.uptimeMillis();
		CardGame game = cardGame;
		// With no game the view locks itself, so moves can still be stepped.
		Object lock = game != null ? game : this;
		boolean done;
		synchronized (lock) {
			// Goes backwards so remove(i) doesn't skip the next move.
			for (int i = moves.size() - 1; i >= 0; i--) {
				Move m = moves.get(i);
				// t is 0 before the delayed start and capped at 1: start 1000, duration 200 and
				// now 1100 give t 0.5, halfway.
				float t = now < m.start ? 0f : Math.min(1f, (now - m.start) / (float) m.duration);
				m.card.setPosition(m.fromX + (m.toX - m.fromX) * t, m.fromY + (m.toY - m.fromY) * t);
				if (t >= 1f) {
					m.card.animating = false;
					moves.remove(i);
				}
			}
			done = moves.isEmpty();
		}
		// Invalidated outside the lock so drawing doesn't wait on it.
		invalidate();
		if (!done) {
			postDelayed(ticker, 16);
			return;
		}
		finishAnimation();
	}

	// 終わりのタスクを順に実行し、新しい動きがなければゲームに知らせる
	void finishAnimation() {
		// A task that starts new moves stops this loop; the remaining tasks run when those moves
		// finish.
		while (!endTasks.isEmpty() && moves.isEmpty()) {
			Runnable task = endTasks.remove(0);
			task.run();
		}
		// onAnimationFinished and onTouchIdle are skipped when a task has started new moves.
		if (moves.isEmpty()) {
			if (cardGame != null) {
				cardGame.onAnimationFinished();
				// the board is idle again after the player's move (auto play goes on by itself)
				if (!cardGame.isAutoPlay)
					cardGame.onTouchIdle();
			}
		}
	}

	public boolean isAnimating() {
		return !moves.isEmpty();
	}

	// カードをドラッグ中か (自動の移動はその間待つ)
	public static boolean isBusy() {
		return busyView != null;
	}

	// 動きを目的地まで進めて終える
	public void stopAnimation() {
		// Snaps every moving card to its target without running end tasks; commitAnimations runs
		// them too and cancelAnimation drops them.
		for (Move m : moves) {
			m.card.setPosition(m.toX, m.toY);
			m.card.animating = false;
		}
		moves.clear();
		removeCallbacks(ticker);
		invalidate();
	}

	public void stopAnimations() {
		stopAnimation();
	}

	public void cancelAnimation() {
		stopAnimation();
		endTasks.clear();
	}

	public void commitAnimations() {
		stopAnimation();
		finishAnimation();
	}

	public void endAnimations() {
		cancelAnimation();
		effects.clear();
		for (CallbackAnimeIF anime : stepEffects)
			anime.onCancel();
		stepEffects.clear();
	}

	public void clearHint() {
		TCard.clearHints();
	}

	public void stopHint() {
		TCard.clearHints();
	}

	// カードを選択中 (ドラッグ中) か
	@Override
	public boolean isSelected() {
		return dragging;
	}

	// ---- タッチ ----

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CardGame game = cardGame;
		// Events are still consumed while there is no game or the view is locked or released, so
		// nothing under the view receives them.
		if (game == null || locked || released)
			return true;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				dragging = false;
				longPressed = false;
				touchHandled = false;
				game.onNotifyTouch();
				// No cards are picked up while cards are moving, so that touch can only tap.
				touchedCards = isAnimating() ? null : game.getCardsAt(x, y);
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				return true;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger only tells the game; the first finger's gesture goes on.
				game.onMultiTouch(null);
				return true;
			case MotionEvent.ACTION_MOVE:
				// A drag starts only once the finger has moved beyond the touch slop, with cards
				// under the down point and no long press yet; the first touched card decides
				// through onDragStart.
				if (!dragging && touchedCards != null && !longPressed
						&& Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					removeCallbacks(longPress);
					if (game.onDragStart(touchedCards.get(0))) {
						dragging = true;
						busyView = this;
						dragTarget = touchedCards;
						dragOrigins = new ArrayList<PointF>();
						for (TCard c : dragTarget)
							dragOrigins.add(c.getPosition());
						game.moveCardsToTop(dragTarget);
					} else
						touchedCards = null;
				}
				if (dragging) {
					for (int i = 0; i < dragTarget.size(); i++)
						dragTarget.get(i).setPosition(dragOrigins.get(i).x + x - downX, dragOrigins.get(i).y + y - downY);
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
				removeCallbacks(longPress);
				if (dragging)
					drop();
				else if (!longPressed)
					tap(x, y, event.getEventTime() - event.getDownTime());
				// The game hears the end of the move now only if nothing is animating; otherwise
				// finishAnimation reports it.
				if (!isAnimating()) {
					game.onMoveFinished();
					game.onTouchIdle();
				}
				touchedCards = null;
				return true;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPress);
				cancelDrag();
				return true;
		}
		return true;
	}

	void tap(float x, float y, long duration) {
		CardGame game = cardGame;
		// 素早く横に払った場合は向き (1 左, 3 右) を伝える
		float dx = x - downX;
		// A flick needs horizontal travel over a quarter of the width, more than twice the
		// vertical travel, and under 500 ms: on a 1080 px view dx -300 in 200 ms is direction 1.
		if (Math.abs(dx) > getWidth() / 4f && Math.abs(dx) > 2 * Math.abs(y - downY) && duration < 500) {
			if (game.onFlick(dx < 0 ? 1 : 3))
				return;
		}
		// A card under the up point gets a tap with no wait first, and the ordinary tap only if
		// that returns false; with no card there but cards under the down point, those get the
		// tap; otherwise the background gets it, and if the game ignores that the singleTapBack
		// notification is posted.
		TCard card = game.getCardAt(x, y);
		if (card != null) {
			if (!game.onSingleTapNoWait(card))
				game.onSingleTap(card);
		} else if (touchedCards != null) {
			game.onSingleTapInCard(touchedCards);
		} else if (!game.onSingleTapBack())
			jp.co.ixvomex.solitaire.util.MyNotificationCenter.getInstance().postNotification("singleTapBack", this);
	}

	void drop() {
		CardGame game = cardGame;
		ArrayList<TCard> cards = dragTarget;
		ArrayList<PointF> origins = dragOrigins;
		// Drag state is cleared before any game callback, so isBusy is false while the game
		// handles the drop.
		dragging = false;
		busyView = null;
		dragTarget = null;
		TCard first = cards.get(0);
		// The target is found at the centre of the first dragged card, not at the finger.
		TCard target = game.getDropTarget(first, first.getX() + TCard.cardWidth() / 2f, first.getY() + TCard.cardHeight() / 2f);
		if (target != null && game.onDrop(cards, target))
			return;
		// A refused or missed drop animates the cards back in 0.15 s, then tells the game about
		// the rejection and the cancelled drag.
		moveCards(cards, origins, 0.15f);
		game.onCardsRejected(cards);
		game.onDragCancel(first);
	}

	public void cancelDrag() {
		if (dragging) {
			dragging = false;
			busyView = null;
			// Cards go back in 0.1 s with no game callback, unlike a refused drop.
			moveCards(dragTarget, dragOrigins, 0.1f);
			dragTarget = null;
		}
	}
}
