package com.iizix.prop.ui.mlist;

import com.iizix.prop.vs.VSRow;

/** Stand-in for iizi's server API (stubs/, not the product): an item of a mobile list, showing a table row. */
public class MLItem {
	private final VSRow row;

	public MLItem(VSRow row) {
		this.row = row;
	}

	public VSRow getVSRow() {
		return row;
	}
}
