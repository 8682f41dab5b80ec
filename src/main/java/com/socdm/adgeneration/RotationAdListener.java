/*
 * On a found ad, calls ADG.access$2500 when adg.q exists with a positive rotation time, otherwise
 * ADG.access$5400 with adg.a(); on no ad, calls ADG.access$5400 only when adg.D is set.
 */
package com.socdm.adgeneration;

final class RotationAdListener extends ADGCheckListener {

	RotationAdListener(ADG adg) {
		super(adg);
	}

	@Override
	public void isAd(ADG adg){
		if ((adg.q != null ) && (adg.q.getRotationTime() > 0)) {
			ADG.access$2500(adg);
		} else {
			ADG.access$5400(adg, adg.a());
		}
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
