/*
 * Handles the negative button of the two-button alert by logging a click with index "1" and the
 * negative label; nothing else happens.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

class Adprofit$28$2 implements DialogInterface.OnClickListener {
    final Adprofit$28 alertTask;

    Adprofit$28$2(Adprofit$28 adprofit$28) {
        this.alertTask = adprofit$28;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Adprofit.logAlertEvent("Alert", "Click", this.alertTask.val$id + "", "1", this.alertTask.val$negativeText);
    }
}
