/*
 * When the MediaPlayer finishes preparing, records state 2, notifies the VideoView's listener,
 * stores the video size, leaves the player paused, applies any pending seek and requests layout;
 * an IllegalStateException is logged and reported as an error.
 */
package com.nordelin.common;

import android.media.MediaPlayer;

import com.nordelin.ads.ErrorCode;

/**
*
* Action occuring at view preparation
*
*/

final class VideoViewPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoView videoView; 
	
	VideoViewPreparedListener(VideoView videoView) {
		this.videoView = videoView;
	}
	
	public void onPrepared(MediaPlayer mp) {
		Log.d(this.toString() + ": onPreparedListener");
		// prepared
		videoView.currentState = 2;
		if (videoView.listener != null) {
			videoView.listener.onPrepared();
		}
		try {
			videoView.videoWidth = mp.getVideoWidth();
			videoView.videoHeight = mp.getVideoHeight();
			mp.start();
			mp.pause();
			
			if (videoView.seekWhenPrepared != 0) {
				videoView.seekTo(videoView.seekWhenPrepared);
			}
			// Layout is requested only once both dimensions are known and nonzero.
			if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
				videoView.requestLayout();
			}
		} catch (IllegalStateException e) {
			Log.e(ErrorCode.UNSPECIFIED, e);
			if (videoView.listener != null) {
				videoView.listener.onError();
			}
		}
	}
}
