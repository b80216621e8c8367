package com.iizix.prop.ui;

import com.iizix.prop.Atom;

/** Stand-in for iizi's server API (stubs/, not the product): a container's layout, which adds its components. */
public abstract class LayoutMgr {
	UIContainer container;

	/** Nothing is drawn here, so layout settings are not kept. */
	public void setInt(Atom prop, int value) {
	}

	void place(UIComp comp) {
		container.addChild(comp);
	}
}
