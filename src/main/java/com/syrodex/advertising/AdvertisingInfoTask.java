/*
 * Fetches the Google advertising ID and limit-ad-tracking flag, falling back to a device id, and
 * returns the result as a string map. start builds a task and hands it to TaskExecutor.
 * doInBackground fetches the map and stores it in the static cache, and onPostExecute passes it
 * with the stored context and appKey to the listener under lock. getAdvertisingInfo is a
 * synchronous path that reuses the cache while it is non-empty. release clears the listener and
 * the shared cache under the same lock.
 */
package com.syrodex.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Creates an asynchronous task to fetch the device's advertising information from the Google Play services. 
 */
public final class AdvertisingInfoTask extends AsyncTask
{
	/**
	 * Set true when doInBackground starts, and reset to false by onPostExecute and by release.
	 */
	private Boolean busy = false;
	/**
	 * Guards listener between onPostExecute and release, so once release has run, no callback
	 * reaches the dropped listener.
	 */
	private final Object lock = new Object();
	private AdvertisingInfoListener listener;
	private Context context = null;
	private String appKey = null;
	/**
	 * Static, so it is shared by every task and by getAdvertisingInfo; it may hold the
	 * AdvertisingId map, a DeviceId-only map stored by doInBackground, or null.
	 */
	private static HashMap<String, String> advertisingInfoCache = new HashMap<String, String>();
		
	@Override
	protected final Object doInBackground(Object... args)
	{
		busy = true;
		HashMap<String, String> info = fetchAdvertisingInfo(context);
		// Whatever came back is cached, including a DeviceId-only map or null; a null cache makes
		// getAdvertisingInfo fetch again.
		advertisingInfoCache = info;
		return info;
	}
	 
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result)
	{
		// Same lock as release: if release ran first, listener is null and the result is dropped.
		synchronized (lock)
		{
			busy = false;
			if(listener != null)
				listener.sendAdvertisingInfo((HashMap<String, String>) result, context, appKey);
		}
	}
	
	/**
	 * Private constructor. Use {@link #start(AdvertisingInfoListener, Context, String)} instead. 
	 * @param listener
	 */
	private AdvertisingInfoTask(AdvertisingInfoListener listener, Context context, String appKey)
	{
		this.listener = listener;	
		this.context = context;
		this.appKey = appKey;
		
	}
	/*
	 * Returns the cached advertising info, fetching it when the cache is empty.
	 * When no advertising info can be obtained the map holds the device id instead.
	 */
	public static HashMap<String, String> getAdvertisingInfo(Context context){
		// A null cache (after release or a failed background fetch) or an empty one triggers a
		// blocking fetch on the caller's thread; a non-empty DeviceId fallback map is returned as
		// is.
		if(advertisingInfoCache == null || advertisingInfoCache.isEmpty()){
			return fetchAdvertisingInfo(context);
		}
		return advertisingInfoCache;
	}

	
	/**
	 * Private immediate call to fetch advertizing info. This method should not be invoked on UI Thread.
	 * @param context
	 * @return
	 */
	@SuppressLint("UseValueOf")
	private static HashMap<String, String> fetchAdvertisingInfo(Context context){
		AdvertisingIdClient.Info adInfo = null;
		String deviceInfo = null;

		// Each catch below only logs and leaves adInfo null, so any failure falls through to the
		// device-id fallback instead of propagating.
		try {
			GoogleApiAvailability ai =GoogleApiAvailability.getInstance();
			// Only a SUCCESS status leads to the ID lookup; any other status leaves adInfo null
			// and so selects the fallback.
			int isAvailable = ai.isGooglePlayServicesAvailable(context);
			if (isAvailable==ConnectionResult.SUCCESS) {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			} else {
				if (DebugLog.isEnabled()) {
					DebugLog.log("GooglePlayServicesTask", 
							"fetchadvertizingInfo", "GooglePlayServices is not Available");
				}	
			}
		} catch (IOException e) {
			if (DebugLog.isErrorEnabled()) {
				e.printStackTrace();	
			}
			Map<String, String> param = new WeakHashMap<String, String>();
			param.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
					+ Build.VERSION.SDK_INT);
			param.put("error", e.getMessage());
			DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);
		} catch (GooglePlayServicesNotAvailableException e) {
			if (DebugLog.isErrorEnabled()) {
				e.printStackTrace();	
			}
			Map<String, String> param = new WeakHashMap<String, String>();
			param.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
					+ Build.VERSION.SDK_INT);
			param.put("error", e.getMessage());
			DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);
		} catch (IllegalStateException e) {
			if (DebugLog.isErrorEnabled()) {
				e.printStackTrace();	
			}
			Map<String, String> param = new WeakHashMap<String, String>();
			param.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
					+ Build.VERSION.SDK_INT);
			param.put("error", e.getMessage());
			DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);
		} catch (GooglePlayServicesRepairableException e) {
			if (DebugLog.isErrorEnabled()) {
				e.printStackTrace();	
			}
			Map<String, String> param = new WeakHashMap<String, String>();
			param.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
					+ Build.VERSION.SDK_INT);
			param.put("error", e.getMessage());
			DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);

		} 
		catch (Exception e) {

			if (DebugLog.isErrorEnabled()) {
				e.printStackTrace();	
			}
			Map<String, String> param = new WeakHashMap<String, String>();
			param.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
					+ Build.VERSION.SDK_INT);
			param.put("error", e.getMessage());
			DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);
		}

		// With an ID, the map has two keys, for example AdvertisingId and LimitedAdTracking set to
		// "true" or "false".
		if (adInfo != null) {

			String advertisingId = adInfo.getId();

			Boolean limitedAdTracking = null;
			limitedAdTracking = adInfo.isLimitAdTrackingEnabled();
			HashMap<String, String> processedInfo = new HashMap<String, String>();

			processedInfo.put("AdvertisingId", advertisingId);
			processedInfo.put("LimitedAdTracking", Boolean.toString(limitedAdTracking));
			if (DebugLog.isEnabled()) {
				DebugLog.logMap("GooglePlayServicesTask", 
						"deviceInfo", processedInfo, 3);
			}		
			// This is the only path that writes the cache inside this method; the DeviceId map
			// below is returned without being stored here.
			advertisingInfoCache = processedInfo;
			return advertisingInfoCache;
		} else {
			try {
				deviceInfo = DeviceIdProvider.getDeviceId(context);			
				HashMap<String, String> processedInfo = new HashMap<String, String>();
				if (DebugLog.isEnabled()) {
					DebugLog.log("GooglePlayServicesTask", 
							"deviceInfo", "Failed to obtain device info from GooglePlayServerice, using device Id" + 
									deviceInfo);
				}
				processedInfo.put("DeviceId", deviceInfo);
				return processedInfo;
			} catch (Exception e) {
				if (DebugLog.isErrorEnabled()) {
					e.printStackTrace();	
				}
				Map<String, String> param = new WeakHashMap<String, String>();
				param.put("desc", "Failed to device Id on device with Andorid version:" + Build.VERSION.SDK_INT);
				param.put("error", e.getMessage());
				DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);
			}

		}
		// Reached only when the device-id lookup also threw, so callers and the listener can
		// receive null.
		return null;	
	}


	/**
	 * advertisingInfoCache is static, so clearing it here also empties the cache for every other
	 * task and forces the next getAdvertisingInfo to fetch.
	 */
	public final void release()
	{
		synchronized(lock)
		{
			this.busy = false;
			this.listener = null;
			this.advertisingInfoCache = null;
		}
	}

	/**
	 * Creates a new asynchronous task to fetch the device's advertising information.
	 * 
	 * @param listener the AdvertisingInfoListener
	 * 
	 * @return the AdvertisingInfoTask
	 */
	public static AdvertisingInfoTask start(AdvertisingInfoListener listener, Context context, String appKey)
	{
		AdvertisingInfoTask task = new AdvertisingInfoTask(listener, context, appKey);
		try {
			TaskExecutor.execute(task, new String[0]);
		} catch (Exception e) {
			if (DebugLog.isErrorEnabled()) {
				e.printStackTrace();	
			}
			Map<String, String> param = new WeakHashMap<String, String>();
			param.put("desc", "Failed to fetch Advertizing info from GooglePlayServices on device with Andorid version:"
					+ Build.VERSION.SDK_INT);
			param.put("error", e.getMessage());
			DebugLog.logMap("GooglePlayServicesTask", "error", param, 1);
		}
		// The task is returned even when execution threw, so the return value does not show
		// whether the listener will be called.
		return task;
	}

}
