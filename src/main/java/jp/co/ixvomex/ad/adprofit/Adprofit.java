/*
 * Serves banner and interstitial ads from many networks, picking one network per cycle and failing
 * over to others. The app registers each network's ids under a numeric key in adItems, then
 * initializeAds runs startAd, which picks a key from a per-locale priority list or by a weighted
 * random draw over rates from a downloaded tab-separated settings file cached in
 * SharedPreferences. Load methods place a view or preload an interstitial; listeners and one
 * request timeout report the result, and a failure disables that key for the next draw. A rotation
 * runnable reruns the cycle, and showInterstitial enforces a minimum interval held in a static
 * field.
 */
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
import com.nordelin.ads.AdManager;
import com.nordelin.ads.ErrorCode;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import net.nend.android.NendAdInterstitial;
import java.util.Arrays;
import java.util.Map;
import jp.co.imobile.sdkads.android.f;
import com.amazon.device.ads.DTBAdRequest;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import jp.co.voyagegroup.android.fluct.jar.FluctView;
import android.app.KeyguardManager;
import android.view.Gravity;
import android.view.View;
import java.lang.ref.WeakReference;
import java.util.Random;
import jp.co.voyagegroup.android.fluct.jar.a_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import java.util.ArrayList;
import java.util.Iterator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.amazon.device.ads.DTBAdCallback;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.five_corp.ad.FiveAdListener;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.socdm.adgeneration.ADGConsts$ADGErrorCode;
import com.socdm.adgeneration.ADGListener;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;
import com.syrodex.sdk.RFMAdViewListener;
import com.syrodex.sdk.RFMInterstitialAdViewListener;
import net.nend.android.NendAdListener;
import com.five_corp.ad.a;
import com.five_corp.ad.b;
import com.five_corp.ad.c;
import com.five_corp.ad.d;
import com.five_corp.ad.i;
import com.mopub.mobileads.MoPubInterstitial;
import java.util.EnumSet;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdSize.DTBInterstitialAdSize;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMInterstitialAd;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.applovin.sdk.AppLovinAdSize;
import com.five_corp.ad.o;

public class Adprofit {
    /**
     * Names the settings file. applySettings downloads serverUrl followed by "/ad/" + appId +
     * ".tsv", so with appId "demo" the request path ends in /ad/demo.tsv.
     */
    private String appId;

    /**
     * Base URL of the ad server (settings files, house ads). A run points it elsewhere with
     * -Dadprofit.server=URL, e.g. at the local stand-in server.
     */
    public static String serverUrl = System.getProperty("adprofit.server", "https://adserver.example");

    /**
     * Static, so every instance shares it. It is created on the first scheduleStartTimeout and
     * bound to the Looper of the thread that made that call. pendingRunnable is the rotation task
     * last posted on it; pauseAll removes that task and clearPendingAdState forgets it.
     */
    private static Handler uiHandler;
    static Runnable pendingRunnable;
    static boolean sdkInitialized;
    static boolean sdkStarted;
    /**
     * Set through setAnalytics. While it stays null, sendEvent logs only to Answers and skips the
     * second event.
     */
    static FirebaseAnalytics firebaseAnalytics;

    /**
     * Written by setAppId, not by the constructors. startAd compares it with "INTERSTITIAL" to
     * drop requests while the device is offline, and loadFallbackAd uses the same test to open the
     * house interstitial instead of loading a web banner.
     */
    private String adType;

    /**
     * Uses an empty suffix. Settings then live in the preference file named exactly "adprofit",
     * and startAd records this instance's Activity and container for the rotation.
     */
    public Adprofit(String appId) {
        this(appId, "");
    }

    /**
     * prefsSuffix picks the preference files "adprofit"+suffix and "adprofitc"+suffix, so two
     * instances with different suffixes keep separate rates, priority lists and app params. The
     * field initializer on the prefsSuffix declaration runs before this constructor body, so the
     * value passed here is the one that stays.
     */
    public Adprofit(String appId, String prefsSuffix) {
        this.appId = appId;
        this.prefsSuffix = prefsSuffix;
    }

    /**
     * Request timeout in seconds, taken from an adprofitTimeoutSec line or preference.
     * scheduleRequestTimeout posts nothing while it is 0 or below, and 0 is its value until a
     * setting arrives.
     */
    private int mode;

    /**
     * Registry of configured networks keyed by id string, for example "1", "24" or "999".
     * Registering the same id twice replaces the earlier item. isAdTypeAvailable treats an id with
     * no item, or with an empty one, as not configured.
     */
    HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();

    /**
     * Rate per id string for the current locale. It stays null until loadSettings or
     * onFinishDownload fills it, and applySettings uses that null to decide that cached settings
     * must be loaded first.
     */
    private HashMap<String, Float> percentageMap;

    /**
     * Maps "Locale_<id>" to the locale entry that matched when the rate was chosen. It is saved
     * next to the rates.
     */
    private HashMap<String, String> adSettings;

    /**
     * Ordered id lists per locale key, with "*" as the catch-all. nextPriorityAdType walks the
     * list for the device locale before any weighted draw takes place.
     */
    private HashMap<String, String[]> adLayouts;

    /**
     * Becomes adLayouts when loadSettings finds no adPriorityLocales preference at all.
     */
    private HashMap<String, String[]> adArrayParams = new HashMap<String, String[]>();

    /**
     * When false, loadSettings empties the preference file before reading it. When true,
     * applySettings downloads the settings if no prevDate was ever stored.
     */
    private boolean keepSavedPrefs = true;

    static boolean consentShown = false;
    private static boolean initStarted = false;
    private static boolean consentRequested = false;
    /**
     * Position in the current priority list. nextPriorityAdType advances it for every entry it
     * consumes, valid or not, and resetFlags puts it back to 0 so a new cycle starts at the head
     * of the list.
     */
    private int requestCount = 0;

    public final void enableKeepSavedPrefs() {
        keepSavedPrefs = true;
    }

    /**
     * Identity test. A timeout replaced by a later scheduleRequestTimeout call no longer matches,
     * so OnTimeoutCallback.run for the stale task does nothing.
     */
    public final boolean isRequestTimeoutTask(Runnable runnable) {
        return runnable == requestTimeoutTask;
    }

    /**
     * Runs in two stages. With no rates yet it defers to loadSettings, which fills the maps from
     * preferences and calls back here, so the second pass reaches the download check. With rates
     * present it only decides whether to fetch the settings file again; the fetch is asynchronous
     * and its text arrives later in onFinishDownload.
     */
    private void applySettings(Context act, SharedPreferences prefs) {
        if (percentageMap == null) {
            loadSettings(act);
        }
        else {
            // showInterstitial passes null, so the file is opened here. It is the same file that
            // loadSettings reads and onFinishDownload writes.
            if (prefs == null)
                prefs = act.getSharedPreferences("adprofit" + prefsSuffix, Context.MODE_PRIVATE);

            long prevDate = prefs.getLong("prevDate", 0);
            long currentTime = System.currentTimeMillis();
            // Falls back to "ja_JP" when no locale was saved, so on a ja_JP device a missing value
            // does not by itself trigger a download.
            String deviceLocale = prefs.getString("deviceLocale", "ja_JP");

            // Downloads when no timestamp exists and saved preferences are kept, when the last
            // download is over an hour old, or when the device locale differs from the saved one.
            // Example: a prevDate 90 minutes ago gives 5,400,000 ms, above the 3,600,000 ms limit,
            // so a new file is fetched; at 30 minutes nothing happens unless the locale changed.
            if ((keepSavedPrefs && prevDate == 0) || (prevDate > 0 && currentTime - prevDate > 1000L * 3600) ||
                    !Locale.getDefault().toString().equals(deviceLocale)) {
                FileDownloader downloader = new FileDownloader();
                downloader.target = this;
                // The downloader calls back through the method looked up here by name and by the
                // (String, Object) parameter list, which matches onFinishDownload. Renaming that
                // method or changing its parameters breaks the lookup without any compile error.
                downloader.callbackMethod = MyHelpers.findMethod(this, "onFinishDownload",
                        new Class<?>[] {String.class, Object.class});
                // For appId "demo" the request goes to serverUrl followed by "/ad/demo.tsv".
                downloader.download(
                        String.format("%s/ad/%s.tsv", serverUrl, this.appId),
                        act);
            }
        }
    }

    /**
     * Snapshot of the interstitial objects taken by syncInterstitialState(false) right after a
     * show. It lets releaseInterstitialSnapshot or destroy release them later while
     * interstitialAds is emptied for the next load.
     */
    protected InterstitialAds interstitialAds2;
    /**
     * The interstitials being loaded or ready to show. showInterstitial checks its fields in a
     * fixed order and shows the first ready one.
     */
    public InterstitialAds interstitialAds = new InterstitialAds();

    /**
     * The web, Zucks and Rubicon banner paths clear this set together with the container's
     * children; the Zucks view is the only one stored here. pauseAll and destroy handle it
     * together with bannerAds2.
     */
    BannerAds bannerAds = new BannerAds();

    /**
     * Static id chosen by the last startAd of any instance, or -1 when none was chosen or an
     * interstitial request was dropped while offline.
     */
    static int activeAdIndex = -1;

    private String consentStatus;

    /**
     * MoPub's personal information manager, set in initializeAds only when that call initializes
     * MoPub. While it is null, showConsentDialog and showConsentDialogIfNeeded do nothing.
     */
    PersonalInfoManager consentManager;

    /**
     * Run by invokeShowCallback and invokeDismissCallback; set by setCallbacks and cleared by
     * destroy.
     */
    private Runnable showCallback, dismissCallback;

    /**
     * Time of the last interstitial in milliseconds, 0 when none is pending. showWithRetry waits
     * while it is under 10 seconds old, and the no-ad branch of showInterstitial returns false at
     * once while it is above 0.
     */
    long lastInterstitialTime;

    /**
     * Created by scheduleRequestTimeout on the thread of its first call. It is non-null whenever
     * requestTimeoutTask is non-null, which cancelRequestTimeout relies on.
     */
    private Handler handler2;
    /**
     * Rotation interval in seconds, taken from adprofitRotation. Above 0 it enables the keyguard
     * check and the rotation runnable in startAd; resetPrevAdObjectId sets it to -1, which turns
     * both off until a rotation setting is loaded again.
     */
    private int prevAdObjectId;

    /**
     * Default link for "#--notification" lines that carry no url= word.
     */
    private String fallbackUrl;

    /**
     * While true, showWithRetry neither runs its runnable nor schedules a retry.
     */
    boolean showBlocked;
    private Runnable requestTimeoutTask;
    /**
     * Notified by onFinishDownload after the config sections are read and before the rates are
     * computed.
     */
    AdprofitCallback callback;

    /**
     * Created on the first startAd of the instance with an empty suffix and refreshed with weak
     * references on each cycle, so a finished Activity can still be collected.
     */
    AdObjectParams adObjectParams;

    /**
     * Empty by default; the two-argument constructor overwrites it.
     */
    private String prefsSuffix = "";

    private int notificationIconRes;
    /**
     * Per-id exclusion flags. A failure listener, a timeout path or syncInterstitialState(true)
     * sets one; isAdTypeAvailable then reports that id as unavailable, so both the priority walk
     * and the weighted draw skip it. resetFlags clears the whole set.
     */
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
            adType82Disabled, adType84Disabled, adType85Disabled, adType87Disabled;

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
     * Lower-case network names mapped to numeric ids. resolveKey consults it for any key that is
     * not already a number.
     */
    private static final HashMap<String, Integer> keyAliases = new Adprofit$1();

    /**
     * Like the other show, switch and refresh helpers below, this hands a prepared runnable to
     * runOnUiThread, which runs it at once when already on the UI thread and otherwise queues it
     * there.
     */
    void showFacebookBanner(int adIndex, Activity activity, ViewGroup container, AdView view) {
        activity.runOnUiThread(new Adprofit$22(this, adIndex, container, view, activity));
    }

    void showFacebookNative(int adIndex, Activity activity, ViewGroup container, NativeAd ad,
            ViewGroup adView) {
        activity.runOnUiThread(new Adprofit$23(this, adIndex, container, adView, ad, activity));
    }

    void showMoPubBanner(int adIndex, Activity activity, ViewGroup container, MoPubView view) {
        activity.runOnUiThread(new Adprofit$18(this, adIndex, container, view, activity));
    }

    void showRfmBanner(int adIndex, Activity activity, ViewGroup container, RFMAdView view) {
        activity.runOnUiThread(new Adprofit$21(this, adIndex, container, view, activity));
    }

    /**
     * Runs Adprofit$25 directly on the calling thread with true as its flag, whereas
     * dismissInterstitial posts the same class to the UI thread with a caller-supplied flag.
     */
    void requestAdsAgain(Activity activity) {
        new Adprofit$25(this, true, activity).run();
    }

    /**
     * Builds the ADG banner that carries an APS bid. MyDTBAdCallback calls it on the UI thread
     * with the bid, or with null when the bid failed, so the ADG location is requested in both
     * cases.
     */
    void loadApsBanner(Activity activity, ViewGroup container, int width, int height,
            DTBAdResponse response) {
        // Item 87 exists here because loadApsAd read the same item before it issued the bid
        // request.
        MyListItem item = adItems.get("87");
        new StringBuilder("ad id=").append(item.getValue("adgeneId"));
        // The previous APS banner is only stopped at this point; destroyBannerAds is what releases
        // it.
        if (bannerAds2.adgBanner4 != null) {
            bannerAds2.adgBanner4.stop();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ADG adg = new ADG(activity.getApplicationContext());
        adg.setLocationId(item.getValue("adgeneId"));
        // An unknown width and height pair falls back to the 320x50 frame, as findAdgFrameSize
        // describes.
        adg.setAdFrameSize(findAdgFrameSize(width, height));
        adg.setAdListener(new MyAPSListener(activity, container, adg));
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);
        // The bid is attached only when one arrived; a null response from onFailure leaves a plain
        // ADG request.
        if (response != null) {
            adg.addHeaderBiddingParamsWithAmznAdResponse(response);
        }
        // Sizes are dp converted to pixels: 320x50 at a density of 2.0 gives a 640x100 pixel
        // frame. The gravity value 1 is Gravity.CENTER_HORIZONTAL.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density),
                (int) (metrics.density * height));
        params.gravity = 1;
        // In a FrameLayout, index 0 is drawn first, so a banner already shown in the container
        // stays on top while this one loads.
        container.addView(adg, 0, params);
        try {
            adg.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A throwing start posts Adprofit$27 and returns before the banner is stored or a
            // timeout is scheduled, so neither adgBanner4 nor a pending timeout refers to the
            // failed view.
            activity.runOnUiThread(new Adprofit$27(this, container, adg, activity));
            return;
        }
        // Stored only after start succeeded, so destroyBannerAds and the next loadApsBanner reach
        // the live banner.
        bannerAds2.adgBanner4 = adg;
        // If no result arrives within mode seconds, OnTimeoutCallbackAPS runs the same Adprofit$27
        // fail-over as a start error.
        scheduleRequestTimeout(new OnTimeoutCallbackAPS(activity, container, adg));
    }

    void showCustomBanner(Activity activity, ViewGroup container, ViewGroup adView) {
        activity.runOnUiThread(new Adprofit$14(this, container, adView, activity));
    }

    void showAppLovinBanner(Activity activity, ViewGroup container, AppLovinAdView view) {
        activity.runOnUiThread(new Adprofit$24(this, container, view, activity));
    }

    void showFiveBanner(Activity activity, ViewGroup container, h fiveAd) {
        activity.runOnUiThread(new Adprofit$19(this, container, fiveAd, activity));
    }

    /**
     * Preloads the ADG interstitial for id 87, carrying the APS bid when one arrived.
     */
    void loadApsInterstitial(Activity activity, DTBAdResponse response) {
        MyListItem item = adItems.get("87");
        new StringBuilder("ad id=").append(item.getValue("adgeneId"));
        ADGInterstitial interstitial = new ADGInterstitial(activity);
        interstitial.setLocationId(item.getValue("adgeneId"));
        // Stamped when the request starts; the retry log in showInterstitial measures from it.
        interstitialAds.lastRequestMillis = System.currentTimeMillis();
        interstitial.setAdListener(new MyAPSInterstitialListener(activity));
        if (response != null) {
            interstitial.addHeaderBiddingParamsWithAmznAdResponse(response);
        }
        // preload only fetches the ad. showInterstitial shows it once isReady reports true, and
        // MyAPSInterstitialListener shows it at once when a show was already waiting.
        interstitial.preload();
        interstitialAds.adgInterstitial4 = interstitial;
    }

    // While the last interstitial is under 10 seconds old, check again every second before running.
    void showWithRetry(Activity activity, Runnable runnable) {
        // While showBlocked is set nothing runs and no retry is scheduled.
        if (!showBlocked) {
            long currentTime = System.currentTimeMillis();
            new StringBuilder("show retry? time=").append(currentTime - lastInterstitialTime);
            // Example: with the last interstitial at time T, a call at T+4000 ms posts a recheck
            // one second later, while a call at T+10000 ms or later clears the stamp and runs the
            // runnable.
            if (lastInterstitialTime > 0L && currentTime - lastInterstitialTime < 10000L) {
                // new Handler() binds to the caller's Looper, so this call must come from a thread
                // that has one, normally the UI thread.
                new Handler().postDelayed(new Adprofit$32(this, activity, runnable), 1000L);
            } else {
                // Cleared before running so the next call does not wait again.
                lastInterstitialTime = 0L;
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Nothing is posted when activity is null; the Adprofit$3 runnable does the attaching on the
     * UI thread.
     */
    void attachView(ViewGroup container, ViewGroup adView, Activity activity) {
        Adprofit$3 runnable = new Adprofit$3(this, container, adView);
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * MyMopubConsentDialogListener calls this once the dialog has loaded.
     */
    void showConsentDialog() {
        if (consentManager != null) {
            consentManager.showConsentDialog();
        }
    }

    /**
     * Logs one analytics event to Answers and, when set, to Firebase. Example: ("ad", "show",
     * "admob", null, null) sends the Answers event "ad_show" with label1 "admob" and the Firebase
     * event name "ad_show_admob".
     */
    static void sendEvent(String category, String action, String label1, String label2, String value) {
        Log.i("Adprofit", "send event..." + category + "," + action + "," + label1 + "," + label2 + "," + value);
        // Three shapes: label2 and value both present add all three attributes, label2 alone adds
        // two, and with label2 null only label1 is added, so a value passed without label2 is
        // dropped.
        CustomEvent event = label2 != null && value != null
                ? new CustomEvent(String.format("%s_%s", category, action)).putCustomAttribute("label1", label1)
                .putCustomAttribute("label2", label2).putCustomAttribute("value", value)
                : label2 != null
                ? new CustomEvent(String.format("%s_%s", category, action)).putCustomAttribute("label1", label1)
                .putCustomAttribute("label2", label2)
                : new CustomEvent(String.format("%s_%s", category, action)).putCustomAttribute("label1", label1);
        Answers.getInstance().logCustom(event);
        if (firebaseAnalytics != null) {
            // With label2, for example ("ad", "show", "x", "y"), the name becomes "ad_show_x_y";
            // without it, "ad_show_x". The value never appears in this name.
            String eventName = label2 != null
                    ? String.format("%s_%s_%s_%s", category, action, label1, label2)
                    : String.format("%s_%s_%s", category, action, label1);
            firebaseAnalytics.a(eventName);
        }
    }

    void showNendBanner(Activity activity, ViewGroup container, NendAdView view) {
        activity.runOnUiThread(new Adprofit$13(this, container, view, activity));
    }

    /**
     * Used by OnTimeoutCallbackImobileNative when the i-mobile native ad fails or times out.
     */
    void switchCustomBanner(Activity activity, ViewGroup container, ViewGroup adView) {
        activity.runOnUiThread(new Adprofit$16(this, container, adView, activity));
    }

    /**
     * Used by OnTimeoutCallbackAppLovinNative and by onNativeFailed.
     */
    void refreshCustomBanner(Activity activity, ViewGroup container, ViewGroup adView) {
        activity.runOnUiThread(new Adprofit$26(this, container, adView, activity));
    }

    /**
     * Fed by MyMopubConsentStatusChangeListener with false when personal information may not be
     * collected; only consentStatus changes.
     */
    void applyNegativeResult() {
        applyResult(false);
    }

    void applyPositiveResult() {
        applyResult(true);
    }


  private static final String TAG = "Adprofit";
  /**
   * Prefix of the preference keys holding each id's locale entry, for example "Locale_45".
   */
  static final String PREFS_CONFIG_PREFIX = "Locale_";

  /**
   * -1 marks a rate as unset. The stored-rate filters accept only values of 0 and above, while the
   * defaults below are copied unfiltered when nothing passes.
   */
  static private final int TEST_DEFAULT_PERCENTAGE = -1;
  
  /**
   * Rates that loadSettings copies into percentageMap only when no stored rate passed the locale
   * filter. At -1 such an entry lowers the total in normalizeWeights but never wins the draw,
   * because each band requires a positive weight.
   */
  private float defaultAd1AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd4AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd12AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd21AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd83AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd22AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd23AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd24AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd25AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd29AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd16AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd44AccessRate = TEST_DEFAULT_PERCENTAGE; // NordeLin
  private float defaultAd45AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd76AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd77AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd46AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd47AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd48AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd49AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd50AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd51AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd52AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd53AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd54AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd55AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd56AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd64AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd65AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd67AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd78AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd79AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd68AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd69AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd71AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd72AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd73AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd74AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd75AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd80AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd81AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd82AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd84AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd85AccessRate = TEST_DEFAULT_PERCENTAGE;
  private float defaultAd87AccessRate = TEST_DEFAULT_PERCENTAGE;
  
  /**
   * Locale entries that loadSettings copies into adSettings under "Locale_<id>" only when no
   * stored entry was found; "*" is the catch-all entry. The trailing notes name the network of
   * each id.
   */
  private String localeFilter1 = "*"; // AdMob
  private String localeFilter4 = "*"; // nend
  private String localeFilter12 = "*"; // i-mobile
  private String localeFilter21 = "*"; // DFP
  private String localeFilter83 = "*";
  private String localeFilter22 = "*"; // i-mobile WEB
  private String localeFilter23 = "*"; // nend WEB
  private String localeFilter24 = "*"; // AdMob2
  private String localeFilter25 = "*"; // amoad WEB
  private String localeFilter29 = "*"; // mediba WEB
  private String localeFilter16 = "*";
  private String localeFilter44 = "*"; // NordeLin
  private String localeFilter45 = "*"; // AdGeneration
  private String localeFilter76 = "*"; // AdGeneration
  private String localeFilter77 = "*"; // AdGeneration
  private String localeFilter46 = "*";
  private String localeFilter47 = "*";
  private String localeFilter48 = "*";
  private String localeFilter49 = "*";
  private String localeFilter50 = "*";
  private String localeFilter51 = "*";
  private String localeFilter52 = "*";
  private String localeFilter53 = "*";
  private String localeFilter54 = "*";
  private String localeFilter55 = "*";
  private String localeFilter56 = "*";
  private String localeFilter64 = "*";
  private String localeFilter65 = "*";
  private String localeFilter67 = "*";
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
   * Rebuilds percentageMap, adSettings and adLayouts from the preferences that
   * onFinishDownload wrote. It then hands them to applySettings, which must run last because it
   * reads the fields assigned just before it.
   */
  private void loadSettings(final Context context) {
    // The same file that onFinishDownload writes and applySettings reads.
    SharedPreferences prefs = context.getSharedPreferences("adprofit" + prefsSuffix, Context.MODE_PRIVATE);
    
    if (!keepSavedPrefs) {
      // 保存されている設定をクリアしておく
      if (prefs.getAll().size() > 0) {
        // Only a non-empty file is cleared, which avoids a commit when there is nothing to remove.
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();
      }
    }
    
    HashMap<String, Float> mPercentageMap = new HashMap<String, Float>();
    HashMap<String, String> mLocaleMap = new HashMap<String, String>();

    String mDeviceLocale = Locale.getDefault().toString();
    // May be null; then only the device locale and "*" can match below.
    String mCarrierLocale = MyHelpers.getCarrierLocale(context);
    
    // -10 stands for "not stored": prevAdObjectId keeps its current value unless a rotation was
    // saved, and a saved 30 sets a 30-second rotation.
    int rotation = prefs.getInt("adprofitRotation", -10);
    if (rotation != -10) {
    	prevAdObjectId = rotation;
    }

    // The same idea with -1 for the request timeout: a saved 5 gives each banner request 5
    // seconds.
    int timeout = prefs.getInt("adprofitTimeoutSec", -1);
    if (timeout != -1) {
    	mode = timeout;
    }
    
    /* Parse locale priority */
    adLayouts = new HashMap<String, String[]>();
    // Saved as a comma list with a trailing comma, for example "ja_JP,*,". split drops the
    // trailing empty entry, leaving "ja_JP" and "*", and each names an adPriority_<locale>
    // preference such as "45,1,4,". A saved empty string yields no lists, so adLayouts stays empty
    // instead of taking adArrayParams.
    String mPriorityLocales = prefs.getString("adPriorityLocales", null);
    if (mPriorityLocales != null) {
      for (String mLocale : mPriorityLocales.split(",")) {
        String ads = prefs.getString("adPriority_" + mLocale, null);
        if (ads != null) {
          adLayouts.put(mLocale, ads.split(","));
        }
      }
    } else {
      // No priority lists were ever saved; adArrayParams is used as it stands.
      adLayouts = adArrayParams; // fail to default
    }
    
    /* まずプリファレンスを読み込んでみる */
    for (int mAd = 1; mAd <= 87; mAd++) {
      float percent;
      // Only ids 1 to 87 are read back, so a rate saved under any other key is ignored here.
      String key = String.valueOf(mAd);
      // Rates are written as floats. A value stored as an int makes getFloat throw
      // ClassCastException, and the int is read instead.
      try {
        percent = prefs.getFloat(key, TEST_DEFAULT_PERCENTAGE);
      } catch (ClassCastException e) {
        percent = prefs.getInt(key, TEST_DEFAULT_PERCENTAGE);
      }
      String localeKey = PREFS_CONFIG_PREFIX + mAd;
      String localeVal = prefs.getString(localeKey, "*");
      // The -1 default marks an absent rate, so only stored values of 0 and above are kept.
      if (percent >= 0) { // 不正な値は無視
        String mAdLocaleLog = localeKey + " => " + localeVal;
        String[] mLocaleArray = localeVal.split(",");
        // Precedence is carrier locale, then device locale, then "*". The entry read back is the
        // single matched locale that onFinishDownload saved: if "Locale_1" holds "ja_JP" and the
        // device now reports en_US, rate 1 is dropped, and applySettings also fetches the file
        // again because deviceLocale no longer matches.
        if (mCarrierLocale != null && Arrays.asList(mLocaleArray).indexOf(mCarrierLocale) >= 0) {
          mPercentageMap.put(key, percent);
          mLocaleMap.put(localeKey, localeVal);
        } else {
          if (Arrays.asList(mLocaleArray).indexOf(Locale.getDefault().toString()) >= 0) {
            mPercentageMap.put(key, percent);
            mLocaleMap.put(localeKey, localeVal);
          } else {
            if (Arrays.asList(mLocaleArray).indexOf("*") >= 0) {
              mPercentageMap.put(key, percent);
              mLocaleMap.put(localeKey, localeVal);
            }
          }
        }
      }
    }
    // When nothing passed, every id gets its default rate, which is -1 as declared, so none of
    // them can be drawn.
    if (mPercentageMap.size() <= 0) {
      /* 値がなければデフォルトの設定値を使う */
      mPercentageMap.put("1", defaultAd1AccessRate);
      mPercentageMap.put("4", defaultAd4AccessRate);
      mPercentageMap.put("12", defaultAd12AccessRate);
      mPercentageMap.put("21", defaultAd21AccessRate);
      mPercentageMap.put("83", defaultAd83AccessRate);
      mPercentageMap.put("22", defaultAd22AccessRate);
      mPercentageMap.put("23", defaultAd23AccessRate);
      mPercentageMap.put("24", defaultAd24AccessRate);
      mPercentageMap.put("25", defaultAd25AccessRate);
      mPercentageMap.put("29", defaultAd29AccessRate);
      mPercentageMap.put("16", defaultAd16AccessRate);
      mPercentageMap.put("44", defaultAd44AccessRate);
      mPercentageMap.put("45", defaultAd45AccessRate);
      mPercentageMap.put("76", defaultAd76AccessRate);
      mPercentageMap.put("77", defaultAd77AccessRate);
      mPercentageMap.put("46", defaultAd46AccessRate);
      mPercentageMap.put("47", defaultAd47AccessRate);
      mPercentageMap.put("48", defaultAd48AccessRate);
      mPercentageMap.put("49", defaultAd49AccessRate);
      mPercentageMap.put("50", defaultAd50AccessRate);
      mPercentageMap.put("51", defaultAd51AccessRate);
      mPercentageMap.put("52", defaultAd52AccessRate);
      mPercentageMap.put("53", defaultAd53AccessRate);
      mPercentageMap.put("54", defaultAd54AccessRate);
      mPercentageMap.put("55", defaultAd55AccessRate);
      mPercentageMap.put("56", defaultAd56AccessRate);
      mPercentageMap.put("64", defaultAd64AccessRate);
      mPercentageMap.put("65", defaultAd65AccessRate);
      mPercentageMap.put("67", defaultAd67AccessRate);
      mPercentageMap.put("78", defaultAd78AccessRate);
      mPercentageMap.put("79", defaultAd79AccessRate);
      mPercentageMap.put("68", defaultAd68AccessRate);
      mPercentageMap.put("69", defaultAd69AccessRate);
      mPercentageMap.put("71", defaultAd71AccessRate);
      mPercentageMap.put("72", defaultAd72AccessRate);
      mPercentageMap.put("73", defaultAd73AccessRate);
      mPercentageMap.put("74", defaultAd74AccessRate);
      mPercentageMap.put("75", defaultAd75AccessRate);
      mPercentageMap.put("80", defaultAd80AccessRate);
      mPercentageMap.put("81", defaultAd81AccessRate);
      mPercentageMap.put("82", defaultAd82AccessRate);
      mPercentageMap.put("84", defaultAd84AccessRate);
      mPercentageMap.put("85", defaultAd85AccessRate);
      mPercentageMap.put("87", defaultAd87AccessRate);
    }
    // Default locale entries are used only when no stored locale entry passed.
    if (mLocaleMap.size() <= 0) {
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "1", localeFilter1);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "4", localeFilter4);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "12", localeFilter12);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "21", localeFilter21);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "83", localeFilter83);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "22", localeFilter22);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "23", localeFilter23);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "24", localeFilter24);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "25", localeFilter25);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "29", localeFilter29);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "16", localeFilter16);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "44", localeFilter44);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "45", localeFilter45);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "76", localeFilter76);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "77", localeFilter77);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "46", localeFilter46);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "47", localeFilter47);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "48", localeFilter48);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "49", localeFilter49);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "50", localeFilter50);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "51", localeFilter51);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "52", localeFilter52);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "53", localeFilter53);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "54", localeFilter54);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "55", localeFilter55);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "56", localeFilter56);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "64", localeFilter64);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "65", localeFilter65);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "67", localeFilter67);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "78", localeFilter78);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "79", localeFilter79);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "68", localeFilter68);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "69", localeFilter69);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "71", localeFilter71);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "72", localeFilter72);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "73", localeFilter73);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "74", localeFilter74);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "75", localeFilter75);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "80", localeFilter80);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "81", localeFilter81);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "82", localeFilter82);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "84", localeFilter84);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "85", localeFilter85);
      mLocaleMap.put(PREFS_CONFIG_PREFIX + "87", localeFilter87);
    }
    percentageMap = mPercentageMap;
    adSettings = mLocaleMap;
    applySettings(context, prefs);
  }
  
  
  /**
   * ダウンロードした設定を解析し、プリファレンスに保存する。
   */
  public void onFinishDownload(final String lines, final Object context) {
    String.format("finish ");
    
    // The maps are replaced before parsing, so rates from an earlier file do not survive when this
    // file lacks them.
    percentageMap = new HashMap<String, Float>();
    adSettings = new HashMap<String, String>();
    adLayouts = new HashMap<String, String[]>();
    
    
    String mDeviceLocale = Locale.getDefault().toString();
    // context must be a Context for this cast and the ones below; "#--alert" handling further
    // casts it to Activity.
    String mCarrierLocale = MyHelpers.getCarrierLocale(((Context)context));

    // Records are separated by newlines and their fields by tabs.
    String[] mLinesArray = lines.split("\n");
    
    String.format("lines=%d", mLinesArray.length);
    // Tracks the line position so handleConfigLine can read the lines that follow a "#--" header.
    int index = -1;
    for (String records : mLinesArray) {
      index++;

      String[] split = records.split("\t");
      // Example: the line "adprofitRotation", tab, "30" sets a 30-second rotation. Integer.valueOf
      // throws on a non-numeric value.
      if (split.length >= 2 && "adprofitRotation".equals(split[0])) {
        prevAdObjectId = Integer.valueOf(split[1]);
        String.format("rotation update %d sec", prevAdObjectId);
      }
      // Example: "adprofitTimeoutSec", tab, "5" gives each banner request 5 seconds before it is
      // failed over.
      if (split.length >= 2 && "adprofitTimeoutSec".equals(split[0])) {
        mode = Integer.valueOf(split[1]);
        String.format("timeout update %d sec", mode);
      }
      // Section headers are handled in this first pass. handleConfigLine reads the section body
      // itself, and those body lines start with "#", so the second pass skips them as comments.
      if (split[0].startsWith("#--")) {
        handleConfigLine(((Context)context), mLinesArray, index);
        continue;
      }
    }
      
    // The callback runs after the config sections and before any rate is parsed.
    if (callback != null) {
      callback.onStartCalcPercentage(this);
    }
    
    for (String records : mLinesArray) {
      // 広告のID in conf, Locale
      String adinconf, locale;
      float percent;
      String[] split = records.split("\t");
      // A rate line needs four tab-separated fields, and lines starting with "#" are treated as
      // comments.
      if (!split[0].startsWith("#--"))
        if (split.length >= 4) {
          /* 比率と利用可能なロケールのリスト */
          if (split[0].startsWith("#")) {
            continue;
          }
          // The second field is the id, either a number such as "45" or a name resolved through
          // keyAliases.
          adinconf = resolveKey(split[1]);
          // The third field lists rates that pair by position with the locales in the fourth.
          // Example: "x", "45", "30,50", "ja_JP,*" on a ja_JP device stores rate 30 for id 45 and
          // "ja_JP" under "Locale_45"; on an en_US device the "*" entry at index 1 gives 50.
          String[] percent_array = split[2].split(",");
          percent = Float.valueOf(percent_array[0]);
          locale = split[3];
          // Only the first rate is checked; a negative one skips the whole line, whichever locale
          // would have matched.
          if (percent >= 0) { // 不正値はスキップ
            String mAdLocaleLog = PREFS_CONFIG_PREFIX + adinconf + " => " + locale;
            String[] mLocaleArray = locale.split(",");
            // A carrier-locale match wins, and the continue skips the device and "*" checks.
            if (mCarrierLocale != null) {
              int mCarrierMatch = Arrays.asList(mLocaleArray).indexOf(mCarrierLocale);
              if (mCarrierMatch >= 0) {
                /* 携帯キャリア一致 */
                mAdLocaleLog = "carrier locale mLocaleMap => " + mLocaleArray[mCarrierMatch];
                mAdLocaleLog = "carrier percentage mPercentageMap => " + Float.valueOf(percent_array[mCarrierMatch]);
                adSettings.put(PREFS_CONFIG_PREFIX + adinconf, mLocaleArray[mCarrierMatch]);
                percentageMap.put(adinconf, Float.valueOf(percent_array[mCarrierMatch]));
                continue;
              }
            }
            // The device locale is tried next, by its full string such as "ja_JP".
            int mMatch = Arrays.asList(mLocaleArray).indexOf(Locale.getDefault().toString());
            mAdLocaleLog = "binarySearch => " + mMatch;
            if (mMatch >= 0) {
              /* 端末のロケール一致 */
              mAdLocaleLog = "device locale mLocaleMap => " + mLocaleArray[mMatch];
              mAdLocaleLog = "device percentage mPercentageMap => " + Float.valueOf(percent_array[mMatch]);
              adSettings.put(PREFS_CONFIG_PREFIX + adinconf, mLocaleArray[mMatch]);
              percentageMap.put(adinconf, Float.valueOf(percent_array[mMatch]));
            } else {
              // "*" is the last resort; a line that matches nothing leaves the id without a rate
              // for this device.
              mMatch = Arrays.asList(mLocaleArray).indexOf("*");
              if (mMatch >= 0) {
                /* 無条件一致 */
                mAdLocaleLog = "* locale mLocaleMap => " + mLocaleArray[mMatch];
                mAdLocaleLog = "* percentage mPercentageMap => " + Float.valueOf(percent_array[mMatch]);
                adSettings.put(PREFS_CONFIG_PREFIX + adinconf, mLocaleArray[mMatch]);
                percentageMap.put(adinconf, Float.valueOf(percent_array[mMatch]));
              }
            }
          }
        }
    }
    percentageMap.toString();
    adSettings.toString();

    // 取得したデータをデフォルト値にも反映する
    SharedPreferences prefs = ((Context)context).getSharedPreferences("adprofit" + prefsSuffix, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    // clear() drops every earlier key, so ids missing from this file lose their cached rates. The
    // "adprofitc" files written by handleConfigLine are separate and stay untouched.
    prefsEditor.clear();
    // Stamping the time stops applySettings from downloading again within the next hour.
    prefsEditor.putLong("prevDate", System.currentTimeMillis());

    // ローテーションとタイムアウトを保存する
    prefsEditor.putInt("adprofitRotation", prevAdObjectId);
    // Rotation and timeout are saved from the values parsed in the first pass, or the current ones
    // when the file had no such lines.
    prefsEditor.putInt("adprofitTimeoutSec", mode);

    // マップのデータを次のロード時用に保存する
    for (Map.Entry<String, Float> entry : percentageMap.entrySet()) {
      float percent = entry.getValue().floatValue();
      // Rates go under bare id keys, which loadSettings reads back with getFloat.
      prefsEditor.putFloat(entry.getKey(), percent);
    }
    for (Map.Entry<String, String> entry2 : adSettings.entrySet()) {
      prefsEditor.putString(entry2.getKey(), entry2.getValue());
    }
    
    // ロケール優先順を保存する
    StringBuffer mPriorityLocales = new StringBuffer();
    // Each priority list is flattened with a trailing comma; for example the ids 45, 1 and 4 for
    // "ja_JP" become adPriority_ja_JP = "45,1,4,".
    for (Map.Entry<String, String[]> entry : adLayouts.entrySet()) {
      String mLocale = entry.getKey();
      mPriorityLocales.append(mLocale + ",");
      StringBuffer mPriorityAds = new StringBuffer();
      for (String mAds: entry.getValue()) {
        mPriorityAds.append(mAds + ",");
      }
      String ads = mPriorityAds.toString();
      prefsEditor.putString("adPriority_" + mLocale, ads);
    }
    // The locale list, for example "ja_JP,*,". It is an empty string when the file had no
    // "#--ad-priority" section.
    prefsEditor.putString("adPriorityLocales", mPriorityLocales.toString());
    // Lets applySettings notice a later change of the device locale.
    prefsEditor.putString("deviceLocale", Locale.getDefault().toString());
    
    // commit() writes synchronously on the calling thread.
    prefsEditor.commit();
  }
  
  // 数値でないキーは別名表で数値IDに変換する
  private static String resolveKey(String key) {
    // Numeric text such as "45" comes back unchanged. A name is trimmed and lower-cased before the
    // lookup, so " AdMob " and "admob" are looked up under the same key; an unknown name is
    // returned as given, and callers that parse it get a NumberFormatException.
    try {
      Integer.valueOf(key);
    } catch (NumberFormatException e) {
      final String k = key.trim().toLowerCase();
      final Integer mKey = keyAliases.get(k);
      if (mKey == null) {
      } else {
        String convertLog = "convert key " + key + " --> " + mKey;
        key = "" + mKey;
      }
    }
    return key;
  }

  /**
   * Despite its name, this stores the value in adType, not appId; startAd and loadFallbackAd treat
   * "INTERSTITIAL" there as interstitial mode. The id used for the settings URL stays the one
   * given to the constructor.
   */
  public final void setAppId(final String appId) {
    this.adType = appId;
  }
  
  /**
   * AdMob banner
   */
  public final void loadAdMobBanner(final String adUnitId2) {
    loadAdMob(adUnitId2, "BANNER", 0, 0);
  }

  /**
   * AdMob large banner (300x250)
   */
  public final void loadAdMobLargeBanner(final String adUnitId2) {
    loadAdMob(adUnitId2, "BANNER", 300, 250);
  }

  /**
   * Load AdMob Interstitial
   */
  public final void loadAdMobInterstitial(final String adUnitId2) {
    loadAdMob(adUnitId2, "INTERSTITIAL", 0, 0);
  }

  /**
   * Registers id 1, replacing any earlier item. Width and height are kept only when both are
   * positive, otherwise loadAdMobAd uses AdSize.BANNER; the gender "0" is needed because
   * loadAdMobAd parses it with Integer.valueOf.
   */
  private void loadAdMob(final String adUnitId2, final String adDispType, final int width, final int height) {
    Log.i(TAG, String.format("AdMob library load OK %s", com.google.android.gms.ads.AdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("1", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("adDispType", adDispType);
    listitemmap.put("gender", "0");
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * nend banner
   */
  public final void loadNendBanner(final int spotId2, final String apiKey2) {
    loadNend(spotId2, apiKey2, 0, 0, "BANNER");
  }

  /**
   * Load nend Large Banner
   */
  public final void loadNendLargeBanner(final int spotId2, final String apiKey2) {
    loadNend(spotId2, apiKey2, 300, 250, "BANNER");
  }

  /**
   * Registers id 4 with the spot id stored as text, which loadNendAd parses back. Without a
   * positive size the banner is 320x50 dp.
   */
  public final void loadNend(final int spotId2, final String apiKey2, final int width, final int height, final String adDispType) {

    Log.i(TAG, String.format("nend library load OK %s", NendAdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("4", listitemmap);
    listitemmap.put("spotId", String.valueOf(spotId2));
    listitemmap.put("apiKey", apiKey2);
    listitemmap.put("adDispType", adDispType);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * i-mobile banner
   */
  public final void loadImobileBanner(final String publisherId2, final String mediaId2, final String spotId2) {
    loadImobile(publisherId2, mediaId2, spotId2, 0, 0, "BANNER");
  }

  /**
   * i-mobile large banner (300x250)
   */
  public final void loadImobileLargeBanner(final String publisherId2, final String mediaId2, final String spotId2) {
    loadImobile(publisherId2, mediaId2, spotId2, 300, 250, "BANNER");
  }

  /**
   * i-mobile advertise
   */
  public final void loadImobileWithType(final String publisherId2, final String mediaId2, final String spotId2, final String adDispType) {
    loadImobile(publisherId2, mediaId2, spotId2, 0, 0, adDispType);
  }

  /**
   * Registers id 12. The key is spelled "publiserId" and startAd reads the same spelling, so both
   * sides must change together. Without a positive size startAd uses 320x50 dp.
   */
  private void loadImobile(final String publisherId2, final String mediaId2, final String spotId2, final int width, final int height, final String adDispType) {
    Log.i(TAG, String.format("i-mobile library load OK %s", f.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("12", listitemmap);
    listitemmap.put("publiserId", publisherId2);
    listitemmap.put("mediaId", mediaId2);
    listitemmap.put("spotId", spotId2);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
    listitemmap.put("adDispType", adDispType);

    listitemmap.put("initialized", Boolean.toString(false));
  }

  /**
   * DFP banner
   */
  public final void loadDfpBanner(final String adUnitId2) {
    Log.i(TAG, String.format("DFP library load OK %s", PublisherAdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    // Id 21 is stored without a size, so loadDfpAd falls back to 320x50 dp.
    adItems.put("21", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("adDispType", "BANNER");
  }

  /**
   * DFP large banner (300x250)
   */
  public final void loadDfpLargeBanner(final String adUnitId2) {
    loadDfp(adUnitId2, "BANNER", 300, 250);
  }

  /**
   * Unlike loadDfpBanner, this stores width and height even when they are 0, and loadDfpAd then
   * uses them as given.
   */
  public final void loadDfp(final String adUnitId2, final String adDispType, final int width, final int height) {
    Log.i(TAG, String.format("DFP library load OK %s", PublisherAdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("21", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", adDispType);
  }

  /**
   * Id 22. Its size is always stored; startAd checks only the width entry and converts both values
   * to pixels.
   */
  public final void loadImobileWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("ImobileWeb load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("22", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  /**
   * Id 23. startAd parses both stored sizes for it with no fallback, so this method is what must
   * supply them.
   */
  public final void loadNendWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("nend web load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("23", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  /**
   * AdMob2 banner
   */
  public final void loadAdMob2Banner(final String adUnitId2) {
    loadAdMob2(adUnitId2, "BANNER", 0, 0);
  }

  /**
   * AdMob2 large banner (300x250)
   */
  public final void loadAdMob2LargeBanner(final String adUnitId2) {
    loadAdMob2(adUnitId2, "BANNER", 300, 250);
  }

  /**
   * Load AdMob2 Interstitial
   */
  public final void loadAdMob2Interstitial(final String adUnitId2) {
    loadAdMob2(adUnitId2, "INTERSTITIAL", 0, 0);
  }

  private void loadAdMob2(final String adUnitId2, final String adDispType, final int width, final int height) {
    Log.i(TAG, String.format("AdMob2 library load OK %s", com.google.android.gms.ads.AdView.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("24", listitemmap);
    listitemmap.put("id", adUnitId2);
    listitemmap.put("adDispType", adDispType);
    listitemmap.put("gender", "0");
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * Id 25, handled in startAd the same way as id 23.
   */
  public final void loadAmoadWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("amoad web load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("25", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  /**
   * Id 29, handled in startAd the same way as id 23.
   */
  public final void loadMedibaWeb(final String url, final int width, final int height) {
    Log.i(TAG, String.format("mediba web load OK"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("29", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", "BANNER");
  }

  public final void enableFiveCorpAds() {
    interstitialAds.enabled = true;
  }

  public final void loadNordeLinLargeBanner(final String appId) {
    loadNordeLin(appId, 300, 250, "BANNER");
  }

  /**
   * NordeLin registers under id 44. The size is stored only when both values are positive.
   */
  public final void loadNordeLin(final String appId, final int width, final int height, final String adDispType) {
    Log.i(TAG, String.format("NordeLin library load OK %s", AdManager.class.toString()));
    MyListItem listitemmap = new MyListItem();
    adItems.put("44", listitemmap);
    listitemmap.put("appId", appId);
    listitemmap.put("adDispType", adDispType);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration45Banner(final String locationId2) {
    loadAdGeneration(45, locationId2, 0, 0, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration45LargeBanner(final String locationId2) {
    loadAdGeneration(45, locationId2, 300, 250, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration45(final String locationId2, final String adDispType) {
    loadAdGeneration(45, locationId2, 0, 0, adDispType);
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration76Banner(final String locationId2) {
    loadAdGeneration(76, locationId2, 0, 0, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration76LargeBanner(final String locationId2) {
    loadAdGeneration(76, locationId2, 300, 250, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration76(final String locationId2, final String adDispType) {
    loadAdGeneration(76, locationId2, 0, 0, adDispType);
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration77Banner(final String locationId2) {
    loadAdGeneration(77, locationId2, 0, 0, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration77LargeBanner(final String locationId2) {
    loadAdGeneration(77, locationId2, 300, 250, "BANNER");
  }

  /**
   * AdGeneration
   */
  public final void loadAdGeneration77(final String locationId2, final String adDispType) {
    loadAdGeneration(77, locationId2, 0, 0, adDispType);
  }

  /**
   * Registers id 45, 76 or 77 from the int; loadAdGenerationAd keeps a separate banner field and
   * interstitial field for each of them.
   */
  private void loadAdGeneration(final int adgentype, final String locationId2, final int width, final int height, final String adDispType) {
    Log.i(TAG, String.format("AdGeneration library load OK %s", ADG.class.toString()));
    final String adgentype2 = String.valueOf(adgentype);
    MyListItem listitemmap = new MyListItem();
    adItems.put(adgentype2, listitemmap);
    listitemmap.put("locationId", locationId2);
    listitemmap.put("adDispType", adDispType);
    if (width > 0 && height > 0) {
      listitemmap.put("width", String.valueOf(width));
      listitemmap.put("height", String.valueOf(height));
    }
  }

  /**
   * Id 46. The value passed as screenBg is what loadWebViewAd reads as adDispType, so
   * "INTERSTITIAL" turns this into a web interstitial.
   */
  public final void loadWebView1(final String url, final String screenBg, final int width, final int height) {
    Log.i(TAG, String.format("WebView 1 ok"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("46", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", screenBg);
  }

  /**
   * Id 47, laid out like loadWebView1.
   */
  public final void loadWebView2(final String url, final String screenBg, final int width, final int height) {
    Log.i(TAG, String.format("WebView 2 ok"));
    MyListItem listitemmap = new MyListItem();
    adItems.put("47", listitemmap);
    listitemmap.put("url", url);
    listitemmap.put("width", String.valueOf(width));
    listitemmap.put("height", String.valueOf(height));
    listitemmap.put("adDispType", screenBg);
  }
    static boolean initialized;
    static boolean pendingCancelled;
    private HashMap<String, String> adSlotMap;
    private float adWidthRatio = -1.0f;
    private float adHeightRatio = -1.0f;

    /**
     * addWebView3 to addWebView10 register ids 48 to 55 in order. loadBannerAd parses the stored
     * width and height with no fallback.
     */
    public final void addWebView3(String url, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("WebView 3 ok"));
        MyListItem item = new MyListItem();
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

    public final void addZucksBanner(String mediaId) {
        this.addZucksAd(mediaId, 0, 0, "BANNER");
    }

    /**
     * Id 56. Without a positive size the Zucks banner is 320x50 dp.
     */
    public final void addZucksAd(String mediaId, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("zucks library load OK %s", new Object[]{FluctView.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("56", item);
        item.setValue("mediaId", mediaId);
        item.setValue("adDispType", adDispType);
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }
    }

    public final void addIMobileNativeAd(String publisherId, String mediaId, String spotId, String layout, String titleColor, String descriptionColor, String prTextColor, String backgroundColor) {
        this.addIMobileNativeAdSized(publisherId, mediaId, spotId, layout, titleColor, descriptionColor, prTextColor, backgroundColor, 0, 0);
    }

    /**
     * Id 64. Null colors are not stored, so AdprofitNativeAd.createAdView receives null for them;
     * the size falls back to 320x50 dp.
     */
    public final void addIMobileNativeAdSized(String publisherId, String mediaId, String spotId, String layout, String titleColor, String descriptionColor, String prTextColor, String backgroundColor, int width, int height) {
        Log.i("Adprofit", String.format("i-mobile native library load OK %s", new Object[]{f.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("64", item);
        item.setValue("publiserId", publisherId);
        item.setValue("mediaId", mediaId);
        item.setValue("spotId", spotId);
        item.setValue("layout", layout);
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

        item.setValue("adDispType", "BANNER");
    }

    public final void addAdMobBanner(String id) {
        this.addAdMobAd(id, "BANNER", 0, 0);
    }

    public final void addAdMobLargeBanner(String id) {
        this.addAdMobAd(id, "BANNER", 300, 250);
    }

    public final void addAdMobInterstitial(String id) {
        this.addAdMobAd(id, "INTERSTITIAL", 0, 0);
    }

    /**
     * Id 65, with the same layout as loadAdMob; read by loadAdMob3Ad.
     */
    private void addAdMobAd(String id, String adDispType, int width, int height) {
        Log.i("Adprofit", String.format("AdMob3 library load OK %s", new Object[]{com.google.android.gms.ads.AdView.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("65", item);
        item.setValue("id", id);
        item.setValue("adDispType", adDispType);
        item.setValue("gender", "0");
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }
    }

    /**
     * The addMoPub variants map to ids 67, 78 and 79 and differ only in size and display type.
     */
    public final void addMoPubBanner(String unitId, boolean testMode) {
        this.addMoPubAd(67, unitId, testMode, 0, 0, "BANNER");
    }

    public final void addMoPubLargeBanner(String unitId, boolean testMode) {
        this.addMoPubAd(67, unitId, testMode, 300, 250, "BANNER");
    }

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
     * testMode is stored as "true" or "false" and read back with Boolean.valueOf.
     */
    private void addMoPubAd(int adType, String unitId, boolean testMode, int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("MoPub library load OK %s", new Object[]{MoPubView.class.toString()}));
        String key = String.valueOf(adType);
        MyListItem item = new MyListItem();
        this.adItems.put(key, item);
        item.setValue("unitId", unitId);
        item.setValue("testMode", Boolean.toString(testMode));
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    /**
     * The default 300x250 size sends loadFiveAd into its branch for heights of 250 and above.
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
     * Ids 69, 71 and 72. server, pubId and appId go straight into the RFMAdRequest.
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

    /**
     * Ids 73, 74 and 75. The size chooses the Facebook AdSize in findFacebookAdSize.
     */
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
     * The banner variants pass null description and sponsored colors and no size; the large
     * variants pass 300x250.
     */
    public final void addFanNativeBanner(String placementId, String layout, String titleColor, String installButtonColor, String installButtonTextColor, String backgroundFile) {
        this.addFanNativeAd(80, placementId, layout, titleColor, (String)null, installButtonColor, installButtonTextColor, (String)null, backgroundFile, 0, 0);
    }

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
     * Always stored as a banner: loadFanNativeAd has no interstitial branch.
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

        item.setValue("adDispType", "BANNER");
    }

    public final void addAppLovinBanner() {
        this.addAppLovinAd(0, 0, "BANNER");
    }

    public final void addAppLovinLargeBanner() {
        this.addAppLovinAd(300, 250, "BANNER");
    }

    /**
     * Id 84 carries no network ids; loadAppLovinAd uses the SDK instance of the application
     * context.
     */
    public final void addAppLovinAd(int width, int height, String adDispType) {
        Log.i("Adprofit", String.format("AppLovin library load OK %s", new Object[]{AppLovinAdView.class.toString()}));
        MyListItem item = new MyListItem();
        this.adItems.put("84", item);
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

        item.setValue("adDispType", adDispType);
    }

    public final void addAppLovinNativeBanner(String layout, String titleColor, String installButtonColor, String installButtonTextColor, String backgroundFile) {
        this.addAppLovinNativeAd(layout, titleColor, (String)null, installButtonColor, installButtonTextColor, backgroundFile, 0, 0);
    }

    /**
     * Id 85; the AppLovin native layout is always a banner.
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
     * Id 87. appKey and slotId drive the APS bid, adgeneId is the ADG location that carries it,
     * and testMode goes to AdRegistration.enableTesting.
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
        if (width > 0 && height > 0) {
            item.setValue("width", String.valueOf(width));
            item.setValue("height", String.valueOf(height));
        }

    }

    /**
     * Id 999, the house ad: loadFallbackAd shows its url as a web banner, and in interstitial mode
     * showStoredInterstitial opens it in AdprofitInterstitialActivity.
     */
    public final void addCustomUrlAd(String url, String adDispType) {
        MyListItem item = new MyListItem();
        this.adItems.put("999", item);
        item.setValue("adDispType", adDispType);
        item.setValue("url", url);
    }

    public final void initializeAds(Activity activity, ViewGroup group) {
        // Clears every disabled flag and the priority position, so networks that failed in the
        // last cycle are tried again.
        this.resetFlags();
        // Leftover of a stripped log call; the built text is never used.
        new StringBuilder("mopub checkMopubConsent initialized: ").append(MoPub.isSdkInitialized() ? "yes" : "no");
        // MoPub is initialized with the unitId of the item under "67", when there is one. The keys "78" and "79" are not
        // consulted here.
        if(!MoPub.isSdkInitialized() && this.adItems.get("67") != null) {
            MyListItem item = this.adItems.get("67");
            SdkConfiguration configuration = (new SdkConfiguration.Builder(item.getValue("unitId"))).build();
            MoPub.initializeSdk(activity.getApplicationContext(), configuration, new MyMopubSdkInitializationListener());
            this.consentManager = MoPub.getPersonalInformationManager();
            if(this.consentManager != null) {
                this.consentManager.subscribeConsentStatusChangeListener(new MyMopubConsentStatusChangeListener());
            }
        } else {
            // MoPub is already running, or there is no item 67: only the consent dialog check
            // runs.
            this.showConsentDialogIfNeeded();
        }

        // The ad cycle starts at once, without waiting for MoPub to finish initializing.
        this.startAd(activity, group);
    }
	/**
	 * Static, so the first i-mobile interstitial of the process, from any instance, takes the
	 * initialization branch in startAd.
	 */
	private static boolean imobileInitialized = false;
	private HashMap<String,String[]> adArraySettings;
	private int mAdWidth;
	protected InterstitialAds secondaryInterstitialAds;
	/**
	 * The banner objects that startAd releases at the start of each cycle and that most load
	 * methods fill.
	 */
	BannerAds bannerAds2 = new BannerAds();
	private float defaultPercent53 = -1;
	private float defaultPercent55 = -1;
	
	/**
	 * 広告を開始する
	 */
	protected final void startAd(Activity activity, ViewGroup rootView) {
		// Set on every cycle, locked screen or not.
		consentShown = true;
		new StringBuilder("startAd ").append(prevAdObjectId);
		// Reloads rates and priority lists from preferences on each cycle, which may also start a
		// download through applySettings.
		this.loadSettings(activity);
		
		// ロックされていて=TRUE 通常の画面状態=FALSE
		boolean keyguard = false;
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// The lock-screen check runs only while rotation is on.
		if (prevAdObjectId > 0 && km != null) {
			keyguard = km.inKeyguardRestrictedInputMode();
		}
		// While the keyguard restricts input, existing banners are resumed or restarted and the
		// rotation is re-armed, without any new request.
		if (keyguard) {
			String.format("ignore locked*****************");
			for (BannerAds ads: new BannerAds[]{bannerAds, bannerAds2}) {
				if (ads.admobBanner1 != null) {
					ads.admobBanner1.resume();
				}
				if (ads.admobBanner2 != null) {
					ads.admobBanner2.resume();
				}
				if (ads.admobBanner3 != null) {
					ads.admobBanner3.resume();
				}
				if (ads.admobPublisherBanner1 != null) {
					ads.admobPublisherBanner1.resume();
				}
				if (ads.admobPublisherBanner2 != null) {
					ads.admobPublisherBanner2.resume();
				}
				if (ads.bannerUnitId != null) {
					f.a(ads.bannerUnitId);
				}
				if (ads.adgBanner1 != null) {
					ads.adgBanner1.start();
				}
				if (ads.adgBanner2 != null) {
					ads.adgBanner2.start();
				}
				if (ads.adgBanner3 != null) {
					ads.adgBanner3.start();
				}
			}
			if (this.interstitialAds != null && this.interstitialAds.imobileSpotId != null) {
				f.a(this.interstitialAds.imobileSpotId);
			}
			
			this.scheduleStartTimeout();
		} else {
			// Releases the previous cycle's network objects without touching the container's
			// views, so the view on screen stays in the container for now.
			destroyBannerAds(null, this.bannerAds2, null);
			
			// At most one leftover child is dropped; a container with a single child keeps it.
			if (rootView != null && rootView.getChildCount() > 1) {
				rootView.removeViewAt(0);
			}
			
			// The priority list wins when it names an available id; -1 means the list is empty,
			// missing or used up.
			int adType2 = nextPriorityAdType();
			if (adType2 == -1) {
				// The weighted draw runs only when something is registered at all.
				if (adItems.size() > 0) {
					// random
					// weights[6], weights[28] and weights[29] are normalized but not drawn
					float weights[] = { getAdTypeWeight(1), getAdTypeWeight(24), getAdTypeWeight(65), getAdTypeWeight(4),
							getAdTypeWeight(12), getAdTypeWeight(64), getAdTypeWeight(11), getAdTypeWeight(21),
							getAdTypeWeight(22), getAdTypeWeight(23), getAdTypeWeight(25), getAdTypeWeight(29),
							getAdTypeWeight(16), getAdTypeWeight(44), getAdTypeWeight(45), getAdTypeWeight(76),
							getAdTypeWeight(77), getAdTypeWeight(46), getAdTypeWeight(47), getAdTypeWeight(48),
							getAdTypeWeight(49), getAdTypeWeight(50), getAdTypeWeight(51), getAdTypeWeight(52),
							getAdTypeWeight(53), getAdTypeWeight(54), getAdTypeWeight(55), getAdTypeWeight(56),
							getAdTypeWeight(58), getAdTypeWeight(66), getAdTypeWeight(67), getAdTypeWeight(78),
							getAdTypeWeight(79), getAdTypeWeight(68), getAdTypeWeight(69), getAdTypeWeight(71),
							getAdTypeWeight(72), getAdTypeWeight(73), getAdTypeWeight(74), getAdTypeWeight(75),
							getAdTypeWeight(80), getAdTypeWeight(81), getAdTypeWeight(82), getAdTypeWeight(83),
							getAdTypeWeight(84), getAdTypeWeight(85), getAdTypeWeight(87) };
					// After normalizing, the positive weights add up to 100, so the num drawn
					// below picks each id with that percentage chance.
					normalizeWeights(weights);
					float admobWeight = weights[0];
					float admobWeight2 = weights[1];
					float admobWeight3 = weights[2];
					float nendWeight = weights[3];
					float imobileWeight = weights[4];
					float imobileNativeWeight = weights[5];
					float dfpWeight = weights[7];
					float imobileWebWeight = weights[8];
					float nendWebWeight = weights[9];
					float amoadWebWeight = weights[10];
					float medibaWebWeight = weights[11];
					float appBankWeight = weights[12];
					float nordeLinWeight = weights[13];
					float adgWeight = weights[14];
					float adgWeight2 = weights[15];
					float adgWeight3 = weights[16];
					float webView1Weight = weights[17];
					float webView2Weight = weights[18];
					float webView3Weight = weights[19];
					float webView4Weight = weights[20];
					float webView5Weight = weights[21];
					float webView6Weight = weights[22];
					float webView7Weight = weights[23];
					float webView8Weight = weights[24];
					float webView9Weight = weights[25];
					float webView10Weight = weights[26];
					float zucksWeight = weights[27];
					float moPubWeight = weights[30];
					float moPub2Weight = weights[31];
					float moPub3Weight = weights[32];
					float fiveWeight = weights[33];
					float rubiconWeight = weights[34];
					float rubicon2Weight = weights[35];
					float rubicon3Weight = weights[36];
					float fanWeight = weights[37];
					float fan2Weight = weights[38];
					float fan3Weight = weights[39];
					float fanNativeWeight = weights[40];
					float fanNative2Weight = weights[41];
					float fanNative3Weight = weights[42];
					float adxWeight = weights[43];
					float appLovinWeight = weights[44];
					float appLovinNativeWeight = weights[45];
					float apsWeight = weights[46];
					
					Random rand = new Random();
					// nextFloat() lies in [0, 1), so num lies in [0, 100).
					float num = rand.nextFloat() * 100;
					
					Log.i("Adprofit", String.format(
						"num=%f AdMob=%f AdMob2=%f AdMob3=%f AdGene=%f AdGene2=%f AdGene3=%f "
								+ "APS=%f FAN=%f FAN2=%f FAN3=%f FanNative=%f FanNative2=%f FanNative3=%f "
								+ "MoPub=%f MoPub2=%f MoPub3=%f Rubicon=%f Rubicon2=%f Rubicon3=%f AppLovin=%f "
								+ "AppLovinNative=%f "
								+ "Five=%f NordeLin=%f"
								+ "i-mobile=%f imobileNative=%f Nend=%f AppBank=%f "
								+ "DFP=%f AdX=%f Zucks=%f imobileWeb=%f NendWeb=%f "
								+ "AmoadWeb=%f MedibaWeb=%f "
								+ "WebView1=%f WebView2=%f WebView3=%f WebView4=%f WebView5=%f "
								+ "WebView6=%f WebView7=%f WebView8=%f WebView9=%f WebView10=%f ",
						num, admobWeight, admobWeight2, admobWeight3, adgWeight, adgWeight2, adgWeight3, apsWeight,
						fanWeight, fan2Weight, fan3Weight, fanNativeWeight, fanNative2Weight, fanNative3Weight,
						moPubWeight, moPub2Weight, moPub3Weight, rubiconWeight, rubicon2Weight, rubicon3Weight,
						appLovinWeight, appLovinNativeWeight,
						fiveWeight, nordeLinWeight,
						imobileWeight,
						imobileNativeWeight, nendWeight, appBankWeight, dfpWeight, adxWeight, zucksWeight,
						imobileWebWeight, nendWebWeight, amoadWebWeight, medibaWebWeight, webView1Weight,
						webView2Weight, webView3Weight, webView4Weight, webView5Weight, webView6Weight,
						webView7Weight, webView8Weight, webView9Weight, webView10Weight));
					
					// Cumulative bands in this fixed order. Example: AdMob 60 and nend 40 after
					// normalizing; num 72.5 fails 72.5 < 60, p becomes 60, then 72.5 < 100 picks
					// nend (4). A weight of 0 adds no band, because the && stops before p is
					// increased.
					float p = 0;
					if (admobWeight > 0 && num < (p += admobWeight)) {
						adType2 = 1;
						Log.i("Adprofit", "request ad AdMob " + prefsSuffix);
					} else if (admobWeight2 > 0 && num < (p += admobWeight2)) {
						adType2 = 24;
						Log.i("Adprofit", "request ad Admob2 " + prefsSuffix);
					} else if (admobWeight3 > 0 && num < (p += admobWeight3)) {
						adType2 = 65;
						Log.i("Adprofit", "request ad Admob3 " + prefsSuffix);
					} else if (nendWeight > 0 && num < (p += nendWeight)) {
						adType2 = 4;
						Log.i("Adprofit", "request ad Nend " + prefsSuffix);
					} else if (imobileWeight > 0 && num < (p += imobileWeight)) {
						adType2 = 12;
						Log.i("Adprofit", "request ad i-mobile " + prefsSuffix);
					}
					
					else if (imobileNativeWeight > 0 && num < (p += imobileNativeWeight)) {
						adType2 = 64;
						Log.i("Adprofit", "request ad Imobile native " + prefsSuffix);
					} else if (dfpWeight > 0 && num < (p += dfpWeight)) {
						adType2 = 21;
						Log.i("Adprofit", "request ad DFP " + prefsSuffix);
					} else if (imobileWebWeight > 0 && num < (p += imobileWebWeight)) {
						adType2 = 22;
						Log.i("Adprofit", "request ad imobileWeb " + prefsSuffix);
					} else if (nendWebWeight > 0 && num < (p += nendWebWeight)) {
						adType2 = 23;
						Log.i("Adprofit", "request ad Nend Web " + prefsSuffix);
					} else if (amoadWebWeight > 0 && num < (p += amoadWebWeight)) {
						adType2 = 25;
						Log.i("Adprofit", "request ad Amoad Web " + prefsSuffix);
					} else if (medibaWebWeight > 0 && num < (p += medibaWebWeight)) {
						adType2 = 29;
						Log.i("Adprofit", "request ad Mediba Web " + prefsSuffix);
					} else if (appBankWeight > 0 && num < (p += appBankWeight)) {
						adType2 = 16;
						Log.i("Adprofit", "request ad AppBank " + prefsSuffix);
					} else if (nordeLinWeight > 0 && num < (p += nordeLinWeight)) {
						adType2 = 44;
						Log.i("Adprofit", "request ad NordeLin " + prefsSuffix);
					} else if (adgWeight > 0 && num < (p += adgWeight)) {
						adType2 = 45;
						Log.i("Adprofit", "request ad AdGeneration " + prefsSuffix);
					} else if (adgWeight2 > 0 && num < (p += adgWeight2)) {
						adType2 = 76;
						Log.i("Adprofit", "request ad AdGeneration2 " + prefsSuffix);
					} else if (adgWeight3 > 0 && num < (p += adgWeight3)) {
						adType2 = 77;
						Log.i("Adprofit", "request ad AdGeneration3 " + prefsSuffix);
					} else if (webView1Weight > 0 && num < (p += webView1Weight)) {
						adType2 = 46;
						Log.i("Adprofit", "request ad WebView 1 " + prefsSuffix);
					} else if (webView2Weight > 0 && num < (p += webView2Weight)) {
						adType2 = 47;
						Log.i("Adprofit", "request ad WebView 2 " + prefsSuffix);
					} else if (webView3Weight > 0 && num < (p += webView3Weight)) {
						adType2 = 48;
						Log.i("Adprofit", "request ad WebView 3 " + prefsSuffix);
					} else if (webView4Weight > 0 && num < (p += webView4Weight)) {
						adType2 = 49;
						Log.i("Adprofit", "request ad WebView 4 " + prefsSuffix);
					} else if (webView5Weight > 0 && num < (p += webView5Weight)) {
						adType2 = 50;
						Log.i("Adprofit", "request ad WebView 5 " + prefsSuffix);
					} else if (webView6Weight > 0 && num < (p += webView6Weight)) {
						adType2 = 51;
						Log.i("Adprofit", "request ad WebView 6 " + prefsSuffix);
					} else if (webView7Weight > 0 && num < (p += webView7Weight)) {
						adType2 = 52;
						Log.i("Adprofit", "request ad WebView 7 " + prefsSuffix);
					} else if (webView8Weight > 0 && num < (p += webView8Weight)) {
						adType2 = 53;
						Log.i("Adprofit", "request ad WebView 8 " + prefsSuffix);
					} else if (webView9Weight > 0 && num < (p += webView9Weight)) {
						adType2 = 54;
						Log.i("Adprofit", "request ad WebView 9 " + prefsSuffix);
					} else if (webView10Weight > 0 && num < (p += webView10Weight)) {
						adType2 = 55;
						Log.i("Adprofit", "request ad WebView 10 " + prefsSuffix);
					} else if (zucksWeight > 0 && num < (p += zucksWeight)) {
						adType2 = 56;
						Log.i("Adprofit", "request ad Zucks " + prefsSuffix);
					} else if (moPubWeight > 0 && num < (p += moPubWeight)) {
						adType2 = 67;
						Log.i("Adprofit", "request ad MoPub " + prefsSuffix);
					}
					
					else if (moPub2Weight > 0 && num < (p += moPub2Weight)) {
						adType2 = 78;
						Log.i("Adprofit", "request ad MoPub2 " + prefsSuffix);
					} else if (moPub3Weight > 0 && num < (p += moPub3Weight)) {
						adType2 = 79;
						Log.i("Adprofit", "request ad MoPub3 " + prefsSuffix);
					} else if (fiveWeight > 0 && num < (p += fiveWeight)) {
						adType2 = 68;
						Log.i("Adprofit", "request ad Five " + prefsSuffix);
					} else if (rubiconWeight > 0 && num < (p += rubiconWeight)) {
						adType2 = 69;
						Log.i("Adprofit", "request ad Rubicon " + prefsSuffix);
					} else if (rubicon2Weight > 0 && num < (p += rubicon2Weight)) {
						adType2 = 71;
						Log.i("Adprofit", "request ad Rubicon2 " + prefsSuffix);
					} else if (rubicon3Weight > 0 && num < (p += rubicon3Weight)) {
						adType2 = 72;
						Log.i("Adprofit", "request ad Rubicon3 " + prefsSuffix);
					}
					
					else if (fanWeight > 0 && num < (p += fanWeight)) {
						adType2 = 73;
						Log.i("Adprofit", "request ad FAN " + prefsSuffix);
					} else if (fan2Weight > 0 && num < (p += fan2Weight)) {
						adType2 = 74;
						Log.i("Adprofit", "request ad FAN2 " + prefsSuffix);
					} else if (fan3Weight > 0 && num < (p += fan3Weight)) {
						adType2 = 75;
						Log.i("Adprofit", "request ad FAN3 " + prefsSuffix);
					} else if (fanNativeWeight > 0 && num < (p += fanNativeWeight)) {
						adType2 = 80;
						Log.i("Adprofit", "request ad FAN native " + prefsSuffix);
					} else if (fanNative2Weight > 0 && num < (p += fanNative2Weight)) {
						adType2 = 81;
						Log.i("Adprofit", "request ad FAN native2 " + prefsSuffix);
					} else if (fanNative3Weight > 0 && num < (p += fanNative3Weight)) {
						adType2 = 82;
						Log.i("Adprofit", "request ad FAN native3 " + prefsSuffix);
					} else if (adxWeight > 0 && num < (p += adxWeight)) {
						adType2 = 83;
						Log.i("Adprofit", "request ad AdX " + prefsSuffix);
					} else if (appLovinWeight > 0 && num < (p += appLovinWeight)) {
						adType2 = 84;
						Log.i("Adprofit", "request ad AppLovin " + prefsSuffix);
					} else if (appLovinNativeWeight > 0 && num < (p += appLovinNativeWeight)) {
						adType2 = 85;
						Log.i("Adprofit", "request ad AppLovin native " + prefsSuffix);
					}
					
					else if (apsWeight > 0 && num < p + apsWeight + 0.1F) {
						// The APS band is widened by 0.1, so a num at the very top that float
						// rounding left just above the summed bands still lands on APS when APS
						// has weight.
						adType2 = 87;
						Log.i("Adprofit", "request ad APS " + prefsSuffix);
					} else {
						// No band matched, for example when no weight is positive. adType2 stays
						// -1, so the switch below loads the fallback, and resetFlags lets the next
						// cycle retry everything.
						Log.i("Adprofit", "request ad NONE 2 " + prefsSuffix);
						resetFlags();
					}
				} else {
					adType2 = -1;
					Log.i("Adprofit", "request ad NONE");
				}
			}
			
			// Recorded before the offline check, which may reset it to -1.
			activeAdIndex = adType2;
			
			// In interstitial mode with no connection, nothing is requested and the fallback path
			// runs instead.
			if ("INTERSTITIAL".equals(adType)
					&& MyHelpers.getNetworkStatus(activity) == MyHelpers.NetworkStatus.NO_CONNECTION) {
				adType2 = -1;
				activeAdIndex = -1;
			}
			
			String.format("random AD %d*********************", adType2);
			switch (adType2) {
				case -1: {
					loadFallbackAd(activity, rootView);
				}
					break;
				case 1: {
					loadAdMobAd(activity, rootView);
				}
					break;
				case 24: {
					loadAdMobAd2(activity, rootView);
				}
					break;
				case 65: {
					loadAdMob3Ad(activity, rootView);
				}
					break;
				case 4: {
					loadNendAd(activity, rootView);
				}
					break;
				case 12: {
					// i-mobile
					MyListItem o = adItems.get("12");
					// Id 12 serves an interstitial or a banner depending on adDispType.
					if ("INTERSTITIAL".equals(o.getString("adDispType"))) {
						final String publiserId = o.getString("publiserId");
						final String mediaId = o.getString("mediaId");
						final String spotId = o.getString("spotId");
						// loadImobile stores "false" here, so the static flag alone decides
						// whether setup is still needed.
						if (Boolean.valueOf(o.getString("initialized"))) {
							imobileInitialized = true;
						}
						
						// If interstitial
						interstitialAds.imobileSpotId = spotId;
						// The spot id was just stored in imobileSpotId, which showInterstitial,
						// pauseAll and dismissInterstitial key on.
						f.a(spotId, new MyImobileInterstitialListener(this, activity));
						// First i-mobile interstitial of the process: after the setup calls,
						// dismissInterstitial clears the spot, disables id 12 and moves on to
						// another network, passing along whether a show was waiting.
						if (imobileInitialized == false) {
							imobileInitialized = true;
							Log.i("Adprofit", "imobile interstitial initialize spotId=" + spotId);
							f.a(activity, publiserId, mediaId, spotId);
							f.a(spotId);
							this.dismissInterstitial(activity, this.interstitialAds.pendingShow);
						} else if (interstitialAds.pendingShow && interstitialAds.showing == false) {
							// Later cycles show at once when a show was requested and none is on
							// screen; the stamp keeps the interval, and lastInterstitialTime is
							// cleared.
							interstitialAds.pendingShow = false;
							InterstitialAds.lastShownMillis = System.currentTimeMillis();
							f.a(activity, spotId);
							lastInterstitialTime = 0;
						}
						
					} else {
						// Get DisplayMetrics attributes
						DisplayMetrics metrics = new DisplayMetrics();
						// Get screen info
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						String publiserId = o.getString("publiserId");
						String mediaId = o.getString("mediaId");
						final String spotId = o.getString("spotId");
						// Kept so pauseAll and the lock-screen branch can address this spot.
						bannerAds2.bannerUnitId = spotId;
						int width;
						int height;
						// Without a stored size the banner is 320x50 dp.
						if (o.getString("width") != null && o.getString("height") != null) {
							width = Integer.valueOf(o.getString("width"));
							height = Integer.valueOf(o.getString("height"));
						} else {
							width = 320;
							height = 50;
						}
						
						MyImobileView imobileView = new MyImobileView(activity.getApplicationContext());
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density), (int) (height * metrics.density));
						params.gravity = Gravity.CENTER_HORIZONTAL;
						rootView.addView(imobileView, 0, params);
						
						f.b(activity, publiserId, mediaId, spotId);
						f.a(spotId, new MyImobileListener(this, activity, rootView, imobileView));
						f.a(spotId);
						f.a(activity, spotId, imobileView);
						
						// If no result arrives within mode seconds, OnTimeoutCallbackImobile runs
						// Adprofit$6 for this view.
						this.scheduleRequestTimeout(new OnTimeoutCallbackImobile(this, activity, rootView, imobileView));
					}
				}
					break;
				case 22: {
					// i-mobile web
					MyListItem o = adItems.get("22");
					// Web banners first release bannerAds and remove every child of the container,
					// so the old banner disappears before the page loads.
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// A stored width is taken to come with a height, as loadImobileWeb stores
					// both. Pixel example: 300x250 dp at density 3.0 gives 900x750.
					if (o.getString("width") != null) {
						int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
						int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
						String url = o.getString("url");
						loadWebViewAd(activity, rootView, 22, url, width, height);
					} else {
						int width = (int) (320 * metrics.density);
						int height = (int) (50 * metrics.density);
						String url = o.getString("url");
						loadWebViewAd(activity, rootView, 22, url, width, height);
					}
				}
					break;
				case 56: {
					// Zucks
					MyListItem o = adItems.get("56");
					// Zucks interstitial: created, its listener set, and shown at once when a show
					// was waiting.
					if ("INTERSTITIAL".equals(o.getString("adDispType"))) {
						interstitialAds.voyageInterstitial = new a_2(activity.getApplicationContext(), o.getString("mediaId"));
						interstitialAds.lastRequestMillis = System.currentTimeMillis();
						a_2.a(new MyZucksInterstitialListener(this, activity));
						if (interstitialAds.pendingShow && interstitialAds.showing == false) {
							// 表示
							interstitialAds.pendingShow = false;
							long now = System.currentTimeMillis();
							if (interstitialAds.voyageInterstitial != null) {
								InterstitialAds.lastShownMillis = now;
								interstitialAds.voyageInterstitial.a();
							}
						}
					} else {
						destroyBannerAds(rootView, bannerAds, null);
						DisplayMetrics metrics = new DisplayMetrics();
						// Get screen info
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						String mid = o.getString("mediaId");
						
						int width;
						int height;
						if (o.getString("width") != null && o.getString("height") != null) {
							width = Integer.valueOf(o.getString("width"));
							height = Integer.valueOf(o.getString("height"));
						} else {
							width = 320;
							height = 50;
						}
						// The Zucks banner gets no listener or timeout here.
						FluctView fluctView = new FluctView(activity.getApplicationContext(), mid);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density), (int) (height * metrics.density));
						params.gravity = Gravity.CENTER_HORIZONTAL;
						// Appended after existing children rather than at index 0, and stored in
						// bannerAds instead of bannerAds2.
						rootView.addView(fluctView, params);
						bannerAds.fluctBanner = fluctView;
						// Nothing will report success or failure for this banner, so the flags are
						// cleared right away.
						resetFlags();
					}
				}
					break;
				case 64: {
					// i-mobile native
					MyListItem o = adItems.get("64");
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					final String publiserId = o.getString("publiserId");
					final String mediaId = o.getString("mediaId");
					final String spotId = o.getString("spotId");
					int width;
					int height;
					String layout = o.getString("layout");
					String titleColor = o.getString("titleColor");
					String descriptionColor = o.getString("descriptionColor");
					String prTextColor = o.getString("prTextColor");
					String backgroundColor = o.getString("backgroundColor");
					if (o.getString("width") != null && o.getString("height") != null) {
						width = Integer.valueOf(o.getString("width"));
						height = Integer.valueOf(o.getString("height"));
					} else {
						width = 320;
						height = 50;
					}
					new AdprofitNativeAd();
					// The native layout comes from AdprofitNativeAd; its "nativeAdParent" child
					// stays invisible until MyImobileNativeAdListener binds a loaded ad.
					ViewGroup ad = AdprofitNativeAd.createAdView(activity, layout, titleColor, descriptionColor, prTextColor, backgroundColor);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density), (int) (height * metrics.density));
					params.gravity = Gravity.CENTER_HORIZONTAL;
					rootView.addView(ad, 0, params);
					ViewGroup nativeAdParent = (ViewGroup) ad.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
					if (nativeAdParent != null) {
						nativeAdParent.setVisibility(View.INVISIBLE);
					}
					
					f.b(activity, publiserId, mediaId, spotId);
					f.a(spotId, new MyImobileNativeAdListener(this, activity, rootView, ad));
					f.a(spotId);
					f.a(activity, spotId, new MyImobileNativeAdListener(this, activity, rootView, ad));
					// On timeout, OnTimeoutCallbackImobileNative hands the layout to
					// switchCustomBanner.
					this.scheduleRequestTimeout(new OnTimeoutCallbackImobileNative(this, activity, rootView, ad));
				}
					break;
				case 23: {
					// nend web
					MyListItem o = adItems.get("23");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// No fallback size: Integer.valueOf(null) throws, so id 23 needs the size
					// stored by loadNendWeb.
					int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
					int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
					String url = o.getString("url");
					loadWebViewAd(activity, rootView, 23, url, width, height);
				}
					break;
				case 25: {
					// AMoAd web
					MyListItem o = adItems.get("25");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
					int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
					String url = o.getString("url");
					loadWebViewAd(activity, rootView, 25, url, width, height);
				}
					break;
				case 29: {
					// mediba web
					MyListItem o = adItems.get("29");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
					int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
					String url = o.getString("url");
					loadWebViewAd(activity, rootView, 29, url, width, height);
				}
					break;
				case 16: {
					// AppBank
					MyListItem o = adItems.get("16");
					// Get DisplayMetrics attributes
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
					String spotId = o.getString("spotId");
					String apiKey = o.getString("apiKey");
					// Id 16 uses NendAdView with the spot id parsed from text; the view wraps its
					// content instead of taking a fixed size.
					NendAdView adView = new NendAdView(activity.getApplicationContext(), Integer.valueOf(spotId), apiKey);
					
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_HORIZONTAL;
					adView.setListener(new Adprofit$MyAppbankListener(this, activity, rootView, adView));
					rootView.addView(adView, 0, params);
					adView.loadAd();
					
					// On timeout, OnTimeoutCallbackAppbank hands the view to showNendBanner.
					this.scheduleRequestTimeout(new OnTimeoutCallbackAppbank(this, activity, rootView, adView));
				}
					break;
				case 44: {
					loadNordeLinAd(activity, rootView);
				}
					break;
				case 45: {
					loadAdGenerationAd(45, activity, rootView);
				}
					break;
				case 76: {
					loadAdGenerationAd(76, activity, rootView);
				}
					break;
				case 77: {
					loadAdGenerationAd(77, activity, rootView);
				}
					break;
				case 46: {
					loadBannerAd(activity, rootView, 46);
				}
					break;
				case 47: {
					loadBannerAd(activity, rootView, 47);
				}
					break;
				case 48: {
					loadBannerAd(activity, rootView, 48);
				}
					break;
				case 49: {
					loadBannerAd(activity, rootView, 49);
				}
					break;
				case 50: {
					loadBannerAd(activity, rootView, 50);
				}
					break;
				case 51: {
					loadBannerAd(activity, rootView, 51);
				}
					break;
				case 52: {
					loadBannerAd(activity, rootView, 52);
				}
					break;
				case 53: {
					loadBannerAd(activity, rootView, 53);
				}
					break;
				case 54: {
					loadBannerAd(activity, rootView, 54);
				}
					break;
				case 55: {
					loadBannerAd(activity, rootView, 55);
				}
					break;
				case 21: {
					loadDfpAd(activity, rootView);
				}
					break;
				case 67: {
					loadMoPubAd(67, activity, rootView);
				}
					break;
				case 78: {
					loadMoPubAd(78, activity, rootView);
				}
					break;
				case 79: {
					loadMoPubAd(79, activity, rootView);
				}
					break;
				case 68: {
					loadFiveAd(activity, rootView);
				}
					break;
				case 69: {
					loadRubiconAd(69, activity, rootView);
				}
					break;
				case 71: {
					loadRubiconAd(71, activity, rootView);
				}
					break;
				case 72: {
					loadRubiconAd(72, activity, rootView);
				}
					break;
				case 73: {
					loadFanAd(73, activity, rootView);
				}
					break;
				case 74: {
					loadFanAd(74, activity, rootView);
				}
					break;
				case 75: {
					loadFanAd(75, activity, rootView);
				}
					break;
				case 80: {
					loadFanNativeAd(80, activity, rootView);
				}
					break;
				case 81: {
					loadFanNativeAd(81, activity, rootView);
				}
					break;
				case 82: {
					loadFanNativeAd(82, activity, rootView);
				}
					break;
				case 83: {
					loadAdXAd(activity, rootView);
				}
					break;
				case 84: {
					loadAppLovinAd(activity, rootView);
				}
					break;
				case 85: {
					loadAppLovinNativeAd(activity, rootView);
				}
					break;
				case 87: {
					loadApsAd(activity, rootView);
				}
					break;
				default:
					break;
			}
			
			// Only the instance with an empty suffix records where the rotation should run.
			if (prefsSuffix.equals("")) {
				if (this.adObjectParams == null) {
					this.adObjectParams = new AdObjectParams();
				}
				// Weak references, so keeping them does not hold a finished Activity or its views
				// in memory.
				this.adObjectParams.activityRef = new WeakReference<Activity>(activity);
				this.adObjectParams.containerRef = new WeakReference<ViewGroup>(rootView);
			}
			// Re-arms the rotation after each cycle while it is enabled.
			if (prevAdObjectId > 0) {
				this.scheduleStartTimeout();
			}
		}
	}
	static boolean sdkReady;
	/**
	 * Releases every network object in the given set and nulls its field. With a parent it also
	 * removes views: all of them, or all but restrictedView.
	 */
	static void destroyBannerAds(ViewGroup parent, BannerAds bannerAds2, ViewGroup restrictedView) {
		// A NullPointerException from any teardown call stops the remaining ones, but it is
		// caught, so the view removal below still runs.
		try {
			if (bannerAds2.admobBanner1 != null) {
				{
					bannerAds2.admobBanner1.setAdListener(null);
					bannerAds2.admobBanner1.destroy();
					bannerAds2.admobBanner1 = null;
				}
			}
			if (bannerAds2.admobBanner2 != null) {
				{
					bannerAds2.admobBanner2.setAdListener(null);
					bannerAds2.admobBanner2.destroy();
					bannerAds2.admobBanner2 = null;
				}
			}
			if (bannerAds2.admobBanner3 != null) {
				{
					bannerAds2.admobBanner3.setAdListener(null);
					bannerAds2.admobBanner3.destroy();
					bannerAds2.admobBanner3 = null;
				}
			}
			if (bannerAds2.admobPublisherBanner1 != null) {
				{
					bannerAds2.admobPublisherBanner1.setAdListener(null);
					bannerAds2.admobPublisherBanner1.destroy();
					bannerAds2.admobPublisherBanner1 = null;
				}
			}
			if (bannerAds2.admobPublisherBanner2 != null) {
				{
					bannerAds2.admobPublisherBanner2.setAdListener(null);
					bannerAds2.admobPublisherBanner2.destroy();
					bannerAds2.admobPublisherBanner2 = null;
				}
			}
			if (bannerAds2.nordelinBanner != null) {
				{
					bannerAds2.nordelinBanner.destroy();
					bannerAds2.nordelinBanner = null;
				}
			}
			// Only the spot reference is dropped for i-mobile.
			if (bannerAds2.bannerUnitId != null) {
				{
					bannerAds2.bannerUnitId = null;
				}
			}
			if (bannerAds2.fluctBanner != null) {
				bannerAds2.fluctBanner.a();
				bannerAds2.fluctBanner = null;
			}
			if (bannerAds2.adgBanner1 != null) {
				{
					bannerAds2.adgBanner1.setAdListener(null);
					bannerAds2.adgBanner1.destroyAdView();
					bannerAds2.adgBanner1 = null;
				}
			}
			if (bannerAds2.adgBanner2 != null) {
				{
					bannerAds2.adgBanner2.setAdListener(null);
					bannerAds2.adgBanner2.destroyAdView();
					bannerAds2.adgBanner2 = null;
				}
			}
			if (bannerAds2.adgBanner3 != null) {
				{
					bannerAds2.adgBanner3.setAdListener(null);
					bannerAds2.adgBanner3.destroyAdView();
					bannerAds2.adgBanner3 = null;
				}
			}
			if (bannerAds2.mopubBanner1 != null) {
				{
					bannerAds2.mopubBanner1.destroy();
					bannerAds2.mopubBanner1 = null;
				}
			}
			if (bannerAds2.mopubBanner2 != null) {
				{
					bannerAds2.mopubBanner2.destroy();
					bannerAds2.mopubBanner2 = null;
				}
			}
			if (bannerAds2.mopubBanner3 != null) {
				{
					bannerAds2.mopubBanner3.destroy();
					bannerAds2.mopubBanner3 = null;
				}
			}
			if (bannerAds2.fiveCornerBanner != null) {
				{
					bannerAds2.fiveCornerBanner.a(null);
					bannerAds2.fiveCornerBanner = null;
				}
			}
			if (bannerAds2.rfmBanner1 != null) {
				{
					bannerAds2.rfmBanner1.rfmAdViewDestroy();
					bannerAds2.rfmBanner1.setRFMAdViewListener(null);
					bannerAds2.rfmBanner1 = null;
				}
			}
			if (bannerAds2.rfmBanner2 != null) {
				{
					bannerAds2.rfmBanner2.rfmAdViewDestroy();
					bannerAds2.rfmBanner2.setRFMAdViewListener(null);
					bannerAds2.rfmBanner2 = null;
				}
			}
			if (bannerAds2.rfmBanner3 != null) {
				{
					bannerAds2.rfmBanner3.rfmAdViewDestroy();
					bannerAds2.rfmBanner3.setRFMAdViewListener(null);
					bannerAds2.rfmBanner3 = null;
				}
			}
			if (bannerAds2.facebookBanner1 != null) {
				{
					bannerAds2.facebookBanner1.destroy();
					bannerAds2.facebookBanner1.setAdListener(null);
					bannerAds2.facebookBanner1 = null;
				}
			}
			if (bannerAds2.facebookBanner2 != null) {
				{
					bannerAds2.facebookBanner2.destroy();
					bannerAds2.facebookBanner2.setAdListener(null);
					bannerAds2.facebookBanner2 = null;
				}
			}
			if (bannerAds2.facebookBanner3 != null) {
				{
					bannerAds2.facebookBanner3.destroy();
					bannerAds2.facebookBanner3.setAdListener(null);
					bannerAds2.facebookBanner3 = null;
				}
			}
            if (bannerAds2.nativeAd1!= null) {
                bannerAds2.nativeAd1.destroy();
                bannerAds2.nativeAd1.setAdListener(null);
                bannerAds2.nativeAd1 = null;
            }
            if (bannerAds2.nativeAd2!= null) {
                bannerAds2.nativeAd2.destroy();
                bannerAds2.nativeAd2.setAdListener(null);
                bannerAds2.nativeAd2 = null;
            }
            if (bannerAds2.nativeAd3!= null) {
                bannerAds2.nativeAd3.destroy();
                bannerAds2.nativeAd3.setAdListener(null);
                bannerAds2.nativeAd3 = null;
            }
            if (bannerAds2.applovinBanner != null) {
                bannerAds2.applovinBanner.destroy();
                bannerAds2.applovinBanner.setAdLoadListener(null);
				bannerAds2.applovinBanner.setAdClickListener(null);
				bannerAds2.applovinBanner.setAdVideoPlaybackListener(null);
				bannerAds2.applovinBanner.setAdDisplayListener(null);
                bannerAds2.applovinBanner = null;
            }
			if (bannerAds2.adgBanner4 != null) {
				{
					bannerAds2.adgBanner4.setAdListener(null);
					bannerAds2.adgBanner4.destroyAdView();
					bannerAds2.adgBanner4 = null;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (parent != null) {
            // With restrictedView, every other child is released and removed while that one stays
            // attached.
            if (restrictedView != null) {
                int numChildren = parent.getChildCount();
                // Children are collected first, because removing while indexing would shift the
                // later ones and skip every other child.
                ArrayList<View> childViewList = new ArrayList<View>();
                for (int i = 0; i < numChildren; i++ ) {
                    View child = parent.getChildAt(i);
                    if (child != restrictedView) {
                        childViewList.add(child);
                    }
                }
                Iterator<View> iterChildViewList = childViewList.iterator();
                while (iterChildViewList.hasNext()) {
                    View childView = iterChildViewList.next();
                    parent.removeView(childView);
                    MyHelpers.releaseView(childView);
                }
            } else {
                // Each child is released before removeAllViews detaches them all.
                int numChildren = parent.getChildCount();
                for (int i = 0; i < numChildren; i++) {
                    MyHelpers.releaseView(parent.getChildAt(i));
                }
                parent.removeAllViews();
            }
		}
	}
	/**
	 * Arms the rotation: after prevAdObjectId (adprofitRotation) seconds Adprofit$2 runs
	 * initializeAds again. new Handler() binds to the calling thread's Looper, so this must run on
	 * a thread that has one.
	 */
	private void scheduleStartTimeout() {
		// Marks the rotation as not yet run; resetRequestState sets it back.
		sdkReady = false;
		if (uiHandler == null) {
			uiHandler = new Handler();
		}
		// The new runnable replaces the field; pauseAll removes only the one held there.
		pendingRunnable = new Adprofit$2(this);
		// Example: a rotation of 30 posts the runnable for 30,000 ms.
		uiHandler.postDelayed(pendingRunnable, prevAdObjectId * 1000L);
	}
	/**
	 * Tracks a single pending timeout per instance.
	 */
	private void scheduleRequestTimeout(Runnable requestTimeoutTask) {
		// With mode 0 or below no timeout is set, so a network that never answers is never failed
		// over by a timer.
		if (mode > 0) {
			new StringBuilder("start timeout ").append(mode);
			if (handler2 == null) {
				handler2 = new Handler();
			}
			// Replacing the field makes an earlier, still-posted task stale: its run finds
			// isRequestTimeoutTask false and does nothing. Example: mode 5 fires after 5,000 ms.
			this.requestTimeoutTask = requestTimeoutTask;
			handler2.postDelayed(this.requestTimeoutTask, mode * 1000L);
		}
	}
	/**
	 * Removes whichever timeout is pending, not a particular one; the banner listeners call it on
	 * both success and failure.
	 */
	final void cancelRequestTimeout() {
		if (requestTimeoutTask != null) {
			// handler2 is set whenever requestTimeoutTask is, since both are assigned in
			// scheduleRequestTimeout.
			handler2.removeCallbacks(requestTimeoutTask);
			requestTimeoutTask = null;
		}
	}
	/**
	 * Returns the next usable id from the priority list, or -1 once the list is used up or absent.
	 */
	private int nextPriorityAdType() {
		// The loop repeats only after a NumberFormatException; every other path returns or breaks.
		while (adLayouts != null) {
			String localeStr = Locale.getDefault().toString();
			// Exact match of the device locale string, such as "ja_JP"; a missing or empty list
			// falls back to "*".
			String[] values = adLayouts.get(localeStr);
			if (values == null || values.length <= 0) {
				values = adLayouts.get("*");
			}
			// Example: with ["45", "1"] for ja_JP, successive calls return 45, then 1 when both
			// are available, then -1.
			if (values != null && requestCount < values.length) {
	        	Log.i("Adprofit", "ad priority " + requestCount);
				String idStr = values[requestCount];
				requestCount++;
				try {
					// Names go through keyAliases; an unknown one throws, and the loop goes on
					// with the next entry.
					int adType = Integer.valueOf(resolveKey(idStr)).intValue();
					if (!isAdTypeAvailable(adType)) {
			        	Log.i("Adprofit", "ad priority error invalid ad type=" + adType);
						// An unavailable id is skipped by recursion; requestCount has already
						// moved past it, so the recursion ends once the list is used up.
						return nextPriorityAdType();
					}
		        	Log.i("Adprofit", String.format("request ad %s %s", idStr, prefsSuffix));
					return adType;
				} catch (NumberFormatException e) {
					e.printStackTrace();
		        	Log.i("Adprofit", "ad priority error invalid name=" + idStr);
				}
			} else {
				break;
			}
		}
		return -1;
	}
	private float adAreaX = -1.0F;
	private float adAreaY = -1.0F;
	private float adAreaWidth = -1.0F;
	private float adAreaHeight = -1.0F;
	// Scales the positive weights so that they add up to 100.
	private static void normalizeWeights(float[] percentageList) {
		float total = 0;
		int nonZeroCount = 0;
		// 47 is the length of the weights array built in startAd; changing that array means
		// changing both loops here.
		for (int i = 0; i < 47; i++) {
			float val = percentageList[i];
			total += val;
			// Negative entries, such as -1 defaults, lower the total but are never rescaled.
			if (val > 0) {
				nonZeroCount++;
			}
		}
		// With no positive entry the array is left as is, and no band in the draw can match.
		if (nonZeroCount > 0) {
			float diff = 100 - total;
			int maxIndex = 0;
			float maxValue = 0;
			float totalAfter = 0;
			for (int i = 0; i < 47; i++) {
				if (percentageList[i] > 0) {
					// Each positive weight is multiplied by 100/total. Example: 30 and 20 total
					// 50, diff is 50, and they become 30 + 30 = 60 and 20 + 20 = 40.
					percentageList[i] += percentageList[i] * diff / total;
					// Negative results can occur when negative entries make the total negative;
					// they are clamped to 0.
					if (percentageList[i] < 0) {
						percentageList[i] = 0;
					}
					totalAfter += percentageList[i];
					// maxIndex ends at the first of the largest positive weights.
					if (maxValue < percentageList[i]) {
						maxValue = percentageList[i];
						maxIndex = i;
					}
				}
			}
			// Float rounding can leave a sum such as 99.99998; the difference goes to the largest
			// weight so the bands reach 100.
			if (totalAfter != 100) {
				percentageList[maxIndex] += 100 - totalAfter;
			}
		}
	}
	/**
	 * An id is available when it has a non-empty item in adItems and its disabled flag, if it has
	 * one, is clear; ids without a case here depend on registration alone.
	 */
	private boolean isAdTypeAvailable(int adType) {
		boolean available = false;
		String idStr = String.valueOf(adType);
		MyListItem item = adItems.get(idStr);
		if (item != null && item.getCount() > 0) {
			available = true;
			switch (adType) {
			case 22:
				if (adType22Disabled) {
					available = false;
				}
				break;
			case 23:
				if (adType23Disabled) {
					available = false;
				}
				break;
			case 24:
				if (adType24Disabled) {
					available = false;
				}
				break;
			case 25:
				if (adType25Disabled) {
					available = false;
				}
				break;
			case 29:
				if (adType29Disabled) {
					available = false;
				}
				break;
			case 16:
				if (adType16Disabled) {
					available = false;
				}
				break;
			case 44:
				if (adType44Disabled) {
					available = false;
				}
				break;
			case 45:
				if (adType45Disabled) {
					available = false;
				}
				break;
			case 76:
				if (adType76Disabled) {
					available = false;
				}
				break;
			case 77:
				if (adType77Disabled) {
					available = false;
				}
				break;
			case 46:
				if (adType46Disabled) {
					available = false;
				}
				break;
			case 47:
				if (adType47Disabled) {
					available = false;
				}
				break;
			case 48:
				if (adType48Disabled) {
					available = false;
				}
				break;
			case 49:
				if (adType49Disabled) {
					available = false;
				}
				break;
			case 50:
				if (adType50Disabled) {
					available = false;
				}
				break;
			case 51:
				if (adType51Disabled) {
					available = false;
				}
				break;
			case 52:
				if (adType52Disabled) {
					available = false;
				}
				break;
			case 53:
				if (adType53Disabled) {
					available = false;
				}
				break;
			case 54:
				if (adType54Disabled) {
					available = false;
				}
				break;
			case 55:
				if (adType55Disabled) {
					available = false;
				}
				break;
			case 56:
				if (adType56Disabled) {
					available = false;
				}
				break;
			case 64:
				if (adType64Disabled) {
					available = false;
				}
				break;
			case 65:
				if (adType65Disabled) {
					available = false;
				}
				break;
			case 67:
				if (adType67Disabled) {
					available = false;
				}
				break;
			case 78:
				if (adType78Disabled) {
					available = false;
				}
				break;
			case 79:
				if (adType79Disabled) {
					available = false;
				}
				break;
			case 1:	// AdMob
				if (adType1Disabled) {
					available = false;
				}
				break;
			case 4:	// Nend
				if (adType4Disabled) {
					available = false;
				}
				break;
			case 12:
				if (adType12Disabled) {
					available = false;
				}
				break;
			case 21:	// DFP
				if (adType21Disabled) {
					available = false;
				}
				break;
			case 83:	// AdX
				if (adType83Disabled) {
					available = false;
				}
				break;
			case 84:
				if (adType84Disabled) {
					available = false;
				}
				break;
			case 74:
				if (adType74Disabled) {
					available = false;
				}
				break;
			case 75:
				if (adType75Disabled) {
					available = false;
				}
				break;
			case 68:
				if (adType68Disabled) {
					available = false;
				}
				break;
			case 69:
				if (adType69Disabled) {
					available = false;
				}
				break;
			case 71:
				if (adType71Disabled) {
					available = false;
				}
				break;
			case 72:
				if (adType72Disabled) {
					available = false;
				}
				break;
			case 73:
				if (adType73Disabled) {
					available = false;
				}
				break;
			case 80:
				if (adType80Disabled) {
					available = false;
				}
				break;
			case 81:
				if (adType81Disabled) {
					available = false;
				}
				break;
			case 82:
				if (adType82Disabled) {
					available = false;
				}
				break;
			case 85:
				if (adType85Disabled) {
					available = false;
				}
				break;
			case 87:
				if (adType87Disabled) {
					available = false;
				}
				break;
			default:
				break;
			}
		} else {
			available = false;
		}
		return available;
	}
	/**
	 * Unavailable or unrated ids weigh 0; otherwise the stored rate is returned, which may be
	 * negative.
	 */
	private float getAdTypeWeight(int adType) {
		float value = 0;
		if (!isAdTypeAvailable(adType)) {
			value = 0;
		} else {
			String idStr = String.valueOf(adType);
			Float percentageValue = percentageMap.get(idStr);
			if (percentageValue == null) {
				value = 0;
			} else {
				value = percentageValue.floatValue();
			}
		}
		return value;
	}
	private void loadAdMobAd(final Activity jumpActivity, final ViewGroup view) {

		com.google.android.gms.ads.AdView adView;
		final MyListItem item = adItems.get("1");
		new StringBuilder("ad id=").append(item.get("id"));
		// Interstitial items preload into interstitialAds; banner items go into the container.
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
		    // The Activity, not the application context, is passed for the interstitial.
		    interstitialAds.admobInterstitial1 = new InterstitialAd(jumpActivity);
		    interstitialAds.admobInterstitial1.setAdUnitId(item.get("id"));
			interstitialAds.lastRequestMillis = System.currentTimeMillis();

			int genderConst = AdRequest.GENDER_UNKNOWN;
			// gender 1 and 2 map to male and female; anything else, including the "0" stored at
			// registration, stays unknown.
			switch (Integer.valueOf(item.get("gender"))) {
			case 1:
				genderConst = AdRequest.GENDER_MALE;
				break;
			case 2:
				genderConst = AdRequest.GENDER_FEMALE;
				break;
			}
			AdRequest adRequest;
			adRequest = new AdRequest.Builder()
					.setGender(genderConst)
					.build();

			// Its onAdLoaded shows the ad at once when a show was waiting; a failure disables id 1
			// and asks for another network.
			interstitialAds.admobInterstitial1.setAdListener(new MyAdMobInterstitialListener(this, jumpActivity));
			interstitialAds.admobInterstitial1.loadAd(adRequest);
		} else {

		    DisplayMetrics metrics = new DisplayMetrics();
		    jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    // AdSize.BANNER unless both sizes were stored.
		    AdSize adSize = AdSize.BANNER;
			if (item.get("width") != null && item.get("height") != null) {
				adSize = new AdSize(Integer.valueOf(item.get("width")), Integer.valueOf(item.get("height")));
			}
			adView = new com.google.android.gms.ads.AdView(jumpActivity.getApplicationContext());
			adView.setAdUnitId(item.get("id"));
			adView.setAdSize(adSize);
			// AdSize is in dp, so the frame is scaled by the density.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(adSize.getWidth() * metrics.density), (int)(adSize.getHeight() * metrics.density));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.addView(adView, 0, lp);
			// Stored before loading, so the next cycle's destroyBannerAds releases it even if
			// loading never finishes.
			bannerAds2.admobBanner1 = adView;
			int genderConst = AdRequest.GENDER_UNKNOWN;
			switch (Integer.valueOf(item.get("gender"))) {
			case 1:
				genderConst = AdRequest.GENDER_MALE;
				break;
			case 2:
				genderConst = AdRequest.GENDER_FEMALE;
				break;
			}
			AdRequest adRequest;
			adRequest = new AdRequest.Builder()
					.setGender(genderConst)
					.build();


			// MyAdMobListener shares the fail-over of OnTimeoutCallbackAdmob: success attaches the
			// view, failure runs fallbackAdMob.
			adView.setAdListener(new MyAdMobListener(this, jumpActivity, view, adView));
			try {
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
				// A synchronous throw goes straight to fallbackAdMob, and no timeout is scheduled.
				fallbackAdMob(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackAdmob(this, jumpActivity, view, adView));
		}
	}
	private void fallbackAdMob(Activity jumpActivity, ViewGroup view, com.google.android.gms.ads.AdView adView) {

		jumpActivity.runOnUiThread(new Adprofit$4(this, view, adView, jumpActivity));
	}
	private void loadNendAd(final Activity jumpActivity, final ViewGroup view) {

		final MyListItem item = adItems.get("4");
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
			// The nend interstitial takes over the waiting show request, so only it will show once
			// loaded.
			interstitialAds.nendInterstitial = new Adprofit$MyNendInterstitial(this, jumpActivity);
			interstitialAds.nendInterstitial.pendingShow = interstitialAds.pendingShow;
			interstitialAds.pendingShow = false;
			interstitialAds.lastRequestMillis = System.currentTimeMillis();
			interstitialAds.nendInterstitial.load(item);
		} else {

			DisplayMetrics metrics = new DisplayMetrics();
			jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int adNendSpotId;
			String adKey;
			NendAdView adView;
			adNendSpotId = Integer.valueOf(item.get("spotId")).intValue();
			adKey = item.get("apiKey");

			int width = 320;
		    int height = 50;
		    if (item.get("width") != null && item.get("height") != null) {
		    	width = Integer.valueOf(item.get("width"));
		    	height = Integer.valueOf(item.get("height"));
		    }
			adView = new NendAdView(jumpActivity.getApplicationContext(), adNendSpotId, adKey);
			MyNendListener listener = new MyNendListener(this, jumpActivity, view, adView);
			adView.setListener(listener);
			// Without a container the view is still built and loaded but never attached.
			if (view != null) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				view.addView(adView, 0, lp);
			}

			try {
				adView.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
				// Same pattern as AdMob: a throw fails over at once through Adprofit$5, with no
				// timeout.
				fallbackNend(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackNend(this, jumpActivity, view, adView));
		}
	}
	private void fallbackNend(Activity jumpActivity, ViewGroup view, NendAdView adView) {

		jumpActivity.runOnUiThread(new Adprofit$5(this, view, adView, jumpActivity));
	}
	/**
	 * Clears the i-mobile spot and disables type 12 so the next loadAd skips it. fromPreload is
	 * passed through as the "show when loaded" flag.
	 */
	private void dismissInterstitial(Activity activity, boolean fromPreload) {

		interstitialAds.imobileSpotId = null;
		adType12Disabled = true;
		activity.runOnUiThread(new Adprofit$25(this, fromPreload, activity));
	}
	private void loadDfpAd(final Activity jumpActivity, final ViewGroup view) {

		final MyListItem item = adItems.get("21");
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
			interstitialAds.publisherInterstitial1 = new PublisherInterstitialAd(jumpActivity);
			interstitialAds.publisherInterstitial1.setAdUnitId(item.get("id"));
			interstitialAds.lastRequestMillis = System.currentTimeMillis();

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();

			interstitialAds.publisherInterstitial1.setAdListener(new Adprofit$MyDFPInterstitialListener(this, jumpActivity));
			interstitialAds.publisherInterstitial1.loadAd(adRequest);
		} else {

		    DisplayMetrics metrics = new DisplayMetrics();
		    jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = 320;
			int height = 50;
			if (item.get("width") != null && item.get("height") != null) {
				width = Integer.valueOf(item.get("width"));
				height = Integer.valueOf(item.get("height"));
			}
			// Built on the application context; loadAdXAd builds its view on the Activity instead.
			PublisherAdView adView = new PublisherAdView(jumpActivity.getApplicationContext());
			adView.setAdUnitId(item.get("id"));
			adView.setAdSizes(new AdSize(width, height));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.addView(adView, 0, lp);
			// Stored as admobPublisherBanner1, which pauseAll and the lock-screen branch also
			// reach.
			bannerAds2.admobPublisherBanner1 = adView;

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();


			adView.setAdListener(new Adprofit$MyDFPListener(this, jumpActivity, view, adView));
			try {
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
				fallbackDfp(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackDfp(this, jumpActivity, view, adView));
		}
	}
	private void fallbackDfp(final Activity jumpActivity, ViewGroup view, PublisherAdView adView) {

		jumpActivity.runOnUiThread(new Adprofit$8(this, view, adView, jumpActivity));
	}
	private void loadAdXAd(final Activity jumpActivity, final ViewGroup view) {

		final MyListItem item = adItems.get("83");
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
			// Stored as publisherInterstitial2; its listener reports failures as slot 83.
			interstitialAds.publisherInterstitial2 = new PublisherInterstitialAd(jumpActivity);
			interstitialAds.publisherInterstitial2.setAdUnitId(item.get("id"));
			interstitialAds.lastRequestMillis = System.currentTimeMillis();

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();

			interstitialAds.publisherInterstitial2.setAdListener(new MyAdXInterstitialListener(this, jumpActivity));
			interstitialAds.publisherInterstitial2.loadAd(adRequest);
		} else {

		    DisplayMetrics metrics = new DisplayMetrics();
		    jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = 320;
			int height = 50;
			if (item.get("width") != null && item.get("height") != null) {
				width = Integer.valueOf(item.get("width"));
				height = Integer.valueOf(item.get("height"));
			}
			// Built on the Activity itself rather than the application context.
			PublisherAdView adView = new PublisherAdView(jumpActivity);
			adView.setAdUnitId(item.get("id"));
			adView.setAdSizes(new AdSize(width, height));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.addView(adView, 0, lp);
			// Stored as admobPublisherBanner2 for pause, resume and release.
			bannerAds2.admobPublisherBanner2 = adView;

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();


			adView.setAdListener(new MyAdXListener(this, jumpActivity, view, adView));
			try {
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
				fallbackAdX(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackAdX(this, jumpActivity, view, adView));
		}
	}
	private void fallbackAdX(final Activity jumpActivity, ViewGroup view, PublisherAdView adView) {
		jumpActivity.runOnUiThread(new Adprofit$9(this, view, adView, jumpActivity));
	}
    static boolean s_is_inited = false;
    
    /**
     * Static; set by the first initFiveSdk of the process.
     */
    private static boolean adType68Inited = false;
    private int sPrevAdObjectId;
    
    @SuppressLint({"SetJavaScriptEnabled"}) 
    private void loadWebViewAd(final Activity activity, ViewGroup container, final int eid, final String url, int width, int height) {
        // Shows url in a WebView for web banners, the house ad and web interstitials; width and
        // height arrive already in pixels.
        final WebView webView = new Adprofit.AdprofitWebView(activity.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Multiple-window support makes links that target a new window reach onCreateWindow below.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setVerticalScrollbarOverlay(true);            

        MyHelpers.setupWebView(webView);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams params;
        // A positive width or height gives a fixed frame; the fallback ad passes -1 for both and
        // gets WRAP_CONTENT (-2).
        if (width > 0 || height > 0) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params = new FrameLayout.LayoutParams(-2, -2);
        }
        
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        // An interstitial page may be loaded with no container, in which case the view is not
        // attached here.
        if(container != null) container.addView(webView, params);
        String adDispTyp = adItems.get(String.valueOf(eid)).get("adDispType");
        
        Adprofit$AdprofitInterstitial$LoadedCallback callback = null;
        // Interstitial mode hands the waiting show request to a new Adprofit$AdprofitInterstitial
        // and gives its callback to the web client.
        if("INTERSTITIAL".equals(adDispTyp)) {
            callback = this.createInterstitialCallback(activity, eid);
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
        }
        
        // The client receives the id so success and failure reach the handling for that network.
        final Adprofit$AdprofitNormalWebViewClient wclient = new Adprofit$AdprofitNormalWebViewClient(this, webView, activity, container, eid);
        wclient.loadedCallback = callback;
        webView.setWebViewClient(wclient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // links that ask for a new window are opened outside the ad view
                String link = view.getHitTestResult().getExtra();
                // getHitTestResult gives the link under the last touch; when there is none,
                // nothing opens.
                if(link != null) {
                    try {
                        // An Activity that cannot be started is ignored.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                    }
                }
                // false means no new WebView is created for the window request.
                return false;
            }
        });
        
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Ten seconds after the call, a page still below 100 percent progress is stopped
                // and reported as failed through the client, even if it would have finished later.
                if(webView.getProgress() < 100) {
                    abortWebViewLoad(webView, wclient, url);
                }

            }
        }, 10000L);
        
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            abortWebViewLoad(webView, wclient, url);
            return;
        }
        
        new StringBuilder("save sPrevAdObject? ").append(sPrevAdObjectId).append(",").append(prefsSuffix);
        
    }
    
    // stops the web view and reports the request as failed
    private static void abortWebViewLoad(WebView webView, Adprofit$AdprofitNormalWebViewClient wclient, String url) {
        try {
            webView.stopLoading();
        } catch (NullPointerException e) {}
        // The client sees error code -1 with the text "timeout" both for the watchdog and for a
        // throwing loadUrl.
        wclient.onReceivedError(webView, -1, "timeout", url);
    }
    
    /**
     * Wraps a new Adprofit$AdprofitInterstitial in the callback the web client calls when the page
     * loads.
     */
    private Adprofit$AdprofitInterstitial$LoadedCallback createInterstitialCallback(Activity activity, int eid) {
        Adprofit$AdprofitInterstitial d = new Adprofit$AdprofitInterstitial(this, activity); 
        adItems.get(String.valueOf(eid));
        // The waiting show request moves to the new interstitial and is cleared here, so no other
        // network will also show.
        d.pendingShow = interstitialAds.pendingShow;
        interstitialAds.pendingShow = false;

        switch(eid) {
            // Only the house ad (999) is kept in interstitialAds; other web ids reach their
            // interstitial only through the returned callback.
            case 999:
                interstitialAds.adprofitInterstitial = d;
                break;
            default:
                break;
        }
        
        return new Adprofit$AdprofitInterstitial$LoadedCallback(d);
    }
    
    /**
     * Id 24, built like loadAdMobAd but with its own fields, listener classes and timeout.
     */
    private void loadAdMobAd2(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("24");
        new StringBuilder("ad id=").append(item.get("id"));
        
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            interstitialAds.admobInterstitial2 = new InterstitialAd(activity);
            interstitialAds.admobInterstitial2.setAdUnitId(item.get("id"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();

            int gender;
            // Gender values 1 and 2 pass through unchanged; anything else becomes 0.
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            // MyAdMob2InterstitialListener reports failures as slot 24.
            interstitialAds.admobInterstitial2.setAdListener(new Adprofit.MyAdMob2InterstitialListener(activity));
            interstitialAds.admobInterstitial2.loadAd(request);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    
            AdSize size = AdSize.BANNER;
            
            if(item.get("width") != null && item.get("height") != null) {
                size = new AdSize(Integer.valueOf(item.get("width")), Integer.valueOf(item.get("height")));
            }

            
            com.google.android.gms.ads.AdView adMobAdView = new com.google.android.gms.ads.AdView(activity.getApplicationContext());
            adMobAdView.setAdUnitId(item.get("id"));
            adMobAdView.setAdSize(size);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)size.getWidth()*dm.density), (int)((float)size.getHeight()*dm.density));
                   
            // 1 is Gravity.CENTER_HORIZONTAL.
            params.gravity = 1;
            container.addView(adMobAdView, 0, params);
            
            bannerAds2.admobBanner2 = adMobAdView;
            
            int gender;
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            adMobAdView.setAdListener(new Adprofit.MyAdMob2Listener(activity, container, adMobAdView));
            
            try {
                adMobAdView.loadAd(request);
            } catch (Exception e) {
                e.printStackTrace();
                this.runAdMobFallback(activity, container, adMobAdView);
                
                return;
            }
            
            // If no result arrives within mode seconds, OnTimeoutCallbackAdmob2 runs Adprofit$12
            // for this view.
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackAdmob2(activity, container, adMobAdView));
        }
        
    }
    
    /**
     * Reports the failure through a fresh MyAdMob2Listener on the UI thread; its error() cancels
     * any pending timeout and runs the OnTimeoutCallbackAdmob2 fail-over.
     */
    private void runAdMobFallback(final Activity activity, final ViewGroup container, final com.google.android.gms.ads.AdView adMobAdView) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Adprofit.MyAdMob2Listener listener = new Adprofit.MyAdMob2Listener(activity, container, adMobAdView);
                // The error code passed here is ignored by MyAdMob2Listener.
                listener.onAdFailedToLoad(7);
            }
        });        
    }
    
    private void loadNordeLinAd(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("44");
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            // Preloads every type; showInterstitial shows it later once isReady reports true.
            interstitialAds.nordelinInterstitial = new AdManager(activity, item.get("appId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitialAds.nordelinInterstitial.setPreloadType(AdManager.PreloadType.ALL);
            interstitialAds.nordelinInterstitial.setAdListener(new Adprofit$MyNordeLinInterstitialListener(this, activity));
            interstitialAds.nordelinInterstitial.load();
            
        } else {
            // The previous banner is destroyed first, but its field is replaced only after the new
            // load started.
            if(bannerAds2.nordelinBanner != null) {
                bannerAds2.nordelinBanner.destroy();
            }
            
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            String appId = item.get("appId");
            AdManager adVador = new AdManager(activity, appId); 
              
            // The ad draws into this FrameLayout, which the container holds and the listener
            // receives.
            FrameLayout nordelinLayout = new FrameLayout(activity.getApplicationContext());
            adVador.setAdListener(new Adprofit$MyNordeLinListener(this, activity, container, nordelinLayout));
            adVador.setPreloadType(AdManager.PreloadType.ALL);
            

            int width = 320;
            int height = 50;
            
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
            params.gravity = 1;
            container.addView(nordelinLayout, 0, params);
            
            try {
                // A throw fails over through runNordeLinFallback, and the new manager is not
                // stored.
                adVador.load();
            } catch (Exception e) {
                e.printStackTrace();
                this.runNordeLinFallback(activity, container, nordelinLayout);
                
                return;
            }
            
            bannerAds2.nordelinBanner = adVador;
            
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackNordelin(activity, container, nordelinLayout));  
        }
    }
    
    /**
     * Drives a fresh listener's failure callback on the UI thread, so the ordinary failure path
     * runs.
     */
    private void runNordeLinFallback(final Activity activity, final ViewGroup container, final ViewGroup nordelinLayout) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Adprofit inst = Adprofit.this;
                Adprofit$MyNordeLinListener listener = new Adprofit$MyNordeLinListener(inst, activity, container, nordelinLayout);
                listener.onFailedToPlayAd(ErrorCode.UNSPECIFIED);
            }
        });
    }
    
    private void loadAdGenerationAd(final int eid, Activity activity, ViewGroup container) {
        MyListItem item = this.adItems.get(String.valueOf(eid));
        new StringBuilder("ad id=").append(item.get("locationId"));
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            ADGInterstitial interstitial = new ADGInterstitial(activity);
            interstitial.setLocationId(item.get("locationId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitial.setAdListener(new Adprofit.MyAdGenerationInterstitialListener(eid, this, activity));
            interstitial.preload();
            // 76 and 77 have their own fields; 45 and any other id use the first one.
            switch(eid) {
            case 76:
                interstitialAds.adgInterstitial2 = interstitial;
                break;
            case 77:
                interstitialAds.adgInterstitial3 = interstitial;
                break;
            default:
                interstitialAds.adgInterstitial1 = interstitial;
                
            }
            
        } else {
            // Every running ADG banner is stopped first, whichever id it belongs to.
            if(bannerAds2.adgBanner1 != null) {
                bannerAds2.adgBanner1.stop();
            }

            if(bannerAds2.adgBanner2 != null) {
                bannerAds2.adgBanner2.stop();
            }
            
            if(bannerAds2.adgBanner3 != null) {
                bannerAds2.adgBanner3.stop();
            }
            
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            int width = 320;
            int height = 50;
            
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
            
            
            ADG AdGen = new ADG(activity.getApplicationContext());
            AdGen.setLocationId(item.get("locationId"));

            // findAdgFrameSize matches exact pairs only, else it gives the 320x50 frame.
            AdGen.setAdFrameSize(this.findAdgFrameSize(width, height));
            
            AdGen.setAdListener(new Adprofit$MyADGListener(eid, this, activity, container, AdGen));
            
            AdGen.setReloadWithVisibilityChanged(false);
            AdGen.setFillerRetry(false);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
            params.gravity = 1;
            container.addView(AdGen, 0, params);
            
            try {
                AdGen.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A throw fails over through runAdGenerationFallback, without storing the banner
                // or scheduling a timeout.
                this.runAdGenerationFallback(eid, activity, container, AdGen);
                
                return;
            } 
            
            // The same id-to-field mapping as for the interstitials.
            switch(eid) {
            case 76:
                bannerAds2.adgBanner2 = AdGen;
                break;
            case 77:
                bannerAds2.adgBanner3 = AdGen;
                break;
            default:
                bannerAds2.adgBanner1 = AdGen;
            }
            
            this.scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackAdgeneration(eid, this, activity, container, AdGen));
        }
    }
    
    /**
     * Calls onFailedToReceiveAd on a fresh listener on the UI thread, reusing the normal failure
     * path.
     */
    private void runAdGenerationFallback(final int eid, final Activity activity, final ViewGroup container, final ADG adgenView) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Adprofit$MyADGListener listener = new Adprofit$MyADGListener(eid, Adprofit.this, activity, container, adgenView);
                listener.onFailedToReceiveAd();
            }
        });
        
    }
    
    /**
     * Web ads 46 to 55: releases bannerAds and the container's children, converts the stored dp
     * size to pixels and loads the url.
     */
    private void loadBannerAd(Activity activity, ViewGroup container, int eid) {
        MyListItem item = adItems.get(String.valueOf(eid));
        destroyBannerAds(container, bannerAds, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: 320x50 at density 1.5 gives 480x75 pixels.
        int width = (int)(Integer.valueOf(item.get("width")).intValue() * dm.density);
        float rawHeight = Integer.valueOf(item.get("height")).intValue();
        int height = (int)(dm.density * rawHeight);
        this.loadWebViewAd(activity, container, eid, item.get("url"), width, height);
    }
    
    /**
     * Configures the Five SDK once per process and returns true only on that first call; later
     * calls return false and change nothing.
     */
    private static boolean initFiveSdk(Context ctx, String appId, boolean testMode) {
        boolean firstInit = false; 
    	if(!adType68Inited) {
            b config = new b(appId); 
            config.b = EnumSet.of(d.INTERSTITIAL_LANDSCAPE, d.INTERSTITIAL_PORTRAIT, d.IN_FEED, d.CUSTOM_LAYOUT);
            config.c = testMode;
            a.a(ctx, config);
            
            a.a().b();
            // Set before returning, so a second call in the same process skips the setup.
            adType68Inited = true; 
            firstInit = true;
    	}
    	return firstInit;
    }
    
    private void loadFiveAd(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("68");
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
        	// The first call in the process only sets up the SDK. The object built above is then
        	// dropped, slot 68 is marked disabled and startAd(activity, null) is posted to the UI
        	// thread to move on, so only later calls go on to b() and the sound setting.
        	boolean firstInit = initFiveSdk(activity.getApplicationContext(), item.get("appId"), Boolean.valueOf(item.get("testMode")));
        	
        	interstitialAds.fiveCornerInterstitial = new i(activity, item.get("slotId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitialAds.fiveCornerInterstitial.a(new Adprofit.MyFiveAdInterstitialListener(activity));
            
            if(!firstInit) {
	            interstitialAds.fiveCornerInterstitial.b();
            	interstitialAds.fiveCornerInterstitial.a(Boolean.valueOf(item.get("sound")));
            } else {
            	interstitialAds.fiveCornerInterstitial = null;
            	adType68Disabled = true;
            	activity.runOnUiThread(new Runnable() {
            		@Override
					public void run() {
                		Adprofit.this.startAd(activity, null); 
					} 
            	});
            }
        } else {
            // Banner path: the first call in the process sets up the SDK here as well.
            boolean firstInit = initFiveSdk(activity.getApplicationContext(), item.get("appId"), Boolean.valueOf(item.get("testMode")));
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    		int width = 320;
            // Default 320x70 dp, unlike the 320x50 default of the other networks.
            int height = 70;
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
        	// Heights under 250 build a c view and call a() on it before a timeout is scheduled;
        	// 250 and above build an f view, whose b() and timeout are skipped on the first call
        	// in the process.
        	if(height < 250) {
                c fiveCornerBanner = new c(activity, item.get("slotId"), (int)((float)width*dm.density));
                fiveCornerBanner.a(new Adprofit.MyFiveAdListener(activity, container, fiveCornerBanner, Boolean.valueOf(item.get("sound")).booleanValue()));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
                params.gravity = 1;
                container.addView(fiveCornerBanner, 0, params);
                
                // Either view is stored in fiveCornerBanner, so destroyBannerAds can release it.
                bannerAds2.fiveCornerBanner = fiveCornerBanner;
                
                fiveCornerBanner.a();
                
                this.scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackFive(activity, container, fiveCornerBanner));
        	} else { 
                com.five_corp.ad.f fiveBanner = new com.five_corp.ad.f(activity, item.get("slotId"), (int)((float)width*dm.density));
                fiveBanner.a(new Adprofit.MyFiveAdListener(activity, container, fiveBanner, Boolean.valueOf(item.get("sound")).booleanValue()));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
                params.gravity = 1;
                container.addView(fiveBanner, 0, params);
                
                bannerAds2.fiveCornerBanner = fiveBanner;
                
                if(!firstInit) {
	                fiveBanner.b();
	                
	                this.scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackFive(activity, container, fiveBanner));
                }
                
        	}
        }
    }
    

    
    /**
     * Id 65, built like loadAdMobAd2 with the third set of fields and slot 65 in its listeners.
     */
    private void loadAdMob3Ad(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("65");
        new StringBuilder("ad id=").append(item.get("id"));
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            interstitialAds.admobInterstitial3 = new InterstitialAd(activity);
            interstitialAds.admobInterstitial3.setAdUnitId(item.get("id"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();

            int gender;
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            
            interstitialAds.admobInterstitial3.setAdListener(new Adprofit.MyAdMob3InterstitialListener(activity));
            interstitialAds.admobInterstitial3.loadAd(request);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    
            AdSize size = AdSize.BANNER;
            
            if(item.get("width") != null && item.get("height") != null) {
                size = new AdSize(Integer.valueOf(item.get("width")), Integer.valueOf(item.get("height")));
            }

            
            com.google.android.gms.ads.AdView adMobAdView = new com.google.android.gms.ads.AdView(activity.getApplicationContext());
            adMobAdView.setAdUnitId(item.get("id"));
            adMobAdView.setAdSize(size);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)size.getWidth()*dm.density), (int)((float)size.getHeight()*dm.density));
                   
            params.gravity = 1;
            container.addView(adMobAdView, 0, params);
            
            bannerAds2.admobBanner3 = adMobAdView;
            
            int gender;
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            adMobAdView.setAdListener(new Adprofit.MyAdMob3Listener(activity, container, adMobAdView));
            
            try {
                adMobAdView.loadAd(request);
            } catch (Exception e) {
                e.printStackTrace();
                this.runAdMob3Fallback(activity, container, adMobAdView);
                
                return;
            }
            
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackAdmob3(activity, container, adMobAdView));
        }
    }
    
    /**
     * Same fail-over shape as runAdMobFallback, through MyAdMob3Listener and
     * OnTimeoutCallbackAdmob3.
     */
    private void runAdMob3Fallback(final Activity activity, final ViewGroup container, final com.google.android.gms.ads.AdView adMobAdView) {
        activity.runOnUiThread(new  Runnable() {
            public void run() {
                Adprofit.MyAdMob3Listener listener = new Adprofit.MyAdMob3Listener(activity, container, adMobAdView);
                listener.onAdFailedToLoad(7);
            }
        });        
    }
    
    /**
     * Ids 67, 78 and 79 share this method; the id picks the field and travels with the listener
     * and the timeout.
     */
    private void loadMoPubAd(final int eid, Activity activity, ViewGroup container) {
        MyListItem item = this.adItems.get(String.valueOf(eid));
        new StringBuilder("ad id=").append(item.get("unitId"));
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {           
            MoPubInterstitial interstitial = new MoPubInterstitial(activity, item.get("unitId")); 
            // Boolean.valueOf gives true only for "true" in any letter case.
            interstitial.setTesting(Boolean.valueOf(item.get("testMode")));
            
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitial.setInterstitialAdListener(new Adprofit.MyMoPubAdInterstitialListener(eid, this, activity));
            interstitial.load();
            
            // 67, or any other id, falls to the default field.
            switch(eid) {
                case 78:
                    interstitialAds.mopubInterstitial2 = interstitial;
                    break;
                case 79:
                    interstitialAds.mopubInterstitial3 = interstitial;
                    break;
                default:
                    interstitialAds.mopubInterstitial1 = interstitial;
            }
            
            
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            int width = 320;
            int height = 50;
            
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
            
            // The banner view is built on the Activity.
            final MoPubView mopubView = new MoPubView(activity);
            mopubView.setAdUnitId(item.get("unitId"));
            mopubView.setTesting(Boolean.valueOf(item.get("testMode")));
            mopubView.setBannerAdListener(new Adprofit.MyMoPubAdListener(eid, this, activity, container, mopubView));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
            params.gravity = 1;
            container.addView(mopubView, 0, params);
            
            switch(eid) {
            case 78:
                bannerAds2.mopubBanner2 = mopubView;
                break;
            case 79:
                bannerAds2.mopubBanner3 = mopubView;
                break; 
            default:
                bannerAds2.mopubBanner1 = mopubView;
            }
            
            mopubView.loadAd();
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackMopub(eid, this, activity, container, mopubView));
        }

    }

    static final String INTERSTITIAL = "INTERSTITIAL";
    static boolean globalFlag = false;
    private String label;
    private Runnable primaryCallback;
    private Runnable secondaryCallback;
    long lastUpdateMillis;
    boolean active;
    boolean appLovinInitStarted;
    private HashMap<String, String> settings;
    private HashMap<String, String[]> adOrderLists;
    private int adCount;
    private Runnable timeoutRunnable;
    private int retryCount;
    private String appLabel;
    private String storeUrl;
    private HashMap<String, String[]> pendingOrderLists = new HashMap<>();
    private int orderIndex = 0;
    private String currentOrderKey = "";

    private float defaultPercent1 = -1.0F;
    private float defaultPercent2 = -1.0F;
    private float defaultPercent3 = -1.0F;
    private float defaultPercent4 = -1.0F;
    private float defaultPercent5 = -1.0F;
    private float defaultPercent6 = -1.0F;
    private float defaultPercent7 = -1.0F;
    private float defaultPercent8 = -1.0F;
    private float defaultPercent9 = -1.0F;
    private float defaultPercent10 = -1.0F;
    private float defaultPercent11 = -1.0F;
    private float defaultPercent12 = -1.0F;
    private float defaultPercent13 = -1.0F;
    private float defaultPercent14 = -1.0F;
    private float defaultPercent15 = -1.0F;
    private float defaultPercent16 = -1.0F;
    private float defaultPercent17 = -1.0F;
    private float defaultPercent18 = -1.0F;
    private float defaultPercent19 = -1.0F;
    private float defaultPercent20 = -1.0F;
    private float defaultPercent21 = -1.0F;
    private float defaultPercent22 = -1.0F;
    private float defaultPercent23 = -1.0F;
    private float defaultPercent24 = -1.0F;
    private float defaultPercent25 = -1.0F;
    private float defaultPercent26 = -1.0F;
    private float defaultPercent27 = -1.0F;
    private float defaultPercent28 = -1.0F;
    private float defaultPercent29 = -1.0F;
    private float defaultPercent30 = -1.0F;
    private float defaultPercent31 = -1.0F;
    private float defaultPercent32 = -1.0F;
    private float defaultPercent33 = -1.0F;
    private float defaultPercent34 = -1.0F;
    private float defaultPercent35 = -1.0F;
    private float defaultPercent36 = -1.0F;
    private float defaultPercent37 = -1.0F;
    private float defaultPercent38 = -1.0F;
    private float defaultPercent39 = -1.0F;
    private float defaultPercent40 = -1.0F;
    private float defaultPercent41 = -1.0F;
    private float defaultPercent42 = -1.0F;
    private float defaultPercent43 = -1.0F;
    private float defaultPercent44 = -1.0F;
    private String localeFilter2 = "*";
    private String localeFilter3 = "*";
    private String localeFilter5 = "*";
    private String localeFilter6 = "*";
    private String localeFilter7 = "*";
    private String localeFilter8 = "*";
    private String localeFilter9 = "*";
    private String localeFilter10 = "*";
    private String localeFilter11 = "*";
    private String localeFilter13 = "*";
    private String localeFilter14 = "*";
    private String localeFilter15 = "*";
    private String localeFilter17 = "*";
    private String localeFilter18 = "*";
    private String localeFilter19 = "*";
    private String localeFilter20 = "*";
    private String localeFilter26 = "*";
    private String localeFilter27 = "*";

    private void loadRubiconAd(int m57, Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get(String.valueOf(m57));


        new StringBuilder("ad id=").append(adItem.getValue("appId"));
        // Interstitial: requested as such and stored by id; showInterstitial shows it later
        // without a readiness check.
        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            final RFMInterstitialAd rInterstitialAd= new RFMInterstitialAd(activity.getApplicationContext());
            rInterstitialAd.setRFMInterstitialAdListener(new MyRubiconAdInterstitialListener(m57, this, activity));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            RFMAdRequest adRequest = new RFMAdRequest();
            adRequest.setRFMParams(adItem.getValue("server"), adItem.getValue("pubId"), adItem.getValue("appId"));
            adRequest.setRFMAdAsInterstitial(true);
            rInterstitialAd.requestRFMAd(adRequest);
            switch (m57) {
                case 72:
                    interstitialAds.rfmInterstitial3=rInterstitialAd;
                    break;
                case 71:
                    interstitialAds.rfmInterstitial2=rInterstitialAd;
                    break;
                default:
                    interstitialAds.rfmInterstitial1=rInterstitialAd;
                    break;
            }


        }else {
            // The banner path releases bannerAds and every child of the container first, as the
            // web path does.
            destroyBannerAds(parentView, bannerAds, null);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int adWidth = 320;
            int adHeight = 50;
            if (adItem.getValue("width") != null && adItem.getValue("height") != null) {
                adWidth = Integer.valueOf(adItem.getValue("width"));
                adHeight = Integer.valueOf(adItem.getValue("height"));
            }

            final RFMAdView rAdView = new RFMAdView(activity);
            rAdView.setRFMAdViewListener(new MyRubiconAdListener(m57 , this, activity, parentView, rAdView));
            RFMAdRequest rubiconRequest = new RFMAdRequest();
            rubiconRequest.setRFMParams(adItem.getValue("server"), adItem.getValue("pubId"), adItem.getValue("appId"));
            rubiconRequest.setAdDimensionParams(adWidth, adHeight);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Added at the end rather than index 0, and no request timeout is scheduled in this
            // path; MyRubiconAdListener reports the outcome.
            parentView.addView(rAdView, adParams);
            switch (m57) {
                case 72:
                    bannerAds2.rfmBanner3=rAdView;
                    break;
                case 71:
                    bannerAds2.rfmBanner2=rAdView;
                    break;
                default:
                    bannerAds2.rfmBanner1=rAdView;
                    break;
            }
            // Requested after the view is stored, so destroyBannerAds can release it even while it
            // is loading.
            rAdView.requestRFMAd(rubiconRequest);
        }

    }

    private void loadFanAd(int m57, Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get(String.valueOf(m57));

        new StringBuilder("ad id=").append(adItem.getValue("placementId"));
        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            // Created on the application context and stored by id 73, 74 or 75.
            final com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(activity.getApplicationContext(), adItem.getValue("placementId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            fbInterstitialAd.setAdListener(new MyFbAdInterstitialListener(m57, this, activity));
            fbInterstitialAd.loadAd();
            switch (m57) {
                case 75:
                    interstitialAds.facebookInterstitial3=fbInterstitialAd;
                    break;
                case 74:
                    interstitialAds.facebookInterstitial2=fbInterstitialAd;
                    break;
                default:
                    interstitialAds.facebookInterstitial1=fbInterstitialAd;
                    break;
            }

        }else {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int adWidth = 320;
            int adHeight = 50;
            if (adItem.getValue("width") != null && adItem.getValue("height") != null) {
                adWidth = Integer.valueOf(adItem.getValue("width"));
                adHeight = Integer.valueOf(adItem.getValue("height"));
            }

            // findFacebookAdSize needs an exact match; other sizes get BANNER_HEIGHT_50.
            final AdView facebookAdView = new AdView(activity.getApplicationContext(), adItem.getValue("placementId"), findFacebookAdSize(adWidth, adHeight));
            facebookAdView.setAdListener(new MyFbAdListener(m57, this, activity, parentView, facebookAdView));
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(facebookAdView, 0, adParams);
            switch (m57) {
                case 75:
                    bannerAds2.facebookBanner3=facebookAdView;
                    break;
                case 74:
                    bannerAds2.facebookBanner2=facebookAdView;
                    break;
                default:
                    bannerAds2.facebookBanner1=facebookAdView;
                    break;
            }
            facebookAdView.loadAd();
            scheduleRequestTimeout(new OnTimeoutCallbackFAN(m57, this, activity, parentView, facebookAdView));
        }

    }

    /**
     * No interstitial branch; the native ad fills a layout built by AdprofitNativeAd.
     */
    private void loadFanNativeAd(int m57, Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get(String.valueOf(m57));
        new StringBuilder("ad id=").append(adItem.getValue("placementId"));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        String placementId=adItem.getValue("placementId");
        String layout=adItem.getValue("layout");
        String titleColor=adItem.getValue("titleColor");
        String descriptionColor=adItem.getValue("descriptionColor");
        String backgroundFile=adItem.getValue("backgroundFile");
        String installButtonColor=adItem.getValue("installButtonColor");
        String installButtonTextColor=adItem.getValue("installButtonTextColor");
        // addFanNativeAd stores no socialContextColor, so this is null for items it registered.
        String socialContextColor=adItem.getValue("socialContextColor");
        String sponsoredTextColor=adItem.getValue("sponsoredTextColor");

        int adWidth = 320;
        int adHeight = 50;
        if (adItem.getValue("width") != null&&adItem.getValue("height") != null) {
            adWidth = Integer.valueOf(adItem.getValue("width"));
            adHeight = Integer.valueOf(adItem.getValue("height"));
        }

        new AdprofitNativeAd();
        ViewGroup nativeAdLayout = AdprofitNativeAd.createLayout(activity, layout, titleColor, descriptionColor, null, null, backgroundFile, installButtonColor, installButtonTextColor, socialContextColor, sponsoredTextColor);
        NativeAd nativeAd = new NativeAd(activity.getApplicationContext(), placementId);
        nativeAd.setAdListener(new MyFbNativeAdListener(m57, this, activity, parentView, nativeAd, nativeAdLayout));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
        adParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentView.addView(nativeAdLayout, 0, adParams);
        // The "nativeAdParent" child stays hidden until MyFbNativeAdListener binds the loaded ad.
        ViewGroup nativeAdParent = nativeAdLayout.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
        if(nativeAdParent!=null) {
            nativeAdParent.setVisibility(View.INVISIBLE);
        }
        switch (m57) {
            case 82:
                bannerAds2.nativeAd3=nativeAd;
                break;
            case 81:
                bannerAds2.nativeAd2=nativeAd;
                break;
            default:
                bannerAds2.nativeAd1=nativeAd;
                break;
        }

        // Loading starts after the layout is attached and stored, so a timeout or destroyBannerAds
        // can reach it.
        nativeAd.loadAd();
        scheduleRequestTimeout(new OnTimeoutCallbackFanNative(m57, this, activity, parentView, nativeAd, nativeAdLayout));

    }


    private void loadAppLovinAd(Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get("84");

        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            // The dialog is built on the SDK instance of the application context.
            final AppLovinInterstitialAdDialog mInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity.getApplicationContext()), activity);
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            mInterstitialAd.setAdLoadListener(new Adprofit$MyAppLovinInterstitialLoadListener(this, activity));
            mInterstitialAd.setAdDisplayListener(new Adprofit$MyAppLovinInterstitialDisplayListener(this, activity));
            mInterstitialAd.setAdClickListener(new Adprofit$MyAppLovinInterstitialClickListener(this, activity));
            mInterstitialAd.setAdVideoPlaybackListener(new Adprofit$MyAppLovinInterstitialVideoPlaybackListener(this, activity));
            interstitialAds.applovinInterstitial = mInterstitialAd;
            // If the SDK is not yet enabled it is initialized and this attempt is dropped: the
            // dialog is discarded, and a waiting show gets a short toast instead of an ad.
            // pendingShow stays set.
            if(!AppLovinSdk.getInstance(activity.getApplicationContext()).isEnabled()) {
                Log.i(TAG, "AppLovin initialize");
                AppLovinSdk.initializeSdk(activity.getApplicationContext());
                final boolean showRequested = interstitialAds.pendingShow;
                interstitialAds.applovinInterstitial = null;
                appLovinInitStarted = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showRequested) {
                            Toast toast=Toast.makeText(activity, "広告が表示できませんでした", Toast.LENGTH_SHORT);
                            // 50 dp converted to pixels for the toast's offset from the top.
                            int dp50 = (int)(50 * activity.getResources().getDisplayMetrics().density);
                            toast.setGravity(Gravity.TOP, 0, dp50);
                            toast.show();
                        }
                    }
                });
            }else {
                // With the SDK enabled, a waiting show is consumed and the dialog shown if it is
                // ready; the request is consumed even when it is not.
                if (interstitialAds.pendingShow && !interstitialAds.showing) {
                    interstitialAds.pendingShow = false;
                    InterstitialAds.lastShownMillis = System.currentTimeMillis();
                    if (mInterstitialAd.isAdReadyToDisplay()) {
                        mInterstitialAd.show();
                    }
                }
            }

        }else {
            // The banner path initializes the SDK when needed and still goes on in the same call.
            if(!AppLovinSdk.getInstance(activity.getApplicationContext()).isEnabled()) {
                Log.i(TAG, "AppLovin initialize");
                AppLovinSdk.initializeSdk(activity.getApplicationContext());
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int adWidth = 320;
            int adHeight = 50;
            if (adItem.getValue("width") != null && adItem.getValue("height") != null) {
                adWidth = Integer.valueOf(adItem.getValue("width"));
                adHeight = Integer.valueOf(adItem.getValue("height"));
            }

            // findAppLovinAdSize picks an exact size match, else BANNER.
            final com.applovin.adview.AppLovinAdView applovinAdView = new com.applovin.adview.AppLovinAdView(findAppLovinAdSize(adWidth, adHeight), activity);
            applovinAdView.setAdLoadListener(new Adprofit$MyAppLovinAdLoadListener(this, activity, parentView, applovinAdView));
            applovinAdView.setAdDisplayListener(new Adprofit$MyAppLovinAdDisplayListener(this, activity, parentView, applovinAdView));
            applovinAdView.setAdClickListener(new MyAppLovinAdClickListener(this, activity, parentView, applovinAdView));
            applovinAdView.setAdVideoPlaybackListener(new Adprofit$MyAppLovinAdVideoPlaybackListener(this, activity, parentView, applovinAdView));
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(applovinAdView, 0, adParams);
            bannerAds2.applovinBanner=applovinAdView;
            applovinAdView.loadNextAd();
            scheduleRequestTimeout(new OnTimeoutCallbackAppLovin(this, activity, parentView, applovinAdView));
        }

    }

    /**
     * Always a banner; the SDK is initialized here when needed.
     */
    private void loadAppLovinNativeAd(Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get("85");

        if(!AppLovinSdk.getInstance(activity.getApplicationContext()).isEnabled()) {
            Log.i(TAG, "AppLovin initialize");
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        String layout=adItem.getValue("layout");
        String titleColor=adItem.getValue("titleColor");
        String descriptionColor=adItem.getValue("descriptionColor");
        String backgroundFile=adItem.getValue("backgroundFile");
        String installButtonColor=adItem.getValue("installButtonColor");
        String installButtonTextColor=adItem.getValue("installButtonTextColor");

        int adWidth = 320;
        int adHeight = 50;
        if (adItem.getValue("width") != null&&adItem.getValue("height") != null) {
            adWidth = Integer.valueOf(adItem.getValue("width"));
            adHeight = Integer.valueOf(adItem.getValue("height"));
        }

        new AdprofitNativeAd();
        ViewGroup nativeAdLayout = AdprofitNativeAd.createLayout(activity, layout, titleColor, descriptionColor, null, null, backgroundFile, installButtonColor, installButtonTextColor, null, null);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
        adParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentView.addView(nativeAdLayout, 0, adParams);
        ViewGroup nativeAdParent = nativeAdLayout.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
        if(nativeAdParent!=null) {
            nativeAdParent.setVisibility(View.INVISIBLE);
        }
        // Asks for one native ad; the listener fills the layout and the timeout covers the wait.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getNativeAdService().loadNativeAds(1, new Adprofit$MyAppLovinNativeAdLoadListener(this, activity, parentView, nativeAdLayout));
        scheduleRequestTimeout(new OnTimeoutCallbackAppLovinNative(this, activity, parentView, nativeAdLayout));

    }

    private void loadApsAd(Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get("87");
        new StringBuilder("ad id=").append(adItem.getValue("appKey")).append(",").append(adItem.getValue("slotId"));

        // Registers the app key on the application context on every call.
        AdRegistration.getInstance(adItem.getValue("appKey"), activity.getApplicationContext());
        // The testMode text becomes the testing flag.
        AdRegistration.enableTesting(Boolean.valueOf(adItem.getValue("testMode")));

        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            // Interstitial bid: MyDTBInterstitialAdCallback loads the ADG interstitial with or
            // without it.
            DTBAdRequest akRequest = new DTBAdRequest();
            akRequest.setSizes(new DTBInterstitialAdSize(adItem.getValue("slotId")));
            akRequest.loadAd(new MyDTBInterstitialAdCallback(this, activity));

        }else {

            int adWidth = 320;
            int adHeight = 50;
            if (adItem.getValue("width") != null&&adItem.getValue("height") != null) {
                adWidth = Integer.valueOf(adItem.getValue("width"));
                adHeight = Integer.valueOf(adItem.getValue("height"));
            }

            // Banner bid in dp; MyDTBAdCallback passes the same size on to loadApsBanner.
            DTBAdRequest akRequest = new DTBAdRequest();
            akRequest.setSizes(new DTBAdSize(adWidth, adHeight, adItem.getValue("slotId")));
            akRequest.loadAd(new MyDTBAdCallback(this, activity, parentView, adWidth, adHeight));
        }

    }

    /**
     * Replaces every child of the container with the given ADG view and starts it, on the UI
     * thread.
     */
    private void startAdGenerationFallback(Activity activity, ViewGroup parentView, ADG adg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parentView.removeAllViews();
                parentView.addView(adg);
                adg.start();
            }
        });
    }

    // Opens the in-house interstitial (ad id 999) when a show was requested.
    private void showStoredInterstitial(Activity activity, ViewGroup parentView) {
        // Runs only when a show is waiting and nothing is on screen.
        if (interstitialAds.pendingShow && !interstitialAds.showing) {
            MyListItem adItem= adItems.get("999");
            if(adItem!=null) {
                // Banner views in parentView are released first; a null parentView skips that
                // part.
                destroyBannerAds(parentView, bannerAds, null);
                interstitialAds.pendingShow = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                // resetFlags and the snapshot run before the activity starts.
                syncInterstitialState(false);
                // The returned callback is not kept; the new interstitial is reachable through
                // interstitialAds.adprofitInterstitial because id 999 is stored there.
                createInterstitialCallback(activity, 999);
                interstitialAds.lastRequestMillis = System.currentTimeMillis();
                // Published in a static field of Adprofit$AdprofitInterstitial.
                Adprofit$AdprofitInterstitial.interstitial = interstitialAds.adprofitInterstitial;
                Intent intent = new Intent(activity, AdprofitInterstitialActivity.class);
                storeUrl = adItem.get("url");
                // The house url travels as the "storeUrl" extra.
                intent.putExtra("storeUrl", storeUrl);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Turns rotation and the lock-screen check off until a rotation value is loaded again.
     */
    public final void resetPrevAdObjectId() {
        prevAdObjectId = -1;
    }

    /**
     * Back to the 60-second default minimum between interstitials.
     */
    public final void resetInterstitialInterval() {
        interstitialAds.intervalMillis = 60000L;
    }

    public final void setDefaultPercent1(float defaultPercent1) {
        this.defaultPercent1 = defaultPercent1;
    }

    public final void clearDefaultPercent2() {
        defaultPercent2 = 0.0F;
    }

    public final void clearDefaultPercent3() {
        defaultPercent3 = 0.0F;
    }

    public final void clearDefaultPercent4() {
        defaultPercent4 = 0.0F;
    }

    public final void setDefaultPercent6(float defaultPercent6) {
        this.defaultPercent6 = defaultPercent6;
    }

    public final void setDefaultPercent7(float defaultPercent7) {
        this.defaultPercent7 = defaultPercent7;
    }

    public final void clearDefaultPercent8() {
        defaultPercent8 = 0.0F;
    }

    public final void clearDefaultPercent9() {
        defaultPercent9 = 0.0F;
    }

    public final void clearDefaultPercent10() {
        defaultPercent10 = 0.0F;
    }

    public final void clearDefaultPercent12() {
        defaultPercent12 = 0.0F;
    }

    public final void clearDefaultPercent13() {
        defaultPercent13 = 0.0F;
    }

    public final void clearDefaultPercent14() {
        defaultPercent14 = 0.0F;
    }

    public final void clearDefaultPercent15() {
        defaultPercent15 = 0.0F;
    }

    public final void clearDefaultPercent16() {
        defaultPercent16 = 0.0F;
    }

    public final void clearDefaultPercent17() {
        defaultPercent17 = 0.0F;
    }

    public final void clearDefaultPercent18() {
        defaultPercent18 = 0.0F;
    }

    public final void clearDefaultPercent19() {
        defaultPercent19 = 0.0F;
    }

    public final void clearDefaultPercent20() {
        defaultPercent20 = 0.0F;
    }

    public final void clearDefaultPercent21() {
        defaultPercent21 = 0.0F;
    }

    public final void clearDefaultPercent22() {
        defaultPercent22 = 0.0F;
    }

    public final void clearDefaultPercent23() {
        defaultPercent23 = 0.0F;
    }

    public final void clearDefaultPercent24() {
        defaultPercent24 = 0.0F;
    }

    public final void clearDefaultPercent25() {
        defaultPercent25 = 0.0F;
    }

    public final void clearDefaultPercent26() {
        defaultPercent26 = 0.0F;
    }

    public final void clearDefaultPercent27() {
        defaultPercent27 = 0.0F;
    }

    public final void clearDefaultPercent28() {
        defaultPercent28 = 0.0F;
    }

    public final void clearDefaultPercent29() {
        defaultPercent29 = 0.0F;
    }

    public final void clearDefaultPercent30() {
        defaultPercent30 = 0.0F;
    }

    public final void clearDefaultPercent31() {
        defaultPercent31 = 0.0F;
    }

    public final void clearDefaultPercent32() {
        defaultPercent32 = 0.0F;
    }

    public final void clearDefaultPercent33() {
        defaultPercent33 = 0.0F;
    }

    public final void clearDefaultPercent34() {
        defaultPercent34 = 0.0F;
    }

    public final void clearDefaultPercent35() {
        defaultPercent35 = 0.0F;
    }

    public final void clearDefaultPercent36() {
        defaultPercent36 = 0.0F;
    }

    public final void clearDefaultPercent37() {
        defaultPercent37 = 0.0F;
    }

    public final void clearDefaultPercent38() {
        defaultPercent38 = 0.0F;
    }

    public final void clearDefaultPercent39() {
        defaultPercent39 = 0.0F;
    }

    public final void clearDefaultPercent40() {
        defaultPercent40 = 0.0F;
    }

    public final void clearDefaultPercent41() {
        defaultPercent41 = 0.0F;
    }

    public final void clearDefaultPercent42() {
        defaultPercent42 = 0.0F;
    }

    public final void clearDefaultPercent43() {
        defaultPercent43 = 0.0F;
    }

    public final void clearDefaultPercent44() {
        defaultPercent44 = 0.0F;
    }

    /**
     * loadSettings uses localeFilter1 for "Locale_1" only when no stored locale entry passed.
     */
    public final void setLocaleFilter1(String localeFilter1) {
        this.localeFilter1 = localeFilter1;
    }

    public final void setLocaleFilter2(String localeFilter2) {
        this.localeFilter2 = localeFilter2;
    }

    public final void setLocaleFilter3(String localeFilter3) {
        this.localeFilter3 = localeFilter3;
    }

    public final void setLocaleFilter4(String localeFilter4) {
        this.localeFilter4 = localeFilter4;
    }

    public final void setLocaleFilter5(String localeFilter5) {
        this.localeFilter5 = localeFilter5;
    }

    public final void setLocaleFilter6(String localeFilter6) {
        this.localeFilter6 = localeFilter6;
    }

    public final void setLocaleFilter7(String localeFilter7) {
        this.localeFilter7 = localeFilter7;
    }

    public final void setLocaleFilter8(String localeFilter8) {
        this.localeFilter8 = localeFilter8;
    }

    public final void setLocaleFilter9(String localeFilter9) {
        this.localeFilter9 = localeFilter9;
    }

    public final void setLocaleFilter10(String localeFilter10) {
        this.localeFilter10 = localeFilter10;
    }

    public final void setLocaleFilter11(String localeFilter11) {
        this.localeFilter11 = localeFilter11;
    }

    public final void setLocaleFilter12(String localeFilter12) {
        this.localeFilter12 = localeFilter12;
    }

    public final void setLocaleFilter13(String localeFilter13) {
        this.localeFilter13 = localeFilter13;
    }

    public final void setLocaleFilter14(String localeFilter14) {
        this.localeFilter14 = localeFilter14;
    }

    public final void setLocaleFilter15(String localeFilter15) {
        this.localeFilter15 = localeFilter15;
    }

    public final void setLocaleFilter16(String localeFilter16) {
        this.localeFilter16 = localeFilter16;
    }

    public final void setLocaleFilter17(String localeFilter17) {
        this.localeFilter17 = localeFilter17;
    }

    public final void setLocaleFilter18(String localeFilter18) {
        this.localeFilter18 = localeFilter18;
    }

    public final void setLocaleFilter19(String localeFilter19) {
        this.localeFilter19 = localeFilter19;
    }

    public final void setLocaleFilter20(String localeFilter20) {
        this.localeFilter20 = localeFilter20;
    }

    public final void setLocaleFilter21(String localeFilter21) {
        this.localeFilter21 = localeFilter21;
    }

    public final void setLocaleFilter22(String localeFilter22) {
        this.localeFilter22 = localeFilter22;
    }

    public final void setLocaleFilter23(String localeFilter23) {
        this.localeFilter23 = localeFilter23;
    }

    public final void setLocaleFilter24(String localeFilter24) {
        this.localeFilter24 = localeFilter24;
    }

    public final void setLocaleFilter25(String localeFilter25) {
        this.localeFilter25 = localeFilter25;
    }

    public final void setLocaleFilter26(String localeFilter26) {
        this.localeFilter26 = localeFilter26;
    }

    public final void setLocaleFilter27(String localeFilter27) {
        this.localeFilter27 = localeFilter27;
    }

    public final void pauseAll() {
        pendingCancelled = false;
        // A pending rotation is removed so nothing reloads while paused; uiHandler is non-null
        // whenever scheduleStartTimeout set pendingRunnable.
        if (pendingRunnable != null) {
            uiHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
            // Set only when a rotation was actually pending.
            consentShown = true;
        }

        if (interstitialAds != null)
            interstitialAds.destroyImobile();
        if (interstitialAds2 != null)
            interstitialAds2.destroyImobile();
        // Mirrors the resume steps of the lock-screen branch in startAd, over the same banner
        // fields.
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

    /**
     * Only an exact width and height match picks a size; anything else falls back to the 320x50
     * size. For example, 300x250 gives RECT here. The Integer values unbox for the comparison, so
     * values are compared, not references.
     */
    private static ADG.AdFrameSize findAdgFrameSize(int w, int h) {
        for(Map.Entry<ADG.AdFrameSize, Integer[]> entry : new Adprofit$29().entrySet()) {
            Integer[] values = entry.getValue();
            if (values[0] == w && values[1] == h) {
                return entry.getKey();
            }
        }
        return ADG.AdFrameSize.SP;
    }

    /**
     * Same exact-match rule as findAdgFrameSize, with BANNER_HEIGHT_50 as the fallback.
     */
    private static com.facebook.ads.AdSize findFacebookAdSize(int w, int h) {
        for(Map.Entry<com.facebook.ads.AdSize , Integer[]> entry : new Adprofit$30().entrySet()) {
            Integer[] values = entry.getValue();
            if (values[0] == w && values[1] == h) {
                return entry.getKey();
            }
        }
        return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    }

    /**
     * Same exact-match rule, with AppLovinAdSize.BANNER as the fallback.
     */
    private static AppLovinAdSize findAppLovinAdSize(int w, int h) {
        for(Map.Entry<AppLovinAdSize, Integer[]> entry : new Adprofit$31().entrySet()) {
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
        // While disabled is set every call returns false.
        if(interstitialAds.disabled)
        {
            //広告表示しない
            return false;
        }

        // May load cached settings and start a background download before anything is shown.
        applySettings(activity, null);

        long now = System.currentTimeMillis();
        // Minimum interval. Example: with 60,000 ms and the last show 45 s ago, the call returns
        // false; true as the second argument skips this check. lastShownMillis is static, so the
        // interval spans every instance.
        if (!fix && now - InterstitialAds.lastShownMillis < interstitialAds.intervalMillis) {
            new StringBuilder("showInterstitial ignore time ")
                    .append(now - InterstitialAds.lastShownMillis);
            return false;
        }

        // Checked in a fixed order, and the first ready interstitial is shown; the i-mobile,
        // Zucks, Rubicon and first three ADG entries are shown without a readiness check.
        if (interstitialAds.admobInterstitial1 != null && interstitialAds.admobInterstitial1.isLoaded()) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.admobInterstitial1.show();
            // After a show the objects move to interstitialAds2 and interstitialAds is emptied for
            // the next load.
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
        else if (interstitialAds.nendInterstitial != null && interstitialAds.nendInterstitial.loaded) {
            InterstitialAds.lastShownMillis = now;
            interstitialAds.nendInterstitial.show();
            syncInterstitialState(false);
        }
        else if (interstitialAds.imobileSpotId != null) {
            new StringBuilder("showInterstitial show imobile spodId=")
                    .append(interstitialAds.imobileSpotId);
            // The i-mobile spot counts as ready once it is set.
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
            // An ADG show that returns true runs the show callback here.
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
            // A retry is already pending, so nothing else is started.
            if (lastInterstitialTime > 0) return false;
            final boolean exist = interstitialAds.hasAd();
            new StringBuilder("showInterstitial exist=").append(exist ? "yes" : "no").append(" retry start time=").append(System.currentTimeMillis() - interstitialAds.lastRequestMillis);
            // Nothing is ready: current objects are released, a show is marked as waiting and a
            // new cycle starts; the listener that loads first consumes the request through
            // takeShowRequest and shows its ad.
            interstitialAds.releaseAds();
            syncInterstitialState(false);

            interstitialAds.pendingShow = true;
            initializeAds(activity, null);

            // false even though a show may follow once an interstitial loads.
            return false;
        }
        return true;
    }

    /**
     * With false, hands the current objects to interstitialAds2 after a show; with true, marks
     * each kind that has an object disabled and releases it. Both end by clearing interstitialAds.
     */
    private void syncInterstitialState(boolean preserve) {
        if (!preserve) {
            // resetFlags also restarts the priority list.
            resetFlags();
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
            // Each kind that has an object is excluded from the next draw.
            if (interstitialAds.admobInterstitial1 != null) adType1Disabled = true;
            if (interstitialAds.admobInterstitial2 != null) adType24Disabled = true;
            if (interstitialAds.admobInterstitial3 != null) adType65Disabled = true;
            if (interstitialAds.publisherInterstitial1 != null) adType21Disabled = true;
            if (interstitialAds.publisherInterstitial2 != null) adType83Disabled = true;
            if (interstitialAds.nendInterstitial != null) adType4Disabled = true;
            if (interstitialAds.imobileSpotId != null) adType12Disabled = true;
            if (interstitialAds.voyageInterstitial != null) adType56Disabled = true;
            if (interstitialAds.adgInterstitial1 != null) adType45Disabled = true;
            if (interstitialAds.adgInterstitial2 != null) adType76Disabled = true;
            if (interstitialAds.adgInterstitial3 != null) adType77Disabled = true;
            if (interstitialAds.mopubInterstitial1 != null) adType67Disabled = true;
            if (interstitialAds.mopubInterstitial2 != null) adType78Disabled = true;
            if (interstitialAds.mopubInterstitial3 != null) adType79Disabled = true;
            if(interstitialAds.fiveCornerInterstitial != null) adType68Disabled = true;
            if (interstitialAds.nordelinInterstitial != null) adType44Disabled = true;
            if (interstitialAds.rfmInterstitial1 != null) adType69Disabled = true;
            if (interstitialAds.rfmInterstitial2 != null) adType71Disabled = true;
            if (interstitialAds.rfmInterstitial3 != null) adType72Disabled = true;
            if (interstitialAds.facebookInterstitial1 != null) adType73Disabled = true;
            if (interstitialAds.facebookInterstitial2 != null) adType74Disabled = true;
            if (interstitialAds.facebookInterstitial3 != null) adType75Disabled = true;
            if (interstitialAds.applovinInterstitial != null) adType84Disabled = true;
            if (interstitialAds.adgInterstitial4 != null) adType87Disabled = true;
            if (interstitialAds != null) interstitialAds.releaseAds();
        }
        interstitialAds.clearAds();
    }

    public final void extendInterstitialCooldown() {
        // Pushes the next allowed show to at least 5 s from now. Example: with a 60,000 ms
        // interval at time T this sets lastShownMillis to T−55,000, so showInterstitial passes
        // again from T+5,000; a later stamp already in place is kept by max.
        InterstitialAds.lastShownMillis = Math.max(
                InterstitialAds.lastShownMillis,
                System.currentTimeMillis() - interstitialAds.intervalMillis + 5000);
    }

    /**
     * showCallback runs when an interstitial opens and dismissCallback when one closes.
     */
    public final void setCallbacks(Runnable showCallback, Runnable dismissCallback) {
        this.showCallback = showCallback;
        this.dismissCallback = dismissCallback;
    }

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

    public final void destroy() {
        f.b();

        // Both the live set and the snapshot lose their listeners and references.
        interstitialAds.releaseAds();
        if (interstitialAds2 != null) interstitialAds2.releaseAds();
        showCallback = null;
        dismissCallback = null;

        // No parent is passed, so banner views stay in their containers; only network objects are
        // released.
        destroyBannerAds(null, bannerAds, null);
        destroyBannerAds(null, bannerAds2, null);
        // The rotation runnable is not removed here; pauseAll does that.
        cancelRequestTimeout();
    }

    public final void releaseInterstitialSnapshot() {
        if (interstitialAds2 != null) {
            interstitialAds2.releaseAds();
            interstitialAds2 = null;
        }
    }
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
    private float defaultPercent54 = -1;
    private float defaultPercent64 = -1;
    private float defaultPercent65 = -1;
    private float defaultPercent67 = -1;
    private float defaultPercent78 = -1;
    private float defaultPercent79 = -1;
    private float defaultPercent68 = -1;
    private float defaultPercent69 = -1;
    private float defaultPercent71 = -1;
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
     * Clears every disabled flag declared above. It runs at the start of initializeAds, after a
     * show, after a close and when a cycle finds nothing.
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
                adType84Disabled =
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
        // Restarts the priority list at its first entry.
        requestCount = 0;
    }

    /**
     * Handles one "#--" section of the settings file: an alert or notification, app params, or the
     * ad priority lists. i points at the header line and the body lines follow it.
     */
    private void handleConfigLine(final Context context, final String[] lines, int i) {
        if (lines[i].startsWith("#--notification ") || lines[i].startsWith("#--alert ")) {
            final boolean isAlert = lines[i].startsWith("#--alert ");
            // The revision lives in "adprofitc" without the suffix, so every instance shares it.
            SharedPreferences prefs = context.getSharedPreferences("adprofitc", Context.MODE_PRIVATE);
            int rev2 = prefs.getInt("notification.rev", -1);
            int rev = -1;
            String url = null;
            String[] words = lines[i].split(" ");
            // Words after the header: "rev.N", "url=..." and "target" followed by an operator and
            // a version.
            if (words.length >= 2) {
                // Notifications start from fallbackUrl; a url= word overrides it.
                if (!isAlert) url = fallbackUrl;
                for (String word: words) {
                    if (word.startsWith("rev.")) {
                        try {
                            // A revision equal to the stored one was already handled; a
                            // non-numeric one aborts the line.
                            rev = Integer.valueOf(word.substring(4));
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
                        // Example: "target<=1.2" leaves "<=1.2"; its second character is '=', so
                        // op is "<=" and ver "1.2". Versions compare as text, so "1.10" sorts
                        // before "1.9".
                        int pos = condition.length() > 2 && condition.charAt(1) == '=' ? 2 : 1;
                        String op = condition.substring(0, pos);
                        String ver = condition.substring(pos);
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
                        // Any failed target condition drops the whole line.
                        if (!ok) return;
                    }
                }

                // Needs a revision, and a notification also needs a url.
                if ((isAlert || url != null) && rev != -1) {
                    // 通知の存在

                    String cancelLabel = "Cancel";
                    String okLabel = null;
                    String url2 = "";

                    // The positive button is offered only with a non-empty url; "開く" replaces
                    // "Open" on a ja_JP device.
                    if (isAlert) {
                        if (url != null && url.length() > 0) {
                            okLabel = "Open";
                        }
                        if (Locale.JAPAN.toString().equals(Locale.getDefault().toString())
                                && url != null && url.length() > 0) {
                            okLabel = "開く";
                        }
                    }
                    // Body lines for the device language start with "#ja " on ja_JP and "#en "
                    // otherwise. Override lines look like "#cancel#ja ", "#open#ja " and "#url#ja
                    // "; the section ends at "#-end-".
                    String lang = "#en ";
                    if (Locale.JAPAN.equals(Locale.getDefault())) {
                        lang = "#ja ";
                    }
                    String cancelPrefix = String.format("#cancel%s", lang);
                    String okPrefix = String.format("#open%s", lang);
                    String urlPrefix = String.format("#url%s", lang);

                    StringBuffer alertMessage = new StringBuffer();
                    for (int ii = i + 1; ii < lines.length; ii++) {
                        String line = lines[ii];
                        if (line.startsWith("#-end-")) break;
                        // Alert lines are joined with newlines; notification lines are
                        // concatenated.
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
                    // The revision is saved only when something was found, so an empty section can
                    // be sent again with the same revision.
                    if (message.length() > 0 || url2.length() > 0) {
                        SharedPreferences.Editor ed4 = prefs.edit();
                        ed4.putInt("notification.rev", rev);
                        ed4.commit();

                        if (isAlert) {
                            // An alert requires context to be an Activity.
                            final Activity activity = (Activity)context;
                            // A finishing Activity skips the dialog, though the revision is
                            // already saved.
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
                                            // The open button also needs url; a link given only by
                                            // a "#url" line does not enable it.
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
            // "#--app-params key" is followed by "# " lines up to "#-end-app-params". Example: "#
            // color=red" and "# size=2" store "color=red\nsize=2\n" under "app-params-key".
            String[] line = lines[i].split(" ");
            if (line.length >= 2) {
                String key = line[1];
                StringBuffer sb = new StringBuffer();
                for (int ii = i + 1; ii < lines.length; ii++) {
                    String s = lines[ii];
                    if (s.startsWith("#-end-app-params")) break;
                    if (s.startsWith("# ")) {
                        sb.append(s.substring("# ".length()));
                        sb.append("\n");
                    }
                }
                String appParams = sb.toString();
                // An empty section removes the stored entry.
                if (appParams.length() <= 0) {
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
            // Body lines look like "#ja_JP 45,1,4"; the leading '#' is cut from the locale, and
            // "#* 1,4" gives the "*" list. The result replaces adLayouts as a whole.
            HashMap<String, String[]> adLayouts = new HashMap<>();
            for (int ii = i + 1; ii < lines.length; ii++) {
                String s = lines[ii];
                if (s.startsWith("#-end-ad-priority")) break;

                String[] line2 = s.split(" ");
                // A line with fewer than two words ends the section early.
                if (line2.length < 2) break;
                adLayouts.put(line2[0].substring(1), line2[1].split(","));
            }
            this.adLayouts = adLayouts;
        }
    }

    /**
     * Returns what handleConfigLine stored for key, or null.
     */
    public final String getAppParams(final Context context, final String key) {
        SharedPreferences prefs = context.getSharedPreferences("adprofitc" + prefsSuffix, Context.MODE_PRIVATE);
        return prefs.getString("app-params-" + key, null);
    }

    public final void setNotificationIconDefault() {
        // 通知アイコンの drawable リソース ID
        notificationIconRes = 2130837795;
    }

    /**
     * Link used by notifications that carry no url= word.
     */
    public final void setFallbackUrl(String url) {
        this.fallbackUrl = url;
    }

    /**
     * Static, so it applies to events from every instance.
     */
    public static void setAnalytics(FirebaseAnalytics analytics) {
        Adprofit.firebaseAnalytics = analytics;
    }

    public final void setCallback(AdprofitCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks MoPub first; MyMopubConsentDialogListener shows the dialog once it has loaded.
     */
    final void showConsentDialogIfNeeded() {
        // Consent Dialog表示
        if(consentManager != null && consentManager.shouldShowConsentDialog()) {
            consentManager.loadConsentDialog(new MyMopubConsentDialogListener(this));
        }
    }

    // ---- Fail-over paths and helpers that the Adprofit$N classes call ----

    /** Nothing was drawn (or an interstitial while offline): the house ad of item "999". */
    private void loadFallbackAd(Activity activity, ViewGroup rootView) {
        MyListItem item = adItems.get("999");
        // Without a house ad nothing is shown; clearing the flags lets the next cycle try every
        // network.
        if (item == null) {
            resetFlags();
        } else if ("INTERSTITIAL".equals(adType)) {
            showStoredInterstitial(activity, rootView);
        } else if (rootView != null) {
            // -1 for both sizes gives a WRAP_CONTENT web view.
            loadWebViewAd(activity, rootView, 999, item.get("url"), -1, -1);
        }
    }

    /**
     * Records "granted" or "denied".
     */
    private void applyResult(boolean granted) {
        consentStatus = granted ? "granted" : "denied";
    }

    /** A web interstitial was loaded and shown in its activity. */
    void onAdLoaded(Activity activity, ViewGroup container) {
        // Clears the flags so the next cycle starts from every network.
        resetFlags();
    }

    /**
     * Hands the loaded view to attachView.
     */
    static void onAdLoaded(Adprofit adprofit, ViewGroup container, ViewGroup adView, Activity activity) {
        adprofit.attachView(container, adView, activity);
    }

    static void clearLastInterstitialTime(Adprofit adprofit) {
        adprofit.lastInterstitialTime = 0;
    }

    static void logAlertEvent(String category, String action, String label1, String label2, String value) {
        sendEvent(category, action, label1, label2, value);
    }

    /**
     * Posts Adprofit$15 with the slot on the UI thread.
     */
    static void onAdgFailed(Adprofit adprofit, int slot, Activity activity, ViewGroup container, ADG adg) {
        activity.runOnUiThread(new Adprofit$15(adprofit, slot, container, adg, activity));
    }

    static void onNendFailed(Adprofit adprofit, Activity activity, ViewGroup container, NendAdView view) {
        adprofit.showNendBanner(activity, container, view);
    }

    static void onAppLovinFailed(Adprofit adprofit, Activity activity, ViewGroup container, AppLovinAdView view) {
        adprofit.showAppLovinBanner(activity, container, view);
    }

    static void onDfpFailed(Adprofit adprofit, Activity activity, ViewGroup container, PublisherAdView view) {
        adprofit.fallbackDfp(activity, container, view);
    }

    static void onVadorFailed(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup view) {
        adprofit.showCustomBanner(activity, container, view);
    }

    static void onNativeFailed(Adprofit adprofit, Activity activity, ViewGroup container, ViewGroup view) {
        adprofit.refreshCustomBanner(activity, container, view);
    }

    static void onDfpInterstitialFailed(Adprofit adprofit) {
        adprofit.adType21Disabled = true;
    }

    static void onVadorInterstitialFailed(Adprofit adprofit) {
        adprofit.adType44Disabled = true;
    }

    static void onInterstitialClosed(Adprofit adprofit) {
        adprofit.resetFlags();
    }

    /** A stale rotation tick only marks the rotation as run. */
    static void resetRequestState() {
        sdkReady = true;
    }

    static void clearPendingAdState(Adprofit adprofit) {
        pendingRunnable = null;
    }

    // Each failed network is marked so that the next draw of startAd skips it.
    static void disableAdType1(Adprofit a) { a.adType1Disabled = true; }
    static void disableAdType4(Adprofit a) { a.adType4Disabled = true; }
    static void disableAdType12(Adprofit a) { a.adType12Disabled = true; }
    static void disableAdType21(Adprofit a) { a.adType21Disabled = true; }
    static void disableAdType83(Adprofit a) { a.adType83Disabled = true; }
    /**
     * By the code, clearAdMobBannerState disables 24, clearNendBannerState 16, clearAdXState 85
     * and clearAdGenerationBannerState 87; the id set is what matters, not the name.
     */
    static void clearAdMobBannerState(Adprofit a) { a.adType24Disabled = true; }
    static void clearNendBannerState(Adprofit a) { a.adType16Disabled = true; }
    static void clearNordeLinState(Adprofit a) { a.adType44Disabled = true; }
    static void clearAdGeneration45State(Adprofit a) { a.adType45Disabled = true; }
    static void clearAdGeneration76State(Adprofit a) { a.adType76Disabled = true; }
    static void clearAdGeneration77State(Adprofit a) { a.adType77Disabled = true; }
    static void clearImobileNativeState(Adprofit a) { a.adType64Disabled = true; }
    static void clearAdMob3State(Adprofit a) { a.adType65Disabled = true; }
    static void clearMoPubState(Adprofit a) { a.adType67Disabled = true; }
    static void clearMoPub2State(Adprofit a) { a.adType78Disabled = true; }
    static void clearMoPub3State(Adprofit a) { a.adType79Disabled = true; }
    static void clearFiveState(Adprofit a) { a.adType68Disabled = true; }
    static void clearRubiconState(Adprofit a) { a.adType69Disabled = true; }
    static void clearRubicon2State(Adprofit a) { a.adType71Disabled = true; }
    static void clearRubicon3State(Adprofit a) { a.adType72Disabled = true; }
    static void clearFanState(Adprofit a) { a.adType73Disabled = true; }
    static void clearFan2State(Adprofit a) { a.adType74Disabled = true; }
    static void clearFan3State(Adprofit a) { a.adType75Disabled = true; }
    static void clearFanNativeState(Adprofit a) { a.adType80Disabled = true; }
    static void clearFanNative2State(Adprofit a) { a.adType81Disabled = true; }
    static void clearFanNative3State(Adprofit a) { a.adType82Disabled = true; }
    static void clearAppLovinState(Adprofit a) { a.adType84Disabled = true; }
    static void clearAdXState(Adprofit a) { a.adType85Disabled = true; }
    static void clearAdGenerationBannerState(Adprofit a) { a.adType87Disabled = true; }
    static void disableAdType22(Adprofit a) { a.adType22Disabled = true; }
    static void disableAdType23(Adprofit a) { a.adType23Disabled = true; }
    static void disableAdType25(Adprofit a) { a.adType25Disabled = true; }
    static void disableAdType29(Adprofit a) { a.adType29Disabled = true; }
    static void disableAdType46(Adprofit a) { a.adType46Disabled = true; }
    static void disableAdType47(Adprofit a) { a.adType47Disabled = true; }
    static void disableAdType48(Adprofit a) { a.adType48Disabled = true; }
    static void disableAdType49(Adprofit a) { a.adType49Disabled = true; }
    static void disableAdType50(Adprofit a) { a.adType50Disabled = true; }
    static void disableAdType51(Adprofit a) { a.adType51Disabled = true; }
    static void disableAdType52(Adprofit a) { a.adType52Disabled = true; }
    static void disableAdType53(Adprofit a) { a.adType53Disabled = true; }
    static void disableAdType54(Adprofit a) { a.adType54Disabled = true; }
    static void disableAdType55(Adprofit a) { a.adType55Disabled = true; }

    /**
     * An interstitial of ad type slot failed to load: its object is dropped, the type is marked
     * and the next network is asked for.
     */
    static void onInterstitialLoadFailed(Adprofit a, int slot, Activity activity) {
        InterstitialAds ads = a.interstitialAds;
        // Ids without a case, such as 4, 21 and 84, keep their objects and flags here;
        // onDfpInterstitialFailed handles 21 separately.
        switch (slot) {
            case 1: ads.admobInterstitial1 = null; a.adType1Disabled = true; break;
            case 24: ads.admobInterstitial2 = null; a.adType24Disabled = true; break;
            case 65: ads.admobInterstitial3 = null; a.adType65Disabled = true; break;
            case 83: ads.publisherInterstitial2 = null; a.adType83Disabled = true; break;
            case 12: ads.imobileSpotId = null; a.adType12Disabled = true; break;
            case 56: ads.voyageInterstitial = null; a.adType56Disabled = true; break;
            case 45: ads.adgInterstitial1 = null; a.adType45Disabled = true; break;
            case 76: ads.adgInterstitial2 = null; a.adType76Disabled = true; break;
            case 77: ads.adgInterstitial3 = null; a.adType77Disabled = true; break;
            case 87: ads.adgInterstitial4 = null; a.adType87Disabled = true; break;
            case 67: ads.mopubInterstitial1 = null; a.adType67Disabled = true; break;
            case 78: ads.mopubInterstitial2 = null; a.adType78Disabled = true; break;
            case 79: ads.mopubInterstitial3 = null; a.adType79Disabled = true; break;
            case 68: ads.fiveCornerInterstitial = null; a.adType68Disabled = true; break;
            case 69: ads.rfmInterstitial1 = null; a.adType69Disabled = true; break;
            case 71: ads.rfmInterstitial2 = null; a.adType71Disabled = true; break;
            case 72: ads.rfmInterstitial3 = null; a.adType72Disabled = true; break;
            case 73: ads.facebookInterstitial1 = null; a.adType73Disabled = true; break;
            case 74: ads.facebookInterstitial2 = null; a.adType74Disabled = true; break;
            case 75: ads.facebookInterstitial3 = null; a.adType75Disabled = true; break;
            default: break;
        }
        // Adprofit$20 runs on the UI thread after the object is cleared.
        activity.runOnUiThread(new Adprofit$20(a, activity));
    }

    /** An interstitial opened: the show callback runs. */
    static void onInterstitialOpened(Adprofit a) {
        // showing blocks takeShowRequest and the show-on-create paths until the close.
        a.interstitialAds.showing = true;
        InterstitialAds.lastShownMillis = System.currentTimeMillis();
        a.invokeShowCallback();
    }

    /** An interstitial was closed: the next one is loaded and the dismiss callback runs. */
    static void onInterstitialGone(Adprofit a, Activity activity) {
        a.interstitialAds.showing = false;
        InterstitialAds.lastShownMillis = System.currentTimeMillis();
        // Flags are cleared before startAd so the next preload can draw from every network;
        // startAd gets no container.
        onInterstitialClosed(a);
        a.startAd(activity, null);
        a.invokeDismissCallback();
    }

    /** A loaded interstitial is shown at once when a show was asked for before it was ready. */
    static boolean takeShowRequest(Adprofit a) {
        if (a.interstitialAds.pendingShow && !a.interstitialAds.showing) {
            a.interstitialAds.pendingShow = false;
            // Stamping now means showInterstitial would refuse by interval, so listeners call it
            // with true as the second argument. The request is consumed, so a listener that fires
            // later does not show again.
            InterstitialAds.lastShownMillis = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    // ---- Missing inner classes ----

    /** Where the rotation re-runs initializeAds (only the instance with an empty suffix). */
    static class AdObjectParams {
        WeakReference<Activity> activityRef;
        WeakReference<ViewGroup> containerRef;
    }

    public interface AdprofitCallback {
        /** Runs after a downloaded settings file has been saved, before the rates are used. */
        void onStartCalcPercentage(Adprofit adprofit);
    }

    /** The WebView of web and house ads. */
    static class AdprofitWebView extends WebView {
        AdprofitWebView(Context context) {
            super(context);
        }
    }

    /** The container an i-mobile banner spot draws into. */
    static class MyImobileView extends FrameLayout {
        MyImobileView(Context context) {
            super(context);
        }
    }

    /**
     * The request timeout of one banner: when it is still the pending task, the banner counts as
     * failed and the network's fail-over runs.
     */
    abstract static class OnTimeoutCallback implements Runnable {
        final Adprofit adprofit;
        final Activity activity;
        final ViewGroup container;

        OnTimeoutCallback(Adprofit adprofit, Activity activity, ViewGroup container) {
            this.adprofit = adprofit;
            this.activity = activity;
            this.container = container;
        }

        @Override
        public void run() {
            // A superseded timeout fails the identity test and does nothing.
            if (adprofit.isRequestTimeoutTask(this)) {
                adprofit.cancelRequestTimeout();
                failed();
            }
        }

        /** The banner view came: it replaces the shown one. */
        final void loaded(ViewGroup view) {
            // Cancels whichever timeout is pending before attaching, so the timer cannot fail a
            // banner that already arrived.
            adprofit.cancelRequestTimeout();
            onAdLoaded(adprofit, container, view, activity);
        }

        /** The listener reported a failure. */
        final void error() {
            // Cancels the pending timeout so the fail-over runs from the listener rather than
            // again from the timer.
            adprofit.cancelRequestTimeout();
            failed();
        }

        abstract void failed();
    }

    /**
     * Each subclass keeps the view it was made for and maps failed() to its network's fail-over,
     * mostly through a runnable on the UI thread.
     */
    static class OnTimeoutCallbackImobile extends OnTimeoutCallback {
        final MyImobileView view;
        OnTimeoutCallbackImobile(Adprofit a, Activity activity, ViewGroup container, MyImobileView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { activity.runOnUiThread(new Adprofit$6(adprofit, container, view, activity)); }
    }

    static class OnTimeoutCallbackImobileNative extends OnTimeoutCallback {
        final ViewGroup view;
        OnTimeoutCallbackImobileNative(Adprofit a, Activity activity, ViewGroup container, ViewGroup view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.switchCustomBanner(activity, container, view); }
    }

    static class OnTimeoutCallbackAppbank extends OnTimeoutCallback {
        final NendAdView view;
        OnTimeoutCallbackAppbank(Adprofit a, Activity activity, ViewGroup container, NendAdView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.showNendBanner(activity, container, view); }
    }

    static class OnTimeoutCallbackAdmob extends OnTimeoutCallback {
        final com.google.android.gms.ads.AdView view;
        OnTimeoutCallbackAdmob(Adprofit a, Activity activity, ViewGroup container, com.google.android.gms.ads.AdView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.fallbackAdMob(activity, container, view); }
    }

    static class OnTimeoutCallbackNend extends OnTimeoutCallback {
        final NendAdView view;
        OnTimeoutCallbackNend(Adprofit a, Activity activity, ViewGroup container, NendAdView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.fallbackNend(activity, container, view); }
    }

    static class OnTimeoutCallbackDfp extends OnTimeoutCallback {
        final PublisherAdView view;
        OnTimeoutCallbackDfp(Adprofit a, Activity activity, ViewGroup container, PublisherAdView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.fallbackDfp(activity, container, view); }
    }

    static class OnTimeoutCallbackAdX extends OnTimeoutCallback {
        final PublisherAdView view;
        OnTimeoutCallbackAdX(Adprofit a, Activity activity, ViewGroup container, PublisherAdView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.fallbackAdX(activity, container, view); }
    }

    /**
     * An inner class bound to Adprofit.this, so it is created from an instance method.
     */
    class OnTimeoutCallbackAdmob2 extends OnTimeoutCallback {
        final com.google.android.gms.ads.AdView view;
        OnTimeoutCallbackAdmob2(Activity activity, ViewGroup container, com.google.android.gms.ads.AdView view) {
            super(Adprofit.this, activity, container);
            this.view = view;
        }
        void failed() { activity.runOnUiThread(new Adprofit$12(adprofit, container, view, activity)); }
    }

    class OnTimeoutCallbackAdmob3 extends OnTimeoutCallback {
        final com.google.android.gms.ads.AdView view;
        OnTimeoutCallbackAdmob3(Activity activity, ViewGroup container, com.google.android.gms.ads.AdView view) {
            super(Adprofit.this, activity, container);
            this.view = view;
        }
        void failed() { activity.runOnUiThread(new Adprofit$17(adprofit, container, view, activity)); }
    }

    class OnTimeoutCallbackNordelin extends OnTimeoutCallback {
        final ViewGroup view;
        OnTimeoutCallbackNordelin(Activity activity, ViewGroup container, ViewGroup view) {
            super(Adprofit.this, activity, container);
            this.view = view;
        }
        void failed() { adprofit.showCustomBanner(activity, container, view); }
    }

    static class OnTimeoutCallbackAdgeneration extends OnTimeoutCallback {
        final int slot;
        final ADG view;
        OnTimeoutCallbackAdgeneration(int slot, Adprofit a, Activity activity, ViewGroup container, ADG view) {
            super(a, activity, container);
            this.slot = slot;
            this.view = view;
        }
        void failed() { onAdgFailed(adprofit, slot, activity, container, view); }
    }

    class OnTimeoutCallbackFive extends OnTimeoutCallback {
        final h view;
        OnTimeoutCallbackFive(Activity activity, ViewGroup container, h view) {
            super(Adprofit.this, activity, container);
            this.view = view;
        }
        void failed() { adprofit.showFiveBanner(activity, container, view); }
    }

    static class OnTimeoutCallbackMopub extends OnTimeoutCallback {
        final int slot;
        final MoPubView view;
        OnTimeoutCallbackMopub(int slot, Adprofit a, Activity activity, ViewGroup container, MoPubView view) {
            super(a, activity, container);
            this.slot = slot;
            this.view = view;
        }
        void failed() { adprofit.showMoPubBanner(slot, activity, container, view); }
    }

    static class OnTimeoutCallbackRubicon extends OnTimeoutCallback {
        final int slot;
        final RFMAdView view;
        OnTimeoutCallbackRubicon(int slot, Adprofit a, Activity activity, ViewGroup container, RFMAdView view) {
            super(a, activity, container);
            this.slot = slot;
            this.view = view;
        }
        void failed() { adprofit.showRfmBanner(slot, activity, container, view); }
    }

    static class OnTimeoutCallbackFAN extends OnTimeoutCallback {
        final int slot;
        final AdView view;
        OnTimeoutCallbackFAN(int slot, Adprofit a, Activity activity, ViewGroup container, AdView view) {
            super(a, activity, container);
            this.slot = slot;
            this.view = view;
        }
        void failed() { adprofit.showFacebookBanner(slot, activity, container, view); }
    }

    static class OnTimeoutCallbackFanNative extends OnTimeoutCallback {
        final int slot;
        final NativeAd ad;
        final ViewGroup view;
        OnTimeoutCallbackFanNative(int slot, Adprofit a, Activity activity, ViewGroup container, NativeAd ad, ViewGroup view) {
            super(a, activity, container);
            this.slot = slot;
            this.ad = ad;
            this.view = view;
        }
        void failed() { adprofit.showFacebookNative(slot, activity, container, ad, view); }
    }

    static class OnTimeoutCallbackAppLovin extends OnTimeoutCallback {
        final AppLovinAdView view;
        OnTimeoutCallbackAppLovin(Adprofit a, Activity activity, ViewGroup container, AppLovinAdView view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.showAppLovinBanner(activity, container, view); }
    }

    static class OnTimeoutCallbackAppLovinNative extends OnTimeoutCallback {
        final ViewGroup view;
        OnTimeoutCallbackAppLovinNative(Adprofit a, Activity activity, ViewGroup container, ViewGroup view) {
            super(a, activity, container);
            this.view = view;
        }
        void failed() { adprofit.refreshCustomBanner(activity, container, view); }
    }

    class OnTimeoutCallbackAPS extends OnTimeoutCallback {
        final ADG view;
        OnTimeoutCallbackAPS(Activity activity, ViewGroup container, ADG view) {
            super(Adprofit.this, activity, container);
            this.view = view;
        }
        void failed() { activity.runOnUiThread(new Adprofit$27(adprofit, container, view, activity)); }
    }

    // Banner listeners: a loaded banner replaces the shown one, a failure takes the same
    // fail-over as the request timeout.

    static class MyImobileListener extends f.Listener {
        /**
         * Each listener owns its own OnTimeoutCallback, a separate instance from the one scheduled
         * in the load method, so loaded() and error() act through cancelRequestTimeout rather than
         * the identity test.
         */
        final OnTimeoutCallbackImobile request;
        MyImobileListener(Adprofit a, Activity activity, ViewGroup container, MyImobileView view) {
            request = new OnTimeoutCallbackImobile(a, activity, container, view);
        }
        @Override public void onAdReadyCompleted() { request.loaded(request.view); }
        @Override public void onFailed(String reason) { request.error(); }
    }

    /** Listens to both the spot and its native request; the native ad makes the view visible. */
    static class MyImobileNativeAdListener extends f.Listener {
        final OnTimeoutCallbackImobileNative request;
        MyImobileNativeAdListener(Adprofit a, Activity activity, ViewGroup container, ViewGroup view) {
            request = new OnTimeoutCallbackImobileNative(a, activity, container, view);
        }
        /**
         * Fills title and description into the layout before it is attached.
         */
        @Override public void onNativeAdLoaded(f.NativeAd ad) {
            AdprofitNativeAd.bind(request.view, ad.getTitle(), ad.getDescription());
            request.loaded(request.view);
        }
        @Override public void onFailed(String reason) {
            if (request.adprofit.isRequestTimeoutTask(request)) request.error();
        }
    }

    static class MyAdMobListener extends com.google.android.gms.ads.AdListener {
        final OnTimeoutCallbackAdmob request;
        MyAdMobListener(Adprofit a, Activity activity, ViewGroup container, com.google.android.gms.ads.AdView view) {
            request = new OnTimeoutCallbackAdmob(a, activity, container, view);
        }
        @Override public void onAdLoaded() { request.loaded(request.view); }
        @Override public void onAdFailedToLoad(int errorCode) { request.error(); }
    }

    static class MyNendListener implements NendAdListener {
        final OnTimeoutCallbackNend request;
        MyNendListener(Adprofit a, Activity activity, ViewGroup container, NendAdView view) {
            request = new OnTimeoutCallbackNend(a, activity, container, view);
        }
        @Override public void onReceiveAd(NendAdView view) { request.loaded(view); }
        @Override public void onFailedToReceiveAd(NendAdView view) { request.error(); }
        @Override public void onClick(NendAdView view) {}
        @Override public void onDismissScreen(NendAdView view) {}
    }

    static class MyAdXListener extends com.google.android.gms.ads.AdListener {
        final OnTimeoutCallbackAdX request;
        MyAdXListener(Adprofit a, Activity activity, ViewGroup container, PublisherAdView view) {
            request = new OnTimeoutCallbackAdX(a, activity, container, view);
        }
        @Override public void onAdLoaded() { request.loaded(request.view); }
        @Override public void onAdFailedToLoad(int errorCode) { request.error(); }
    }

    class MyAdMob2Listener extends com.google.android.gms.ads.AdListener {
        final OnTimeoutCallbackAdmob2 request;
        MyAdMob2Listener(Activity activity, ViewGroup container, com.google.android.gms.ads.AdView view) {
            request = new OnTimeoutCallbackAdmob2(activity, container, view);
        }
        @Override public void onAdLoaded() { request.loaded(request.view); }
        @Override public void onAdFailedToLoad(int errorCode) { request.error(); }
    }

    class MyAdMob3Listener extends com.google.android.gms.ads.AdListener {
        final OnTimeoutCallbackAdmob3 request;
        MyAdMob3Listener(Activity activity, ViewGroup container, com.google.android.gms.ads.AdView view) {
            request = new OnTimeoutCallbackAdmob3(activity, container, view);
        }
        @Override public void onAdLoaded() { request.loaded(request.view); }
        @Override public void onAdFailedToLoad(int errorCode) { request.error(); }
    }

    class MyFiveAdListener implements FiveAdListener {
        final OnTimeoutCallbackFive request;
        final boolean sound;
        MyFiveAdListener(Activity activity, ViewGroup container, h view, boolean sound) {
            request = new OnTimeoutCallbackFive(activity, container, view);
            this.sound = sound;
        }
        /**
         * Start and close events of the Five banner are ignored.
         */
        @Override public void onFiveAdLoad() { request.loaded(request.view); }
        @Override public void onFiveAdError(int errorCode) { request.error(); }
        @Override public void onFiveAdStart() {}
        @Override public void onFiveAdClose() {}
    }

    static class MyMoPubAdListener implements MoPubView.BannerAdListener {
        final OnTimeoutCallbackMopub request;
        MyMoPubAdListener(int slot, Adprofit a, Activity activity, ViewGroup container, MoPubView view) {
            request = new OnTimeoutCallbackMopub(slot, a, activity, container, view);
        }
        @Override public void onBannerLoaded(MoPubView banner) { request.loaded(banner); }
        @Override public void onBannerFailed(MoPubView banner, int errorCode) { request.error(); }
    }

    static class MyRubiconAdListener implements RFMAdViewListener {
        final OnTimeoutCallbackRubicon request;
        MyRubiconAdListener(int slot, Adprofit a, Activity activity, ViewGroup container, RFMAdView view) {
            request = new OnTimeoutCallbackRubicon(slot, a, activity, container, view);
        }
        @Override public void onAdReceived(RFMAdView view) { request.loaded(view); }
        @Override public void onAdFailed(RFMAdView view) { request.error(); }
    }

    static class MyFbAdListener implements com.facebook.ads.AdListener {
        final OnTimeoutCallbackFAN request;
        MyFbAdListener(int slot, Adprofit a, Activity activity, ViewGroup container, AdView view) {
            request = new OnTimeoutCallbackFAN(slot, a, activity, container, view);
        }
        @Override public void onAdLoaded(com.facebook.ads.Ad ad) { request.loaded(request.view); }
        @Override public void onError(com.facebook.ads.Ad ad, int errorCode) { request.error(); }
    }

    static class MyFbNativeAdListener implements com.facebook.ads.AdListener {
        final OnTimeoutCallbackFanNative request;
        MyFbNativeAdListener(int slot, Adprofit a, Activity activity, ViewGroup container, NativeAd ad, ViewGroup view) {
            request = new OnTimeoutCallbackFanNative(slot, a, activity, container, ad, view);
        }
        @Override public void onAdLoaded(com.facebook.ads.Ad ad) {
            // The Facebook native ad is bound with the fixed title "AD" and an empty description.
            AdprofitNativeAd.bind(request.view, "AD", "");
            request.loaded(request.view);
        }
        @Override public void onError(com.facebook.ads.Ad ad, int errorCode) { request.error(); }
    }

    static class MyAppLovinAdClickListener implements AppLovinAdClickListener {
        /**
         * Click events are ignored.
         */
        MyAppLovinAdClickListener(Adprofit a, Activity activity, ViewGroup container, AppLovinAdView view) {
        }
        @Override public void adClicked(AppLovinAd ad) {}
    }

    class MyAPSListener extends ADGListener {
        final OnTimeoutCallbackAPS request;
        MyAPSListener(Activity activity, ViewGroup container, ADG view) {
            request = new OnTimeoutCallbackAPS(activity, container, view);
        }
        @Override public void onReceiveAd() { request.loaded(request.view); }
        @Override public void onFailedToReceiveAd(ADGConsts$ADGErrorCode code) { request.error(); }
    }

    /** The APS bid (or its failure) goes on to the ADG banner that carries it. */
    static class MyDTBAdCallback implements DTBAdCallback {
        final Adprofit adprofit;
        final Activity activity;
        final ViewGroup container;
        final int width, height;
        MyDTBAdCallback(Adprofit a, Activity activity, ViewGroup container, int width, int height) {
            adprofit = a;
            this.activity = activity;
            this.container = container;
            this.width = width;
            this.height = height;
        }
        @Override public void onSuccess(final DTBAdResponse response) { load(response); }
        @Override public void onFailure(String error) { load(null); }
        private void load(final DTBAdResponse response) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adprofit.loadApsBanner(activity, container, width, height, response);
                }
            });
        }
    }

    /**
     * Success or failure of the interstitial bid both load the ADG interstitial.
     */
    static class MyDTBInterstitialAdCallback implements DTBAdCallback {
        final Adprofit adprofit;
        final Activity activity;
        MyDTBInterstitialAdCallback(Adprofit a, Activity activity) {
            adprofit = a;
            this.activity = activity;
        }
        @Override public void onSuccess(DTBAdResponse response) { adprofit.loadApsInterstitial(activity, response); }
        @Override public void onFailure(String error) { adprofit.loadApsInterstitial(activity, null); }
    }

    // Interstitial listeners: a show asked for before the load is made at once; a failure
    // moves on to the next network; show and dismissal run the callbacks.

    static class MyImobileInterstitialListener extends f.Listener {
        final Adprofit adprofit;
        final Activity activity;
        MyImobileInterstitialListener(Adprofit a, Activity activity) {
            adprofit = a;
            this.activity = activity;
        }
        /**
         * Shows at once only when the spot is still set and a show was waiting.
         */
        @Override public void onAdReadyCompleted() {
            String spotId = adprofit.interstitialAds.imobileSpotId;
            if (spotId != null && takeShowRequest(adprofit)) f.a(activity, spotId);
        }
        @Override public void onFailed(String reason) { onInterstitialLoadFailed(adprofit, 12, activity); }
        @Override public void onAdShowCompleted() { onInterstitialOpened(adprofit); }
        @Override public void onAdCloseCompleted() { onInterstitialGone(adprofit, activity); }
    }

    static class MyZucksInterstitialListener implements a_2.Listener {
        final Adprofit adprofit;
        final Activity activity;
        MyZucksInterstitialListener(Adprofit a, Activity activity) {
            adprofit = a;
            this.activity = activity;
        }
        /**
         * Nothing happens on load; startAd shows the Zucks interstitial at creation when a show is
         * waiting.
         */
        @Override public void onInterstitialLoaded() {}
        @Override public void onInterstitialFailed() { onInterstitialLoadFailed(adprofit, 56, activity); }
        @Override public void onInterstitialShown() { onInterstitialOpened(adprofit); }
        @Override public void onInterstitialClosed() { onInterstitialGone(adprofit, activity); }
    }

    /** The Google interstitial listeners of slots 1 (AdMob), 24 (AdMob2), 65 (AdMob3), 83 (AdX). */
    static class MyAdMobInterstitialListener extends com.google.android.gms.ads.AdListener {
        final Adprofit adprofit;
        final Activity activity;
        final int slot;
        /**
         * Defaults to slot 1.
         */
        MyAdMobInterstitialListener(Adprofit a, Activity activity) {
            this(a, activity, 1);
        }
        MyAdMobInterstitialListener(Adprofit a, Activity activity, int slot) {
            adprofit = a;
            this.activity = activity;
            this.slot = slot;
        }
        /**
         * Shows through showInterstitial, which picks the first ready object in its order, not
         * necessarily this one.
         */
        @Override public void onAdLoaded() {
            if (takeShowRequest(adprofit)) adprofit.showInterstitial(activity, true);
        }
        @Override public void onAdFailedToLoad(int errorCode) { onInterstitialLoadFailed(adprofit, slot, activity); }
        @Override public void onAdOpened() { onInterstitialOpened(adprofit); }
        @Override public void onAdClosed() { onInterstitialGone(adprofit, activity); }
    }

    static class MyAdXInterstitialListener extends MyAdMobInterstitialListener {
        MyAdXInterstitialListener(Adprofit a, Activity activity) {
            super(a, activity, 83);
        }
    }

    class MyAdMob2InterstitialListener extends MyAdMobInterstitialListener {
        MyAdMob2InterstitialListener(Activity activity) {
            super(Adprofit.this, activity, 24);
        }
    }

    class MyAdMob3InterstitialListener extends MyAdMobInterstitialListener {
        MyAdMob3InterstitialListener(Activity activity) {
            super(Adprofit.this, activity, 65);
        }
    }

    /** ADG interstitials of slots 45, 76, 77 (and 87 for APS). */
    static class MyAdGenerationInterstitialListener extends ADGInterstitialListener {
        final int slot;
        final Adprofit adprofit;
        final Activity activity;
        MyAdGenerationInterstitialListener(int slot, Adprofit a, Activity activity) {
            this.slot = slot;
            adprofit = a;
            this.activity = activity;
        }
        @Override public void onReceiveAd() {
            if (takeShowRequest(adprofit)) adprofit.showInterstitial(activity, true);
        }
        @Override public void onFailedToReceiveAd(ADGConsts$ADGErrorCode code) { onInterstitialLoadFailed(adprofit, slot, activity); }
        /**
         * No open callback is wired for ADG interstitials; showInterstitial runs the show callback
         * itself when show() returns true.
         */
        @Override public void onCloseInterstitial() { onInterstitialGone(adprofit, activity); }
    }

    class MyAPSInterstitialListener extends MyAdGenerationInterstitialListener {
        MyAPSInterstitialListener(Activity activity) {
            super(87, Adprofit.this, activity);
        }
    }

    class MyFiveAdInterstitialListener implements FiveAdListener {
        final Activity activity;
        MyFiveAdInterstitialListener(Activity activity) {
            this.activity = activity;
        }
        @Override public void onFiveAdLoad() {
            if (takeShowRequest(Adprofit.this)) showInterstitial(activity, true);
        }
        @Override public void onFiveAdError(int errorCode) { onInterstitialLoadFailed(Adprofit.this, 68, activity); }
        @Override public void onFiveAdStart() { onInterstitialOpened(Adprofit.this); }
        @Override public void onFiveAdClose() { onInterstitialGone(Adprofit.this, activity); }
    }

    static class MyMoPubAdInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
        final int slot;
        final Adprofit adprofit;
        final Activity activity;
        MyMoPubAdInterstitialListener(int slot, Adprofit a, Activity activity) {
            this.slot = slot;
            adprofit = a;
            this.activity = activity;
        }
        @Override public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            if (takeShowRequest(adprofit)) adprofit.showInterstitial(activity, true);
        }
        @Override public void onInterstitialFailed(MoPubInterstitial interstitial, int errorCode) { onInterstitialLoadFailed(adprofit, slot, activity); }
        @Override public void onInterstitialShown(MoPubInterstitial interstitial) { onInterstitialOpened(adprofit); }
        @Override public void onInterstitialDismissed(MoPubInterstitial interstitial) { onInterstitialGone(adprofit, activity); }
    }

    static class MyRubiconAdInterstitialListener implements RFMInterstitialAdViewListener {
        final int slot;
        final Adprofit adprofit;
        final Activity activity;
        MyRubiconAdInterstitialListener(int slot, Adprofit a, Activity activity) {
            this.slot = slot;
            adprofit = a;
            this.activity = activity;
        }
        @Override public void onAdReceived() {
            if (takeShowRequest(adprofit)) adprofit.showInterstitial(activity, true);
        }
        @Override public void onAdFailed() { onInterstitialLoadFailed(adprofit, slot, activity); }
        @Override public void onInterstitialAdDismissed() { onInterstitialGone(adprofit, activity); }
    }

    static class MyFbAdInterstitialListener implements com.facebook.ads.InterstitialAdListener {
        final int slot;
        final Adprofit adprofit;
        final Activity activity;
        MyFbAdInterstitialListener(int slot, Adprofit a, Activity activity) {
            this.slot = slot;
            adprofit = a;
            this.activity = activity;
        }
        @Override public void onAdLoaded(com.facebook.ads.Ad ad) {
            if (takeShowRequest(adprofit)) adprofit.showInterstitial(activity, true);
        }
        @Override public void onError(com.facebook.ads.Ad ad, int errorCode) { onInterstitialLoadFailed(adprofit, slot, activity); }
        @Override public void onInterstitialDisplayed(com.facebook.ads.Ad ad) { onInterstitialOpened(adprofit); }
        @Override public void onInterstitialDismissed(com.facebook.ads.Ad ad) { onInterstitialGone(adprofit, activity); }
    }

    // MoPub initialisation and consent.

    class MyMopubSdkInitializationListener implements SdkInitializationListener {
        /**
         * After MoPub finishes initializing, the consent dialog check runs.
         */
        @Override public void onInitializationFinished() { showConsentDialogIfNeeded(); }
    }

    class MyMopubConsentStatusChangeListener implements ConsentStatusChangeListener {
        @Override public void onConsentStateChange(boolean canCollectPersonalInformation) {
            if (canCollectPersonalInformation) applyPositiveResult(); else applyNegativeResult();
        }
    }

    static class MyMopubConsentDialogListener implements ConsentDialogListener {
        final Adprofit adprofit;
        MyMopubConsentDialogListener(Adprofit a) {
            adprofit = a;
        }
        @Override public void onConsentDialogLoaded() { adprofit.showConsentDialog(); }
        @Override public void onConsentDialogLoadFailed(String error) {}
    }

    /**
     * One reference per network banner slot; destroyBannerAds, pauseAll and the lock-screen branch
     * of startAd walk these fields by name.
     */
    static class BannerAds {
        private BannerAds() {
            super();
        }

        /**
         * Delegates to the private constructor; the byte argument is ignored.
         */
        BannerAds(byte b) {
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

    /**
     * One field per interstitial slot plus the show state that showInterstitial and the listeners
     * share.
     */
    static class InterstitialAds {
        private InterstitialAds() {
            super();
            // Default minimum interval between interstitials: 60 seconds.
            intervalMillis = 60000L;
        }

        InterstitialAds(byte b) {
            this();
        }

        com.facebook.ads.InterstitialAd facebookInterstitial1;
        com.facebook.ads.InterstitialAd facebookInterstitial2;
        com.facebook.ads.InterstitialAd facebookInterstitial3;
        AppLovinInterstitialAdDialog applovinInterstitial;
        public com.google.android.gms.ads.InterstitialAd admobInterstitial1;
        public com.google.android.gms.ads.InterstitialAd admobInterstitial2;
        public com.google.android.gms.ads.InterstitialAd admobInterstitial3;
        public PublisherInterstitialAd publisherInterstitial1;
        public PublisherInterstitialAd publisherInterstitial2;
        public ADGInterstitial adgInterstitial1;
        public ADGInterstitial adgInterstitial2;
        public ADGInterstitial adgInterstitial3;
        public MoPubInterstitial mopubInterstitial1;
        public MoPubInterstitial mopubInterstitial2;
        public MoPubInterstitial mopubInterstitial3;
        public AdManager nordelinInterstitial;
        public i fiveCornerInterstitial;
        public a_2 voyageInterstitial;
        public Adprofit$AdprofitInterstitial adprofitInterstitial;
        public ADGInterstitial adgInterstitial4;
        public Adprofit$MyNendInterstitial nendInterstitial;
        RFMInterstitialAd rfmInterstitial1;
        RFMInterstitialAd rfmInterstitial2;
        RFMInterstitialAd rfmInterstitial3;
        public long intervalMillis;
        public long lastRequestMillis;
        /**
         * Set by showInterstitial when nothing is ready; consumed by takeShowRequest or by the
         * show-on-create paths in startAd.
         */
        public boolean pendingShow;
        /**
         * True between an open and a close event.
         */
        public boolean showing;
        /**
         * While true, showInterstitial returns false immediately.
         */
        public boolean disabled;
        public boolean enabled;
        public String imobileSpotId;
        /**
         * Static: one last-show time for every instance and both sets, so the interval applies
         * across them.
         */
        public static long lastShownMillis;

        public final boolean hasAd()
        {
            // True when any interstitial reference, the i-mobile spot id included, is set.
            return (admobInterstitial1 != null) || (admobInterstitial2 != null) || (admobInterstitial3 != null) || (publisherInterstitial1 != null) || (publisherInterstitial2 != null) || (adgInterstitial1 != null) || (adgInterstitial2 != null) || (adgInterstitial3 != null) || (adgInterstitial4 != null) || (mopubInterstitial1 != null) || (mopubInterstitial2 != null) || (mopubInterstitial3 != null) || (nordelinInterstitial != null) || (fiveCornerInterstitial != null) || (voyageInterstitial != null) || (adprofitInterstitial != null) || (nendInterstitial != null) || (rfmInterstitial1 != null) || (rfmInterstitial2 != null) || (rfmInterstitial3 != null) || (facebookInterstitial1 != null) || (facebookInterstitial2 != null) || (facebookInterstitial3 != null) || (applovinInterstitial != null) || (imobileSpotId != null);
        }

        public final void destroyImobile()
        {
            if (imobileSpotId != null)
            {
                f.b(imobileSpotId);
            }
        }

        /**
         * Detaches listeners, releases objects that have a release call, then drops the references
         * through clearAds.
         */
        public final void releaseAds()
        {
            if (admobInterstitial1 != null)
            {
                admobInterstitial1.setAdListener(null);
            }
            if (admobInterstitial2 != null)
            {
                admobInterstitial2.setAdListener(null);
            }
            if (admobInterstitial3 != null)
            {
                admobInterstitial3.setAdListener(null);
            }
            if (publisherInterstitial1 != null)
            {
                publisherInterstitial1.setAdListener(null);
            }
            if (publisherInterstitial2 != null)
            {
                publisherInterstitial2.setAdListener(null);
            }
            if (nendInterstitial != null)
            {
                // The nend listener is cleared through a static setter rather than on the
                // instance.
                NendAdInterstitial.setListener(null);
            }
            // adprofit
            if (adprofitInterstitial != null)
            {
                Adprofit$AdprofitInterstitial.release(adprofitInterstitial);
            }
            if (voyageInterstitial != null)
            {
                a_2.a(null);
            }
            if (adgInterstitial1 != null)
            {
                adgInterstitial1.setAdListener(null);
                adgInterstitial1.dismiss();
            }
            if (adgInterstitial2 != null)
            {
                adgInterstitial2.setAdListener(null);
                adgInterstitial2.dismiss();
            }
            if (adgInterstitial3 != null)
            {
                adgInterstitial3.setAdListener(null);
                adgInterstitial3.dismiss();
            }
            if (adgInterstitial4 != null)
            {
                adgInterstitial4.setAdListener(null);
                adgInterstitial4.dismiss();
            }
            if (mopubInterstitial1 != null)
            {
                mopubInterstitial1.setInterstitialAdListener(null);
            }
            if (mopubInterstitial2 != null)
            {
                mopubInterstitial2.setInterstitialAdListener(null);
            }
            if (mopubInterstitial3 != null)
            {
                mopubInterstitial3.setInterstitialAdListener(null);
            }
            if (nordelinInterstitial != null)
            {
                nordelinInterstitial.setAdListener(null);
                nordelinInterstitial.destroy();
            }
            if (fiveCornerInterstitial != null)
            {
                fiveCornerInterstitial.a(null);
            }
            if (applovinInterstitial != null)
            {
                applovinInterstitial.setAdClickListener(null);
                applovinInterstitial.setAdLoadListener(null);
                applovinInterstitial.setAdDisplayListener(null);
                applovinInterstitial.setAdVideoPlaybackListener(null);
            }
            if (rfmInterstitial1 != null)
            {
                rfmInterstitial1.setRFMInterstitialAdListener(null);
                rfmInterstitial1.reset();
            }
            if (rfmInterstitial2 != null)
            {
                rfmInterstitial2.setRFMInterstitialAdListener(null);
                rfmInterstitial2.reset();
            }
            if (rfmInterstitial3 != null)
            {
                rfmInterstitial3.setRFMInterstitialAdListener(null);
                rfmInterstitial3.reset();
            }
            if (facebookInterstitial1 != null)
            {
                facebookInterstitial1.destroy();
            }
            if (facebookInterstitial2 != null)
            {
                facebookInterstitial2.destroy();
            }
            if (facebookInterstitial3 != null)
            {
                facebookInterstitial3.destroy();
            }
            this.clearAds();
        }

        // The NordeLin interstitial reference is not cleared here.
        public final void clearAds()
        {
            // Leaves intervalMillis, lastRequestMillis, pendingShow and showing unchanged. hasAd()
            // is false afterwards only if nordelinInterstitial is also null.
            admobInterstitial1 = null;
            admobInterstitial2 = null;
            admobInterstitial3 = null;
            publisherInterstitial1 = null;
            publisherInterstitial2 = null;
            adprofitInterstitial = null;
            imobileSpotId = null;
            voyageInterstitial = null;
            nendInterstitial = null;
            adgInterstitial1 = null;
            adgInterstitial2 = null;
            adgInterstitial3 = null;
            adgInterstitial4 = null;
            mopubInterstitial1 = null;
            mopubInterstitial2 = null;
            mopubInterstitial3 = null;
            fiveCornerInterstitial = null;
            rfmInterstitial1 = null;
            rfmInterstitial2 = null;
            rfmInterstitial3 = null;
            facebookInterstitial1 = null;
            facebookInterstitial2 = null;
            facebookInterstitial3 = null;
            applovinInterstitial = null;
        }
    }
}
