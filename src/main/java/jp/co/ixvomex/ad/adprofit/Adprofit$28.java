/*
 * Shows an alert on the captured activity unless the activity is finishing, either as a web dialog
 * built from val$html or as a native AlertDialog. The native dialog has two buttons only when the
 * URL and both labels are non-null; otherwise it gets a single positive-role button. Button clicks
 * and the dialog's appearance are reported through Adprofit.logAlertEvent by the $28$1 to $28$4
 * listeners, each tagged with val$id.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.app.AlertDialog;

class Adprofit$28 implements Runnable {
    final Adprofit owner;
    final Activity val$activity;
    final String val$html;
    final int val$id;
    final String val$message;
    final String val$neutralUrl;
    final String val$positiveText;
    final String val$negativeText;

    Adprofit$28(Adprofit adprofit, Activity activity, String str, int i, String str2, String str3, String str4, String str5) {
        this.owner = adprofit;
        this.val$activity = activity;
        this.val$html = str;
        this.val$id = i;
        this.val$message = str2;
        this.val$neutralUrl = str3;
        this.val$positiveText = str4;
        this.val$negativeText = str5;
    }

    public final void run() {
        if (!this.val$activity.isFinishing()) {
            // val$html must be non-null here. Any non-empty HTML takes precedence, and the message
            // and buttons are then ignored.
            if (this.val$html.length() > 0) {
                Adprofit$AdprofitWebAlertDialog.show(this.val$activity, this.val$html, this.val$id);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.val$activity);
            builder.setTitle("");
            builder.setMessage(this.val$message);
            String okBtnText;
            if (this.val$neutralUrl == null || this.val$positiveText == null || this.val$negativeText == null) {
                // For example, a null positive label with a negative label of "Later" gives one
                // button labelled "Later", and its click is logged with index "1".
                okBtnText = this.val$positiveText != null ? this.val$positiveText : this.val$negativeText;
                builder.setPositiveButton(okBtnText, new Adprofit$28$3(this, okBtnText));
            } else {
                builder.setPositiveButton(this.val$positiveText, new Adprofit$28$1(this));
                builder.setNegativeButton(this.val$negativeText, new Adprofit$28$2(this));
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new Adprofit$28$4(this));
            alertDialog.show();
        }
    }
}
