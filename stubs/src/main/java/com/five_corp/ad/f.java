// Stand-in for the Five ad SDK's in-feed banner (obfuscated as f): b() loads it.
package com.five_corp.ad;

import android.app.Activity;

public class f extends h {
    public f(Activity activity, String slotId, int widthPx) {
        super(activity);
    }

    public void b() {
        load();
    }
}
