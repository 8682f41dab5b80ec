// Stand-in for the RFM SDK's interstitial listener (com.syrodex.sdk.RFMInterstitialAdViewListener).
package com.syrodex.sdk;

public interface RFMInterstitialAdViewListener {
    void onAdReceived();

    void onAdFailed();

    void onInterstitialAdDismissed();
}
