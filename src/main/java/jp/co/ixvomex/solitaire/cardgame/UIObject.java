/*
 * Base class for anything drawn on the game view. It holds a float position and size, an opacity
 * and display flags, and offers hit tests and a bounding rectangle. Subclasses supply draw and
 * release, which do nothing here.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.Serializable;

// 画面に描くオブジェクトの基本クラス (カード、文字、画像、スコア)
public class UIObject implements Serializable {

	// 描画先のビュー (PlaySolitaireActivityが設定する)
	public static UIBaseView currentView;

	// 位置と大きさ
	public float originX;
	public float originY;
	public float width;
	public float height;

	// 0..1 の不透明度 (効果用)
	public float alpha = 1f;

	public boolean visible = true;
	public boolean hidden;
	// 描かずにおく印 (配る途中など)
	public boolean marked;
	public boolean outlined;

	// スコアパネルが付いているビュー
	protected transient UIBaseView view;

	public float getX() {
		return originX;
	}

	public float getY() {
		return originY;
	}

	public void setPosition(float x, float y) {
		originX = x;
		originY = y;
	}

	public void translate(float dx, float dy) {
		setPosition(originX + dx, originY + dy);
	}

	public Rect getBounds() {
		// Left and top are truncated and right and bottom rounded up, so fractional edges stay
		// inside the rectangle: origin 10.4 with width 20.3 gives left 10 and right 31.
		return new Rect((int) originX, (int) originY, (int) Math.ceil(originX + width), (int) Math.ceil(originY + height));
	}

	public boolean intersects(Rect rect) {
		// A null rect counts as meeting every object.
		return rect == null || Rect.intersects(rect, getBounds());
	}

	public boolean contains(float x, float y) {
		// The test is half-open, so a point exactly on the right or bottom edge is outside.
		return x >= originX && x < originX + width && y >= originY && y < originY + height;
	}

	// 触れた位置に置く
	public void onTouch(float x, float y) {
		setPosition(x, y);
	}

	public void draw(Canvas canvas, Paint paint) {
	}

	public void release() {
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}
}
