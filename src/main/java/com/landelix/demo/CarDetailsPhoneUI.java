/*
 * Fills the phone car-details panel when it is created. It reads the selected row of the cars
 * table in the virtual space and passes that row's image reference and the selection index to
 * CarDetailsUI.SET_DETAILS. Creation events whose source is not a UIPanel are ignored.
 */
package com.landelix.demo;

import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.PropException;
import com.iizix.prop.ReferenceString;
import com.iizix.prop.ui.UILabel;
import com.iizix.prop.ui.UIPanel;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.text.KStringException;

@UI(ref = "CarRental:/panel/Phone/CarDetails")
public class CarDetailsPhoneUI
{
    @OnUICreate(name = "")
    public void onCarCreate(final UICreateEvent p_event) throws PropException, KStringException
    {
        if (p_event.getSource() instanceof UIPanel)
        {
            final UILabel image = p_event.getFirstUIComponent("image_car", UILabel.class);
            final UILabel description = p_event.getFirstUIComponent("description", UILabel.class);
            final VSTable table = (VSTable) p_event.getVirtualSpace()
                    .getPropFromPath("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
            final int index = table.getSelectedIndex();
            final VSRow row = table.getRow(index != -1 ? index : 9);
            // Field 6 of the row is read as the image reference. The raw index goes on, so with no
            // selection it is still -1 and the default description is kept.
            CarDetailsUI.SET_DETAILS(image, new ReferenceString(row.getField(6).get_String()), description, index);
        }
    }

}
