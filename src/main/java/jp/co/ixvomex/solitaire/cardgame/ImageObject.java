/*
 * Draws a bitmap decoded from a resource into the object's origin and size, fading it by the
 * object's alpha on top of the shared paint's alpha; release recycles the bitmap so later draws
 * skip it.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

// 画像を描くオブジェクト (効果、結果パネル)。リソース0は空のオブジェクト
public class ImageObject extends UIObject {

	Bitmap image;

	public ImageObject(int resId) {
		// With resource 0, no current view or a failed decode, image stays null and the size is
		// not set, so draw paints nothing.
		if (resId != 0 && currentView != null) {
			image = BitmapFactory.decodeResource(currentView.getResources(), resId);
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (image == null || image.isRecycled() || hidden)
			return;
		int a = paint.getAlpha();
		if (alpha < 1f)
			paint.setAlpha((int) (a * alpha));
		canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
				new RectF(originX, originY, originX + width, originY + height), paint);
		// Puts back the shared paint's alpha so objects drawn after this one are not faded.
		paint.setAlpha(a);
	}

	@Override
	public void release() {
		if (image != null) {
			image.recycle();
			image = null;
		}
	}
}
