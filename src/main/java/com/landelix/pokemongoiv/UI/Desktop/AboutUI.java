/*
 * Serves the About desktop panel; when a client connects, it sets that session's locale from the
 * language the shared IVCalculator instance gives for the current virtual space.
 */
package com.landelix.pokemongoiv.UI.Desktop;

import com.landelix.pokemongoiv.vs.IVCalculator;
import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.prop.PropTypeException;

/**
 * IZI UI for AboutUI
 */
@UI(ref="Pokemon GO IV Calculator:/panel/desktop/AboutDesktop")
public class AboutUI 
{
	@OnUIConnect(name="")
	public void onUIConnect(UIConnectEvent evt) throws PropTypeException
	{
		IVCalculator main = evt.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
		evt.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(evt.getVirtualSpace())));
	}
}
