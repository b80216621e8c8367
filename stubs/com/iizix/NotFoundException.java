package com.iizix;

/** Stand-in for iizi's server API (stubs/, not the product): an unknown VS path or component, named in the message. */
public class NotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NotFoundException(String message) {
		super(message);
	}
}
