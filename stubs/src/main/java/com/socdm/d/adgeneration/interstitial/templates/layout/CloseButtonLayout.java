// Stand-in for Ad Generation's template part (com.socdm.d.adgeneration.interstitial.templates.layout.CloseButtonLayout):
// the close button of an interstitial template.
package com.socdm.d.adgeneration.interstitial.templates.layout;

import android.content.Context;
import android.widget.LinearLayout;

public class CloseButtonLayout extends LinearLayout {
    public CloseButtonLayout(Context context) {
        super(context);
    }

    /** Puts the button back on top of the template. */
    public void fixRootPosition() {
        bringToFront();
    }
}
