/*
 * Handles the positive button of the two-button alert. It logs a click with index "0" and the
 * positive label, then opens val$neutralUrl with an ACTION_VIEW intent; startActivity throws
 * ActivityNotFoundException if no app can handle the intent.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class Adprofit$28$1 implements DialogInterface.OnClickListener {
    final Adprofit$28 alertTask;

    Adprofit$28$1(Adprofit$28 adprofit$28) {
        this.alertTask = adprofit$28;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Adprofit.logAlertEvent("Alert", "Click", this.alertTask.val$id + "", "0", this.alertTask.val$positiveText);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.alertTask.val$neutralUrl));
        this.alertTask.val$activity.startActivity(intent);
    }
}
