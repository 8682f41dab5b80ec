// Stand-in for Amazon APS's DTBAdSize: a banner slot's size, or (DTBInterstitialAdSize) an
// interstitial slot.
package com.amazon.device.ads;

public class DTBAdSize {
    public DTBAdSize(int width, int height, String slotId) {}

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotId) {
            super(0, 0, slotId);
        }
    }
}
