package com.iizix.prop.ui.chart.series;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for iizi's server API (stubs/, not the product): a named series of numbers or points. */
public class Series {
	private final String name;
	private final List<Object> values = new ArrayList<>();

	public Series(String name) {
		this.name = name;
	}

	public void addValue(double value) {
		values.add(format(value));
	}

	public void addValue(GSeriesValue value) {
		values.add(value);
	}

	public Series addValues(double[] values) {
		for (double value : values) {
			addValue(value);
		}
		return this;
	}

	public Series addValues(GSeriesValue[] values) {
		for (GSeriesValue value : values) {
			addValue(value);
		}
		return this;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	static String format(double value) {
		return value == Math.rint(value) && !Double.isInfinite(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	@Override
	public String toString() {
		return name + " " + values;
	}
}
