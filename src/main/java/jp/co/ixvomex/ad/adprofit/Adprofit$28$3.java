/*
 * Handles the button of the one-button alert. It logs the button's label with index "0" when
 * positiveText exists and "1" otherwise, because the label then came from negativeText.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

class Adprofit$28$3 implements DialogInterface.OnClickListener {
    final Adprofit$28 alertTask;
    final String val$okText;

    Adprofit$28$3(Adprofit$28 adprofit$28, String str) {
        this.alertTask = adprofit$28;
        this.val$okText = str;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Adprofit.logAlertEvent("Alert", "Click", this.alertTask.val$id + "", this.alertTask.val$positiveText != null ? "0" : "1", this.val$okText);
    }
}
