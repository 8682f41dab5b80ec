/*
 * Shared base for the game's screens. It records the current activity in MyHelpers and keeps a
 * static pause time, so that coming back after more than five seconds in the background posts an
 * "applicationWillEnterForeground" notification. It also runs a Google API client for Play Games
 * leaderboards and achievements, which connects in onStart when the saved "GooglePlus.SignIn"
 * preference allows it and disconnects in onStop. A leaderboard or achievements request made while
 * disconnected sets a flag and starts a connection, and onConnected then opens that screen.
 * Sign-in outcomes are passed on through notifySignInResult, which delivers each one once to
 * signInCallback.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.google.a.a.a.a;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.adprofit.AdprofitAlertDialog;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

public class MyBaseActivity extends Activity implements ConnectionCallbacks, OnConnectionFailedListener {

	private static final String TAG = MyBaseActivity.class.getSimpleName();

	final int backgroundTimeoutMs = 5000;
	/**
	 * Static, so it is shared by every activity built on this class; 0 means no pause is waiting
	 * for a foreground check.
	 */
	static long lastPauseTime;
	/**
	 * Static message that the next onRestart of any subclass shows as an alert and then clears.
	 */
	static String pendingMessage;

	/**
	 * Request code for every leaderboard and achievements screen; onActivityResult passes these
	 * results on to the superclass.
	 */
	final int leaderboardRequestCode = 5001;
    public GoogleApiClient googleApiClient;

    boolean gamesUiOpened;
    private String leaderboardId;
    /**
     * Set when a leaderboard was asked for while disconnected; onConnected consumes it, and a
     * failed connection clears it.
     */
    boolean showLeaderboardOnConnect;
    boolean showAchievementsOnConnect;

    /**
     * Subclasses that must not connect set this false before calling super.onCreate, which leaves
     * googleApiClient null.
     */
    protected boolean googleApiEnabled = true;
	private boolean resolvingError = false;
	private boolean resolutionPending = false;
	/**
	 * Allows one failure resolution per connection attempt: the first failure clears it and
	 * startGoogleConnect sets it again.
	 */
	private boolean autoSignInEnabled = true;
	/**
	 * One-shot listener: notifySignInResult clears it before delivering arg1 = 1 on success or -1
	 * on failure.
	 */
	protected Handler.Callback signInCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Activity previousActivity = MyHelpers.activity;
		// Recorded before super.onCreate so helpers that use the current activity see this one
		// during creation.
		MyHelpers.activity = this;
		checkForeground();
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which subclasses call after this method returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SendGame.initialize();

		if (GameOptions.getInstance().soundEnabled) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC); }
		// Schedules the top screen's own foreground check 100 ms later, but only while the top
		// screen has not been launched.
		if (!TopActivity.launched) {
			MyHelpers.handler.postDelayed(new Runnable() {
				public void run() {
					TopActivity.checkForeground();
				}
			}, 100);
		}

        if (googleApiEnabled) {
            Log.i(TAG, "Google+ onCreate GoogleApiClient.Builder");
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
        }
	}

	// 一定時間以上バックグラウンドにいた場合はフォアグラウンド復帰を通知する
	private static void checkForeground() {
		// Example: a pause at 10,000 ms and a return at 16,000 ms give a gap of 6,000 > 5000, so
		// the notification is posted and the time reset to 0, which stops a second check in the
		// same return from posting it again.
		long delta = System.currentTimeMillis();
		if (lastPauseTime > 0 && delta - (lastPauseTime) > 5000) {
			String logMsg = String.format("applicationWillEnterForeground %d %d %d", delta - lastPauseTime, delta, lastPauseTime);
			lastPauseTime = 0;
			MyNotificationCenter.getInstance().postNotification("applicationWillEnterForeground", null);
		}
	}

	@Override
	public void onRestart() {
		MyHelpers.activity = this;
		checkForeground();
		super.onRestart();

		// A message queued while the activity was stopped is shown once on return and then
		// dropped.
		if (pendingMessage != null) {
			MyHelpers.showAlert(null, pendingMessage);
			pendingMessage = null;
		}
	}

	@Override
	public void onPause() {
		// Every pause stamps the time, and whichever activity next calls checkForeground measures
		// the gap from it.
		lastPauseTime = System.currentTimeMillis();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		MyNotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();

		MyHelpers.releaseViews(getWindow().getDecorView());
	}

	public void onClickBack(View view) {
		AppBean.playSoundEffect("se_back");
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

        // Defaults to true, so a fresh install tries to connect; saveSignInState keeps the value
        // current.
        boolean signedin = MyHelpers.getPreferences().getBoolean("GooglePlus.SignIn", true);
        if (signedin && googleApiClient != null) {
            Log.i(TAG, "Google+ onStart start connect");
            startGoogleConnect();
        } else {

			Log.i(TAG, "Google+ onStart ignore connect");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once connected after a games screen was shown, this calls the games API and discards the
		// result; a SecurityException sets the stored sign-in flag to false, so the next onStart
		// skips connecting.
		if (gamesUiOpened && googleApiClient != null && googleApiClient.isConnected()) {
			try {
				Log.i(TAG, "Google+ CheckSecurityException");
				Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient);
			} catch (SecurityException e) {
				Log.i(TAG, "Google+ SecurityException");
				saveSignInState(false);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (googleApiClient != null && googleApiClient.isConnected()) {
			// Paired with the connect in onStart, so the client stays connected only while the
			// activity is visible.
			googleApiClient.disconnect();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	//------------------------------------------------------------------------------------------------
	// 全画面ゲームのステータスバーの処理
	//------------------------------------------------------------------------------------------------

	protected static void updateAdsForOrientation(int currentOrientation) {
		// The status bar is hidden whenever the hide option is on; with the option off, a phone in
		// landscape hides it, while a tablet in landscape or any device in portrait shows it.
		MyHelpers.showStatusBar((currentOrientation != Configuration.ORIENTATION_LANDSCAPE || MyHelpers.isTablet())
				&& !GameOptions.getInstance().noStatusBar);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AdprofitAlertDialog.updateLayout();
	}

	//-----------------------------------------------------------------------------------------
	// ランキング表示
	//-----------------------------------------------------------------------------------------
	public final void showLeaderboard(String leaderboardId) {
        if (googleApiClient != null) {
            Log.i("google+", "showGoogleRanking " + leaderboardId);
			try {
            // Kept so onConnected can open the same leaderboard after a deferred connection; a
            // null or empty id opens the list of all leaderboards.
            this.leaderboardId = leaderboardId;
            if (isGoogleConnected()) {
					gamesUiOpened = true;
                if (this.leaderboardId != null && this.leaderboardId.length() > 0) {
                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, this.leaderboardId), leaderboardRequestCode);
                } else {
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), leaderboardRequestCode);
                }
            } else {
                showLeaderboardOnConnect = true;
                startGoogleConnect();
            }
			} catch (SecurityException ex) {
				showLeaderboardOnConnect = true;
				startGoogleConnect();
			}
        }
    }
	
	public final void showAchievements() {
        if (googleApiClient != null) {
			try {
				if (isGoogleConnected()) {
					gamesUiOpened = true;
					startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), leaderboardRequestCode);
				} else {
					showAchievementsOnConnect = true;
					startGoogleConnect();
				}
			} catch (SecurityException ex) {
				showAchievementsOnConnect = true;
				startGoogleConnect();
			}
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent responseIntent) {
		Log.i(TAG, "Google+ : onActivityResult," + requestCode + "," + resultCode);
		// Any other code goes to the superclass. This one ends a failure resolution, so both
		// resolution flags are cleared, and the client reconnects only when the result is
		// RESULT_OK.
		if (requestCode == 9001) {
			resolutionPending = false;
			resolvingError = false;

			if (resultCode == RESULT_OK) {
				googleApiClient.connect();
			} else {
				notifySignInResult(false, null);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, responseIntent);
		}
	}


	//サインイン
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.i(TAG, "Google+ onConnected");
		saveSignInState(true);

		// At most one deferred screen opens per connection, and leaderboards take priority over
		// achievements.
		if (showLeaderboardOnConnect) {
			showLeaderboardOnConnect = false;
			gamesUiOpened = true;
            if (leaderboardId != null && leaderboardId.length() > 0) {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, leaderboardId), leaderboardRequestCode);
            } else {
                startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), leaderboardRequestCode);
            }
		} else if (showAchievementsOnConnect) {
			showAchievementsOnConnect = false;
			gamesUiOpened = true;
			startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), leaderboardRequestCode);
		}
		saveSignInState(true);
		notifySignInResult(true, "");
	}


	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "Google+ onConnectionSuspended: " + cause);
		// Reconnects at once and reports a failure to any waiting callback.
		googleApiClient.connect();
		notifySignInResult(false, "");
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(TAG, "Google+ onConnectionFailed " + connectionResult);
		// Three cases: while a resolution is already in progress nothing happens; if resolution is
		// allowed, its boolean result records whether one is under way; otherwise deferred screens
		// are dropped and failure is reported.
		if (resolvingError) {
			Log.i(TAG, "Google+ onConnectionFailed: already resolving");
		} else if (resolutionPending || autoSignInEnabled) {
			resolutionPending = false;
			autoSignInEnabled = false;
			Log.i(TAG, "Google+ onConnectionFailed: begin resolution.");
			resolvingError = a.a(this, googleApiClient, connectionResult, getString(R.string.request_code_resolve_err));
			// When no resolution started, deferred screens are dropped so that a later, unrelated
			// connection does not open them.
			if (!resolvingError) {
				showLeaderboardOnConnect = false;
				showAchievementsOnConnect = false;
				notifySignInResult(false, "");
			}
		} else {
			showLeaderboardOnConnect = false;
			showAchievementsOnConnect = false;
			notifySignInResult(false, "");
		}
	}

	private void notifySignInResult(boolean success, String errorMessage) {
		Log.i(TAG, "Google+ after SignIn " + success);
		if (signInCallback != null) {
			Message message = new Message();
			message.arg1 = success ? 1 : -1;
			message.obj = errorMessage;
			// Cleared before the call, so the callback can register a new listener without it
			// being wiped, and no listener gets a result twice.
			Handler.Callback callback = signInCallback;
			signInCallback = null;
			callback.handleMessage(message);
		}
	}

    public final boolean isGoogleConnected() {
        return googleApiClient != null && googleApiClient.isConnected();
    }

	private static void saveSignInState(boolean signIn) {
		SharedPreferences settings = MyHelpers.getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("GooglePlus.SignIn", signIn);
		// commit writes synchronously, so the next onStart reads the updated value.
		editor.commit();
	}

	private void startGoogleConnect() {
		Log.i(TAG, "Google+ start connect...");
		if (googleApiClient != null) {
			if (isGoogleConnected()) {
				notifySignInResult(true, "");
			} else {
				// Marks the user as signed out until onConnected writes true, so a connection that
				// never succeeds does not auto-connect on the next onStart.
				saveSignInState(false);
				autoSignInEnabled = true;
				// Disconnecting first makes connect begin a fresh attempt even if one is already
				// under way.
				googleApiClient.disconnect();
				googleApiClient.connect();
			}
		}
	}
}
