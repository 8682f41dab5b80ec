/*
 * Fills a native ad layout with one AppLovin native ad and then records its impression.
 * MyAppLovinNativeAdLoadListener posts it to the UI thread, so all view changes happen there.
 * Views are looked up inside container: the clickable parent by the resource id named
 * nativeAdParent, and the text, button and image views by tag. Any view that is absent is skipped.
 * The impression postback is sent once per run, after the views are filled.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

class Adprofit$MyAppLovinNativeAdLoadListener$1 implements Runnable{
	        final Adprofit$MyAppLovinNativeAdLoadListener listener;
	        final Activity activity;
	        final ViewGroup container;
	        final AppLovinNativeAd nativeAd;
	        
	        Adprofit$MyAppLovinNativeAdLoadListener$1(Adprofit$MyAppLovinNativeAdLoadListener obj, Activity activity, ViewGroup container, AppLovinNativeAd ad ){
	        	this.listener = obj;
	        	this.activity = activity;
	        	this.container = container;
	        	this.nativeAd = ad;
	        }
            @Override
            public void run() {
                Activity mainActivity = activity;
                ViewGroup containerLayout = container;
                String packageName = mainActivity.getPackageName();

        		// The id is resolved by name in the app's own package at run time, so the layout
        		// only needs an id called nativeAdParent. When no such view is found, nothing is
        		// made visible and no click handler is set.
        		ViewGroup layoutView = (ViewGroup)containerLayout.findViewById(mainActivity.getResources().getIdentifier("nativeAdParent", "id", packageName));
                if (layoutView != null){
                	layoutView.setVisibility(View.VISIBLE);
                	// The click handler reaches the ad and the container through this runnable, so
                	// they stay reachable for as long as the parent view keeps the listener.
                	layoutView.setOnClickListener(new Adprofit$MyAppLovinNativeAdLoadListener$1$1(this));
                }
                TextView titleTextView = (TextView) containerLayout.findViewWithTag("adTitle");
                if (titleTextView != null) {
                    titleTextView.setText(nativeAd.getTitle());
                }
                TextView descriptionTextView = (TextView) containerLayout.findViewWithTag("adDescription");
                if (descriptionTextView != null) {
                    descriptionTextView.setText(nativeAd.getDescriptionText());
                }
                Button ctaButton = (Button) containerLayout.findViewWithTag("ctaButton");
                if (ctaButton != null) {
                    ctaButton.setText(nativeAd.getCtaText());
                    // setAllCaps exists only from API level 14, so older devices skip this call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                        ctaButton.setAllCaps(false);
                    }
                }
                ImageView adImageView = (ImageView) containerLayout.findViewWithTag("adImage");
                if (adImageView != null) {
                    // dpToPx scales the size by the screen density: 50 dp for the icon and 300 dp
                    // for the cover. At a density of 2.0 that comes to about 100 and 600 pixels.
                    AppLovinSdkUtils.safePopulateImageView(adImageView, Uri.parse(nativeAd.getIconUrl()),
                            AppLovinSdkUtils.dpToPx(activity.getApplicationContext(), 50));
                }
                ImageView adCoverImageView = (ImageView) containerLayout.findViewWithTag("adCoverImage");
                if (adCoverImageView != null) {
                    AppLovinSdkUtils.safePopulateImageView(adCoverImageView, Uri.parse(nativeAd.getImageUrl()),
                            AppLovinSdkUtils.dpToPx(activity.getApplicationContext(), 300));
                }
                // The impression tracking URL is dispatched asynchronously through the SDK's
                // postback service. The result goes to MyAppLovinPostbackListener, which ignores
                // both outcomes.
                AppLovinSdk.getInstance(activity.getApplicationContext()).getPostbackService()
                        .dispatchPostbackAsync(nativeAd.getImpressionTrackingUrl(), new Adprofit$MyAppLovinPostbackListener((byte) 0));
            }
        }
