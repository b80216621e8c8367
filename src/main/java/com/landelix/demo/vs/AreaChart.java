/*
 * Turns sixteen integer fields of a virtual space group into a four-series chart. The constructor
 * binds four groups of four fields each. Update clears the chart, rebuilds the series from the
 * current values in binding order, applies the theme only when it differs, and renders.
 */
package com.landelix.demo.vs;

import com.iizix.prop.PropException;
import com.iizix.prop.ui.chart.ChartTheme;
import com.iizix.prop.ui.chart.UIChart;
import com.iizix.prop.ui.chart.series.Series;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSGroup;

public class AreaChart {

	private final static class Fields {
		private final VSField[] values = new VSField[4];

		private Fields(VSGroup serie, int i) {
			for (int j = 0; j < 4; j++) {
				// i is a copy of the caller's start number, so the caller has to advance its own
				// counter; start 5 binds area5 to area8.
				values[j] = serie.getProp("area" + i++, VSField.class);
			}
		}
	}

	private final Fields[] fields = new Fields[4];

	public AreaChart(VSGroup graph) {
		int num = 1;
		for (int i = 0; i < 4; i++) {
			VSGroup serie = graph.getProp(("serie" + (i + 1)), VSGroup.class);
			fields[i] = new Fields(serie, num);
			num = num + 4;
		}

	}

	public void update(UIChart chart, ChartTheme theme) throws PropException {
		Series[] series = chart.getSeries();
		for (Series serie : series) {
			chart.removeSeries(serie);
		}

		Series serie1 = new Series("1");
		Series serie2 = new Series("2");
		Series serie3 = new Series("3");
		Series serie4 = new Series("4");

		int num = 1;

		for (Fields graph : fields) {
			for (VSField field : graph.values) {
				// num runs from 1 to 16 across the groups in order, so each group's four values
				// land in one series; the first value of serie2's group has num 5 and goes to
				// serie2.
				if (num <= 4 && num >= 1) {
					serie1.addValue(field.get_Integer());
				}
				if (num <= 8 && num > 4) {
					serie2.addValue(field.get_Integer());
				}
				if (num <= 12 && num > 8) {
					serie3.addValue(field.get_Integer());
				}
				if (num <= 16 && num > 12) {
					serie4.addValue(field.get_Integer());
				}
				num++;
			}
		}
		chart.addSeries(serie1);
		chart.addSeries(serie2);
		chart.addSeries(serie3);
		chart.addSeries(serie4);

		ChartTheme currentTheme = chart.getTheme();
		if (!theme.equals(currentTheme)) {
			chart.setTheme(theme);
		}

		chart.render();
	}
}
