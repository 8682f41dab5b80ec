// Stand-in for Facebook Audience Network's AdListener: told whether a banner or native ad loaded.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onError(Ad ad, int errorCode);
}
