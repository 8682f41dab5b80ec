// Stand-in for the NordeLin SDK's tiny ad configuration (com.nordelin.ads.tiny.TinyAdConfiguration):
// the AdConfiguration of a tiny ad.
package com.nordelin.ads.tiny;

import com.nordelin.ads.AdConfiguration;
import com.nordelin.ads.PlacementInfo;

public class TinyAdConfiguration extends AdConfiguration {
    public TinyAdConfiguration(TinyVastAd vastAd, PlacementInfo placementInfo) {
        super(vastAd, placementInfo);
    }
}
