// Stand-in for AppLovin's AppLovinPostbackListener: told whether a postback was dispatched.
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String postbackUrl);

    void onPostbackFailure(String postbackUrl, int errorCode);
}
