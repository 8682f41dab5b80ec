// Stand-in for AppLovin's AppLovinAdClickListener (the stand-in ads report no clicks).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
