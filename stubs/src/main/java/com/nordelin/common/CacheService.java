// Stand-in for the NordeLin SDK's media cache (com.nordelin.common.CacheService): a folder in the
// app's cache where a media file is kept under a name made from its URL.
package com.nordelin.common;

import android.content.Context;

import java.io.File;

public final class CacheService {
    private static File folder;

    private CacheService() {
    }

    public static void initialize(Context context) {
        folder = new File(context.getCacheDir(), "nordelin");
        folder.mkdirs();
    }

    public static boolean containsKeyDiskCache(String key) {
        return folder != null && key != null && file(key).isFile();
    }

    public static String getFilePathDiskCache(String key) {
        return file(key).getAbsolutePath();
    }

    private static File file(String key) {
        return new File(folder, Integer.toHexString(key.hashCode()));
    }
}
