package com.iizix.server.gyro;

import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIAction;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.OnUISelection;
import com.iizix.api.ui.OnUITextChange;
import com.iizix.api.ui.UIActionEvent;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.api.ui.UISelectionEvent;
import com.iizix.api.ui.UITextChangeEvent;
import com.iizix.gyro.ClientEnvironment;
import com.iizix.gyro.IClientSessionGyro;
import com.iizix.gyro.ILockState;
import com.iizix.prop.GeoLocation;
import com.iizix.prop.GeoProps;
import com.iizix.prop.ValueConversionException;
import com.iizix.prop.ui.UIComboBox;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.UIPanel;
import com.iizix.prop.ui.UIPanelBase;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for iizi's server (stubs/, not the product): one client of an app session, with its open panels (the
 * last opened is topmost), its locale, its geolocation (the setting iizi.location "latitude,longitude", or none:
 * not supported) and its focus. The user's selections, typing and clicks go to the topmost panel.
 */
public class ClientSessionGyro implements IClientSessionGyro {
	private final AppSessionGyro app;
	private final List<UIPanelBase> panels = new ArrayList<>();
	private final Map<UIPanelBase, Object> uiInstances = new HashMap<>();
	private final ClientEnvironment environment;
	private LocaleInfo locale;
	private String focus;
	private int locks;

	public ClientSessionGyro(AppSessionGyro app) {
		this.app = app;
		locale = LocaleInfo.getLocaleInfo(app.getLanguageCode());
		String location = System.getProperty("iizi.location", "");
		String[] at = location.split(",");
		environment = new ClientEnvironment(new GeoProps(this, location.isEmpty() ? null
				: new GeoLocation(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()))));
		app.add(this);
	}

	public AppSessionGyro getAppSessionGyro() {
		return app;
	}

	/** Opens the panel path (Module:/panel/path): fires @OnUICreate for it and its components, then @OnUIConnect. */
	public UIPanel openPanel(String path) {
		String ref = path.contains(":/") ? path : app.getModule() + ":/panel/" + path;
		Map<String, Object> definition = Definitions.read(ref);
		Class<?> uiClass = app.getUIClass(ref);
		UIPanel panel = new UIPanel(ref, this, app.getVirtualSpace(), definition);
		uiInstances.put(panel, uiClass == null ? new Object() : AppSessionGyro.newInstance(uiClass));
		panels.add(panel);
		app.getVirtualSpace().attach(panel);
		Handlers creates = handlers(panel, OnUICreate.class);
		creates.fire("", new UICreateEvent(panel));
		for (UIComp comp : panel.getAllComponents()) {
			creates.fire(handlerName(comp), new UICreateEvent(comp));
		}
		handlers(panel, OnUIConnect.class).fire("", new UIConnectEvent(panel));
		return panel;
	}

	private Handlers handlers(UIPanelBase panel, Class<? extends Annotation> type) {
		return new Handlers(uiInstances.get(panel), type);
	}

	private static String handlerName(UIComp comp) {
		return "$components/" + comp.getPath().replace("/", "/$components/");
	}

	/** The user selects a row of a combo box of the topmost panel. */
	public void select(String path, int row) throws ValueConversionException {
		UIComboBox combo = getTopmostPanel().getUIComponent(path, UIComboBox.class);
		combo.select(row);
		handlers(getTopmostPanel(), OnUISelection.class).fire(handlerName(combo), new UISelectionEvent(combo));
	}

	/** The user types text into a component of the topmost panel. */
	public void type(String path, String text) {
		UIComp comp = getTopmostPanel().getUIComponent(path, UIComp.class);
		comp.setText(text);
		handlers(getTopmostPanel(), OnUITextChange.class).fire(handlerName(comp), new UITextChangeEvent(comp));
	}

	/** The user clicks a component of the topmost panel: its VS focus component takes the focus, then @OnUIAction. */
	public void click(String path) {
		UIComp comp = getTopmostPanel().getUIComponent(path, UIComp.class);
		if (comp.getVSFocusComponent() != null) {
			app.getVirtualSpace().focus(comp.getVSFocusComponent(), comp);
		}
		handlers(getTopmostPanel(), OnUIAction.class).fire(handlerName(comp), new UIActionEvent(comp));
	}

	@Override
	public UIPanelBase[] getVirtualizedPanels() {
		return panels.toArray(new UIPanelBase[0]);
	}

	@Override
	public UIPanelBase getTopmostPanel() {
		if (panels.isEmpty()) {
			throw new IllegalStateException("No panel is open");
		}
		return panels.get(panels.size() - 1);
	}

	@Override
	public void setLocale(LocaleInfo locale) {
		this.locale = locale;
	}

	public LocaleInfo getLocale() {
		return locale;
	}

	@Override
	public ClientEnvironment getEnvironment() {
		return environment;
	}

	@Override
	public ILockState requestUILock() {
		locks++;
		return () -> locks--;
	}

	public boolean isUILocked() {
		return locks > 0;
	}

	public String getFocus() {
		return focus;
	}

	void setFocus(String path) {
		focus = path;
		System.out.println("[focus] " + path);
	}
}
