package com.iizix.api.ui;

import com.iizix.prop.ui.UIComp;

/** Stand-in for iizi's server API (stubs/, not the product): a client connected to the panel (source: the panel). */
public class UIConnectEvent extends UIBaseEvent<UIComp> {
	public UIConnectEvent(UIComp source) {
		super(source);
	}
}
