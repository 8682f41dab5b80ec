/*
 * Builds and shows an OK/cancel dialog with a message and an optional extra view under it. The
 * open dialog is kept in a static field so updateLayout can resize it. When the dialog closes, a
 * view whose tag is a ViewGroup is moved back into that group, and then the cancel callback runs.
 */
package jp.co.ixvomex.solitaire.adprofit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirm dialog that can hold the screen's banner (Ad.takeBannerView) under its message. The
 * banner goes back to its frame when the dialog closes.
 */
public class AdprofitAlertDialog {
    private static AlertDialog current;

    public static void show(Activity activity, final View hostView, String title, String message, String cancel,
            final Runnable ok, final Runnable cancel2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(32, 32, 32, 32);
        layout.addView(text);
        // The host view must have no parent at this point; Ad.takeBannerView removes it from its
        // frame first.
        if (hostView != null) {
            layout.addView(hostView);
        }
        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ok != null) {
                    ok.run();
                }
            }
        });
        // No listener is given, so cancel only closes the dialog, and the dismiss listener then
        // runs.
        builder.setNegativeButton(cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                current = null;
                // The tag holds the frame the view came from. The cancel callback runs on every
                // dismiss, including after OK.
                if (hostView != null && hostView.getTag() instanceof ViewGroup) {
                    ((ViewGroup) hostView.getParent()).removeView(hostView);
                    ((ViewGroup) hostView.getTag()).addView(hostView);
                }
                if (cancel2 != null) {
                    cancel2.run();
                }
            }
        });
        current = builder.show();
        updateLayout();
    }

    /** Fits the open dialog to the screen again, e.g. after a rotation. */
    public static void updateLayout() {
        if (current != null && current.isShowing() && current.getWindow() != null) {
            int width = current.getContext().getResources().getDisplayMetrics().widthPixels;
            // The width is 90% of the screen width, so 1080 pixels gives 972.
            current.getWindow().setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
