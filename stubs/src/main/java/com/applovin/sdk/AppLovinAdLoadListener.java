// Stand-in for AppLovin's AppLovinAdLoadListener: told whether a banner or interstitial loaded.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
