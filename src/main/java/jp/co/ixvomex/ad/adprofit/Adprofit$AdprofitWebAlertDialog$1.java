/*
 * Show listener that logs an Alert "Imp" event, passing the dialog's ad id as a string, each time
 * the dialog is shown.
 */
package jp.co.ixvomex.ad.adprofit;

import android.content.DialogInterface;

class Adprofit$AdprofitWebAlertDialog$1 implements DialogInterface.OnShowListener {
    Adprofit$AdprofitWebAlertDialog$1(Adprofit$AdprofitWebAlertDialog alertDialog, int i) {
        dialog = alertDialog;
        adId = i;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Adprofit.logAlertEvent("Alert", "Imp", "" + adId, null, null);
    }

    final Adprofit$AdprofitWebAlertDialog dialog;
    final int adId;
}
