/*
 * Logs an alert impression with the alert id once the dialog appears, passing null for the button
 * index and label.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

class Adprofit$28$4 implements DialogInterface.OnShowListener {
    final Adprofit$28 alertTask;

    Adprofit$28$4(Adprofit$28 adprofit$28) {
        this.alertTask = adprofit$28;
    }

    public final void onShow(DialogInterface dialog) {
        Adprofit.logAlertEvent("Alert", "Imp", this.alertTask.val$id + "", null, null);
    }
}
