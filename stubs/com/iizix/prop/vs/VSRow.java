package com.iizix.prop.vs;

import com.iizix.Value;

/** Stand-in for iizi's server API (stubs/, not the product): a row of a VS table, one untyped field a column. */
public class VSRow {
	private final VSTable table;
	private final VSField[] fields;

	VSRow(VSTable table, Value[] values) {
		this.table = table;
		fields = new VSField[values.length];
		for (int i = 0; i < values.length; i++) {
			fields[i] = new VSField(String.valueOf(i), table, null, null, values[i] == null ? Value.of(null) : values[i]);
		}
	}

	public VSField getField(int column) {
		return fields[column];
	}

	public VSField[] getFields() {
		return fields;
	}

	public Value[] getValues() {
		Value[] values = new Value[fields.length];
		for (int i = 0; i < fields.length; i++) {
			values[i] = fields[i].getRawValue();
		}
		return values;
	}

	public int getRowIndex() {
		return table.indexOf(this);
	}
}
