/*
 * Builds an interstitial layout in which the ad layout fills a full-size RelativeLayout, with a 40
 * by 40 close button laid over its top-right corner; RelativeLayout draws the later-added child on
 * top. Only a close-button factory is installed here, and no background factory is set.
 */
package com.socdm.d.adgeneration.interstitial.templates;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.interstitial.templates.layout.AdgLayout;
import com.socdm.d.adgeneration.interstitial.templates.layout.CloseButtonLayout;
import com.socdm.d.adgeneration.interstitial.templates.partsfactory.OverlayCloseButtonFactory;
import com.socdm.d.adgeneration.utils.DisplayUtils;

public final class OverlayCloseTemplate extends BaseTemplate {

	public OverlayCloseTemplate(Context context) {
		super(context);

		// Set close button
		setCloseButtonFactory(new OverlayCloseButtonFactory(context));
	}

	@Override
	public void initTemplate() {
		if (Build.VERSION.SDK_INT >= 16) {
		} else if (Build.VERSION.SDK_INT < 16) {
		}

		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		AdgLayout adgl = getAdgLayout();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		adgl.setLayoutParams(params);
		layout.addView(adgl);
		CloseButtonLayout cbl = getCloseButtonLayout();
		// Close button size in dp
		int width= DisplayUtils.a(getContext().getResources(), 40);
		int height = DisplayUtils.a(getContext().getResources(), 40);
		// params is replaced rather than changed, because the full-size params object is already
		// attached to adgl.
		params = new RelativeLayout.LayoutParams(width, height);
		// With no vertical rule, the button keeps RelativeLayout's default top edge, so it lands
		// in the top-right corner.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		cbl.setLayoutParams(params);
		cbl.setGravity(Gravity.RIGHT);
		layout.addView(cbl);
		setContainer(layout);
	}
}
