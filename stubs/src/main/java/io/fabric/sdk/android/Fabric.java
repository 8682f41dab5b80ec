// Stand-in for Fabric: starts each kit once per process, with no network work.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashSet;

public class Fabric {
	private static Fabric singleton;
	private final HashSet<Class<?>> started = new HashSet<Class<?>>();

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (singleton == null) singleton = new Fabric();
		for (Kit kit : kits) {
			if (singleton.started.add(kit.getClass())) kit.onStart(context.getApplicationContext());
		}
		return singleton;
	}
}
