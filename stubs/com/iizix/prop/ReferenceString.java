package com.iizix.prop;

/** Stand-in for iizi's server API (stubs/, not the product): a resource reference such as Module:/image/name. */
public final class ReferenceString {
	private final String reference;

	public ReferenceString(String reference) {
		this.reference = reference;
	}

	@Override
	public String toString() {
		return reference;
	}
}
