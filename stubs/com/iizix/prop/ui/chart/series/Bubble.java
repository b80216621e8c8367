package com.iizix.prop.ui.chart.series;

/** Stand-in for iizi's server API (stubs/, not the product): a bubble at x, y of a size. */
public class Bubble implements GSeriesValue {
	private final double x, y, size;

	public Bubble(double x, double y, double size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}

	@Override
	public String toString() {
		return "(" + Series.format(x) + " " + Series.format(y) + " size " + Series.format(size) + ")";
	}
}
