// Stand-in for Amazon APS's DTBAdCallback: told whether a DTBAdRequest got a bid.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(String error);
}
