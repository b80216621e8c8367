package com.iizix;

import com.iizix.prop.ValueConversionException;
import com.iizix.text.KString;
import com.iizix.text.PlainKString;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Objects;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a VS value (text, whole number, decimal, boolean,
 * date-time or KString) that converts to the other kinds; a failed conversion throws ValueConversionException.
 */
public final class Value {
	private final Object value;

	public Value(String value) {
		this.value = value;
	}

	public Value(KString value) {
		this.value = value;
	}

	public Value(int value) {
		this.value = (long) value;
	}

	public Value(double value) {
		this.value = value;
	}

	private Value(Object value) {
		this.value = value;
	}

	/** A value read from a definition or converted by the host: String, Long, Double, Boolean, LocalDateTime, KString or null. */
	public static Value of(Object value) {
		if (value instanceof Integer) {
			value = ((Integer) value).longValue();
		}
		return new Value(value);
	}

	public Object get() {
		return value;
	}

	public int toInteger() throws ValueConversionException {
		long l = toLong();
		if (l != (int) l) {
			throw new ValueConversionException("'" + value + "' is too large for a whole number");
		}
		return (int) l;
	}

	public long toLong() throws ValueConversionException {
		if (value instanceof Long) {
			return (Long) value;
		}
		double d = toDouble();
		if (d != Math.rint(d) || Double.isInfinite(d)) {
			throw new ValueConversionException("'" + value + "' is not a whole number");
		}
		return (long) d;
	}

	public double toDouble() throws ValueConversionException {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String || value instanceof KString) {
			try {
				return Double.parseDouble(toString().trim());
			}
			catch (NumberFormatException e) {
				// falls through to the conversion error
			}
		}
		throw new ValueConversionException("'" + value + "' is not a number");
	}

	public boolean toBoolean() throws ValueConversionException {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String s = toString().trim();
		if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(s);
		}
		throw new ValueConversionException("'" + value + "' is not a boolean");
	}

	public LocalDateTime toLocalDateTime() throws ValueConversionException {
		if (value instanceof LocalDateTime) {
			return (LocalDateTime) value;
		}
		try {
			return LocalDateTime.parse(toString().trim());
		}
		catch (DateTimeParseException e) {
			throw new ValueConversionException("'" + value + "' is not a date-time (like 2016-03-15T10:00)");
		}
	}

	public KString toKString() {
		return value instanceof KString ? (KString) value : new PlainKString(toString(), false);
	}

	/** This value converted to a field's type: string, integer, double, boolean or datetime (null keeps it as it is). */
	public Value convert(String type) throws ValueConversionException {
		if (type == null) {
			return this;
		}
		switch (type) {
		case "string":
			return value instanceof KString || value instanceof String ? this : of(toString());
		case "integer":
			return of(toLong());
		case "double":
			return of(toDouble());
		case "boolean":
			return of(toBoolean());
		case "datetime":
			return of(toLocalDateTime());
		default:
			throw new IllegalArgumentException("Unknown field type " + type);
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Value && Objects.equals(((Value) other).value, value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}
}
