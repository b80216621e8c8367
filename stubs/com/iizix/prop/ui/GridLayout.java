package com.iizix.prop.ui;

import com.iizix.prop.Atom;

/** Stand-in for iizi's server API (stubs/, not the product): a grid layout, filled in the order of adding. */
public class GridLayout extends LayoutMgr {
	public GridLayout(Atom name) {
		super(name);
	}

	public void add(UIComp comp) {
		place(comp);
	}
}
