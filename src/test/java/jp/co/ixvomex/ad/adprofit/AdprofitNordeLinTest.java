/*
 * Runs Adprofit with a settings file that lists only the NordeLin network, and checks that its
 * VAST ad goes through the SDK's tiny classes. setUp writes the settings to a temporary folder and
 * copies the nordelin files beside them. It then serves that folder from a StandInServer and
 * points both Adprofit.serverUrl and Config.adTagUrl at it. start() calls initializeAds once and
 * waits for the settings download to be saved. Each test then calls initializeAds again so the ads
 * are chosen from the downloaded settings.
 */
package jp.co.ixvomex.ad.adprofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.nordelin.ads.Config;
import com.nordelin.ads.tiny.TinyAdView;
import com.nordelin.ads.tiny.TinyFullscreenActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.ixvomex.solitaire.ad.Ad;
import standin.StandInServer;

/** NordeLin chosen by the ad settings: its VAST video ad runs through the SDK's tiny classes. */
@RunWith(RobolectricTestRunner.class)
public class AdprofitNordeLinTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        File ad = folder.newFolder("ad");
        // The settings go to ad/<APP_ID>.tsv under the served root, as tab-separated lines:
        // rotation 0 and a single NordeLin row, so no other network can be chosen.
        Files.write(new File(ad, Ad.APP_ID + ".tsv").toPath(),
                "adprofitRotation\t0\nNordeLin\tnordelin\t100,100\t*\n".getBytes(StandardCharsets.UTF_8));
        File nordelin = folder.newFolder("nordelin");
        // Copying the nordelin files into the same root lets one server answer both the ad/
        // settings path and the /nordelin/ tag and media paths.
        for (File f : new File("stubs/server/files/nordelin").listFiles()) {
            Files.copy(f.toPath(), new File(nordelin, f.getName()).toPath());
        }
        server = new StandInServer(0, folder.getRoot());
        Adprofit.serverUrl = server.url();
        Config.adTagUrl = server.url() + "/nordelin/vast.xml";
        // ShadowMediaPlayer needs info for the audio URL before it can play: 1000 ms long, with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/nordelin/ad.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the server stops.
        controller.destroy();
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Adprofit start(String type, FrameLayout frame) throws Exception {
        Adprofit adprofit = type.equals("BANNER") ? Ad.createBannerAd() : Ad.createInterstitialAd();
        // Banner and interstitial keep their settings in separate preference files, "adprofit" and
        // "adprofit_interstitial", and the wait below reads the matching one.
        String prefs = type.equals("BANNER") ? "adprofit" : "adprofit_interstitial";
        adprofit.initializeAds(activity, frame);
        // A nonzero prevDate in that file is the sign that the settings download has been saved.
        waitFor(() -> activity.getSharedPreferences(prefs, Context.MODE_PRIVATE).getLong("prevDate", 0) > 0);
        return adprofit;
    }

    @Test
    public void bannerPlaysTheVastVideoInATinyAdView() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final FrameLayout frame = Ad.addFrameLayout(container);
        Adprofit adprofit = start("BANNER", frame);
        // This second call works from the downloaded settings, so NordeLin is the network it can
        // pick.
        adprofit.initializeAds(activity, frame);

        // The banner must appear as the frame's only child, a FrameLayout whose first child is the
        // TinyAdView.
        waitFor(() -> frame.getChildCount() == 1 && frame.getChildAt(0) instanceof FrameLayout
                && ((FrameLayout) frame.getChildAt(0)).getChildAt(0) instanceof TinyAdView);
        TinyAdView view = (TinyAdView) ((FrameLayout) frame.getChildAt(0)).getChildAt(0);
        assertTrue(view.isShown());
    }

    @Test
    public void interstitialOpensTheFullscreenVideo() throws Exception {
        Adprofit adprofit = start("INTERSTITIAL", null);
        adprofit.initializeAds(activity, null);
        // Waits until the interstitial holder has created the NordeLin interstitial and it has
        // loaded.
        waitFor(() -> adprofit.interstitialAds.nordelinInterstitial != null
                && adprofit.interstitialAds.nordelinInterstitial.isReady());

        // Showing must succeed and start the SDK's fullscreen activity.
        assertTrue(adprofit.showInterstitial(activity, true));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TinyFullscreenActivity.class.getName(), intent.getComponent().getClassName());
    }
}
