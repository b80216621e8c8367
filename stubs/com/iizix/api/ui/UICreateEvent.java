package com.iizix.api.ui;

import com.iizix.prop.ui.UIComp;

/** Stand-in for iizi's server API (stubs/, not the product): the panel (source: the panel) or one of its components was created. */
public class UICreateEvent extends UIBaseEvent<UIComp> {
	public UICreateEvent(UIComp source) {
		super(source);
	}
}
