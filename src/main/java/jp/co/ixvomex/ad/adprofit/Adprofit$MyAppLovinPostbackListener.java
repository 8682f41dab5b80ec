/*
 * Receives the outcome of native ad impression postbacks; success and failure are both ignored.
 */
package jp.co.ixvomex.ad.adprofit;

import com.applovin.sdk.AppLovinPostbackListener;

class Adprofit$MyAppLovinPostbackListener implements AppLovinPostbackListener{

	private Adprofit$MyAppLovinPostbackListener() {
	}

	/**
	 * The byte argument is not read; this constructor only delegates to the private one.
	 */
	Adprofit$MyAppLovinPostbackListener(byte unused) {
		this();
	}

    @Override
	public void onPostbackSuccess(String postbackUrl) {
	}
	@Override
	public void onPostbackFailure(String postbackUrl, int errorCode) {
	}
}
