/*
 * Fills a chart with one series of integer values read from named fields of a group, replacing any
 * series the chart already had. The constructor looks the fields up once; update reads their
 * current values, applies the theme and renders.
 */
package com.landelix.demo.vs;

import com.iizix.prop.PropException;
import com.iizix.prop.ui.chart.ChartTheme;
import com.iizix.prop.ui.chart.UIChart;
import com.iizix.prop.ui.chart.series.Series;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSGroup;

public class PieChart {
    
    private static class Fields {

        private final VSField[] values;

        /**
         * Looks up four consecutive fields starting at "pie" + i, so i = 5 yields pie5 through
         * pie8.
         */
        private Fields(VSGroup group,int i) {
            values = new VSField[4];
            for (int j = 0; j < values.length; j++)
                values[j] = group.getProp("pie" + i++, VSField.class);
        }
    }
    
    private final Fields[] fields;
    public PieChart(VSGroup group) {
        fields = new Fields[4];
        int i = 1;
        for (int j = 0; j < fields.length; j++) {
            fields[j] = new Fields(group, i);
        }
    }

    /**
     * Existing series are removed first so repeated calls don't stack series; render runs last so
     * it sees the new series and theme.
     */
    public void update(UIChart chart,ChartTheme theme) throws PropException {
        Series[] series = chart.getSeries();
        for (Series serie : series) {
            chart.removeSeries(serie);
        }
        // Only the first group of fields feeds the chart
        Series s1 = new Series("1");
        for (VSField v : fields[0].values) {
            s1.addValue(v.get_Integer().intValue());
        }
        chart.addSeries(s1);
        ChartTheme chartTheme = chart.getTheme();
        if (!theme.equals(chartTheme)) {
            chart.setTheme(theme);
        }
        chart.render();
    }
}
