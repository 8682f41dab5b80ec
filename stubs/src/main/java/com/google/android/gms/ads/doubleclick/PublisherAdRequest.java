// Stand-in for Google Ad Manager's (DFP) PublisherAdRequest: an empty request; nothing is sent.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
