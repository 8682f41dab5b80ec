// Stand-in for the Five ad SDK's listener (its own name is obfuscated): told whether a Five
// banner (h) or interstitial (i) loaded, and when an interstitial is shown and closed.
package com.five_corp.ad;

public interface FiveAdListener {
    void onFiveAdLoad();

    void onFiveAdError(int errorCode);

    void onFiveAdStart();

    void onFiveAdClose();
}
