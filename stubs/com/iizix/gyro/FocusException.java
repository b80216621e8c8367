package com.iizix.gyro;

/** Stand-in for iizi's server API (stubs/, not the product): a focus request that cannot be carried out. */
public class FocusException extends Exception {
	private static final long serialVersionUID = 1L;

	public FocusException(String message) {
		super(message);
	}
}
