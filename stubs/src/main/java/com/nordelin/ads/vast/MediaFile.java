// Stand-in for the NordeLin SDK's VAST media file (com.nordelin.ads.vast.MediaFile): one
// <MediaFile> of a VAST document.
package com.nordelin.ads.vast;

import java.io.Serializable;
import java.net.URL;

public class MediaFile implements Serializable {
    private final String type;
    private final URL url;
    private final int width;
    private final int height;

    public MediaFile(String type, URL url, int width, int height) {
        this.type = type;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public URL getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
