package com.iizix.prop.ui.chart;

/** Stand-in for iizi's server API (stubs/, not the product): the look a chart is drawn with. */
public enum ChartTheme {
	LIGHT, DARK, PASTEL, CONTRAST
}
