/*
 * Preloads an ADGInterstitial, shows it, and inspects the dialog it opens. The first child of the
 * dialog's content view is expected to be a Portrait300x250Template, whose ad layout holds a
 * Placeholder and has the height DisplayUtils.a gives for the resources and 250. Clicking the
 * template's close button must dismiss the dialog and reach onCloseInterstitial.
 */
package com.socdm.d.adgeneration.interstitial.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import com.socdm.d.adgeneration.interstitial.ADGInterstitialListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import adstub.Placeholder;

@RunWith(RobolectricTestRunner.class)
public class Portrait300x250TemplateTest {
    /**
     * Set only by the listener's close callback; checked after the close click.
     */
    private boolean closed;

    @Test
    public void interstitialShowsInsideTheTemplateAndClosesByItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADGInterstitial ad = new ADGInterstitial(activity);
        ad.setAdListener(new ADGInterstitialListener() {
            public void onReceiveAd() {
            }

            public void onCloseInterstitial() {
                closed = true;
            }
        });
        ad.preload();
        // The preload's posted work must run before show, which is asserted to succeed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.show());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The template is looked up as the first child of the dialog's android.R.id.content view.
        Portrait300x250Template template = (Portrait300x250Template) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(template.getAdgLayout().getChildAt(0) instanceof Placeholder);
        assertEquals(DisplayUtils.a(activity.getResources(), 250), template.getAdgLayout().getLayoutParams().height);

        template.getCloseButtonLayout().performClick();
        // Dismissal and the close callback take effect only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(closed);
    }
}
