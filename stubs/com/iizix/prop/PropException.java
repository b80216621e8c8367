package com.iizix.prop;

/** Stand-in for iizi's server API (stubs/, not the product): a checked error of the host's properties. */
public class PropException extends Exception {
	private static final long serialVersionUID = 1L;

	public PropException(String message) {
		super(message);
	}
}
