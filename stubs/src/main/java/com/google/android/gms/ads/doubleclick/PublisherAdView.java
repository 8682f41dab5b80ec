// Stand-in for Google Ad Manager's (DFP/AdX) PublisherAdView: the same placeholder banner as the
// AdView stand-in, sized with setAdSizes and loaded with a PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class PublisherAdView extends AdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {}

    public void loadAd(PublisherAdRequest request) {
        loadAd((AdRequest) null);
    }
}
