/*
 * Builds the landscape interstitial layout for a 300x250 ad. The layout is a vertical,
 * horizontally centred LinearLayout sized from 315 by 300, with 10 of top padding, holding
 * BaseTemplate's ad layout above a 300 by 40 close-button strip, and it is handed back through
 * setContainer. The constructor installs a BackgroundFactory and a CloseButtonFactory, and the
 * close strip is made visible and repositioned in a posted task.
 */
package com.socdm.d.adgeneration.interstitial.templates;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.interstitial.templates.layout.AdgLayout;
import com.socdm.d.adgeneration.interstitial.templates.layout.CloseButtonLayout;
import com.socdm.d.adgeneration.interstitial.templates.partsfactory.BackgroundFactory;
import com.socdm.d.adgeneration.interstitial.templates.partsfactory.CloseButtonFactory;
import com.socdm.d.adgeneration.utils.DisplayUtils;

public final class Landscape300x250Template extends BaseTemplate {

	public Landscape300x250Template(Context context) {
		super(context);
		// Set Background
		setBackgroundFactory(new BackgroundFactory(context));
		// Set close button
		setCloseButtonFactory(new CloseButtonFactory(context));
	}

	@Override
	public void initTemplate() {
		// Sizes in dp
		int containerWidth = DisplayUtils.a(getResources(), 315);
		// The height arguments add up exactly: 10 of top padding, 250 for the ad and 40 for the
		// close strip make the 300 passed here, so no space is left below the strip.
		int containerHeight = DisplayUtils.a(getResources(), 300);
		int marginTop = DisplayUtils.a(getResources(), 10);

		LinearLayout templateContainer = new LinearLayout(getContext());
		templateContainer.setOrientation(LinearLayout.VERTICAL);
		templateContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		templateContainer.setPadding(0, marginTop, 0, 0);
		templateContainer.setLayoutParams(new LinearLayout.LayoutParams(containerWidth, containerHeight));

		// Add contents
		AdgLayout adgl = getAdgLayout();
		int adglWidth = DisplayUtils.a(getContext().getResources(), 300);
		int adglHeight = DisplayUtils.a(getContext().getResources(), 250);
		RelativeLayout.LayoutParams adglLayoutParams = new RelativeLayout.LayoutParams(adglWidth, adglHeight);
		adgl.setLayoutParams(adglLayoutParams);
		// The ad is added first, so in the vertical container it sits above the close strip.
		templateContainer.addView(adgl);

		
		// Add CloseButton
		CloseButtonLayout cbl = getCloseButtonLayout();
		int cblWidth= DisplayUtils.a(getContext().getResources(), 300);
		int cblHeight= DisplayUtils.a(getContext().getResources(), 40);
		RelativeLayout.LayoutParams cblLayoutParams = new RelativeLayout.LayoutParams(cblWidth, cblHeight);
		cbl.setLayoutParams(cblLayoutParams);
		cbl.setGravity(Gravity.CENTER_VERTICAL);

		/* Force to be visible for Close Button and reposition it. */
		post(new Runnable() {
			public void run() {
				// This runs later from the view's message queue rather than inside initTemplate,
				// so on the UI thread it comes after the addView and setContainer calls below.
				cbl.setVisibility(View.VISIBLE);
				cbl.fixRootPosition();
			}
		});

		templateContainer.addView(cbl);

		setContainer(templateContainer);
	}
}
