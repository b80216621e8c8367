package com.iizix.prop.vs;

import com.iizix.Value;
import com.iizix.prop.ValueConversionException;
import com.iizix.text.KString;
import com.iizix.text.KStringException;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a field of a virtual space or of a table row. A value
 * set is converted to the field's type; a change of a virtual space field's value fires its @OnVSChange.
 */
public class VSField extends VSComponent {
	private final String type;
	private Value value;
	private boolean readOnly;

	VSField(String name, VSComponent parent, Map<String, Object> definition, String type, Value value) {
		super(name, parent, definition);
		this.type = type;
		this.value = value;
		readOnly = definition != null && Boolean.TRUE.equals(definition.get("readOnly"));
	}

	public String get_String() {
		VirtualSpace vs = getVirtualSpace();
		if (value.get() instanceof KString && vs != null) {
			try {
				return ((KString) value.get()).getPLAINString(vs.getAppSessionGyro().getAppKStringInfoProvider());
			}
			catch (KStringException e) {
				return value.toString();
			}
		}
		return value.toString();
	}

	public Integer get_Integer() throws ValueConversionException {
		return value.toInteger();
	}

	public double get_Double() throws ValueConversionException {
		return value.toDouble();
	}

	public float get_Float() throws ValueConversionException {
		return (float) value.toDouble();
	}

	public Boolean get_Boolean() throws ValueConversionException {
		return value.toBoolean();
	}

	public LocalDateTime get_LocalDateTime() throws ValueConversionException {
		return value.toLocalDateTime();
	}

	public KString get_KString() {
		return value.toKString();
	}

	public Value getRawValue() {
		return value;
	}

	public void set_String(String text) throws ValueConversionException {
		setValue(new Value(text));
	}

	public void set_KString(KString text) throws ValueConversionException {
		setValue(new Value(text));
	}

	public void set_Integer(int number) throws ValueConversionException {
		setValue(new Value(number));
	}

	public void set_Long(long number) throws ValueConversionException {
		setValue(Value.of(number));
	}

	public void set_Double(double number) throws ValueConversionException {
		setValue(new Value(number));
	}

	public void set_Boolean(boolean state) throws ValueConversionException {
		setValue(Value.of(state));
	}

	public void set_LocalDateTime(LocalDateTime time) throws ValueConversionException {
		setValue(Value.of(time));
	}

	/** Sets the value, converted to this field's type; fires @OnVSChange when a virtual space field changes. */
	public void setValue(Value newValue) throws ValueConversionException {
		Value converted = newValue.convert(type);
		if (!converted.equals(value)) {
			value = converted;
			if (parent instanceof VSGroup) {
				getVirtualSpace().fireChange(this);
			}
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** A copy of this field that belongs to nothing. */
	@Override
	public VSField clone() {
		return new VSField(name, null, null, type, value);
	}

	@Override
	public String describe() {
		return get_String() + (visible ? "" : " (hidden)") + (readOnly ? " (read-only)" : "");
	}
}
