// Stand-in for Ad Generation's template part (com.socdm.d.adgeneration.interstitial.templates.layout.AdgLayout):
// the box that holds the ad inside an interstitial template.
package com.socdm.d.adgeneration.interstitial.templates.layout;

import android.content.Context;
import android.widget.FrameLayout;

public class AdgLayout extends FrameLayout {
    public AdgLayout(Context context) {
        super(context);
    }
}
