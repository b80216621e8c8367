package com.iizix.prop.ui;

import com.iizix.prop.Atom;
import com.iizix.prop.GBadge;
import com.iizix.prop.ValueConversionException;
import com.iizix.prop.vs.VSTable;
import com.iizix.text.PlainKString;

import java.util.List;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a combo box listing the first column of a VS table
 * (or its own items). Selecting a row selects it in the table and sets the VS field bound to the combo box, if any,
 * to the row's text.
 */
public class UIComboBox extends UIComp {
	private final String table;
	private final String field;
	private final List<String> items;
	private int selected = -1;
	private String text = "";
	private GBadge badge = new GBadge(new PlainKString("", false), null);

	UIComboBox(Atom name, String table, String field, List<String> items) {
		super(name);
		this.table = table;
		this.field = field;
		this.items = items == null ? List.of() : items;
	}

	public int getSelectedIndex() {
		return table == null ? selected : getVirtualSpace().getTable(table).getSelectedIndex();
	}

	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	public GBadge getBadge() {
		return badge;
	}

	public void setBadge(GBadge badge) {
		this.badge = badge;
	}

	/** The user picks a row. */
	public void select(int row) throws ValueConversionException {
		if (table == null) {
			text = items.get(row);
			selected = row;
		}
		else {
			VSTable rows = getVirtualSpace().getTable(table);
			text = rows.getRow(row).getField(0).get_String();
			rows.setSelection(row);
		}
		if (field != null) {
			getVirtualSpace().getField(field).set_String(text);
		}
	}

	/** Shows the selected row of rows again, when this combo box lists it. */
	public void refresh(VSTable rows) {
		if (rows.getPath().equals(table)) {
			text = rows.getSelectedIndex() < 0 ? "" : rows.getFirstSelectedRow().getField(0).get_String();
		}
	}

	@Override
	protected void describe(List<String> parts) {
		parts.add("text=" + text);
		if (badge.text != null && !badge.text.toString().isEmpty()) {
			parts.add("badge=" + plain(badge.text) + (badge.color == null ? "" : " " + badge.color));
		}
		super.describe(parts);
	}
}
