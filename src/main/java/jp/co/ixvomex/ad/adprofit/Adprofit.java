package jp.co.ixvomex.ad.adprofit;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.adview.AppLovinAdView;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.five_corp.ad.h;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubView;
import com.syrodex.sdk.RFMAdView;
import com.socdm.adgeneration.ADG;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import java.util.HashMap;
import java.util.Locale;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

import net.nend.android.NendAdView;

public class Adprofit {
    private String appId;

    private static Handler uiHandler;
    static Runnable pendingRunnable;
    static boolean sdkInitialized;
    static boolean sdkStarted;
    static FirebaseAnalytics firebaseAnalytics;

    private String adType;

    public Adprofit(String appId) {
        // The one-argument form uses the plain "adprofit" preferences file.
        this(appId, "");
    }

    public Adprofit(String appId, String prefsSuffix) {
        this.appId = appId;
        this.prefsSuffix = prefsSuffix;
    }

    private int mode;

    HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();

    private HashMap<String, Float> percentageMap;

    private HashMap<String, String> adSettings;

    private HashMap<String, String[]> adLayouts;

    private HashMap<String, String[]> adArrayParams = new HashMap<String, String[]>();

    private boolean keepSavedPrefs = true;

    static boolean consentShown = false;
    private static boolean initStarted = false;
    private static boolean consentRequested = false;
    private int requestCount = 0;

    public final void enableKeepSavedPrefs() {
        keepSavedPrefs = true;
    }

    public final boolean isRequestTimeoutTask(Runnable runnable) {
        // Identity comparison: only the exact stored task object matches.
        return runnable == requestTimeoutTask;
    }

    private void refreshSettings(Context act, SharedPreferences prefs) {
        // With no percentages in memory the settings are loaded locally and nothing is downloaded
        // on this call.
        if (percentageMap == null) {
            loadSettings(act);
        }
        else {
            if (prefs == null)
                prefs = act.getSharedPreferences("adprofit" + prefsSuffix, Context.MODE_PRIVATE);

            long prevDate = prefs.getLong("prevDate", 0);
            long currentTime = System.currentTimeMillis();
            String deviceLocale = prefs.getString("deviceLocale", "ja_JP");

            // Fetch the settings file when it was never fetched and saved prefs are kept (prevDate
            // 0), when the last fetch is over an hour old (1000 * 3600 = 3,600,000 ms), or when
            // the device locale differs from the stored one, which counts as "ja_JP" if none is
            // stored.
            if ((keepSavedPrefs && prevDate == 0) || (prevDate > 0 && currentTime - prevDate > 1000L * 3600) ||
                    !Locale.getDefault().toString().equals(deviceLocale)) {
                FileDownloader downloader = new FileDownloader();
                downloader.target = this;
                // The result comes back through reflection, so renaming onFinishDownload or
                // changing its (String, Object) parameters silently breaks the callback.
                downloader.callbackMethod = MyHelpers.findMethod(this, "onFinishDownload",
                        new Class<?>[] {String.class, Object.class});
                downloader.download(
                        String.format("https://adserver.example/ad/%s.tsv", this.appId),
                        act);
            }
        }
    }

    protected InterstitialAds interstitialAds2;
    public InterstitialAds interstitialAds = new InterstitialAds();

    BannerAds bannerAds = new BannerAds();
    BannerAds subBannerAds = new BannerAds();

    /**
     * Static, so the value is shared across all Adprofit instances.
     */
    static int activeAdIndex = -1;

    private String consentStatus;

    PersonalInfoManager consentManager;

    private Runnable showCallback, dismissCallback;

    long lastInterstitialTime;

    private Handler handler2;
    private int prevAdObjectId;

    private String fallbackUrl;

    boolean showBlocked;
    private Runnable requestTimeoutTask;
    AdprofitCallback callback;

    AdObjectParams adObjectParams;

    private String prefsSuffix = "";

    private int notificationIconRes;
    boolean adType22Disabled, adType23Disabled, adType24Disabled, adType25Disabled,
                    adType29Disabled, adType16Disabled, adType44Disabled, adType45Disabled,
            adType76Disabled, adType77Disabled, adType46Disabled, adType47Disabled,
            adType48Disabled, adType49Disabled, adType50Disabled, adType51Disabled,
            adType52Disabled, adType53Disabled, adType54Disabled, adType55Disabled,
            adType56Disabled, adType64Disabled, adType65Disabled, adType67Disabled,
            adType78Disabled, adType79Disabled, adType1Disabled, adType4Disabled,
            adType12Disabled, adType21Disabled, adType83Disabled, adType68Disabled,
            adType69Disabled, adType71Disabled, adType72Disabled, adType73Disabled,
            adType74Disabled, adType75Disabled, adType80Disabled, adType81Disabled,
            adType82Disabled, cachedD, adType85Disabled, adType87Disabled;

    /**
     * Every percentage starts at -1.0F and every filter at "*"; these stay in effect until
     * settings assign others.
     */
    private float percent22 = -1.0F, percent23 = -1.0F, percent24 = -1.0F, percent25 = -1.0F,
            percent29 = -1.0F, percent16 = -1.0F, percent44 = -1.0F, percent45 = -1.0F,
            percent76 = -1.0F, percent77 = -1.0F, percent46 = -1.0F, percent47 = -1.0F,
            percent48 = -1.0F, percent49 = -1.0F, percent50 = -1.0F, percent51 = -1.0F,
            percent52 = -1.0F, percent53 = -1.0F, percent54 = -1.0F, percent55 = -1.0F,
            percent56 = -1.0F, percent64 = -1.0F, percent65 = -1.0F, percent67 = -1.0F,
            percent78 = -1.0F, percent79 = -1.0F, percent1 = -1.0F, percent4 = -1.0F,
            percent12 = -1.0F, percent21 = -1.0F, percent83 = -1.0F, percent68 = -1.0F,
            percent69 = -1.0F, percent71 = -1.0F, percent72 = -1.0F, percent73 = -1.0F,
            percent74 = -1.0F, percent75 = -1.0F, percent80 = -1.0F, percent81 = -1.0F,
            percent82 = -1.0F, percentExtra = -1.0F, percent85 = -1.0F, percent87 = -1.0F;

    private String filter22 = "*", filter23 = "*", filter24 = "*", filter25 = "*",
            filter29 = "*", filter16 = "*", filter44 = "*", filter45 = "*",
            filter76 = "*", filter77 = "*", filter46 = "*", filter47 = "*",
            filter48 = "*", filter49 = "*", filter50 = "*", filter51 = "*",
            filter52 = "*", filter53 = "*", filter54 = "*", filter55 = "*",
            filter56 = "*", filter64 = "*", filter65 = "*", filter67 = "*",
            filter78 = "*", filter79 = "*", filter1 = "*", filter4 = "*",
            filter12 = "*", filter21 = "*", filter83 = "*", filter68 = "*",
            filter69 = "*", filter71 = "*", filter72 = "*", filter73 = "*",
            filter74 = "*", filter75 = "*", filter80 = "*", filter81 = "*",
            filter82 = "*", filterExtra = "*", filter85 = "*", filter87 = "*";

    /**
     * Several keys share one id, e.g. "38-2" maps to 39 and both "40-2" and "40-3" map to 40. The
     * map is static and shared by all instances.
     */
    private static final HashMap<String, Integer> keyAliases = new HashMap<String, Integer>() {{
        put("39", 39);
        put("38-2", 39);
        put("40", 40);
        put("59", 59);
        put("40-2", 40);
        put("40-3", 40);
        put("63", 63);
        put("134", 134);
    }};

    /**
     * These show methods all post their work to the UI thread, so callers may invoke them from any
     * thread.
     */
    void showFacebookBanner(int adIndex, Activity activity, ViewGroup container, AdView view) {
        activity.runOnUiThread(new FacebookBannerRunnable(adIndex, container, view, activity));
    }

    void showFacebookNative(int adIndex, Activity activity, ViewGroup container, NativeAd ad,
            ViewGroup adView) {
        activity.runOnUiThread(new FacebookNativeRunnable(adIndex, container, adView, ad, activity));
    }

    void showMoPubBanner(int adIndex, Activity activity, ViewGroup container, MoPubView view) {
        activity.runOnUiThread(new MoPubBannerRunnable(adIndex, container, view, activity));
    }

    void showRfmBanner(int adIndex, Activity activity, ViewGroup container, RFMAdView view) {
        activity.runOnUiThread(new RfmBannerRunnable(adIndex, container, view, activity));
    }

    void requestAdsAgain(Activity activity) {
        // true marks this as a repeated request.
        requestAds(activity, true);
    }

    /**
     * Requires an "87" entry in adItems, otherwise getValue is called on null and throws.
     */
    void loadApsBanner(Activity activity, ViewGroup container, int width, int height,
            DTBAdResponse response) {
        MyListItem item = adItems.get("87");
        new StringBuilder("ad id=").append(item.getValue("adgeneId"));
        // Stop the previous sub banner before a new one replaces it.
        if (subBannerAds.adgView != null) {
            subBannerAds.adgView.stop();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ADG adg = new ADG(activity.getApplicationContext());
        adg.setLocationId(item.getValue("adgeneId"));
        adg.setAdFrameSize(adgFrameSize(width, height));
        adg.setAdListener(new MyAPSListener(activity, container, adg));
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);
        if (response != null) {
            adg.addHeaderBiddingParamsWithAmznAdResponse(response);
        }
        // Width and height are in dp and become pixels here, e.g. 320x50 at density 2.0 gives
        // 640x100.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density),
                (int) (metrics.density * height));
        // 1 is Gravity.CENTER_HORIZONTAL.
        params.gravity = 1;
        // Index 0 puts the banner beneath the container's other children.
        container.addView(adg, 0, params);
        try {
            adg.start();
        } catch (Exception e) {
            e.printStackTrace();
            onBannerFailed(activity, container, adg);
            // On a failed start the view is not stored and no timeout is started.
            return;
        }
        subBannerAds.adgView = adg;
        startRequestTimeout(new OnTimeoutCallbackAPS(activity, container, adg));
    }

    void showCustomBanner(Activity activity, ViewGroup container, ViewGroup adView) {
        activity.runOnUiThread(new CustomBannerRunnable(container, adView, activity));
    }

    void showAppLovinBanner(Activity activity, ViewGroup container, AppLovinAdView view) {
        activity.runOnUiThread(new AppLovinBannerRunnable(container, view, activity));
    }

    void showFiveBanner(Activity activity, ViewGroup container, h fiveAd) {
        activity.runOnUiThread(new FiveBannerRunnable(container, fiveAd, activity));
    }

    void loadApsInterstitial(Activity activity, DTBAdResponse response) {
        MyListItem item = adItems.get("87");
        new StringBuilder("ad id=").append(item.getValue("adgeneId"));
        ADGInterstitial interstitial = new ADGInterstitial(activity);
        interstitial.setLocationId(item.getValue("adgeneId"));
        // The request time is recorded before preload so it covers the whole load.
        interstitialAds.requestTime = System.currentTimeMillis();
        interstitial.setAdListener(new MyAPSInterstitialListener(activity));
        if (response != null) {
            interstitial.addHeaderBiddingParamsWithAmznAdResponse(response);
        }
        interstitial.preload();
        interstitialAds.adgInterstitial = interstitial;
    }

    // While the last interstitial is under 10 seconds old, check again every second before running.
    void showWithRetry(Activity activity, Runnable runnable) {
        // While showBlocked is set the call does nothing, and the runnable is dropped.
        if (!showBlocked) {
            long currentTime = System.currentTimeMillis();
            new StringBuilder("show retry? time=").append(currentTime - lastInterstitialTime);
            if (lastInterstitialTime > 0L && currentTime - lastInterstitialTime < 10000L) {
                // new Handler() binds to the calling thread's Looper, so this must be called from
                // a thread that has one, such as the UI thread.
                new Handler().postDelayed(new ShowRetryRunnable(activity, runnable), 1000L);
            } else {
                // Clearing the time lets the next call run at once without waiting.
                lastInterstitialTime = 0L;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    void attachView(ViewGroup container, ViewGroup adView, Activity activity) {
        AttachViewRunnable runnable = new AttachViewRunnable(container, adView);
        // With no activity nothing is attached.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    void showConsentDialog() {
        if (consentManager != null) {
            consentManager.showConsentDialog();
        }
    }

    static void sendEvent(String category, String action, String label1, String label2, String value) {
        Log.i("Adprofit", "send event..." + category + "," + action + "," + label1 + "," + label2 + "," + value);
        // The value attribute is only sent when label2 is also present; the event name is always
        // category_action, e.g. "ad_show".
        CustomEvent event = label2 != null && value != null
                ? new CustomEvent(String.format("%s_%s", category, action)).putCustomAttribute("label1", label1)
                .putCustomAttribute("label2", label2).putCustomAttribute("value", value)
                : label2 != null
                ? new CustomEvent(String.format("%s_%s", category, action)).putCustomAttribute("label1", label1)
                .putCustomAttribute("label2", label2)
                : new CustomEvent(String.format("%s_%s", category, action)).putCustomAttribute("label1", label1);
        Answers.getInstance().logCustom(event);
        // Firebase logging is skipped until the static instance is set, while Answers always logs.
        if (firebaseAnalytics != null) {
            // The value is never part of the Firebase event; e.g. category "ad", action "show",
            // label1 "x" gives "ad_show_x".
            String eventName = label2 != null
                    ? String.format("%s_%s_%s_%s", category, action, label1, label2)
                    : String.format("%s_%s_%s", category, action, label1);
            firebaseAnalytics.a(eventName);
        }
    }

    void showNendBanner(Activity activity, ViewGroup container, NendAdView view) {
        activity.runOnUiThread(new NendBannerRunnable(container, view, activity));
    }

    void switchCustomBanner(Activity activity, ViewGroup container, ViewGroup adView) {
        activity.runOnUiThread(new CustomBannerSwitchRunnable(container, adView, activity));
    }

    void refreshCustomBanner(Activity activity, ViewGroup container, ViewGroup adView) {
        activity.runOnUiThread(new CustomBannerRefreshRunnable(container, adView, activity));
    }

    void applyNegativeResult() {
        applyResult(false);
    }

    void applyPositiveResult() {
        applyResult(true);
    }
}
