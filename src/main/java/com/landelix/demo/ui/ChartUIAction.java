/*
 * Binds chart handlers to the desktop graph panel and offers static helpers that rebuild a chart's
 * data. Each create handler passes its chart to the matching MainVirtualSpace update method. The
 * static chart1 to chart5 helpers all follow one order: remove the chart's series, add new ones
 * built from their arguments, then render.
 */
package com.landelix.demo.ui;

import com.landelix.demo.vs.MainVirtualSpace;
import com.iizix.NotFoundException;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.PropException;
import com.iizix.prop.ui.chart.UIChart;
import com.iizix.prop.ui.chart.series.Bubble;
import com.iizix.prop.ui.chart.series.GSeriesValue;
import com.iizix.prop.ui.chart.series.Series;
import com.iizix.prop.ui.chart.series.XY;

@UI(ref = "Demo:/panel/desktop/GraphDesktop")
public class ChartUIAction {
	/**
	 * Rebuilds the chart as three series of four XY points each, with x fixed at 1 to 4 and the a,
	 * b and c arguments as y values; for example a1 to a4 = 5, 6, 7, 8 give series1 the points
	 * (1,5), (2,6), (3,7), (4,8).
	 */
	public static void chart1(UIChart chart, double a1, double a2, double a3, double a4, double b1, double b2, double b3, double b4, double c1, double c2, double c3,
			double c4) throws PropException {
		// Clearing first means each call replaces the chart's data instead of adding to what an
		// earlier call left.
		for (Series series : chart.getSeries()) {
			chart.removeSeries(series);
		}

		String err;

		chart.addSeries(
						new Series("series1").addValues(new GSeriesValue[] { new XY(1.0D, a1), new XY(2.0D, a2), new XY(3.0D, a3),
								new XY(4.0D, a4) })).addSeries(
						new Series("series2").addValues(new GSeriesValue[] { new XY(1.0D, b1), new XY(2.0D, b2),
								new XY(3.0D, b3), new XY(4.0D, b4) })).addSeries(
						new Series("series3").addValues(new GSeriesValue[] { new XY(1.0D, c1), new XY(2.0D, c2),
								new XY(3.0D, c3), new XY(4.0D, c4) }));

		// render reports a problem as a non-null message, which is only printed; the method still
		// returns normally.
		if ((err = chart.render()) != null)
			System.err.println(err);
	}

	/**
	 * Rebuilds the chart as one series, "Series A", of four plain values taken in argument order.
	 */
	public static void chart2(UIChart chart, double pie1, double pie2, double pie3, double pie4) throws PropException {
		for (Series series : chart.getSeries()) {
			chart.removeSeries(series);
		}

		String err;

		chart.addSeries(new Series("Series A").addValues(new double[] { pie1, pie2, pie3, pie4 }));

		if ((err = chart.render()) != null)
			System.err.println(err);
	}

	/**
	 * Builds one series of four Bubble points, each from three consecutive arguments: bubble1 to
	 * bubble3 form the first point and bubble10 to bubble12 the last.
	 */
	public static void chart3(UIChart chart, double bubble1, double bubble2, double bubble3, double bubble4, double bubble5, double bubble6, double bubble7,
			double bubble8, double bubble9, double bubble10, double bubble11, double bubble12) throws PropException {
		for (Series series : chart.getSeries()) {
			chart.removeSeries(series);
		}

		String err;

		chart.addSeries(
						new Series("Series A").addValues(new GSeriesValue[] { new Bubble(bubble1, bubble2, bubble3), new Bubble(bubble4, bubble5, bubble6),
														new Bubble(bubble7, bubble8, bubble9), new Bubble(bubble10, bubble11, bubble12) }));
		if ((err = chart.render()) != null)
			System.err.println(err);
	}

	/**
	 * Same three-series layout as chart1, but the values are added as plain doubles with no
	 * explicit x coordinates.
	 */
	public static void chart4(UIChart chart, double a1, double a2, double a3, double a4, double b1, double b2, double b3, double b4, double c1, double c2, double c3,
			double c4) throws PropException {
		for (Series series : chart.getSeries()) {
			chart.removeSeries(series);
		}
		String err;
		chart.addSeries(new Series("series1").addValues(new double[] { a1, a2, a3, a4 })).addSeries(
						new Series("series2").addValues(new double[] { b1, b2, b3, b4 })).addSeries(
						new Series("series3").addValues(new double[] { c1, c2, c3, c4 }));

		if ((err = chart.render()) != null)
			System.err.println(err);
	}

	/**
	 * Builds four series of four values each, filled in argument order: area1 to area4 become
	 * Series A, area5 to area8 Series B, and so on through Series D.
	 */
	public static void chart5(UIChart chart, double area1, double area2, double area3, double area4, double area5, double area6, double area7, double area8,
			double area9, double area10, double area11, double area12, double area13, double area14, double area15, double area16) throws PropException {
		for (Series series : chart.getSeries()) {
			chart.removeSeries(series);
		}
		String err;
		chart.addSeries(new Series("Series A").addValues(new double[] { area1, area2, area3, area4 })).addSeries(
						new Series("Series B").addValues(new double[] { area5, area6, area7, area8 })).addSeries(
						new Series("Series C").addValues(new double[] { area9, area10, area11, area12 })).addSeries(
						new Series("Series D").addValues(new double[] { area13, area14, area15, area16 }));
		if ((err = chart.render()) != null)
			System.err.println(err);
	}

	/**
	 * Each create handler below follows the same steps: cast the event source to UIChart, find
	 * MainVirtualSpace through the chart's virtual space and call the update method for that chart
	 * type.
	 */
	@OnUICreate(name = "$components/Flex/$components/lineContainer/$components/Line")
	public void onChart1Create(UICreateEvent event) throws NotFoundException, PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateLine(uiChart);
	}

	@OnUICreate(name = "$components/Flex/$components/pieContainer/$components/Pie")
	public void chart2Create(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updatePie(uiChart);
	}

	@OnUICreate(name = "$components/Flex/$components/bubbleContainer/$components/Bubble")
	public void chartBubbleCreate(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateBubble(uiChart);
	}

	/**
	 * The component name "Clustered Column" contains a space, which the path keeps as written.
	 */
	@OnUICreate(name = "$components/Flex/$components/clusteredContainer/$components/Clustered Column")
	public void chart4Create(UICreateEvent event) throws NotFoundException, PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateClusteredColumn(uiChart);
	}

	/**
	 * This panel's area chart sits in areasContainer, not in areaContainer as on the phone and
	 * portrait tablet panels.
	 */
	@OnUICreate(name = "$components/Flex/$components/areasContainer/$components/Area")
	public void chartAreaCreate(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateArea(uiChart);
	}
}
