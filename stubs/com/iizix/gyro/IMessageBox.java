package com.iizix.gyro;

/** Stand-in for iizi's server API (stubs/, not the product): what a message box shows. */
public interface IMessageBox {
	enum Icon {
		exclamation_triangle
	}
}
