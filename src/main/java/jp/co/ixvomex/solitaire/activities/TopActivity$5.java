/*
 * Runnable that showInterstitial queues on the UI thread. If the activity already has wallAd, it
 * configures it and shows it with flag. Otherwise it only creates the ad, sets callbacks that set
 * and then clear adRunning, and starts loading it. So the first run prepares the ad and a later
 * run shows it.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.view.ViewGroup;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.ad.Ad;

class TopActivity$5 implements Runnable {
	boolean flag;
	TopActivity activity;

	@Override
	public void run() {
		if (activity.wallAd != null) {
			Ad.configureInterstitialAd(activity.wallAd);
			activity.wallAd.showInterstitial(activity, this.flag);
			return;
		}

		Adprofit wallAd = Ad
				.createInterstitialAd();
		activity.wallAd = wallAd;
		activity.wallAd.setCallbacks(new Runnable() {
			@Override
			public void run() {
				activity.adRunning = true;
			}
		}, new Runnable() {
			@Override
			public void run() {
				activity.adRunning = false;
				if (activity.wallAd != null) {
					activity.wallAd.releaseInterstitialSnapshot();
				}
			}
		});
		wallAd.initializeAds((Activity) activity, (ViewGroup) null);
	}
}
