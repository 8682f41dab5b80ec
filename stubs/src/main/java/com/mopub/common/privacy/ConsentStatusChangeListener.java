// Stand-in for MoPub's ConsentStatusChangeListener: told when the user's consent answer changes.
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(boolean canCollectPersonalInformation);
}
