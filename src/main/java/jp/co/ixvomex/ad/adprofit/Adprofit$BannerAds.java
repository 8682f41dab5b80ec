package jp.co.ixvomex.ad.adprofit;

import com.applovin.adview.AppLovinAdView;
import com.nordelin.ads.AdManager;
import com.facebook.ads.NativeAd;
import com.five_corp.ad.h;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.mopub.mobileads.MoPubView;
import com.syrodex.sdk.RFMAdView;
import com.socdm.adgeneration.ADG;

import jp.co.voyagegroup.android.fluct.jar.FluctView;

/**
 * One field per banner network slot. Handlers such as Adprofit$4 null a slot after destroying its
 * view.
 */
class Adprofit$BannerAds {
    private Adprofit$BannerAds() {
        super();
    }

    /**
     * The byte argument is unused. It only gives package access to the private constructor.
     */
    Adprofit$BannerAds(byte b) {
        this();
    }

    AdManager nordelinBanner;
    String bannerUnitId;
    AppLovinAdView applovinBanner;
    com.google.android.gms.ads.AdView admobBanner1;
    com.google.android.gms.ads.AdView admobBanner2;
    PublisherAdView admobPublisherBanner1;
    PublisherAdView admobPublisherBanner2;
    com.google.android.gms.ads.AdView admobBanner3;
    ADG adgBanner1;
    ADG adgBanner2;
    ADG adgBanner3;
    ADG adgBanner4;
    MoPubView mopubBanner1;
    MoPubView mopubBanner2;
    MoPubView mopubBanner3;
    h fiveCornerBanner;
    RFMAdView rfmBanner1;
    RFMAdView rfmBanner2;
    RFMAdView rfmBanner3;
    FluctView fluctBanner;
    com.facebook.ads.AdView facebookBanner1;
    com.facebook.ads.AdView facebookBanner2;
    com.facebook.ads.AdView facebookBanner3;
    NativeAd nativeAd1;
    NativeAd nativeAd2;
    NativeAd nativeAd3;
}
