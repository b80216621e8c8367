package com.iizix.prop.ui;

import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.ClientSessionGyro;

import java.util.Map;

/** Stand-in for iizi's server API (stubs/, not the product): a panel; see {@link UIPanelBase}. */
public class UIPanel extends UIPanelBase {
	public UIPanel(String ref, ClientSessionGyro client, VirtualSpace vs, Map<String, Object> definition) {
		super(ref, client, vs, definition);
	}
}
