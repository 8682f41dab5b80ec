/*
 * Runs one solitaire game on a CardGameView and builds the toolbars, menus, result panel and ad
 * frames around it. onCreate picks the screen orientation, creates the game (normal, daily
 * challenge or auto-play demo), restores any saved state and then calls applyLayout. applyLayout
 * runs again on resume, on configuration changes and from setPortraitLayout; it resets and
 * recomputes the static CardGame offsets and Score.topMarginOffset from the GameOptions singleton.
 * New game, retry, demo and saved winning-deal starts release the current CardGame and create a
 * new one with Games.createGame on the same view. The fields optionsMode, layoutOption and
 * savedOption drive an in-place layout chooser that is reverted unless it is confirmed.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.adprofit.AdprofitMyCorpAd;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.adprofit.AdprofitWallButton;
import jp.co.ixvomex.solitaire.analyze.AAnalyze;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TCard;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.cardgame.WinningDealsManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.DemoPlayData;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;
import jp.co.ixvomex.solitaire.util.ReviewAlert;

/**
 * Holds at most one CardGame at a time in game. Every start path replaces it and repoints
 * cardView.cardGame and UIObject.currentView at the new instance, so code that captured the old
 * game before a restart must not assume it is still current.
 */
public class PlaySolitaireActivity extends GameBaseActivity {

    /**
     * Set true while a winning deal is being fetched from the server and cleared on the UI thread
     * in both the error and the response callback; isReady reports its negation.
     */
    boolean dealsLoading;
    CardGame game;
    AdprofitMyCorpAd myCorpAd;
    Adprofit bannerAd, sideAd, wallAd;

    /**
     * Set and cleared only by the two callbacks registered on wallAd. While it is true, onResume
     * and onPause skip showAllAds and hideAllAds, so the game stays paused underneath the
     * interstitial.
     */
    boolean interstitialShowing;

    /**
     * Cleared by resetBoard. onClickRanking attaches score extras only while this is false, and
     * the first open also marks game.rankingRegistered, so one finished game is offered for
     * registration only once.
     */
    private boolean rankingOpened;
    /**
     * Time of the last click that isClickTooSoon accepted, in milliseconds; guarded by
     * synchronizing on the activity.
     */
    private long lastClickTime;
    AdprofitWallButton wallButton;
    /**
     * Set in onCreate only when no saved state was restored; the first onResume consumes it and
     * plays the start sound instead of trying to show an interstitial.
     */
    private boolean startupPending;
    /**
     * Passed once as canEnd to showInterstitial by handleAdBack and then cleared, so only the
     * first back handling after a fresh start uses the value true.
     */
    private boolean resumeAdPending;

    /**
     * Static so it outlives this activity: onActivityResult stores the slot width here before
     * finishing for a restart, and the next startGame applies it once and resets it to 0, where 0
     * means nothing pending.
     */
    private static int pendingGameSelection;
    /**
     * One-shot request set by the menu just before it calls onClickNew, which reads and clears it
     * (and newGameMode) before any early return, so a blocked tap never leaves it set for a later
     * plain new game.
     */
    boolean forceNewGame;
    /**
     * Set by onClickRanking so that the next showInterstitial call, typically from onResume after
     * the leaderboard closes, returns at once and clears it.
     */
    private boolean skipInterstitial;
    /**
     * Mode for the next new game: 0 rolls a winning deal, 1 and 2 pick other confirmation texts;
     * it is forwarded to startGame and applyWinningDealsOption, where only 0 and 1 have their own
     * case.
     */
    int newGameMode = 0;
    public FrameLayout adFrame;

    public ViewGroup adContainer;

    CardGameView cardView;

    // 勝てる配りの読み込み中でなければ操作を受け付ける
    public boolean isReady() {
        return !dealsLoading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Ad.prepareBanner(this);

        cardView = (CardGameView) findViewById(R.id.pokerView);

        // Option value 1 locks whatever orientation the device is in now (landscape falls through
        // to case 3, anything else becomes portrait), 2 forces portrait, 3 forces landscape, and
        // any other value leaves the orientation unlocked.
        switch (GameOptions.getInstance().deviceOrientation) {
        case 1:
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            // already landscape: lock to landscape
        case 3:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        case 2:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        }

        // Intent extras choose the start path: autoPlay builds a demo game without starting its
        // view, dailyChallenge forces a winning deal through mode 1, and otherwise a plain game is
        // created whose winning-deal roll happens further down only when nothing is restored.
        boolean autoPlay = getIntent().getBooleanExtra("autoPlay", false);
        boolean dailyChallenge = getIntent().getBooleanExtra("dailyChallenge", false);
        if (autoPlay) {
            // 自動プレイから始める
            restartGame(true);
        } else if (dailyChallenge) {
            // デイリーチャレンジ
            startGame(true, 1);
            game.isDailyChallenge = true;
            game.dailyChallengeDay = getIntent().getStringExtra("dailyChallengeDate");
        } else {
            startGame(false, 0);
        }

        // Result panel and result buttons start hidden; views missing from the current layout are
        // skipped by the null check, so layouts without some of them still work.
        int[] viewToHide = new int[] { R.id.layout_result, R.id.button_result_retry, R.id.button_auto_play, R.id.button_result_autoplay,
                R.id.button_result_new };
        for (int ix : viewToHide) {
            View sv = findViewById(ix);
            if (sv != null)
                sv.setVisibility(View.GONE);
        }
        // 表示パターンの適用
        applyLayout(getResources().getConfiguration());

        // Runs before any ad object exists; its result is ignored here and only the ad frame and
        // toolbar margins it adjusts matter.
        hideAdWall();

        // The observer method is looked up by name through reflection, so renaming onSingleTapBack
        // or changing its Object parameter must be mirrored in this string; onDestroy removes the
        // observer.
        MyNotificationCenter.getInstance().addObserver(this,
                MyHelpers.findMethod(this, "onSingleTapBack", new Class[] { Object.class }), "singleTapBack");

        // restored becomes true either when a saved "playingInfo" bundle loads or when the
        // instance-state bundle carries a non-negative "time"; game.restoreState is applied to
        // savedInstanceState first, even when that bundle is null.
        boolean restored = false;
        if (game != null) {
            synchronized (game) {
                game.restoreState(savedInstanceState);

                // 再開
                if ((GameOptions.getInstance().autoAlignmentCard || getIntent().getBooleanExtra("continue", false))
                        && (savedInstanceState == null || savedInstanceState.getLong("time", -1) < 0)) {
                    Bundle savedData = MyHelpers.loadBundle("playingInfo");
                    if (savedData != null) {
                        game.hasSavedGame = true;
                        try {
                            game.restoreState(savedData);
                            restored = true;
                        } catch (RuntimeException e) {
                            new StringBuilder("invalid class Exception ").append(e);
                        }
                        // The file is deleted after one load attempt whether it succeeded or
                        // threw, so a save that cannot be read is not retried on the next launch.
                        deleteFile("playingInfo");
                    }
                }
                if (savedInstanceState != null && savedInstanceState.getLong("time", -1) >= 0) {
                    restored = true;
                }
            }
        }
        // A fresh game rolls its winning-deal flag now, and a daily challenge counts this play for
        // its date; a restored game keeps the persisted flag and only refreshes the score icons to
        // match it.
        if (!restored) {
            applyWinningDealsOption(dailyChallenge ? 1 : 0);
            if (dailyChallenge) {
                WinningDealsManager.incrementDailyChallengeCount(game.dailyChallengeDay);
            }
        } else {
            GameOptions opt = GameOptions.getInstance();
            Score.setIconImages(opt.currentGameWinningDeals || Games.isConcentration(opt.currentGameId));
        }

        // Only a fresh start queues the start sound and the first-resume ad and picks a random
        // background and card back; a restored game keeps its look.
        if (!restored) {
            startupPending = true;
            resumeAdPending = true;
            randomizeOptions();
        }
        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        adFrame = Ad.addFrameLayout(adContainer);

        WebView mcWebView = (WebView) findViewById(R.id.miniview_side);
        if (mcWebView != null) {
            myCorpAd = new AdprofitMyCorpAd(Ad.getHouseAdUrl());
        }
        // When the side web view exists, the ad container is narrowed to the shorter screen side,
        // for example 720 px on a 1280x720 display, leaving the rest of the width for the side
        // view that applyLayout positions.
        if (adContainer != null && mcWebView != null) {
            final Display display = getWindow().getWindowManager().getDefaultDisplay();
            int w = Math.min(display.getWidth(), display.getHeight());
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            lp.width = w;
            adContainer.setLayoutParams(lp);
        }
        // Runs after adFrame is assigned, because onStartAd, which ensureAd may schedule,
        // initializes the banner into adFrame.
        ensureAd();
        applyBackgroundColors();

        ImageButton wallContainer = (ImageButton) findViewById(R.id.wallcontainer);
        wallButton = new AdprofitWallButton(wallContainer, "button_%s.png", "wall_button_%s_%s.png", 106, 38);
        wallButton.refresh();
    }

    /**
     * Returns false and opens the rules page the first time it runs while the tutorial flag is set
     * for a non-demo game, clearing the flag so that this happens once; otherwise it shows an
     * interstitial with resumeAdPending as canEnd and returns true.
     */
    public final boolean handleAdBack() {
        if (GameOptions.getInstance().showTutorial && !game.isDemo) {
            GameOptions.getInstance().showTutorial = false;
            MyHelpers.handler.post(new Runnable() {
                @Override
                public void run() {
                    onClickHelp(null);
                }
            });
            return false;
        } else {
            showInterstitial(resumeAdPending, false);
            resumeAdPending = false;
            return true;
        }
    }

    /**
     * Called after a game ends: when the top-toolbar option is on, the toolbar is shown from a
     * posted runnable that checks game again because the activity may have been torn down by then;
     * it also refreshes the wall button, may show the review prompt and asks for an interstitial
     * with canEnd true.
     */
    public final void showAdsAfterGame() {
        if (game == null || cardView == null)
            return;
        if (GameOptions.getInstance().topToolbar) {
            MyHelpers.handler.post(new Runnable() {
                @Override public void run() {
                    if (game != null)
                        applyToolbarVisibility(true, false);
                }
            });
        }
        if (wallButton != null) {
            wallButton.refresh();
        }
        ReviewAlert.showIfNeeded(this);
        showInterstitial(true, false);
    }

    /**
     * goback true applies the winning-deal rule for mode before the game is built; a null current
     * game id falls back to "0", and if Games.createGame returns null the activity finishes
     * instead of running without a game.
     */
    private void startGame(boolean goback, int mode) {
        if (goback) {
            applyWinningDealsOption(mode);
        }
        UIObject.currentView = cardView;

        // The old game releases its view and the view is cleared before the replacement is bound,
        // so no stale cards or listeners from the previous game remain on cardView.
        if (game != null) {
            game.releaseView();
            cardView.clear();
        }
        GameOptions opt = GameOptions.getInstance();
        String gameId = opt.currentGameId;
        if (gameId == null)
            gameId = "0";
        String.format("play game %s", gameId);
        game = Games.createGame(cardView, gameId);
        if (game == null) {
            finish();
        } else {
            cardView.cardGame = game;
            // Applies a slot width carried over from a previous activity instance only once, then
            // zeroes the static so a later start in this instance does not reuse it.
            if (pendingGameSelection != 0) {
                int slotWidth = pendingGameSelection;
                pendingGameSelection = 0;
                game.setSlotWidth(slotWidth);
            }
        }
    }

    /**
     * Only games that support winning deals change the flag: mode 0 rolls
     * GameOptions.rollWinningDeal, mode 1 always uses true, and any other mode stores false. The
     * value is committed to shared preferences synchronously; score icons are refreshed whenever a
     * game exists, even for unsupported games.
     */
    private void applyWinningDealsOption(int mode) {
        if (Games.supportsWinningDeals(GameOptions.getInstance().currentGameId)) {
            boolean currentGameWinningDeals = false;
            switch (mode) {
            case 0:
                currentGameWinningDeals = GameOptions.rollWinningDeal();
                break;
            case 1:
                currentGameWinningDeals = true;
                break;
            }
            GameOptions.getInstance().currentGameWinningDeals = currentGameWinningDeals;
            PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).edit()
                    .putBoolean("options_current_game_winning_deals", currentGameWinningDeals).commit();
        }
        if (game != null) {
            GameOptions opt = GameOptions.getInstance();
            Score.setIconImages(opt.currentGameWinningDeals || Games.isConcentration(opt.currentGameId));
        }
    }

    /**
     * Schedules onStartAd through reflection only when hideAdWall reports that the ad wall stays
     * visible, so onStartAd must stay public under that exact name with no parameters.
     */
    final void ensureAd() {
        if (!hideAdWall()) {
            MyHelpers.invokeLater(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));
        }
    }

    /**
     * Any adType other than 1 hides the main ad frame and moves all three toolbar views to a zero
     * top margin; it returns true in that case even when the frame is absent from the layout.
     */
    private boolean hideAdWall() {
        boolean hideAd = GameOptions.getInstance().adType != 1;
        if (hideAd) {
            ViewGroup adWall = (ViewGroup) findViewById(R.id.main_ad_frame);
            if (adWall != null) {
                adWall.setVisibility(View.GONE);
                setToolbarMargins(true, true);
            }
            return true;
        }
        return false;
    }

    /**
     * top true yields a 0 margin and false yields 50 dp, for example 100 px at density 2.
     * showAllToolbars false touches only the first two ids and leaves toolbar_on_left unchanged;
     * layout params other than Frame or Linear are reapplied without a change.
     */
    private void setToolbarMargins(boolean top, boolean showAllToolbars) {
        int[] tbId = new int[] { R.id.play_area, R.id.layout_options_mode, R.id.toolbar_on_left };
        int marg = (int) (50 * (top ? 0 : 1) * MyHelpers.getDensity());
        int tbCount = showAllToolbars ? 3 : 2;
        for (int ix = 0; ix < tbCount; ix++) {
            View toolbar = findViewById(tbId[ix]);
            if (toolbar != null) {
                ViewGroup.LayoutParams op = toolbar.getLayoutParams();
                if (op instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) op).topMargin = marg;
                } else if (op instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) op).topMargin = marg;
                }
                toolbar.setLayoutParams(op);
            }
        }
    }

    /**
     * Returns at once unless force is set or adType is 2, and always for demo games because the
     * isDemo test stands outside the force check; a pending skipInterstitial consumes this call.
     */
    private void showInterstitial(final boolean canEnd, boolean force) {
        if (!force && GameOptions.getInstance().adType != 2 || game.isDemo)
            return;
        if (skipInterstitial) {
            skipInterstitial = false;
            return;
        }
        // Work runs on the UI thread. The first call only creates wallAd, registers the callbacks
        // that hide or show the other ads around the interstitial, and initializes it; later calls
        // configure it and call showInterstitial.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                if (wallAd != null) {
                    Ad.configureInterstitialAd(wallAd);
                    wallAd.showInterstitial(PlaySolitaireActivity.this, canEnd);
                } else {
                    Adprofit adprofit = Ad.createInterstitialAd();
                    wallAd = adprofit;
                    wallAd.setCallbacks(new Runnable() {
                        @Override public void run() {
                            hideAllAds();
                            interstitialShowing = true;
                        }
                    }, new Runnable() {
                        @Override public void run() {
                            interstitialShowing = false;
                            showAllAds();
                        }
                    });
                    adprofit.initializeAds(PlaySolitaireActivity.this, (ViewGroup) null);
                }
            }
        });
    }

    /**
     * Public because ensureAd invokes it through reflection; the banner object is created once and
     * initialized into adFrame on each call.
     */
    public void onStartAd() {
        if (bannerAd == null)
            bannerAd = Ad.createBannerAd();
        bannerAd.initializeAds(this, adFrame);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        applyLayout(conf);
    }

    private void hideLayoutHint() {
        View hint = findViewById(R.id.layout_hint);
        if (hint != null)
            hint.setVisibility(View.INVISIBLE);
    }

    // 表示パターンの適用
    private void applyLayout(Configuration conf) {

        // These statics are reset at the start of every pass because adjustScoreOffset adds to
        // them, so skipping the reset would make the margins grow on each resume or rotation.
        Score.topMarginOffset = 0;
        CardGame.stockOffsetX = 0;
        CardGame.wasteOffsetY = 0;
        CardGame.stockOffsetY = 0;
        CardGame.wasteOffsetX = 0;

        // Toolbar thickness of 40 dp, for example 80 px at density 2, used as the stock or waste
        // offset beside a side toolbar and for the hint and ad margins.
        final int tbSize = (int) (40 * MyHelpers.getDensity());

        // Extra offset reserved only when the mini toolbar is off; the branches below either move
        // it into stockOffset or zero it before it reaches CardGame.wasteOffsetY.
        int miniToolbarSize = (int) ((GameOptions.getInstance().miniToolbar ? 0 : 40) * MyHelpers.getDensity());
        int marginForStatusBar = 0;

        // Wide means landscape with an aspect ratio of at least 1.4: 1280x720 gives 1.78 and
        // qualifies, 1024x768 gives 1.33 and does not.
        boolean wideScreen = false;
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final Display display = getWindow().getWindowManager().getDefaultDisplay();
            float aspectRatio = ((float) display.getWidth()) / display.getHeight();
            wideScreen = (aspectRatio >= 1.4);
        }

        // In landscape the side toolbar goes right or left, and the cards move away from it by one
        // toolbar width, through stockOffsetY on the right or wasteOffsetX on the left.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View toolbarRight = findViewById(R.id.toolbar_on_right);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) toolbarRight.getLayoutParams();
            if (GameOptions.getInstance().rightToolbar) {
                layout.gravity = Gravity.RIGHT;
                CardGame.stockOffsetY = tbSize;
                CardGame.wasteOffsetX = 0;
            } else {
                layout.gravity = Gravity.LEFT;
                CardGame.wasteOffsetX = tbSize;
                CardGame.stockOffsetY = 0;
            }

            toolbarRight.setLayoutParams(layout);
        }

        int stockOffset;
        LinearLayout toolbarBottom;
        // Landscape phones show only the side toolbar (unless noToolbar) and hide the status bar,
        // and tablets take the portrait branch even in landscape.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE && !MyHelpers.isTablet()) {
            findViewById(R.id.toolbar_on_top).setVisibility(View.GONE);
            findViewById(R.id.miniview_frame).setVisibility(View.GONE);
            findViewById(R.id.toolbar_on_left).setVisibility(View.GONE);
            toolbarBottom = (LinearLayout) findViewById(R.id.toolbar_on_right);
            toolbarBottom.setVisibility(GameOptions.getInstance().noToolbar ? View.GONE : View.VISIBLE);
            MyHelpers.setStatusBarVisible(false);

            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            layout.topMargin = 0;
            cardView.setLayoutParams(layout);

            if (GameOptions.getInstance().adType == 1) {
                FrameLayout ad_frame = (FrameLayout) findViewById(R.id.main_ad_frame);
                FrameLayout.LayoutParams ad_layout = (FrameLayout.LayoutParams) ad_frame.getLayoutParams();
                ad_layout.leftMargin = CardGame.wasteOffsetX;
                ad_frame.setLayoutParams(ad_layout);
                // On larger screens in a wide game the ad container is placed right of home_flat
                // plus one toolbar width; if home_flat has not been measured yet (width 0) the
                // placement is retried once after 100 ms.
                if (!MyHelpers.isSmallScreen() && adContainer != null && game.isWideScreen()) {
                    final View home_flat = findViewById(R.id.home_flat);
                    if (home_flat != null) {
                        Runnable adLayout = new Runnable() {
                            @Override public void run() {
                                if (adContainer == null)
                                    return;
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                                lp.leftMargin = home_flat.getWidth() + tbSize;
                                adContainer.setLayoutParams(lp);
                            }
                        };
                        if (home_flat.getWidth() > 0) {
                            adLayout.run();
                        } else {
                            MyHelpers.handler.postDelayed(adLayout, 100);
                        }
                    }
                }
            }
            stockOffset = 0;
            miniToolbarSize = 0;
        } else {
            findViewById(R.id.toolbar_on_right).setVisibility(View.GONE);
            toolbarBottom = (LinearLayout) findViewById(R.id.toolbar_on_top);
            toolbarBottom.setVisibility(GameOptions.getInstance().noToolbar ? View.GONE : View.VISIBLE);
            MyHelpers.setStatusBarVisible(!GameOptions.getInstance().noStatusBar);
            if (GameOptions.getInstance().topToolbar) {
                applyToolbarVisibility(true, MyHelpers.isTablet());
                if (!isBannerVisible())
                    findViewById(R.id.toolbar_on_left).setVisibility(View.VISIBLE);
                stockOffset = 0;
            } else if (!GameOptions.getInstance().noToolbar) {
                if (!isBannerVisible())
                    findViewById(R.id.miniview_frame).setVisibility(View.VISIBLE);
                stockOffset = miniToolbarSize;
                miniToolbarSize = 0;
            } else {
                stockOffset = 0;
                miniToolbarSize = 0;
            }
            FrameLayout ad_frame = (FrameLayout) findViewById(R.id.main_ad_frame);
            FrameLayout.LayoutParams ad_layout = (FrameLayout.LayoutParams) ad_frame.getLayoutParams();
            ad_layout.leftMargin = 0;
            ad_frame.setLayoutParams(ad_layout);
            if (!MyHelpers.isSmallScreen() && adContainer != null) {
                if (findViewById(R.id.home_flat) != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                    lp.leftMargin = 0;
                    adContainer.setLayoutParams(lp);
                }
            }

        }
        // marginForStatusBar is always 0 here, so the card view's top and bottom margins are both
        // reset on each pass.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        layout.topMargin = marginForStatusBar;
        layout.bottomMargin = 0;
        cardView.setLayoutParams(layout);
        // Offsets are written only after the branches have settled stockOffset and
        // miniToolbarSize; adjustScoreOffset then adds its portrait margins on top of these
        // values.
        CardGame.wasteOffsetY = miniToolbarSize;
        CardGame.stockOffsetX = stockOffset;

        adjustScoreOffset(conf.orientation, false);

        // A wide screen splits the stock and waste group into 5 weight units and shows the
        // foundation and score containers; otherwise it uses 3 units and hides them.
        if (wideScreen) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.stock_waste_group);
            ll.setWeightSum(5);
            findViewById(R.id.foundation_frame).setVisibility(View.VISIBLE);
            findViewById(R.id.score_container_just).setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll = (LinearLayout) findViewById(R.id.stock_waste_group);
            ll.setWeightSum(3);
            findViewById(R.id.foundation_frame).setVisibility(View.GONE);
            findViewById(R.id.score_container_just).setVisibility(View.GONE);
        }
        if (toolbarBottom != null) {
            int orientation = conf.orientation;

            // ヒントと自動プレイのボタンを末尾へ移す
            if (GameOptions.getInstance().toolbarLayout == 2) {
                int[] swapId = new int[] { R.id.hint, R.id.button_toolbar_autoplay };
                for (int ix = 0; ix < 2; ix++) {
                    View v = toolbarBottom.findViewById(swapId[ix]);
                    toolbarBottom.removeView(v);
                    toolbarBottom.addView(v);
                }
            }
            if (!GameOptions.getInstance().miniToolbar) {
                LinearLayout bottomToolbar = (LinearLayout) findViewById(R.id.toolbar_on_top);
                ViewGroup.LayoutParams lp = bottomToolbar.getLayoutParams();
                if (lp instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams flay = (FrameLayout.LayoutParams) lp;
                    flay.bottomMargin = 0;
                    bottomToolbar.setLayoutParams(flay);
                }
            }
            // The timer is shown on phones with room for it, either in landscape with the right
            // toolbar or in portrait without a status bar or top toolbar, and the toolbar weight
            // sum grows to 7.5 to fit it.
            if (MyHelpers.hasRoomForTimer() && !MyHelpers.isTablet()
                    && ((orientation == Configuration.ORIENTATION_LANDSCAPE && GameOptions.getInstance().rightToolbar)
                            || (orientation == Configuration.ORIENTATION_PORTRAIT && GameOptions.getInstance().noStatusBar
                                    && !GameOptions.getInstance().topToolbar))) {
                toolbarBottom.findViewById(R.id.timer).setVisibility(View.VISIBLE);
                toolbarBottom.setWeightSum(7.5f);
            }
        }
        View sideAdView = findViewById(R.id.miniview_side);
        // In landscape the side view starts past the square board area: on 1280x720 with
        // wasteOffsetX 0 it gets leftMargin 722 and width 558, and the ad container is aligned
        // left below the board.
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (sideAdView != null && adContainer != null) {
                final Display display = getWindow().getWindowManager().getDefaultDisplay();
                int rightStart = Math.min(display.getWidth(), display.getHeight()) + 2 + CardGame.wasteOffsetX;
                int adWidth = Math.max(display.getWidth(), display.getHeight()) - rightStart;
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) sideAdView.getLayoutParams();
                frameParams.width = adWidth;
                frameParams.leftMargin = rightStart;
                sideAdView.setLayoutParams(frameParams);
                FrameLayout.LayoutParams adLayout = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                adLayout.gravity = Gravity.LEFT;
                adContainer.setLayoutParams(adLayout);
            }
            hideLayoutHint();
            if (GameOptions.getInstance().adType == 1) {
                setToolbarMargins(true, false);
            }
        } else {
            if (sideAdView != null && adContainer != null) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) sideAdView.getLayoutParams();
                frameParams.width = 0;
                sideAdView.setLayoutParams(frameParams);
                FrameLayout.LayoutParams adLayout = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                adLayout.gravity = Gravity.CENTER;
                adContainer.setLayoutParams(adLayout);
            }
            if (GameOptions.getInstance().adType == 1) {
                setToolbarMargins(false, true);
            }
        }
        // The hint keeps 40 dp clear on the side toolbar's side in landscape and none in portrait;
        // a paused game shows it again even after the landscape branch above hid it.
        if (game != null) {
            View hint = findViewById(R.id.layout_hint);
            if (hint != null) {
                FrameLayout.LayoutParams hlp = (FrameLayout.LayoutParams) hint.getLayoutParams();
                if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (GameOptions.getInstance().rightToolbar) {
                        int left = (int) (40 * MyHelpers.getDensity());
                        hlp.rightMargin = left;
                        hlp.leftMargin = 0;
                    } else {
                        int left = (int) (40 * MyHelpers.getDensity());
                        hlp.leftMargin = left;
                        hlp.rightMargin = 0;
                    }
                } else {
                    hlp.leftMargin = 0;
                    hlp.rightMargin = 0;
                }
                hint.setLayoutParams(hlp);
                if (game.isPaused) {
                    hint.setVisibility(View.VISIBLE);
                }

                // Only portrait with a finished game gets the game-over ad arrangement and, with
                // the top-toolbar option, collapses that toolbar; every other case uses the
                // in-play arrangement.
                if (conf.orientation == Configuration.ORIENTATION_PORTRAIT && game.isGameOver) {
                    applyAdVisibility(true);
                    if (GameOptions.getInstance().topToolbar)
                        applyToolbarVisibility(false, false);
                } else
                    applyAdVisibility(false);
            }
        }
        // A result panel that is already visible is laid out again for the new orientation without
        // the transition flag, so the ranking button image is not reset.
        View gameResult = findViewById(R.id.layout_result);
        if (gameResult != null && gameResult.getVisibility() == View.VISIBLE) {
            updateResultPanel(true, conf.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
        game.scoreBoard.refreshText();

        // A layout pass cancels an unconfirmed layout choice by leaving options mode; otherwise it
        // re-derives the tableau gap from the saved layout. Both paths end with
        // game.reloadOptions.
        if (isOptionsMode())
            exitOptionsMode();
        else
            applyDefaultOptions();
    }

    /**
     * Only in portrait with marginMode nonzero: with the shorter side 720 px, offsetX is 36 and
     * offsetY is 54. Mode 1 adds 36 to both wasteOffsetX and stockOffsetY; other modes add 72 to
     * stockOffsetY when stockLocate is 0 or to wasteOffsetX otherwise. restore true subtracts
     * exactly what the same settings added, so stockLocate must not change between the add and the
     * matching undo.
     */
    private void adjustScoreOffset(int orientation, boolean restore) {
        int d = restore ? -1 : 1;
        if (GameOptions.getInstance().marginMode != 0 && orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            final Display display = getWindow().getWindowManager().getDefaultDisplay();
            int line = Math.min(display.getWidth(), display.getHeight());
            int offsetX = (int) (line * 0.05f) * d;
            int offsetY = (int) (line * 0.05f * 1.5f) * d;
            CardGame.wasteOffsetY += offsetY;
            if (GameOptions.getInstance().marginMode == 1) {
                CardGame.wasteOffsetX += offsetX;
                CardGame.stockOffsetY += offsetX;
            } else {
                if (GameOptions.getInstance().stockLocate == 0)
                    CardGame.stockOffsetY += offsetX * 2;
                else
                    CardGame.wasteOffsetX += offsetX * 2;
            }
        }
    }

    public static void doNothing() {
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyLayout(getResources().getConfiguration());
        // Ad state is left alone while an interstitial is up, because showAllAds would also resume
        // the game underneath it.
        if (!interstitialShowing)
            showAllAds();
        // The first resume after a fresh start plays the start sound 10 ms later and stores its id
        // on the game; every later resume tries an interstitial instead.
        if (startupPending) {
            startupPending = false;
            MyHelpers.handler.postDelayed(new Runnable() {
                @Override public void run() {
                    game.pendingSoundId = AppBean.playSoundEffect("se_move");
                }
            }, 10);
        } else {
            showInterstitial(false, false);
        }
    }

    @Override
    public void onPause() {
        // Options mode is exited before the pause so an unconfirmed layout choice is reverted
        // rather than left in place.
        if (isOptionsMode())
            exitOptionsMode();
        super.onPause();
        if (!interstitialShowing)
            hideAllAds();
    }

    /**
     * Resuming the game is tied to showing the ads, and hideAllAds pauses the timer, so game must
     * be non-null whenever either runs.
     */
    protected final void showAllAds() {
        game.resumeGame();
        if (bannerAd != null) {
            bannerAd.initializeAds(this, adContainer);
        }
        if (sideAd != null) {
            sideAd.initializeAds(this, adContainer);
        }
        if (myCorpAd != null) {
            myCorpAd.load(this, (WebView) findViewById(R.id.miniview_side));
        }
        if (wallAd != null) {
            wallAd.releaseInterstitialSnapshot();
        }

    }

    protected final void hideAllAds() {
        if (bannerAd != null)
            bannerAd.pauseAll();
        if (sideAd != null)
            sideAd.pauseAll();
        game.pauseTimer();

    }

    @Override
    public void onDestroy() {
        // Teardown order matters: the notification observer goes first so no tap reaches a
        // released view. The shared current view is cleared only if it still points at this
        // activity's view, and the listener is detached before the game and the ads are released.
        MyNotificationCenter.getInstance().removeObserver(this);
        if (UIObject.currentView == cardView)
            UIObject.currentView = null;
        if (cardView != null) {
            cardView.stop();
            cardView.released = true;
            cardView.setOnUIEventListener((UIBaseView.OnUIEventListener) null);
            cardView = null;
        }
        if (game != null) {
            game.releaseView();
            game = null;
        }
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        adContainer = null;
        adFrame = null;

        if (sideAd != null) {
            sideAd.destroy();
            sideAd = null;
        }
        if (wallAd != null) {
            wallAd.destroy();
            wallAd = null;
        }
        if (wallButton != null) {
            wallButton.release();
            wallButton = null;
        }
        Ad.clearBanners();

        super.onDestroy();
    }

    public void onClickNew(View view) {
        // A daily challenge cannot be replaced by a new deal, so this tap restarts the same deal
        // through onClickRetry.
        if (game.isDailyChallenge)
            onClickRetry(null);
        else {
            CardGame.setAutoCompleteFlag(true);
            // The one-shot flags are copied and cleared before the early returns below, so a tap
            // swallowed by options mode, animation or the click debounce consumes them.
            final boolean forceNew = forceNewGame;
            forceNewGame = false;
            final int mode = this.newGameMode;
            this.newGameMode = 0;
            if (isOptionsMode()) {
                exitOptionsMode();
                return;
            }
            // Busy or animating games ignore the tap, except during auto play, where a new game
            // may interrupt the demo.
            if ((game.isBusy() || cardView.isAnimating()) && !game.isAutoPlay) {
                return;
            }
            if (isClickTooSoon())
                return;
            AppBean.playSoundEffect("se_ok_s");
            int titleId = R.string.alert_confirm_new_title;
            int msgId = R.string.alert_confirm_new_msg;
            // forceNew takes priority over mode when the dialog texts are chosen; mode 0 keeps the
            // default confirmation texts.
            if (forceNew) {
                titleId = R.string.continue_option_force_new_game;
                msgId = R.string.alert_cancel_force_new_game;
            } else if (mode == 1) {
                titleId = R.string.continue_option_increment_slot;
                msgId = R.string.alert_cancel_increment_slot;
            } else if (mode == 2) {
                titleId = R.string.continue_option_discard_possible_deals;
                msgId = R.string.alert_cancel_discard_possible_deals;
            }
            String title = getString(titleId);
            String msg = getString(msgId);
            final Runnable runNew = new Runnable() {
                public void run() {
                    if (game == null)
                        return;
                    // The lock is held on the game that existed when runNew began; startGame
                    // inside replaces game, so the sound, ad and analytics calls after the block
                    // act on the new game.
                    synchronized (game) {
                        String contGameId = null;
                        if (contGameId != null) {
                            GameOptions.setCurrentGame(contGameId, false);
                        }

                        randomizeOptions();
                        // isQuitting is read before resetBoard clears it. An interrupted game,
                        // like a forced new game, starts with slot width 0, while other new games
                        // keep the current slot width.
                        boolean interrupted = game.isQuitting;

                        if (forceNew) {
                            game.showHiScore();
                        }

                        // reset the board.
                        resetBoard();

                        int savedSlot = (interrupted || contGameId != null || forceNew) ? 0 : game.slotWidth;
                        // start a new game.
                        PlaySolitaireActivity.this.startGame(true, mode);
                        if (savedSlot != 0)
                            game.setSlotWidth(savedSlot);
                        cardView.start();
                    }
                    game.pendingSoundId = AppBean.playSoundEffect("se_move");
                    ensureAd();
                    AAnalyze.sendGameStart(GameOptions.getInstance().currentGameId,
                            GameOptions.getInstance().currentGameWinningDeals);
                }
            };
            // With a winning deal and no ranking consent yet, the first such tap only shows the
            // ranking notice (whose OK opens the leaderboard) and starts no game; later taps
            // confirm first when the timer is running and otherwise start immediately.
            if (game.hasWinningDeal()) {
                boolean view2 = false;
                if (!LeaderBoardActivity.isRankingAgreed()) {
                    SharedPreferences prefs = MyHelpers.getPreferences();
                    if (!prefs.getBoolean("firstCanUseRanking", false)) {
                        SharedPreferences.Editor prefForEdit = prefs.edit();
                        prefForEdit.putBoolean("firstCanUseRanking", true);
                        prefForEdit.commit();
                        MyHelpers.showAlert(null, getString(R.string.options_is_regist_ranking_at_start_help), new Runnable() {
                            @Override public void run() {
                                Intent intent = new Intent(PlaySolitaireActivity.this, LeaderBoardActivity.class);
                                intent.putExtra("noPlay", true);
                                intent.putExtra("leaderBoardId",
                                        GameOptions.getGameFirstField(GameOptions.getInstance().currentGameId));
                                startActivity(intent);
                            }
                        });
                        view2 = true;
                    }
                }
                if (!view2) {
                    if (game.isTimerRunning()) {
                        showConfirmDialog(title, msg, getString(android.R.string.cancel), runNew);
                    } else {
                        runNew.run();
                    }
                }
            } else {
                if (game.isTimerRunning()) {
                    showConfirmDialog(title, msg, getString(android.R.string.cancel), runNew);
                } else {
                    runNew.run();
                }
            }
        }
    }

    /**
     * Clicks within 500 ms of the last accepted click are rejected. A rejected click does not move
     * lastClickTime, so after a click at t=0, one at 300 ms is ignored and one at 600 ms is
     * accepted.
     */
    private boolean isClickTooSoon() {
        synchronized (this) {

            long now = System.currentTimeMillis();
            long elapsed = now - lastClickTime;
            if (elapsed < 500) {
                String.format("ignore click %d ms", elapsed);
                return true;
            } else {
                lastClickTime = now;
                return false;
            }
        }
    }

    private void showConfirmDialog(final String title, final String msg, String cancel, final Runnable ok) {
        // Without a network, or on API levels below 11 with a landscape board, a plain alert shows
        // only the title and runs ok on confirm, and msg and cancel are not used.
        if (MyHelpers.getNetworkStatus() == MyHelpers.NetworkStatus.NO_CONNECTION) {
            MyHelpers.showAlert(null, title, ok);
        } else {
            if (Build.VERSION.SDK_INT < 11 && cardView.getWidth() > cardView.getHeight())
                MyHelpers.showAlert(null, title, ok);
            else {
                Runnable cancel2 = null;
                // When adType is 1 the ad container is hidden while the dialog is up, and cancel2
                // makes it visible again; the title is passed only when no host view is returned.
                if (GameOptions.getInstance().adType == 1 && adContainer != null) {
                    adContainer.setVisibility(View.INVISIBLE);
                    cancel2 = new Runnable() {
                        @Override public void run() {
                            adContainer.setVisibility(View.VISIBLE);
                        }
                    };
                }

                View hostView = Ad.takeBannerView(this);
                Ad.showConfirmDialog(hostView, hostView == null ? title : null, msg, cancel, ok, cancel2);
            }
        }
    }

    @Override
    public void onClickBack(View view) {
        CardGame.setAutoCompleteFlag(true);
        if (isOptionsMode()) {
            exitOptionsMode();
            return;
        }
        // Same guards as onClickNew: options mode consumes the tap, a busy or animating board
        // blocks it unless auto play is on, and the click debounce applies.
        if ((game.isBusy() || cardView.isAnimating()) && !game.isAutoPlay) {
            return;
        }
        if (isClickTooSoon())
            return;
        AppBean.playSoundEffect("se_ok_s");
        // Leaving with the timer stopped finishes at once; with a running game the confirmation
        // saves the high score, the play info and, when auto-alignment is on, the board state
        // before finishing.
        if (!game.isTimerRunning())
            finish();
        else {
            showConfirmDialog(getString(R.string.alert_confirm_back_title), getString(R.string.alert_confirm_back_msg),
                    getString(android.R.string.cancel), new Runnable() {
                        public void run() {
                            if (game != null) {
                                game.showHiScore();
                                game.savePlayInfo();
                                saveGameState(false);
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Auto-play games are never saved. Otherwise the board is saved when the auto-alignment option
     * is on or willEnd is true, and animations are committed first so the bundle holds final card
     * positions. onCreate reads this "playingInfo" file back.
     */
    private void saveGameState(boolean willEnd) {
        if (!game.isAutoPlay && (GameOptions.getInstance().autoAlignmentCard || willEnd)) {
            this.cardView.commitAnimations();

            Bundle sp = new Bundle();
            game.saveState(sp);
            MyHelpers.saveBundle("playingInfo", sp);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            GameOptions opt = GameOptions.getInstance();
            if (opt.backKeyUndo && game != null && CardGame.hasUndoManager()) {
                onClickUndo(null);
                break;
            }
            onClickBack(null);
            break;
        case KeyEvent.KEYCODE_MENU:
            if (GameOptions.getInstance().noToolbar) {
                AppBean.playSoundEffect("se_ok_s");
            }
            // falls through to the default handling
        default:
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Auto play ignores undo. Under the game lock, options mode consumes the tap, and undo runs
     * only on an idle, unanimated, unfinished board with an undo manager.
     */
    public void onClickUndo(View view) {
        if (game.isAutoPlay)
            return;
        CardGame.setAutoCompleteFlag(true);
        synchronized (game) {
            if (isOptionsMode()) {
                exitOptionsMode();
                return;
            }
            if (!game.isBusy() && !cardView.isAnimating() && CardGame.hasUndoManager() && !game.isGameOver) {
                game.undo();
            }
        }
    }

    /**
     * Shared by new game, retry, demo and saved-deal starts: it saves play info while the old game
     * is still current, hides the hint, bonus and result panel, drops the side ad and returns the
     * ad frame to its in-play arrangement. It also clears the ranking-opened and quitting flags.
     */
    final void resetBoard() {
        game.savePlayInfo();
        hideLayoutHint();
        setBonusVisible(false, false);
        if (sideAd != null) {
            sideAd.destroy();
            sideAd = null;
        }
        applyAdVisibility(false);
        if (GameOptions.getInstance().topToolbar) {
            // The toolbar change is posted rather than run inline, so it happens after the
            // caller's synchronized block and restart steps have completed.
            MyHelpers.handler.post(new Runnable() {
                @Override public void run() {
                    applyToolbarVisibility(false, false);
                }
            });
        }
        refreshLayout(false, false);

        rankingOpened = false;
        game.isQuitting = false;
    }

    public void onClickRetry(View view) {
        CardGame.setAutoCompleteFlag(true);
        if ((game.isBusy() || cardView.isAnimating()) && !game.isAutoPlay)
            return;
        // Demo games cannot be retried. For other games retried is set before the daily challenge
        // limit check and before any confirmation, so it stays set even if the retry does not
        // happen.
        if (game.isDemo) {
            MyHelpers.showAlert(null, getString(R.string.alert_cannot_retry_for_loaded_deals));
        } else {
            game.retried = true;
            if (game.isDailyChallenge && !WinningDealsManager.canPlayDailyChallenge(game.dailyChallengeDay)) {
                MyHelpers.showAlert(null, getString(R.string.daily_challenge_default));
            } else {

                AppBean.playSoundEffect("se_ok_s");
                // The runnable rechecks the busy state because a confirmation dialog can delay it.
                // It keeps the slot width across the reset, counts another daily challenge play,
                // clears the pause, game-over and auto-play flags, and calls setScore with the
                // saved slot width.
                final Runnable retry = new Runnable() {
                    public void run() {
                        synchronized (game) {

                            if ((game.isBusy() || cardView.isAnimating()) && !game.isAutoPlay)
                                return;
                            int savedSlot = game.slotWidth;
                            if (game.isDailyChallenge) {
                                WinningDealsManager.incrementDailyChallengeCount(game.dailyChallengeDay);
                            }

                            // reset the board.
                            resetBoard();
                            game.isPaused = false;
                            game.isGameOver = false;
                            game.isAutoPlayEnabled = false;
                            game.isAutoPlay = false;
                            game.setScore(savedSlot);
                        }
                        ensureAd();
                        AAnalyze.sendGameStart(GameOptions.getInstance().currentGameId,
                                GameOptions.getInstance().currentGameWinningDeals);
                    }
                };
                if (game.isTimerRunning()) {
                    showConfirmDialog(getString(R.string.alert_confirm_restart_title), getString(R.string.alert_confirm_restart_msg),
                            getString(android.R.string.cancel), retry);
                } else {
                    retry.run();
                }
            }
        }
    }

    /**
     * Opens the rules page only when the game has a "game_link" value; request code 2 lets
     * onActivityResult start a demo when the page returns result 1.
     */
    public void onClickHelp(View view) {
        AppBean.playSoundEffect("se_ok_s");
        String ruleUrl = GameOptions.getGameItem(GameOptions.getInstance().currentGameId).getValue("game_link");
        if (ruleUrl != null) {
            Intent i = new Intent(this, HelpActivity.class);
            i.putExtra("linkStr", ruleUrl);
            i.putExtra("fromPlay", true);
            startActivityForResult(i, 2);
        }
    }

    public void onClickHint(View view) {
        if (isOptionsMode()) {
            exitOptionsMode();
            return;
        }
        // Hints are shown only while a non-auto-play game's timer runs.
        if (game.isTimerRunning() && !game.isAutoPlay)
            game.showHint();
    }

    public void onClickSetting(View view) {
        if ((game.isBusy() || cardView.isAnimating()) && !game.isAutoPlay)
            return;
        AppBean.playSoundEffect("se_ok_s");
        if (isOptionsMode()) {
            exitOptionsMode();
            return;
        }
        if (isClickTooSoon())
            return;
        // A running game is saved with willEnd true before the dialog, so the board can be
        // restored if a settings change makes onActivityResult finish the activity for a restart.
        boolean paused = game.isTimerRunning();
        if (paused)
            saveGameState(true);

        String[] items = new String[] { getString(R.string.menu_layout), getString(R.string.menu_design),
                getString(R.string.menu_settings) };
        // The listener is created for each dialog and its handlingClick flag lets only the first
        // selection in that dialog act; exceptions are printed and rethrown unchecked.
        final DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
            boolean handlingClick;

            public void onClick(DialogInterface dialog, int which) {
                synchronized (this) {
                    if (handlingClick)
                        return;
                    handlingClick = true;
                    try {
                        switch (which) {
                        case 0:
                            AppBean.playSoundEffect("se_ok_s");
                            // The in-place layout chooser opens only while the timer runs.
                            // layoutOption starts at -1 because onClickNextLayout increments it to
                            // 0, and savedOption keeps the current stock position so that exiting
                            // without confirming restores it.
                            if (game.isTimerRunning()) {
                                game.pauseTimer();
                                optionsMode = 0;
                                layoutOption = -1;
                                savedOption = GameOptions.getInstance().stockLocate;
                                findViewById(R.id.layout_options_mode).setVisibility(View.VISIBLE);
                                onClickNextLayout(null);
                            }
                            break;
                        case 1: {
                            // Both option screens use request code 1. The view is paused first
                            // only when the game is neither running nor explicitly stopped, as
                            // before a game has begun.
                            if (!game.isTimerRunning() && !game.wasTimerStopped)
                                cardView.pause();
                            AppBean.playSoundEffect("se_ok_s");
                            Intent it = new Intent(PlaySolitaireActivity.this, OptionsDesignActivity.class);
                            it.putExtra("fromPlay", true);
                            startActivityForResult(it, 1);
                        }
                            break;
                        case 2: {
                            if (!game.isTimerRunning() && !game.wasTimerStopped)
                                cardView.pause();
                            AppBean.playSoundEffect("se_ok_s");
                            Intent it = new Intent(PlaySolitaireActivity.this, OptionsActivity.class);
                            it.putExtra("fromPlay", true);
                            startActivityForResult(it, 1);
                        }
                            break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        new AlertDialog.Builder(this).setTitle(getString(R.string.game_settings)).setItems(items, handler).show();
    }

    public void onClickMenu(View view) {
        CardGame.setAutoCompleteFlag(true);
        if (isOptionsMode()) {
            exitOptionsMode();
            return;
        }
        if ((game.isBusy() || cardView.isAnimating()) && !game.isAutoPlay)
            return;
        AppBean.playSoundEffect("se_ok_s");
        if (MyHelpers.isDebug())
            game.dumpDebugInfo();
        // Menu positions are assigned while the list is built, and absent entries get -1 so which
        // never matches them. For a game with a winning deal outside debug builds and without a
        // saved winning deal id, the order is retry 0, force new 1, ranking 2, record 3, help 4,
        // samples 5.
        ArrayList<String> list = new ArrayList<String>();
        final int retryIx = list.size();
        list.add(getString(R.string.menu_retry));
        final int forceNewIx;
        final int incrementSlotIx;
        final int discardDealsIx;
        // Games with a winning deal offer a forced new deal; other games offer the increment-slot
        // and discard-deals variants, except daily challenges, which get neither.
        if (game.hasWinningDeal()) {
            forceNewIx = list.size();
            list.add(getString(R.string.menu_force_new_game));
            incrementSlotIx = -1;
            discardDealsIx = -1;
        } else if (!game.isDailyChallenge) {
            incrementSlotIx = list.size();
            list.add(getString(R.string.menu_increment_slot));
            discardDealsIx = list.size();
            list.add(getString(R.string.menu_discard_possible_deals));
            forceNewIx = -1;
        } else {
            incrementSlotIx = -1;
            discardDealsIx = -1;
            forceNewIx = -1;
        }
        final int rankingIx = list.size();
        list.add(getString(R.string.ranking));
        final int recordIx = list.size();
        list.add(getString(R.string.menu_record));
        final int helpIx = list.size();
        list.add(getString(R.string.menu_help));
        final int demoIx = list.size();
        list.add(getString(R.string.menu_samples));
        final int winningDealsIx;
        // Continuing from a winning deal is offered only when the game carries a positive
        // winningDealId and its game id passes Games.isDemoGame.
        if (game.winningDealId > 0 && Games.isDemoGame(GameOptions.getInstance().currentGameId)) {
            winningDealsIx = list.size();
            list.add(getString(R.string.menu_continue_from_winning_deals));
        } else {
            winningDealsIx = -1;
        }

        final int debugModeIx;
        final int demoLoadIx;
        if (MyHelpers.isDebug()) {
            debugModeIx = list.size();
            list.add("デバッグフリーモード切り替え");
            demoLoadIx = list.size();
            list.add("ゲームクリア");
        } else {
            demoLoadIx = -1;
            debugModeIx = -1;
        }

        final DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
            boolean handlingClick;

            public void onClick(DialogInterface dialog, int which) {
                synchronized (this) {
                    if (handlingClick)
                        return;
                    handlingClick = true;
                    try {
                        if (which == helpIx) {
                            onClickHelp(null);
                        } else if (which == demoIx) {
                            AppBean.playSoundEffect("se_ok_s");
                            // Samples start a built-in demo when demo data exists for this game;
                            // otherwise the game's video URL, or a fixed fallback, is opened with
                            // ACTION_VIEW.
                            if (DemoPlayData.getDemo(GameOptions.getInstance().currentGameId) != null) {
                                PlaySolitaireActivity.this.restartGame(false);
                            } else {
                                String videoUrl = GameOptions.getVideoUrl(GameOptions.getInstance().currentGameId);
                                Uri uri = Uri.parse(videoUrl == null ? "http://www.youtube.com/user/examplechannel" : videoUrl);
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        } else if (which == recordIx) {
                            onClickMyRecord(null);
                        } else if (which == debugModeIx) {
                            AppBean.playSoundEffect("se_ok_s");
                            // Debug toggle: lastPlayIndex 0 switches to 3 and any other value back
                            // to 0, and the game reloads from that index before the toast reports
                            // the result.
                            int debugMode = 0;
                            if (game.lastPlayIndex == 0) {
                                debugMode = 3;
                            }
                            game.lastPlayIndex = debugMode;
                            game.loadFromPlayIndex(debugMode);
                            MyHelpers.showToast(String.format("デバッグモード切り替えました。%s", game.lastPlayIndex == 3 ? "ON" : "OFF"));
                        } else if (which == demoLoadIx) {
                            game.isLoadedFromDemo = true;
                            game.onGameWon();
                        } else if (which == retryIx) {
                            onClickRetry(null);
                        } else if (which == rankingIx) {
                            AppBean.playSoundEffect("se_ok_s");
                            Intent intent = new Intent(PlaySolitaireActivity.this, LeaderBoardActivity.class);
                            intent.putExtra("noPlay", true);
                            String LeaderBoardId = GameOptions.getGameFirstField(GameOptions.getInstance().currentGameId);
                            // A daily challenge opens its own fixed leaderboard id instead of the
                            // game's first field.
                            intent.putExtra("leaderBoardId", game.isDailyChallenge ? "212" : LeaderBoardId);
                            startActivity(intent);
                        } else if (which == forceNewIx) {
                            // Each variant sets its one-shot flag and then goes through
                            // onClickNew, which reads and clears it.
                            forceNewGame = true;
                            onClickNew(null);
                        } else if (which == incrementSlotIx) {
                            newGameMode = 1;
                            onClickNew(null);
                        } else if (which == discardDealsIx) {
                            newGameMode = 2;
                            onClickNew(null);
                        } else if (which == winningDealsIx) {
                            // The deal id and game id are captured before the asynchronous fetch.
                            // Both callbacks hop to the UI thread to clear dealsLoading and the
                            // progress bar, and a response starts the saved game only if it names
                            // the same game and carries non-empty play data.
                            final int dealId = game.winningDealId;
                            final ProgressBar bar = (ProgressBar) findViewById(R.id.progress_wait_lard);
                            bar.setVisibility(View.VISIBLE);
                            dealsLoading = true;
                            final String gameId = GameOptions.getInstance().currentGameId;
                            WinningDealsManager.fetchGameDataById(gameId, dealId, new AWapiOnRequestResultListener<HashMap<String, String>>() {
                                @Override public void onError(int code, int detail) {
                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            dealsLoading = false;
                                            bar.setVisibility(View.INVISIBLE);
                                            MyHelpers.showToast(getString(R.string.alert_message_onerror_response));
                                        }
                                    });
                                }

                                @Override public void onResponse(int requestCode, final HashMap<String, String> deals) {
                                    runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            dealsLoading = false;
                                            bar.setVisibility(View.INVISIBLE);
                                            String retGameId = deals.get("gameId");
                                            String deal = deals.get("cards");
                                            String playString = deals.get("playData");
                                            if (gameId.equals(retGameId) && playString != null && playString.length() > 0) {
                                                startSavedGame(dealId, deal, playString);
                                            } else {
                                                MyHelpers.showToast(getString(R.string.alert_incorrect_winning_deals));
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        String[] items = list.toArray(new String[list.size()]);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu).setItems(items, handler).show();
    }

    public void onClickMyRecord(View view) {
        if (isClickTooSoon())
            return;

        AppBean.playSoundEffect("se_ok_s");

        Intent intent = new Intent(this, HiScoreActivity.class);
        intent.putExtra("noPlay", true);
        startActivity(intent);

    }

    public void onClickGoogleRanking(View view) {
        if (isClickTooSoon())
            return;
        AppBean.playSoundEffect("se_ok_s");
        // Field 2 of the game entry is used as the leaderboard id, and an empty value is passed on
        // as null.
        String id = GameOptions.getGameField(GameOptions.getInstance().currentGameId, 2);
        if (id != null && id.length() > 0) {
            showLeaderboard(id);
        } else {
            showLeaderboard(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Animations are ended so the saved positions are final. onCreate treats a bundle whose
        // long "time" is 0 or more as a restored game.
        cardView.endAnimations();
        game.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Item ids 4, 5, 6 and 3 go through the matching click handlers. Id 1 calls game.undo
        // directly and schedules a redraw of the view 100 ms later; the method returns true for
        // every item.
        switch (item.getItemId()) {
        case 4:
            onClickNew(null);
            break;
        case 5:
            onClickRetry(null);
            break;
        case 6:
            onClickMenu(null);
            break;
        case 1:
            CardGame.setAutoCompleteFlag(true);
            game.undo();
            handled = true;
            break;
        case 3:
            onClickBack(null);
            break;
        }
        if (handled) {
            MyHelpers.handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (cardView != null)
                        cardView.invalidate();
                }
            }, 100);
        }
        return true;
    }

    // ミニツールバーの表示状態チェック
    private boolean isBannerVisible() {
        boolean result = false;
        if (GameOptions.getInstance().miniToolbar) {
            LinearLayout miniToolbar = (LinearLayout) findViewById(R.id.toolbar_on_top);
            ViewGroup.LayoutParams param = miniToolbar.getLayoutParams();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) param;
            if (!GameOptions.getInstance().topToolbar) {
                result = (lp.bottomMargin == 0);
            } else {
                boolean hidden = lp.height < 40 * MyHelpers.getDensity() - 1;
                result = !hidden;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Full slide distance for the bottom mini toolbar, captured on the first tap when it is still
     * 0 from the toolbar's current bottom margin.
     */
    int savedBottomMargin;

    public void onSingleTapBack(Object sender) {
        // Ignored on landscape phones and when the mini toolbar option is off.
        if (cardView.getWidth() > cardView.getHeight() && !MyHelpers.isTablet())
            return;
        if (!GameOptions.getInstance().miniToolbar)
            return;
        final LinearLayout miniToolbar = (LinearLayout) findViewById(R.id.toolbar_on_top);
        final ViewGroup.LayoutParams param = miniToolbar.getLayoutParams();
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) param;
        if (savedBottomMargin == 0)
            savedBottomMargin = lp.bottomMargin;

        // Each tap reverses the current state. In bottom mode, with a saved distance of 120 and a
        // current margin of 120, the margin animates from 120 to 0 over 300 ms and the miniview
        // frame is hidden; from a margin of 0 it animates back up to 120 and the frame is shown.
        final boolean wasVisible = lp.bottomMargin != 0;
        final boolean hidden = lp.height < 40 * MyHelpers.getDensity() - 1;
        final float density = MyHelpers.getDensity();
        final Scroller scroller = new Scroller(miniToolbar.getContext());
        if (!GameOptions.getInstance().topToolbar) {
            scroller.startScroll(0, 0, savedBottomMargin, 0, 300);
            findViewById(R.id.miniview_frame).setVisibility(wasVisible ? View.GONE : View.VISIBLE);
        } else {
            String.format("toVisible? %b %d %d", hidden, lp.height, (int) (0 * MyHelpers.getDensity()));
            // 表示高さを調整する
            if (hidden)
                scroller.startScroll((int) (0 * density), 0, (int) (40 * density), 0, 300);
            else
                scroller.startScroll((int) (40 * density), 0, -(int) (40 * density), 0, 300);
            findViewById(R.id.toolbar_on_left).setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        // One animation step runs per post: the scroller's current x becomes the height or the
        // bottom margin, and the runnable reposts itself while computeScrollOffset reports more
        // frames.
        miniToolbar.post(new Runnable() {
            @Override public void run() {
                if (!scroller.isFinished()) {
                    boolean more = scroller.computeScrollOffset();
                    int vertCoord = scroller.getCurrX();
                    if (GameOptions.getInstance().topToolbar) {
                        lp.height = vertCoord;
                    } else {
                        lp.bottomMargin = wasVisible ? savedBottomMargin - vertCoord : vertCoord;
                    }
                    miniToolbar.setLayoutParams(lp);
                    if (more) {
                        miniToolbar.post(this);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // The view is paused before the activity finishes so drawing stops before teardown.
        if (cardView != null)
            cardView.pause();
        super.finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from the design and settings screens and acts when settings changed or
        // the game has not started or was stopped. It clears the changed flag, extends the
        // interstitial cooldown and finishes the activity with a restart result.
        if (requestCode == 1) {
            if (TabbarBaseActivity.settingsChanged || !game.isTimerRunning() && !game.wasTimerStopped) {
                TabbarBaseActivity.settingsChanged = false;
                if (wallAd != null)
                    wallAd.extendInterstitialCooldown();
                System.gc();
                // Idle game: with a winning deal, the slot width is stored in the static so the
                // next instance's startGame applies it. Running game: the timer is marked for
                // restart and continueOnRestart is set before finishing.
                if (!game.isTimerRunning() && !game.wasTimerStopped) {
                    if (game.hasWinningDeal()) {
                        pendingGameSelection = game.slotWidth;
                        setRestartResult(true);
                        finish();
                    } else {
                        setRestartResult(false);
                        finish();
                    }
                } else {
                    game.needsTimerRestart = true;
                    continueOnRestart = true;
                    setRestartResult(true);
                    finish();
                }
            }
        } else if (requestCode == 2) {
            // The rules page returns result 1 to ask for a demo, started 500 ms later through
            // restartGame(false).
            if (resultCode == 1) {
                MyHelpers.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        restartGame(false);
                    }
                }, 500);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    public void onClickRanking(View view) {
        GameOptions opt = GameOptions.getInstance();
        String leaderBoardId = GameOptions.getGameFirstField(opt.currentGameId);
        String leaderBoardId2 = GameOptions.getGameSecondField(opt.currentGameId);

        // A daily challenge registers on a fixed leaderboard id with no second board.
        if (game.isDailyChallenge) {
            leaderBoardId = "212";
            leaderBoardId2 = null;
        }
        AppBean.playSoundEffect("se_ok_l");
        // Returning from the leaderboard must not show an interstitial, so the next
        // showInterstitial call is skipped.
        skipInterstitial = true;
        final Class<?> activityClass = LeaderBoardActivity.class;
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("leaderBoardId", leaderBoardId);
        // Score extras are attached only for a manual registration: not auto play, first open, not
        // yet registered, and automatic registration not in effect. With a second board, 125
        // elapsed seconds and a display value of 3400 give score "125" and score2 "3400"; without
        // one, score is the display value.
        if (!game.isAutoPlay && !rankingOpened && !game.rankingRegistered
                && (!opt.autoRegistRanking || !LeaderBoardActivity.isRankingAgreed())) {
            int timeScore = game.scoreBoard.getDisplayValue();
            int pointScore = 0;
            String dailyChallengeDay = null;
            if (leaderBoardId2 != null) {
                timeScore = game.scoreBoard.getElapsedSeconds();
                pointScore = game.scoreBoard.getDisplayValue();
            }
            if (game.isDailyChallenge) {
                timeScore = game.scoreBoard.getElapsedSeconds();
                dailyChallengeDay = game.dailyChallengeDay;
            }
            String timeScoreString = String.format("%d", timeScore);
            String pointScoreString = String.format("%d", pointScore);
            new StringBuilder("regist time score=").append(timeScoreString).append(",point score=").append(pointScoreString);
            intent.putExtra("score", timeScoreString);
            if (leaderBoardId2 != null) {
                intent.putExtra("leaderBoardId2", leaderBoardId2);
                intent.putExtra("score2", pointScoreString);
            }
            intent.putExtra("challengeDate", dailyChallengeDay);
            // A fresh random UUID is attached to each registration request.
            intent.putExtra("uuid", UUID.randomUUID().toString());
            ImageButton eva = (ImageButton) findViewById(R.id.button_result_ranking);
            if (eva != null)
                eva.setImageResource(R.drawable.button_ranking_badge);
        }
        // The first open marks the game as registered; the ranking button badge was already set
        // above when extras were attached.
        startActivity(intent);
        if (!rankingOpened)
            game.rankingRegistered = true;
        rankingOpened = true;
    }

    public final void refreshLayout(boolean show, final boolean layoutChanged) {
        // Horizontal is judged from the board view's current shape, not from the device
        // configuration.
        updateResultPanel(show, cardView.getWidth() > cardView.getHeight(), layoutChanged);
    }

    // 盤の形 (縦長か) に合わせて表示パターンを適用する
    public final void setPortraitLayout(boolean portrait) {
        // A copy of the configuration is used so the layout can follow the board's shape without
        // changing the activity's real configuration.
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.orientation = portrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        applyLayout(conf);
    }

    private void updateResultPanel(boolean show, boolean horizontal, boolean transition) {
        View panel = findViewById(R.id.layout_result);
        ImageButton rankingButton = (ImageButton) findViewById(R.id.button_result_ranking);
        View newButton = findViewById(R.id.button_result_new);
        if (panel == null || rankingButton == null)
            return;

        // The ranking button shows its badge once registration happened, is automatic, or the game
        // is auto play; otherwise it is reset to the plain image only during a transition, so
        // relayouts keep whatever image it had.
        if (show) {
            if (game.rankingRegistered || GameOptions.getInstance().autoRegistRanking && LeaderBoardActivity.isRankingAgreed()
                    || game.isAutoPlay) {
                rankingButton.setImageResource(R.drawable.button_ranking_badge);
            } else {
                if (transition)
                    rankingButton.setImageResource(R.drawable.button_ranking);
            }
            panel.setVisibility(View.VISIBLE);
            // Bottom margins at density 2: horizontal is 220 px on tablets and 140 px elsewhere,
            // vertical is 400 px. The new-game button sits 40 px up horizontally (96 px on
            // tablets, from 40 dp times 1.2) and 110 px up vertically.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.getLayoutParams();
            float f = MyHelpers.getDensity();
            if (horizontal) {
                if (MyHelpers.isTablet())
                    lp.bottomMargin = (int) (110 * f);
                else
                    lp.bottomMargin = (int) (70 * f);
            } else {
                lp.bottomMargin = (int) (200 * f);
                lp.leftMargin = 0;
            }
            panel.setLayoutParams(lp);
            if (newButton != null) {
                newButton.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams buttonLp = (FrameLayout.LayoutParams) newButton.getLayoutParams();
                if (horizontal) {
                    buttonLp.bottomMargin = (int) (20 * f);
                    if (MyHelpers.isTablet())
                        buttonLp.bottomMargin = (int) (40 * f * 1.2f);
                } else {
                    buttonLp.bottomMargin = (int) (55 * f);
                }

                newButton.setLayoutParams(buttonLp);
            }

            // The protest view appears only on a vertical result panel when adType is 1.
            if (!horizontal && GameOptions.getInstance().adType == 1) {
                findViewById(R.id.protest).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.protest).setVisibility(View.GONE);
            }

            // Horizontal layouts use the result panel's own auto-play button, 60 dp from the top
            // and, with the right toolbar, 60 dp from the right edge; vertical layouts use the
            // separate one. During auto play both become INVISIBLE, keeping their space.
            if (horizontal) {
                findViewById(R.id.button_auto_play).setVisibility(View.GONE);
                View autoPlayButton = findViewById(R.id.button_result_autoplay);
                autoPlayButton.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams buttonLp = (FrameLayout.LayoutParams) autoPlayButton.getLayoutParams();
                buttonLp.topMargin = (int) (60 * f);

                if (GameOptions.getInstance().rightToolbar) {
                    buttonLp.rightMargin = (int) (60 * f);
                }
                autoPlayButton.setLayoutParams(buttonLp);
            } else {
                findViewById(R.id.button_result_autoplay).setVisibility(View.GONE);
                findViewById(R.id.button_auto_play).setVisibility(View.VISIBLE);
            }

            if (game.isAutoPlay) {
                findViewById(R.id.button_auto_play).setVisibility(View.INVISIBLE);
                findViewById(R.id.button_result_autoplay).setVisibility(View.INVISIBLE);
            }
        } else {
            panel.setVisibility(View.GONE);
            if (newButton != null)
                newButton.setVisibility(View.GONE);
            findViewById(R.id.protest).setVisibility(View.GONE);
            findViewById(R.id.button_auto_play).setVisibility(View.GONE);
            findViewById(R.id.button_result_autoplay).setVisibility(View.GONE);
        }
    }

    /**
     * Ignored in landscape unless override is set. Showing pins the top toolbar at height 40 dp (0
     * with the mini toolbar), 50 dp below the top when adType is 1, and makes Score shift by that
     * height.
     */
    public final void applyToolbarVisibility(boolean show, boolean override) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !override)
            return;
        if (show) {
            int tbHeight = (int) (40 * (GameOptions.getInstance().miniToolbar ? 0 : 1) * MyHelpers.getDensity());
            int spaceForBanner = (GameOptions.getInstance().adType == 1) ? 50 : 0;
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar_on_top);
            ViewGroup.LayoutParams param = toolbar.getLayoutParams();
            FrameLayout.LayoutParams llay = (FrameLayout.LayoutParams) param;
            llay.bottomMargin = 0;
            llay.topMargin = (int) (spaceForBanner * MyHelpers.getDensity());
            llay.gravity = Gravity.TOP;
            llay.height = tbHeight;
            toolbar.setLayoutParams(llay);
            if (GameOptions.getInstance().miniToolbar) {
                findViewById(R.id.toolbar_on_left).setVisibility(View.VISIBLE);
            }
            Score.topMarginOffset = tbHeight;
        } else {
            // Hiding moves the toolbar to the bottom with zero margins and removes the score
            // shift; the height set while showing is left as it was.
            LinearLayout toolbar = (LinearLayout) findViewById(R.id.toolbar_on_top);
            ViewGroup.LayoutParams param = toolbar.getLayoutParams();
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) param;
            layout.bottomMargin = 0;
            layout.topMargin = 0;
            layout.gravity = Gravity.BOTTOM;
            toolbar.setLayoutParams(layout);

            Score.topMarginOffset = 0;
        }
    }

    /**
     * With adType 2, true creates the side ad once and shows the main ad frame, and false hides
     * the frame. For every adType the frame is then moved: true places it at the bottom, 125 dp
     * up, and shows the result retry button; false returns it to the top and hides that button.
     */
    public final void applyAdVisibility(boolean horizontal) {
        if (GameOptions.getInstance().adType == 2) {
            if (horizontal) {
                if (sideAd == null) {
                    sideAd = Ad.createBannerAd();
                    sideAd.initializeAds(this, adContainer);
                }
                ViewGroup adBox = (ViewGroup) findViewById(R.id.main_ad_frame);
                if (!horizontal)
                    adBox.setVisibility(View.GONE);
                else if (adBox != null && adBox.getVisibility() != View.VISIBLE)
                    adBox.setVisibility(View.VISIBLE);
            } else {
                ViewGroup adBox = (ViewGroup) findViewById(R.id.main_ad_frame);
                if (adBox != null)
                    adBox.setVisibility(View.GONE);
            }
        }
        ViewGroup adBox = (ViewGroup) findViewById(R.id.main_ad_frame);
        View playArea = findViewById(R.id.play_area);
        if (adContainer != null && adBox != null && playArea != null) {
            FrameLayout.LayoutParams adLayout = (FrameLayout.LayoutParams) adBox.getLayoutParams();
            LinearLayout.LayoutParams playAreaLayout = (LinearLayout.LayoutParams) playArea.getLayoutParams();
            if (horizontal) {
                adLayout.gravity = Gravity.BOTTOM;
                adLayout.bottomMargin = (int) (125 * MyHelpers.getDensity());
                findViewById(R.id.button_result_retry).setVisibility(View.VISIBLE);
            } else {
                adLayout.gravity = Gravity.TOP;
                adLayout.topMargin = 0;
                findViewById(R.id.button_result_retry).setVisibility(View.GONE);
            }
            adBox.setLayoutParams(adLayout);
            playArea.setLayoutParams(playAreaLayout);
        }
    }

    // 背景とカード裏のランダム選択
    static void randomizeOptions() {
        // Runs only with the random-background option. Candidates are the preset indices, 12 when
        // both custom background paths exist, and the custom backgrounds; draws repeat until the
        // value differs from the current one, and the same value is used for both orientations.
        if (GameOptions.getInstance().randomBack) {
            ArrayList<Integer> values = new ArrayList<Integer>();
            for (int ix = 0; ix < Constant.cardBackIcons.length; ix++) {
                values.add(ix);
            }
            if (GameOptions.getInstance().backImagePath != null &&
                    GameOptions.getInstance().backImagePathL != null) {
                values.add(12);
            }
            values.addAll(OptionsDesignActivity.getCustomBackgrounds());

            int bgNo = GameOptions.getInstance().presetBackImage;
            Random rand = new Random(System.currentTimeMillis());
            int ix2;
            do {
                ix2 = rand.nextInt(values.size());
            } while (bgNo == values.get(ix2));
            GameOptions.getInstance().setPresetBackImage(values.get(ix2));
            GameOptions.getInstance().setPresetBackImageL(values.get(ix2));

            // Card backs use indices 0 to 3, 12 when a custom card back path exists, and the
            // custom card backs, again repeating until the choice differs; images reload so the
            // new back is drawn.
            values.clear();
            for (int ix = 0; ix < 4; ix++) {
                values.add(ix);
            }
            if (GameOptions.getInstance().cardbackImagePath != null) {
                values.add(12);
            }
            values.addAll(OptionsDesignActivity.getCustomCardBacks());

            int cardNo = GameOptions.getInstance().cardBack;
            int ix3;
            do {
                ix3 = rand.nextInt(values.size());
            } while (cardNo == values.get(ix3));
            GameOptions.getInstance().setCardBack(values.get(ix3));
            TCard.reloadImages();
        }
    }

    public void onClickVisibleToolbar(View sender) {
        onSingleTapBack(null);
    }

    /**
     * layoutOption indexes the current chooser step's name array; savedOption holds the stock
     * position to restore on exit, and -1 means keep the confirmed choice.
     */
    int layoutOption, savedOption;

    /**
     * Both steps cycle between two choices: -1 on entry becomes 0, 0 becomes 1, and 1 wraps to 0.
     */
    public void onClickNextLayout(View sender) {
        layoutOption++;
        switch (optionsMode) {
        case 0:
            if (layoutOption > 1)
                layoutOption = 0;
            break;
        case 1:
            if (layoutOption > 1)
                layoutOption = 0;
            break;
        }
        applyOptionSelection();
    }

    private void applyOptionSelection() {
        // The portrait margins are removed while stockLocate still has its old value and added
        // back after the new value is set, because adjustScoreOffset depends on stockLocate and
        // the additions must cancel exactly.
        adjustScoreOffset(getResources().getConfiguration().orientation, true);
        cardView.getWidth();
        cardView.getHeight();
        switch (optionsMode) {
        case 0: {
            String[] strs = getResources().getStringArray(R.array.gap_name);
            ((TextView) findViewById(R.id.options_item_text)).setText(strs[layoutOption]);
            // In step 0, choice 0 puts the stock at position 1 and choice 1 at position 0; in step
            // 1 the choice sets whether the closed tableau gap is small.
            switch (layoutOption) {
            case 0:
                GameOptions.getInstance().setStockLocate(1);
                break;
            case 1:
                GameOptions.getInstance().setStockLocate(0);
                break;
            }
        }
            break;
        case 1: {
            String[] strs = getResources().getStringArray(R.array.sequence_card_gap_name);
            ((TextView) findViewById(R.id.options_item_text)).setText(strs[layoutOption]);
            switch (layoutOption) {
            case 0:
                GameOptions.getInstance().setSmallGapTableauClosed(true);
                break;
            case 1:
                GameOptions.getInstance().setSmallGapTableauClosed(false);
                break;
            }
        }
            break;

        }

        adjustScoreOffset(getResources().getConfiguration().orientation, false);
        // The game reloads the changed options so the preview appears at once.
        game.reloadOptions();
    }

    /**
     * Confirming step 0 moves to the gap step at choice 0. Confirming step 1 stores the choice as
     * the layout for both orientations and clears savedOption so exiting keeps the chosen stock
     * position.
     */
    public void onClickFixlayout(View sender) {
        switch (optionsMode) {
        case 0:
            optionsMode++;
            layoutOption = 0;
            applyOptionSelection();
            break;
        case 1:
            GameOptions.getInstance().setCardLayoutPortrait(layoutOption);
            GameOptions.getInstance().setCardLayoutLandscape(layoutOption);
            savedOption = -1;
            exitOptionsMode();
            break;
        }
    }

    /**
     * Portrait layout 0 forces the small closed gap on and 1 forces it off, writing only when the
     * value differs; other layout values leave it unchanged, and the game always reloads its
     * options.
     */
    private void applyDefaultOptions() {

        switch (GameOptions.getInstance().cardLayoutPortrait) {
        case 0:
            if (!GameOptions.getInstance().smallGapTableauClosed) {
                GameOptions.getInstance().setSmallGapTableauClosed(true);
            }
            break;
        case 1:
            if (GameOptions.getInstance().smallGapTableauClosed) {
                GameOptions.getInstance().setSmallGapTableauClosed(false);
            }
            break;
        }
        game.reloadOptions();
    }

    /**
     * -1 means the layout chooser is closed; 0 and 1 are its stock-position and tableau-gap steps.
     */
    int optionsMode = -1;

    private boolean isOptionsMode() {
        return optionsMode >= 0;
    }

    /**
     * Closing restores the stock position unless it was confirmed, then reapplies the defaults,
     * which also undoes an unconfirmed gap choice, and resumes the game paused on entry.
     */
    private void exitOptionsMode() {
        optionsMode = -1;
        findViewById(R.id.layout_options_mode).setVisibility(View.GONE);

        if (savedOption >= 0)
            GameOptions.getInstance().setStockLocate(savedOption);
        cardView.getWidth();
        cardView.getHeight();
        applyDefaultOptions();
        game.resumeGame();
    }

    private void applyBackgroundColors() {
        // Toolbar and background colours are looked up by the saved colour numbers in the gradient
        // tables.
        int toolbarColor = Constant.gradientColors[GameOptions.getInstance().toolbarColorNo];
        int[] toolbarIds = new int[] { R.id.toolbar_on_right, R.id.toolbar_on_top };
        for (int ix = 0; ix < 2; ix++) {
            View toolbar = findViewById(toolbarIds[ix]);
            if (toolbar != null) {
                toolbar.setBackgroundColor(toolbarColor);
            }
        }
        int backgroundColor = Constant.gradientColorsAlt[GameOptions.getInstance().infobarColorNo];
        View background = findViewById(R.id.main_background);
        if (background != null) {
            background.setBackgroundColor(backgroundColor);
        }
    }

    public final void registScore(int score, int time, int points) {
        String challengeDate = null;
        // Only positive scores from games that were not auto-played are sent; server ranking also
        // needs prior registration or automatic registration, a board id and ranking consent.
        if (score > 0 && !game.isAutoPlay) {
            if (game.rankingRegistered || GameOptions.getInstance().autoRegistRanking) {
                String leaderBoardId = GameOptions.getGameFirstField(GameOptions.getInstance().currentGameId);
                if (leaderBoardId != null && LeaderBoardActivity.isRankingAgreed()) {
                    String leaderBoardId2 = GameOptions.getGameField(GameOptions.getInstance().currentGameId, 1);
                    if (game.isDailyChallenge) {
                        leaderBoardId = "212";
                        leaderBoardId2 = null;
                    }
                    String scoreString = String.valueOf(score);
                    String score2String;
                    // With a second board and positive points, the first score becomes the time
                    // and the second the points; otherwise only the single score is sent. A daily
                    // challenge sends its time and date on the fixed board.
                    if (leaderBoardId2 != null && points > 0) {
                        scoreString = String.valueOf(time);
                        score2String = String.valueOf(points);
                    } else {
                        score2String = null;
                        leaderBoardId2 = null;
                    }
                    if (game.isDailyChallenge) {
                        scoreString = String.valueOf(time);
                        challengeDate = game.dailyChallengeDay;
                    }
                    String.format("auto regist ranking %d", score);
                    LeaderBoardActivity.registerScore(leaderBoardId, scoreString, leaderBoardId2, score2String, challengeDate,
                            new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    MyHelpers.showToast((String) message.obj);
                                    return false;
                                }
                            });
                }
            }
            if (isGoogleConnected()) {
                String googleLeaderBoardId = GameOptions.getGameField(GameOptions.getInstance().currentGameId, 2);
                if (googleLeaderBoardId != null && googleLeaderBoardId.length() > 0) {
                    long timeValue = time;
                    // 時間がない場合はスコアを送る (ミリ秒単位)
                    long submitted = (timeValue <= 0L ? score : timeValue) * 1000L;
                    com.google.android.gms.games.Games.Leaderboards.submitScore(googleApiClient, googleLeaderBoardId, submitted);
                }
            }
        }
    }

    public void onClickRecommend(View sender) {
        if (isClickTooSoon())
            return;

        // Forces an interstitial regardless of adType, though showInterstitial still returns for
        // demo games and when a skip is pending.
        showInterstitial(true, true);
    }

    public void onClickSNS(View sender) {
        if (isClickTooSoon())
            return;
        AppBean.playSoundEffect("se_ok_l");
        slideSnsPanel(true);
    }

    /**
     * The share panel slides by 255 dp (510 px at density 2) over 400 ms from its current bottom
     * margin, up to show or down to hide. The Scroller still returns true on the step that
     * completes, so one more post reaches the finished branch, which hides the panel and its
     * container after a hide.
     */
    private void slideSnsPanel(final boolean show) {
        if (show) {
            findViewById(R.id.sub_menu_container).setVisibility(View.VISIBLE);
        }
        final View snsBox = findViewById(R.id.sns_buttons_box);
        snsBox.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams param = snsBox.getLayoutParams();
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) param;

        final int start = lp.bottomMargin;
        final int dy = (int) ((show ? 1 : -1) * 255 * MyHelpers.getDensity());
        String.format("start = %d dy= %d", start, dy);
        final Scroller scroller = new Scroller(snsBox.getContext());
        scroller.startScroll(0, 0, 0, dy, 400);
        snsBox.post(new Runnable() {
            @Override public void run() {
                if (scroller.isFinished()) {
                    if (!show) {
                        snsBox.setVisibility(View.GONE);
                        findViewById(R.id.sub_menu_container).setVisibility(View.GONE);
                    }
                } else {
                    boolean more = scroller.computeScrollOffset();
                    int vertCoord = scroller.getCurrY();
                    lp.bottomMargin = start + vertCoord;
                    snsBox.setLayoutParams(lp);
                    if (more) {
                        snsBox.post(this);
                    }
                }
            }
        });
    }

    public void onClickMenuBack(View sender) {
        slideSnsPanel(false);
    }

    public void onClickTwitter(View sender) {
        AppBean.playSoundEffect("se_ok_l");
        slideSnsPanel(false);
        // The panel slides away before the share text is built and handed to the share helper.
        String qText = buildShareText();
        shareOnTwitter(qText);
    }

    public void onClickFacebook(View sender) {
        AppBean.playSoundEffect("se_ok_l");
        slideSnsPanel(false);
        String qText = buildShareText();
        shareOnFacebook(qText);
    }

    public void onClickLine(View sender) {
        AppBean.playSoundEffect("se_ok_l");
        slideSnsPanel(false);
        String qText = buildShareText();
        shareOnLine(qText);
    }

    private String buildShareText() {
        // Elapsed seconds are split into minutes and seconds, so 125 becomes 2 and 5, and
        // formatted with the score and game name above a fixed store link line.
        int second = game.scoreBoard.getElapsedSeconds();
        int minute = second / 60;
        second %= 60;

        int posScore = game.scoreBoard.getScore();
        String gameName = GameOptions.getGameItem(GameOptions.getInstance().currentGameId).getValue("game_name");
        Constant.getMarketUrl();
        return String.format("%s\n%s",
                String.format(getString(R.string.share_text_format), minute, second, posScore, gameName),
                "https://play.google.com/store/apps/details?id=com.example.solitaire");
    }

    public void onClickReview(View sender) {
        AppBean.playSoundEffect("se_ok_l");
        slideSnsPanel(false);
        String url = Constant.getMarketUrl();
        // Failures to open the store page, such as no app handling the URL, are swallowed so the
        // tap cannot crash the game.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    // デモ(自動プレイ)を開始する
    public final void restartGame(boolean noShareCase) {
        // noShareCase true, the onCreate path, skips the board reset, the sound and starting the
        // view; otherwise the board is reset and the start sound id is handed to the new game.
        int soundNo = 0;
        if (!noShareCase) {
            resetBoard();
            soundNo = AppBean.playSoundEffect("se_move");
        }
        UIObject.currentView = cardView;

        if (game != null) {
            game.pauseTimer();
            game.releaseView();
            cardView.clear();
        }
        game = Games.createGame(cardView, GameOptions.getInstance().currentGameId);
        if (game == null) {
            finish();
        } else {
            // The demo game is marked auto play, demo and already started, which blocks retry and
            // interstitials for it.
            game.isAutoPlay = true;
            game.isDemo = true;
            game.hasStarted = true;
            game.pendingSoundId = soundNo;
            cardView.cardGame = game;
            if (!noShareCase) {
                cardView.start();
            }
        }
    }

    /**
     * Replays a downloaded winning deal: the game is auto-played but not a demo, and the deal and
     * play strings are left pending on the game before its view starts.
     */
    final void startSavedGame(int dealId, String dealAsString, String playString) {
        resetBoard();
        int soundNo = AppBean.playSoundEffect("se_move");
        UIObject.currentView = cardView;

        if (game != null) {
            game.pauseTimer();
            game.releaseView();
            cardView.clear();
        }
        game = Games.createGame(cardView, GameOptions.getInstance().currentGameId);
        if (game == null) {
            finish();
        } else {
            game.isAutoPlay = true;
            game.isDemo = false;
            game.winningDealId = dealId;
            game.pendingCardString = dealAsString;
            game.pendingPlayString = playString;
            game.pendingSoundId = soundNo;
            cardView.cardGame = game;
            cardView.start();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

}
