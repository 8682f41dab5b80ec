// Stand-in for AppLovin's AppLovinAdSize: the banner (320x50) and MREC (300x250) sizes.
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();
    public static final AppLovinAdSize MREC = new AppLovinAdSize();

    private AppLovinAdSize() {}
}
