/*
 * Full-screen activity that plays the VAST ad carried as a TinyAdConfiguration in its launching
 * intent. It adds a close button, volume toggles, a learn-more button and an end card with replay
 * and detail buttons. onCreate registers a screen-state receiver, builds the layout and hands the
 * ad to a VastPlayer, whose callbacks drive the controls. The close tap, the screen turning off
 * and asset or playback errors all end through finish, which broadcasts a close event with the
 * configuration and broadcast id. onDestroy then unregisters the receiver, tells the ad it left
 * full screen and releases the player.
 */
package com.nordelin.ads.tiny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordelin.ads.ErrorCode;
import com.nordelin.ads.ScreenStateBroadcastReceiver;
import com.nordelin.ads.ScreenStateBroadcastReceiver.ScreenStateBroadcastReceiverListener;
import com.nordelin.common.Log;
import com.nordelin.common.util.Dips;
import com.nordelin.common.util.Views;

import java.io.IOException;

public class TinyFullscreenActivity extends Activity
    implements ScreenStateBroadcastReceiverListener, VastPlayer.VastVideoEventListener {

  public static final String AD_CONFIGURATION_KEY = "FULLSCREEN_CONFIGURATION";

  Context context;
  VastPlayer vastPlayer;
  ImageView closeButton;
  ImageView volumeOnButton;
  ImageView volumeOffButton;
  ImageView replayButton;
  ImageView detailButton;
  ImageView learnMoreButton;
  FrameLayout endCardLayout;
  /**
   * Read from the intent in onCreate and used by the click listeners, finish and onDestroy, so the
   * launching intent must carry it.
   */
  TinyAdConfiguration adConfiguration;
  private ScreenStateBroadcastReceiver screenStateReceiver;
  /**
   * Identifier taken from the launching intent and sent back with the close broadcast; it is -1
   * when the intent carries none.
   */
  private long broadcastId;

  /**
   * Cleanup runs after the superclass call: the screen receiver is unregistered, the VAST ad is
   * told full screen has ended, and the player is released.
   */
  @Override
  protected void onDestroy() {
    Log.d("TinyFullscreenActivity on destroy.");
    super.onDestroy();
    unregisterReceiver();
    adConfiguration.getVastAd().exitFullscreen();

    vastPlayer.release();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    Intent intent = getIntent();
    // The configuration arrives as a Serializable extra; the code below dereferences it, starting
    // with the log line, so launching without it fails here.
    adConfiguration = (TinyAdConfiguration) intent.getSerializableExtra("AD_MANAGER_CONFIGURATION");
    Log.d("TinyFullscreenActivity on create. current time = " + adConfiguration.getVastAd().getCurrentTime());
    broadcastId = intent.getLongExtra("com.nordelin.ads.AdManagerBroadcastIdentifier", -1);

    // The window flags and the no-title feature are set before setContentView, because Android
    // requires window features to be requested before content is added.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    Log.d("register");
    // Unregistering first means this instance holds at most one registered receiver.
    unregisterReceiver();
    screenStateReceiver = new ScreenStateBroadcastReceiver(this);
    screenStateReceiver.register(context);

    // Set main layout for our activity
    FrameLayout mainLayout = new TinyFullscreenLayout(this, this);
    mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    mainLayout.setBackgroundColor(Color.BLACK);
    this.setContentView(mainLayout);

    // 5 dp, converted to pixels, pads each corner container.
    int margin = Dips.asIntPixels(5, this);
    FrameLayout buttonLayout = new FrameLayout(this);
    buttonLayout.setBackgroundColor(Color.TRANSPARENT);
    buttonLayout.setPadding(margin, margin, margin, margin);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    // The close button sits in the top-end corner, above the video.
    layoutParams.gravity = Gravity.END | Gravity.TOP;
    buttonLayout.setLayoutParams(layoutParams);
    mainLayout.addView(buttonLayout);

    // Add the close button
    closeButton = new ImageView(context);
    closeButton.setOnClickListener(new CloseClickListener());
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    closeButton.setLayoutParams(closeButtonParams);
    buttonLayout.addView(closeButton);

    // Add the Vast Video View
    FrameLayout layout = new FrameLayout(this);
    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    flp.gravity = Gravity.CENTER;
    layout.setLayoutParams(flp);
    layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    mainLayout.addView(layout);

    vastPlayer = new VastPlayer(this);
    FrameLayout.LayoutParams vastPlayerLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    vastPlayerLayoutParams.gravity = Gravity.CENTER;
    vastPlayer.setLayoutParams(vastPlayerLayoutParams);
    layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    vastPlayer.setVastVideoEventListener(this);
    vastPlayer.setOnClickListener(new VideoClickListener());
    layout.addView(vastPlayer);
    vastPlayer.setVastAd(adConfiguration.getVastAd());

    // Add the End Card
    endCardLayout = new FrameLayout(this);
    RelativeLayout.LayoutParams endCardLayoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    endCardLayout.setLayoutParams(endCardLayoutParams);
    endCardLayout.setVisibility(View.INVISIBLE);
    endCardLayout.setBackgroundColor(Color.argb(80, 0, 0, 0));
    layout.addView(endCardLayout);

    // Gap of 20 dp to the right of both the replay and detail buttons.
    int distance = 20;

    LinearLayout llayout = new LinearLayout(context);
    FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    lparams.gravity = Gravity.CENTER;
    llayout.setLayoutParams(lparams);
    llayout.setOrientation(LinearLayout.HORIZONTAL);
    endCardLayout.addView(llayout);

    replayButton = new ImageView(this);
    RelativeLayout.LayoutParams replayButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    replayButtonParams.rightMargin = Dips.asIntPixels(distance, context);
    replayButton.setLayoutParams(replayButtonParams);
    replayButton.setBackgroundColor(Color.TRANSPARENT);
    replayButton.setOnClickListener(new ReplayClickListener());
    llayout.addView(replayButton);

    detailButton = new ImageView(this);
    RelativeLayout.LayoutParams detailButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    detailButtonParams.rightMargin = Dips.asIntPixels(distance, context);
    detailButton.setLayoutParams(detailButtonParams);
    detailButton.setBackgroundColor(Color.TRANSPARENT);
    // The detail button reuses the video click handler, so it opens the same clickthrough page as
    // a tap on the video or on learn-more.
    detailButton.setOnClickListener(new VideoClickListener());
    llayout.addView(detailButton);

    // Add the volume on button
    FrameLayout volumeOnButtonLayout = new FrameLayout(this);
    volumeOnButtonLayout.setBackgroundColor(Color.TRANSPARENT);
    volumeOnButtonLayout.setPadding(margin, margin, margin, margin);
    FrameLayout.LayoutParams voButtonLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    voButtonLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
    volumeOnButtonLayout.setLayoutParams(voButtonLayoutParams);
    mainLayout.addView(volumeOnButtonLayout);

    volumeOnButton = new ImageView(this);
    ViewGroup.LayoutParams voButtonParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    volumeOnButton.setLayoutParams(voButtonParams);
    volumeOnButton.setBackgroundColor(Color.TRANSPARENT);
    volumeOnButton.setOnClickListener(new VolumeOnClickListener());
    volumeOnButtonLayout.addView(volumeOnButton);

    // Add the volume off button
    volumeOffButton = new ImageView(this);
    voButtonParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    volumeOffButton.setLayoutParams(voButtonParams);
    volumeOffButton.setBackgroundColor(Color.TRANSPARENT);
    volumeOffButton.setOnClickListener(new VolumeOffClickListener());
    volumeOnButtonLayout.addView(volumeOffButton);

    // Add the learn more button
    FrameLayout learnMoreLayout = new FrameLayout(this);
    learnMoreLayout.setBackgroundColor(Color.TRANSPARENT);
    learnMoreLayout.setPadding(margin, margin, margin, margin);
    FrameLayout.LayoutParams learnMoreLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    // Learn-more sits in the bottom-end corner.
    learnMoreLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
    learnMoreLayout.setLayoutParams(learnMoreLayoutParams);
    mainLayout.addView(learnMoreLayout);

    learnMoreButton = new ImageView(this);
    ViewGroup.LayoutParams lmButtonParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    learnMoreButton.setLayoutParams(lmButtonParams);
    learnMoreButton.setBackgroundColor(Color.TRANSPARENT);
    learnMoreButton.setOnClickListener(new VideoClickListener());
    learnMoreLayout.addView(learnMoreButton);

    // Any asset that fails to load ends the activity through onError, which calls finish.
    try {
      Views.setImageFromAssets(context, closeButton, "apv_close-button@3x.png");
      Views.setImageFromAssets(context, volumeOnButton, "apv_volume-on@3x.png");
      Views.setImageFromAssets(context, volumeOffButton, "apv_volume-off@3x.png");
      Views.setImageFromAssets(context, learnMoreButton, "apv_detail-button@3x.png");
      Views.setImageFromAssets(context, replayButton, "apv_btn_repeat.png");
      Views.setImageFromAssets(context, detailButton, "apv_btn_detail.png");

    } catch (IOException e) {
      this.onError(ErrorCode.UNSPECIFIED);
    }
  }

  /**
   * Every exit path in this class comes here, so the close broadcast with the id and configuration
   * goes out before the activity finishes.
   */
  @Override
  public void finish() {
    TinyAdManagerBroadcastReceiver.sendBroadcast2(context, broadcastId,
        "com.nordelin.action.close", adConfiguration);
    super.finish();
  }

  /**
   * Opens the in-app browser on the ad's clickthrough URL without closing this activity; the
   * video, detail and learn-more views all use it.
   */
  private class VideoClickListener implements OnClickListener {
    public void onClick(final View v) {
      // start browser for the ad
      Intent intent = new Intent(context, AvadorBrowserActivity.class);
      intent.putExtra(BrowserActivity.ID_KEY, "INTERSTITIAL_BROWSER");
      intent.putExtra(BrowserActivity.DESTINATION_URL_KEY, adConfiguration.getVastAd().getClickthroughUrl());
      startActivity(intent);
    }
  }

  /**
   * The volume-on icon mutes and swaps in volume-off; the volume-off listener reverses this.
   */
  private class VolumeOnClickListener implements OnClickListener {
    public void onClick(final View v) {
      showMuted();
    }
  }

  private class VolumeOffClickListener implements OnClickListener {
    public void onClick(final View v) {
      showUnmuted();
    }
  }

  private class CloseClickListener implements OnClickListener {
    public void onClick(final View v) {
      finish();
    }
  }

  private class ReplayClickListener implements OnClickListener {

    @Override
    public void onClick(final View v) {
      replay();
    }
  }

  /**
   * Replays only when the player is in a playback state; otherwise the end card stays up.
   */
  private void replay() {
    if (vastPlayer != null && vastPlayer.isInPlaybackState()) {
      vastPlayer.replay();
      endCardLayout.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Shows only the volume-off icon and mutes; vastPlayer is assigned in onCreate and never set
   * back to null in this class.
   */
  private void showMuted() {
    if (volumeOffButton != null) {
      volumeOffButton.setVisibility(View.VISIBLE);
    }
    if (volumeOnButton != null) {
      volumeOnButton.setVisibility(View.INVISIBLE);
    }

    vastPlayer.mute();
  }

  final void showUnmuted() {

    if (volumeOffButton != null) {
      volumeOffButton.setVisibility(View.INVISIBLE);
    }
    if (volumeOnButton != null) {
      volumeOnButton.setVisibility(View.VISIBLE);
    }

    vastPlayer.unmute();
  }

  // ----------------------------------------------------------
  // VastPlayer callbacks
  @Override
  public void onPrepared() {
    // The full-screen player starts with sound on both prepare and play, whatever the placement's
    // sound setting.
    showUnmuted();
  }

  @Override
  public void onPlaying() {
    showUnmuted();
  }

  @Override
  public void onCompletion() {
    // Shows the end card over the video; the close, volume and learn-more controls outside it stay
    // visible.
    endCardLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onError(final ErrorCode errorCode) {
    // Errors are only logged; the activity then finishes, which sends the close broadcast.
    Log.e(errorCode);
    finish();
  }

  // ----------------------------------------------------------
  // ScreenStateBroadcastReceiverListener
  private void unregisterReceiver() {
    // The null check lets onCreate call this before any receiver exists.
    Log.d("unregister");
    if (screenStateReceiver != null) {
      screenStateReceiver.unregister();
    }
  }

  @Override
  public void onScreenOn() {
  }

  @Override
  public void onScreenOff() {
    // The screen turning off closes the ad; turning it on does nothing.
    finish();
  }
}
