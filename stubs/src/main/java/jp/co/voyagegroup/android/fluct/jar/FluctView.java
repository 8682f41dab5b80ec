// Stand-in for fluct's FluctView (banner, no listener): a placeholder view showing AD that loads
// itself when made: it appears when the device is online and stays blank when not. a() destroys it.
package jp.co.voyagegroup.android.fluct.jar;

import android.content.Context;

import adstub.Placeholder;

public class FluctView extends Placeholder {
    private boolean destroyed;

    public FluctView(Context context, String mediaId) {
        super(context);
        setVisibility(INVISIBLE);
        load(context, () -> { if (!destroyed) setVisibility(VISIBLE); }, () -> {});
    }

    public void a() {
        destroyed = true;
        setVisibility(INVISIBLE);
    }
}
