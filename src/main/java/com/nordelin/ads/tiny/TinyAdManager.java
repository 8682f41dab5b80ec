/*
 * Loads a VAST video ad, picks the media file that best fits the screen, and plays it in an inline
 * view or hands it to a fullscreen activity. load checks its prerequisites in order before it
 * starts a request. The request's result comes back through vastAdDidLoaded or failedToLoadVastAd,
 * and failures reach the app listener through the handler. showAd adds the view to a container and
 * starts watching the screen: screen-off drops the ad and its view, and screen-on resumes a
 * configuration returned from fullscreen or reloads. enterFullscreen registers a local receiver
 * under a persisted identifier, so the activity's close broadcast can hand the configuration back.
 */
package com.nordelin.ads.tiny;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.view.ViewGroup;

import com.nordelin.ads.AdvertisingIdInfo;
import com.nordelin.ads.Config;
import com.nordelin.ads.Env;
import com.nordelin.ads.ErrorCode;
import com.nordelin.ads.PlacementInfo;
import com.nordelin.ads.ScreenStateBroadcastReceiver;
import com.nordelin.ads.ScreenStateBroadcastReceiver.ScreenStateBroadcastReceiverListener;
import com.nordelin.ads.vast.MediaFile;
import com.nordelin.common.CacheService;
import com.nordelin.common.Log;
import com.nordelin.common.util.DeviceUtils;
import com.nordelin.common.util.Views;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class TinyAdManager implements ScreenStateBroadcastReceiverListener, TinyVastRequest.VastRequestListener {
    public static final String AD_CONFIGURATION_KEY = "AD_MANAGER_CONFIGURATION";
    Context context;
    Config config;
    TinyVastRequest vastRequest;
    private TinyAdConfiguration adConfiguration;
    /**
     * Holds the configuration returned from fullscreen until resumeAd makes it current again.
     */
    private TinyAdConfiguration pendingConfiguration;
    TinyAdView adView;
    TinyAdListener listener;
    String adTagUrl;
    ViewGroup container;
    private Long broadcastIdentifier;
    private TinyAdManagerBroadcastReceiver broadcastReceiver;
    AdvertisingIdInfo advertisingIdInfo;
    ScreenStateBroadcastReceiver screenStateReceiver;

    private Handler handler;
    /**
     * Long side over short side in dp, so it is always at least 1; together with screenArea it
     * scores media files.
     */
    private double screenAspectRatio;
    private int screenArea;

    private static final List<String> supportedMimeTypes;

    static {
        // Only files of these types are scored in selectBestMediaFile.
        supportedMimeTypes = Arrays.asList("video/mp4", "video/3gpp");
    }

    public TinyAdManager(Context context, String pubId) {
        // This constructor, like the PRODUCTION environment, leaves the log level unchanged.
        initialize(context, pubId, Env.PRODUCTION);
    }

    public TinyAdManager(Context context, String pubId, Env env) {
        if (env.equals(Env.DEVELOPMENT)) {
            Log.setLevel(Log.Level.DEBUG);
        } else if (env.equals(Env.TEST)) {
            Log.setLevel(Log.Level.WARNING);
        }

        initialize(context, pubId, env);
    }

    public void setTinyAdListener(TinyAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true if an ad is loaded and ready to be displayed
     *
     * @return True if an ad is ready.
     */
    public boolean isReady() {
        // Readiness means only that a configuration exists; resetAdState clears it.
        return adConfiguration != null;
    }

    protected final TinyAdConfiguration getAdConfiguration() {
        return adConfiguration;
    }

    @Override
    public URL buildVastAdTagUrl(URL url) {
        URL result = null;
        try {
            // Returns null after logging when the URL is malformed.
            result = config.buildVastAdTagUrl(url);
        } catch (MalformedURLException e) {
            Log.e(ErrorCode.UNSPECIFIED, e);
        }

        return result;
    }

    @Override
    public void vastAdDidLoaded(PlacementInfo mPlacementInfo, TinyVastAd vastAd) {
        Log.d(this.toString() + ": Ad request is running...");

        resetAdState();
        vastRequest = null;

        // Must be set before selectBestMediaFile, because its fallback reads the media files from
        // adConfiguration.
        adConfiguration = new TinyAdConfiguration(vastAd, mPlacementInfo);

        TinyVastAd vast = adConfiguration.getVastAd();

        // select media file
        MediaFile mf = selectBestMediaFile(vast.getMediaFiles());
        // An ad without a media file that has a URL is reported as failed.
        if (mf == null || mf.getUrl() == null) {
            // Reset so that isReady returns false again after the failure.
            resetAdState();
            onFailedToPlayAd(ErrorCode.UNSPECIFIED);
            return;
        }
        // The network URL also serves as the disk cache key; when it is cached, the local path is
        // stored alongside it.
        vast.setBestMediaFileNetworkUrl(mf.getUrl().toString());

        vast = adConfiguration.getVastAd();
        final String key = vast.getBestMediaFileNetworkUrl();

        if (CacheService.containsKeyDiskCache(key)) {
            vast.setBestMediaFileDiskUrl(CacheService.getFilePathDiskCache(key));
        }

        Log.d("Ad is ready.");

        // When a view already exists the ad starts in it directly. Otherwise the app is told the
        // ad is ready, and impressions fire first.
        if (adView != null) {
            adView.startAd();
        } else {
            onReadyToPlayAd();
        }
    }

    @Override
    public void failedToLoadVastAd(ErrorCode errorCode) {
        // Cleared so that a later load can start a new request.
        vastRequest = null;
        onFailedToPlayAd(errorCode);
    }

    public void load() {
        load(null);
    }

    public void load(String adTagUrl) {
        // Stored even when load stops early, so that resumeAd's reload uses the same tag.
        this.adTagUrl = adTagUrl;

        // context must be an Activity or this cast fails. The checks run in order: hardware
        // acceleration, already loaded, ID lookup pending, ID missing (which starts a lookup),
        // request pending, ad tag missing, then a new request.
        if (!Views.hasHardwareAcceleration((Activity) context)) {
            onFailedToPlayAd(ErrorCode.HARDWARE_ACCELERATION_DISABLED);
        } else if (isReady()) {
            Log.d("ad is already loaded");
        } else if (advertisingIdInfo != null) {
            Log.d(this.toString() + ": AdvertisingIdInfo request is running...");
        } else if (config.getAdvertisingIdInfo() == null) {
            // A non-null advertisingIdInfo marks a lookup in progress, which the earlier branch
            // reports.
            advertisingIdInfo = new AdvertisingIdInfo(context, new AdvertisingIdInfoListener(this));
            advertisingIdInfo.request();
        } else if (vastRequest != null) {
            Log.d(this.toString() + ": Ad request is running...");
        } else if (this.adTagUrl == null) {
            onFailedToPlayAd(ErrorCode.UNSPECIFIED);
        } else {
            try {
                vastRequest = new TinyVastRequest(this);

                // Strings that begin with "http", https included, are fetched as tag URLs. Any
                // other string goes as-is to the listener's vastXmlDidLoaded, posted on the
                // handler together with the new request.
                if (this.adTagUrl.startsWith("http")) {
                    vastRequest.load(new URL(this.adTagUrl));
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.vastXmlDidLoaded(vastRequest, TinyAdManager.this.adTagUrl);
                        }
                    });
                }
                Log.d(this.toString() + ": start ad requesting: " + adTagUrl);
            } catch (MalformedURLException e) {
                Log.e(ErrorCode.UNSPECIFIED, e);
                onFailedToPlayAd(ErrorCode.UNSPECIFIED);
            }
        }
    }

    public void showAd(final ViewGroup container) {
        // Posted so the view is created and attached on the thread whose looper the handler took
        // at construction.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adView = new TinyAdView(context, TinyAdManager.this);
                TinyAdManager.this.container = container;
                container.addView(adView);
                // The screen receiver is registered only once an ad view is shown.
                registerScreenReceiver();
            }
        });
    }

    /**
     * Clears state, unregisters both receivers and detaches the view; the adView field itself is
     * kept.
     */
    public void destroy() {
        resetAdState();
        unregisterScreenReceiver();
        unregisterBroadcastReceiver();

        if (adView != null) {
            Views.removeFromParent(adView);
        }
    }

    public void onReadyToPlayAd() {
        adConfiguration.getVastAd().impressions();
        listener.onReadyToPlayAd();
    }

    protected final void enterFullscreen() {
        if (!isReady()) return;

        if (isReady()) {
            adConfiguration.getVastAd().fullscreen();
            Log.d("enter fullscreen. current time = " + adConfiguration.getVastAd().getCurrentTime());

            Context c = context;

            // Any earlier receiver is unregistered before a new one is registered under the same
            // persisted identifier.
            unregisterBroadcastReceiver();
            broadcastIdentifier = getOrCreateIdentifier("com.nordelin.ads.AdManagerBroadcastIdentifier");
            broadcastReceiver = new TinyAdManagerBroadcastReceiver(this, broadcastIdentifier);
            broadcastReceiver.register(c);

            final Intent intent = new Intent(context, TinyFullscreenActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            // Sent as an extra so the activity can rebuild the ad; the receiver later reads a
            // configuration back with getSerializableExtra.
            intent.putExtra(AD_CONFIGURATION_KEY, adConfiguration);
            intent.putExtra("com.nordelin.ads.AdManagerBroadcastIdentifier", broadcastIdentifier);
            // setFlags replaces all flags with NO_USER_ACTION, which suppresses onUserLeaveHint,
            // and NO_HISTORY then keeps the activity out of the back stack once it is left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }

    protected final void openClickThrough() {
        if (isReady()) {
            adConfiguration.getVastAd().clickThrough(context);
        }
    }

    final void onAdClicked() {
        openClickThrough();
    }

    protected final void onExitFullscreen(TinyAdConfiguration configuration) {
        Log.d("on exit fullscreen: " + configuration);
        // Only stored here; resumeAd applies it when the view becomes visible again.
        pendingConfiguration = configuration;
        unregisterBroadcastReceiver();
    }

    public void onFailedToPlayAd(final ErrorCode errorCode) {
        // Logged at once, while the listener call is posted for later, so the listener must be set
        // by the time the handler runs it.
        Log.e(errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToPlayAd(errorCode);
            }
        });
    }

    protected final void resumeAd() {
        Log.d("onAdViewVisible " + adView);

        // Resumes only when there is both a current ad and a returned configuration. Otherwise it
        // tears down the view and reloads the last tag.
        if (isReady() && pendingConfiguration != null) {
            // resume.
            adConfiguration = pendingConfiguration;
            adView.startAd();
            pendingConfiguration = null;
        } else {
            // reset.
            resetAdState();
            if (adView != null) {
                // With adView null, the next vastAdDidLoaded takes the onReadyToPlayAd path
                // instead of starting a view.
                adView.release();
                adView = null;
            }

            load(adTagUrl);
        }
    }

    protected final void onAdViewInvisible() {
        Log.d("onAdViewInvisible " + adView);
    }

    @Override
    public void onScreenOn() {
        resumeAd();
    }

    @Override
    public void onScreenOff() {
        // Drops all ad state and the view, so a following screen-on finds isReady false and
        // reloads instead of resuming.
        resetAdState();
        if (adView != null) {
            adView.reset();
            Views.removeFromParent(adView);
            adView = null;
        }
    }

    private void initialize(Context context, String pubId, Env env) {
        this.context = context;
        this.config = Config.createInstance(context, env);
        this.config.setPubId(pubId);

        this.adConfiguration = null;

        handler = new Handler();

        // screen size, longer side first
        final Point screenSize = DeviceUtils.getDeviceDimensions(this.context);
        int w = screenSize.x;
        int h = screenSize.y;

        int maxSide = Math.max(w, h);
        int minSide = Math.min(w, h);

        float density = this.context.getResources().getDisplayMetrics().density;
        // Pixels become dp, rounded up. Example: 1920×1080 px at density 3.0 gives 640×360 dp, a
        // ratio of about 1.778 and an area of 230400.
        int width_dip = (int) (Math.ceil(maxSide / density));
        int height_dip = (int) (Math.ceil(minSide / density));

        screenAspectRatio = (double) width_dip / (double) height_dip;
        screenArea = width_dip * height_dip;

        // The cache must be ready before vastAdDidLoaded looks up media files in it.
        CacheService.initialize(this.context);
    }

    private void resetAdState() {
        adConfiguration = null;
        pendingConfiguration = null;
        // Only the reference is cleared; the view stays attached to its container.
        container = null;

        if (vastRequest != null) {
            vastRequest.cancel();
            vastRequest = null;
        }
    }

    private MediaFile selectBestMediaFile(List<MediaFile> mediaFiles) {
        MediaFile bestMediaFile = null;
        // A lower score is better; starting at infinity lets the first sized candidate win.
        double score = Double.POSITIVE_INFINITY;

        for (MediaFile mediaFile : mediaFiles) {
            String type = mediaFile.getType();
            URL url = mediaFile.getUrl();
            if (!supportedMimeTypes.contains(type) || url == null) {
                continue;
            }

            // media files without a size are skipped.
            int width = mediaFile.getWidth();
            int height = mediaFile.getHeight();
            if (width > 0 && height > 0) {
                double aspect = (double) width / (double) height;

                // score by how far aspect ratio and area are from the screen's.
                double ratio = aspect / this.screenAspectRatio;

                double size = (double) (width * height) / this.screenArea;

                // Aspect mismatch costs 30 times its log distance; area costs size² times the log
                // distance, times 70. With a 640×360 dp screen: a 640×360 file scores 0, a 320×180
                // file scores 0.0625×1.386×70 ≈ 6.1, and a 1280×720 file scores 16×1.386×70 ≈
                // 1552. Files smaller than the screen are therefore penalised far less than larger
                // ones.
                double err = Math.abs(Math.log(ratio)) * 30 + Math.pow(size, 2) * Math.abs(Math.log(size)) * 70;

                if (err < score) {
                    score = err;
                    bestMediaFile = mediaFile;
                }
            }
        }

        // if no best media file is found, we fall back to the first media file.
        if (bestMediaFile == null && !adConfiguration.getVastAd().getMediaFiles().isEmpty()) {
            // Reads the same list that vastAdDidLoaded passed in. The first file is taken even if
            // its type is unsupported; a null URL on it makes the caller report failure.
            bestMediaFile = adConfiguration.getVastAd().getMediaFiles().get(0);
        }

        return bestMediaFile;
    }

    /**
     * Same scheme as FullscreenManager's identifier: a persisted positive random long, created on
     * first use for this key.
     */
    private Long getOrCreateIdentifier(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("apvSharedPreferences", Context.MODE_PRIVATE);
        Long i = sharedPreferences.getLong(key, -1);
        if (i == -1) {
            Random ran = new Random();
            do {
                i = ran.nextLong();
            } while (i <= 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, i);
            editor.apply();
        }
        return i;
    }

    final void registerScreenReceiver() {
        Log.d("register");

        // Unregistering first keeps a repeated showAd from leaving an older receiver registered.
        unregisterScreenReceiver();
        screenStateReceiver = new ScreenStateBroadcastReceiver(this);
        screenStateReceiver.register(context);
    }

    final void unregisterScreenReceiver() {
        Log.d("unregister");

        if (screenStateReceiver != null) {
            screenStateReceiver.unregister();
        }
    }

    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
    }

}
