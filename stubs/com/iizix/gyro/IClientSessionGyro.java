package com.iizix.gyro;

import com.iizix.LocaleInfo;
import com.iizix.prop.ui.UIPanelBase;

/** Stand-in for iizi's server API (stubs/, not the product): one connected client and its open panels. */
public interface IClientSessionGyro {
	UIPanelBase[] getVirtualizedPanels();

	UIPanelBase getTopmostPanel();

	void setLocale(LocaleInfo locale);

	ClientEnvironment getEnvironment();

	ILockState requestUILock();
}
