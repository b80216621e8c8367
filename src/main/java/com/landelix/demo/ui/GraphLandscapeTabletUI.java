/*
 * Fills the five charts of the landscape tablet main panel as each is created. Every handler is
 * bound by @OnUICreate to one chart's component path under the Swap container's graph Flex. It
 * casts the event source to UIChart and hands the chart to the matching MainVirtualSpace update
 * method for line, pie, bubble, clustered column or area data. No state is kept between the
 * handlers.
 */
package com.landelix.demo.ui;

import com.landelix.demo.vs.MainVirtualSpace;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.PropException;
import com.iizix.prop.ui.chart.UIChart;

@UI(ref = "Demo:/panel/tablet/landscape/MainTablet")
public class GraphLandscapeTabletUI {
	/**
	 * Line chart path; the other four handlers differ from this one only in the container name,
	 * the chart name and the update method called.
	 */
	@OnUICreate(name = "$components/Swap container/$components/graph/$components/Flex/$components/lineContainer/$components/Line")
	public void lineCreate(UICreateEvent event) throws PropException {
		// A source that is not a UIChart makes this cast throw ClassCastException.
		final UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateLine(uiChart);
	}

	@OnUICreate(name = "$components/Swap container/$components/graph/$components/Flex/$components/pieContainer/$components/Pie")
	public void pieCreate(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updatePie(uiChart);
	}

	@OnUICreate(name = "$components/Swap container/$components/graph/$components/Flex/$components/bubbleContainer/$components/Bubble")
	public void bubbleCreate(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateBubble(uiChart);
	}

	/**
	 * The last segment, "Clustered Column", keeps the space that is part of the component name.
	 */
	@OnUICreate(name = "$components/Swap container/$components/graph/$components/Flex/$components/clusteredContainer/$components/Clustered Column")
	public void clusteredColumnCreate(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateClusteredColumn(uiChart);
	}

	/**
	 * Area charts here sit under areasContainer, unlike the areaContainer used by the phone and
	 * portrait tablet panels.
	 */
	@OnUICreate(name = "$components/Swap container/$components/graph/$components/Flex/$components/areasContainer/$components/Area")
	public void areaCreate(UICreateEvent event) throws PropException {
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateArea(uiChart);
	}
}
