// Stand-in for Ad Generation's load check (com.socdm.adgeneration.ADGCheckListener): told of each
// load of an ADG, it decides what the banner does next (RotationAdListener, AdRetryListener,
// BackWebViewAdListener).
package com.socdm.adgeneration;

abstract class ADGCheckListener {
    final ADG adg;

    ADGCheckListener(ADG adg) {
        this.adg = adg;
    }

    public abstract void isAd(ADG adg);

    public abstract void noAd(ADG adg);
}
