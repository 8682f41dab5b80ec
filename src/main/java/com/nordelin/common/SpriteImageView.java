/*
 * View that animates one row of a sprite sheet by drawing one frame-wide slice of the bitmap at a
 * time. setSpriteSheetConfig sets the column count and setImageBitmap derives the frame size from
 * it. A background SpriteThread shifts the source rectangle one column every 60 ms and requests a
 * redraw. onDraw copies that slice to the top-left corner with the configured alpha. The thread
 * runs only while animating is set and it is still the current animationThread.
 */
package com.nordelin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SpriteImageView extends View {

	class SpriteThread extends Thread {
		
		SpriteThread() {
			super();
		}

		public void run() {
			int frameOffset = 0;

			while (animating && animationThread == this) {
				// Wraps around the columns: with 4 columns and a 400 px bitmap, frameWidth is 100
				// and the slice starts at 100, 200, 300, then 0, so column 0 comes last.
				frameOffset = (frameOffset + 1) % spriteColumns;
				srcRect.left = frameOffset * frameWidth;
				srcRect.right = srcRect.left + frameWidth;
				// postInvalidate is used because this runs off the UI thread.
				postInvalidate();

				try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	Bitmap bitmap = null;
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	int spriteColumns;
	int spriteRows;
	int spriteCount;
	int frameWidth;
	int frameHeight;
	int alpha;
	
	// Fields to help us implement our animation
	volatile boolean animating;
	volatile SpriteThread animationThread;

	public SpriteImageView(Context context) {
		super(context);
	}

	public SpriteImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public void setSpriteSheetConfig(int spriteColumns, int spriteRows, int alpha) {
		this.spriteColumns = spriteColumns;
		this.spriteRows = spriteRows;
		this.alpha = alpha;
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Divides by spriteColumns, so setSpriteSheetConfig must be called first with a nonzero
		// count.
		this.frameWidth = this.bitmap.getWidth() / this.spriteColumns;
		this.frameHeight = this.bitmap.getHeight();
		
		this.srcRect.left = 0;
		this.srcRect.right = this.frameWidth;
		this.srcRect.top = 0;
		this.srcRect.bottom = this.frameHeight;
		
		this.dstRect.left = 0;
		this.dstRect.right = this.frameWidth;
		this.dstRect.top = 0;
		this.dstRect.bottom = this.frameHeight;

		this.postInvalidate();
	}
	
	/**
	 * Hides and stops the animation
	 */
	public void hide() {
		stopAnimation();
		this.setVisibility(INVISIBLE);
	}

	/**
	 * Shows and starts the animation
	 */
	public void show() {
		this.setVisibility(VISIBLE);
		startAnimation();
	}
	
	/**
	 * Starts the animation
	 */
	public void startAnimation() {
		if(!animating){
			animating = true;
			animationThread = new SpriteThread();
			animationThread.start();
		}
	}
	
	/**
	 * Stops the animation
	 */
	public void stopAnimation() {
		animating = false;
		animationThread = null;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			Paint paint = new Paint();
			paint.setAlpha(alpha);
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    hide();
	}
}
