package com.nordelin.common;

import android.media.MediaPlayer;

/**
 * 
 * On error at the video view
 * 
 */

final class VideoViewErrorListener implements MediaPlayer.OnErrorListener {

	final VideoView videoView;

	VideoViewErrorListener(VideoView videoView) {
		this.videoView = videoView;
	}

	public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		// An error consumed by handleError leaves the state unchanged and returns true.
		if (videoView.handleError(mp, framework_err, impl_err)) {
			return true;
		}
		// -1: error state
		videoView.currentState = -1;
		videoView.targetState = -1;
		if (videoView.listener != null) {
			videoView.listener.onError();
		}
		// Returning true keeps MediaPlayer from also calling the completion listener.
		return true;
	}
}
