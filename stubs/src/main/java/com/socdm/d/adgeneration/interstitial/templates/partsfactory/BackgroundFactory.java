// Stand-in for Ad Generation's template part (com.socdm.d.adgeneration.interstitial.templates.partsfactory.BackgroundFactory):
// the dimmed backdrop behind a template's ad box.
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class BackgroundFactory {
    public BackgroundFactory(Context context) {
    }

    public Drawable create() {
        return new ColorDrawable(0x99000000);
    }
}
