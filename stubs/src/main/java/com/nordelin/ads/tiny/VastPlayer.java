// Stand-in for the NordeLin SDK's VAST player (com.nordelin.ads.tiny.VastPlayer): plays a VAST ad's
// media file in a VideoView (Android's MediaPlayer), from where the ad stood, with sound on or
// off; the SDK's VastProgressTicker keeps the ad's playback position up to date.
package com.nordelin.ads.tiny;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.nordelin.ads.ErrorCode;
import com.nordelin.common.VideoView;

public class VastPlayer extends FrameLayout {

    public interface VastVideoEventListener {
        void onPrepared();

        void onPlaying();

        void onCompletion();

        void onError(ErrorCode errorCode);
    }

    private final VideoView videoView;
    private final VastProgressTicker ticker;
    private VastVideoEventListener listener;
    private TinyVastAd vastAd;

    public VastPlayer(Context context) {
        super(context);
        videoView = new VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(videoView, params);
        ticker = new VastProgressTicker(this, this);
        videoView.setListener(new VideoView.Listener() {
            public void onPrepared() {
                if (listener != null) {
                    listener.onPrepared();
                }
                // The prepared listener leaves the player paused at the start: play after it.
                post(new Runnable() {
                    public void run() {
                        play();
                    }
                });
            }

            public void onCompletion() {
                ticker.stop();
                if (vastAd != null) {
                    vastAd.setCurrentTime(0);
                }
                if (listener != null) {
                    listener.onCompletion();
                }
            }

            public void onError() {
                ticker.stop();
                if (listener != null) {
                    listener.onError(ErrorCode.UNSPECIFIED);
                }
            }
        });
    }

    public void setVastVideoEventListener(VastVideoEventListener listener) {
        this.listener = listener;
    }

    public void setVastAd(TinyVastAd vastAd) {
        this.vastAd = vastAd;
        videoView.setVideoPath(vastAd.getMediaUrl(), vastAd.getCurrentTime());
    }

    private void play() {
        if (!videoView.isInPlaybackState()) {
            return;
        }
        videoView.start();
        ticker.start();
        if (listener != null) {
            listener.onPlaying();
        }
    }

    public void release() {
        ticker.stop();
        videoView.release();
    }

    public boolean isInPlaybackState() {
        return videoView.isInPlaybackState();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void replay() {
        videoView.seekTo(0);
        play();
    }

    public void mute() {
        videoView.setVolume(0f);
    }

    public void unmute() {
        videoView.setVolume(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void onProgressTick() {
        if (vastAd != null && videoView.isPlaying()) {
            vastAd.setCurrentTime(videoView.getCurrentPosition());
        }
    }
}
