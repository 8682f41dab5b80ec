// Stand-in for MoPub's PersonalInfoManager (GDPR consent). The stand-in device is outside the
// GDPR region, so no consent dialog is needed: shouldShowConsentDialog is false, loading the
// dialog fails and showing it shows nothing. The consent answer never changes.
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public final class PersonalInfoManager {

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {}

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentDialogLoadFailed("consent dialog not needed"));
    }

    public boolean showConsentDialog() {
        return false;
    }
}
