package com.iizix.prop.ui.chart.series;

/** Stand-in for iizi's server API (stubs/, not the product): one point of a series that is more than a number. */
public interface GSeriesValue {
}
