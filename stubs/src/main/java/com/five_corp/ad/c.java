// Stand-in for the Five ad SDK's custom-layout banner (obfuscated as c): a() loads it.
package com.five_corp.ad;

import android.app.Activity;

public class c extends h {
    public c(Activity activity, String slotId, int widthPx) {
        super(activity);
    }

    public void a() {
        load();
    }
}
