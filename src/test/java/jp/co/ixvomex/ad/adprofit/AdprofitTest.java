/*
 * Robolectric tests of Adprofit banners and interstitials, using settings from a StandInServer.
 * The settings come from the files folder given in setUp, or from a TSV that serve() writes to a
 * temporary folder. Each test first runs startAndDownload, which calls initializeAds and polls
 * until the preference prevDate shows the settings were saved. A later initializeAds then chooses
 * networks from those settings. Banners go into the frame made by Ad.addFrameLayout, and shownAd
 * reads its front child. Interstitial tests record their show and dismiss callbacks in a string to
 * check their order.
 */
package jp.co.ixvomex.ad.adprofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import jp.co.ixvomex.solitaire.ad.Ad;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdprofitTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Activity activity;
    private FrameLayout frame;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, new File("stubs/server/files"));
        Adprofit.serverUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        frame = Ad.addFrameLayout(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Serves the given settings file instead of the stand-in one. */
    private void serve(String tsv) throws Exception {
        // The old server is stopped before a new one serves the temporary folder. newFolder("ad")
        // fails if the folder already exists, so serve can run only once per test.
        server.stop();
        File ad = folder.newFolder("ad");
        Files.write(new File(ad, Ad.APP_ID + ".tsv").toPath(), tsv.getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(0, folder.getRoot());
        Adprofit.serverUrl = server.url();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the ads and waits for the settings download to be saved. */
    private void startAndDownload(Adprofit adprofit, String prefs) throws Exception {
        // Only the banner's preference file gets the frame; interstitials get null.
        adprofit.initializeAds(activity, prefs.equals("adprofit") ? frame : null);
        // Polls up to 500 rounds of 10 ms plus an idle; the assertion below fails the test if
        // prevDate is still 0.
        for (int i = 0; i < 500 && activity.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong("prevDate", 0) == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("settings downloaded", activity.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong("prevDate", 0) > 0);
    }

    private void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the shadow connectivity manager reports the device offline to
        // the ad code.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The front view of the banner frame. */
    private View shownAd() {
        idle();
        // Idles first so pending view changes land. In a FrameLayout the last child draws on top,
        // so it is the visible ad.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    @Test
    public void bannerDownloadsSettingsAndShowsThePriorityNetwork() throws Exception {
        Adprofit adprofit = Ad.createBannerAd();
        startAndDownload(adprofit, "adprofit");
        // Before the download no rate was known: the house ad was the one shown.
        assertTrue(shownAd() instanceof Adprofit.AdprofitWebView);

        adprofit.initializeAds(activity, frame);
        // "#* admob,nend" of the settings' priority list: AdMob's placeholder banner.
        assertTrue(shownAd() instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void bannerRotatesOnItsTimer() throws Exception {
        Adprofit adprofit = Ad.createBannerAd();
        startAndDownload(adprofit, "adprofit");
        adprofit.initializeAds(activity, frame);
        View first = shownAd();

        // adprofitRotation 30: after 30 s the next banner replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        View next = shownAd();
        assertTrue(next instanceof com.google.android.gms.ads.AdView);
        // A new AdView instance, not the same one, shows the banner was replaced.
        assertNotSame(first, next);
    }

    @Test
    public void bannerPicksByRatesWithoutPriorityList() throws Exception {
        // Rotation 0, nend with rate 100, AdMob with -1, and no priority line. The test expects
        // the choice to fall to nend's NendAdView.
        serve("adprofitRotation\t0\nnend\tnend\t100\t*\nAdMob\tadmob\t-1\t*\n");
        Adprofit adprofit = Ad.createBannerAd();
        startAndDownload(adprofit, "adprofit");

        adprofit.initializeAds(activity, frame);
        assertTrue(shownAd() instanceof net.nend.android.NendAdView);
    }

    @Test
    public void offlineBannerFailsOverToTheHouseAd() throws Exception {
        Adprofit adprofit = Ad.createBannerAd();
        startAndDownload(adprofit, "adprofit");
        setOffline();

        adprofit.initializeAds(activity, frame);
        // Every network fails in turn and is taken out; the last resort is the house ad page.
        View shown = shownAd();
        // The front view must be the WebView that loaded the house ad URL.
        assertEquals(Ad.getHouseAdUrl(), shadowOf((android.webkit.WebView) shown).getLastLoadedUrl());
        // Every child must be an AdprofitWebView, meaning no network's view was left in the frame.
        for (int i = 0; i < frame.getChildCount(); i++) {
            assertTrue(frame.getChildAt(i) instanceof Adprofit.AdprofitWebView);
        }
    }

    @Test
    public void offlineInterstitialOpensTheHouseAd() throws Exception {
        final StringBuilder calls = new StringBuilder();
        Adprofit adprofit = Ad.createInterstitialAd();
        adprofit.setCallbacks(() -> calls.append("show,"), () -> calls.append("dismiss,"));
        startAndDownload(adprofit, "adprofit_interstitial");
        setOffline();

        // Offline, show returns false, yet after an idle it has started
        // AdprofitInterstitialActivity with the house ad URL as its "storeUrl" extra.
        assertTrue(!adprofit.showInterstitial(activity, true));
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdprofitInterstitialActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Ad.getHouseAdUrl(), started.getStringExtra("storeUrl"));

        // The captured intent is built into the activity by hand. Setup must run the show callback
        // once, and the pause-stop-destroy sequence must add dismiss.
        ActivityController<AdprofitInterstitialActivity> house =
                Robolectric.buildActivity(AdprofitInterstitialActivity.class, started).setup();
        assertEquals("show,", calls.toString());
        house.pause().stop().destroy();
        assertEquals("show,dismiss,", calls.toString());
    }

    @Test
    public void showInterstitialShowsTheLoadedOneAndRunsCallbacks() throws Exception {
        final StringBuilder calls = new StringBuilder();
        Adprofit adprofit = Ad.createInterstitialAd();
        adprofit.setCallbacks(() -> calls.append("show,"), () -> calls.append("dismiss,"));
        startAndDownload(adprofit, "adprofit_interstitial");
        // Calling initializeAds again after the download loads an interstitial from the saved
        // settings; the idle lets it finish.
        adprofit.initializeAds(activity, null);
        idle();

        assertTrue(adprofit.showInterstitial(activity, true));
        assertEquals("show,", calls.toString());
        // Within the interval a second show is refused.
        assertTrue(!adprofit.showInterstitial(activity, false));

        // Dismissing the interstitial's dialog must run the dismiss callback.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("show,dismiss,", calls.toString());
    }

    @Test
    public void showInterstitialWithNothingLoadedRequestsOneAndShowsItWhenLoaded() throws Exception {
        final StringBuilder calls = new StringBuilder();
        Adprofit adprofit = Ad.createInterstitialAd();
        adprofit.setCallbacks(() -> calls.append("show,"), null);
        startAndDownload(adprofit, "adprofit_interstitial");

        // With nothing loaded, show returns false. After an idle the requested ad has loaded and
        // been shown, which the show callback records.
        assertTrue(!adprofit.showInterstitial(activity, true));
        idle();
        assertEquals("show,", calls.toString());
    }

    @Test
    public void alertOfTheSettingsOpensOncePerRevision() throws Exception {
        Adprofit adprofit = Ad.createBannerAd();
        startAndDownload(adprofit, "adprofit");
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals("A new version is available.", shadowOf(alert).getMessage().toString());

        // Both shadow registries are cleared, so getLatestAlertDialog returns null unless a new
        // alert opens.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        String tsv = new String(Files.readAllBytes(new File("stubs/server/files/ad/" + Ad.APP_ID + ".tsv").toPath()),
                StandardCharsets.UTF_8);
        // Feeding the same settings text again must not reopen the alert.
        adprofit.onFinishDownload(tsv, activity);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Swapping "rev.1" for "rev.2" in the text changes the revision, so the alert must open
        // again.
        adprofit.onFinishDownload(tsv.replace("rev.1", "rev.2"), activity);
        idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
