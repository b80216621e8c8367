package com.iizix.api.ui;

import com.iizix.prop.ui.UIComp;

/** Stand-in for iizi's server API (stubs/, not the product): the user selected a row of a component. */
public class UISelectionEvent extends UIBaseEvent<UIComp> {
	public UISelectionEvent(UIComp source) {
		super(source);
	}
}
