// Stand-in for Google Mobile Ads' AdListener: the callbacks the stand-in ad views and
// interstitials of this package and of doubleclick make.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdLeftApplication() {}
    public void onAdClosed() {}
}
