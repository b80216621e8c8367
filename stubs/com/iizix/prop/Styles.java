package com.iizix.prop;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for iizi's server API (stubs/, not the product): a component's style properties. */
public final class Styles {
	private final Map<String, String> props = new LinkedHashMap<>();

	public void setProp(BackgroundImageReference image) {
		props.put(image.name.toString(), image.reference);
	}

	public void setBackgroundColor(GColor color) {
		props.put("backgroundColor", color.toString());
	}

	@Override
	public String toString() {
		return props.isEmpty() ? "" : props.toString();
	}
}
