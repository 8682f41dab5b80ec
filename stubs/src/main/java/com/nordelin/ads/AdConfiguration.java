// Stand-in for the NordeLin SDK's ad configuration (com.nordelin.ads.AdConfiguration): a loaded
// VAST ad and its placement settings, handed to the fullscreen activities in their intent.
package com.nordelin.ads;

import com.nordelin.ads.tiny.TinyVastAd;

import java.io.Serializable;

public class AdConfiguration implements Serializable {
    private final TinyVastAd vastAd;
    private final PlacementInfo placementInfo;

    public AdConfiguration(TinyVastAd vastAd, PlacementInfo placementInfo) {
        this.vastAd = vastAd;
        this.placementInfo = placementInfo;
    }

    public TinyVastAd getVastAd() {
        return vastAd;
    }

    public PlacementInfo getPlacementInfo() {
        return placementInfo;
    }
}
