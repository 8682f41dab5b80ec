// Stand-in for AppLovin's AppLovinNativeAd: a placeholder native ad titled AD; its image URIs
// name no host (AppLovinSdkUtils draws a placeholder for them) and a click opens nothing.
package com.applovin.nativeAds;

import android.content.Context;

public class AppLovinNativeAd {
    public String getTitle() {
        return "AD";
    }

    public String getDescriptionText() {
        return "";
    }

    public String getCaptionText() {
        return "";
    }

    public String getCtaText() {
        return "AD";
    }

    public String getIconUrl() {
        return "adstub:icon";
    }

    public String getImageUrl() {
        return "adstub:image";
    }

    public String getVideoUrl() {
        return null;
    }

    public String getImpressionTrackingUrl() {
        return "adstub:impression";
    }

    public void launchClickTarget(Context context) {}
}
