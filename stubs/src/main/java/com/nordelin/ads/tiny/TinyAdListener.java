// Stand-in for the NordeLin SDK's tiny ad listener (com.nordelin.ads.tiny.TinyAdListener).
package com.nordelin.ads.tiny;

import com.nordelin.ads.ErrorCode;

public interface TinyAdListener {
    void onReadyToPlayAd();

    void onFailedToPlayAd(ErrorCode errorCode);

    /** An ad tag that is no URL: the VAST document itself, for the request to read. */
    void vastXmlDidLoaded(TinyVastRequest request, String vastXml);
}
