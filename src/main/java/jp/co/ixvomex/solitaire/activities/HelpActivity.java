/*
 * Help screen built on WebActivity. onCreate chooses either a local help page from assets or an
 * online rules page named by the linkStr extra. It sets url, layoutId and a HelpWebViewClient that
 * holds this activity weakly, and only then calls the base onCreate. Rules mode also swaps the top
 * icon. Ads are started on each resume, paused in onPause and released in onDestroy, and onDestroy
 * also detaches and destroys the WebView.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * ヘルプ画面（ローカルのヘルプとオンラインのルール）
 *
 */
public class HelpActivity extends WebActivity {

	// 広告関連
    Adprofit adProfit;
	FrameLayout adLayout;

	/**
     * ヘルプ画面の初期化
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ヘルプ画面の URL 等の設定
		final Intent intent = getIntent();
		// A null linkStr means local help; any other value names the rules page to load.
		final String linkStr = intent.getStringExtra("linkStr");
		final String lang = Locale.JAPAN.toString().equals(Locale.getDefault().toString()) ? "ja" : "en";
		final boolean adMode;

		// ローカルのヘルプページ
		if (linkStr == null) {
			int page = intent.getIntExtra("page", -1);
			String helpPage;
			if (page >= 0) {
				// Page 5 becomes help05.html; a missing or negative page falls back to
				// help02.html.
				helpPage = String.format("help%02d.html", page);
			} else {
				helpPage = "help02.html";
			}

			// Local pages sit under a folder for each language, ja or en.
			url = String.format("file:///android_asset/help/%s/%s", lang, helpPage);
			adMode = false;

		// ルールのページを読み込む
		} else {
			// linkStr 3 in English gives en/rules_3.html under the rules base path.
			url = "http://apps.example/common_contents/solitaire/rules/" +
					String.format("%s/rules_%s.html", lang, linkStr);
			// adMode only switches the icon below; ads start in onResume in either mode.
			adMode = true;
		}

		// Layout の設定
		layoutId = R.layout.help;
		HelpActivity$HelpWebViewClient client = new HelpActivity$HelpWebViewClient();
		// The client reaches the activity only through this weak reference and returns false once
		// it has been cleared.
		client.activityRef = new WeakReference<>(this);
		webViewClient = client;

		// 共通の初期化
		super.onCreate(savedInstanceState);

		// ヘルプ画面の、トップのアイコンを変更する
		if (adMode) {
			ImageView infoView = (ImageView) findViewById(R.id.infoIcon);
			infoView.setImageResource(R.drawable.ic_action_rules);
		}

		// 画面向き・キーボードの表示などによる、画面サイズの変更に対応する
		int orientation = getResources().getConfiguration().orientation;
		applyOrientation(orientation);
	}

   /* ************************************************************************** *
	* Web ブラウザ
	* ************************************************************************** */

	@Override
	protected final void setupWebView(WebView webView) {
		// The base setup runs first, so the extended user agent is the last value set.
		super.setupWebView(webView);

		// User Agent を拡張する
		String userAgent = webView.getSettings().getUserAgentString() + " PROApp/KingSolitaireSelection";
		webView.getSettings().setUserAgentString(userAgent);
	}

   /* ************************************************************************** *
	* 広告管理
	* ************************************************************************** */

    /**
     * 広告の取得・ダウンロード等
     */
    public void onStartAd()
    {
    	// 広告管理オブジェクトを取得
    	if (adProfit == null) {
    		adProfit = Ad.getAdprofit();
    	}

		// 広告エリアにバナーを配置
		if (adLayout == null) {
			// The container is looked up only on the first call; later resumes reuse adLayout.
			FrameLayout adContainer = (FrameLayout) findViewById(R.id.menuAd);
			adLayout = Ad.createAdLayout(adContainer);
		}

		// Runs on every resume through the reflective call in onResume.
		adProfit.initializeAds(this, adLayout);
    }

    /**
     * アプリケーションへの復帰
     */
	@Override
	protected void onResume() {
		super.onResume();

		// onStartAd is found by name and invoked through reflection.
		MyHelpers.invokeMethod(this, MyHelpers.findMethod(this, "onStartAd", new Class[0]));
	}

	/**
     * この画面を離れる
     */
	@Override
	public void onPause() {
		// 広告の一時停止
		if (adProfit != null) {
			adProfit.pauseAll();
		}

		super.onPause();
	}

	/**
	 * 情報ボタンをクリックする
	 */
	public void onClickInfo(View ctrl) {
		AppBean.playSound("se_ok_l");
		startActivity(new Intent(this, InfoActivity.class));
		// Help closes as the info screen opens, so going back from info does not return here.
		finish();
	}

   /* ************************************************************************** *
	* ・画面破棄
	* ************************************************************************** */

	/**
	 * 画面破棄
	 */
	@Override
	public void onDestroy() {

		// 広告解放
		if (adProfit != null) {
			adProfit.destroy();
			adProfit = null;
			adLayout = null;
		}

		WebView webView = (WebView) findViewById(R.id.helpWebview);
		if (webView != null) {
			((ViewGroup)webView.getParent()).removeView(webView);
			MyHelpers.destroyWebView(webView);
		}
		super.onDestroy();
	}
}
