// Stand-in for the NordeLin SDK's ad view callbacks (com.nordelin.ads.AdViewListener): the player
// options an AdView asks for and the playback events it reports.
package com.nordelin.ads;

public interface AdViewListener {
    AdConfiguration getAdConfiguration();

    int getBaseControlSize();

    int getBackgroundColor();

    boolean isReplayButtonEnabled();

    boolean isSoundButtonEnabled();

    boolean isCompletionReplayButtonEnabled();

    boolean isClickActionDisabled();

    boolean isEqualizerHidden();

    boolean isPlaybackFromBeginningOnFullscreen();

    boolean isAutoPlayEnabled();

    boolean isFullScreen();

    boolean isReady();

    void load();

    void onPlaying();

    void onStart();

    void onFirstQuartile();

    void onMidpoint();

    void onThirdQuartile();

    void onCompletion();

    void onClick();

    void onClickThrough();

    void onThroughSkipOffset();

    void onUnmute();

    void onMute();

    void onClose();

    void onReplay();

    void onFailedToPlayAd(ErrorCode errorCode);

    void onAdViewVisible();

    void onAdViewInvisible();
}
