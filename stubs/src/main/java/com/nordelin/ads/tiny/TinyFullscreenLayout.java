// Stand-in for the NordeLin SDK's fullscreen layout (com.nordelin.ads.tiny.TinyFullscreenLayout):
// the root of TinyFullscreenActivity; a tap on it turns the sound on.
package com.nordelin.ads.tiny;

import android.content.Context;
import android.widget.FrameLayout;

public class TinyFullscreenLayout extends FrameLayout {
    public TinyFullscreenLayout(Context context, TinyFullscreenActivity activity) {
        super(context);
        setOnClickListener(new TinyFullscreenClickListener(activity, (byte) 0));
    }
}
