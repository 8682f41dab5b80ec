// Stand-in for the Five ad SDK's configuration (obfuscated as b): the ad formats wanted (b) and
// test mode (c).
package com.five_corp.ad;

import java.util.EnumSet;

public final class b {
    public EnumSet<d> b = EnumSet.noneOf(d.class);
    public boolean c;

    public b(String appId) {}
}
