// Stand-in for the NordeLin SDK's ad manager (com.nordelin.ads.AdManager): the SDK's TinyAdManager
// under the names the app calls. The ad is read from the VAST ad tag URL that Config holds; a
// banner plays in a TinyAdView (showAd), an interstitial in TinyFullscreenActivity
// (showInterstitial), whose events reach the AdListener through an AdManagerBroadcastReceiver.
package com.nordelin.ads;

import android.app.Activity;
import android.content.Context;

import com.nordelin.ads.tiny.TinyAdListener;
import com.nordelin.ads.tiny.TinyAdManager;
import com.nordelin.ads.tiny.TinyVastRequest;

import adstub.Placeholder;

public class AdManager extends TinyAdManager {
    /** What is fetched before the ad is ready; the stand-in streams the media in either case. */
    public enum PreloadType { NONE, ALL }

    private final Context context;
    private final Forward forward = new Forward();
    private AdListener adListener;
    private AdManagerBroadcastReceiver receiver;

    public AdManager(Context context, String appId) {
        super(context, appId);
        this.context = context;
        setTinyAdListener(forward);
    }

    public void setPreloadType(PreloadType preloadType) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Without a connection the ad fails at once. */
    @Override
    public void load() {
        if (Placeholder.online(context)) {
            load(Config.adTagUrl);
        } else {
            onFailedToPlayAd(ErrorCode.NETWORK_ERROR);
        }
    }

    public void showInterstitial(Activity activity) {
        enterFullscreen();
        if (receiver == null) {
            long identifier = context.getSharedPreferences("apvSharedPreferences", Context.MODE_PRIVATE)
                    .getLong(AdManagerBroadcastReceiver.IDENTIFIER_KEY, -1);
            receiver = new AdManagerBroadcastReceiver(forward, identifier);
            receiver.register(context);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    /** Hands each event to the AdListener set at that time. */
    private final class Forward implements AdListener, TinyAdListener {
        public void vastXmlDidLoaded(TinyVastRequest request, String vastXml) {
            request.loadXml(vastXml);
        }

        public void onReadyToPlayAd() {
            if (adListener != null) adListener.onReadyToPlayAd();
        }

        public void onFailedToPlayAd(ErrorCode errorCode) {
            if (adListener != null) adListener.onFailedToPlayAd(errorCode);
        }

        public void onPlayingAd() {
            if (adListener != null) adListener.onPlayingAd();
        }

        public void onCompletionAd() {
            if (adListener != null) adListener.onCompletionAd();
        }

        public void onClickAd() {
            if (adListener != null) adListener.onClickAd();
        }

        public void onMuteAd() {
            if (adListener != null) adListener.onMuteAd();
        }

        public void onUnmuteAd() {
            if (adListener != null) adListener.onUnmuteAd();
        }

        public void onReplayAd() {
            if (adListener != null) adListener.onReplayAd();
        }

        public void onCloseAd() {
            if (adListener != null) adListener.onCloseAd();
        }
    }
}
