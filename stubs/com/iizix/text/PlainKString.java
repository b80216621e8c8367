package com.iizix.text;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a plain KString; with references true its
 * {@code {tt="…"}} parts are resolved, else it is shown as it is.
 */
public class PlainKString extends KString {
	public PlainKString(String text, boolean references) {
		super(Type.PLAIN, text, references);
	}
}
