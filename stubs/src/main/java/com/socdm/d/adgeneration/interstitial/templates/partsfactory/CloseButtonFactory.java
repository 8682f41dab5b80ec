// Stand-in for Ad Generation's template part (com.socdm.d.adgeneration.interstitial.templates.partsfactory.CloseButtonFactory):
// a close bar with the word CLOSE.
package com.socdm.d.adgeneration.interstitial.templates.partsfactory;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socdm.d.adgeneration.interstitial.templates.layout.CloseButtonLayout;

public class CloseButtonFactory {
    final Context context;

    public CloseButtonFactory(Context context) {
        this.context = context;
    }

    public CloseButtonLayout create() {
        return create("CLOSE", 0xFF37474F);
    }

    final CloseButtonLayout create(String word, int color) {
        CloseButtonLayout layout = new CloseButtonLayout(context);
        layout.setBackgroundColor(color);
        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        layout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
