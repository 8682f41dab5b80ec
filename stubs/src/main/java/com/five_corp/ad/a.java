// Stand-in for the Five ad SDK's entry point (obfuscated as a): a(Context, b) sets the SDK up
// once, a() returns it, b() starts it. Nothing is sent.
package com.five_corp.ad;

import android.content.Context;

public final class a {
    private static a instance;

    public static synchronized void a(Context context, b config) {
        if (instance == null) instance = new a();
    }

    public static synchronized a a() {
        return instance;
    }

    public void b() {}
}
