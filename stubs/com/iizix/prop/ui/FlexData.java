package com.iizix.prop.ui;

import com.iizix.prop.Atom;

/** Stand-in for iizi's server API (stubs/, not the product): how a flex layout places one component. */
public class FlexData {
	/** Nothing is drawn here, so placement settings are not kept. */
	public void setInt(Atom prop, int value) {
	}
}
