package com.iizix.api.ui;

import com.iizix.gyro.IAppSessionGyro;
import com.iizix.gyro.IClientSessionGyro;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.UIContainer;
import com.iizix.prop.vs.VirtualSpace;

/** Stand-in for iizi's server API (stubs/, not the product): what every panel event gives; S is its source's type. */
public abstract class UIBaseEvent<S extends UIComp> {
	private final S source;

	UIBaseEvent(S source) {
		this.source = source;
	}

	public S getSource() {
		return source;
	}

	public VirtualSpace getVirtualSpace() {
		return source.getVirtualSpace();
	}

	public IClientSessionGyro getClientSessionGyro() {
		return source.getUIPanel().getClientSessionGyro();
	}

	public IAppSessionGyro getAppSessionGyro() {
		return source.getUIPanel().getClientSessionGyro().getAppSessionGyro();
	}

	/** The component at path (A/B) of the source's panel. */
	public <T extends UIComp> T getPanelUIComponent(String path, Class<T> type) {
		return source.getUIPanel().getUIComponent(path, type);
	}

	/** The first component named name in the source (or in its panel when the source holds no components). */
	public <T extends UIComp> T getFirstUIComponent(String name, Class<T> type) {
		UIContainer within = source instanceof UIContainer ? (UIContainer) source : source.getUIPanel();
		return within.getFirstUIComponent(name, type);
	}
}
