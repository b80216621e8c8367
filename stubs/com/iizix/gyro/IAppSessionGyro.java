package com.iizix.gyro;

import com.iizix.text.KStringInfoProvider;

/** Stand-in for iizi's server API (stubs/, not the product): one run of a module, with its clients. */
public interface IAppSessionGyro {
	IClientSessionGyro[] getClientSessionGyros();

	String getLanguageCode();

	KStringInfoProvider getAppKStringInfoProvider();
}
