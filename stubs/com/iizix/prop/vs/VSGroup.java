package com.iizix.prop.vs;

import com.iizix.NotFoundException;
import com.iizix.Value;
import com.iizix.prop.ValueConversionException;
import com.iizix.text.KString;
import com.iizix.text.KStringException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a group of a virtual space. In a definition a nested
 * object is a group; an object with a "type" is a field (string, integer, double, boolean, datetime, with a
 * "value"; {"html": "…"} is an HTML KString), a "table" (with "columns", "rows", "selection") or an "action" (with "enabled" and, for a mobile list,
 * the "list" table its rows come from).
 */
public class VSGroup extends VSComponent {
	private final Map<String, VSComponent> children = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	VSGroup(String name, VSGroup parent, Map<String, Object> definition) {
		super(name, parent, null);
		for (Map.Entry<String, Object> entry : definition.entrySet()) {
			Map<String, Object> child = (Map<String, Object>) entry.getValue();
			Object type = child.get("type");
			String childName = entry.getKey();
			try {
				children.put(childName, type == null ? new VSGroup(childName, this, child)
						: type.equals("table") ? new VSTable(childName, this, child)
						: type.equals("action") ? new VSAction(childName, this, child)
						: new VSField(childName, this, child, (String) type, value(child.get("value")).convert((String) type)));
			}
			catch (ValueConversionException e) {
				throw new IllegalStateException("Bad initial value of " + childName + ": " + e.getMessage());
			}
		}
	}

	/** A value of a definition; {"html": "…"} is an HTML KString. */
	@SuppressWarnings("unchecked")
	static Value value(Object definition) {
		if (!(definition instanceof Map)) {
			return Value.of(definition);
		}
		try {
			return new Value(new KString(KString.Type.HTML, (String) ((Map<String, Object>) definition).get("html")));
		}
		catch (KStringException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public <T> T getProp(String path, Class<T> type) {
		VSComponent prop = this;
		for (String part : path.split("/")) {
			prop = prop instanceof VSGroup ? ((VSGroup) prop).children.get(part) : null;
			if (prop == null) {
				break;
			}
		}
		if (!type.isInstance(prop) || path.isEmpty()) {
			throw new NotFoundException("No VS " + type.getSimpleName() + " " + path + (parent == null ? "" : " in " + getPath()));
		}
		return type.cast(prop);
	}

	public Collection<VSComponent> getChildren() {
		return children.values();
	}

	public void requestFocus() {
		getVirtualSpace().focus(getPath(), null);
	}
}
