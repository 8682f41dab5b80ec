/*
 * On a failed ad check, calls ADG.access$5400 with adg.a() when adg.D is set; a found ad is
 * ignored.
 */
package com.socdm.adgeneration;

final class AdRetryListener extends ADGCheckListener {

	AdRetryListener(ADG adg) {
		super(adg);
	}

	@Override
	public void isAd(ADG adg){
	}

	@Override
	public void noAd(ADG adg){
		if (adg.D) {
			ADG.access$5400(adg, adg.a());
		} else {
			return;
		}
	}

}
