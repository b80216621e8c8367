package com.iizix;

/** Stand-in for iizi's server API (stubs/, not the product): a client's locale, named by its language code. */
public final class LocaleInfo {
	private final String code;

	private LocaleInfo(String code) {
		this.code = code;
	}

	public static LocaleInfo getLocaleInfo(String code) {
		if (code == null || code.isEmpty()) {
			throw new IllegalArgumentException("No language code");
		}
		return new LocaleInfo(code);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof LocaleInfo && ((LocaleInfo) other).code.equals(code);
	}

	@Override
	public int hashCode() {
		return code.hashCode();
	}

	@Override
	public String toString() {
		return code;
	}
}
