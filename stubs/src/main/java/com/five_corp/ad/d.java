// Stand-in for the Five ad SDK's ad format list (obfuscated as d).
package com.five_corp.ad;

public enum d {
    INTERSTITIAL_LANDSCAPE, INTERSTITIAL_PORTRAIT, IN_FEED, CUSTOM_LAYOUT
}
