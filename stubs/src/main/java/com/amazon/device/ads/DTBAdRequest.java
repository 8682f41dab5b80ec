// Stand-in for Amazon APS's DTBAdRequest: loadAd reports onSuccess with a DTBAdResponse on the
// main thread when AdRegistration has an app context and the device is online, else onFailure.
// Nothing is sent.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import adstub.Placeholder;

public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {}

    public void loadAd(final DTBAdCallback callback) {
        Runnable failed = () -> callback.onFailure("no network");
        if (AdRegistration.context == null) new Handler(Looper.getMainLooper()).post(failed);
        else Placeholder.load(AdRegistration.context, () -> callback.onSuccess(new DTBAdResponse()), failed);
    }
}
