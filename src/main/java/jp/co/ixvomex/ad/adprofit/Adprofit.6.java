package jp.co.ixvomex.ad.adprofit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.nordelin.ads.AdManager;
import com.five_corp.ad.a;
import com.five_corp.ad.b;
import com.five_corp.ad.c;
import com.five_corp.ad.d;
import com.five_corp.ad.i;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.socdm.adgeneration.ADG;
import com.socdm.d.adgeneration.interstitial.ADGInterstitial;
import java.util.EnumSet;
import java.util.HashMap;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.ad.util.MyListItem;

// Loads banner and interstitial ads from each network, places them in the layout and falls
// back when a load fails. Members used here but declared elsewhere in this class:
//   scheduleRequestTimeout(Runnable runnable)
//   destroyBannerAds(ViewGroup container, Adprofit.BannerAds banners, ViewGroup other)
//   findAdgFrameSize(int width, int height)
public class Adprofit {
    static boolean s_is_inited = false;
    
    /**
     * Static, so it is shared by every Adprofit instance and never reset here.
     */
    private static boolean adType68Inited = false;

    protected Adprofit.InterstitialAds interstitialAds2;
    boolean adType68Disabled;
    private HashMap<String, String> adSettings;
    private HashMap<String, String[]> adLayouts;
    private int sPrevAdObjectId;
    HashMap<String, MyListItem> adItems = new HashMap<>();
    private HashMap<String, String[]> adArrayParams = new HashMap<>();
    private int requestCount = 0;
    private String prefsSuffix = "";
    public Adprofit.InterstitialAds interstitialAds = new Adprofit.InterstitialAds();
    Adprofit.BannerAds bannerAds = new Adprofit.BannerAds();
    Adprofit.BannerAds bannerAds2 = new Adprofit.BannerAds();
    
    @SuppressLint({"SetJavaScriptEnabled"}) 
    private void loadWebViewAd(final Activity activity, ViewGroup container, final int eid, final String url, int width, int height) {
        final WebView webView = new Adprofit.AdprofitWebView(activity.getApplicationContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setVerticalScrollbarOverlay(true);            

        MyHelpers.setupWebView(webView);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams params;
        // Sizes are pixels. If either one is positive both are used as given, so 0 for one of them
        // gives a zero-sized side. If both are 0 or less, the view wraps its content (-2).
        if (width > 0 || height > 0) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params = new FrameLayout.LayoutParams(-2, -2);
        }
        
        params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        // With a null container the view is loaded but never shown. The eid must still have an
        // entry in adItems.
        if(container != null) container.addView(webView, params);
        String adDispTyp = adItems.get(String.valueOf(eid)).get("adDispType");
        
        AdprofitInterstitial.LoadedCallback callback = null;
        if("INTERSTITIAL".equals(adDispTyp)) {
            callback = this.createInterstitialCallback(activity, eid);
            // Interstitial requests stamp the request time before loading starts.
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
        }
        
        final Adprofit.AdprofitNormalWebViewClient wclient = new Adprofit.AdprofitNormalWebViewClient(webView, activity, container, eid);
        wclient.loadedCallback = callback;
        webView.setWebViewClient(wclient);
        webView.setWebChromeClient(new WebChromeClient() {
            // No new WebView window is created, because this returns false. A link that asks for
            // one opens through ACTION_VIEW, and nothing happens when the hit test gives no link.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // links that ask for a new window are opened outside the ad view
                String link = view.getHitTestResult().getExtra();
                if(link != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
                return false;
            }
        });
        
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                if(webView.getProgress() < 100) {
                    abortWebViewLoad(webView, wclient, url);
                }

            }
        }, 10000L);
        
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            abortWebViewLoad(webView, wclient, url);
            return;
        }
        
        new StringBuilder("save sPrevAdObject? ").append(sPrevAdObjectId).append(",").append(prefsSuffix);
        
    }
    
    // stops the web view and reports the request as failed
    private static void abortWebViewLoad(WebView webView, Adprofit.AdprofitNormalWebViewClient wclient, String url) {
        // A NullPointerException from stopLoading is swallowed so the failure is still reported
        // below.
        try {
            webView.stopLoading();
        } catch (NullPointerException e) {}
        // Failures go through the client's own error path with code -1 and "timeout", so a timeout
        // and a thrown loadUrl end up in the same handling.
        wclient.onReceivedError(webView, -1, "timeout", url);
    }
    
    private Adprofit.AdprofitInterstitial.LoadedCallback createInterstitialCallback(Activity activity, int eid) {
        Adprofit.AdprofitInterstitial d = new Adprofit.AdprofitInterstitial(activity); 
        adItems.get(String.valueOf(eid));
        // The pending flag moves onto this one interstitial and is cleared, so it applies to a
        // single request only.
        d.flagD = interstitialAds.flagD;
        interstitialAds.flagD = false;

        // Only eid 999 keeps a reference in interstitialAds. For other ids the interstitial is
        // reachable only through the returned callback.
        switch(eid) {
            case 999:
                interstitialAds.adprofitInterstitial = d;
                break;
            default:
                break;
        }
        
        return new AdprofitInterstitial.LoadedCallback(d);
    }
    
    private void loadAdMobAd2(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("24");
        new StringBuilder("ad id=").append(item.get("id"));
        
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            interstitialAds.admobInterstitial2 = new InterstitialAd(activity);
            interstitialAds.admobInterstitial2.setAdUnitId(item.get("id"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();

            int gender;
            // gender must be present and numeric, or Integer.valueOf throws. Values 1 and 2 pass
            // through and any other number becomes 0.
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            interstitialAds.admobInterstitial2.setAdListener(new Adprofit.MyAdMob2InterstitialListener(activity));
            interstitialAds.admobInterstitial2.loadAd(request);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    
            AdSize size = AdSize.BANNER;
            
            // width and height in adItems are dp. The size is used only when both are present;
            // otherwise it stays AdSize.BANNER.
            if(item.get("width") != null && item.get("height") != null) {
                size = new AdSize(Integer.valueOf(item.get("width")), Integer.valueOf(item.get("height")));
            }

            
            AdView adMobAdView = new AdView(activity.getApplicationContext());
            adMobAdView.setAdUnitId(item.get("id"));
            adMobAdView.setAdSize(size);
            
            // dp is converted to pixels for the layout. A 320x50 size at density 2.0 gives
            // 640x100.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)size.getWidth()*dm.density), (int)((float)size.getHeight()*dm.density));
                   
            params.gravity = 1;
            // Inserted at index 0, so it is drawn beneath the container's other children.
            container.addView(adMobAdView, 0, params);
            
            // Stored before loadAd, so the field already holds this view if loading throws.
            bannerAds2.admobBanner2 = adMobAdView;
            
            int gender;
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            adMobAdView.setAdListener(new Adprofit.MyAdMob2Listener(activity, container, adMobAdView));
            
            // If loadAd throws, the listener's failure path runs on the UI thread and no timeout
            // is scheduled. The timeout is scheduled only after a load call that returns normally.
            try {
                adMobAdView.loadAd(request);
            } catch (Exception e) {
                e.printStackTrace();
                this.runAdMobFallback(activity, container, adMobAdView);
                
                return;
            }
            
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackAdmob2(activity, container, adMobAdView));
        }
        
    }
    
    private void runAdMobFallback(final Activity activity, final ViewGroup container, final AdView adMobAdView) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A fresh listener for the same view handles the exception exactly like a failed
                // load.
                Adprofit.MyAdMob2Listener listener = new Adprofit.MyAdMob2Listener(activity, container, adMobAdView);
                listener.onAdFailedToLoad(7);
            }
        });        
    }
    
    private void loadNordeLinAd(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("44");
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            interstitialAds.nordelinInterstitial = new AdManager(activity, item.get("appId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitialAds.nordelinInterstitial.setPreloadType(AdManager.PreloadType.ALL);
            interstitialAds.nordelinInterstitial.setAdListener(new Adprofit.MyNordeLinInterstitialListener(activity));
            interstitialAds.nordelinInterstitial.load();
            
        } else {
            // The previous banner is destroyed first, so only one of these is kept in bannerAds2.
            if(bannerAds2.nordelinBanner != null) {
                bannerAds2.nordelinBanner.destroy();
            }
            
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            String appId = item.get("appId");
            AdManager adVador = new AdManager(activity, appId); 
              
            FrameLayout nordelinLayout = new FrameLayout(activity.getApplicationContext());
            // The listener gets the wrapper layout, not the AdManager, since that layout is what
            // was added to the container.
            adVador.setAdListener(new Adprofit.MyNordeLinListener(activity, container, nordelinLayout));
            adVador.setPreloadType(AdManager.PreloadType.ALL);
            

            int width = 320;
            int height = 50;
            
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
            params.gravity = 1;
            container.addView(nordelinLayout, 0, params);
            
            try {
                adVador.load();
            } catch (Exception e) {
                e.printStackTrace();
                this.runNordeLinFallback(activity, container, nordelinLayout);
                
                return;
            }
            
            // Stored only after load() returns normally. A thrown load leaves the field on the
            // previously destroyed banner.
            bannerAds2.nordelinBanner = adVador;
            
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackNordelin(activity, container, nordelinLayout));  
        }
    }
    
    private void runNordeLinFallback(final Activity activity, final ViewGroup container, final ViewGroup nordelinLayout) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Adprofit inst = Adprofit.this;
                Adprofit.MyNordeLinListener listener = inst.new MyNordeLinListener(activity, container, nordelinLayout);
                // The failure path is called with a null AdManager, so the listener must not rely
                // on that argument.
                listener.onFailedToReceiveAd((AdManager)null, "error: mediation circuit");
            }
        });
    }
    
    private void loadAdGenerationAd(final int eid, Activity activity, ViewGroup container) {
        MyListItem item = this.adItems.get(String.valueOf(eid));
        new StringBuilder("ad id=").append(item.get("locationId"));
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            ADGInterstitial interstitial = new ADGInterstitial(activity);
            interstitial.setLocationId(item.get("locationId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitial.setAdListener(new Adprofit.MyAdGenerationInterstitialListener(eid, this, activity));
            interstitial.preload();
            // eid 76 and 77 get slots 2 and 3. Every other eid shares slot 1 and replaces what is
            // there.
            switch(eid) {
            case 76:
                interstitialAds.adgInterstitial2 = interstitial;
                break;
            case 77:
                interstitialAds.adgInterstitial3 = interstitial;
                break;
            default:
                interstitialAds.adgInterstitial1 = interstitial;
                
            }
            
        } else {
            // All three banners are stopped before a new one starts, whichever slot the new one
            // will take.
            if(bannerAds2.adgBanner1 != null) {
                bannerAds2.adgBanner1.stop();
            }

            if(bannerAds2.adgBanner2 != null) {
                bannerAds2.adgBanner2.stop();
            }
            
            if(bannerAds2.adgBanner3 != null) {
                bannerAds2.adgBanner3.stop();
            }
            
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            int width = 320;
            int height = 50;
            
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
            
            
            ADG AdGen = new ADG(activity.getApplicationContext());
            AdGen.setLocationId(item.get("locationId"));

            // findAdgFrameSize receives dp values, not pixels.
            AdGen.setAdFrameSize(this.findAdgFrameSize(width, height));
            
            AdGen.setAdListener(new Adprofit.MyADGListener(eid, this, activity, container, AdGen));
            
            // The SDK's reload on visibility change and its filler retry are off, so failures
            // reach only the listener and the timeout.
            AdGen.setReloadWithVisibilityChanged(false);
            AdGen.setFillerRetry(false);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
            params.gravity = 1;
            container.addView(AdGen, 0, params);
            
            try {
                AdGen.start();
            } catch (Exception e) {
                e.printStackTrace();
                this.runAdGenerationFallback(eid, activity, container, AdGen);
                
                return;
            } 
            
            // Stored only after start() returns normally, using the same eid-to-slot rule as the
            // interstitials.
            switch(eid) {
            case 76:
                bannerAds2.adgBanner2 = AdGen;
                break;
            case 77:
                bannerAds2.adgBanner3 = AdGen;
                break;
            default:
                bannerAds2.adgBanner1 = AdGen;
            }
            
            this.scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackAdgeneration(eid, this, activity, container, AdGen));
        }
    }
    
    private void runAdGenerationFallback(final int eid, final Activity activity, final ViewGroup container, final ADG adgenView) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Adprofit.MyADGListener listener = new Adprofit.MyADGListener(eid, Adprofit.this, activity, container, adgenView);
                listener.onFailedToReceiveAd();
            }
        });
        
    }
    
    private void loadSizedWebViewAd(Activity activity, ViewGroup container, int eid) {
        MyListItem item = adItems.get(String.valueOf(eid));
        // Clears the banners in bannerAds, while the other loaders here write to bannerAds2.
        destroyBannerAds(container, bannerAds, null);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // width and height are required here. A 300x250 item at density 3.0 gives 900x750 pixels,
        // and 0x0 gives a wrap-content view.
        int width = (int)(Integer.valueOf(item.get("width")).intValue() * dm.density);
        float rawHeight = Integer.valueOf(item.get("height")).intValue();
        int height = (int)(dm.density * rawHeight);
        this.loadWebViewAd(activity, container, eid, item.get("url"), width, height);
    }
    
    /**
     * Runs its set-up once per process, because adType68Inited is static. It returns true only on
     * that first call. Later calls ignore appId and testMode.
     */
    private static boolean initFiveSdk(Context ctx, String appId, boolean testMode) {
        boolean firstInit = false; 
    	if(!adType68Inited) {
            b config = new b(appId); 
            config.b = EnumSet.of(d.INTERSTITIAL_LANDSCAPE, d.INTERSTITIAL_PORTRAIT, d.IN_FEED, d.CUSTOM_LAYOUT);
            config.c = testMode;
            a.a(ctx, config);
            
            a.a().b();
            adType68Inited = true; 
            firstInit = true;
    	}
    	return firstInit;
    }
    
    private void loadFiveAd(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("68");
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
        	// The first call in the process only sets up the SDK. The object built above is then
        	// dropped, slot 68 is marked disabled and cycleAd(68, 999, null) is posted to the UI
        	// thread to move on, so only later calls go on to b() and the sound setting.
        	boolean firstInit = initFiveSdk(activity.getApplicationContext(), item.get("appId"), Boolean.valueOf(item.get("testMode")));
        	
        	interstitialAds.fiveCornerInterstitial = new i(activity, item.get("slotId"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitialAds.fiveCornerInterstitial.a(new Adprofit.MyFiveAdInterstitialListener(activity));
            
            // On later calls the existing set-up is reused and only this slot's object is built.
            if(!firstInit) {
	            interstitialAds.fiveCornerInterstitial.b();
            	interstitialAds.fiveCornerInterstitial.a(Boolean.valueOf(item.get("sound")));
            } else {
            	interstitialAds.fiveCornerInterstitial = null;
            	adType68Disabled = true;
            	activity.runOnUiThread(new Runnable() {
            		@Override
					public void run() {
                		Adprofit.this.cycleAd(68, 999, null); 
					} 
            	});
            }
        } else {
            boolean firstInit = initFiveSdk(activity.getApplicationContext(), item.get("appId"), Boolean.valueOf(item.get("testMode")));
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    		int width = 320;
            int height = 70;
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
        	// Heights of 250 dp or more use f and smaller ones use c. With the 320x70 default, c
        	// is used.
        	if(height < 250) {
                c fiveCornerBanner = new c(activity, item.get("slotId"), (int)((float)width*dm.density));
                fiveCornerBanner.a(new Adprofit.MyFiveAdListener(activity, container, fiveCornerBanner, Boolean.valueOf(item.get("sound")).booleanValue()));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
                params.gravity = 1;
                container.addView(fiveCornerBanner, 0, params);
                
                bannerAds2.fiveCornerBanner = fiveCornerBanner;
                
                fiveCornerBanner.a();
                
                this.scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackFive(activity, container, fiveCornerBanner));
        	} else { 
                com.five_corp.ad.f foo = new com.five_corp.ad.f(activity, item.get("slotId"), (int)((float)width*dm.density));
                foo.a(new Adprofit.MyFiveAdListener(activity, container, foo, Boolean.valueOf(item.get("sound")).booleanValue()));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
                params.gravity = 1;
                container.addView(foo, 0, params);
                
                bannerAds2.fiveCornerBanner = foo;
                
                // b() and the timeout run only when the SDK was set up on an earlier call. On the
                // first call this view stays in the container and no timeout is scheduled. The c
                // branch above always calls a() and always schedules one.
                if(!firstInit) {
	                foo.b();
	                
	                this.scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackFive(activity, container, foo));
                }
                
        	}
        }
    }
    

    
    private void loadAdMob3Ad(Activity activity, ViewGroup container) {
        MyListItem item = adItems.get("65");
        new StringBuilder("ad id=").append(item.get("id"));
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {
            interstitialAds.admobInterstitial3 = new InterstitialAd(activity);
            interstitialAds.admobInterstitial3.setAdUnitId(item.get("id"));
            interstitialAds.lastRequestMillis = System.currentTimeMillis();

            int gender;
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            
            interstitialAds.admobInterstitial3.setAdListener(new Adprofit.MyAdMob3InterstitialListener(activity));
            interstitialAds.admobInterstitial3.loadAd(request);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    
            AdSize size = AdSize.BANNER;
            
            if(item.get("width") != null && item.get("height") != null) {
                size = new AdSize(Integer.valueOf(item.get("width")), Integer.valueOf(item.get("height")));
            }

            
            AdView adMobAdView = new AdView(activity.getApplicationContext());
            adMobAdView.setAdUnitId(item.get("id"));
            adMobAdView.setAdSize(size);
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)size.getWidth()*dm.density), (int)((float)size.getHeight()*dm.density));
                   
            params.gravity = 1;
            container.addView(adMobAdView, 0, params);
            
            bannerAds2.admobBanner3 = adMobAdView;
            
            int gender;
            switch(Integer.valueOf(item.get("gender"))) {
                case 1:
                    gender = 1;
                    break;
                case 2:
                    gender = 2;
                    break;
                default:
                    gender = 0;
                    break;
            }
            AdRequest request = new AdRequest.Builder().setGender(gender).build();
            adMobAdView.setAdListener(new Adprofit.MyAdMob3Listener(activity, container, adMobAdView));
            
            try {
                adMobAdView.loadAd(request);
            } catch (Exception e) {
                e.printStackTrace();
                this.runAdMob3Fallback(activity, container, adMobAdView);
                
                return;
            }
            
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackAdmob3(activity, container, adMobAdView));
        }
    }
    
    private void runAdMob3Fallback(final Activity activity, final ViewGroup container, final AdView adMobAdView) {
        activity.runOnUiThread(new  Runnable() {
            public void run() {
                Adprofit.MyAdMob3Listener listener = new Adprofit.MyAdMob3Listener(activity, container, adMobAdView);
                listener.onAdFailedToLoad(7);
            }
        });        
    }
    
    private void loadMoPubAd(final int eid, Activity activity, ViewGroup container) {
        MyListItem item = this.adItems.get(String.valueOf(eid));
        new StringBuilder("ad id=").append(item.get("unitId"));
        
        if("INTERSTITIAL".equals(item.get("adDispType"))) {           
            MoPubInterstitial interstitial = new MoPubInterstitial(activity, item.get("unitId")); 
            // A missing or non-"true" testMode gives false.
            interstitial.setTesting(Boolean.valueOf(item.get("testMode")));
            
            interstitialAds.lastRequestMillis = System.currentTimeMillis();
            interstitial.setInterstitialAdListener(new Adprofit.MyMoPubAdInterstitialListener(eid, this, activity));
            interstitial.load();
            
            // eid 78 and 79 get slots 2 and 3. Every other eid writes slot 1.
            switch(eid) {
                case 78:
                    interstitialAds.mopubInterstitial2 = interstitial;
                    break;
                case 79:
                    interstitialAds.mopubInterstitial3 = interstitial;
                    break;
                default:
                    interstitialAds.mopubInterstitial1 = interstitial;
            }
            
            
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            int width = 320;
            int height = 50;
            
            if(item.get("width") != null && item.get("height") != null) {
                width = Integer.valueOf(item.get("width"));
                height = Integer.valueOf(item.get("height"));
            }
            
            // Built with the Activity, while the other banner views use the application context.
            final MoPubView mopubView = new MoPubView(activity);
            mopubView.setAdUnitId(item.get("unitId"));
            mopubView.setTesting(Boolean.valueOf(item.get("testMode")));
            mopubView.setBannerAdListener(new Adprofit.MyMoPubAdListener(eid, this, activity, container, mopubView));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)((float)width*dm.density), (int)((float)height*dm.density));
            params.gravity = 1;
            container.addView(mopubView, 0, params);
            
            // The slot is filled before loadAd, so it holds this view even if loading fails.
            switch(eid) {
            case 78:
                bannerAds2.mopubBanner2 = mopubView;
                break;
            case 79:
                bannerAds2.mopubBanner3 = mopubView;
                break; 
            default:
                bannerAds2.mopubBanner1 = mopubView;
            }
            
            // loadAd is not wrapped in a try. An exception here skips the timeout and reaches the
            // caller.
            mopubView.loadAd();
            scheduleRequestTimeout(new Adprofit.OnTimeoutCallbackMopub(eid, this, activity, container, mopubView));
        }

    }


}
