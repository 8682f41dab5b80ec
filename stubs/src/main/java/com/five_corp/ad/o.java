// Stand-in for the Five ad SDK's interstitial state (obfuscated as o).
package com.five_corp.ad;

public enum o {
    NOT_LOADED, LOADED
}
