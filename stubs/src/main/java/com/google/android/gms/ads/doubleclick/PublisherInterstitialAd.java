// Stand-in for Google Ad Manager's (DFP/AdX) PublisherInterstitialAd: the same placeholder
// interstitial as the InterstitialAd stand-in, loaded with a PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd extends InterstitialAd {
    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        loadAd((AdRequest) null);
    }
}
