// Stand-in for the NordeLin SDK's video view (com.nordelin.common.VideoView): plays one media file
// through Android's MediaPlayer onto its surface, with the SDK's VideoView*Listener classes
// tracking the state (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed).
package com.nordelin.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordelin.ads.ErrorCode;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface Listener {
        void onPrepared();

        void onCompletion();

        void onError();
    }

    int currentState;
    int targetState;
    int videoWidth;
    int videoHeight;
    int seekWhenPrepared;
    Listener listener;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String path;
    private float volume = 1f;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path, int startAt) {
        this.path = path;
        seekWhenPrepared = startAt;
        openVideo();
    }

    private void openVideo() {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new VideoViewPreparedListener(this));
        mediaPlayer.setOnCompletionListener(new VideoViewCompletionListener(this));
        mediaPlayer.setOnErrorListener(new VideoViewErrorListener(this));
        try {
            mediaPlayer.setDataSource(path);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (Exception e) {
            Log.e(ErrorCode.UNSPECIFIED, e);
            currentState = -1;
            targetState = -1;
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /** The media server died: open the media again where it stood. */
    boolean handleError(MediaPlayer mp, int what, int extra) {
        if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED || path == null) {
            return false;
        }
        int position = getCurrentPosition();
        openVideo();
        seekWhenPrepared = position;
        return true;
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        targetState = 4;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = 0;
        targetState = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Keep the video's aspect ratio within the space given.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
