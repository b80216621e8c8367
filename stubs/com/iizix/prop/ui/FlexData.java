package com.iizix.prop.ui;

import com.iizix.prop.Atom;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for iizi's server API (stubs/, not the product): how a flex layout places one component. */
public class FlexData {
	private final Map<Atom, Integer> ints = new LinkedHashMap<>();

	public void setInt(Atom prop, int value) {
		ints.put(prop, value);
	}
}
