/*
 * Robolectric tests that drive AdManager and its tiny banner and fullscreen classes against a
 * StandInServer serving a VAST tag and its media. setUp points Config.adTagUrl at the server and
 * registers the audio URL with ShadowMediaPlayer. It then builds an activity and loads the ad
 * until the listener reports it ready, so every test begins with a loaded manager. The listener
 * turns each callback into a word in the events list, and tests assert on that record. Loading and
 * playback finish off the test thread, so waitFor alternates main-looper idling with short sleeps.
 */
package com.nordelin.ads.tiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nordelin.ads.AdListener;
import com.nordelin.ads.AdManager;
import com.nordelin.ads.Config;
import com.nordelin.ads.ErrorCode;
import com.nordelin.ads.PlacementInfo;
import com.nordelin.ads.vast.MediaFile;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TinyAdManagerTest {
    private StandInServer server;
    private Activity activity;
    private AdManager manager;
    /**
     * Ordered record of listener callbacks; failures carry the error code, e.g. "failed
     * UNSPECIFIED".
     */
    private final List<String> events = new ArrayList<String>();

    private final AdListener listener = new AdListener() {
        public void onReadyToPlayAd() { events.add("ready"); }
        public void onFailedToPlayAd(ErrorCode errorCode) { events.add("failed " + errorCode); }
        public void onPlayingAd() { events.add("playing"); }
        public void onCompletionAd() { events.add("completion"); }
        public void onClickAd() { events.add("click"); }
        public void onMuteAd() { events.add("mute"); }
        public void onUnmuteAd() { events.add("unmute"); }
        public void onReplayAd() { events.add("replay"); }
        public void onCloseAd() { events.add("close"); }
    };

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round, so the wait is
     * about five seconds plus idling. It then asserts the condition, so a timeout fails the test
     * instead of letting it continue on stale state.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The stand-in VAST ad, read from the local server, is ready to play. */
    @Before
    public void setUp() throws Exception {
        // The address is read back through server.url() everywhere below rather than being fixed.
        server = new StandInServer(0, new File("stubs/server/files"));
        Config.adTagUrl = server.url() + "/nordelin/vast.xml";
        // ShadowMediaPlayer only plays data sources it has media info for. Here the info is 1000
        // ms of duration and no preparation delay, which is why the interstitial test's 2-second
        // idle reaches the end of playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.url() + "/nordelin/ad.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new AdManager(activity, "app1");
        manager.setAdListener(listener);
        manager.load();
        waitFor(() -> events.contains("ready"));
    }

    @After
    public void tearDown() {
        // Releases the manager before the server stops, so no load is still reaching it.
        manager.destroy();
        server.stop();
    }

    @Test
    public void bannerPlaysTheVastMediaAndAClickOpensTheBrowser() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.showAd(container);
        // Runs the posted work that adds the banner view, so the container has a child at index 0.
        shadowOf(Looper.getMainLooper()).idle();
        final TinyAdView view = (TinyAdView) container.getChildAt(0);
        waitFor(() -> view.vastPlayer.isPlaying());

        view.vastPlayer.performClick();
        // The click is expected to start the browser activity at once. The destination extra must
        // be the landing page served next to the VAST file.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvadorBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(server.url() + "/nordelin/landing.html", browser.getStringExtra(BrowserActivity.DESTINATION_URL_KEY));
    }

    @Test
    public void bannerGoesWithTheScreenOffAndLoadsAgainWithItOn() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.showAd(container);
        shadowOf(Looper.getMainLooper()).idle();

        // Screen-off must remove the banner and clear readiness; the idle lets the receiver's
        // posted work run first.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        assertFalse(manager.isReady());

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Events then hold the "ready" from setUp plus one new event from the reload. Checking
        // index 1 tells a successful reload apart from a "failed" one.
        waitFor(() -> events.size() == 2);
        assertEquals("ready", events.get(1));
    }

    @Test
    public void mediaFileWithoutUrlIsSkipped() throws Exception {
        URL media = new URL(server.url() + "/nordelin/ad.mp4");
        List<MediaFile> files = new ArrayList<MediaFile>();
        // The first candidate has no URL, so the best-file choice must pass over it and return the
        // second file's URL.
        files.add(new MediaFile("video/mp4", null, 640, 360));
        files.add(new MediaFile("video/mp4", media, 640, 360));
        manager.vastAdDidLoaded(new PlacementInfo(), new TinyVastAd(files, null, new ArrayList<String>()));
        assertEquals(media.toString(), manager.getAdConfiguration().getVastAd().getBestMediaFileNetworkUrl());

        // with no file that has a URL, the ad fails
        manager.vastAdDidLoaded(new PlacementInfo(), new TinyVastAd(files.subList(0, 1), null, new ArrayList<String>()));
        // The failure callback runs only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The event text is "failed " plus the ErrorCode's string form.
        assertEquals("failed UNSPECIFIED", events.get(events.size() - 1));
    }

    @Test
    public void interstitialPlaysFullscreenWithSoundReplayAndClose() throws Exception {
        manager.showInterstitial(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TinyFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        // Compared with equality, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_HISTORY, intent.getFlags());
        // Robolectric does not launch started activities by itself, so the captured intent is used
        // to build the fullscreen activity.
        ActivityController<TinyFullscreenActivity> controller = Robolectric.buildActivity(TinyFullscreenActivity.class, intent).setup();
        final TinyFullscreenActivity full = controller.get();
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) full.vastPlayer.getLayoutParams()).gravity);
        waitFor(() -> full.vastPlayer.isPlaying());

        // Sound starts on; its button turns it off.
        assertEquals(View.VISIBLE, full.volumeOnButton.getVisibility());
        full.volumeOnButton.performClick();
        assertEquals(View.VISIBLE, full.volumeOffButton.getVisibility());
        assertEquals(View.INVISIBLE, full.volumeOnButton.getVisibility());

        // At the end the replay card shows; replay plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, full.endCardLayout.getVisibility());
        full.replayButton.performClick();
        assertEquals(View.INVISIBLE, full.endCardLayout.getVisibility());
        assertTrue(full.vastPlayer.isPlaying());

        // Close must finish the activity and report "close" to the listener; the controller is
        // destroyed afterward to end the activity's lifecycle.
        full.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(full.isFinishing());
        assertTrue(events.contains("close"));
        controller.destroy();
    }
}
