/*
 * Records where a touch goes down and, on release, reports a horizontal flick through the
 * callback.
 */
package jp.co.ixvomex.solitaire.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 横方向のフリックを検出するタッチリスナー。
 * 指を離した時点で横に 50dp 以上、かつ縦より大きく動いていればフリックとみなす。
 */
public class MyHelpers$OnFlickListener implements View.OnTouchListener {
	private final MyHelpers$OnFlickListener$OnCallback callback;
	private float startX;
	private float startY;

	public MyHelpers$OnFlickListener(MyHelpers$OnFlickListener$OnCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			// Returning true on ACTION_DOWN is what lets the view receive the later ACTION_UP.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - startX;
			float dy = event.getY() - startY;
			// 50dp is converted to pixels, so at density 2 the threshold is 100px: a move of dx
			// -120, dy 30 passes and reports 1.
			if (Math.abs(dx) >= 50 * v.getResources().getDisplayMetrics().density && Math.abs(dx) > Math.abs(dy)) {
				callback.onFlick(dx < 0 ? 1 : 2);
			}
			return true;
		default:
			return true;
		}
	}
}
