package com.iizix.text;

/** Stand-in for iizi's server API (stubs/, not the product): a malformed KString or an unknown text reference. */
public class KStringException extends Exception {
	private static final long serialVersionUID = 1L;

	public KStringException(String message) {
		super(message);
	}
}
