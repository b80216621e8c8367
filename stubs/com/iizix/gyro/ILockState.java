package com.iizix.gyro;

/** Stand-in for iizi's server API (stubs/, not the product): a held lock of a client's user interface. */
public interface ILockState {
	void release();
}
