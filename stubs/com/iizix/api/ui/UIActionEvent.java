package com.iizix.api.ui;

import com.iizix.prop.ui.UIComp;

/** Stand-in for iizi's server API (stubs/, not the product): the user clicked a component. */
public class UIActionEvent extends UIBaseEvent<UIComp> {
	public UIActionEvent(UIComp source) {
		super(source);
	}
}
