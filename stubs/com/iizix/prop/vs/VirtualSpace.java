package com.iizix.prop.vs;

import com.iizix.api.vs.OnVSAction;
import com.iizix.api.vs.OnVSChange;
import com.iizix.api.vs.OnVSCreate;
import com.iizix.api.vs.OnVSFocus;
import com.iizix.api.vs.VSActionEvent;
import com.iizix.api.vs.VSChangeEvent;
import com.iizix.api.vs.VSCreateEvent;
import com.iizix.api.vs.VSFocusEvent;
import com.iizix.gyro.IAppSessionGyro;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.UIPanelBase;
import com.iizix.prop.ui.mlist.MLItem;
import com.iizix.prop.ui.mlist.MLItemProp;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.Handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a virtual space built from its definition, with the
 * one runtime instance of its {@code @VS} class, whose annotated methods it calls on events.
 */
public class VirtualSpace extends VSGroup {
	private final AppSessionGyro app;
	private final Object runtime;
	private final Handlers creates, changes, actions, focuses;
	private final List<UIPanelBase> attached = new ArrayList<>();

	public VirtualSpace(AppSessionGyro app, Map<String, Object> definition, Object runtime) {
		super("", null, definition);
		this.app = app;
		this.runtime = runtime;
		creates = new Handlers(runtime, OnVSCreate.class);
		changes = new Handlers(runtime, OnVSChange.class);
		actions = new Handlers(runtime, OnVSAction.class);
		focuses = new Handlers(runtime, OnVSFocus.class);
	}

	@Override
	public VirtualSpace getVirtualSpace() {
		return this;
	}

	public IAppSessionGyro getAppSessionGyro() {
		return app;
	}

	public <T> T getRuntimeClassInstance(Class<T> type) {
		return type.cast(runtime);
	}

	public VSComponent getPropFromPath(String path) {
		return getProp(path, VSComponent.class);
	}

	public List<UIPanelBase> getAttachedVirtualizedPanels() {
		return new ArrayList<>(attached);
	}

	public void attach(UIPanelBase panel) {
		attached.add(panel);
	}

	/** Fires @OnVSCreate for the virtual space itself, then for each part in definition order. */
	public void fireCreates() {
		creates.fire("", new VSCreateEvent(this, this));
		fireCreates(this);
	}

	private void fireCreates(VSGroup group) {
		for (VSComponent child : group.getChildren()) {
			creates.fire(child.getPath(), new VSCreateEvent(this, child));
			if (child instanceof VSGroup) {
				fireCreates((VSGroup) child);
			}
		}
	}

	void fireChange(VSField field) {
		changes.fire(field.getPath(), new VSChangeEvent(this, field));
	}

	/** The user runs an action, on a row of its mobile list when row is not null. */
	public void runAction(String path, Integer row) {
		VSAction action = getAction(path);
		if (!action.enabled || !action.visible) {
			throw new IllegalStateException("The action " + path + " is " + (action.enabled ? "hidden" : "disabled"));
		}
		MLItemProp trigger = row == null ? null : new MLItemProp(new MLItem(getTable(action.list).getRow(row)));
		actions.fire(path, new VSActionEvent(this, action, trigger));
	}

	/** Moves every client's focus to path and fires @OnVSFocus, with the component clicked (or null). */
	public void focus(String path, UIComp trigger) {
		VSComponent target = getPropFromPath(path);
		app.focus(path);
		focuses.fire(path, new VSFocusEvent(this, target, trigger));
	}
}
