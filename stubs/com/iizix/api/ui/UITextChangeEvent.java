package com.iizix.api.ui;

import com.iizix.prop.ui.UIComp;

/** Stand-in for iizi's server API (stubs/, not the product): the user typed into a component. */
public class UITextChangeEvent extends UIBaseEvent<UIComp> {
	public UITextChangeEvent(UIComp source) {
		super(source);
	}
}
