/*
 * Marks the VideoView as playback completed (state 5) when the MediaPlayer finishes and tells its
 * listener, once per completion.
 */
package com.nordelin.common;

import android.media.MediaPlayer;

/**
*
* Action occuring at end of video
*
*/

final class VideoViewCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoView videoView; 
	
	VideoViewCompletionListener(VideoView videoView) {
		this.videoView = videoView;
	}
	
	public void onCompletion(MediaPlayer mp) {
		// 5: playback completed
		if (videoView.currentState != 5) {
			videoView.currentState = 5;
			videoView.targetState = 5;
			if (videoView.listener != null) {
				videoView.listener.onCompletion();
			}
		}
	}
}
