// Stand-in for Fabric Answers' CustomEvent: an event name with string attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;

public class CustomEvent {
	public final String name;
	public final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();

	public CustomEvent(String name) {
		this.name = name;
	}

	public CustomEvent putCustomAttribute(String key, String value) {
		attributes.put(key, value);
		return this;
	}

	@Override
	public String toString() {
		return name + attributes;
	}
}
