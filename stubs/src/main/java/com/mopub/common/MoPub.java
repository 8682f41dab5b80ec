// Stand-in for MoPub's MoPub: initializeSdk marks the SDK initialized, makes its
// PersonalInfoManager and reports onInitializationFinished on the main thread. Nothing is sent.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static boolean initialized;
    private static PersonalInfoManager personalInfoManager;

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        if (personalInfoManager == null) personalInfoManager = new PersonalInfoManager();
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onInitializationFinished();
        });
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
