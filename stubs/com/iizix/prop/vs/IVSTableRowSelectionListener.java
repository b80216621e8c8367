package com.iizix.prop.vs;

/** Stand-in for iizi's server API (stubs/, not the product): told of each change of a table's selected row. */
public interface IVSTableRowSelectionListener {
	void onRowSelection(VSTableRowSelection event);
}
