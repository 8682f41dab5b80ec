// Stand-in for Ad Generation's interstitial listener (com.socdm.d.adgeneration.interstitial.ADGInterstitialListener):
// an ADGListener that is also told when the interstitial closes.
package com.socdm.d.adgeneration.interstitial;

import com.socdm.adgeneration.ADGListener;

public abstract class ADGInterstitialListener extends ADGListener {
    public void onCloseInterstitial() {
    }
}
