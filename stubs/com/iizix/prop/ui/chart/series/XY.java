package com.iizix.prop.ui.chart.series;

/** Stand-in for iizi's server API (stubs/, not the product): a point at x, y. */
public class XY implements GSeriesValue {
	private final double x, y;

	public XY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + Series.format(x) + " " + Series.format(y) + ")";
	}
}
