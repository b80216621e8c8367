package com.iizix.prop;

import com.iizix.text.KString;

/** Stand-in for iizi's server API (stubs/, not the product): a component's badge, a text on a colour. */
public final class GBadge {
	public final KString text;
	public final GColor color;

	public GBadge(KString text, GColor color) {
		this.text = text;
		this.color = color;
	}
}
