/*
 * Click handler that, for any click on the view it is attached to, asks the fullscreen activity to
 * show its unmuted state.
 */
package com.nordelin.ads.tiny;

import android.view.View;

/**
*
* Action occuring on click
*
*/

final class TinyFullscreenClickListener implements View.OnClickListener {
	
	final TinyFullscreenActivity activity;

	private TinyFullscreenClickListener(TinyFullscreenActivity activity) {
		this.activity = activity;
	}

	TinyFullscreenClickListener(TinyFullscreenActivity activity, byte unused) {
		this(activity);
	}
	
	
	public final void onClick(View v) {
		activity.showUnmuted();
	}
	
}
