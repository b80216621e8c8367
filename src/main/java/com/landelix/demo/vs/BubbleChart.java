/*
 * Builds a single-series bubble chart from four virtual space groups named bubble1 to bubble4,
 * each holding x, y and size fields. The constructor binds the fields once. Update clears all
 * series, adds one Bubble point per group from the current values read as doubles, applies the
 * theme only when it differs, and renders.
 */
package com.landelix.demo.vs;

import com.iizix.prop.PropException;
import com.iizix.prop.ui.chart.ChartTheme;
import com.iizix.prop.ui.chart.UIChart;
import com.iizix.prop.ui.chart.series.Bubble;
import com.iizix.prop.ui.chart.series.Series;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSGroup;

public class BubbleChart {

    
	private final static class Fields {
		private final VSField x;
		private final VSField y;
		private final VSField size;



		private Fields(VSGroup bubble) {
			this.x = bubble.getProp("x", VSField.class);
			this.y = bubble.getProp("y", VSField.class);
			this.size = bubble.getProp("size", VSField.class);
		}
	}

	private final Fields[] fields = new Fields[4];

	public BubbleChart(VSGroup graph) {
		for (int i = 0; i < 4; i++) {
			VSGroup bubble = graph.getProp("bubble" + (i + 1), VSGroup.class);
			fields[i] = new Fields(bubble);
		}

	}

	public void update(UIChart chart, ChartTheme theme) throws PropException {
		Series[] series = chart.getSeries();
		for (Series serie : series) {
			chart.removeSeries(serie);
		}

		Series serie = new Series("1");

		for (Fields bubble : fields) {
			// Points are added in group order, so bubble1 is always the first point.
			serie.addValue(new Bubble(bubble.x.get_Double(), bubble.y.get_Double(), bubble.size.get_Double()));
		}
		chart.addSeries(serie);

		ChartTheme currentTheme = chart.getTheme();
		if (!theme.equals(currentTheme)) {
			chart.setTheme(theme);
		}
		
		chart.render();
	}
}
