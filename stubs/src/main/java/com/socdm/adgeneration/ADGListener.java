// Stand-in for Ad Generation's listener (com.socdm.adgeneration.ADGListener): what an ADG banner
// or interstitial reports.
package com.socdm.adgeneration;

public abstract class ADGListener {
    public ADGListener() {
    }

    public abstract void onReceiveAd();

    /** A failure without a code. */
    public void onFailedToReceiveAd() {
        onFailedToReceiveAd(ADGConsts$ADGErrorCode.UNKNOWN);
    }

    public void onFailedToReceiveAd(ADGConsts$ADGErrorCode code) {
    }

    public void onOpenUrl() {
    }
}
