package jp.co.ixvomex.ad.adprofit;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdSize.DTBInterstitialAdSize;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.common.privacy.PersonalInfoManager;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMInterstitialAd;
import com.socdm.adgeneration.ADG;
import java.util.HashMap;

import jp.co.ixvomex.ad.util.MyListItem;

/**
 * Loads ads from several networks into a host view. Each network's settings come from adItems,
 * keyed by the network's numeric id as a string. Interstitials are tracked in interstitialAds, and
 * newly created banners in bannerAds2.
 */
public class Adprofit {
    private static final String TAG = "Adprofit";

    /**
     * Compared case-sensitively against the "adDispType" setting. Any other value, including a
     * missing one, takes the banner path, because equals() is called on this constant and so
     * tolerates null.
     */
    static final String INTERSTITIAL = "INTERSTITIAL";

    /**
     * Static, so this is shared by every Adprofit instance rather than held per instance.
     */
    static Runnable pendingRunnable;
    static boolean pendingCancelled;
    static boolean consentShown;
    static FirebaseAnalytics analytics;
    /**
     * -1 is the starting value, before any index has been set.
     */
    static int activeAdIndex = -1;
    static boolean globalFlag = false;
    private static boolean imobileInitialized = false;
    private String label;
    private Runnable primaryCallback;
    private Runnable secondaryCallback;
    long lastUpdateMillis;
    boolean active;
    protected InterstitialAds interstitialAds2;
    boolean appLovinInitStarted;
    private HashMap<String, String> settings;
    private HashMap<String, String[]> adOrderLists;
    private int prevAdObjectId;
    private int adCount;
    AdObjectParams adObjectParams;
    private Handler handler;
    private Runnable timeoutRunnable;
    private int retryCount;
    private String appLabel;
    private String storeUrl;
    PersonalInfoManager consentManager;
    /**
     * Keys are decimal strings of ad ids, such as "84" or "999". The loaders read an entry without
     * checking it, so the id being loaded must already be present.
     */
    HashMap<String, MyListItem> adItems = new HashMap<>();
    private HashMap<String, String[]> pendingOrderLists = new HashMap<>();
    private int orderIndex = 0;
    private String currentOrderKey = "";
    /**
     * Public, and read by the interstitial flow in showStoredInterstitial and the AppLovin loader.
     */
    public InterstitialAds interstitialAds = new InterstitialAds();
    /**
     * The loaders below store new banner views in bannerAds2, while destroyBannerAds is called
     * with bannerAds.
     */
    BannerAds bannerAds = new BannerAds();
    BannerAds bannerAds2 = new BannerAds();

    /**
     * Every percent starts at -1. This is distinct from the 0.0 the clear methods write, so an
     * untouched value can be told apart from a cleared one.
     */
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

    /**
     * "*" is the starting value of every locale filter until a setter replaces it.
     */
    private String localeFilter1 = "*";
    private String localeFilter2 = "*";
    private String localeFilter3 = "*";
    private String localeFilter4 = "*";
    private String localeFilter5 = "*";
    private String localeFilter6 = "*";
    private String localeFilter7 = "*";
    private String localeFilter8 = "*";
    private String localeFilter9 = "*";
    private String localeFilter10 = "*";
    private String localeFilter11 = "*";
    private String localeFilter12 = "*";
    private String localeFilter13 = "*";
    private String localeFilter14 = "*";
    private String localeFilter15 = "*";
    private String localeFilter16 = "*";
    private String localeFilter17 = "*";
    private String localeFilter18 = "*";
    private String localeFilter19 = "*";
    private String localeFilter20 = "*";
    private String localeFilter21 = "*";
    private String localeFilter22 = "*";
    private String localeFilter23 = "*";
    private String localeFilter24 = "*";
    private String localeFilter25 = "*";
    private String localeFilter26 = "*";
    private String localeFilter27 = "*";

    /**
     * Loads an RFM ad for id m57, either as an interstitial or as a banner added to parentView,
     * depending on the item's "adDispType".
     */
    private void loadRfmAd(int m57, Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get(String.valueOf(m57));


        new StringBuilder("ad id=").append(adItem.getValue("appId"));
        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            final RFMInterstitialAd rInterstitialAd= new RFMInterstitialAd(activity.getApplicationContext());
            rInterstitialAd.setRFMInterstitialAdListener(new MyRubiconAdInterstitialListener(m57, this, activity));
            // Stamped before the request goes out, so the time marks the request rather than the
            // load.
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            RFMAdRequest adRequest = new RFMAdRequest();
            adRequest.setRFMParams(adItem.getValue("server"), adItem.getValue("pubId"), adItem.getValue("appId"));
            adRequest.setRFMAdAsInterstitial(true);
            rInterstitialAd.requestRFMAd(adRequest);
            // Ids 72 and 71 have their own slots, and every other id shares slot 1. A later load
            // under another id therefore replaces the reference in slot 1.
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
            // The banner path clears banners first, before adding the new view. The interstitial
            // path leaves them in place.
            destroyBannerAds(parentView, bannerAds, null);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // 320x50 dp is used unless both "width" and "height" are set; one of them alone is
            // ignored. A non-numeric value makes Integer.valueOf throw NumberFormatException.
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
            // The ad request takes the unscaled dp numbers, while the layout below is sized in
            // pixels.
            rubiconRequest.setAdDimensionParams(adWidth, adHeight);
            // Pixels are dp times density, truncated by the cast. For example, 320x50 at density
            // 2.625 gives 840x131.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Added without an index, so this view goes last among the children and draws on top
            // in a FrameLayout. The other loaders insert at index 0, underneath existing children.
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
            // The request is made last, after the view is attached and stored, so any callback
            // already finds it in bannerAds2.
            rAdView.requestRFMAd(rubiconRequest);
        }

    }

    /**
     * Loads an Audience Network interstitial or banner for id m57. Only the banner path schedules
     * a timeout.
     */
    private void loadFacebookAd(int m57, Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get(String.valueOf(m57));

        new StringBuilder("ad id=").append(adItem.getValue("placementId"));
        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            final com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(activity.getApplicationContext(), adItem.getValue("placementId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            fbInterstitialAd.setAdListener(new MyFbAdInterstitialListener(m57, this, activity));
            fbInterstitialAd.loadAd();
            // Ids 75 and 74 have their own slots, and every other id uses slot 1.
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

            final AdView facebookAdView = new AdView(activity.getApplicationContext(), adItem.getValue("placementId"), findFacebookAdSize(adWidth, adHeight));
            facebookAdView.setAdListener(new MyFbAdListener(m57, this, activity, parentView, facebookAdView));
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Index 0 puts the banner beneath any views already in parentView.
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
            // Scheduled after loadAd(), so the timeout window covers the request itself.
            scheduleTimeout(new OnTimeoutCallbackFAN(m57, this, activity, parentView, facebookAdView));
        }

    }

    /**
     * Loads an Audience Network native ad into a layout built from the item's layout name and
     * color settings.
     */
    private void loadFacebookNativeAd(int m57, Activity activity, ViewGroup parentView) {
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
        String socialContextColor=adItem.getValue("socialContextColor");
        String sponsoredTextColor=adItem.getValue("sponsoredTextColor");

        int adWidth = 320;
        int adHeight = 50;
        if (adItem.getValue("width") != null&&adItem.getValue("height") != null) {
            adWidth = Integer.valueOf(adItem.getValue("width"));
            adHeight = Integer.valueOf(adItem.getValue("height"));
        }

        new AdprofitNativeAd();
        // Passes null for the two colour arguments after descriptionColor.
        ViewGroup nativeAdLayout = AdprofitNativeAd.createLayout(activity, layout, titleColor, descriptionColor, null, null, backgroundFile, installButtonColor, installButtonTextColor, socialContextColor, sponsoredTextColor);
        NativeAd nativeAd = new NativeAd(activity.getApplicationContext(), placementId);
        nativeAd.setAdListener(new MyFbNativeAdListener(m57, this, activity, parentView, nativeAd, nativeAdLayout));
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
        adParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentView.addView(nativeAdLayout, 0, adParams);
        // The id is resolved by name at runtime from the host app's resources. If no
        // "nativeAdParent" exists, the lookup yields no view and the visibility step is skipped.
        ViewGroup nativeAdParent = nativeAdLayout.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
        if(nativeAdParent!=null) {
            // INVISIBLE rather than GONE, so the placeholder keeps its size in the layout while
            // the ad loads.
            nativeAdParent.setVisibility(View.INVISIBLE);
        }
        // Ids 82 and 81 have their own slots, and every other id uses slot 1.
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

        nativeAd.loadAd();
        scheduleTimeout(new OnTimeoutCallbackFanNative(m57, this, activity, parentView, nativeAd, nativeAdLayout));

    }


    /**
     * Loads an AppLovin ad using the fixed item "84", as an interstitial or as a banner.
     */
    private void loadAppLovinAd(Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get("84");

        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
            final AppLovinInterstitialAdDialog mInterstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity.getApplicationContext()), activity);
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            mInterstitialAd.setAdLoadListener(new MyAppLovinInterstitialLoadListener(this, activity));
            mInterstitialAd.setAdDisplayListener(new MyAppLovinInterstitialDisplayListener(this, activity));
            mInterstitialAd.setAdClickListener(new MyAppLovinInterstitialClickListener(this, activity));
            mInterstitialAd.setAdVideoPlaybackListener(new MyAppLovinInterstitialVideoPlaybackListener(this, activity));
            interstitialAds.applovinInterstitial = mInterstitialAd;
            // If the SDK is not yet enabled, the SDK is initialised and this interstitial is
            // dropped rather than kept. No show is attempted on this call.
            if(!AppLovinSdk.getInstance(activity.getApplicationContext()).isEnabled()) {
                Log.i(TAG, "AppLovin initialize");
                AppLovinSdk.initializeSdk(activity.getApplicationContext());
                // Copied into a final local so the Runnable sees the value from this moment.
                // showRequested itself is not cleared on this path.
                final boolean showRequested = interstitialAds.showRequested;
                interstitialAds.applovinInterstitial = null;
                appLovinInitStarted = true;
                // A Toast must be created on the UI thread, and this method does not ensure it is
                // already running there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showRequested) {
                            // Shown only when a show had been requested, to tell the user the ad
                            // could not be displayed.
                            Toast toast=Toast.makeText(activity, "広告が表示できませんでした", Toast.LENGTH_SHORT);
                            TextView view = toast.getView().findViewById(android.R.id.message);
                            view.setTextColor(Color.WHITE);
                            view.setBackgroundColor(Color.BLACK);
                            // A 50 dp offset from the top; at density 3.0 that is 150 px.
                            int dp50 = (int)(50 * activity.getResources().getDisplayMetrics().density);
                            toast.setGravity(Gravity.TOP, 0, dp50);
                            toast.show();
                        }
                    }
                });
            }else {
                // The request is consumed and the time stamped before readiness is checked. If the
                // ad is not ready, nothing is shown, but the request is still spent.
                if (interstitialAds.showRequested && !interstitialAds.showing) {
                    interstitialAds.showRequested = false;
                    // lastShownMillis is static, so this time is shared by all InterstitialAds
                    // instances.
                    InterstitialAds.lastShownMillis = System.currentTimeMillis();
                    if (mInterstitialAd.isAdReadyToDisplay()) {
                        mInterstitialAd.show();
                    }
                }
            }

        }else {
            // Unlike the interstitial path, the banner continues right after starting
            // initialisation.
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

            final com.applovin.adview.AppLovinAdView applovinAdView = new com.applovin.adview.AppLovinAdView(findAppLovinAdSize(adWidth, adHeight), activity);
            applovinAdView.setAdLoadListener(new MyAppLovinAdLoadListener(this, activity, parentView, applovinAdView));
            applovinAdView.setAdDisplayListener(new MyAppLovinAdDisplayListener(this, activity, parentView, applovinAdView));
            applovinAdView.setAdClickListener(new MyAppLovinAdClickListener(this, activity, parentView, applovinAdView));
            applovinAdView.setAdVideoPlaybackListener(new MyAppLovinAdVideoPlaybackListener(this, activity, parentView, applovinAdView));
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
            adParams.gravity = Gravity.CENTER_HORIZONTAL;
            parentView.addView(applovinAdView, 0, adParams);
            // A single slot, so a new AppLovin banner replaces the previous reference.
            bannerAds2.applovinBanner=applovinAdView;
            applovinAdView.loadNextAd();
            scheduleTimeout(new OnTimeoutCallbackAppLovin(this, activity, parentView, applovinAdView));
        }

    }

    /**
     * Loads one AppLovin native ad using the fixed item "85" into a generated layout.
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
        // The social-context and sponsored-text colours are passed as null here.
        ViewGroup nativeAdLayout = AdprofitNativeAd.createLayout(activity, layout, titleColor, descriptionColor, null, null, backgroundFile, installButtonColor, installButtonTextColor, null, null);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int) (adWidth * displayMetrics.density), (int) (adHeight * displayMetrics.density));
        adParams.gravity = Gravity.CENTER_HORIZONTAL;
        parentView.addView(nativeAdLayout, 0, adParams);
        ViewGroup nativeAdParent = nativeAdLayout.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
        if(nativeAdParent!=null) {
            nativeAdParent.setVisibility(View.INVISIBLE);
        }
        // Asks the native ad service for exactly one ad.
        AppLovinSdk.getInstance(activity.getApplicationContext()).getNativeAdService().loadNativeAds(1, new MyAppLovinNativeAdLoadListener(this, activity, parentView, nativeAdLayout));
        scheduleTimeout(new OnTimeoutCallbackAppLovinNative(this, activity, parentView, nativeAdLayout));

    }

    /**
     * Requests an Amazon ad using the fixed item "87", either as an interstitial or sized to the
     * item's dimensions.
     */
    private void loadAmazonAd(Activity activity, ViewGroup parentView) {
        MyListItem adItem= adItems.get("87");
        new StringBuilder("ad id=").append(adItem.getValue("appKey")).append(",").append(adItem.getValue("slotId"));

        // Registers the app key before either request is built.
        AdRegistration.getInstance(adItem.getValue("appKey"), activity.getApplicationContext());
        // Boolean.valueOf yields true only for "true" in any letter case. A missing or different
        // value leaves testing off.
        AdRegistration.enableTesting(Boolean.valueOf(adItem.getValue("testMode")));

        if (INTERSTITIAL.equals(adItem.getValue("adDispType"))) {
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

            DTBAdRequest akRequest = new DTBAdRequest();
            akRequest.setSizes(new DTBAdSize(adWidth, adHeight, adItem.getValue("slotId")));
            // The unscaled dp size goes to the callback, which receives parentView to place the
            // result.
            akRequest.loadAd(new MyDTBAdCallback(this, activity, parentView, adWidth, adHeight));
        }

    }

    /**
     * Runs on the UI thread. It removes every child of parentView, including any banner still
     * shown, before adding and starting adg.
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
        if (interstitialAds.showRequested && !interstitialAds.showing) {
            MyListItem adItem= adItems.get("999");
            if(adItem!=null) {
                // Banners are cleared before the full-screen activity opens.
                destroyBannerAds(parentView, bannerAds, null);
                // The flag is cleared and the time stamped before the activity starts, so a
                // repeated call does not open it twice.
                interstitialAds.showRequested = false;
                InterstitialAds.lastShownMillis = System.currentTimeMillis();
                syncInterstitialState(false);
                createInterstitialCallback(activity, 999);
                interstitialAds.lastRequestMillis = System.currentTimeMillis();
                // Set through a static field before startActivity, so the value is in place when
                // the new activity starts.
                AdprofitInterstitial.interstitial = interstitialAds.adprofitInterstitial;
                Intent intent = new Intent(activity, AdprofitInterstitialActivity.class);
                // storeUrl is passed as is and may be null if it was never assigned.
                intent.putExtra("storeUrl", storeUrl);
                activity.startActivity(intent);
            }
        }
    }

    public final void resetPrevAdObjectId() {
        // -1 is the value used when no previous ad object is recorded.
        prevAdObjectId = -1;
    }

    public final void resetInterstitialInterval() {
        // 60000 ms is one minute.
        interstitialAds.intervalMillis = 60000L;
    }

    public final void setDefaultPercent1(float defaultPercent1) {
        this.defaultPercent1 = defaultPercent1;
    }

    public final void clearDefaultPercent2() {
        // The clear methods write 0.0, which differs from the starting value of -1.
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

}
