package jp.co.ixvomex.solitaire.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.adprofit.AdprofitAlertDialog;

/**
 * The app's ad set-up: makes the Adprofit instances with the networks and unit ids of this app,
 * the house ads of the ad server, and the frames the banners are shown in.
 */
public class Ad {
    /** Names the settings file on the ad server: ad/kingselection.tsv. */
    public static final String APP_ID = "kingselection";

    private static Adprofit shared;
    private static final ArrayList<Adprofit> banners = new ArrayList<Adprofit>();
    private static WeakReference<Activity> bannerActivity;
    private static WeakReference<FrameLayout> bannerFrame;

    /** The screen that is about to show a banner; its frame is the one takeBannerView uses. */
    public static void prepareBanner(Activity activity) {
        bannerActivity = new WeakReference<Activity>(activity);
        bannerFrame = null;
    }

    /** A frame filling the container, for the banners; null without a container. */
    public static FrameLayout addFrameLayout(ViewGroup container) {
        if (container == null) {
            return null;
        }
        FrameLayout frame = new FrameLayout(container.getContext());
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (bannerActivity != null && bannerActivity.get() == container.getContext()) {
            bannerFrame = new WeakReference<FrameLayout>(frame);
        }
        return frame;
    }

    public static FrameLayout createAdFrame(ViewGroup container) {
        return addFrameLayout(container);
    }

    public static FrameLayout createAdLayout(FrameLayout container) {
        return addFrameLayout(container);
    }

    /** A rotating banner: the networks, then the house ad when none can show. */
    public static Adprofit createBannerAd() {
        Adprofit adprofit = new Adprofit(APP_ID);
        adprofit.setAppId("BANNER");
        adprofit.loadAdMobBanner("ca-app-pub-0000000000000000/0000000001");
        adprofit.loadNendBanner(100001, "nend-api-key");
        adprofit.loadImobileBanner("imobile-publisher", "imobile-media", "imobile-banner");
        adprofit.loadAdGeneration45Banner("adg-banner");
        adprofit.addFanBanner("fan-banner");
        adprofit.addAppLovinBanner();
        adprofit.loadNordeLin("nordelin-app", 0, 0, "BANNER");
        adprofit.addRubiconBanner("rfm-server", "rfm-publisher", "rfm-app");
        adprofit.addCustomUrlAd(getHouseAdUrl(), "BANNER");
        adprofit.setFallbackUrl(getHouseAdUrl());
        banners.add(adprofit);
        return adprofit;
    }

    /** The interstitial of the game screens, with its own settings file section (suffix). */
    public static Adprofit createInterstitialAd() {
        Adprofit adprofit = new Adprofit(APP_ID, "_interstitial");
        adprofit.setAppId("INTERSTITIAL");
        adprofit.loadAdMobInterstitial("ca-app-pub-0000000000000000/0000000002");
        adprofit.loadAdGeneration45("adg-interstitial", "INTERSTITIAL");
        adprofit.addAppLovinAd(0, 0, "INTERSTITIAL");
        adprofit.loadNordeLin("nordelin-app", 0, 0, "INTERSTITIAL");
        adprofit.addCustomUrlAd(getHouseAdUrl(), "INTERSTITIAL");
        configureInterstitialAd(adprofit);
        return adprofit;
    }

    /** The banner shared by the menu screens (help, game list). */
    public static Adprofit getAdprofit() {
        if (shared == null) {
            shared = createBannerAd();
        }
        return shared;
    }

    /** Before each show: the interstitial comes at most once a minute. */
    public static void configureInterstitialAd(Adprofit adprofit) {
        adprofit.resetInterstitialInterval();
    }

    /** The screens are gone: their banners are stopped and forgotten. */
    public static void clearBanners() {
        for (Adprofit adprofit : banners) {
            adprofit.pauseAll();
        }
        banners.clear();
        shared = null;
        bannerFrame = null;
    }

    public static String getHouseAdUrl() {
        return Adprofit.serverUrl + "/ad/house.html";
    }

    public static String getTopHouseAdUrl(boolean landscape) {
        return Adprofit.serverUrl + (landscape ? "/ad/house_top_land.html" : "/ad/house_top_port.html");
    }

    /**
     * The banner shown on the activity's screen, taken out of its frame so a dialog can hold it;
     * null when there is none. The dialog puts it back.
     */
    public static View takeBannerView(Activity activity) {
        FrameLayout frame = bannerFrame != null ? bannerFrame.get() : null;
        if (frame == null || frame.getContext() != activity || frame.getChildCount() == 0) {
            return null;
        }
        View view = frame.getChildAt(frame.getChildCount() - 1);
        frame.removeView(view);
        view.setTag(frame);
        return view;
    }

    public static void showConfirmDialog(View hostView, String title, String message, String cancel,
            Runnable ok, Runnable cancel2) {
        Activity activity = bannerActivity != null ? bannerActivity.get() : null;
        if (activity != null) {
            AdprofitAlertDialog.show(activity, hostView, title, message, cancel, ok, cancel2);
        }
    }
}
