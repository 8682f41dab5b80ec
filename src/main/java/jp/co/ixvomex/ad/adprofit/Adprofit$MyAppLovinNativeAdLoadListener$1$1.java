/*
 * Opens the native ad's click target using the container's context when the native ad parent view
 * is tapped.
 */
package jp.co.ixvomex.ad.adprofit;

import android.view.View;

class Adprofit$MyAppLovinNativeAdLoadListener$1$1 implements View.OnClickListener{
	final Adprofit$MyAppLovinNativeAdLoadListener$1 runner;
	Adprofit$MyAppLovinNativeAdLoadListener$1$1(Adprofit$MyAppLovinNativeAdLoadListener$1 obj){
		runner = obj;
	}
    @Override
    public void onClick(final View v) { runner.nativeAd.launchClickTarget(runner.container.getContext()); }
}
