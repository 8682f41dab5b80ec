// Stand-in for Google Play services' GoogleApiClient (Play Games sign-in). No network work: the
// client connects only after the user has signed in through ConnectionResult's resolution dialog;
// until then every connect() reports SIGN_IN_REQUIRED to the failure listeners.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {
	/** The stand-in's account state: set only by the user's own sign-in in the resolution dialog. */
	public static boolean signedIn;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final ArrayList<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		handler.post(new Runnable() {
			public void run() {
				if (signedIn) {
					connected = true;
					for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) c.onConnected(null);
				} else {
					connected = false;
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) l.onConnectionFailed(result);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
		handler.removeCallbacksAndMessages(null);
	}

	public static final class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks c) {
			client.callbacks.add(c);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
			client.failedListeners.add(l);
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
