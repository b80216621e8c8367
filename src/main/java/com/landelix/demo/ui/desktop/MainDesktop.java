/*
 * Toggles the desktop panel's container named menu on each showMenu action, showing it when it is
 * hidden and hiding it when it is shown.
 */
package com.landelix.demo.ui.desktop;

import com.iizix.api.ui.OnUIAction;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIActionEvent;
import com.iizix.prop.ui.UIContainer;

@UI(ref = "Demo:/panel/desktop/MainDesktop")
public class MainDesktop {
	@OnUIAction(name = "$components/showMenu")
	public void menu(UIActionEvent e) {
	    UIContainer menu  = e.getSource().getUIPanel().getFirstUIComponentNull("menu", UIContainer.class);
		if (!menu.isVisible()) {
			menu.setVisible(true);
		} else {
			menu.setVisible(false);
		}
	}
}
