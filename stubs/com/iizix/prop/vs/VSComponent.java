package com.iizix.prop.vs;

import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): what every part of a virtual space shares, its name,
 * its owner (a group, or the table of a row's field) and its visibility. Paths are from the virtual space's root.
 */
public abstract class VSComponent {
	final String name;
	final VSComponent parent;
	boolean visible = true;

	VSComponent(String name, VSComponent parent, Map<String, Object> definition) {
		this.name = name;
		this.parent = parent;
		if (definition != null && definition.get("visible") instanceof Boolean) {
			visible = (Boolean) definition.get("visible");
		}
	}

	public String getPath() {
		return parent == null || parent.parent == null ? name : parent.getPath() + "/" + name;
	}

	public VirtualSpace getVirtualSpace() {
		return parent == null ? null : parent.getVirtualSpace();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public VSField getField(String path) {
		return getVirtualSpace().getProp(path, VSField.class);
	}

	public VSTable getTable(String path) {
		return getVirtualSpace().getProp(path, VSTable.class);
	}

	public VSGroup getGroup(String path) {
		return getVirtualSpace().getProp(path, VSGroup.class);
	}

	public VSAction getAction(String path) {
		return getVirtualSpace().getProp(path, VSAction.class);
	}

	/** What the host shows of this part, for the launcher. */
	public String describe() {
		return visible ? "shown" : "hidden";
	}
}
