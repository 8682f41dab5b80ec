// Stand-in for Google Play services' Api: names an API added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
	public final String name;

	public Api(String name) {
		this.name = name;
	}
}
