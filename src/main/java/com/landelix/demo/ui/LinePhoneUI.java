/*
 * Fills the line chart of the phone line graph panel when it is created, by handing the chart to
 * MainVirtualSpace.updateLine.
 */
package com.landelix.demo.ui;

import com.landelix.demo.vs.MainVirtualSpace;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.PropException;
import com.iizix.prop.ui.chart.UIChart;

@UI(ref = "Demo:/panel/phone/graph/LinePhone")
public class LinePhoneUI {
	@OnUICreate(name = "$components/lineContainer/$components/Line")
	public void onLineCreate(UICreateEvent event) throws PropException {
		// A source that is not a UIChart makes this cast throw ClassCastException.
		UIChart uiChart = (UIChart) event.getSource();
		MainVirtualSpace vs = uiChart.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);
		vs.updateLine(uiChart);
	}
}
