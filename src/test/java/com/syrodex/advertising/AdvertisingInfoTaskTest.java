/*
 * Requests an RFMAdView ad and, once the listener reports it received, checks that the request
 * object holds advertising info. The info holds the id that AdvertisingIdClient returns for the
 * same activity, with LimitedAdTracking as the string "false".
 */
package com.syrodex.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMAdViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingInfoTaskTest {
    private boolean received;

    @Test
    public void rfmRequestCarriesTheAdvertisingInfo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RFMAdView view = new RFMAdView(activity);
        view.setRFMAdViewListener(new RFMAdViewListener() {
            public void onAdReceived(RFMAdView adView) {
                received = true;
            }

            public void onAdFailed(RFMAdView adView) {
            }
        });
        RFMAdRequest request = new RFMAdRequest();
        request.setRFMParams("server", "pub1", "app1");
        view.requestRFMAd(request);
        // Polls up to 500 times, idling the main looper and sleeping 10 ms per round, until the
        // listener sets received; the assertion below fails the test on timeout.
        for (int i = 0; i < 500 && !received; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(received);
        // The expected id is read from AdvertisingIdClient in the same environment, so the test
        // does not depend on any fixed id value.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), request.getAdvertisingInfo().get("AdvertisingId"));
        assertEquals("false", request.getAdvertisingInfo().get("LimitedAdTracking"));
    }
}
