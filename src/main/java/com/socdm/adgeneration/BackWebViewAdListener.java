/*
 * Reacts to ad-check results for the back WebView: on an ad, calls ADG.access$3500 and then
 * ADG.access$2500 when adg.F is set; on no ad, logs it and calls ADG.access$2500 only when adg.D
 * is set.
 */
package com.socdm.adgeneration;

import com.socdm.d.adgeneration.utils.LogUtils;

final class BackWebViewAdListener extends ADGCheckListener {

	BackWebViewAdListener(ADG adg) {
		super(adg);
	}

	@Override
	public void isAd(ADG adg){
		if (adg.F) {
			ADG.access$3500(adg);
			ADG.access$2500(adg);
		}
	}

	@Override
	public void noAd(ADG adg){
		LogUtils.d("backWebView is not able to load the ad yet.");
		if (adg.D) {
			ADG.access$2500(adg);
		} else {
			return;
		}
	}

}
