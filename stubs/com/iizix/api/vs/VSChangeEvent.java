package com.iizix.api.vs;

import com.iizix.prop.vs.VSComponent;
import com.iizix.prop.vs.VirtualSpace;

/** Stand-in for iizi's server API (stubs/, not the product): a field's value changed (source: the field). */
public class VSChangeEvent extends VSBaseEvent {
	public VSChangeEvent(VirtualSpace vs, VSComponent source) {
		super(vs, source);
	}
}
