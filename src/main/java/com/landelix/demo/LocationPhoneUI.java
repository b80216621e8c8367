/*
 * Requests the device location when the phone location panel is created and on connect, delegating
 * each time to MainUI.setLocation, which stores the coordinates in Main.
 */
package com.landelix.demo;

import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIBaseEvent;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;

@UI(ref = "CarRental:/panel/Phone/Location")
public class LocationPhoneUI
{
    @OnUICreate(name = "")
    public void onCreate(final UICreateEvent p_event)
    {
        MainUI.setLocation(p_event);
    }

    @OnUIConnect(name = "")
    public void onConnect(final UIConnectEvent p_event)
    {
        MainUI.setLocation(p_event);
    }

}
