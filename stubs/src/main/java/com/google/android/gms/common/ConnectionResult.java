// Stand-in for Google Play services' ConnectionResult. Its resolution is the sign-in step: a plain
// dialog in place of the account chooser; "Sign in" marks the user signed in and reports RESULT_OK
// to the activity's onActivityResult, "Cancel" reports RESULT_CANCELED.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode) {
		new AlertDialog.Builder(activity).setTitle("Google Play Games").setMessage("Sign in?")
				.setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						GoogleApiClient.signedIn = true;
						deliver(activity, requestCode, Activity.RESULT_OK);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						deliver(activity, requestCode, Activity.RESULT_CANCELED);
					}
				}).setCancelable(false).show();
	}

	private static void deliver(Activity activity, int requestCode, int resultCode) {
		try {
			java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(activity, requestCode, resultCode, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + errorCode + "}";
	}
}
