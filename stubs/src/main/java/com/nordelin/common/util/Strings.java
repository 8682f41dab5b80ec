// Stand-in for the NordeLin SDK's string helper (com.nordelin.common.util.Strings).
package com.nordelin.common.util;

public final class Strings {
    private Strings() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
