// Stand-in for Facebook Audience Network's Ad: what AdView, InterstitialAd and NativeAd are to
// their listeners.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
