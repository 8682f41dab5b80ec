/*
 * Draws one line of text centred in a box whose width is measured from the constructor's text and
 * whose height is the text size, with an optional outline drawn beneath the fill. The box is not
 * measured again when the text changes.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;

// 文字を描くオブジェクト (山札の枚数、結果表示)
public class TextObject extends UIObject {

	String text;
	int textSize;
	int color;
	int outlineColor = 0xff000000;

	public TextObject(String text, int textSize, int color) {
		this.textSize = textSize;
		this.color = color;
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		// Width comes from the first text only; setText keeps it, so a longer later text is still
		// centred on this box and spills past both sides equally.
		width = text != null ? paint.measureText(text) : 0;
		height = textSize;
		this.text = text;
	}

	// nullで非表示
	public void setText(String text) {
		this.text = text;
	}

	public void setOutlineColor(int color) {
		outlineColor = color;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (text == null || marked || hidden)
			return;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(textSize);
		// With width 100 and new text 60 wide, x is originX + 20.
		float x = originX + (width - p.measureText(text)) / 2;
		// Puts the baseline so that text of height textSize sits centred in the box, less the
		// paint's descent.
		float y = originY + (height + textSize) / 2 - p.descent();
		if (outlined) {
			p.setStyle(Paint.Style.STROKE);
			// Stroke grows with size (16 px text gives 3 px) and is drawn first so the fill covers
			// its inner half.
			p.setStrokeWidth(textSize / 8f + 1);
			p.setColor(outlineColor);
			canvas.drawText(text, x, y, p);
			p.setStyle(Paint.Style.FILL);
		}
		p.setColor(color);
		canvas.drawText(text, x, y, p);
	}
}
