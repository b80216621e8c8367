package com.iizix.api.vs;

import com.iizix.prop.ui.UIComp;
import com.iizix.prop.vs.VSComponent;
import com.iizix.prop.vs.VirtualSpace;

/** Stand-in for iizi's server API (stubs/, not the product): the focus moved to a part of the virtual space. */
public class VSFocusEvent extends VSBaseEvent {
	private final UIComp trigger;

	public VSFocusEvent(VirtualSpace vs, VSComponent source, UIComp trigger) {
		super(vs, source);
		this.trigger = trigger;
	}

	/** The component the user clicked, or null when the code moved the focus. */
	public UIComp getTriggerUIComp() {
		return trigger;
	}
}
