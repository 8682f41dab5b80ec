package jp.co.ixvomex.ad.adprofit;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import jp.co.imobile.sdkads.android.f;
import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.voyagegroup.android.fluct.jar.FluctView;
import jp.co.voyagegroup.android.fluct.jar.a_2;

import net.nend.android.NendAdView;

/**
 * Adprofit広告クラス
 */
public class Adprofit {
	static boolean consentShown;
	// アクティブな広告タイプ
	static int activeAdIndex = -1;
	/**
	 * Static, so the i-mobile SDK is initialised at most once per process, whichever Adprofit
	 * instance asks first.
	 */
	private static boolean imobileInitialized = false;
	HashMap<String,MyListItem> adItems = new HashMap<String,MyListItem>();
	private HashMap<String,String> adSettings;
	private HashMap<String,String[]> adArraySettings;
	private HashMap<String,String[]> adArrayParams = new HashMap<String,String[]>();
	private int prevAdObjectId;
	private int mAdWidth;
	private int requestCount = 0;
	private String prefsSuffix = "";
	public InterstitialAds interstitialAds = new InterstitialAds();
	protected InterstitialAds secondaryInterstitialAds;
	BannerAds bannerAds = new BannerAds();
	BannerAds bannerAds2 = new BannerAds();
	AdObjectParams adObjectParams;
	long lastInterstitialTime;
	private float adWidthRatio = -1;
	private float defaultPercent53 = -1;
	private float defaultPercent55 = -1;
	private String adType;
	
	/**
	 * 広告を開始する
	 */
	protected final void startAd(Activity activity, ViewGroup rootView) {
		consentShown = true;
		new StringBuilder("startAd ").append(prevAdObjectId);
		this.loadSettings(activity);
		
		// ロックされていて=TRUE 通常の画面状態=FALSE
		boolean keyguard = false;
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// The lock-screen check only runs once an ad object id has been recorded (prevAdObjectId >
		// 0). On the first start, keyguard stays false and a new ad is always chosen.
		if (prevAdObjectId > 0 && km != null) {
			keyguard = km.inKeyguardRestrictedInputMode();
		}
		// While the screen is locked, nothing new is requested. The existing banners and i-mobile
		// spots are only resumed, and the start timeout is re-armed so the cycle comes back later.
		if (keyguard) {
			String.format("ignore locked*****************");
			if (bannerAds.admobBanner1 != null) {
				bannerAds.admobBanner1.resume();
			}
			if (bannerAds.admobBanner2 != null) {
				bannerAds.admobBanner2.resume();
			}
			if (bannerAds.admobBanner3 != null) {
				bannerAds.admobBanner3.resume();
			}
			if (bannerAds.admobPublisherBanner1 != null) {
				bannerAds.admobPublisherBanner1.resume();
			}
			if (bannerAds.admobPublisherBanner2 != null) {
				bannerAds.admobPublisherBanner2.resume();
			}
			if (bannerAds.bannerUnitId != null) {
				f.a(bannerAds.bannerUnitId);
			}
			if (this.interstitialAds != null && this.interstitialAds.imobileSpotId != null) {
				f.a(this.interstitialAds.imobileSpotId);
			}
			if (bannerAds.adgBanner1 != null) {
				bannerAds.adgBanner1.start();
			}
			if (bannerAds.adgBanner2 != null) {
				bannerAds.adgBanner2.start();
			}
			if (bannerAds.adgBanner3 != null) {
				bannerAds.adgBanner3.start();
			}
			
			this.scheduleStartTimeout();
		} else {
			// Only the secondary banner set is torn down here. The primary bannerAds is destroyed
			// per network inside the cases that need it.
			destroyBannerAds(null, this.bannerAds2, null);
			
			// New ads are inserted at index 0 below. So when more than one child is present, index
			// 0 holds the previous ad, and removing it keeps the root view from filling up with
			// stale ads.
			if (rootView != null && rootView.getChildCount() > 1) {
				rootView.removeViewAt(0);
			}
			
			// A priority type, when there is one, wins outright and skips the weighted draw. -1
			// means no priority type.
			int adType2 = nextPriorityAdType();
			if (adType2 == -1) {
				// With no configured items, adType2 stays -1 and the fallback ad is loaded.
				if (adItems.size() > 0) {
					// random
					// weights[6], weights[28] and weights[29] are normalized but not drawn
					float weights[] = { getAdTypeWeight(1), getAdTypeWeight(24), getAdTypeWeight(65), getAdTypeWeight(4),
							getAdTypeWeight(12), getAdTypeWeight(64), getAdTypeWeight(11), getAdTypeWeight(21),
							getAdTypeWeight(22), getAdTypeWeight(23), getAdTypeWeight(25), getAdTypeWeight(29),
							getAdTypeWeight(16), getAdTypeWeight(44), getAdTypeWeight(45), getAdTypeWeight(76),
							getAdTypeWeight(77), getAdTypeWeight(46), getAdTypeWeight(47), getAdTypeWeight(48),
							getAdTypeWeight(49), getAdTypeWeight(50), getAdTypeWeight(51), getAdTypeWeight(52),
							getAdTypeWeight(53), getAdTypeWeight(54), getAdTypeWeight(55), getAdTypeWeight(56),
							getAdTypeWeight(58), getAdTypeWeight(66), getAdTypeWeight(67), getAdTypeWeight(78),
							getAdTypeWeight(79), getAdTypeWeight(68), getAdTypeWeight(69), getAdTypeWeight(71),
							getAdTypeWeight(72), getAdTypeWeight(73), getAdTypeWeight(74), getAdTypeWeight(75),
							getAdTypeWeight(80), getAdTypeWeight(81), getAdTypeWeight(82), getAdTypeWeight(83),
							getAdTypeWeight(84), getAdTypeWeight(85), getAdTypeWeight(87) };
					normalizeWeights(weights);
					float admobWeight = weights[0];
					float admobWeight2 = weights[1];
					float admobWeight3 = weights[2];
					float nendWeight = weights[3];
					float imobileWeight = weights[4];
					float imobileNativeWeight = weights[5];
					float dfpWeight = weights[7];
					float imobileWebWeight = weights[8];
					float nendWebWeight = weights[9];
					float amoadWebWeight = weights[10];
					float medibaWebWeight = weights[11];
					float appBankWeight = weights[12];
					float nordeLinWeight = weights[13];
					float adgWeight = weights[14];
					float adgWeight2 = weights[15];
					float adgWeight3 = weights[16];
					float webView1Weight = weights[17];
					float webView2Weight = weights[18];
					float webView3Weight = weights[19];
					float webView4Weight = weights[20];
					float webView5Weight = weights[21];
					float webView6Weight = weights[22];
					float webView7Weight = weights[23];
					float webView8Weight = weights[24];
					float webView9Weight = weights[25];
					float webView10Weight = weights[26];
					float zucksWeight = weights[27];
					float moPubWeight = weights[30];
					float moPub2Weight = weights[31];
					float moPub3Weight = weights[32];
					float fiveWeight = weights[33];
					float rubiconWeight = weights[34];
					float rubicon2Weight = weights[35];
					float rubicon3Weight = weights[36];
					float fanWeight = weights[37];
					float fan2Weight = weights[38];
					float fan3Weight = weights[39];
					float fanNativeWeight = weights[40];
					float fanNative2Weight = weights[41];
					float fanNative3Weight = weights[42];
					float adxWeight = weights[43];
					float appLovinWeight = weights[44];
					float appLovinNativeWeight = weights[45];
					float apsWeight = weights[46];
					
					Random rand = new Random();
					// num lies in [0, 100). The chain below walks a running total p and picks the
					// first type whose cumulative band contains num. The chain order decides only
					// where each band sits, not how large it is.
					float num = rand.nextFloat() * 100;
					
					Log.i("Adprofit", String.format(
						"num=%f AdMob=%f AdMob2=%f AdMob3=%f AdGene=%f AdGene2=%f AdGene3=%f "
								+ "APS=%f FAN=%f FAN2=%f FAN3=%f FanNative=%f FanNative2=%f FanNative3=%f "
								+ "MoPub=%f MoPub2=%f MoPub3=%f Rubicon=%f Rubicon2=%f Rubicon3=%f AppLovin=%f "
								+ "AppLovinNative=%f "
								+ "Five=%f NordeLin=%f"
								+ "i-mobile=%f imobileNative=%f Nend=%f AppBank=%f "
								+ "DFP=%f AdX=%f Zucks=%f imobileWeb=%f NendWeb=%f "
								+ "AmoadWeb=%f MedibaWeb=%f "
								+ "WebView1=%f WebView2=%f WebView3=%f WebView4=%f WebView5=%f "
								+ "WebView6=%f WebView7=%f WebView8=%f WebView9=%f WebView10=%f ",
						num, admobWeight, admobWeight2, admobWeight3, adgWeight, adgWeight2, adgWeight3, apsWeight,
						fanWeight, fan2Weight, fan3Weight, fanNativeWeight, fanNative2Weight, fanNative3Weight,
						moPubWeight, moPub2Weight, moPub3Weight, rubiconWeight, rubicon2Weight, rubicon3Weight,
						appLovinWeight, appLovinNativeWeight,
						fiveWeight, nordeLinWeight,
						imobileWeight,
						imobileNativeWeight, nendWeight, appBankWeight, dfpWeight, adxWeight, zucksWeight,
						imobileWebWeight, nendWebWeight, amoadWebWeight, medibaWebWeight, webView1Weight,
						webView2Weight, webView3Weight, webView4Weight, webView5Weight, webView6Weight,
						webView7Weight, webView8Weight, webView9Weight, webView10Weight));
					
					float p = 0;
					// Example: AdMob 30 and Nend 20, all others 0. num < 30 gives AdMob, and 30 <=
					// num < 50 gives Nend. Zero-weight types never match, because of the "> 0"
					// guard.
					if (admobWeight > 0 && num < (p += admobWeight)) {
						adType2 = 1;
						Log.i("Adprofit", "request ad AdMob " + prefsSuffix);
					} else if (admobWeight2 > 0 && num < (p += admobWeight2)) {
						adType2 = 24;
						Log.i("Adprofit", "request ad Admob2 " + prefsSuffix);
					} else if (admobWeight3 > 0 && num < (p += admobWeight3)) {
						adType2 = 65;
						Log.i("Adprofit", "request ad Admob3 " + prefsSuffix);
					} else if (nendWeight > 0 && num < (p += nendWeight)) {
						adType2 = 4;
						Log.i("Adprofit", "request ad Nend " + prefsSuffix);
					} else if (imobileWeight > 0 && num < (p += imobileWeight)) {
						adType2 = 12;
						Log.i("Adprofit", "request ad i-mobile " + prefsSuffix);
					}
					
					else if (imobileNativeWeight > 0 && num < (p += imobileNativeWeight)) {
						adType2 = 64;
						Log.i("Adprofit", "request ad Imobile native " + prefsSuffix);
					} else if (dfpWeight > 0 && num < (p += dfpWeight)) {
						adType2 = 21;
						Log.i("Adprofit", "request ad DFP " + prefsSuffix);
					} else if (imobileWebWeight > 0 && num < (p += imobileWebWeight)) {
						adType2 = 22;
						Log.i("Adprofit", "request ad imobileWeb " + prefsSuffix);
					} else if (nendWebWeight > 0 && num < (p += nendWebWeight)) {
						adType2 = 23;
						Log.i("Adprofit", "request ad Nend Web " + prefsSuffix);
					} else if (amoadWebWeight > 0 && num < (p += amoadWebWeight)) {
						adType2 = 25;
						Log.i("Adprofit", "request ad Amoad Web " + prefsSuffix);
					} else if (medibaWebWeight > 0 && num < (p += medibaWebWeight)) {
						adType2 = 29;
						Log.i("Adprofit", "request ad Mediba Web " + prefsSuffix);
					} else if (appBankWeight > 0 && num < (p += appBankWeight)) {
						adType2 = 16;
						Log.i("Adprofit", "request ad AppBank " + prefsSuffix);
					} else if (nordeLinWeight > 0 && num < (p += nordeLinWeight)) {
						adType2 = 44;
						Log.i("Adprofit", "request ad NordeLin " + prefsSuffix);
					} else if (adgWeight > 0 && num < (p += adgWeight)) {
						adType2 = 45;
						Log.i("Adprofit", "request ad AdGeneration " + prefsSuffix);
					} else if (adgWeight2 > 0 && num < (p += adgWeight2)) {
						adType2 = 76;
						Log.i("Adprofit", "request ad AdGeneration2 " + prefsSuffix);
					} else if (adgWeight3 > 0 && num < (p += adgWeight3)) {
						adType2 = 77;
						Log.i("Adprofit", "request ad AdGeneration3 " + prefsSuffix);
					} else if (webView1Weight > 0 && num < (p += webView1Weight)) {
						adType2 = 46;
						Log.i("Adprofit", "request ad WebView 1 " + prefsSuffix);
					} else if (webView2Weight > 0 && num < (p += webView2Weight)) {
						adType2 = 47;
						Log.i("Adprofit", "request ad WebView 2 " + prefsSuffix);
					} else if (webView3Weight > 0 && num < (p += webView3Weight)) {
						adType2 = 48;
						Log.i("Adprofit", "request ad WebView 3 " + prefsSuffix);
					} else if (webView4Weight > 0 && num < (p += webView4Weight)) {
						adType2 = 49;
						Log.i("Adprofit", "request ad WebView 4 " + prefsSuffix);
					} else if (webView5Weight > 0 && num < (p += webView5Weight)) {
						adType2 = 50;
						Log.i("Adprofit", "request ad WebView 5 " + prefsSuffix);
					} else if (webView6Weight > 0 && num < (p += webView6Weight)) {
						adType2 = 51;
						Log.i("Adprofit", "request ad WebView 6 " + prefsSuffix);
					} else if (webView7Weight > 0 && num < (p += webView7Weight)) {
						adType2 = 52;
						Log.i("Adprofit", "request ad WebView 7 " + prefsSuffix);
					} else if (webView8Weight > 0 && num < (p += webView8Weight)) {
						adType2 = 53;
						Log.i("Adprofit", "request ad WebView 8 " + prefsSuffix);
					} else if (webView9Weight > 0 && num < (p += webView9Weight)) {
						adType2 = 54;
						Log.i("Adprofit", "request ad WebView 9 " + prefsSuffix);
					} else if (webView10Weight > 0 && num < (p += webView10Weight)) {
						adType2 = 55;
						Log.i("Adprofit", "request ad WebView 10 " + prefsSuffix);
					} else if (zucksWeight > 0 && num < (p += zucksWeight)) {
						adType2 = 56;
						Log.i("Adprofit", "request ad Zucks " + prefsSuffix);
					} else if (moPubWeight > 0 && num < (p += moPubWeight)) {
						adType2 = 67;
						Log.i("Adprofit", "request ad MoPub " + prefsSuffix);
					}
					
					else if (moPub2Weight > 0 && num < (p += moPub2Weight)) {
						adType2 = 78;
						Log.i("Adprofit", "request ad MoPub2 " + prefsSuffix);
					} else if (moPub3Weight > 0 && num < (p += moPub3Weight)) {
						adType2 = 79;
						Log.i("Adprofit", "request ad MoPub3 " + prefsSuffix);
					} else if (fiveWeight > 0 && num < (p += fiveWeight)) {
						adType2 = 68;
						Log.i("Adprofit", "request ad Five " + prefsSuffix);
					} else if (rubiconWeight > 0 && num < (p += rubiconWeight)) {
						adType2 = 69;
						Log.i("Adprofit", "request ad Rubicon " + prefsSuffix);
					} else if (rubicon2Weight > 0 && num < (p += rubicon2Weight)) {
						adType2 = 71;
						Log.i("Adprofit", "request ad Rubicon2 " + prefsSuffix);
					} else if (rubicon3Weight > 0 && num < (p += rubicon3Weight)) {
						adType2 = 72;
						Log.i("Adprofit", "request ad Rubicon3 " + prefsSuffix);
					}
					
					else if (fanWeight > 0 && num < (p += fanWeight)) {
						adType2 = 73;
						Log.i("Adprofit", "request ad FAN " + prefsSuffix);
					} else if (fan2Weight > 0 && num < (p += fan2Weight)) {
						adType2 = 74;
						Log.i("Adprofit", "request ad FAN2 " + prefsSuffix);
					} else if (fan3Weight > 0 && num < (p += fan3Weight)) {
						adType2 = 75;
						Log.i("Adprofit", "request ad FAN3 " + prefsSuffix);
					} else if (fanNativeWeight > 0 && num < (p += fanNativeWeight)) {
						adType2 = 80;
						Log.i("Adprofit", "request ad FAN native " + prefsSuffix);
					} else if (fanNative2Weight > 0 && num < (p += fanNative2Weight)) {
						adType2 = 81;
						Log.i("Adprofit", "request ad FAN native2 " + prefsSuffix);
					} else if (fanNative3Weight > 0 && num < (p += fanNative3Weight)) {
						adType2 = 82;
						Log.i("Adprofit", "request ad FAN native3 " + prefsSuffix);
					} else if (adxWeight > 0 && num < (p += adxWeight)) {
						adType2 = 83;
						Log.i("Adprofit", "request ad AdX " + prefsSuffix);
					} else if (appLovinWeight > 0 && num < (p += appLovinWeight)) {
						adType2 = 84;
						Log.i("Adprofit", "request ad AppLovin " + prefsSuffix);
					} else if (appLovinNativeWeight > 0 && num < (p += appLovinNativeWeight)) {
						adType2 = 85;
						Log.i("Adprofit", "request ad AppLovin native " + prefsSuffix);
					}
					
					else if (apsWeight > 0 && num < p + apsWeight + 0.1F) {
						adType2 = 87;
						Log.i("Adprofit", "request ad APS " + prefsSuffix);
					} else {
						// No band matched, so adType2 stays -1 and the switch falls through to the
						// fallback ad.
						Log.i("Adprofit", "request ad NONE 2 " + prefsSuffix);
						resetFlags();
					}
				} else {
					adType2 = -1;
					Log.i("Adprofit", "request ad NONE");
				}
			}
			
			// The static activeAdIndex is set to the drawn type before the network check. It is
			// then cleared again below if that check cancels the request.
			activeAdIndex = adType2;
			
			// An interstitial is never requested offline. It is downgraded to the fallback ad and
			// activeAdIndex is reset to -1.
			if ("INTERSTITIAL".equals(adType)
					&& MyHelpers.getNetworkStatus(activity) == MyHelpers.NetworkStatus.NO_CONNECTION) {
				adType2 = -1;
				activeAdIndex = -1;
			}
			
			String.format("random AD %d*********************", adType2);
			switch (adType2) {
				case -1: {
					loadFallbackAd(activity, rootView);
				}
					break;
				case 1: {
					loadAdMobAd(activity, rootView);
				}
					break;
				case 24: {
					loadAdMobAd2(activity, rootView);
				}
					break;
				case 65: {
					loadAdMob3Ad(activity, rootView);
				}
					break;
				case 4: {
					loadNendAd(activity, rootView);
				}
					break;
				case 12: {
					// i-mobile
					MyListItem o = adItems.get("12");
					// Each case assumes adItems holds an entry under the type's number as a
					// string. A missing entry throws NullPointerException here.
					if ("INTERSTITIAL".equals(o.getString("adDispType"))) {
						final String publiserId = o.getString("publiserId");
						final String mediaId = o.getString("mediaId");
						final String spotId = o.getString("spotId");
						// A stored "initialized" of "true" marks the SDK as already set up, so the
						// init call below is skipped.
						if (Boolean.valueOf(o.getString("initialized"))) {
							imobileInitialized = true;
						}
						
						// If interstitial
						interstitialAds.imobileSpotId = spotId;
						f.a(spotId, new MyImobileInterstitialListener(this, activity));
						// First use of the i-mobile SDK: initialise and fetch the spot, then call
						// dismissInterstitial with the pending flag instead of showing at once.
						if (imobileInitialized == false) {
							imobileInitialized = true;
							Log.i("Adprofit", "imobile interstitial initialize spotId=" + spotId);
							f.a(activity, publiserId, mediaId, spotId);
							f.a(spotId);
							this.dismissInterstitial(activity, this.interstitialAds.showPending);
						} else if (interstitialAds.showPending && interstitialAds.showBlocked == false) {
							interstitialAds.showPending = false;
							InterstitialAds.lastShownMillis = System.currentTimeMillis();
							f.a(activity, spotId);
							// Showing resets lastInterstitialTime to 0, while the shared
							// lastShownMillis records when it was shown.
							lastInterstitialTime = 0;
						}
						
					} else {
						// Get DisplayMetrics attributes
						DisplayMetrics metrics = new DisplayMetrics();
						// Get screen info
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						String publiserId = o.getString("publiserId");
						String mediaId = o.getString("mediaId");
						final String spotId = o.getString("spotId");
						bannerAds2.bannerUnitId = spotId;
						int width;
						int height;
						// Width and height must both be present to be used. Otherwise the banner
						// falls back to 320x50 dp. A non-numeric value throws
						// NumberFormatException.
						if (o.getString("width") != null && o.getString("height") != null) {
							width = Integer.valueOf(o.getString("width"));
							height = Integer.valueOf(o.getString("height"));
						} else {
							width = 320;
							height = 50;
						}
						
						MyImobileView imobileView = new MyImobileView(activity.getApplicationContext());
						// Sizes are in dp and converted to pixels by density. Example: 320x50 at
						// density 2.0 gives 640x100 px.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density), (int) (height * metrics.density));
						params.gravity = Gravity.CENTER_HORIZONTAL;
						// Inserted at index 0, so the next startAd can remove it with
						// removeViewAt(0).
						rootView.addView(imobileView, 0, params);
						
						f.b(activity, publiserId, mediaId, spotId);
						f.a(spotId, new MyImobileListener(this, activity, rootView, imobileView));
						f.a(spotId);
						f.a(activity, spotId, imobileView);
						
						// The timeout callback gets the same root view and ad view, so an
						// unanswered request can be handled for this view.
						this.scheduleRequestTimeout(new OnTimeoutCallbackImobile(this, activity, rootView, imobileView));
					}
				}
					break;
				case 22: {
					// i-mobile web
					MyListItem o = adItems.get("22");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// Only width is checked. When width is set, height must be set too, or
					// Integer.valueOf fails.
					if (o.getString("width") != null) {
						int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
						int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
						String url = o.getString("url");
						loadWebViewAd(activity, rootView, 22, url, width, height);
					} else {
						int width = (int) (320 * metrics.density);
						int height = (int) (50 * metrics.density);
						String url = o.getString("url");
						loadWebViewAd(activity, rootView, 22, url, width, height);
					}
				}
					break;
				case 56: {
					// Zucks
					MyListItem o = adItems.get("56");
					// Zucks interstitials are created fresh on every request, and
					// lastRequestMillis is stamped at creation.
					if ("INTERSTITIAL".equals(o.getString("adDispType"))) {
						interstitialAds.voyageInterstitial = new a_2(activity.getApplicationContext(), o.getString("mediaId"));
						interstitialAds.lastRequestMillis = System.currentTimeMillis();
						a_2.a(new MyZucksInterstitialListener(this, activity));
						// The ad is shown only if a show is pending and not blocked. The null
						// check guards the view before it is shown.
						if (interstitialAds.showPending && interstitialAds.showBlocked == false) {
							// 表示
							interstitialAds.showPending = false;
							long now = System.currentTimeMillis();
							if (interstitialAds.voyageInterstitial != null) {
								InterstitialAds.lastShownMillis = now;
								interstitialAds.voyageInterstitial.a();
							}
						}
					} else {
						destroyBannerAds(rootView, bannerAds, null);
						DisplayMetrics metrics = new DisplayMetrics();
						// Get screen info
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						String mid = o.getString("mediaId");
						
						int width;
						int height;
						// Same 320x50 dp default as the i-mobile banner when either dimension is
						// missing.
						if (o.getString("width") != null && o.getString("height") != null) {
							width = Integer.valueOf(o.getString("width"));
							height = Integer.valueOf(o.getString("height"));
						} else {
							width = 320;
							height = 50;
						}
						FluctView fluctView = new FluctView(activity.getApplicationContext(), mid);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density), (int) (height * metrics.density));
						params.gravity = Gravity.CENTER_HORIZONTAL;
						// This view is appended rather than inserted at index 0, and it is kept in
						// bannerAds.fluctBanner.
						rootView.addView(fluctView, params);
						bannerAds.fluctBanner = fluctView;
						// No request timeout is scheduled for this banner; the flags are reset
						// right away.
						resetFlags();
					}
				}
					break;
				case 64: {
					// i-mobile native
					MyListItem o = adItems.get("64");
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					final String publiserId = o.getString("publiserId");
					final String mediaId = o.getString("mediaId");
					final String spotId = o.getString("spotId");
					int width;
					int height;
					String layout = o.getString("layout");
					String titleColor = o.getString("titleColor");
					String descriptionColor = o.getString("descriptionColor");
					String prTextColor = o.getString("prTextColor");
					String backgroundColor = o.getString("backgroundColor");
					if (o.getString("width") != null && o.getString("height") != null) {
						width = Integer.valueOf(o.getString("width"));
						height = Integer.valueOf(o.getString("height"));
					} else {
						width = 320;
						height = 50;
					}
					new AdprofitNativeAd();
					// The native layout and colours come straight from the item settings.
					ViewGroup ad = AdprofitNativeAd.createAdView(activity, layout, titleColor, descriptionColor, prTextColor, backgroundColor);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (width * metrics.density), (int) (height * metrics.density));
					params.gravity = Gravity.CENTER_HORIZONTAL;
					rootView.addView(ad, 0, params);
					// nativeAdParent is looked up by resource name, so a layout without that id is
					// tolerated by the null check below.
					ViewGroup nativeAdParent = (ViewGroup) ad.findViewById(activity.getResources().getIdentifier("nativeAdParent", "id", activity.getPackageName()));
					if (nativeAdParent != null) {
						// INVISIBLE rather than GONE keeps the reserved width and height while the
						// native ad loads.
						nativeAdParent.setVisibility(View.INVISIBLE);
					}
					
					f.b(activity, publiserId, mediaId, spotId);
					f.a(spotId, new MyImobileNativeAdListener(this, activity, rootView, ad));
					f.a(spotId);
					// A second, separate listener instance is passed for the native request. It
					// wraps the same root view and ad view as the first.
					f.a(activity, spotId, new MyImobileNativeAdListener(this, activity, rootView, ad));
					this.scheduleRequestTimeout(new OnTimeoutCallbackImobileNative(this, activity, rootView, ad));
				}
					break;
				case 23: {
					// nend web
					MyListItem o = adItems.get("23");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					// Nend, AMoAd and mediba web items have no size default. Width and height must
					// both be numeric strings.
					int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
					int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
					String url = o.getString("url");
					loadWebViewAd(activity, rootView, 23, url, width, height);
				}
					break;
				case 25: {
					// AMoAd web
					MyListItem o = adItems.get("25");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
					int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
					String url = o.getString("url");
					loadWebViewAd(activity, rootView, 25, url, width, height);
				}
					break;
				case 29: {
					// mediba web
					MyListItem o = adItems.get("29");
					destroyBannerAds(rootView, bannerAds, null);
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int width = (int) (Integer.valueOf(o.getString("width")) * metrics.density);
					int height = (int) (Integer.valueOf(o.getString("height")) * metrics.density);
					String url = o.getString("url");
					loadWebViewAd(activity, rootView, 29, url, width, height);
				}
					break;
				case 16: {
					// AppBank
					MyListItem o = adItems.get("16");
					// Get DisplayMetrics attributes
					DisplayMetrics metrics = new DisplayMetrics();
					// Get screen info
					activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
					String spotId = o.getString("spotId");
					String apiKey = o.getString("apiKey");
					// The AppBank spot id must parse as an integer for NendAdView.
					NendAdView adView = new NendAdView(activity.getApplicationContext(), Integer.valueOf(spotId), apiKey);
					
					// Sized WRAP_CONTENT, unlike the other banners, which take explicit dp sizes.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_HORIZONTAL;
					adView.setListener(new MyAppbankListener(this, activity, rootView, adView));
					rootView.addView(adView, 0, params);
					adView.loadAd();
					
					this.scheduleRequestTimeout(new OnTimeoutCallbackAppbank(this, activity, rootView, adView));
				}
					break;
				case 44: {
					loadNordeLinAd(activity, rootView);
				}
					break;
				case 45: {
					loadAdGenerationAd(45, activity, rootView);
				}
					break;
				case 76: {
					loadAdGenerationAd(76, activity, rootView);
				}
					break;
				case 77: {
					loadAdGenerationAd(77, activity, rootView);
				}
					break;
				case 46: {
					loadBannerAd(activity, rootView, 46);
				}
					break;
				case 47: {
					loadBannerAd(activity, rootView, 47);
				}
					break;
				case 48: {
					loadBannerAd(activity, rootView, 48);
				}
					break;
				case 49: {
					loadBannerAd(activity, rootView, 49);
				}
					break;
				case 50: {
					loadBannerAd(activity, rootView, 50);
				}
					break;
				case 51: {
					loadBannerAd(activity, rootView, 51);
				}
					break;
				case 52: {
					loadBannerAd(activity, rootView, 52);
				}
					break;
				case 53: {
					loadBannerAd(activity, rootView, 53);
				}
					break;
				case 54: {
					loadBannerAd(activity, rootView, 54);
				}
					break;
				case 55: {
					loadBannerAd(activity, rootView, 55);
				}
					break;
				case 21: {
					loadDfpAd(activity, rootView);
				}
					break;
				case 67: {
					loadMoPubAd(67, activity, rootView);
				}
					break;
				case 78: {
					loadMoPubAd(78, activity, rootView);
				}
					break;
				case 79: {
					loadMoPubAd(79, activity, rootView);
				}
					break;
				case 68: {
					loadFiveAd(activity, rootView);
				}
					break;
				case 69: {
					loadRubiconAd(69, activity, rootView);
				}
					break;
				case 71: {
					loadRubiconAd(71, activity, rootView);
				}
					break;
				case 72: {
					loadRubiconAd(72, activity, rootView);
				}
					break;
				case 73: {
					loadFanAd(73, activity, rootView);
				}
					break;
				case 74: {
					loadFanAd(74, activity, rootView);
				}
					break;
				case 75: {
					loadFanAd(75, activity, rootView);
				}
					break;
				case 80: {
					loadFanNativeAd(80, activity, rootView);
				}
					break;
				case 81: {
					loadFanNativeAd(81, activity, rootView);
				}
					break;
				case 82: {
					loadFanNativeAd(82, activity, rootView);
				}
					break;
				case 83: {
					loadAdXAd(activity, rootView);
				}
					break;
				case 84: {
					loadAppLovinAd(activity, rootView);
				}
					break;
				case 85: {
					loadAppLovinNativeAd(activity, rootView);
				}
					break;
				case 87: {
					loadApsAd(activity, rootView);
				}
					break;
				default:
					break;
			}
			
			// Only the instance with an empty prefsSuffix records the activity and root view. Weak
			// references let the activity be collected after it is destroyed.
			if (prefsSuffix.equals("")) {
				if (this.adObjectParams == null) {
					this.adObjectParams = new AdObjectParams();
				}
				this.adObjectParams.activityRef = new WeakReference<Activity>(activity);
				this.adObjectParams.rootViewRef = new WeakReference<ViewGroup>(rootView);
			}
			// Once an ad object id exists, the start timeout is re-armed after every request, just
			// as in the locked branch.
			if (prevAdObjectId > 0) {
				this.scheduleStartTimeout();
			}
		}
	}
}
