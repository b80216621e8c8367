package com.iizix.prop.ui;

import com.iizix.prop.Atom;

/** Stand-in for iizi's server API (stubs/, not the product): a label. */
public class UILabel extends UIComp {
	public UILabel(Atom name) {
		super(name);
	}
}
