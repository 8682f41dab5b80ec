/*
 * Every card shares one size taken from the statics defaultHeight and maxSize, and setPosition and
 * loadImage read it again, so a size change reaches each card the next time it is placed. Changes
 * of pile, stack index and face go through setters that call CardGame's recorders only when the
 * value really changes; direct field writes such as updateFace, copy and setWasRevealed record
 * nothing. Hints are a static list shared by all cards, cleared by clearHints or 1.5 s after
 * showHints. draw paints everything with vector shapes and text, reading the back and face colours
 * from GameOptions on every call.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;

/**
 * One card, or a placeholder (rank 0, negative suit: -1 filler, -2 base, -3 free cell, -4 stock
 * button, -5/-6 stock with/without redeals). rank 1..13, suit 0..3 (1 and 3 red), joker rank -1
 * suit 4. The pile kind is 0 column, 1 foundation, 2 stock, 3 waste, 4 reserve. Pile, face and
 * stack index changes are recorded for undo.
 */
public class TCard extends UIObject {

	// 通常の高さ (画面の短辺から計算)
	public static int defaultHeight = 150;
	// カードの最大幅
	static int maxSize = 1024;
	// 列の間隔
	public static int spacing;
	/**
	 * Set by UIBaseView.start; hint and reload calls only invalidate when it is non-null.
	 */
	public static CardGameView gameView;
	// 拡張設定
	public static boolean cardFlag;
	// ヒント表示中
	public static boolean hintShowing;
	/**
	 * Cards highlighted by the current hint, kept so clearHints can turn exactly those off again.
	 */
	static ArrayList<TCard> hintCards = new ArrayList<TCard>();

	static final String[] RANKS = { "", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };
	static final String[] SUITS = { "\u2660", "\u2665", "\u2663", "\u2666" };
	// 裏の色 (GameOptions.cardBack 0..3) と表の地の色 (GameOptions.card 0..1)
	static int[] backColor = { 0xff2a4fa0, 0xffff8f00, 0xff00838f, 0xff303030 };
	/**
	 * GameOptions.card must be 0 or 1 and cardBack 0 to 3, since draw indexes these arrays
	 * directly.
	 */
	static int[] faceColor = { 0xfff3e2b0, 0xffffffff };

	public int rank;
	public int suit;
	public int id;
	// 台札が受け付けるランク
	public int baseRank;

	int pileType;
	int pileIndex;
	int stackIndex;
	int layer;
	boolean faceUp;
	boolean revealed;
	boolean selected;

	public boolean enabled = true;
	public boolean locked;
	public boolean animating;
	public boolean highlighted;
	public boolean noAutoMove;
	public int tintColor;
	public float rotation;

	public TCard(int rank, int suit) {
		this.rank = rank;
		this.suit = suit;
		width = cardWidth();
		height = cardHeight();
	}

	// ---- 大きさ ----

	public static void setMaxSize(int size) {
		maxSize = size;
	}

	public static int cardWidth() {
		// Width is two thirds of defaultHeight, capped at maxSize and kept at least 1; the default
		// 150 gives 100 x 150.
		return Math.max(1, Math.min(maxSize, defaultHeight * 2 / 3));
	}

	public static int cardHeight() {
		// Height always follows the clamped width: a maxSize of 60 gives 60 x 90, whatever
		// defaultHeight is.
		return cardWidth() * 3 / 2;
	}

	public static int getCardWidth() {
		return cardWidth();
	}

	public static int getCardHeight() {
		return cardHeight();
	}

	public static int width() {
		return cardWidth();
	}

	public static int height() {
		return cardHeight();
	}

	// ---- 位置 ----

	@Override
	public void setPosition(float x, float y) {
		// Refreshes the size after moving, so cards made before a size change take the new size
		// the next time they are placed.
		super.setPosition(x, y);
		width = cardWidth();
		height = cardHeight();
	}

	public void setPosition(PointF p) {
		setPosition(p.x, p.y);
	}

	public void moveTo(PointF p) {
		setPosition(p.x, p.y);
	}

	public PointF getPosition() {
		return new PointF(originX, originY);
	}

	public PointF getPositionCopy() {
		return getPosition();
	}

	public boolean containsX(float x) {
		// Half-open range: a point at originX + width is outside, so cards that touch edge to edge
		// never both match.
		return x >= originX && x < originX + cardWidth();
	}

	@Override
	public boolean contains(float x, float y) {
		return containsX(x) && y >= originY && y < originY + cardHeight();
	}

	@Override
	public Rect getBounds() {
		// Padded 2 px each way, which covers the half of the 4 px highlight stroke that lies
		// outside the card rectangle.
		return new Rect((int) originX - 2, (int) originY - 2, (int) originX + cardWidth() + 2, (int) originY + cardHeight() + 2);
	}

	// 山札に戻す (山札は1つなので番号は0)
	public void resetOffset() {
		rotation = 0;
		// Goes through setPile, so moving a card back to the stock is recorded for undo when its
		// pile changes.
		setPile(2, 0);
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	// ---- 山の種類と番号 ----

	public void setPile(int type, int index) {
		// Records only a real change of type or index, so setting the same pile again adds no undo
		// step; the record is taken before the fields change.
		if (type != pileType || index != pileIndex)
			CardGame.recordFlip(this);
		pileType = type;
		pileIndex = index;
	}

	public void setLocation(int type, int index) {
		setPile(type, index);
	}

	public void setSlot(int type, int index) {
		setPile(type, index);
	}

	public int getPileType() {
		return pileType;
	}

	public int getPileIndex() {
		return pileIndex;
	}

	public int getZone() {
		return pileType;
	}

	public int getColumn() {
		return pileIndex;
	}

	public void setStackIndex(int index) {
		if (index != stackIndex)
			CardGame.recordMove(this, 5);
		stackIndex = index;
	}

	public int getStackIndex() {
		return stackIndex;
	}

	// ---- 表裏 ----

	public boolean isFaceUp() {
		return faceUp;
	}

	public boolean isFaceDown() {
		return !faceUp;
	}

	public void setFaceUp() {
		if (!faceUp)
			CardGame.recordMove(this, 1);
		faceUp = true;
	}

	public void setFaceDown() {
		if (faceUp)
			CardGame.recordMove(this, 2);
		faceUp = false;
	}

	public void flipUp() {
		setFaceUp();
	}

	public void flipDown() {
		setFaceDown();
	}

	// 表にする (表のカードはそのまま)
	public void flip() {
		// revealed is set only when the card was face down, so flipping a face-up card leaves the
		// flag as it was.
		if (!faceUp)
			revealed = true;
		setFaceUp();
	}

	public boolean wasRevealed() {
		return revealed;
	}

	public void setWasRevealed(boolean b) {
		revealed = b;
	}

	// 自動で表にした後の表示の更新
	public void updateFace() {
		// Sets the field straight from the suit's sign, without recording: placeholders (negative
		// suit) become face down and real cards and the joker face up.
		faceUp = suit >= 0;
	}

	// 山札の台札の表示 (-6 もう配り直せない, -5 配り直せる)
	public void showRedeal() {
		// draw shows suit -6 as a cross and suit -5 (showEmpty) as a circular arrow on the
		// placeholder outline.
		suit = -6;
	}

	public void showEmpty() {
		suit = -5;
	}

	// ---- 状態 ----

	public boolean isRed() {
		return suit == 1 || suit == 3;
	}

	public int getSuitCode() {
		// The joker's suit 4 is reported as -1; placeholders keep their negative codes.
		return suit == 4 ? -1 : suit;
	}

	public void setSuit(int suit) {
		this.suit = suit;
	}

	public void setBaseRank(int rank) {
		baseRank = rank;
	}

	public boolean isMovable() {
		// Placeholders have negative suits and are never movable, even when face up and enabled.
		return faceUp && enabled && suit >= 0;
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public void setMarked(boolean b) {
		marked = b;
	}

	public void resetState() {
		highlighted = false;
		selected = false;
		animating = false;
		marked = false;
		tintColor = 0;
		rotation = 0;
	}

	/**
	 * Copies the fields directly, so nothing is recorded for undo; revealed, selected,
	 * highlighted, marked, tint and rotation start from their defaults in the copy.
	 */
	public TCard copy() {
		TCard c = new TCard(rank, suit);
		c.id = id;
		c.baseRank = baseRank;
		c.pileType = pileType;
		c.pileIndex = pileIndex;
		c.stackIndex = stackIndex;
		c.layer = layer;
		c.faceUp = faceUp;
		c.enabled = enabled;
		c.locked = locked;
		c.visible = visible;
		c.setPosition(originX, originY);
		return c;
	}

	// ---- 画像 ----

	// カードの絵は draw で描き、裏の色と表の種類は描くたびに設定から取る
	public void loadImage(Context ctx) {
		// Only resizes the card to the current card size; no bitmap is loaded.
		width = cardWidth();
		height = cardHeight();
	}

	public static void reloadImages() {
		if (gameView != null)
			gameView.invalidateView();
	}

	// ---- ヒント ----

	public static void showHints(ArrayList<TCard> cards) {
		// Earlier hints are cleared first so only the new cards stay highlighted; without a
		// gameView the hints stay until clearHints is called.
		clearHints();
		hintShowing = true;
		for (TCard c : cards) {
			c.highlighted = true;
			hintCards.add(c);
		}
		if (gameView != null) {
			gameView.invalidateView();
			gameView.postDelayed(new Runnable() {
				@Override
				public void run() {
					clearHints();
				}
			}, 1500);
		}
	}

	public static void clearHints() {
		for (TCard c : hintCards)
			c.highlighted = false;
		hintCards.clear();
		// Repaints only if hints were showing, so extra calls don't trigger redraws.
		if (hintShowing && gameView != null)
			gameView.invalidateView();
		hintShowing = false;
	}

	// ---- 描画 ----

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Marked cards are not drawn, like invisible ones.
		if (!visible || marked)
			return;
		float w = cardWidth(), h = cardHeight();
		RectF r = new RectF(originX, originY, originX + w, originY + h);
		float round = w / 10;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// save and restore keep the rotation local to this card.
		canvas.save();
		if (rotation != 0)
			canvas.rotate(rotation, r.centerX(), r.centerY());
		// Placeholders (negative suit, rank 0) get an outline and maybe a symbol; face-down cards
		// get the back colour and a border; any other card gets its face.
		if (suit < 0 && rank == 0) {
			// 台札: 枠だけ
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2);
			p.setColor(highlighted ? 0xffffff00 : 0xc0ffffff);
			canvas.drawRoundRect(r, round, round, p);
			// Stock states -5 and -6 take priority; otherwise a base rank of 1 to 13 shows its
			// letter, for example baseRank 1 shows A.
			String label = suit == -5 ? "\u21bb" : suit == -6 ? "\u00d7" : baseRank > 0 && baseRank <= 13 ? RANKS[baseRank] : null;
			if (label != null) {
				p.setStyle(Paint.Style.FILL);
				p.setTextSize(w / 2.5f);
				p.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(label, r.centerX(), r.centerY() + w / 7, p);
			}
		} else if (!faceUp) {
			p.setColor(backColor[GameOptions.getInstance().cardBack]);
			canvas.drawRoundRect(r, round, round, p);
			p.setStyle(Paint.Style.STROKE);
			p.setColor(highlighted ? 0xffffff00 : 0xffffffff);
			p.setStrokeWidth(highlighted ? 4 : 1);
			canvas.drawRoundRect(r, round, round, p);
		} else {
			p.setColor(faceColor[GameOptions.getInstance().card]);
			canvas.drawRoundRect(r, round, round, p);
			p.setTextSize(w / 3.2f);
			p.setColor(isRed() ? 0xffd01010 : 0xff101010);
			// Rank 12 with suit 1 gives Q followed by the heart sign, drawn in red; the joker
			// shows JK.
			String label = suit == 4 ? "JK" : (rank > 0 && rank <= 13 ? RANKS[rank] : "") + (suit >= 0 && suit < 4 ? SUITS[suit] : "");
			canvas.drawText(label, originX + w / 12, originY + w / 3, p);
			p.setTextSize(w / 2f);
			p.setTextAlign(Paint.Align.CENTER);
			if (suit >= 0 && suit < 4)
				canvas.drawText(SUITS[suit], r.centerX(), r.centerY() + w / 5, p);
			// The tint is painted filled over the whole face, so an opaque colour hides the rank
			// and suit.
			if (tintColor != 0) {
				p.setColor(tintColor);
				canvas.drawRoundRect(r, round, round, p);
			}
			p.setStyle(Paint.Style.STROKE);
			p.setColor(highlighted ? 0xffffd000 : 0xff808080);
			p.setStrokeWidth(highlighted ? 4 : 1);
			canvas.drawRoundRect(r, round, round, p);
		}
		canvas.restore();
	}
}
