// Stand-in for MoPub's SdkConfiguration (built from an ad unit id; the stand-in needs nothing of it).
package com.mopub.common;

public final class SdkConfiguration {
    public static final class Builder {
        public Builder(String adUnitId) {}

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
