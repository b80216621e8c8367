/*
 * Shows a car's picture and description in two labels, for the desktop details panel and for other
 * panels that call its static helper. The create handler finds both labels and the cars table, and
 * picks a row from the table's selection. It passes that row's image reference and the selection
 * index to SET_DETAILS, which styles the image label and sets the description from a fixed list
 * keyed by the index.
 */
package com.landelix.demo;

import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.prop.Atom;
import com.iizix.prop.BackgroundImageReference;
import com.iizix.prop.PropException;
import com.iizix.prop.ReferenceString;
import com.iizix.prop.ui.UILabel;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.text.KString;
import com.iizix.text.KString.Type;
import com.iizix.text.KStringException;

@UI(ref = "CarRental:/panel/Desktop/CarDetails")
public class CarDetailsUI
{
    /**
     * Sets imageSpace's background image and descSpace's text. The image is applied whatever the
     * index, so a row with no matching description still shows its picture.
     */
    public static void SET_DETAILS(final UILabel imageSpace, final ReferenceString image, final UILabel descSpace,
            final int index)
            throws PropException, KStringException
    {
        // This default is kept for any index outside 0 to 8, including -1 for no selection; for
        // example, index 9 also shows this text.
        KString desc = new KString(Type.HTML, "No description");

        // The reference's string form becomes the backgroundImage style property of the image
        // label.
        imageSpace.getStyles().setProp(new BackgroundImageReference(Atom.get("backgroundImage"), image.toString()));
        // Each case from 0 to 8 swaps the default for a fixed HTML block. The block has a heading
        // span and a line of body type, doors, gearbox and fuel, then a list of passengers,
        // luggage, transmission, consumption and CO2.
        switch (index)
        {
            case 0:
                desc = new KString(Type.HTML,
                        "<span>BMW i3</span><br><div>Sedan, 2 Doors, Automatic, Gasoline</div><div><ul><li>4 Passengers</li><li>1 Large Suitcase, 2 Small Suitcases</li><li>Automatic Transmission</li><li>N/A</li><li>0 g/km CO2</li></ul></div>");
                break;
            case 1:
                desc = new KString(Type.HTML,
                        "<span>BMW 320i</span><br><div>Sedan, 4 Doors, Manual, Gasoline</div><div><ul><li>4 Passengers</li><li>2 Large Suitcases, 2 Small Suitcases</li><li>Manual Transmission</li><li>15 km/l (approximate)</li><li>129 g/km CO2</li></ul></div>");
                break;
            case 2:
                desc = new KString(Type.HTML,
                        "<span>Chevy Blazer</span><br><div>Sedan, 4 Doors, Manual, Gasoline</div><div><ul><li>6 Passengers</li><li>3 Large Suitcases, 2 Small Suitcases</li><li>Manual Transmission</li><li>8 km/l (approximate)</li><li>170 g/km CO2</li></ul></div>");
                break;
            case 3:
                desc = new KString(Type.HTML,
                        "<span>Chevy Cruze</span><br><div>Sedan, 4 Doors, Automatic, Diesel</div><div><ul><li>4 Passengers</li><li>3 Large Suitcases, 2 Small Suitcases</li><li>Automatic Transmission</li><li>10 km/l (approximate)</li><li>139 g/km CO2</li></ul></div>");
                break;
            case 4:
                desc = new KString(Type.HTML,
                        "<span>Ford Focus</span><br><div>Sedan, 4 Doors, Manual, Gasoline</div><div><ul><li>4 Passengers</li><li>2 Large Suitcases, 2 Small Suitcases</li><li>Manual Transmission</li><li>15 km/l (approximate)</li><li>129 g/km CO2</li></ul></div>");
                break;
            case 5:
                desc = new KString(Type.HTML,
                        "<span>Mercedes E</span><br><div>Sedan, 4 Doors, Automatic, Gasoline</div><div><ul><li>5 Passengers</li><li>3 Large Suitcases, 2 Small Suitcases</li><li>Automatic Transmission</li><li>15 km/l (approximate)</li><li>149 g/km CO2</li></ul></div>");
                break;
            case 6:
                desc = new KString(Type.HTML,
                        "<span>Nissan Altima</span><br><div>Sedan, 4 Doors, Manual, Gasoline</div><div><ul><li>4 Passengers</li><li>2 Large Suitcases, 2 Small Suitcases</li><li>Manual Transmission</li><li>15 km/l (approximate)</li><li>129 g/km CO2</li></ul></div>");
                break;
            case 7:
                desc = new KString(Type.HTML,
                        "<span>Renault Clio</span><br><div>Sedan, 4 Doors, Manual, Gasoline</div><div><ul><li>4 Passengers</li><li>1 Large Suitcase, 2 Small Suitcases</li><li>Manual Transmission</li><li>18 km/l (approximate)</li><li>111 g/km CO2</li></ul></div>");
                break;
            case 8:
                desc = new KString(Type.HTML,
                        "<span>Volvo V40</span><br><div>Sedan, 4 Doors, Manual, Diesel</div><div><ul><li>4 Passengers</li><li>3 Large Suitcases, 2 Small Suitcases</li><li>Manual Transmission</li><li>12 km/l (approximate)</li><li>119 g/km CO2</li></ul></div>");
                break;
            // Indices without a case leave desc unchanged instead of failing.
            default:
                break;
        }

        // The label ends up with exactly one of the ten possible texts.
        descSpace.setText(desc);
    }

    @OnUICreate(name = "")
    public void onDetailsCreate(final UICreateEvent p_event) throws PropException, KStringException
    {

        // Both labels are looked up by component name in the created panel, and the table is
        // reached by a fixed path in the virtual space.
        final UILabel image = p_event.getFirstUIComponent("image_car", UILabel.class);
        final UILabel description = p_event.getFirstUIComponent("description", UILabel.class);
        final VSTable table = (VSTable) p_event.getVirtualSpace()
                .getPropFromPath("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
        final int index = table.getSelectedIndex();

        // Without a selection the image comes from row 9, the description stays the default one
        final VSRow row = table.getRow(index != -1 ? index : 9);
        // The index passed here is the raw selection, not the row actually read, so with no
        // selection the image and the description come from different sources.
        CarDetailsUI.SET_DETAILS(image, new ReferenceString(row.getField(6).get_String()), description, index);
    }

}
