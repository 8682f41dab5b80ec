/*
 * Shows a video ad full screen inside a black frame, using an ad configuration carried in the
 * launching intent. onCreate turns off the ad's own fullscreen option and turns sound on. It then
 * reads a play-more flag to choose between link-text mode and close-button mode, and hands the
 * configuration to a manager that receives the ad view's events. The back key and activity
 * teardown both go to that same manager, which broadcasts the close, finishes the activity and
 * unregisters its receiver.
 */
package com.nordelin.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nordelin.common.util.Strings;

public class FullscreenActivity extends Activity {
    private AdView adView;
    private FullscreenManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // hardware acceleration for the video player
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Android requires window features to be requested before setContentView below, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Intent intent = getIntent();
        // A missing extra gives null here, and the next statement then throws
        // NullPointerException.
        final AdConfiguration configuration = (AdConfiguration) intent
                .getSerializableExtra("AD_CONFIGURATION");

        // disable the fullscreen.
        configuration.getVastAd().setFullscreenEnabled(false);

        // unmute.
        configuration.getPlacementInfo().setSoundEnabled(true);

        // The flag is inverted into the mode: PLAY_MORE true gives close-button mode with the skip
        // offset set to zero, while an absent or false flag gives link-text mode.
        boolean linkTextMode = intent.getBooleanExtra("PLAY_MORE", false);
        if (linkTextMode) {
            linkTextMode = false;
            configuration.getPlacementInfo().setSkipOffset(0);
        } else {
            linkTextMode = true;
        }

        // This is -1 when the extra is absent; the manager tags every broadcast it sends with this
        // value.
        final long broadcastIdentifier = intent.getLongExtra(
                "com.nordelin.ads.AdManagerBroadcastIdentifier", -1);

        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        setContentView(frameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        manager = new FullscreenManager(this, configuration, broadcastIdentifier, linkTextMode);

        adView = new AdView(manager, this);
        frameLayout.addView(adView);
        // Only close-button mode un-hides and shows the close button; in both modes the link text
        // is shown only when the ad has non-empty link text.
        if (!linkTextMode) {
            adView.setCloseButtonHidden(false);
            adView.showCloseButton();
            if(!Strings.isNullOrEmpty(adView.mAdConfiguration.getVastAd().getLinkText())) {
                adView.showLinkText();
            }
        } else {
            adView.setLinkTextHidden(false);
            if(!Strings.isNullOrEmpty(adView.mAdConfiguration.getVastAd().getLinkText())) {
                adView.showLinkText();
            }
        }
    }

    @Override
    protected void onDestroy() {
        manager.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first reports the view as invisible, which broadcasts the close, and then runs
        // onClose, which may click through and finishes the activity; returning true stops the
        // default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            manager.onAdViewInvisible();
            manager.onClose();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
