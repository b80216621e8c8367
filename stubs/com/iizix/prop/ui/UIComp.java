package com.iizix.prop.ui;

import com.iizix.prop.Atom;
import com.iizix.prop.Styles;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.text.KString;
import com.iizix.text.KStringException;
import com.iizix.text.PlainKString;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a component of a panel, with its text, title,
 * visibility, styles and, when clicking it focuses a part of the virtual space, that part's path.
 */
public class UIComp {
	private final String name;
	UIContainer parent;
	private boolean visible = true;
	private KString text;
	private KString title;
	private final Styles styles = new Styles();
	private String vsFocusComponent;

	public UIComp(Atom name) {
		this.name = name.toString();
	}

	public String getName() {
		return name;
	}

	/** The path of this component in its panel (A/B). */
	public String getPath() {
		return parent == null || parent instanceof UIPanelBase ? name : parent.getPath() + "/" + name;
	}

	public UIPanelBase getUIPanel() {
		UIComp comp = this;
		while (comp != null && !(comp instanceof UIPanelBase)) {
			comp = comp.parent;
		}
		return (UIPanelBase) comp;
	}

	public VirtualSpace getVirtualSpace() {
		return getUIPanel().getVirtualSpace();
	}

	public Styles getStyles() {
		return styles;
	}

	public void setText(String text) {
		this.text = new PlainKString(text, false);
	}

	public void setText(KString text) {
		this.text = text;
	}

	public void setTitle(KString title) {
		this.title = title;
	}

	public String getTitle() {
		return plain(title);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setVSFocusComponent(String path) {
		vsFocusComponent = path;
	}

	public String getVSFocusComponent() {
		return vsFocusComponent;
	}

	/** The plain string of a KString, through the module's text tables; its raw text when a reference is unknown. */
	protected String plain(KString kstring) {
		if (kstring == null) {
			return null;
		}
		try {
			return kstring.getPLAINString(getUIPanel().getClientSessionGyro().getAppSessionGyro().getAppKStringInfoProvider());
		}
		catch (KStringException e) {
			return kstring.getRawHTMLString();
		}
	}

	/** What a client shows of this component, for the launcher. */
	public String describe() {
		List<String> parts = new ArrayList<>();
		describe(parts);
		return parts.isEmpty() ? "shown" : String.join(", ", parts);
	}

	protected void describe(List<String> parts) {
		if (text != null) {
			parts.add("text=" + plain(text));
		}
		if (!visible) {
			parts.add("hidden");
		}
		if (!styles.toString().isEmpty()) {
			parts.add("style=" + styles);
		}
	}
}
