// Stand-in for the NordeLin SDK's placement settings (com.nordelin.ads.PlacementInfo): whether the
// ad starts with sound and after how many seconds it may be skipped.
package com.nordelin.ads;

import java.io.Serializable;

public class PlacementInfo implements Serializable {
    private boolean soundEnabled;
    private int skipOffset;

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public void setSkipOffset(int skipOffset) {
        this.skipOffset = skipOffset;
    }
}
