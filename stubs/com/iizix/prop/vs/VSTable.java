package com.iizix.prop.vs;

import com.iizix.Value;
import com.iizix.gyro.FocusException;
import com.iizix.prop.ui.UIComboBox;
import com.iizix.prop.ui.UIPanelBase;
import com.iizix.server.gyro.Handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a table of a virtual space, its rows and its selected
 * row (-1: none). A change of the selection is told to the row-selection listeners.
 */
public class VSTable extends VSComponent {
	private final List<String> columns = new ArrayList<>();
	private final List<VSRow> rows = new ArrayList<>();
	private final List<IVSTableRowSelectionListener> listeners = new ArrayList<>();
	private int selected = -1;

	@SuppressWarnings("unchecked")
	VSTable(String name, VSGroup parent, Map<String, Object> definition) {
		super(name, parent, definition);
		columns.addAll((List<String>) definition.getOrDefault("columns", List.of()));
		for (List<Object> row : (List<List<Object>>) definition.getOrDefault("rows", List.of())) {
			addRow(row.stream().map(VSGroup::value).toArray(Value[]::new));
		}
		if (definition.get("selection") != null) {
			selected = ((Number) definition.get("selection")).intValue();
		}
	}

	public List<String> getColumns() {
		return columns;
	}

	public void addListener(IVSTableRowSelectionListener listener) {
		listeners.add(listener);
	}

	public int getSelectedIndex() {
		return selected;
	}

	public void setSelection(int index) {
		if (index < -1 || index >= rows.size()) {
			throw new IndexOutOfBoundsException("No row " + index + " in " + getPath() + " (" + rows.size() + " rows)");
		}
		if (index != selected) {
			selected = index;
			for (IVSTableRowSelectionListener listener : new ArrayList<>(listeners)) {
				try {
					listener.onRowSelection(new VSTableRowSelection(this, index));
				}
				catch (RuntimeException e) {
					Handlers.failed("row-selection listener of " + getPath(), e);
				}
			}
		}
	}

	public VSRow getRow(int index) {
		return rows.get(index);
	}

	public VSRow getFirstSelectedRow() {
		return selected < 0 ? null : rows.get(selected);
	}

	/** A copy of the rows: removing rows while going through them is safe. */
	public List<VSRow> getRows() {
		return new ArrayList<>(rows);
	}

	public int getRowCount() {
		return rows.size();
	}

	int indexOf(VSRow row) {
		return rows.indexOf(row);
	}

	public void addRow(Value[] values) {
		rows.add(new VSRow(this, values));
	}

	public void addRow(VSField[] fields) {
		Value[] values = new Value[fields.length];
		for (int i = 0; i < fields.length; i++) {
			values[i] = fields[i].getRawValue();
		}
		addRow(values);
	}

	public void removeRow(int index) {
		rows.remove(index);
		if (selected == index) {
			selected = rows.size();
			setSelection(-1);
		}
		else if (selected > index) {
			selected--;
		}
	}

	public void clear() {
		rows.clear();
		if (selected >= 0) {
			selected = 0;
			setSelection(-1);
		}
	}

	/** The combo boxes that list this table show its selected row again. */
	public void refreshContentProviders() {
		for (UIPanelBase panel : getVirtualSpace().getAttachedVirtualizedPanels()) {
			for (UIComboBox combo : panel.getAllProps(UIComboBox.class)) {
				combo.refresh(this);
			}
		}
	}

	public void requestFocusEx() throws FocusException {
		if (!visible) {
			throw new FocusException("The table " + getPath() + " is hidden");
		}
		getVirtualSpace().focus(getPath(), null);
	}

	@Override
	public String describe() {
		return rows.size() + " rows, selected " + selected + (visible ? "" : " (hidden)");
	}
}
