// Stand-in for the NordeLin SDK's listener (com.nordelin.ads.AdListener): what an AdManager
// reports about its video ad.
package com.nordelin.ads;

public interface AdListener {
    void onReadyToPlayAd();

    void onFailedToPlayAd(ErrorCode errorCode);

    void onPlayingAd();

    void onCompletionAd();

    void onClickAd();

    void onMuteAd();

    void onUnmuteAd();

    void onReplayAd();

    void onCloseAd();
}
