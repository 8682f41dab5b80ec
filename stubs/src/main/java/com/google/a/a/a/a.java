// Stand-in for the Play Games sample helper (BaseGameUtils.resolveConnectionFailure) that the app
// calls under this name: starts the failure's resolution with request code 9001, or shows the
// fallback message when there is none.
package com.google.a.a.a;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class a {
	public static boolean a(Activity activity, GoogleApiClient client, ConnectionResult result, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			result.startResolutionForResult(activity, 9001);
			return true;
		}
		new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage).setNeutralButton(android.R.string.ok, null).show();
		return false;
	}
}
