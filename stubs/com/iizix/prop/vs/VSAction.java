package com.iizix.prop.vs;

import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): an action of a virtual space; "list" names the
 * table whose rows a mobile list shows, when the action runs on such a row.
 */
public class VSAction extends VSComponent {
	boolean enabled;
	final String list;

	VSAction(String name, VSGroup parent, Map<String, Object> definition) {
		super(name, parent, definition);
		enabled = !Boolean.FALSE.equals(definition.get("enabled"));
		list = (String) definition.get("list");
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String describe() {
		return "action" + (visible ? "" : " (hidden)") + (enabled ? "" : " (disabled)");
	}
}
