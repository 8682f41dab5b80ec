// Stand-in for the RFM SDK's banner listener (com.syrodex.sdk.RFMAdViewListener).
package com.syrodex.sdk;

public interface RFMAdViewListener {
    void onAdReceived(RFMAdView adView);

    void onAdFailed(RFMAdView adView);
}
