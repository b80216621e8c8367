package com.iizix.prop.ui.mlist;

/** Stand-in for iizi's server API (stubs/, not the product): the list item an action was run on. */
public class MLItemProp {
	private final MLItem item;

	public MLItemProp(MLItem item) {
		this.item = item;
	}

	public MLItem getContentItem() {
		return item;
	}
}
