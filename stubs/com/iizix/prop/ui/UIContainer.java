package com.iizix.prop.ui;

import com.iizix.NotFoundException;
import com.iizix.prop.Atom;
import com.iizix.prop.ui.chart.UIChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a component holding others, placed by its layout.
 * In a panel definition each component is an object with its "type" (container, label, image, combo, chart,
 * button), and a container its "layout" (flex, grid) and its "components".
 */
public class UIContainer extends UIComp {
	private final List<UIComp> children = new ArrayList<>();
	private LayoutMgr layout;

	public UIContainer(Atom name) {
		super(name);
	}

	public LayoutMgr getLayoutMgr() {
		return layout;
	}

	public void setLayoutMgr(LayoutMgr layout) {
		layout.container = this;
		this.layout = layout;
	}

	void addChild(UIComp comp) {
		comp.parent = this;
		children.add(comp);
	}

	public <T extends UIComp> T getFirstUIComponentNull(String name, Class<T> type) {
		for (UIComp comp : getAllComponents()) {
			if (comp.getName().equals(name) && type.isInstance(comp)) {
				return type.cast(comp);
			}
		}
		return null;
	}

	public <T extends UIComp> T getFirstUIComponent(String name, Class<T> type) {
		T comp = getFirstUIComponentNull(name, type);
		if (comp == null) {
			throw new NotFoundException("No " + type.getSimpleName() + " " + name + " in " + getPath());
		}
		return comp;
	}

	/** The components inside this one, each before those it holds. */
	public List<UIComp> getAllComponents() {
		List<UIComp> all = new ArrayList<>();
		for (UIComp child : children) {
			all.add(child);
			if (child instanceof UIContainer) {
				all.addAll(((UIContainer) child).getAllComponents());
			}
		}
		return all;
	}

	@SuppressWarnings("unchecked")
	void build(Map<String, Object> components) {
		for (Map.Entry<String, Object> entry : components.entrySet()) {
			Map<String, Object> definition = (Map<String, Object>) entry.getValue();
			Atom name = Atom.get(entry.getKey());
			String type = (String) definition.get("type");
			UIComp comp;
			switch (type) {
			case "container":
				UIContainer container = new UIContainer(name);
				Object layout = definition.get("layout");
				if (layout != null) {
					container.setLayoutMgr(layout.equals("grid") ? new GridLayout() : new FlexLayout(Atom.LAYOUT_MANAGER));
				}
				container.build((Map<String, Object>) definition.getOrDefault("components", Map.of()));
				comp = container;
				break;
			case "label":
				comp = new UILabel(name);
				break;
			case "image":
				comp = new UIImage(name);
				break;
			case "combo":
				comp = new UIComboBox(name, (String) definition.get("table"), (String) definition.get("field"),
						(List<String>) definition.get("items"));
				break;
			case "chart":
				comp = new UIChart(name);
				break;
			case "button":
				comp = new UIComp(name);
				break;
			default:
				throw new IllegalStateException("Unknown component type " + type + " of " + name);
			}
			if (definition.get("text") != null) {
				comp.setText((String) definition.get("text"));
			}
			comp.setVisible(!Boolean.FALSE.equals(definition.get("visible")));
			addChild(comp);
		}
	}
}
