// Stand-in for the NordeLin SDK's VAST ad (com.nordelin.ads.tiny.TinyVastAd): the media files,
// click-through and impression URLs read from a VAST document, the media file picked for the
// screen, and where playback stands (kept across the inline and the fullscreen player).
package com.nordelin.ads.tiny;

import android.content.Context;
import android.content.Intent;

import com.nordelin.ads.vast.MediaFile;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TinyVastAd implements Serializable {
    private final List<MediaFile> mediaFiles;
    private final String clickThroughUrl;
    private final List<String> impressionUrls;
    private String bestMediaFileNetworkUrl;
    private String bestMediaFileDiskUrl;
    private int currentTime;
    private boolean fullscreen;
    private boolean fullscreenEnabled = true;

    public TinyVastAd(List<MediaFile> mediaFiles, String clickThroughUrl, List<String> impressionUrls) {
        this.mediaFiles = mediaFiles;
        this.clickThroughUrl = clickThroughUrl;
        this.impressionUrls = impressionUrls;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setBestMediaFileNetworkUrl(String url) {
        bestMediaFileNetworkUrl = url;
    }

    public String getBestMediaFileNetworkUrl() {
        return bestMediaFileNetworkUrl;
    }

    public void setBestMediaFileDiskUrl(String path) {
        bestMediaFileDiskUrl = path;
    }

    /** What the player opens: the cached copy if there is one, else the network URL. */
    public String getMediaUrl() {
        return bestMediaFileDiskUrl != null ? bestMediaFileDiskUrl : bestMediaFileNetworkUrl;
    }

    /** Calls each impression URL once, off the main thread. */
    public void impressions() {
        final List<String> urls = new ArrayList<String>(impressionUrls);
        impressionUrls.clear();
        new Thread(new Runnable() {
            public void run() {
                for (String url : urls) {
                    try {
                        InputStream in = new URL(url).openStream();
                        in.close();
                    } catch (Exception e) {
                        com.nordelin.common.Log.d("impression failed: " + url);
                    }
                }
            }
        }).start();
    }

    public void fullscreen() {
        fullscreen = fullscreenEnabled;
    }

    public void exitFullscreen() {
        fullscreen = false;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreenEnabled(boolean enabled) {
        fullscreenEnabled = enabled;
    }

    /** Playback position in milliseconds. */
    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public String getLinkText() {
        return null;
    }

    public boolean isAutoRedirectEnabled() {
        return false;
    }

    public String getClickthroughUrl() {
        return clickThroughUrl;
    }

    public String getClickThrough() {
        return clickThroughUrl;
    }

    /** Opens the click-through page in the SDK's in-app browser. */
    public void clickThrough(Context context) {
        if (clickThroughUrl == null) {
            return;
        }
        Intent intent = new Intent(context, AvadorBrowserActivity.class);
        intent.putExtra(BrowserActivity.DESTINATION_URL_KEY, clickThroughUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
