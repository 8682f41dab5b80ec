// Stand-in for MoPub's SdkInitializationListener: told when MoPub.initializeSdk has finished.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
