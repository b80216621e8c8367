package com.iizix.api.vs;

import com.iizix.prop.vs.VSComponent;
import com.iizix.prop.vs.VirtualSpace;

/** Stand-in for iizi's server API (stubs/, not the product): the virtual space (source: itself) or one of its parts is created. */
public class VSCreateEvent extends VSBaseEvent {
	public VSCreateEvent(VirtualSpace vs, VSComponent source) {
		super(vs, source);
	}
}
