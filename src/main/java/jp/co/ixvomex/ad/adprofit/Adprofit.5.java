package jp.co.ixvomex.ad.adprofit;
import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

import net.nend.android.NendAdView;

public class Adprofit {

	private static Handler uiHandler;
	static Runnable pendingRunnable;
	static boolean initialized;
	static boolean sdkReady;

	boolean adType22Disabled;
	boolean adType23Disabled;
	boolean adType24Disabled;
	boolean adType25Disabled;
	boolean adType29Disabled;
	boolean adType16Disabled;
	boolean adType44Disabled;
	boolean adType45Disabled;
	boolean adType76Disabled;
	boolean adType77Disabled;
	boolean adType46Disabled;
	boolean adType47Disabled;
	boolean adType48Disabled;
	boolean adType49Disabled;
	boolean adType50Disabled;
	boolean adType51Disabled;
	boolean adType52Disabled;
	boolean adType53Disabled;
	boolean adType54Disabled;
	boolean adType55Disabled;
	boolean adType56Disabled;
	boolean adType64Disabled;
	boolean adType65Disabled;
	boolean adType67Disabled;
	boolean adType78Disabled;
	boolean adType79Disabled;
	boolean adType1Disabled;	// AdMob
	boolean adType4Disabled;	// Nend
	boolean adType12Disabled;
	boolean adType21Disabled;	// DFP
	boolean adType83Disabled;	// AdX
	public InterstitialAds interstitialAds = new InterstitialAds();
	protected InterstitialAds interstitialAds2;
	boolean adType68Disabled;
	boolean adType69Disabled;
	boolean adType71Disabled;
	boolean adType72Disabled;
	boolean adType73Disabled;
	boolean adType74Disabled;
	boolean adType75Disabled;
	boolean adType80Disabled;
	boolean adType81Disabled;
	boolean adType82Disabled;
	boolean cachedD;
	boolean adType85Disabled;
	boolean adType87Disabled;
	HashMap<String, MyListItem> adItems = new HashMap<String, MyListItem>();
	BannerAds bannerAds2 = new BannerAds();
	/**
	 * Tears down every SDK banner held in bannerAds2 and nulls each field, so a later call skips
	 * the ones already released. Then it clears parent, keeping restrictedView when one is given.
	 */
	private static void destroyBannerAds(ViewGroup parent, BannerAds bannerAds2, ViewGroup restrictedView) {
		try {
			if (bannerAds2.admobBanner1 != null) {
				{
					bannerAds2.admobBanner1.setAdListener(null);
					bannerAds2.admobBanner1.destroy();
					bannerAds2.admobBanner1 = null;
				}
			}
			if (bannerAds2.admobBanner2 != null) {
				{
					bannerAds2.admobBanner2.setAdListener(null);
					bannerAds2.admobBanner2.destroy();
					bannerAds2.admobBanner2 = null;
				}
			}
			if (bannerAds2.admobBanner3 != null) {
				{
					bannerAds2.admobBanner3.setAdListener(null);
					bannerAds2.admobBanner3.destroy();
					bannerAds2.admobBanner3 = null;
				}
			}
			if (bannerAds2.admobPublisherBanner1 != null) {
				{
					bannerAds2.admobPublisherBanner1.setAdListener(null);
					bannerAds2.admobPublisherBanner1.destroy();
					bannerAds2.admobPublisherBanner1 = null;
				}
			}
			if (bannerAds2.admobPublisherBanner2 != null) {
				{
					bannerAds2.admobPublisherBanner2.setAdListener(null);
					bannerAds2.admobPublisherBanner2.destroy();
					bannerAds2.admobPublisherBanner2 = null;
				}
			}
			if (bannerAds2.nordelinBanner != null) {
				{
					bannerAds2.nordelinBanner.destroy();
					bannerAds2.nordelinBanner = null;
				}
			}
			if (bannerAds2.bannerUnitId != null) {
				{
					bannerAds2.bannerUnitId = null;
				}
			}
			if (bannerAds2.fluctBanner != null) {
				bannerAds2.fluctBanner.a();
				bannerAds2.fluctBanner = null;
			}
			if (bannerAds2.adgBanner1 != null) {
				{
					bannerAds2.adgBanner1.setAdListener(null);
					bannerAds2.adgBanner1.destroyAdView();
					bannerAds2.adgBanner1 = null;
				}
			}
			if (bannerAds2.adgBanner2 != null) {
				{
					bannerAds2.adgBanner2.setAdListener(null);
					bannerAds2.adgBanner2.destroyAdView();
					bannerAds2.adgBanner2 = null;
				}
			}
			if (bannerAds2.adgBanner3 != null) {
				{
					bannerAds2.adgBanner3.setAdListener(null);
					bannerAds2.adgBanner3.destroyAdView();
					bannerAds2.adgBanner3 = null;
				}
			}
			if (bannerAds2.mopubBanner1 != null) {
				{
					bannerAds2.mopubBanner1.destroy();
					bannerAds2.mopubBanner1 = null;
				}
			}
			if (bannerAds2.mopubBanner2 != null) {
				{
					bannerAds2.mopubBanner2.destroy();
					bannerAds2.mopubBanner2 = null;
				}
			}
			if (bannerAds2.mopubBanner3 != null) {
				{
					bannerAds2.mopubBanner3.destroy();
					bannerAds2.mopubBanner3 = null;
				}
			}
			if (bannerAds2.fiveCornerBanner != null) {
				{
					bannerAds2.fiveCornerBanner.a(null);
					bannerAds2.fiveCornerBanner = null;
				}
			}
			if (bannerAds2.rfmBanner1 != null) {
				{
					bannerAds2.rfmBanner1.rfmAdViewDestroy();
					bannerAds2.rfmBanner1.setRFMAdViewListener(null);
					bannerAds2.rfmBanner1 = null;
				}
			}
			if (bannerAds2.rfmBanner2 != null) {
				{
					bannerAds2.rfmBanner2.rfmAdViewDestroy();
					bannerAds2.rfmBanner2.setRFMAdViewListener(null);
					bannerAds2.rfmBanner2 = null;
				}
			}
			if (bannerAds2.rfmBanner3 != null) {
				{
					bannerAds2.rfmBanner3.rfmAdViewDestroy();
					bannerAds2.rfmBanner3.setRFMAdViewListener(null);
					bannerAds2.rfmBanner3 = null;
				}
			}
			if (bannerAds2.facebookBanner1 != null) {
				{
					bannerAds2.facebookBanner1.destroy();
					bannerAds2.facebookBanner1.setAdListener(null);
					bannerAds2.facebookBanner1 = null;
				}
			}
			if (bannerAds2.facebookBanner2 != null) {
				{
					bannerAds2.facebookBanner2.destroy();
					bannerAds2.facebookBanner2.setAdListener(null);
					bannerAds2.facebookBanner2 = null;
				}
			}
			if (bannerAds2.facebookBanner3 != null) {
				{
					bannerAds2.facebookBanner3.destroy();
					bannerAds2.facebookBanner3.setAdListener(null);
					bannerAds2.facebookBanner3 = null;
				}
			}
            if (bannerAds2.nativeAd1!= null) {
                bannerAds2.nativeAd1.destroy();
                bannerAds2.nativeAd1.setAdListener(null);
                bannerAds2.nativeAd1 = null;
            }
            if (bannerAds2.nativeAd2!= null) {
                bannerAds2.nativeAd2.destroy();
                bannerAds2.nativeAd2.setAdListener(null);
                bannerAds2.nativeAd2 = null;
            }
            if (bannerAds2.nativeAd3!= null) {
                bannerAds2.nativeAd3.destroy();
                bannerAds2.nativeAd3.setAdListener(null);
                bannerAds2.nativeAd3 = null;
            }
            if (bannerAds2.applovinBanner != null) {
                bannerAds2.applovinBanner.destroy();
                bannerAds2.applovinBanner.setAdLoadListener(null);
				bannerAds2.applovinBanner.setAdClickListener(null);
				bannerAds2.applovinBanner.setAdVideoPlaybackListener(null);
				bannerAds2.applovinBanner.setAdDisplayListener(null);
                bannerAds2.applovinBanner = null;
            }
			if (bannerAds2.adgBanner4 != null) {
				{
					bannerAds2.adgBanner4.setAdListener(null);
					bannerAds2.adgBanner4.destroyAdView();
					bannerAds2.adgBanner4 = null;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (parent != null) {
            if (restrictedView != null) {
                int numChildren = parent.getChildCount();
                // Children are collected first because removing them while indexing would shift
                // the indices and skip views.
                ArrayList<View> childViewList = new ArrayList<View>();
                for (int i = 0; i < numChildren; i++ ) {
                    View child = parent.getChildAt(i);
                    if (child != restrictedView) {
                        childViewList.add(child);
                    }
                }
                Iterator<View> iterChildViewList = childViewList.iterator();
                while (iterChildViewList.hasNext()) {
                    View childView = iterChildViewList.next();
                    parent.removeView(childView);
                    MyHelpers.releaseView(childView);
                }
            } else {
                int numChildren = parent.getChildCount();
                // Each child is released before removeAllViews, while getChildAt can still reach
                // it.
                for (int i = 0; i < numChildren; i++) {
                    MyHelpers.releaseView(parent.getChildAt(i));
                }
                parent.removeAllViews();
            }
		}
	}
	/**
	 * sdkReady stays false until timeoutBase seconds have passed. new Handler() binds to the
	 * calling thread's Looper, so this must run on a thread that has one.
	 */
	private void scheduleStartTimeout() {
		sdkReady = false;
		if (uiHandler == null) {
			uiHandler = new Handler();
		}
		pendingRunnable = new Runnable() {
			public void run() {
				sdkReady = true;
			}
		};
		uiHandler.postDelayed(pendingRunnable, timeoutBase * 1000L);
	}
	private int timeoutBase;
	private Handler handler2;
	private Runnable requestTimeoutTask;
	private int mode;
	/**
	 * mode is a timeout in seconds; a value of 0 or less means no request timeout is scheduled.
	 */
	private void scheduleRequestTimeout(Runnable requestTimeoutTask) {
		if (mode > 0) {
			new StringBuilder("start timeout ").append(mode);
			if (handler2 == null) {
				handler2 = new Handler();
			}
			this.requestTimeoutTask = requestTimeoutTask;
			handler2.postDelayed(this.requestTimeoutTask, mode * 1000L);
		}
	}
	/**
	 * handler2 is non-null here because requestTimeoutTask is only set after handler2 has been
	 * created.
	 */
	final void cancelRequestTimeout() {
		if (requestTimeoutTask != null) {
			handler2.removeCallbacks(requestTimeoutTask);
			requestTimeoutTask = null;
		}
	}
	private int requestCount = 0;
	private HashMap<String, String[]> adLayouts;
	/**
	 * Walks the priority list for the current locale and returns the next usable ad type, or -1
	 * once the list is used up or adLayouts is null. requestCount is a field, so each call resumes
	 * where the last one stopped. Every entry is consumed once, whether it works or not.
	 */
	private int nextPriorityAdType() {
		while (adLayouts != null) {
			String localeStr = Locale.getDefault().toString();
			String[] values = adLayouts.get(localeStr);
			// A locale with no entry, or an empty one, falls back to the "*" list.
			if (values == null || values.length <= 0) {
				values = adLayouts.get("*");
			}
			if (values != null && requestCount < values.length) {
	        	Log.i("Adprofit", "ad priority " + requestCount);
				String idStr = values[requestCount];
				// The index advances before parsing, so an entry that is unparsable or unavailable
				// is skipped on the next pass instead of being retried forever.
				requestCount++;
				try {
					int adType = Integer.valueOf(resolveKey(idStr)).intValue();
					if (!isAdTypeAvailable(adType)) {
			        	Log.i("Adprofit", "ad priority error invalid ad type=" + adType);
						// Recursion uses up one more entry each time, so its depth is bounded by
						// the list length.
						return nextPriorityAdType();
					}
		        	Log.i("Adprofit", String.format("request ad %s %s", idStr, prefsSuffix));
					return adType;
				} catch (NumberFormatException e) {
					// A bad entry is only logged, and the loop goes on to the next one.
					e.printStackTrace();
		        	Log.i("Adprofit", "ad priority error invalid name=" + idStr);
				}
			} else {
				break;
			}
		}
		return -1;
	}
	private String prefsSuffix = "";
	private float adAreaX = -1.0F;
	private float adAreaY = -1.0F;
	private float adAreaWidth = -1.0F;
	private float adAreaHeight = -1.0F;
	// Scales the positive weights so that they add up to 100.
	private static void normalizeWeights(float[] percentageList) {
		float total = 0;
		int nonZeroCount = 0;
		for (int i = 0; i < 47; i++) {
			float val = percentageList[i];
			total += val;
			if (val > 0) {
				nonZeroCount++;
			}
		}
		if (nonZeroCount > 0) {
			float diff = 100 - total;
			int maxIndex = 0;
			float maxValue = 0;
			float totalAfter = 0;
			for (int i = 0; i < 47; i++) {
				if (percentageList[i] > 0) {
					percentageList[i] += percentageList[i] * diff / total;
					// A negative total, which only happens when negative entries are present, can
					// push a scaled value below zero, so it is clamped here.
					if (percentageList[i] < 0) {
						percentageList[i] = 0;
					}
					totalAfter += percentageList[i];
					if (maxValue < percentageList[i]) {
						maxValue = percentageList[i];
						maxIndex = i;
					}
				}
			}
			if (totalAfter != 100) {
				// Float rounding can leave the sum slightly off 100, so the remainder goes to the
				// largest entry. maxIndex starts at 0 and only moves when a larger positive value
				// is found.
				percentageList[maxIndex] += 100 - totalAfter;
			}
		}
	}
	/**
	 * A type is usable only when adItems holds a non-empty item for it and its disable flag is not
	 * set. Types with no case below are usable as soon as they are configured.
	 */
	private boolean isAdTypeAvailable(int adType) {
		boolean available = false;
		String idStr = String.valueOf(adType);
		MyListItem item = adItems.get(idStr);
		if (item != null && item.getCount() > 0) {
			available = true;
			switch (adType) {
			case 22:
				if (adType22Disabled) {
					available = false;
				}
				break;
			case 23:
				if (adType23Disabled) {
					available = false;
				}
				break;
			case 24:
				if (adType24Disabled) {
					available = false;
				}
				break;
			case 25:
				if (adType25Disabled) {
					available = false;
				}
				break;
			case 29:
				if (adType29Disabled) {
					available = false;
				}
				break;
			case 16:
				if (adType16Disabled) {
					available = false;
				}
				break;
			case 44:
				if (adType44Disabled) {
					available = false;
				}
				break;
			case 45:
				if (adType45Disabled) {
					available = false;
				}
				break;
			case 76:
				if (adType76Disabled) {
					available = false;
				}
				break;
			case 77:
				if (adType77Disabled) {
					available = false;
				}
				break;
			case 46:
				if (adType46Disabled) {
					available = false;
				}
				break;
			case 47:
				if (adType47Disabled) {
					available = false;
				}
				break;
			case 48:
				if (adType48Disabled) {
					available = false;
				}
				break;
			case 49:
				if (adType49Disabled) {
					available = false;
				}
				break;
			case 50:
				if (adType50Disabled) {
					available = false;
				}
				break;
			case 51:
				if (adType51Disabled) {
					available = false;
				}
				break;
			case 52:
				if (adType52Disabled) {
					available = false;
				}
				break;
			case 53:
				if (adType53Disabled) {
					available = false;
				}
				break;
			case 54:
				if (adType54Disabled) {
					available = false;
				}
				break;
			case 55:
				if (adType55Disabled) {
					available = false;
				}
				break;
			case 56:
				if (adType56Disabled) {
					available = false;
				}
				break;
			case 64:
				if (adType64Disabled) {
					available = false;
				}
				break;
			case 65:
				if (adType65Disabled) {
					available = false;
				}
				break;
			case 67:
				if (adType67Disabled) {
					available = false;
				}
				break;
			case 78:
				if (adType78Disabled) {
					available = false;
				}
				break;
			case 79:
				if (adType79Disabled) {
					available = false;
				}
				break;
			case 1:	// AdMob
				if (adType1Disabled) {
					available = false;
				}
				break;
			case 4:	// Nend
				if (adType4Disabled) {
					available = false;
				}
				break;
			case 12:
				if (adType12Disabled) {
					available = false;
				}
				break;
			case 21:	// DFP
				if (adType21Disabled) {
					available = false;
				}
				break;
			case 83:	// AdX
				if (adType83Disabled) {
					available = false;
				}
				break;
			// Type 84 is gated by cachedD rather than by an adType84Disabled flag.
			case 84:
				if (cachedD) {
					available = false;
				}
				break;
			case 74:
				if (adType74Disabled) {
					available = false;
				}
				break;
			case 75:
				if (adType75Disabled) {
					available = false;
				}
				break;
			case 68:
				if (adType68Disabled) {
					available = false;
				}
				break;
			case 69:
				if (adType69Disabled) {
					available = false;
				}
				break;
			case 71:
				if (adType71Disabled) {
					available = false;
				}
				break;
			case 72:
				if (adType72Disabled) {
					available = false;
				}
				break;
			case 73:
				if (adType73Disabled) {
					available = false;
				}
				break;
			case 80:
				if (adType80Disabled) {
					available = false;
				}
				break;
			case 81:
				if (adType81Disabled) {
					available = false;
				}
				break;
			case 82:
				if (adType82Disabled) {
					available = false;
				}
				break;
			case 85:
				if (adType85Disabled) {
					available = false;
				}
				break;
			case 87:
				if (adType87Disabled) {
					available = false;
				}
				break;
			default:
				break;
			}
		} else {
			available = false;
		}
		return available;
	}
	private HashMap<String, Float> percentageMap;
	/**
	 * Weight is 0 when the type is unusable or has no percentage entry. percentageMap must be
	 * non-null whenever some type is usable.
	 */
	private float getAdTypeWeight(int adType) {
		float value = 0;
		if (!isAdTypeAvailable(adType)) {
			value = 0;
		} else {
			String idStr = String.valueOf(adType);
			Float percentageValue = percentageMap.get(idStr);
			if (percentageValue == null) {
				value = 0;
			} else {
				value = percentageValue.floatValue();
			}
		}
		return value;
	}
	private void loadAdMobAd(final Activity jumpActivity, final ViewGroup view) {

		com.google.android.gms.ads.AdView adView;
		final MyListItem item = adItems.get("1");
		new StringBuilder("ad id=").append(item.get("id"));
		// The INTERSTITIAL path creates a full-screen ad and schedules no request timeout. Every
		// other value takes the banner path.
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
		    interstitialAds.admobInterstitial = new InterstitialAd(jumpActivity);
		    interstitialAds.admobInterstitial.setAdUnitId(item.get("id"));
			interstitialAds.lastRequestMillis = System.currentTimeMillis();

			int genderConst = AdRequest.GENDER_UNKNOWN;
			// Gender 1 maps to male, 2 to female, anything else to unknown. The value must be
			// numeric, or Integer.valueOf throws.
			switch (Integer.valueOf(item.get("gender"))) {
			case 1:
				genderConst = AdRequest.GENDER_MALE;
				break;
			case 2:
				genderConst = AdRequest.GENDER_FEMALE;
				break;
			}
			AdRequest adRequest;
			adRequest = new AdRequest.Builder()
					.setGender(genderConst)
					.build();

			interstitialAds.admobInterstitial.setAdListener(new MyAdMobInterstitialListener(this, jumpActivity));
			interstitialAds.admobInterstitial.loadAd(adRequest);
		} else {

		    DisplayMetrics metrics = new DisplayMetrics();
		    jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    AdSize adSize = AdSize.BANNER;
			// Width and height are in dp and are used only when both are present. Otherwise
			// AdSize.BANNER applies.
			if (item.get("width") != null && item.get("height") != null) {
				adSize = new AdSize(Integer.valueOf(item.get("width")), Integer.valueOf(item.get("height")));
			}
			adView = new com.google.android.gms.ads.AdView(jumpActivity.getApplicationContext());
			adView.setAdUnitId(item.get("id"));
			adView.setAdSize(adSize);
			// dp is converted to pixels with the screen density. For example, 320x50 at density
			// 2.0 becomes 640x100 px.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(adSize.getWidth() * metrics.density), (int)(adSize.getHeight() * metrics.density));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			// Index 0 places the banner beneath any children that are already there.
			view.addView(adView, 0, lp);
			// Keeping the reference lets destroyBannerAds release it later.
			bannerAds2.admobBanner1 = adView;
			int genderConst = AdRequest.GENDER_UNKNOWN;
			switch (Integer.valueOf(item.get("gender"))) {
			case 1:
				genderConst = AdRequest.GENDER_MALE;
				break;
			case 2:
				genderConst = AdRequest.GENDER_FEMALE;
				break;
			}
			AdRequest adRequest;
			adRequest = new AdRequest.Builder()
					.setGender(genderConst)
					.build();


			adView.setAdListener(new MyAdMobListener(this, jumpActivity, view, adView));
			try {
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
				// A synchronous load failure goes straight to the next network, and no timeout is
				// scheduled for it.
				fallbackAdMob(jumpActivity, view, adView);
				return;
			}

			// The timeout is scheduled only after loadAd has returned without throwing.
			scheduleRequestTimeout(new OnTimeoutCallbackAdmob(this, jumpActivity, view, adView));
		}
	}
	private void fallbackAdMob(Activity jumpActivity, ViewGroup view, com.google.android.gms.ads.AdView adView) {

		// The view changes and the next loadAd are posted to the UI thread, because the failure
		// may be reported from another thread.
		jumpActivity.runOnUiThread(new Runnable() {
			public void run() {
				view.removeView(adView);
				destroyBannerAds(view, bannerAds2, null);
				if (adView != null) {
					adView.setAdListener(null);
					adView.destroy();
				}
				loadAd(jumpActivity, view, false);
			}
		});
	}
	private void loadNendAd(final Activity jumpActivity, final ViewGroup view) {

		final MyListItem item = adItems.get("4");
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
			interstitialAds.nendInterstitial = new MyNendInterstitial(this, jumpActivity);
			// A show request made before this interstitial existed is handed over to it and then
			// cleared, so it is honoured only once.
			interstitialAds.nendInterstitial.pendingShow = interstitialAds.pendingShow;
			interstitialAds.pendingShow = false;
			interstitialAds.lastRequestMillis = System.currentTimeMillis();
			interstitialAds.nendInterstitial.load(item);
		} else {

			DisplayMetrics metrics = new DisplayMetrics();
			jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int adNendSpotId;
			String adKey;
			NendAdView adView;
			// spotId must be numeric.
			adNendSpotId = Integer.valueOf(item.get("spotId")).intValue();
			adKey = item.get("apiKey");

			int width = 320;
		    int height = 50;
		    if (item.get("width") != null && item.get("height") != null) {
		    	width = Integer.valueOf(item.get("width"));
		    	height = Integer.valueOf(item.get("height"));
		    }
			adView = new NendAdView(jumpActivity.getApplicationContext(), adNendSpotId, adKey);
			MyNendListener listener = new MyNendListener(this, jumpActivity, view, adView);
			adView.setListener(listener);
			// The banner is attached only when there is a container. The Nend banner is not stored
			// in bannerAds2, so destroyBannerAds does not release it.
			if (view != null) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
				lp.gravity = Gravity.CENTER_HORIZONTAL;
				view.addView(adView, 0, lp);
			}

			try {
				adView.loadAd();
			} catch (Exception e) {
				e.printStackTrace();
				fallbackNend(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackNend(this, jumpActivity, view, adView));
		}
	}
	private void fallbackNend(Activity jumpActivity, ViewGroup view, NendAdView adView) {

		jumpActivity.runOnUiThread(new Runnable() {
			public void run() {
				view.removeView(adView);
				destroyBannerAds(view, bannerAds2, null);
				if (adView != null) {
					adView.setListener(null);
					adView.pause();
				}
				loadAd(jumpActivity, view, false);
			}
		});
	}
	/**
	 * Clears the i-mobile spot and disables type 12 so the next loadAd skips it. fromPreload is
	 * passed through as loadAd's first flag.
	 */
	private void dismissInterstitial(Activity activity, boolean fromPreload) {

		interstitialAds.imobileSpotId = null;
		adType12Disabled = true;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (fromPreload) {
					loadAd(activity, true, false);
				} else {
					loadAd(activity, false, false);
				}
			}
		});
	}
	private void loadDfpAd(final Activity jumpActivity, final ViewGroup view) {

		final MyListItem item = adItems.get("21");
		// The DFP interstitial goes to publisherInterstitial1, while the AdX one uses
		// publisherInterstitial2.
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
			interstitialAds.publisherInterstitial1 = new PublisherInterstitialAd(jumpActivity);
			interstitialAds.publisherInterstitial1.setAdUnitId(item.get("id"));
			interstitialAds.lastRequestMillis = System.currentTimeMillis();

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();

			interstitialAds.publisherInterstitial1.setAdListener(new MyDFPInterstitialListener(this, jumpActivity));
			interstitialAds.publisherInterstitial1.loadAd(adRequest);
		} else {

		    DisplayMetrics metrics = new DisplayMetrics();
		    jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = 320;
			int height = 50;
			if (item.get("width") != null && item.get("height") != null) {
				width = Integer.valueOf(item.get("width"));
				height = Integer.valueOf(item.get("height"));
			}
			PublisherAdView adView = new PublisherAdView(jumpActivity.getApplicationContext());
			adView.setAdUnitId(item.get("id"));
			adView.setAdSizes(new AdSize(width, height));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.addView(adView, 0, lp);
			// The field is nulled in fallbackDfp before destroyBannerAds, so the view is destroyed
			// there exactly once, by the explicit call.
			bannerAds2.admobPublisherBanner1 = adView;

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();


			adView.setAdListener(new MyDFPListener(this, jumpActivity, view, adView));
			try {
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
				fallbackDfp(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackDfp(this, jumpActivity, view, adView));
		}
	}
	private void fallbackDfp(final Activity jumpActivity, ViewGroup view, PublisherAdView adView) {

		jumpActivity.runOnUiThread(new Runnable() {
			public void run() {
				view.removeView(adView);
				// Clearing the field keeps destroyBannerAds from destroying this view a second
				// time below.
				bannerAds2.admobPublisherBanner1 = null;
				destroyBannerAds(view, bannerAds2, null);
				if (adView != null) {
					adView.setAdListener(null);
					adView.destroy();
				}
				loadAd(jumpActivity, view, false);
			}
		});
	}
	private void loadAdXAd(final Activity jumpActivity, final ViewGroup view) {

		final MyListItem item = adItems.get("83");
		if ("INTERSTITIAL".equals(item.get("adDispType"))) {
			interstitialAds.publisherInterstitial2 = new PublisherInterstitialAd(jumpActivity);
			interstitialAds.publisherInterstitial2.setAdUnitId(item.get("id"));
			interstitialAds.lastRequestMillis = System.currentTimeMillis();

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();

			interstitialAds.publisherInterstitial2.setAdListener(new MyAdXInterstitialListener(this, jumpActivity));
			interstitialAds.publisherInterstitial2.loadAd(adRequest);
		} else {

		    DisplayMetrics metrics = new DisplayMetrics();
		    jumpActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    int width = 320;
			int height = 50;
			if (item.get("width") != null && item.get("height") != null) {
				width = Integer.valueOf(item.get("width"));
				height = Integer.valueOf(item.get("height"));
			}
			// Unlike the DFP banner, this view is created with the Activity as its context rather
			// than the application context.
			PublisherAdView adView = new PublisherAdView(jumpActivity);
			adView.setAdUnitId(item.get("id"));
			adView.setAdSizes(new AdSize(width, height));
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(width * metrics.density), (int)(height * metrics.density));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			view.addView(adView, 0, lp);
			bannerAds2.admobPublisherBanner2 = adView;

			PublisherAdRequest adRequest;
			adRequest = new PublisherAdRequest.Builder()
					.build();


			adView.setAdListener(new MyAdXListener(this, jumpActivity, view, adView));
			try {
				adView.loadAd(adRequest);
			} catch (Exception e) {
				e.printStackTrace();
				fallbackAdX(jumpActivity, view, adView);
				return;
			}

			scheduleRequestTimeout(new OnTimeoutCallbackAdX(this, jumpActivity, view, adView));
		}
	}
	private void fallbackAdX(final Activity jumpActivity, ViewGroup view, PublisherAdView adView) {
		jumpActivity.runOnUiThread(new Runnable() {
			public void run() {
				view.removeView(adView);
				// Clearing the field keeps destroyBannerAds from destroying this view a second
				// time below.
				bannerAds2.admobPublisherBanner2 = null;
				destroyBannerAds(view, bannerAds2, null);
				if (adView != null) {
					adView.setAdListener(null);
					adView.destroy();
				}
				loadAd(jumpActivity, view, false);
			}
		});
	}
}
