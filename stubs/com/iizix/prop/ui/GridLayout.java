package com.iizix.prop.ui;

/** Stand-in for iizi's server API (stubs/, not the product): a grid layout, filled in the order of adding. */
public class GridLayout extends LayoutMgr {
	public void add(UIComp comp) {
		place(comp);
	}
}
