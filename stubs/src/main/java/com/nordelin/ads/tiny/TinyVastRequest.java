// Stand-in for the NordeLin SDK's VAST request (com.nordelin.ads.tiny.TinyVastRequest): fetches the
// VAST document from the ad tag URL off the main thread and reads its first linear ad: the media
// files, the click-through and the impressions (URLs may be relative to the ad tag). The result
// goes to the listener on the main thread.
package com.nordelin.ads.tiny;

import android.os.Handler;
import android.os.Looper;

import com.nordelin.ads.ErrorCode;
import com.nordelin.ads.PlacementInfo;
import com.nordelin.ads.vast.MediaFile;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class TinyVastRequest {

    public interface VastRequestListener {
        URL buildVastAdTagUrl(URL url);

        void vastAdDidLoaded(PlacementInfo placementInfo, TinyVastAd vastAd);

        void failedToLoadVastAd(ErrorCode errorCode);
    }

    private final VastRequestListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public TinyVastRequest(VastRequestListener listener) {
        this.listener = listener;
    }

    public void load(final URL adTagUrl) {
        final URL url = listener.buildVastAdTagUrl(adTagUrl);
        if (url == null) {
            deliver(null, null);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                String xml = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    xml = out.toString("UTF-8");
                } catch (Exception e) {
                    com.nordelin.common.Log.e(ErrorCode.NETWORK_ERROR, e);
                }
                deliver(xml, url);
            }
        }).start();
    }

    /** Reads a VAST document given as text. */
    public void loadXml(String xml) {
        deliver(xml, null);
    }

    public void cancel() {
        cancelled = true;
    }

    private void deliver(final String xml, final URL base) {
        handler.post(new Runnable() {
            public void run() {
                if (cancelled) {
                    return;
                }
                if (xml == null) {
                    listener.failedToLoadVastAd(ErrorCode.NETWORK_ERROR);
                    return;
                }
                TinyVastAd ad = parse(xml, base);
                if (ad == null) {
                    listener.failedToLoadVastAd(ErrorCode.NO_AD);
                } else {
                    listener.vastAdDidLoaded(new PlacementInfo(), ad);
                }
            }
        });
    }

    static TinyVastAd parse(String xml, URL base) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
            NodeList nodes = doc.getElementsByTagName("MediaFile");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                mediaFiles.add(new MediaFile(e.getAttribute("type"), new URL(base, e.getTextContent().trim()),
                        number(e.getAttribute("width")), number(e.getAttribute("height"))));
            }
            if (mediaFiles.isEmpty()) {
                return null;
            }
            List<String> impressions = new ArrayList<String>();
            nodes = doc.getElementsByTagName("Impression");
            for (int i = 0; i < nodes.getLength(); i++) {
                impressions.add(new URL(base, nodes.item(i).getTextContent().trim()).toString());
            }
            nodes = doc.getElementsByTagName("ClickThrough");
            String clickThrough = nodes.getLength() == 0 ? null : new URL(base, nodes.item(0).getTextContent().trim()).toString();
            return new TinyVastAd(mediaFiles, clickThrough, impressions);
        } catch (Exception e) {
            com.nordelin.common.Log.e(ErrorCode.UNSPECIFIED, e);
            return null;
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
