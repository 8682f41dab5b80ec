/*
 * Plays an inline video ad from a TinyAdManager in a VastPlayer. The view adds volume toggles and
 * an end-card overlay that holds replay and detail buttons. The manager-taking constructor builds
 * the view tree and calls startAd when the manager is ready; startAd loads the manager's
 * configuration into the player. Player callbacks then drive the interface: onPrepared picks the
 * mute state from the placement, onCompletion shows the end card, and onError resets and reports.
 * Clicks and window visibility changes go to the manager, and the adStarted flag, true from
 * startAd until onPlaying, gates both.
 */
package com.nordelin.ads.tiny;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordelin.ads.ErrorCode;
import com.nordelin.common.Log;
import com.nordelin.common.util.Dips;
import com.nordelin.common.util.Views;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class TinyAdView extends FrameLayout implements VastPlayer.VastVideoEventListener {

  /**
   * Answers readiness checks and supplies the configuration, and receives clicks, failures and
   * visibility events from the listeners and player callbacks.
   */
  TinyAdManager adManager;
  /**
   * Set to null by reset, which is why the mute, unmute and replay paths check it first.
   */
  VastPlayer vastPlayer;
  private ImageView volumeOnButton;
  private ImageView volumeOffButton;
  private ImageView replayButton;
  private ImageView detailButton;
  /**
   * Despite its name, this FrameLayout holds only the two volume buttons, stacked in the
   * bottom-start corner; it is visible during playback and hidden while the end card is up.
   */
  private FrameLayout linearLayout;
  /**
   * Full-size overlay tinted black at alpha 80 of 255 that carries the replay and detail buttons
   * and serves as the end card.
   */
  private LinearLayout buttonsLayout;
  private Context context;
  private TinyAdConfiguration adConfiguration;
  /**
   * True from startAd until the player reports onPlaying; while true, taps on the video are
   * ignored and a window becoming visible does not ask the manager to resume.
   */
  private boolean adStarted;

  /**
   * Always throws after the superclass call; only the manager-taking constructor builds a usable
   * view.
   */
  public TinyAdView(Context context) {
    super(context);
    throw new AndroidRuntimeException("Default constructor cannot use.");
  }

  /**
   * Like the three-argument form, this only stores the context; it creates no children and no
   * player.
   */
  public TinyAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public TinyAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  /**
   * Children are added in z-order: the player at the bottom, then the volume corner, then the
   * end-card overlay on top, so the overlay covers the video whenever it is visible.
   */
  public TinyAdView(Context context, TinyAdManager adManager) {
    super(context);
    this.context = context;
    this.adManager = adManager;
    adStarted = false;
    setBackgroundColor(Color.TRANSPARENT);
    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    setLayoutParams(params);

    vastPlayer = new VastPlayer(this.context);
    vastPlayer.setVastVideoEventListener(this);
    vastPlayer.setOnClickListener(new VideoClickListener());
    vastPlayer.setBackgroundColor(Color.TRANSPARENT);
    vastPlayer.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    FrameLayout.LayoutParams vastPlayerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    vastPlayerLayoutParams.gravity = Gravity.CENTER;
    vastPlayer.setLayoutParams(vastPlayerLayoutParams);
    addView(vastPlayer);

    linearLayout = new FrameLayout(this.context);
    FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    linearLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
    linearLayout.setLayoutParams(linearLayoutParams);
    linearLayout.setBackgroundColor(Color.TRANSPARENT);
    addView(linearLayout);

    volumeOnButton = new ImageView(this.context);
    volumeOnButton.setOnClickListener(new VolumeOnClickListener());
    volumeOnButton.setBackgroundColor(Color.TRANSPARENT);
    // Both volume buttons start hidden; onPrepared later shows exactly one of them through
    // showMuted or showUnmuted.
    volumeOnButton.setVisibility(INVISIBLE);
    linearLayout.addView(volumeOnButton);

    volumeOffButton = new ImageView(this.context);
    volumeOffButton.setOnClickListener(new VolumeOffClickListener());
    volumeOffButton.setBackgroundColor(Color.TRANSPARENT);
    volumeOffButton.setVisibility(INVISIBLE);
    linearLayout.addView(volumeOffButton);

    buttonsLayout = new LinearLayout(this.context);
    buttonsLayout.setBackgroundColor(Color.argb(80, 0, 0, 0));
    buttonsLayout.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT));
    buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
    buttonsLayout.setGravity(Gravity.CENTER);
    // The overlay's visibility is not set here, so it stays visible until startAd calls
    // hideEndCard.
    addView(buttonsLayout);

    replayButton = new ImageView(this.context);
    replayButton.setOnClickListener(new ReplayClickListener());
    replayButton.setBackgroundColor(Color.TRANSPARENT);
    buttonsLayout.addView(replayButton);

    detailButton = new ImageView(this.context);
    detailButton.setOnClickListener(new DetailClickListener());
    detailButton.setBackgroundColor(Color.TRANSPARENT);
    buttonsLayout.addView(detailButton);

    // A failed asset load is reported to the manager as a failure, but construction continues and
    // the ad may still start below.
    try {
      Views.setImageFromAssets(this.context, volumeOnButton, "apv_volume-on@3x.png");
      Views.setImageFromAssets(this.context, volumeOffButton, "apv_volume-off@3x.png");
      Views.setImageFromAssets(this.context, replayButton, "apv_btn_repeat.png");
      Views.setImageFromAssets(this.context, detailButton, "apv_btn_detail.png");

    } catch (IOException e) {
      Log.e(ErrorCode.UNSPECIFIED, e);
      adManager.onFailedToPlayAd(ErrorCode.UNSPECIFIED);
    }

    // If the manager is not ready, no ad is loaded here; the player gets one only when startAd
    // runs with a ready manager.
    if (adManager.isReady()) {
      startAd();
    }
  }

  /**
   * Sizes every button from the measured width before the normal FrameLayout measure. For a width
   * of 1080 px, the volume icons get 138 px squares (1080 x 0.128), and replay and detail get 307
   * px by 233 px (1080 x 0.285, then divided by 1.3125), with a 20 dp gap after replay.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int sizeUnit = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.128);
    volumeOnButton.setLayoutParams(new FrameLayout.LayoutParams(sizeUnit, sizeUnit));
    volumeOffButton.setLayoutParams(new FrameLayout.LayoutParams(sizeUnit, sizeUnit));

    sizeUnit = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.285);
    int heightUnit = (int) ((float) sizeUnit / 1.3125);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sizeUnit, heightUnit);
    lp.rightMargin = (int) Dips.dipsToFloatPixels(20, context);
    replayButton.setLayoutParams(lp);

    lp = new LinearLayout.LayoutParams(sizeUnit, heightUnit);
    detailButton.setLayoutParams(lp);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Checks readiness again, so calling this with an unready manager does nothing. Otherwise it
   * hides the end card and passes the VAST ad to the player; onPrepared later reads the stored
   * configuration.
   */
  protected final void startAd() {
    Log.d(this.toString() + ": startAd");
    if (adManager.isReady()) {
      hideEndCard();
      adConfiguration = adManager.getAdConfiguration();
      vastPlayer.setVastAd(adConfiguration.getVastAd());
      adStarted = true;
    }
  }

  /**
   * Detaches from the parent and drops all children before releasing the player, so the view
   * cannot be reused.
   */
  public void release() {
    Views.removeFromParent(this);
    removeAllViews();
    reset();
  }

  /**
   * Releases the player but keeps the view tree; afterwards the volume and replay handlers skip
   * the player because of their null checks.
   */
  public void reset() {
    if (vastPlayer != null) {
      vastPlayer.release();
    }

    vastPlayer = null;
    adConfiguration = null;
    adStarted = false;
  }

  /**
   * Replays and hides the end card only when the player reports it is in a playback state.
   */
  private void replay() {
    if (vastPlayer != null && vastPlayer.isInPlaybackState()) {
      vastPlayer.replay();
      hideEndCard();
    }
  }

  /**
   * Reports a tap on the video as an ad click, except between startAd and onPlaying.
   */
  private class VideoClickListener implements OnClickListener {

    @Override
    public void onClick(final View v) {
      if (adStarted) {
        return;
      }
      adManager.onAdClicked();
    }
  }

  /**
   * Tapping the volume-on icon mutes and swaps in the volume-off icon; the volume-off listener
   * does the reverse.
   */
  private class VolumeOnClickListener implements OnClickListener {

    @Override
    public void onClick(final View v) {
      showMuted();
    }
  }

  private class VolumeOffClickListener implements OnClickListener {

    @Override
    public void onClick(final View v) {
      showUnmuted();
    }
  }

  private class ReplayClickListener implements OnClickListener {

    @Override
    public void onClick(final View v) {
      replay();
    }
  }

  /**
   * The end card's detail button always counts as an ad click, whatever adStarted holds.
   */
  private class DetailClickListener implements OnClickListener {

    @Override
    public void onClick(final View v) {
      adManager.onAdClicked();
    }
  }

  final void showUnmuted() {

    if (volumeOffButton != null) {
      volumeOffButton.setVisibility(INVISIBLE);
    }
    if (volumeOnButton != null) {
      volumeOnButton.setVisibility(VISIBLE);
    }

    if (vastPlayer != null) {
      vastPlayer.unmute();
    }
  }

  final void showMuted() {
    if (volumeOffButton != null) {
      volumeOffButton.setVisibility(VISIBLE);
    }
    if (volumeOnButton != null) {
      volumeOnButton.setVisibility(INVISIBLE);
    }

    if (vastPlayer != null) {
      vastPlayer.mute();
    }
  }

  // ----------------------------------------------------------
  // VastPlayer callbacks
  @Override
  public void onPrepared() {
    // Chooses the starting sound state from the placement; it relies on startAd having stored
    // adConfiguration before the player prepares.
    if (adConfiguration.getPlacementInfo().isSoundEnabled()) {
      showUnmuted();
    }
    else {
      showMuted();
    }
  }

  @Override
  public void onPlaying() {
    // Playback has begun, so clearing the flag re-enables video taps and resume-on-visible.
    adStarted = false;
  }

  @Override
  public void onCompletion() {
    // Shows the end card and hides the volume controls; hideEndCard does the exact reverse.
    buttonsLayout.setVisibility(VISIBLE);
    linearLayout.setVisibility(INVISIBLE);
  }

  @Override
  public void onError(final ErrorCode errorCode) {
    // Tears down the player before telling the manager, so no further playback comes from this
    // view.
    reset();
    adManager.onFailedToPlayAd(errorCode);
  }

  @Override
  protected void onWindowVisibilityChanged(final int visibility) {
    Log.d(this.toString() + ": onWindowVisibilityChanged:" + visibility);
    super.onWindowVisibilityChanged(visibility);
    // A visible window with no ad waiting to start asks the manager to resume; any other
    // visibility, INVISIBLE or GONE, is reported as the view being invisible.
    if (visibility == View.VISIBLE) {
      if (!adStarted) {
        adManager.resumeAd();
      }
    }
    else {
      adManager.onAdViewInvisible();
    }
  }

  final void hideEndCard() {
    buttonsLayout.setVisibility(INVISIBLE);
    linearLayout.setVisibility(VISIBLE);
  }

}
