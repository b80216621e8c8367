package com.iizix.prop.vs;

/** Stand-in for iizi's server API (stubs/, not the product): a change of a table's selected row. */
public class VSTableRowSelection {
	private final VSTable table;
	private final int selectedIndex;

	VSTableRowSelection(VSTable table, int selectedIndex) {
		this.table = table;
		this.selectedIndex = selectedIndex;
	}

	public VSTable getTable() {
		return table;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isUnselected() {
		return selectedIndex < 0;
	}
}
