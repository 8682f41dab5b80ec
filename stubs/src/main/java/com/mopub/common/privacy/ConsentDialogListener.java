// Stand-in for MoPub's ConsentDialogListener: told whether the consent dialog could be loaded.
package com.mopub.common.privacy;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(String error);
}
