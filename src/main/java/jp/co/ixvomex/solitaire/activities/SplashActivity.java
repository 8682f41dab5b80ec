/*
 * Splash screen that starts crash reporting, pre-opens the card database and after 500 ms replaces
 * itself with the top screen.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.cardgame.DatabaseManager;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/** スプラッシュ画面アクティビティ */
public class SplashActivity extends MyBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class builds no Google API client for this screen.
		googleApiEnabled = false;
		Fabric.with(this, new Crashlytics());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.linear_splash).setBackgroundResource(R.drawable.splash_all);

		// 縦画面でステータスバーを隠さない設定なら全画面を解除する
		if (!GameOptions.getInstance().noStatusBar &&
				getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// pre-open database
		DatabaseManager.getInstance().prepareDatabase();

		// 0.5秒後にトップ画面を表示
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Class<?> cls = TopActivity.class;
				// Phones below API level 11 get TopActivityP; tablets and newer phones get
				// TopActivity.
				if (!MyHelpers.isTablet() && Build.VERSION.SDK_INT < 11) {
					cls = TopActivityP.class;
				}
				Intent intent = new Intent(SplashActivity.this, cls);
				startActivity(intent);
				// Finishing removes the splash from the back stack.
				finish();
			}
		}, 500);
    }
}
