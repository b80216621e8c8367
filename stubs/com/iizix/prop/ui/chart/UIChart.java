package com.iizix.prop.ui.chart;

import com.iizix.prop.Atom;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.chart.series.Series;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a chart keeping its series and theme; the client
 * shows what was last rendered.
 */
public class UIChart extends UIComp {
	private final List<Series> series = new ArrayList<>();
	private ChartTheme theme;
	private String drawn;

	public UIChart(Atom name) {
		super(name);
	}

	public Series[] getSeries() {
		return series.toArray(new Series[0]);
	}

	public void removeSeries(Series serie) {
		series.remove(serie);
	}

	public UIChart addSeries(Series serie) {
		series.add(serie);
		return this;
	}

	public ChartTheme getTheme() {
		return theme;
	}

	public void setTheme(ChartTheme theme) {
		this.theme = theme;
	}

	/** Draws the series with the theme: null when done, else why it cannot draw them. */
	public String render() {
		if (series.isEmpty()) {
			return "Chart " + getName() + " has no series";
		}
		for (Series serie : series) {
			if (serie.isEmpty()) {
				return "Series " + serie + " of chart " + getName() + " has no values";
			}
		}
		drawn = "series=" + series + ", theme=" + theme;
		return null;
	}

	@Override
	protected void describe(List<String> parts) {
		if (drawn != null) {
			parts.add(drawn);
		}
		super.describe(parts);
	}
}
