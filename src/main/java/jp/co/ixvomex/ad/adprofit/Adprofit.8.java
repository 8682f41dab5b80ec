package jp.co.ixvomex.ad.adprofit;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import com.applovin.sdk.AppLovinAdSize;
import com.five_corp.ad.o;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.privacy.PersonalInfoManager;
import com.socdm.adgeneration.ADG;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.imobile.sdkads.android.f;
import jp.co.ixvomex.ad.util.MyHelpers;

public class Adprofit {
    protected InterstitialAds interstitialAds2;

    private HashMap<String, String[]> adLayouts;

    static FirebaseAnalytics analytics;

    PersonalInfoManager consentManager;

    private static Handler handler;
    static Runnable pendingRunnable;
    static boolean pendingCancelled;
    static boolean consentShown;

    AdprofitCallback callback;

    public final void pauseAll() {
        // Cancelling a pending task also sets consentShown. With nothing pending, consentShown
        // keeps its value.
        pendingCancelled = false;
        if (pendingRunnable != null) {
            // handler must be set whenever pendingRunnable is set.
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            consentShown = true;
        }

        if (interstitialAds != null)
            interstitialAds.destroyImobile();
        if (interstitialAds2 != null)
            interstitialAds2.destroyImobile();
        // Both banner holders are created with the object and dereferenced without a check. Each
        // ad inside them may be null.
        for (BannerAds ads: new BannerAds[]{bannerAds, bannerAds2}) {
            if (ads.admobBanner1 != null) {
                ads.admobBanner1.pause();
            }
            if (ads.admobBanner2 != null) {
                ads.admobBanner2.pause();
            }
            if (ads.admobBanner3 != null) {
                ads.admobBanner3.pause();
            }
            if (ads.admobPublisherBanner1 != null) {
                ads.admobPublisherBanner1.pause();
            }
            if (ads.admobPublisherBanner2 != null) {
                ads.admobPublisherBanner2.pause();
            }
            if (ads.bannerUnitId != null) {
                f.b(ads.bannerUnitId);
            }
            if (ads.adgBanner1 != null) {
                ads.adgBanner1.stop();
            }
            if (ads.adgBanner2 != null) {
                ads.adgBanner2.stop();
            }
            if (ads.adgBanner3 != null) {
                ads.adgBanner3.stop();
            }
        }
    }

    private int requestCount = 0;
    private String prefsSuffix = "";
    public InterstitialAds interstitialAds = new InterstitialAds();
    BannerAds bannerAds = new BannerAds();
    BannerAds bannerAds2 = new BannerAds();
    private int notificationIconRes;
    private String fallbackUrl;

    long lastInterstitialTime;

    /**
     * syncInterstitialState(true) sets these for each interstitial network present, and resetFlags
     * clears them all together.
     */
    boolean adType22Disabled;
    boolean adType25Disabled;
    boolean adType24Disabled;
    boolean adType29Disabled;
    boolean adType16Disabled;
    boolean adType44Disabled;
    boolean adType23Disabled;
    boolean adType45Disabled;
    boolean adType49Disabled;
    boolean adType50Disabled;
    boolean adType46Disabled;
    boolean adType47Disabled;
    boolean adType48Disabled;
    boolean adType51Disabled;
    boolean adType52Disabled;
    boolean adType53Disabled;
    boolean adType54Disabled;
    boolean adType55Disabled;
    boolean adType64Disabled;
    boolean adType78Disabled;
    boolean adType56Disabled;
    boolean adType79Disabled;
    boolean adType65Disabled;
    boolean adType67Disabled;
    boolean adType68Disabled;
    boolean adType69Disabled;
    boolean adType1Disabled;
    boolean adType4Disabled;
    boolean adType12Disabled;
    boolean adType21Disabled;
    boolean adType83Disabled;
    boolean adType71Disabled;
    boolean adType72Disabled;
    boolean adType73Disabled;
    boolean adType74Disabled;
    boolean adType75Disabled;
    boolean adType76Disabled;
    boolean adType77Disabled;
    boolean adType80Disabled;
    boolean adType81Disabled;
    boolean adType82Disabled;
    boolean applovinDisabled;
    boolean adType87Disabled;
    boolean adType85Disabled;

    private Runnable showCallback;
    private Runnable dismissCallback;

    /**
     * Only an exact width and height match picks a size; anything else falls back to the 320x50
     * size. For example, 300x250 gives SP here. The Integer values unbox for the comparison, so
     * values are compared, not references.
     */
    private static ADG.AdFrameSize findAdgFrameSize(int w, int h) {
        for(Map.Entry<ADG.AdFrameSize, Integer[]> entry : new HashMap<ADG.AdFrameSize, Integer[]>(){{
            put(ADG.AdFrameSize.SP, new Integer[]{320, 50});
            put(ADG.AdFrameSize.TABLET, new Integer[]{728,90});
        }}.entrySet()) {
            Integer[] values = entry.getValue();
            if (values[0] == w && values[1] == h) {
                return entry.getKey();
            }
        }
        return ADG.AdFrameSize.SP;
    }

    private static com.facebook.ads.AdSize findFacebookAdSize(int w, int h) {
        for(Map.Entry<com.facebook.ads.AdSize , Integer[]> entry : new HashMap<com.facebook.ads.AdSize , Integer[]>(){{
            put(com.facebook.ads.AdSize.BANNER_HEIGHT_50, new Integer[]{320, 50});
            put(com.facebook.ads.AdSize.BANNER_320_50, new Integer[]{320, 50});
            put(com.facebook.ads.AdSize.BANNER_HEIGHT_90, new Integer[]{728, 90});
            put(com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250, new Integer[]{300, 250});
        }}.entrySet()) {
            Integer[] values = entry.getValue();
            if (values[0] == w && values[1] == h) {
                return entry.getKey();
            }
        }
        return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    }

    /**
     * Only 320x50 and 300x250 match; 728x90 falls back to BANNER.
     */
    private static AppLovinAdSize findAppLovinAdSize(int w, int h) {
        for(Map.Entry<AppLovinAdSize, Integer[]> entry : new HashMap<AppLovinAdSize, Integer[]>(){{
            put(AppLovinAdSize.BANNER, new Integer[]{320, 50});
            put(AppLovinAdSize.MREC, new Integer[]{300, 250});
        }}.entrySet()) {
            Integer[] values = entry.getValue();
            if (values[0] == w && values[1] == h) {
                return entry.getKey();
            }
        }
        return AppLovinAdSize.BANNER;
    }

    /**
     * インタースティシャル広告を表示する
     *
     * @param activity      広告をセットした画面
     * @param fix           true=表示間隔を無視する
     * @return              true=広告が表示できた false=広告が無かった
     */
    public final boolean showInterstitial(Activity activity, boolean fix) {
        // Returns before applySettings, so a disabled instance applies no settings here.
        if(interstitialAds.disabled)
        {
            //広告表示しない
            return false;
        }

        applySettings(activity, null);

        long now = System.currentTimeMillis();
        // lastShownMillis is static, so one interval covers every instance. With a 60000 ms
        // interval and the last show 30000 ms ago, this returns false unless fix is true.
        if (!fix && now - InterstitialAds.lastShownMillis < interstitialAds.intervalMillis) {
            new StringBuilder("showInterstitial ignore time ")
                    .append(now - InterstitialAds.lastShownMillis);
            return false;
        }

        // Networks are tried in this fixed order and the first ready one is shown. Several
        // branches below test only for a non-null object, not readiness. Once such an object
        // exists, it wins over every later network.
        if (interstitialAds.admobInterstitial1 != null && interstitialAds.admobInterstitial1.isLoaded()) {
            // The time is recorded before show(), so a show that does not appear still starts the
            // interval.
            InterstitialAds.lastShownMillis = now;
            interstitialAds.admobInterstitial1.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.admobInterstitial2 != null && interstitialAds.admobInterstitial2.isLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.admobInterstitial2.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.admobInterstitial3 != null && interstitialAds.admobInterstitial3.isLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.admobInterstitial3.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.publisherInterstitial1 != null && interstitialAds.publisherInterstitial1.isLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.publisherInterstitial1.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.publisherInterstitial2 != null && interstitialAds.publisherInterstitial2.isLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.publisherInterstitial2.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.nendInterstitial != null && interstitialAds.nendInterstitial.a) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.nendInterstitial.a();
            syncInterstitialState(false);
        }
        else if (interstitialAds.imobileSpotId != null) {
            new StringBuilder("showInterstitial show imobile spodId=")
                    .append(interstitialAds.imobileSpotId);
            InterstitialAds.lastShownMillis = now;
            f.a(activity, interstitialAds.imobileSpotId);
            syncInterstitialState(false);
        }
        else if(interstitialAds.adprofitInterstitial != null && interstitialAds.adprofitInterstitial.isLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.adprofitInterstitial.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.voyageInterstitial != null) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.voyageInterstitial.a();
            syncInterstitialState(false);
        }
        else if (interstitialAds.adgInterstitial1 != null) {
            InterstitialAds.lastShownMillis = now;
            // Only the three ADG branches run the show callback here, and only when show() returns
            // true. The method still returns true when show() returns false.
            if (interstitialAds.adgInterstitial1.show()) {
                invokeShowCallback();
            }
            syncInterstitialState(false);
        }
        else if (interstitialAds.adgInterstitial2 != null) {
            InterstitialAds.lastShownMillis = now;
            if (interstitialAds.adgInterstitial2.show()) {
                invokeShowCallback();
            }
            syncInterstitialState(false);
        }
        else if (interstitialAds.adgInterstitial3 != null) {
            InterstitialAds.lastShownMillis = now;
            if (interstitialAds.adgInterstitial3.show()) {
                invokeShowCallback();
            }
            syncInterstitialState(false);
        }
        else if (interstitialAds.mopubInterstitial1 != null && interstitialAds.mopubInterstitial1.isReady()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.mopubInterstitial1.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.mopubInterstitial2 != null && interstitialAds.mopubInterstitial2.isReady()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.mopubInterstitial2.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.mopubInterstitial3 != null && interstitialAds.mopubInterstitial3.isReady()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.mopubInterstitial3.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.nordelinInterstitial != null && interstitialAds.nordelinInterstitial.isReady()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.nordelinInterstitial.showInterstitial(activity);
            syncInterstitialState(false);
        }
        else if(interstitialAds.fiveCornerInterstitial != null && interstitialAds.fiveCornerInterstitial.a() == o.LOADED) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.fiveCornerInterstitial.c();
            syncInterstitialState(false);
        }
        else if (interstitialAds.rfmInterstitial1 != null) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.rfmInterstitial1.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.rfmInterstitial2 != null) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.rfmInterstitial2.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.rfmInterstitial3 != null) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.rfmInterstitial3.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.facebookInterstitial1 != null && interstitialAds.facebookInterstitial1.isAdLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.facebookInterstitial1.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.facebookInterstitial2 != null && interstitialAds.facebookInterstitial2.isAdLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.facebookInterstitial2.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.facebookInterstitial3 != null && interstitialAds.facebookInterstitial3.isAdLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.facebookInterstitial3.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.applovinInterstitial != null && interstitialAds.applovinInterstitial.isAdReadyToDisplay()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.applovinInterstitial.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.adgInterstitial4 != null && interstitialAds.adgInterstitial4.isReady()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.adgInterstitial4.show();
            syncInterstitialState(false);
        }
        else {
            // Once lastInterstitialTime is positive, a miss returns without releasing or
            // reloading.
            if (lastInterstitialTime > 0) return false;
            final boolean exist = interstitialAds.hasAd();
            new StringBuilder("showInterstitial exist=").append(exist ? "yes" : "no").append(" retry start time=").append(System.currentTimeMillis() - interstitialAds.lastRequestMillis);
            // On a miss, the current ads are released and handed over before a new load starts.
            // retryPending is set before initializeAds so that the load sees it.
            interstitialAds.releaseAds();
            syncInterstitialState(false);

            interstitialAds.retryPending = true;
            initializeAds(activity, null);

            return false;
        }
        return true;
    }

    /**
     * With preserve false, the disabled flags and request count are cleared and the current ad
     * objects are assigned to interstitialAds2. These are the same object references, not copies.
     * With preserve true, each network that currently has an object gets its disabled flag set,
     * and the objects are released.
     */
    private void syncInterstitialState(boolean preserve) {
        if (!preserve) {
            resetFlags();
            // The holder is created on first need and dropped again by
            // releaseInterstitialSnapshot.
            if (interstitialAds2 == null) interstitialAds2 = new InterstitialAds();
            interstitialAds2.admobInterstitial1 = interstitialAds.admobInterstitial1;
            interstitialAds2.admobInterstitial2 = interstitialAds.admobInterstitial2;
            interstitialAds2.admobInterstitial3 = interstitialAds.admobInterstitial3;
            interstitialAds2.publisherInterstitial1 = interstitialAds.publisherInterstitial1;
            interstitialAds2.publisherInterstitial2 = interstitialAds.publisherInterstitial2;
            interstitialAds2.nendInterstitial = interstitialAds.nendInterstitial;
            interstitialAds2.imobileSpotId = interstitialAds.imobileSpotId;
            interstitialAds2.voyageInterstitial = interstitialAds.voyageInterstitial;
            interstitialAds2.adgInterstitial1 = interstitialAds.adgInterstitial1;
            interstitialAds2.adgInterstitial2 = interstitialAds.adgInterstitial2;
            interstitialAds2.adgInterstitial3 = interstitialAds.adgInterstitial3;
            interstitialAds2.mopubInterstitial1 = interstitialAds.mopubInterstitial1;
            interstitialAds2.mopubInterstitial2 = interstitialAds.mopubInterstitial2;
            interstitialAds2.mopubInterstitial3 = interstitialAds.mopubInterstitial3;
            interstitialAds2.nordelinInterstitial = interstitialAds.nordelinInterstitial;
            interstitialAds2.fiveCornerInterstitial = interstitialAds.fiveCornerInterstitial;
            interstitialAds2.rfmInterstitial1 = interstitialAds.rfmInterstitial1;
            interstitialAds2.rfmInterstitial2 = interstitialAds.rfmInterstitial2;
            interstitialAds2.rfmInterstitial3 = interstitialAds.rfmInterstitial3;
            interstitialAds2.facebookInterstitial1 = interstitialAds.facebookInterstitial1;
            interstitialAds2.facebookInterstitial2 = interstitialAds.facebookInterstitial2;
            interstitialAds2.facebookInterstitial3 = interstitialAds.facebookInterstitial3;
            interstitialAds2.applovinInterstitial = interstitialAds.applovinInterstitial;
            interstitialAds2.adgInterstitial4 = interstitialAds.adgInterstitial4;
            interstitialAds2.adprofitInterstitial = interstitialAds.adprofitInterstitial;
        }
        else {
            if (interstitialAds.admobInterstitial1 != null) adType1Disabled = true;
            if (interstitialAds.admobInterstitial2 != null) adType24Disabled = true;
            if (interstitialAds.admobInterstitial3 != null) adType65Disabled = true;
            if (interstitialAds.publisherInterstitial1 != null) adType21Disabled = true;
            if (interstitialAds.publisherInterstitial2 != null) adType83Disabled = true;
            if (interstitialAds.nendInterstitial != null) adType4Disabled = true;
            if (interstitialAds.imobileSpotId != null) adType12Disabled = true;
            if (interstitialAds.voyageInterstitial != null) adType56Disabled = true;
            if (interstitialAds.adgInterstitial1 != null) adType45Disabled = true;
            if (interstitialAds.adgInterstitial2 != null) adType49Disabled = true;
            if (interstitialAds.adgInterstitial3 != null) adType50Disabled = true;
            if (interstitialAds.mopubInterstitial1 != null) adType67Disabled = true;
            if (interstitialAds.mopubInterstitial2 != null) adType68Disabled = true;
            if (interstitialAds.mopubInterstitial3 != null) adType69Disabled = true;
            if(interstitialAds.fiveCornerInterstitial != null) adType71Disabled = true;
            if (interstitialAds.nordelinInterstitial != null) adType23Disabled = true;
            if (interstitialAds.rfmInterstitial1 != null) adType72Disabled = true;
            if (interstitialAds.rfmInterstitial2 != null) adType73Disabled = true;
            if (interstitialAds.rfmInterstitial3 != null) adType74Disabled = true;
            if (interstitialAds.facebookInterstitial1 != null) adType75Disabled = true;
            if (interstitialAds.facebookInterstitial2 != null) adType76Disabled = true;
            if (interstitialAds.facebookInterstitial3 != null) adType77Disabled = true;
            if (interstitialAds.applovinInterstitial != null) applovinDisabled = true;
            if (interstitialAds.adgInterstitial4 != null) adType85Disabled = true;
            if (interstitialAds != null) interstitialAds.releaseAds();
        }
        interstitialAds.clearAds();
    }

    public final void extendInterstitialCooldown() {
        // This lets the next show happen no sooner than 5 seconds from now. With a 60000 ms
        // interval at time T, lastShownMillis becomes at least T - 55000, so the interval ends at
        // T + 5000. Math.max never shortens a cooldown that already runs longer.
        InterstitialAds.lastShownMillis = Math.max(
                InterstitialAds.lastShownMillis,
                System.currentTimeMillis() - interstitialAds.intervalMillis + 5000);
    }

    /**
     * Either runnable may be null.
     */
    public final void setCallbacks(Runnable showCallback, Runnable dismissCallback) {
        this.showCallback = showCallback;
        this.dismissCallback = dismissCallback;
    }

    /**
     * Runs on the caller's thread, and a null callback is skipped.
     */
    protected final void invokeShowCallback() {
        new StringBuilder("show callback exist? ").append((showCallback != null) ? "yes" : "no");
        if (showCallback != null) {
            showCallback.run();
        }
    }

    protected final void invokeDismissCallback() {
        new StringBuilder("dismiss callback exist? ").append((dismissCallback != null) ? "yes" : "no");
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    /**
     * After this, invokeShowCallback and invokeDismissCallback do nothing until setCallbacks is
     * called again.
     */
    public final void destroy() {
        f.b();

        interstitialAds.releaseAds();
        if (interstitialAds2 != null) interstitialAds2.releaseAds();
        showCallback = null;
        dismissCallback = null;

        destroyBannerAds(null, bannerAds, null);
        destroyBannerAds(null, bannerAds2, null);
        cancelRequestTimeout();
    }

    /**
     * Releases the objects handed over by syncInterstitialState. The next sync creates a fresh
     * holder.
     */
    public final void releaseInterstitialSnapshot() {
        if (interstitialAds2 != null) {
            interstitialAds2.releaseAds();
            interstitialAds2 = null;
        }
    }

    private float defaultPercent16 = -1;
    private float adWidthRatio = -1;
    private float defaultPercent45 = -1;
    private float defaultPercent76 = -1;
    private float defaultPercent77 = -1;
    private float defaultPercent46 = -1;
    private float defaultPercent47 = -1;
    private float defaultPercent48 = -1;
    private float defaultPercent49 = -1;
    private float defaultPercent50 = -1;
    private float defaultPercent51 = -1;
    private float defaultPercent52 = -1;
    private float defaultPercent53 = -1;
    private float defaultPercent54 = -1;
    private float defaultPercent55 = -1;
    private float adHeightRatio = -1;
    private float defaultPercent64 = -1;
    private float defaultPercent65 = -1;
    private float defaultPercent67 = -1;
    private float defaultPercent78 = -1;
    private float defaultPercent79 = -1;
    private float defaultPercent68 = -1;
    private float defaultPercent69 = -1;
    private float defaultPercent71 = -1;

    private String localeFilter78 = "*";
    private String localeFilter79 = "*";
    private String localeFilter68 = "*";
    private String localeFilter69 = "*";
    private String localeFilter71 = "*";
    private String localeFilter72 = "*";
    private String localeFilter73 = "*";
    private String localeFilter74 = "*";
    private String localeFilter75 = "*";
    private String localeFilter80 = "*";
    private String localeFilter81 = "*";
    private String localeFilter82 = "*";
    private String localeFilter84 = "*";
    private String localeFilter85 = "*";
    private String localeFilter87 = "*";
    /**
     * The setter number and the field number differ: 1→78, 2→79, 3→68, 4→69, 5→71, 6 to 9→72 to
     * 75, 10 to 12→80 to 82, 13→84, 14→85, 15→87. Every filter starts as "*".
     */
    public final void setZoneFilter1(String filter){localeFilter78 = filter;}
    public final void setZoneFilter2(String filter){localeFilter79 = filter;}
    public final void setZoneFilter3(String filter){localeFilter68 = filter;}
    public final void setZoneFilter4(String filter){localeFilter69 = filter;}
    public final void setZoneFilter5(String filter){localeFilter71 = filter;}
    public final void setZoneFilter6(String filter){localeFilter72 = filter;}
    public final void setZoneFilter7(String filter){localeFilter73 = filter;}
    public final void setZoneFilter8(String filter){localeFilter74 = filter;}
    public final void setZoneFilter9(String filter){localeFilter75 = filter;}
    public final void setZoneFilter10(String filter){localeFilter80 = filter;}
    public final void setZoneFilter11(String filter){localeFilter81 = filter;}
    public final void setZoneFilter12(String filter){localeFilter82 = filter;}
    public final void setZoneFilter13(String filter){localeFilter84 = filter;}
    public final void setZoneFilter14(String filter){localeFilter85 = filter;}
    public final void setZoneFilter15(String filter){localeFilter87 = filter;}

    /**
     * Clears every disabled flag declared above and the request count.
     * syncInterstitialState(false) calls this after each show.
     */
    public final void resetFlags() {
        adType45Disabled =
                adType46Disabled =
                adType47Disabled =
                adType48Disabled =
                adType49Disabled =
                adType50Disabled =
                adType51Disabled =
                adType52Disabled =
                adType53Disabled =
                adType54Disabled =
                adType55Disabled =
                adType56Disabled =
                adType65Disabled =
                adType67Disabled =
                adType68Disabled =
                adType69Disabled =
                adType71Disabled =
                adType72Disabled =
                adType73Disabled =
                adType74Disabled =
                adType75Disabled =
                adType76Disabled =
                adType77Disabled =
                adType78Disabled =
                adType79Disabled =
                adType80Disabled =
                adType81Disabled =
                adType82Disabled =
                applovinDisabled =
                adType85Disabled =
                adType87Disabled =
                adType22Disabled =
                adType23Disabled =
                adType24Disabled =
                adType25Disabled =
                adType29Disabled =
                adType16Disabled =
                adType44Disabled =
                adType64Disabled =
                adType1Disabled =
                adType21Disabled =
                adType83Disabled =
                adType4Disabled =
                adType12Disabled = false;
        requestCount = 0;
    }

    /**
     * Handles the header at lines[i] and reads any body from the following lines. A line matching
     * none of the three headers does nothing.
     */
    private void handleConfigLine(final Context context, final String[] lines, int i) {
        if (lines[i].startsWith("#--notification ") || lines[i].startsWith("#--alert ")) {
            final boolean isAlert = lines[i].startsWith("#--alert ");
            SharedPreferences prefs = context.getSharedPreferences("adprofitc", Context.MODE_PRIVATE);
            int rev2 = prefs.getInt("notification.rev", -1);
            int rev = -1;
            String url = null;
            String[] words = lines[i].split(" ");
            if (words.length >= 2) {
                // Notifications start from the configured fallback URL and need some URL to go
                // further. Alerts may have none. A later "url=" word replaces either.
                if (!isAlert) url = fallbackUrl;
                for (String word: words) {
                    if (word.startsWith("rev.")) {
                        try {
                            rev = Integer.valueOf(word.substring(4));
                            // A revision equal to the stored one has already been handled, so the
                            // line is skipped. Notifications and alerts share one stored slot, so
                            // either kind with that revision is skipped. A "rev." word that is not
                            // an integer also drops the line.
                            if (rev2 == rev) return;
                        }
                        catch (Exception e) {
                            return;
                        }
                    } else if (word.startsWith("url=")) {
                        url = word.substring(4);
                    } else if (word.startsWith("target")) {
                        // バージョン条件 (例: target<=1.2)
                        String condition = word.substring(6);
                        String versionName = MyHelpers.getVersionName(context);
                        boolean ok = false;
                        // The operator is one or two characters. "<=1.2" gives op "<=" and ver
                        // "1.2", and "<1.2" gives op "<" and ver "1.2". A two-character condition
                        // such as "=1" always takes the one-character path, giving op "=" and ver
                        // "1".
                        int pos = condition.length() > 2 && condition.charAt(1) == '=' ? 2 : 1;
                        String op = condition.substring(0, pos);
                        String ver = condition.substring(pos);
                        // Versions compare as plain strings, character by character, not as
                        // numbers. "1.10" is less than "1.9" because '1' sorts before '9'. Any
                        // operator other than the five below leaves ok false and drops the whole
                        // line.
                        if (op.equals("<")) {
                            if (versionName.compareTo(ver) < 0) ok = true;
                        }
                        else if (op.equals("<=")) {
                            if (versionName.compareTo(ver) <= 0) ok = true;
                        }
                        else if (op.equals(">")) {
                            if (versionName.compareTo(ver) > 0) ok = true;
                        }
                        else if (op.equals(">=")) {
                            if (versionName.compareTo(ver) >= 0) ok = true;
                        }
                        else if (op.equals("=")) {
                            if (versionName.compareTo(ver) == 0) ok = true;
                        }
                        if (!ok) return;
                    }
                }

                // Nothing happens without a "rev." word, since rev then stays -1.
                if ((isAlert || url != null) && rev != -1) {
                    // 通知の存在

                    String cancelLabel = "Cancel";
                    String okLabel = null;
                    String url2 = "";

                    if (isAlert) {
                        if (url != null && url.length() > 0) {
                            okLabel = "Open";
                        }
                        if (Locale.JAPAN.toString().equals(Locale.getDefault().toString())
                                && url != null && url.length() > 0) {
                            okLabel = "開く";
                        }
                    }
                    String lang = "#en ";
                    // Only the exact Japanese-Japan locale reads "#ja " lines. Every other locale,
                    // including Japanese with another country, reads "#en " lines.
                    if (Locale.JAPAN.equals(Locale.getDefault())) {
                        lang = "#ja ";
                    }
                    String cancelPrefix = String.format("#cancel%s", lang);
                    String okPrefix = String.format("#open%s", lang);
                    String urlPrefix = String.format("#url%s", lang);

                    StringBuffer alertMessage = new StringBuffer();
                    // Body lines are read until "#-end-" or the end of the text. Alert lines are
                    // joined with newlines, while notification lines are concatenated with no
                    // separator.
                    for (int ii = i + 1; ii < lines.length; ii++) {
                        String line = lines[ii];
                        if (line.startsWith("#-end-")) break;
                        if (line.startsWith(lang)) {
                            if (isAlert) {
                                if (alertMessage.length() > 0) {
                                    alertMessage.append("\n");
                                }
                            }
                            alertMessage.append(line.substring(lang.length()));
                        }
                        else if (line.startsWith(cancelPrefix)) {
                            cancelLabel = line.substring(cancelPrefix.length());
                        }
                        else if (line.startsWith(okPrefix)) {
                            okLabel = line.substring(okPrefix.length());
                        }
                        else if (line.startsWith(urlPrefix)) {
                            url2 = line.substring(urlPrefix.length());
                        }
                    }
                    final String message = alertMessage.toString();
                    // The revision is stored before any dialog is shown, so it counts as handled
                    // even when the activity is finishing or the dialog fails. A body with no
                    // message and no URL line stores nothing, so the same revision is read again
                    // next time.
                    if (message.length() > 0 || url2.length() > 0) {
                        SharedPreferences.Editor ed4 = prefs.edit();
                        ed4.putInt("notification.rev", rev);
                        ed4.commit();

                        if (isAlert) {
                            // Alerts require the context to be an Activity; any other context
                            // throws ClassCastException here.
                            final Activity activity = (Activity)context;
                            if (!activity.isFinishing()) {
                                final String openUrl = url;
                                final String okLabel2 = okLabel;
                                final String cancelLabel2 = cancelLabel;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                                    .setMessage(message)
                                                    .setCancelable(true)
                                                    .setNegativeButton(cancelLabel2, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            // The open button needs both a label and the URL from
                                            // the header line. A "#open" body label alone still
                                            // shows only the cancel button. The "#url" body line
                                            // only decides whether the body counts as non-empty.
                                            if (okLabel2 != null && openUrl != null && openUrl.length() > 0) {
                                                builder.setPositiveButton(okLabel2, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                            }
                                            builder.show();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (lines[i].startsWith("#--app-params ")) {
            String[] line = lines[i].split(" ");
            if (line.length >= 2) {
                String key = line[1];
                StringBuffer sb = new StringBuffer();
                for (int ii = i + 1; ii < lines.length; ii++) {
                    String s = lines[ii];
                    if (s.startsWith("#-end-app-params")) break;
                    // Only lines starting with "# " count, and each is followed by a newline: "#
                    // a=1" and "# b=2" give "a=1\nb=2\n". Other lines inside the block are
                    // ignored.
                    if (s.startsWith("# ")) {
                        sb.append(s.substring("# ".length()));
                        sb.append("\n");
                    }
                }
                String appParams = sb.toString();
                // An empty block deletes the key, so getAppParams then returns null for it.
                if (appParams.length() <= 0) {
                    // App params live in the suffixed preferences file, while the notification
                    // revision uses the unsuffixed one.
                    SharedPreferences.Editor ed = context.getSharedPreferences("adprofitc" + prefsSuffix, Context.MODE_PRIVATE).edit();
                    ed.remove("app-params-" + key);
                    ed.commit();
                } else {
                    SharedPreferences.Editor ed = context.getSharedPreferences("adprofitc" + prefsSuffix, Context.MODE_PRIVATE).edit();
                    ed.putString("app-params-" + key, appParams);
                    ed.commit();
                    String.format("app-params key=%s params=%s", key, appParams);
                }
            }
        } else if (lines[i].startsWith("#--ad-priority")) {
            HashMap<String, String[]> adLayouts = new HashMap<>();
            for (int ii = i + 1; ii < lines.length; ii++) {
                String s = lines[ii];
                if (s.startsWith("#-end-ad-priority")) break;

                String[] line2 = s.split(" ");
                // A line with fewer than two space-separated words also ends the block.
                if (line2.length < 2) break;
                // "#banner a,b,c" maps "banner" to {"a","b","c"}. The first character is dropped
                // whatever it is, and a repeated key keeps its last list.
                adLayouts.put(line2[0].substring(1), line2[1].split(","));
            }
            // The parsed map replaces the previous one whole, so an empty block leaves an empty
            // map.
            this.adLayouts = adLayouts;
        }
    }

    /**
     * Returns null when no params are stored for the key.
     */
    public final String getAppParams(final Context context, final String key) {
        SharedPreferences prefs = context.getSharedPreferences("adprofitc" + prefsSuffix, Context.MODE_PRIVATE);
        return prefs.getString("app-params-" + key, null);
    }

    public final void setNotificationIconDefault() {
        // 通知アイコンの drawable リソース ID
        notificationIconRes = 2130837795;
    }

    public final void setFallbackUrl(String url) {
        this.fallbackUrl = url;
    }

    public static void setAnalytics(FirebaseAnalytics analytics) {
        Adprofit.analytics = analytics;
    }

    public final void setCallback(AdprofitCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing while consentManager is unset.
     */
    final void showConsentDialogIfNeeded() {
        // Consent Dialog表示
        if(consentManager != null && consentManager.shouldShowConsentDialog()) {
            consentManager.loadConsentDialog(new MyMopubConsentDialogListener(this));
        }
    }
}
