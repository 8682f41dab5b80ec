// Stand-in for Fabric Answers: logs each custom event locally instead of uploading it.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
	private static final Answers instance = new Answers();

	public static Answers getInstance() {
		return instance;
	}

	public void logCustom(CustomEvent event) {
		Log.i("Answers", event.toString());
	}
}
