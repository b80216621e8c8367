package com.iizix.prop.ui;

import com.iizix.NotFoundException;
import com.iizix.prop.Atom;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.ClientSessionGyro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a panel opened on a client, built from its
 * definition (the classpath resource Module/panel/path.json: its top-level components) and bound to the
 * virtual space.
 */
public abstract class UIPanelBase extends UIContainer {
	private final String ref;
	private final ClientSessionGyro client;
	private final VirtualSpace vs;

	UIPanelBase(String ref, ClientSessionGyro client, VirtualSpace vs, Map<String, Object> definition) {
		super(Atom.get(ref));
		this.ref = ref;
		this.client = client;
		this.vs = vs;
		build(definition);
	}

	public String getReferencePropName() {
		return ref;
	}

	@Override
	public VirtualSpace getVirtualSpace() {
		return vs;
	}

	public ClientSessionGyro getClientSessionGyro() {
		return client;
	}

	public <T> List<T> getAllProps(Class<T> type) {
		List<T> props = new ArrayList<>();
		for (UIComp comp : getAllComponents()) {
			if (type.isInstance(comp)) {
				props.add(type.cast(comp));
			}
		}
		return props;
	}

	/** The component at path (A/B) in this panel. */
	public <T extends UIComp> T getUIComponent(String path, Class<T> type) {
		for (UIComp comp : getAllComponents()) {
			if (comp.getPath().equals(path) && type.isInstance(comp)) {
				return type.cast(comp);
			}
		}
		throw new NotFoundException("No " + type.getSimpleName() + " " + path + " in panel " + ref);
	}
}
