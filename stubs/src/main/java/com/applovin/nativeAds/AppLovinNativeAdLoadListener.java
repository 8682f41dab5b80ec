// Stand-in for AppLovin's AppLovinNativeAdLoadListener: told whether native ads loaded.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List nativeAds);

    void onNativeAdsFailedToLoad(int errorCode);
}
