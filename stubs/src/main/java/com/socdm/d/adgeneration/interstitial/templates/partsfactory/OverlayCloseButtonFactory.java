// Stand-in for Ad Generation's template part (com.socdm.d.adgeneration.interstitial.templates.partsfactory.OverlayCloseButtonFactory):
// a small close button, an X, laid over the ad.
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;

import com.socdm.d.adgeneration.interstitial.templates.layout.CloseButtonLayout;

public class OverlayCloseButtonFactory extends CloseButtonFactory {
    public OverlayCloseButtonFactory(Context context) {
        super(context);
    }

    @Override
    public CloseButtonLayout create() {
        return create("X", 0xCC000000);
    }
}
