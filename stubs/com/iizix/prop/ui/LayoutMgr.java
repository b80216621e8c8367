package com.iizix.prop.ui;

import com.iizix.prop.Atom;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for iizi's server API (stubs/, not the product): a container's layout, which adds its components. */
public abstract class LayoutMgr {
	private final Atom name;
	private final Map<Atom, Integer> ints = new LinkedHashMap<>();
	UIContainer container;

	LayoutMgr(Atom name) {
		this.name = name;
	}

	public void setInt(Atom prop, int value) {
		ints.put(prop, value);
	}

	void place(UIComp comp) {
		container.addChild(comp);
	}
}
