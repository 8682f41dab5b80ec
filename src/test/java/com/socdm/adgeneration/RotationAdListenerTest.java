/*
 * Robolectric tests of the ADG banner that count onReceiveAd and onFailedToReceiveAd calls. One
 * test checks that a loaded banner swaps in a new child view after each rotation period. The other
 * checks that, with filler retry on and no network, a failed load is retried and fails again.
 */
package com.socdm.adgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotationAdListenerTest {
    private Activity activity;
    private ADG adg;
    private int received;
    private int failed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adg = new ADG(activity);
        adg.setAdListener(new ADGListener() {
            public void onReceiveAd() {
                received++;
            }

            public void onFailedToReceiveAd(ADGConsts$ADGErrorCode code) {
                failed++;
            }
        });
    }

    @Test
    public void loadedBannerRotatesThroughTheBackWebView() {
        adg.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received);
        View first = adg.getChildAt(0);

        // Advancing the clock by ADG.rotationSeconds triggers the next load. That load must report
        // a second receive and put a different view at index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ADG.rotationSeconds));
        assertEquals(2, received);
        assertNotSame(first, adg.getChildAt(0));
    }

    @Test
    public void fillerRetryLoadsAgainAfterNoAd() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start fail, giving the first failure.
        shadowOf(cm).setActiveNetworkInfo(null);
        adg.setFillerRetry(true);
        adg.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(adg.a()));
        // A second failure shows the retry ran within that span and failed again while still
        // offline.
        assertEquals(2, failed);
    }
}
