package com.iizix.api.vs;

import com.iizix.gyro.IAppSessionGyro;
import com.iizix.prop.vs.VSAction;
import com.iizix.prop.vs.VSComponent;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSGroup;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VirtualSpace;

/** Stand-in for iizi's server API (stubs/, not the product): what every virtual space event gives. */
public abstract class VSBaseEvent {
	private final VirtualSpace vs;
	private final VSComponent source;

	VSBaseEvent(VirtualSpace vs, VSComponent source) {
		this.vs = vs;
		this.source = source;
	}

	public VirtualSpace getVirtualSpace() {
		return vs;
	}

	public IAppSessionGyro getAppSessionGyro() {
		return vs.getAppSessionGyro();
	}

	public VSComponent getSource() {
		return source;
	}

	public VSField getField(String path) {
		return vs.getField(path);
	}

	public VSTable getTable(String path) {
		return vs.getTable(path);
	}

	public VSGroup getGroup(String path) {
		return vs.getGroup(path);
	}

	public VSAction getAction(String path) {
		return vs.getAction(path);
	}
}
