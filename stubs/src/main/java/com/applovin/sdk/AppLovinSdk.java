// Stand-in for AppLovin's AppLovinSdk: one instance, enabled once initializeSdk is called; its
// native ad service hands out placeholder native ads when the device is online, and its postback
// service sends nothing (success online, failure offline).
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

import adstub.Placeholder;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private Context context;
    private boolean enabled;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context).enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public NativeAdService getNativeAdService() {
        return new NativeAdService();
    }

    public PostbackService getPostbackService() {
        return new PostbackService();
    }

    public final class NativeAdService {
        public void loadNativeAds(int count, final AppLovinNativeAdLoadListener listener) {
            final List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
            for (int i = 0; i < count; i++) ads.add(new AppLovinNativeAd());
            Placeholder.load(context, () -> listener.onNativeAdsLoaded(ads), () -> listener.onNativeAdsFailedToLoad(-103));
        }
    }

    public final class PostbackService {
        public void dispatchPostbackAsync(final String url, final AppLovinPostbackListener listener) {
            Placeholder.load(context, () -> listener.onPostbackSuccess(url), () -> listener.onPostbackFailure(url, -103));
        }
    }
}
