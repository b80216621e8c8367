/*
 * Handles the phone main panel. On creation and on connect, it sets the client session's locale
 * from the language Main keeps in the virtual space, then requests the device location through
 * MainUI.setLocation. Both handlers share one private method, so the two events behave
 * identically.
 */
package com.landelix.demo;

import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIBaseEvent;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.PropTypeException;

@UI(ref = "CarRental:/panel/Phone/Main-Phone")
public class MainPhoneUI
{
    @OnUICreate(name = "")
    public void onCreate(final UICreateEvent p_event) throws PropTypeException
    {
        onEvent(p_event);
    }

    @OnUIConnect(name = "")
    public void onConnect(final UIConnectEvent p_event) throws PropTypeException
    {
        onEvent(p_event);
    }

    private void onEvent(final UIBaseEvent<?> p_event) throws PropTypeException
    {
        final Main mainVS = p_event.<Main> getVirtualSpace().getRuntimeClassInstance(Main.class);
        final LocaleInfo locale = LocaleInfo.getLocaleInfo(mainVS.getLanguage(p_event.getVirtualSpace()));
        p_event.getClientSessionGyro().setLocale(locale);
        MainUI.setLocation(p_event);
    }
}
