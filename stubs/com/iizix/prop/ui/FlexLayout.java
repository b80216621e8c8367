package com.iizix.prop.ui;

import com.iizix.prop.Atom;

/** Stand-in for iizi's server API (stubs/, not the product): a flex layout; each component added gets its flex data. */
public class FlexLayout extends LayoutMgr {
	public FlexLayout(Atom name) {
	}

	public FlexData add(UIComp comp) {
		place(comp);
		return new FlexData();
	}
}
