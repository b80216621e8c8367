package com.iizix.prop;

/** Stand-in for iizi's server API (stubs/, not the product): a style property naming a background image. */
public final class BackgroundImageReference {
	final Atom name;
	final String reference;

	public BackgroundImageReference(Atom name, String reference) {
		this.name = name;
		this.reference = reference;
	}
}
