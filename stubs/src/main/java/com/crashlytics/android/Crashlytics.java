// Stand-in for Crashlytics: instead of uploading, it logs an uncaught exception and hands it on to
// the handler that was installed before.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
	@Override
	protected void onStart(Context context) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				Log.e("Crashlytics", "uncaught exception in " + t.getName(), e);
				if (previous != null) previous.uncaughtException(t, e);
			}
		});
	}
}
