package jp.co.ixvomex.ad.adprofit;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import com.amazon.device.ads.DTBAdRequest;
import com.applovin.adview.AppLovinAdView;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubView;
import com.syrodex.sdk.RFMAdView;
import java.util.HashMap;

import jp.co.imobile.sdkads.android.f;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.voyagegroup.android.fluct.jar.FluctView;

/**
 * Collects ad network settings before ads start. Each add method stores one MyListItem in adItems
 * under a fixed numeric key, as strings.
 */
public class Adprofit {
    static FirebaseAnalytics analytics;
    static int activeAdIndex = -1;
    static boolean initialized;
    static boolean pendingCancelled;
    private int notificationIconRes;
    /**
     * Keys are ad type codes such as "65" or "67". All values are strings: booleans are stored as
     * "true"/"false" and sizes as decimal text.
     */
    HashMap<String, MyListItem> adItems = new HashMap<>();
    private HashMap<String, String[]> adArrayParams = new HashMap<>();
    private HashMap<String, String> adSlotMap;
    private HashMap<String, String[]> adLayouts;
    private String fallbackUrl;
    private Runnable requestTimeoutTask;
    private Handler handler2;
    private int requestCount = 0;
    private String prefsSuffix = "";
    public InterstitialAds interstitialAds = new InterstitialAds();
    protected InterstitialAds interstitialAds2;
    Adprofit.AdObjectParams adObjectParams;
    PersonalInfoManager consentManager;
    private String consentStatus;
    private float adWidthRatio = -1.0f;
    private float adHeightRatio = -1.0f;

    /**
     * WebView slot N goes under key 45 + N. Slot 3 uses "48" and slot 10 uses "55", so all eight
     * slots can be set at once.
     */
    public final void addWebView3(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 3 ok"));
        MyListItem item = new MyListItem();
        // The item is put in the map before it is filled. The map holds the same reference, so the
        // later setValue calls still show up through adItems. A second call for this slot replaces
        // the earlier item.
        this.adItems.put("48", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView4(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 4 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("49", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView5(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 5 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("50", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView6(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 6 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("51", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView7(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 7 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("52", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView8(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 8 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("53", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView9(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 9 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("54", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    public final void addWebView10(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 10 ok"));
        MyListItem item = new MyListItem();
        this.adItems.put("55", item);
        item.setValue("url", url);
        item.setValue("width", String.valueOf(width));
        item.setValue("height", String.valueOf(height));
        item.setValue("adDispType", adDispType);
    }

    /**
     * Width and height of 0 mean no size is stored, so the item carries no "width" or "height"
     * key.
     */
    public final void addZucksBanner(String mediaId) {
        this.addZucksAd(mediaId, 0, 0, "BANNER");
    }

    public final void addZucksAd(String mediaId, int width, int height, String adDispType) {
        // The class literal makes the SDK class resolve here. If the library is missing, this line
        // throws before the item is registered.
        Log.i("Adprofit", String.format("zucks library load OK %s", new Object[]{FluctView.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("56", item);
        item.setValue("mediaId", mediaId);
        item.setValue("adDispType", adDispType);
        // A size is stored only when both sides are positive. Passing just one value, such as 300
        // and 0, stores neither.
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }
    }

    /**
     * Passing 0, 0 as the size leaves the item without "width" and "height".
     */
    public final void addIMobileNativeAd(String publisherId, String mediaId, String spotId, String layout, String titleColor, String descriptionColor, String prTextColor, String backgroundColor) {
        this.addIMobileNativeAdSized(publisherId, mediaId, spotId, layout, titleColor, descriptionColor, prTextColor, backgroundColor, 0, 0);
    }

    public final void addIMobileNativeAdSized(String publisherId, String mediaId, String spotId, String layout, String titleColor, String descriptionColor, String prTextColor, String backgroundColor, int width, int height) {
        Log.i("Adprofit", String.format("i-mobile native library load OK %s", new Object[]{f.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("64", item);
        // The key is spelled "publiserId". Code reading this item must use that exact key.
        item.setValue("publiserId", publisherId);
        item.setValue("mediaId", mediaId);
        item.setValue("spotId", spotId);
        item.setValue("layout", layout);
        // A null color leaves its key unset rather than storing a null value.
        if (titleColor != null) {
            item.setValue("titleColor", titleColor);
        }

        if (descriptionColor != null) {
            item.setValue("descriptionColor", descriptionColor);
        }

        if (prTextColor != null) {
            item.setValue("prTextColor", prTextColor);
        }

        if (backgroundColor != null) {
            item.setValue("backgroundColor", backgroundColor);
        }

        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        // Always a banner, whatever layout was given.
        item.setValue("adDispType", "BANNER");
    }

    public final void addAdMobBanner(String id) {
        this.addAdMobAd(id, "BANNER", 0, 0);
    }

    /**
     * A large banner is the fixed 300x250 size, the same size used by every other Large variant.
     */
    public final void addAdMobLargeBanner(String id) {
        this.addAdMobAd(id, "BANNER", 300, 250);
    }

    /**
     * The banner, large banner and interstitial all share key "65". Registering one replaces any
     * other, so only one AdMob placement is kept.
     */
    public final void addAdMobInterstitial(String id) {
        this.addAdMobAd(id, "INTERSTITIAL", 0, 0);
    }

    private void addAdMobAd(String id, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("AdMob3 library load OK %s", new Object[]{com.google.android.gms.ads.AdView.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("65", item);
        item.setValue("id", id);
        item.setValue("adDispType", adDispType);
        // Every AdMob item gets "gender" set to "0". Callers have no way to change it.
        item.setValue("gender", "0");
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }
    }

    /**
     * The three MoPub families use keys 67, 78 and 79. Using separate keys lets up to three MoPub
     * units be configured side by side.
     */
    public final void addMoPubBanner(String unitId, boolean testMode) {
        this.addMoPubAd(67, unitId, testMode, 0, 0, "BANNER");
    }

    public final void addMoPubLargeBanner(String unitId, boolean testMode) {
        this.addMoPubAd(67, unitId, testMode, 300, 250, "BANNER");
    }

    /**
     * The caller picks adDispType. The size stays unset.
     */
    public final void addMoPubAdWithType(String unitId, boolean testMode, String adDispType) {
        this.addMoPubAd(67, unitId, testMode, 0, 0, adDispType);
    }

    public final void addMoPubAltBanner(String unitId, boolean testMode) {
        this.addMoPubAd(78, unitId, testMode, 0, 0, "BANNER");
    }

    public final void addMoPubAltLargeBanner(String unitId, boolean testMode) {
        this.addMoPubAd(78, unitId, testMode, 300, 250, "BANNER");
    }

    public final void addMoPubAltAdWithType(String unitId, boolean testMode, String adDispType) {
        this.addMoPubAd(78, unitId, testMode, 0, 0, adDispType);
    }

    public final void addMoPubAlt2Banner(String unitId, boolean testMode) {
        this.addMoPubAd(79, unitId, testMode, 0, 0, "BANNER");
    }

    public final void addMoPubAlt2LargeBanner(String unitId, boolean testMode) {
        this.addMoPubAd(79, unitId, testMode, 300, 250, "BANNER");
    }

    public final void addMoPubAlt2AdWithType(String unitId, boolean testMode, String adDispType) {
        this.addMoPubAd(79, unitId, testMode, 0, 0, adDispType);
    }

    /**
     * adType becomes the map key. For example, 78 is stored as "78". Calling again with the same
     * adType replaces the earlier unit.
     */
    private void addMoPubAd(int adType, String unitId, boolean testMode, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("MoPub library load OK %s", new Object[]{MoPubView.class.toString()}));
        String key = String.valueOf(adType);
        MyListItem item = new MyListItem();
        this.adItems.put(key, item);
        item.setValue("unitId", unitId);
        // Stored as "true" or "false".
        item.setValue("testMode", Boolean.toString(testMode));
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    /**
     * Unlike the other networks, the default FIVE ad already carries a 300x250 size.
     */
    public final void addFiveAd(String appId, String slotId, boolean testMode, boolean sound) {
        this.addFiveAdSized(appId, slotId, testMode, sound, 300, 250, "BANNER");
    }

    public final void addFiveAdSized(String appId, String slotId, boolean testMode, boolean sound, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("FIVE library load OK %s", new Object[]{com.five_corp.ad.f.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("68", item);
        item.setValue("appId", appId);
        item.setValue("slotId", slotId);
        item.setValue("testMode", Boolean.toString(testMode));
        item.setValue("sound", Boolean.toString(sound));
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    /**
     * The three Rubicon families use keys 69, 71 and 72.
     */
    public final void addRubiconBanner(String server, String pubId, String appId) {
        this.addRubiconAd(69, server, pubId, appId, 0, 0, "BANNER");
    }

    public final void addRubiconLargeBanner(String server, String pubId, String appId) {
        this.addRubiconAd(69, server, pubId, appId, 300, 250, "BANNER");
    }

    public final void addRubiconAdWithType(String server, String pubId, String appId, String adDispType) {
        this.addRubiconAd(69, server, pubId, appId, 0, 0, adDispType);
    }

    public final void addRubicon2Banner(String server, String pubId, String appId) {
        this.addRubiconAd(71, server, pubId, appId, 0, 0, "BANNER");
    }

    public final void addRubicon2LargeBanner(String server, String pubId, String appId) {
        this.addRubiconAd(71, server, pubId, appId, 300, 250, "BANNER");
    }

    public final void addRubicon2AdWithType(String server, String pubId, String appId, String adDispType) {
        this.addRubiconAd(71, server, pubId, appId, 0, 0, adDispType);
    }

    public final void addRubicon3Banner(String server, String pubId, String appId) {
        this.addRubiconAd(72, server, pubId, appId, 0, 0, "BANNER");
    }

    public final void addRubicon3LargeBanner(String server, String pubId, String appId) {
        this.addRubiconAd(72, server, pubId, appId, 300, 250, "BANNER");
    }

    public final void addRubicon3AdWithType(String server, String pubId, String appId, String adDispType) {
        this.addRubiconAd(72, server, pubId, appId, 0, 0, adDispType);
    }

    /**
     * Same replacement rule as the MoPub items: one item per adType key.
     */
    private void addRubiconAd(int adType, String server, String pubId, String appId, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("rubicon library load OK %s", new Object[]{RFMAdView.class.toString()}));
        String key = String.valueOf(adType);
        MyListItem item = new MyListItem();
        this.adItems.put(key, item);
        item.setValue("server", server);
        item.setValue("pubId", pubId);
        item.setValue("appId", appId);
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    /**
     * The three FAN banner families use keys 73, 74 and 75, separate from the FAN native keys 80
     * to 82.
     */
    public final void addFanBanner(String placementId) {
        this.addFanAd(73, placementId, 0, 0, "BANNER");
    }

    public final void addFanLargeBanner(String placementId) {
        this.addFanAd(73, placementId, 300, 250, "BANNER");
    }

    public final void addFanAdWithType(String placementId, String adDispType) {
        this.addFanAd(73, placementId, 0, 0, adDispType);
    }

    public final void addFan2Banner(String placementId) {
        this.addFanAd(74, placementId, 0, 0, "BANNER");
    }

    public final void addFan2LargeBanner(String placementId) {
        this.addFanAd(74, placementId, 300, 250, "BANNER");
    }

    public final void addFan2AdWithType(String placementId, String adDispType) {
        this.addFanAd(74, placementId, 0, 0, adDispType);
    }

    public final void addFan3Banner(String placementId) {
        this.addFanAd(75, placementId, 0, 0, "BANNER");
    }

    public final void addFan3LargeBanner(String placementId) {
        this.addFanAd(75, placementId, 300, 250, "BANNER");
    }

    public final void addFan3AdWithType(String placementId, String adDispType) {
        this.addFanAd(75, placementId, 0, 0, adDispType);
    }

    private void addFanAd(int adType, String placementId, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("FAN library load OK %s", new Object[]{AdView.class.toString()}));
        String key = String.valueOf(adType);
        MyListItem item = new MyListItem();
        this.adItems.put(key, item);
        item.setValue("placementId", placementId);
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    /**
     * The plain native banner passes null for the description and sponsored text colors, so those
     * keys stay unset.
     */
    public final void addFanNativeBanner(String placementId, String layout, String titleColor, String installButtonColor, String installButtonTextColor, String backgroundFile) {
        this.addFanNativeAd(80, placementId, layout, titleColor, (String)null, installButtonColor, installButtonTextColor, (String)null, backgroundFile, 0, 0);
    }

    /**
     * Only the large native variants carry description and sponsored text colors.
     */
    public final void addFanNativeLargeBanner(String placementId, String layout, String titleColor, String descriptionColor, String installButtonColor, String installButtonTextColor, String sponsoredTextColor, String backgroundFile) {
        this.addFanNativeAd(80, placementId, layout, titleColor, descriptionColor, installButtonColor, installButtonTextColor, sponsoredTextColor, backgroundFile, 300, 250);
    }

    public final void addFanNative2Banner(String placementId, String layout, String titleColor, String installButtonColor, String installButtonTextColor, String backgroundFile) {
        this.addFanNativeAd(81, placementId, layout, titleColor, (String)null, installButtonColor, installButtonTextColor, (String)null, backgroundFile, 0, 0);
    }

    public final void addFanNative2LargeBanner(String placementId, String layout, String titleColor, String descriptionColor, String installButtonColor, String installButtonTextColor, String sponsoredTextColor, String backgroundFile) {
        this.addFanNativeAd(81, placementId, layout, titleColor, descriptionColor, installButtonColor, installButtonTextColor, sponsoredTextColor, backgroundFile, 300, 250);
    }

    public final void addFanNative3Banner(String placementId, String layout, String titleColor, String installButtonColor, String installButtonTextColor, String backgroundFile) {
        this.addFanNativeAd(82, placementId, layout, titleColor, (String)null, installButtonColor, installButtonTextColor, (String)null, backgroundFile, 0, 0);
    }

    public final void addFanNative3LargeBanner(String placementId, String layout, String titleColor, String descriptionColor, String installButtonColor, String installButtonTextColor, String sponsoredTextColor, String backgroundFile) {
        this.addFanNativeAd(82, placementId, layout, titleColor, descriptionColor, installButtonColor, installButtonTextColor, sponsoredTextColor, backgroundFile, 300, 250);
    }

    /**
     * Native FAN items under keys 80, 81 and 82. Every optional style value is stored only when it
     * is not null.
     */
    private void addFanNativeAd(int adType, String placementId, String layout, String titleColor, String descriptionColor, String installButtonColor, String installButtonTextColor, String sponsoredTextColor, String backgroundFile, int width, int height) {
        Log.i("Adprofit", String.format("FAN native library load OK %s", new Object[]{NativeAd.class.toString()}));
        String key = String.valueOf(adType);
        MyListItem item = new MyListItem();
        this.adItems.put(key, item);
        item.setValue("placementId", placementId);
        item.setValue("layout", layout);
        if (titleColor != null) {
            item.setValue("titleColor", titleColor);
        }

        if (descriptionColor != null) {
            item.setValue("descriptionColor", descriptionColor);
        }

        if (installButtonColor != null) {
            item.setValue("installButtonColor", installButtonColor);
        }

        if (installButtonTextColor != null) {
            item.setValue("installButtonTextColor", installButtonTextColor);
        }

        if (sponsoredTextColor != null) {
            item.setValue("sponsoredTextColor", sponsoredTextColor);
        }

        if (backgroundFile != null) {
            item.setValue("backgroundFile", backgroundFile);
        }

        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        // Always registered as a banner. Native ads have no adDispType parameter.
        item.setValue("adDispType", "BANNER");
    }

    /**
     * AppLovin takes no id here. The item holds only size and display type.
     */
    public final void addAppLovinBanner() {
        this.addAppLovinAd(0, 0, "BANNER");
    }

    public final void addAppLovinLargeBanner() {
        this.addAppLovinAd(300, 250, "BANNER");
    }

    public final void addAppLovinAd(int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("AppLovin library load OK %s", new Object[]{AppLovinAdView.class.toString()}));
        MyListItem item = new MyListItem();
        // All AppLovin banner calls share key "84", so the last call wins.
        this.adItems.put("84", item);
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    /**
     * Passes null for the description color and 0, 0 for the size, so those keys stay unset.
     */
    public final void addAppLovinNativeBanner(String layout, String titleColor, String installButtonColor, String installButtonTextColor, String backgroundFile) {
        this.addAppLovinNativeAd(layout, titleColor, (String)null, installButtonColor, installButtonTextColor, backgroundFile, 0, 0);
    }

    /**
     * The native item uses key "85", which is separate from the AppLovin banner key "84".
     * adDispType is always "BANNER".
     */
    public final void addAppLovinNativeAd(String layout, String titleColor, String descriptionColor, String installButtonColor, String installButtonTextColor, String backgroundFile, int width, int height) {
        Log.i("Adprofit", String.format("AppLovin native library load OK %s", new Object[]{AppLovinNativeAd.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("85", item);
        item.setValue("layout", layout);
        if (titleColor != null) {
            item.setValue("titleColor", titleColor);
        }

        if (descriptionColor != null) {
            item.setValue("descriptionColor", descriptionColor);
        }

        if (installButtonColor != null) {
            item.setValue("installButtonColor", installButtonColor);
        }

        if (installButtonTextColor != null) {
            item.setValue("installButtonTextColor", installButtonTextColor);
        }

        if (backgroundFile != null) {
            item.setValue("backgroundFile", backgroundFile);
        }

        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", "BANNER");
    }

    public final void addApsBanner(String appKey, String slotId, String adgeneId, boolean testMode) {
        this.addApsAd(appKey, slotId, adgeneId, testMode, 0, 0, "BANNER");
    }

    public final void addApsLargeBanner(String appKey, String slotId, String adgeneId, boolean testMode) {
        this.addApsAd(appKey, slotId, adgeneId, testMode, 300, 250, "BANNER");
    }

    /**
     * The APS item under key "87" keeps both the APS slot and the adgeneId on the same item.
     */
    public final void addApsAd(String appKey, String slotId, String adgeneId, boolean testMode, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("APS library load OK %s", new Object[]{DTBAdRequest.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("87", item);
        item.setValue("appKey", appKey);
        item.setValue("slotId", slotId);
        item.setValue("adgeneId", adgeneId);
        item.setValue("testMode", Boolean.toString(testMode));
        item.setValue("adDispType", adDispType);
        // The size follows the same rule as the other networks: it is stored only when both sides
        // are positive.
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

    }

    /**
     * There is no SDK class reference here, so a custom URL item is always registered. It uses key
     * "999".
     */
    public final void addCustomUrlAd(String url, String adDispType) {
        MyListItem item = new MyListItem();
        this.adItems.put("999", item);
        item.setValue("adDispType", adDispType);
        item.setValue("url", url);
    }

    /**
     * Entry point after all add calls. Flags are reset before any SDK work, so state from an
     * earlier run is cleared before consent handling and startAd.
     */
    public final void initializeAds(Activity activity, ViewGroup group) {
        this.resetFlags();
        // Leftover of a stripped log call; the built text is never used.
        new StringBuilder("mopub checkMopubConsent initialized: ").append(MoPub.isSdkInitialized() ? "yes" : "no");
        // Precondition: when MoPub is not yet initialized, an item under "67" must already exist.
        // Its unitId is what builds the SDK configuration. The keys "78" and "79" are not
        // consulted here.
        if(!MoPub.isSdkInitialized()) {
            MyListItem item = this.adItems.get("67");
            SdkConfiguration configuration = (new SdkConfiguration.Builder(item.getValue("unitId"))).build();
            // The application context is passed rather than the activity, so the SDK reference
            // does not hold onto the activity.
            MoPub.initializeSdk(activity.getApplicationContext(), configuration, new MyMopubSdkInitializationListener());
            // The manager is fetched right after the initialization call. It may still be null at
            // this point, which is why the subscription below is guarded.
            this.consentManager = MoPub.getPersonalInformationManager();
            if(this.consentManager != null) {
                this.consentManager.subscribeConsentStatusChangeListener(new MyMopubConsentStatusChangeListener());
            }
        } else {
            // The SDK is already up, so consent can be checked right away instead of through the
            // listeners.
            this.showConsentDialogIfNeeded();
        }

        // Runs in both branches and does not wait for MoPub initialization to finish. That result
        // comes later through MyMopubSdkInitializationListener.
        this.startAd(activity, group);
    }

}
