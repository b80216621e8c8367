/*
 * Sets the client session's locale when the landscape tablet Home panel for older iOS connects,
 * using the language that the shared IVCalculator instance returns for this virtual space.
 */
package com.landelix.pokemongoiv.UI.Tablet.landscape;

import com.landelix.pokemongoiv.vs.IVCalculator;
import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.prop.PropTypeException;

@UI(ref="Pokemon GO IV Calculator:/panel/tablet/landscape/iOS_9_or_worse/HomeiOSTablet")
public class HomeiOSTabletLandscape {

	@OnUIConnect(name = "")
	public void onUIConnect(UIConnectEvent event) throws PropTypeException{
		IVCalculator main = event.getVirtualSpace().getRuntimeClassInstance(IVCalculator.class);
		event.getClientSessionGyro().setLocale(LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace())));
	}
}
