/*
 * Handles the tablet main panel and the car-details view embedded in it. On connect it sets the
 * session locale from Main's language and requests the location; on creation it only requests the
 * location. When the embedded details component is created, the selected car's image and
 * description are shown through CarDetailsUI.SET_DETAILS.
 */
package com.landelix.demo;

import com.iizix.LocaleInfo;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIBaseEvent;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.PropException;
import com.iizix.prop.PropTypeException;
import com.iizix.prop.ReferenceString;
import com.iizix.prop.image.IImageTarget;
import com.iizix.prop.ui.UILabel;
import com.iizix.prop.ui.mlist.IMListIconProvider;
import com.iizix.prop.ui.mlist.MLGroup;
import com.iizix.prop.ui.mlist.MLItem;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.text.KStringException;

@UI(ref = "CarRental:/panel/Tablet/Main-Tablet")
public class MainTabletUI implements IMListIconProvider
{
    @Override
    public IImageTarget getIcon(final VSRow p_row, final MLGroup p_groupItem, final MLItem p_listItem)
    {
        return null;
    }

    @OnUIConnect(name = "")
    public void onConnect(final UIConnectEvent p_event) throws PropTypeException
    {
        final Main mainVS = p_event.<Main> getVirtualSpace().getRuntimeClassInstance(Main.class);
        final LocaleInfo locale = LocaleInfo.getLocaleInfo(mainVS.getLanguage(p_event.getVirtualSpace()));
        p_event.getClientSessionGyro().setLocale(locale);
        MainUI.setLocation(p_event);
    }

    @OnUICreate(name = "")
    public void onCreate(final UICreateEvent p_event)
    {
        MainUI.setLocation(p_event);
    }

    /**
     * This handler is bound by name to the details component inside the swap container, so it runs
     * when that component is created, not on the panel's own creation.
     */
    @OnUICreate(name = "$components/Swap Main/$components/CarDetails - 13")
    public void onCarDetailsCreate(final UICreateEvent p_event) throws PropException, KStringException
    {

        final UILabel image = p_event.getFirstUIComponent("image_car", UILabel.class);
        final UILabel description = p_event.getFirstUIComponent("description", UILabel.class);
        final VSTable table = (VSTable) p_event.getVirtualSpace()
                .getPropFromPath("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");

        // No selection (-1) is clamped to 0, so the first row's image shows with the index-0
        // description, unlike the desktop handler's row-9 image and default text.
        final int selected = Math.max(0, table.getSelectedIndex());

        final VSRow row = table.getRow(selected);
        CarDetailsUI.SET_DETAILS(image, new ReferenceString(row.getField(6).get_String()), description, selected);
    }
}
