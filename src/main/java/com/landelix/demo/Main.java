/*
 * Event handlers for a car-rental virtual space. Each annotated method is bound by path to an
 * action, a value change, a focus event or the creation of a field, table or group, and it reads
 * and writes other virtual-space fields through the event. Creation handlers attach selection
 * listeners to tables, so later row selections copy row values into detail fields, set map
 * coordinates, filter the visible car groups or switch the session locale. Three pieces of
 * instance state persist across calls: the namespace stored at creation, the pick-up/drop-off
 * choice that decides which field selectLocation fills, and a one-shot flag that guards
 * setPosition. Option checkboxes change the quote field, and the quote's own change handler
 * converts it through the selected currency row.
 */
package com.landelix.demo;

import com.iizix.ILog;
import com.iizix.LocaleInfo;
import com.iizix.NotFoundException;
import com.iizix.Value;
import com.iizix.api.vs.OnVSAction;
import com.iizix.api.vs.OnVSChange;
import com.iizix.api.vs.OnVSChanges;
import com.iizix.api.vs.OnVSCreate;
import com.iizix.api.vs.OnVSCreates;
import com.iizix.api.vs.OnVSFocus;
import com.iizix.api.vs.VS;
import com.iizix.api.vs.VSActionEvent;
import com.iizix.api.vs.VSChangeEvent;
import com.iizix.api.vs.VSCreateEvent;
import com.iizix.api.vs.VSFocusEvent;
import com.iizix.gyro.FocusException;
import com.iizix.gyro.IClientSessionGyro;
import com.iizix.gyro.IMessageBox;
import com.iizix.prop.PropException;
import com.iizix.prop.PropTypeException;
import com.iizix.prop.ReferenceString;
import com.iizix.prop.ValueConversionException;
import com.iizix.prop.ui.UILabel;
import com.iizix.prop.ui.UIPanelBase;
import com.iizix.prop.vs.VSAction;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.ClientSessionGyro;
import com.iizix.text.KString;
import com.iizix.text.KStringException;
import com.iizix.text.PlainKString;

import java.time.LocalDateTime;
import java.util.Arrays;

/**
 * Runtime class of the CarRental virtual space.
 */
@VS(ref = "CarRental:/vs/CarRental")
public class Main
 {

	/**
	 * Chooses which new-reservation location field the advanced location search writes into. The
	 * pickUpLocation and drop actions set it, and selectLocation reads it.
	 */
	public static enum LocationChoice
	{
		PICKUP, DROP
	}

	/**
	 * Two-letter codes aligned by index with LANGUAGES. onLanguageCreate matches the first two
	 * characters of the session language code against this array to pick the initial row, so a
	 * code starting with "fr" selects index 2.
	 */
	private static final String[] LANGUAGE_CODES = new String[] {"zh","en", "fr", "de", "ja", "ru", "es", "sv" };
	/**
	 * Display names aligned with LANGUAGE_CODES. onLanguageChange looks up a typed name here and
	 * uses its index as a row index into the Languages table, so that table's rows must follow the
	 * same order.
	 */
	private static final String[] LANGUAGES = new String[] { "Chinese", "English", "French", "German", "Japanese", "Russian", "Spanish", "Swedish" };
	// this field will contain the namespace in which the code is running,
	// this is set when the virtual space is created
	private VirtualSpace namespace = null;

	/**
	 * Called when the virtual space is created. The namespace is stored so
	 * other methods may easily access fields and tables by their names.
	 * Also listens on the car selection to update the car details on the tablet panel.
	 *
	 * @param event
	 *            the creation event of the virtual space.
	 */
	@OnVSCreate(name = "")
	public void onVsCreated(VSCreateEvent event)
	{
		// The code is running in the namespace, the namespace is passed to
		// the code.
		this.namespace = event.getVirtualSpace();

		// The Cars table whose selection drives the car detail labels on the tablet panel. The
		// listener is registered once, when the space is created.
		VSTable confirmCars = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");

		confirmCars.addListener(sel -> {

			int rowIndex = confirmCars.getSelectedIndex();
			// When nothing is selected, the check sees -1 and row 9 is read instead, so this
			// fallback needs the table to hold at least ten rows. rowIndex itself stays -1 and is
			// passed on as -1.
			VSRow row = confirmCars.getRow(rowIndex != -1 ? rowIndex : 9);
			// Column 6 of the row is parsed as a ReferenceString and handed to CarDetailsUI
			// together with the selection index.
			ReferenceString ref = new ReferenceString(row.getField(6).get_String());

			// Let's find the panels showing the car: the one on the tablet
			for (UIPanelBase panel : event.getVirtualSpace().getAttachedVirtualizedPanels()) 
			{
				// Only attached panels with this exact reference name are updated. Every other
				// panel that shows the space is passed over.
				if (panel.getReferencePropName().equals("CarRental:/panel/Tablet/Main-Tablet"))
				{
					UILabel image = panel.getFirstUIComponent("image_car", UILabel.class);
					UILabel description = panel.getFirstUIComponent("description", UILabel.class);
					// A matching panel that lacks either label is skipped instead of ending the
					// loop, so other matching panels still get updated.
					if (image == null || description == null)
					{
						continue;
					}
					try
					{
						// The index passed here is the raw selection, which is -1 when the
						// fallback row supplied the reference.
						CarDetailsUI.SET_DETAILS(image, ref, description, rowIndex);
					}
					catch (PropException | KStringException e)
					{
						// Failures are printed and swallowed, so the listener stays registered and
						// handles later selections.
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Removes every Reservations row whose five values equal the InfoReservation fields. The
	 * detail fields are then reloaded from the first remaining row, or cleared when the table is
	 * empty.
	 */
	@OnVSAction(name = "Reservation/MyReservation/removeReservation")
	public void removeReservation(VSActionEvent event) throws NotFoundException, ValueConversionException
	{
		VSField locationField = event.getField("Reservation/MyReservation/InfoReservation/pickLocation");
		VSField dropLocationField = event.getField("Reservation/MyReservation/InfoReservation/dropLocation");
		VSField pickTimeField = event.getField("Reservation/MyReservation/InfoReservation/pickTime");
		VSField dropTimeField = event.getField("Reservation/MyReservation/InfoReservation/dropTime");
		VSField nameCar = event.getField("Reservation/MyReservation/InfoReservation/carName");

		// The field values are captured before the loop because the same fields are overwritten at
		// the end of the method.
		String locationTemporary = locationField.get_String();
		String dropLocationTemporary = dropLocationField.get_String();
		LocalDateTime pickTimeTemporary = pickTimeField.get_LocalDateTime();
		LocalDateTime dropTimeTemporary = dropTimeField.get_LocalDateTime();
		String nameTemporary = nameCar.get_String();

		VSTable reservations = event.getTable("Reservation/MyReservation/Reservations");

		int ii = 0;
		
		for (VSRow row : reservations.getRows())
		{
			// Row columns: 0 pickup location, 1 pickup time, 2 drop location, 3 drop time, 4 car
			// name. This is the order in which commitReservation builds its rows.
			Value[] values = row.getValues();
			String locationTemp = values[0].toString();
			String dropLocationTemp = values[2].toString();
			LocalDateTime pickTimeTemp = values[1].toLocalDateTime();
			LocalDateTime dropTimeTemp = values[3].toLocalDateTime();
			String nameTemp = values[4].toString();
			// All five values must match. A reservation that differs only in its drop time, for
			// example, is kept.
			if (locationTemporary.equals(locationTemp) && dropLocationTemporary.equals(dropLocationTemp)
					&& nameTemporary.equals(nameTemp) && pickTimeTemporary.equals(pickTimeTemp)
					&& dropTimeTemporary.equals(dropTimeTemp))
			{
				// ii counts the rows visited by the loop and is the index passed to removeRow.
				reservations.removeRow(ii);
			}
			// ii advances for every visited row, whether or not that row matched.
			ii++;

		}
		// After removal, row 0 becomes the selection whatever was selected before, and its values
		// are copied back into the detail fields.
		if (reservations.getRowCount() > 0)
		{
			reservations.setSelection(0);
			VSRow selRow = reservations.getRow(0);
			Value[] values = selRow.getValues();
			locationField.set_String(values[0].toString());
			dropLocationField.set_String(values[2].toString());
			pickTimeField.set_LocalDateTime(values[1].toLocalDateTime());
			dropTimeField.set_LocalDateTime(values[3].toLocalDateTime());
			nameCar.set_String(values[4].toString());
		}
		else
		{
			// With no rows left, the selection is cleared. The text fields are emptied and the two
			// time fields are reset to fixed default times.
			reservations.setSelection(-1);
			locationField.set_String("");
			dropLocationField.set_String("");
			pickTimeField.set_LocalDateTime(LocalDateTime.of(2016, 03, 16, 10, 00));
			dropTimeField.set_LocalDateTime(LocalDateTime.of(2016, 03, 20, 19, 00));
			nameCar.set_String("");
		}
	}

	/**
	 * Writes the given name into the new reservation's carName field, the field that
	 * commitReservation later stores and displays. onCarSelect is its only caller here.
	 */
	private void setCar(VSActionEvent event, String name) throws ValueConversionException, NotFoundException
	{
		VSField field = event.getField("Reservation/ConfirmationReservation/NewReservation/carName");
		field.set_String(name);
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/select")
	public void onCarSelect(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		VSTable carDetails = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		// Column 0 of the selected Cars row holds the car name. The selected index is used
		// unchecked, so this action expects a selection to exist.
		VSField carDetailsField = carDetails.getRow(carDetails.getSelectedIndex()).getField(0);
		setCar(event, carDetailsField.get_String());
	}

	// Action listener for the car selection
	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW i3/setBmw")
	public void onFocusBMWi3(VSActionEvent event) throws ValueConversionException, NotFoundException, KStringException, FocusException
	{
		// Each car-group action below selects one fixed Cars row, 0 through 8, and writes that
		// car's name into CarDetails/name. These indexes must match the row order of the table and
		// the group order used in onSizeChange.
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		// Row 0 pairs with the first car group, the same position that finalVisibility[0] controls
		// in onSizeChange.
		carNames.setSelection(0);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("BMW i3");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW 320i/setBmw320")
	public void onFocusBMW320i(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		// Row 1 pairs with the second car group.
		carNames.setSelection(1);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("BMW 320i");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Blazer/setBlazer")
	public void onFocusChevyBlazer(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		carNames.setSelection(2);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Chevy Blazer");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Cruze/setChevy")
	public void onFocusChevyCruse(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		carNames.setSelection(3);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Chevy Cruze");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Ford Focus/setFord")
	public void onFocusFocus(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		carNames.setSelection(4);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Ford Focus");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Mercedes E/setMB")
	public void onFocusMercedes(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		carNames.setSelection(5);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Mercedes E");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Nissan Altima/setNissan")
	public void onFocusNissan(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		carNames.setSelection(6);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Nissan Altima");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Renault Clio/setClio")
	public void onFocusClio(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		carNames.setSelection(7);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Renault Clio");
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Volvo V40 Compact Elite/setVolvo")
	public void onFocusVolvo(VSActionEvent event) throws ValueConversionException, NotFoundException, FocusException
	{
		VSTable carNames = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");
		// Row 8 is the last of the nine hard-wired entries, the same upper index that onSizeChange
		// uses.
		carNames.setSelection(8);
		VSField carDetails = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name");
		carDetails.set_String("Volvo V40 Compact Elite");
	}

	/**
	 * Takes a snapshot of ten new-reservation values in the column order used by Reservations
	 * rows, then unchecks the four option checkboxes.
	 */
	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/Confirmation/confirmReservation")
	public void confirmReservation(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		// Slot order: 0 pickup location, 1 pickup time, 2 drop location, 3 drop time, 4 car name,
		// 5–8 the four options, 9 quote.
		Value[] confirm = new Value[10];
		VSField driver = event.getField("Reservation/ConfirmationReservation/NewReservation/Options/additionalDriver");
		VSField child = event.getField("Reservation/ConfirmationReservation/NewReservation/Options/childSeat");
		VSField gps = event.getField("Reservation/ConfirmationReservation/NewReservation/Options/GPS");
		VSField winter = event.getField("Reservation/ConfirmationReservation/NewReservation/Options/winterEquipment");

		confirm[0] = event.getField("Reservation/ConfirmationReservation/NewReservation/pickLocation").getRawValue();
		confirm[1] = event.getField("Reservation/ConfirmationReservation/NewReservation/pickTime").getRawValue();
		confirm[2] = event.getField("Reservation/ConfirmationReservation/NewReservation/dropLocation").getRawValue();
		confirm[3] = event.getField("Reservation/ConfirmationReservation/NewReservation/dropTime").getRawValue();
		// The car name here is read from CarDetails/name, which the car-group actions set.
		// commitReservation reads the separate carName field that setCar writes.
		confirm[4] = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/CarDetails/name").getRawValue();
		confirm[5] = driver.getRawValue();
		confirm[6] = child.getRawValue();
		confirm[7] = gps.getRawValue();
		confirm[8] = winter.getRawValue();
		confirm[9] = event.getField("Reservation/ConfirmationReservation/NewReservation/quote").getRawValue();

		// The checkboxes are cleared only after all their values have been copied into the array.
		driver.set_Boolean(false);
		child.set_Boolean(false);
		gps.set_Boolean(false);
		winter.set_Boolean(false);

	}

	// Adds or subtracts the option price from the quote depending on the checkbox state
	private void changeQuote(VSChangeEvent event, int i)
			throws ValueConversionException, NotFoundException
	{
		// Adds or removes one option's price. The event source is the checkbox that changed, and
		// its new state chooses the sign. For example, a quote of 300 becomes 350 when GPS is
		// checked and returns to 300 when it is unchecked.
		VSField quote = event.getField("Reservation/ConfirmationReservation/NewReservation/quote");
		int choice = quote.get_Integer();
		// The cast expects the event source to be a VSField. Each caller below is bound to a
		// checkbox field.
		boolean state = ((VSField) event.getSource()).get_Boolean();
		int pm = state?i:-i;
		// Plain int arithmetic with no bounds check. Clearing a box that was never counted would
		// drive the quote below its start value.
		choice = choice + pm;
		quote.set_Integer(choice);
	}

	@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/Options/additionalDriver")
	public void driverChanged(VSChangeEvent event) throws ValueConversionException
	{
		// The price steps are: additional driver 42, child seat 80, GPS 50, winter equipment 108.
		changeQuote(event, 42);
	}

	@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/Options/childSeat")
	public void childChanged(VSChangeEvent event) throws ValueConversionException
	{
		changeQuote(event, 80);
	}

	@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/Options/GPS")
	public void gpsChanged(VSChangeEvent event) throws ValueConversionException
	{
		changeQuote(event, 50);
	}

	@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/Options/winterEquipment")
	public void winterChanged(VSChangeEvent event) throws ValueConversionException
	{
		changeQuote(event, 108);
	}

	/**
	 * Recomputes quoteCurrency as quote times the rate in column 1 of the selected Home/Currency
	 * row. For example, a quote of 350 at a rate of 1.1 gives 385.
	 */
	@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/quote")
	public void updateQuote(VSChangeEvent event)
			throws ValueConversionException, NotFoundException
	{
		VSField field = event.getField("Reservation/ConfirmationReservation/NewReservation/quote");
		VSField fieldC = event.getField("Reservation/ConfirmationReservation/NewReservation/quoteCurrency");
		VSTable table = event.getTable("Home/Currency");
		// With no currency selected, the method returns early and quoteCurrency keeps its previous
		// value.
		if (table.getSelectedIndex() < 0)
		{
			return;
		}
		float rate = table.getRow(table.getSelectedIndex()).getField(1).get_Float();
		// The int quote is promoted to float for the multiply, and Math.round(float) returns the
		// nearest int.
		fieldC.set_Integer(Math.round(field.get_Integer() * rate));
	}

	@OnVSCreate(name = "Home/Currency")
	public void currencyCreate(VSCreateEvent event)
			 
	{
		// Applies the same conversion when the currency selection changes, so quoteCurrency
		// follows both quote edits and currency switches.
		VSTable table = (VSTable) event.getSource();
		table.addListener(e -> {
			VSTable currTable = e.getTable();
			VSField field = currTable.getField("Reservation/ConfirmationReservation/NewReservation/quote");
			VSField fieldC = currTable.getField("Reservation/ConfirmationReservation/NewReservation/quoteCurrency");
			float rate;
			// Clearing the currency selection leaves quoteCurrency as it was.
			if (e.isUnselected())
			{
				return;
			}
			try
			{
				rate = currTable.getRow(e.getSelectedIndex()).getField(1).get_Float();
				fieldC.set_Integer(Math.round(field.get_Integer() * rate));
			}
			catch (ValueConversionException ex)
			{
				// A conversion failure is logged as a warning instead of escaping the listener.
				ILog.WARNING("Could not set currency calculate quote: " + ex.getMessage());
			}
		});
	}

	// Display the selected row (this is a table trigger)
	@OnVSCreate(name = "Reservation/MyReservation/Reservations")
	public void onReservationsCreate(VSCreateEvent event)
	{
		VSTable table = (VSTable) event.getSource();
		// On every selection event, the listener enables the remove action and copies the selected
		// reservation into the InfoReservation fields.
		table.addListener(e -> {
			VSTable reservations = e.getTable();
			VSField name = reservations.getField("Reservation/MyReservation/InfoReservation/carName");
			VSField pickLoc = reservations.getField("Reservation/MyReservation/InfoReservation/pickLocation");
			VSField pickTime = reservations.getField("Reservation/MyReservation/InfoReservation/pickTime");
			VSField dropLoc = reservations.getField("Reservation/MyReservation/InfoReservation/dropLocation");
			VSField dropTime = reservations.getField("Reservation/MyReservation/InfoReservation/dropTime");
			VSAction action = event.getAction("Reservation/MyReservation/removeReservation");
			action.setEnabled(true);
			try
			{
				int row = 0;
				// The assignment happens inside the condition. -1 means no row is selected.
				if ((row = e.getSelectedIndex()) != -1)
				{
					VSRow vsr = reservations.getRow(row);
					// Column mapping: 4 car name, 0 pickup location, 1 pickup time, 2 drop
					// location, 3 drop time.
					name.set_String(vsr.getField(4).get_String());
					pickLoc.set_String(vsr.getField(0).get_String());
					pickTime.set_LocalDateTime(vsr.getField(1).get_LocalDateTime());
					dropLoc.set_String(vsr.getField(2).get_String());
					dropTime.set_LocalDateTime(vsr.getField(3).get_LocalDateTime());
				}
				else
				{
					// When the selection is cleared, a fixed sample reservation is shown instead
					// of empty fields.
					name.set_String("BMW i3");
					pickLoc.set_String("Paris, Gare du Nord");
					pickTime.set_LocalDateTime(LocalDateTime.of(2016, 03, 15, 10, 00));
					dropLoc.set_String("Paris, Orly");
					dropTime.set_LocalDateTime(LocalDateTime.of(2016, 03, 20, 19, 00));
				}
			}
			catch (Exception ex)
			{
				// Any failure while copying is logged. The remove action stays enabled because it
				// was enabled before the try block.
				ILog.WARNING("Could not set the selected reservation: " + ex.getMessage());
			}

		});
	}

	/**
	 * Maps a typed language name to its index in LANGUAGES, reads the locale code from column 1 of
	 * that row in the Languages table, and applies it to every client session of the application
	 * session.
	 */
	@OnVSChange(name = "Home/Login/SignUp/SignUp2/Account/language")
	public void onLanguageChange(VSChangeEvent event)
	{
		try
		{
			VSTable table = event.getTable("Home/Login/SignUp/SignUp2/Account/Languages");
			String lang = event.getField("Home/Login/SignUp/SignUp2/Account/language").get_String();
			// The lookup is exact and case-sensitive: "French" gives 2, while "french" gives -1
			// and changes nothing.
			int index = Arrays.asList(LANGUAGES).indexOf(lang);
			if (index >= 0)
			{
				String language = table.getRow(index).getField(1).get_String();
				if (language != null)
				{
					LocaleInfo locale = LocaleInfo.getLocaleInfo(language);
					// The cast to the server-side AppSessionGyro is what exposes the list of
					// ClientSessionGyro instances.
					AppSessionGyro appGyro = (AppSessionGyro) event.getVirtualSpace().getAppSessionGyro();
					for (ClientSessionGyro clientGyro : appGyro.getClientSessionGyros())
					{
						clientGyro.setLocale(locale);
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure, including a failed cast or a missing table, is logged as a warning and
			// not rethrown.
			ILog.WARNING("Could not set language:" + ex.getMessage());
		}
	}

	/**
	 * Returns the language of the row selected in the languages table.
	 *
	 * @param vs
	 *            - The virtual space
	 * @return the language code of the selected row, "en" if none is selected
	 * @throws PropTypeException
	 */
	public String getLanguage(VirtualSpace vs) throws PropTypeException
	{
		// "en" is returned when no row is selected. Otherwise the value is column 1 of the
		// selected Languages row.
		String language = "en";
		VSTable table = vs.getTable("Home/Login/SignUp/SignUp2/Account/Languages");
		int index = table.getSelectedIndex();
		if (index >= 0)
		{
			language = table.getRow(table.getSelectedIndex()).getField(1).get_String();
		}
		return language;
	}

	/**
	 * Filters the car groups by the type chosen in the Types table and by the three feature
	 * checkboxes.
	 */
	@OnVSCreate(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Types")
	public void createCarType(VSCreateEvent event)
	{

		VSTable table = (VSTable) event.getSource();
		table.addListener(e -> {
			// When the selection is cleared, the method returns and group visibility stays as it
			// was.
			if (e.isUnselected())
			{
				return;
			}

			try
			{
				// Type index 0, or any value below 1, means every type. Any other index must equal
				// a car's column 2.
				int type = ((VSTable) event.getSource()).getSelectedIndex();
				boolean luxury = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/luxury").get_Boolean();
				boolean utility = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/utility").get_Boolean();
				boolean electrical = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/electrical").get_Boolean();

				VSTable cars = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");

				for (VSRow row : cars.getRows())
				{
					Value[] values = row.getValues();
					// A car is shown when its type matches and each feature it has (column 3
					// luxury, 4 utility, 5 electrical) is allowed by the matching checkbox. For
					// example, with type 2 and luxury off, a car whose column 2 is 2 and column 3
					// is true is hidden.
					boolean show = (type < 1 || values[2].toInteger() == type) && (luxury || !values[3].toBoolean()) && (utility || !values[4].toBoolean()) && (electrical || !values[5].toBoolean());

					// The group path is built from column 0, so each car name must also be the
					// name of a group under Cars. A missing group throws, which stops the
					// remaining rows and reaches the warning below.
					event.getGroup(
							"Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/" + values[0]).setVisible(show);
				}
			}
			catch (Exception ex)
			{
				ILog.WARNING("Could not filter car type:" + ex.getMessage());
			}

		});
	}

	// Action listener for committing the reservation
	@OnVSAction(name = "Reservation/ConfirmationReservation/commitReservation")
	public void commitReservation(VSActionEvent event)
			throws ValueConversionException, NotFoundException, KStringException 
	{
		// Check that the pickup time and drop off time are ok
		LocalDateTime pick = event.getField("Reservation/ConfirmationReservation/NewReservation/pickTime").get_LocalDateTime();
		// Both times are read from the new-reservation form before anything is written.
		LocalDateTime drop = event.getField("Reservation/ConfirmationReservation/NewReservation/dropTime").get_LocalDateTime();
		// If either time is missing, or drop-off is not strictly after pickup, a message box
		// appears and no row is added.
		if (!isDropOffAfterPickUp(pick, drop))
		{
			// The title and body of the message box come from two text references, and an empty
			// KString array is passed as the button list.
			event.messageBox(null, IMessageBox.Icon.exclamation_triangle,
					new PlainKString("{tt=\"CarRental:/text/Pitch/222\"}", true),
					new PlainKString("{tt=\"CarRental:/text/Pitch/223\"}", true), new KString[0]);
			return;
		}
		// Make table of reservation:
		VSTable table = event.getTable("Reservation/MyReservation/Reservations");
		// These fields are resolved by path through the table. They are the new-reservation form
		// fields, not columns of the table.
		VSField name = table.getField("Reservation/ConfirmationReservation/NewReservation/carName");
		VSField pickLoc = table.getField("Reservation/ConfirmationReservation/NewReservation/pickLocation");
		VSField pickTime = table.getField("Reservation/ConfirmationReservation/NewReservation/pickTime");
		VSField dropLoc = table.getField("Reservation/ConfirmationReservation/NewReservation/dropLocation");
		VSField dropTime = table.getField("Reservation/ConfirmationReservation/NewReservation/dropTime");

		VSField additionalDriver = table.getField("Reservation/ConfirmationReservation/NewReservation/Options/additionalDriver");
		VSField childSeat = table.getField("Reservation/ConfirmationReservation/NewReservation/Options/childSeat");
		VSField GPS = table.getField("Reservation/ConfirmationReservation/NewReservation/Options/GPS");
		VSField winterEquipment = table.getField("Reservation/ConfirmationReservation/NewReservation/Options/winterEquipment");
		VSField quote = table.getField("Reservation/ConfirmationReservation/NewReservation/quote");

		// Each form field is cloned before being handed to addRow. The array order fixes row
		// columns 0–9, which removeReservation and the Reservations listener read back.
		VSField[] fields = new VSField[]
		{ pickLoc.clone(), pickTime.clone(), dropLoc.clone(), dropTime.clone(), name.clone(),
				additionalDriver.clone(), childSeat.clone(), GPS.clone(), winterEquipment.clone(), quote.clone() };
		table.addRow(fields);

		// The just-committed values are read again and copied into the MyReservation view, so the
		// new booking shows without a selection event.
		String location = event.getField("Reservation/ConfirmationReservation/NewReservation/pickLocation").get_String();
		LocalDateTime time = event.getField("Reservation/ConfirmationReservation/NewReservation/pickTime").get_LocalDateTime();
		String car = event.getField("Reservation/ConfirmationReservation/NewReservation/carName").get_String();
		String location2 = event.getField("Reservation/ConfirmationReservation/NewReservation/dropLocation").get_String();
		LocalDateTime time2 = event.getField("Reservation/ConfirmationReservation/NewReservation/dropTime").get_LocalDateTime();

		// Copy the new reservation into the reservation info fields
		event.getField("Reservation/MyReservation/InfoReservation/pickLocation").set_String(location);
		event.getField("Reservation/MyReservation/InfoReservation/pickTime").set_LocalDateTime(time);
		// The combo field also receives the car name, alongside InfoReservation/carName.
		event.getField("Reservation/MyReservation/combo").set_String(car);
		event.getField("Reservation/MyReservation/InfoReservation/dropLocation").set_String(location2);
		event.getField("Reservation/MyReservation/InfoReservation/dropTime").set_LocalDateTime(time2);
		event.getField("Reservation/MyReservation/InfoReservation/carName").set_String(car);
	}

	/**
	 * Checks whether the drop off time is after the pick up time
	 *
	 * @param pick
	 *            - pickup time
	 * @param drop
	 *            - drop off time
	 * @return true if drop off is after pick up time and false otherwise
	 */
	static boolean isDropOffAfterPickUp(LocalDateTime pick, LocalDateTime drop)
	{
		// A null on either side gives false.
		if (pick != null && drop != null)
		{
			// isAfter is strict, so equal times give false. For example, pickup and drop-off both
			// at 10:00 are rejected.
			if (drop.isAfter(pick))
			{
				return true;
			}
		}
		return false;
	}

	// This action listener handles the selection of the country
	@OnVSChange(name = "AdvancedSearch/Location/country")
	public void countrySelect(VSChangeEvent event) throws ValueConversionException, NotFoundException
	{
		// Rebuilds instTab with one row per city of the chosen country. Column 4 of Locations is
		// the country and column 3 the city. Afterward the city field becomes editable.
		String country;
		country = event.getField("AdvancedSearch/Location/country").get_String();
		String[] city = new String[50];
		// Slot 0 is a blank sentinel, so the first match always differs from its predecessor.
		// Matches fill slots from 1 upward, up to 49.
		city[0] = "";
		int ii = 0;

		VSTable cities = event.getTable("AdvancedSearch/Location/Locations");
		VSTable instantTab = event.getTable("AdvancedSearch/Location/instTab");
		// instTab is cleared first, so it reflects only the latest country choice.
		instantTab.clear();
		for (VSRow row : cities.getRows())
		{
			Value[] values = row.getValues();
			if (country.equals(values[4].toString()))
			{
				ii++;
				city[ii] = values[3].toString();
				Value[] instValues = new Value[3];
				instValues[0] = new Value(city[ii]);
				instValues[1] = new Value(country);
				// Each row holds city, country and the location name taken from column 0.
				instValues[2] = new Value(values[0].toString());
				// Only a city equal to the previous match is skipped, so duplicates collapse only
				// when they are adjacent in Locations. Cities A, A, B, A produce the rows A, B, A.
				if (!city[ii - 1].equals(city[ii]))
				{
					instantTab.addRow(instValues);
				}
			}
		}
		event.getField("AdvancedSearch/Location/city").setReadOnly(false);
	}

	// This action listener handles the selection of the city
	@OnVSChange(name = "AdvancedSearch/Location/city")
	public void selectCity(VSChangeEvent event)
	{
		// Fills instTab2 with every location in the chosen city. The country column is left empty,
		// and the location name comes from column 0.
		String city;
		city = event.getField("AdvancedSearch/Location/city").get_String();
		VSTable locations = event.getTable("AdvancedSearch/Location/Locations");
		VSTable instantTab2 = event.getTable("AdvancedSearch/Location/instTab2");
		// instTab2 is cleared first, so locations from an earlier city do not remain.
		instantTab2.clear();
		for (VSRow row : locations.getRows())
		{
			Value[] values = row.getValues();
			if (city.equals(values[3].toString()))
			{
				Value[] instValues = new Value[3];
				instValues[0] = new Value(city);
				instValues[1] = new Value("");
				instValues[2] = new Value(values[0].toString());
				instantTab2.addRow(instValues);
			}
		}
		// locationName becomes editable only after a city has been chosen. selectLocation later
		// makes it read-only again.
		event.getField("AdvancedSearch/Location/locationName").setReadOnly(false);
		// Content providers are refreshed once, after all rows have been added.
		instantTab2.refreshContentProviders();
	}

	// This action listener handles the selection of the location
	@OnVSChange(name = "AdvancedSearch/Location/locationName")
	public void locationSelect(VSChangeEvent event)
	{
		// Selects each Locations row whose column 0 equals the chosen name. With duplicate names,
		// setSelection is called once per match in table order.
		String location = ((VSField) event.getSource()).get_String();
		VSTable table = event.getTable("AdvancedSearch/Location/Locations");
		for (VSRow row : table.getRows())
		{
			if (row.getValues()[0].toString().equals(location))
			{
				table.setSelection(row.getRowIndex());
			}
		}
	}



	/**
	 * The same listener is attached to both tables. Each table must have latitude in column 1 and
	 * longitude in column 2 for the map fields to be filled.
	 */
	@OnVSCreates(
		{
		   @OnVSCreate(name = "Home/Login/SignUp/SignUp2/Account/Countries"), // get coordinates from all countries
		   @OnVSCreate(name = "AdvancedSearch/Location/Locations") // get coordinate of all places.
		})
	public void onMapTableCreate(VSCreateEvent event)
	{
		VSTable table = (VSTable) event.getSource();
		table.addListener(e -> {
			// The selection is read from the captured table. An unselect event or a negative index
			// leaves the coordinates unchanged.
			int selected = table.getSelectedIndex();
			if (!e.isUnselected() && selected >= 0)
			{
				try
				{
					VSRow vsr = table.getRow(selected);
					event.getField("AdvancedSearch/Location/latitude").set_Double(vsr.getField(1).get_Double());
					event.getField("AdvancedSearch/Location/longitude").set_Double(vsr.getField(2).get_Double());
				}
				catch (Exception ex)
				{
					// Conversion or lookup failures are logged, and the map keeps its previous
					// coordinates.
					ILog.WARNING("Could not set map coordinates: " + ex.getMessage());
				}

			}
		});
	}
	
	@OnVSAction(name = "AdvancedSearch/Location/selectLocation")
	public void selectLocation(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		// Reads the first selected Locations row and uses it unchecked, so a row must be selected
		// when this action runs.
		VSRow vsr = event.getTable("AdvancedSearch/Location/Locations").getFirstSelectedRow();
		
		// Builds "country, city, name" from columns 4, 3 and 0. A row whose columns are name X,
		// city Y and country Z gives "Z, Y, X".
		String concatenation = (vsr.getField(4).get_String() +", "+ vsr.getField(3).get_String()+", "+vsr.getField(0).get_String()); 
		
		// locationChoice persists between calls and stays PICKUP until the drop action runs.
		if (locationChoice == LocationChoice.PICKUP)
		{
			event.getField("Reservation/ConfirmationReservation/NewReservation/pickLocation").set_String(concatenation);
		}
		else
		{
			event.getField("Reservation/ConfirmationReservation/NewReservation/dropLocation").set_String(concatenation);
		}
		// Clearing the three search fields and locking city and location reverses what
		// countrySelect and selectCity unlocked.
		event.getField("AdvancedSearch/Location/locationName").set_String("");
		event.getField("AdvancedSearch/Location/country").set_String("");
		event.getField("AdvancedSearch/Location/city").set_String("");
		
		event.getField("AdvancedSearch/Location/locationName").setReadOnly(true);
		event.getField("AdvancedSearch/Location/city").setReadOnly(true);
	}

	// For select location either from pick up location or drop location.
	private LocationChoice locationChoice = LocationChoice.PICKUP;

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/pickUpLocation")
	public void pickUpLocation(VSActionEvent event)
	{
		// Later selectLocation calls now fill the pickup location field.
		this.locationChoice = LocationChoice.PICKUP;
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/drop")
	public void drop(VSActionEvent event)
	{
		// Later selectLocation calls now fill the drop location field.
		this.locationChoice = LocationChoice.DROP;
	}

	@OnVSAction(name = "Reservation/MyReservation/hideReservation")
	public void hideReservationMika(VSActionEvent event)
	{
		// Hides three InfoReservation output fields together with the action that triggered this
		// handler.
		event.getField("Reservation/MyReservation/InfoReservation/lastPickTime").setVisible(false);
		event.getField("Reservation/MyReservation/InfoReservation/lastPickLocation").setVisible(false);
		event.getField("Reservation/MyReservation/InfoReservation/outputMika").setVisible(false);
		event.getAction("Reservation/MyReservation/hideReservation").setVisible(false);
	}

	// Action Listener for checkbox to filter the cars
	@OnVSChanges(
	{ @OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/size"),
			@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/luxury"),
			@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/utility"),
			@OnVSChange(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/electrical") })
	public void onSizeChange(VSChangeEvent event) throws ValueConversionException, NotFoundException
	{

		// Recomputes the visibility of the nine car groups from the size choice and the three
		// feature checkboxes, then writes the count of visible cars into outputNoCar.
		boolean luxury = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/luxury").get_Boolean();
		boolean utility = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/utility")
				.get_Boolean();
		boolean electrical = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/electrical")
				.get_Boolean();

		VSTable cars = event.getTable("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Cars");

		// The arrays are sized to the row count, but the group updates below use indexes 0 to 8
		// directly. The table therefore needs at least nine rows in the same order as the groups.
		final int NB_VOITURES = cars.getRowCount();
		int nbVoiture = 0;
		int size[] = new int[NB_VOITURES];
		boolean[] util = new boolean[NB_VOITURES];
		boolean[] elec = new boolean[NB_VOITURES];
		boolean[] lux = new boolean[NB_VOITURES];
		int ii = -1;

		String charSize = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/size")
				.get_String();
		int intSize = 0;
		// A string switch throws NullPointerException on null. Any value other than the three
		// sizes leaves intSize at 0, which matches every size.
		switch (charSize)
		{
		case "Compact":
			intSize = 1;
			break;
		case "Midsize":
			intSize = 2;
			break;
		case "Fullsize":
			intSize = 3;
			break;
		}

		// Need to determine which car must be displayed
		boolean[] dispLux = new boolean[NB_VOITURES];
		boolean[] dispUtil = new boolean[NB_VOITURES];
		boolean[] dispElec = new boolean[NB_VOITURES];
		boolean[] dispSize = new boolean[NB_VOITURES];
		boolean finalVisibility[] = new boolean[NB_VOITURES];

		for (VSRow row : cars.getRows())
		{
			ii++;
			Value[] values = row.getValues();
			size[ii] = values[2].toInteger();
			lux[ii] = values[3].toBoolean();
			util[ii] = values[4].toBoolean();
			elec[ii] = values[5].toBoolean();
			// A size of 0 shows every size. Otherwise column 2 must equal the chosen code: Compact
			// 1, Midsize 2, Fullsize 3.
			dispSize[ii] = (size[ii] == intSize || intSize == 0);

			// When a checkbox is off, its flag is false for every car. When it is on, the flag is
			// true only for cars that have that feature.
			dispLux[ii] = (luxury) ? (lux[ii] == luxury) : false;
			dispUtil[ii] = (utility) ? (util[ii] == utility) : false;
			dispElec[ii] = (electrical) ? (elec[ii] == electrical) : false;

			// This is dispSize AND (utility OR electrical OR luxury). With all three boxes
			// unchecked, nothing is visible. With Compact and only electrical checked, a size-1
			// electrical car shows and a size-1 non-electrical car is hidden.
			finalVisibility[ii] = (dispSize[ii] && dispUtil[ii]) || (dispSize[ii] && dispElec[ii])
					|| (dispSize[ii] && dispLux[ii]);
		}

		// Change the desired visibility of the car
		VSField carImage = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW i3/ImageBMWi3");
		// For each car, the image field, the select action and the enclosing group all get the
		// same flag. finalVisibility[k] corresponds to Cars row k.
		carImage.setVisible(finalVisibility[0]);
		VSAction carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW i3/setBmw");
		carButton.setVisible(finalVisibility[0]); // for the button
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW i3").setVisible(finalVisibility[0]);

		carImage = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW 320i/ImageBMW320i");
		carImage.setVisible(finalVisibility[1]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW 320i/setBmw320");
		carButton.setVisible(finalVisibility[1]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/BMW 320i").setVisible(finalVisibility[1]);

		carImage = event
				.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Blazer/ImageChevyBlazer");
		carImage.setVisible(finalVisibility[2]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Blazer/setBlazer");
		carButton.setVisible(finalVisibility[2]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Blazer").setVisible(finalVisibility[2]);

		carImage = event
				.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Cruze/ImageChevyCruze");
		carImage.setVisible(finalVisibility[3]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Cruze/setChevy");
		carButton.setVisible(finalVisibility[3]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Chevy Cruze").setVisible(finalVisibility[3]);

		carImage = event
				.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Ford Focus/ImageFordFocus");
		carImage.setVisible(finalVisibility[4]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Ford Focus/setFord");
		carButton.setVisible(finalVisibility[4]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Ford Focus").setVisible(finalVisibility[4]);

		carImage = event
				.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Mercedes E/ImageMercedesE");
		carImage.setVisible(finalVisibility[5]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Mercedes E/setMB");
		carButton.setVisible(finalVisibility[5]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Mercedes E").setVisible(finalVisibility[5]);

		carImage = event
				.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Nissan Altima/ImageNissanAltima");
		carImage.setVisible(finalVisibility[6]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Nissan Altima/setNissan");
		carButton.setVisible(finalVisibility[6]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Nissan Altima").setVisible(finalVisibility[6]);

		carImage = event
				.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Renault Clio/ImageRenaultClio");
		carImage.setVisible(finalVisibility[7]);
		carButton = event.getAction("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Renault Clio/setClio");
		carButton.setVisible(finalVisibility[7]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Renault Clio").setVisible(finalVisibility[7]);

		carImage = event.getField(
				"Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Volvo V40 Compact Elite/ImageVolvoV40");
		carImage.setVisible(finalVisibility[8]);
		carButton = event.getAction(
				"Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Volvo V40 Compact Elite/setVolvo");
		carButton.setVisible(finalVisibility[8]);
		event.getGroup("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/Volvo V40 Compact Elite").setVisible(finalVisibility[8]);

		// Gives the number of visible car
		for (int j = 0; j < NB_VOITURES; j++)
		{
			// Counts the visible cars over all rows, including any beyond the nine groups updated
			// above.
			if (finalVisibility[j])
			{
				nbVoiture++;
			}
		}

		VSField noCar = event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/outputNoCar");
		// The count is written as decimal text, so zero shows as "0".
		noCar.set_String(Integer.toString(nbVoiture));
	}

	@OnVSAction(name = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/showAll")
	public void showAllCarType(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		// Only the three feature checkboxes are set. The size choice is left as it is.
		event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/luxury").set_Boolean(true);
		event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/utility").set_Boolean(true);
		event.getField("Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/electrical").set_Boolean(true);
	}

	//Sign up
	@OnVSChange(name = "Home/Login/SignUp/SignUp2/passwordConfirm")
	public void passwordConfirm(VSChangeEvent event) throws ValueConversionException, NotFoundException
	{
		// The warning is shown whenever the two entries differ, including when only one of them is
		// filled.
		boolean view = !event.getField("Home/Login/SignUp/SignUp2/password").get_String().equals(event.getField(
				"Home/Login/SignUp/SignUp2/passwordConfirm").get_String());
		event.getField("Home/Login/SignUp/SignUp2/outputPassKo").setVisible(view);
	}

	@OnVSAction(name = "Home/Login/SignUp/SignUp2/Account/checkSignUp")
	public void checkSignUp(VSActionEvent event) throws ValueConversionException, NotFoundException
	{

		VSField city = event.getField("Home/Login/SignUp/SignUp2/city");
		VSField company = event.getField("Home/Login/SignUp/SignUp2/company");
		VSField country = event.getField("Home/Login/SignUp/SignUp2/country");
		VSField email = event.getField("Home/Login/SignUp/SignUp2/email");
		VSField firstName = event.getField("Home/Login/SignUp/SignUp2/firstName");
		VSField lastName = event.getField("Home/Login/SignUp/SignUp2/lastName");
		VSField postalAddress = event.getField("Home/Login/SignUp/SignUp2/postalAddress");
		VSField postalAddress2 = event.getField("Home/Login/SignUp/SignUp2/postalAddress2");
		VSField postalCode = event.getField("Home/Login/SignUp/SignUp2/postalCode");
		VSField password = event.getField("Home/Login/SignUp/SignUp2/password");
		VSField passwordConfirm = event.getField("Home/Login/SignUp/SignUp2/passwordConfirm");
		VSField passwordMessage = event.getField("Home/Login/SignUp/SignUp2/outputPassKo");
		VSField phone = event.getField("Home/Login/SignUp/SignUp2/phone");
		VSField language = event.getField("Home/Login/SignUp/SignUp2/Account/language");
		VSField gender = event.getField("Home/Login/SignUp/SignUp2/gender");

		VSField checkSignup = event.getField("Home/Login/SignUp/SignUp2/outputCheckSignUp");

		// Required fields are email, first and last name, postal address, postal code and both
		// password entries. A non-empty password warning text also counts as incomplete. Company,
		// city, country, phone and the second address line are optional.
		boolean incomplete = email.get_String().isEmpty() || firstName.get_String().isEmpty()
				|| lastName.get_String().isEmpty() || postalAddress.get_String().isEmpty()
				|| postalCode.get_String().isEmpty() || !passwordMessage.get_String().isEmpty()
				|| password.get_String().isEmpty() || passwordConfirm.get_String().isEmpty();
		checkSignup.setVisible(incomplete);

		if (!incomplete)
		{
			// Account row layout: columns 0–14 as labelled below. login matches column 9 (email)
			// and column 12 (password), and saveAccount matches on column 9.
			Value[] values = new Value[15];
			values[0] = new Value(lastName.get_String()); // Name
			values[1] = new Value(firstName.get_String()); // First Name
			values[2] = new Value(gender.get_String()); // Gender
			values[3] = new Value(company.get_String()); // Company
			values[4] = new Value(postalAddress.get_String()); // Postal
			// Address;
			values[5] = new Value(postalAddress2.get_String()); // Postal
			// Address Other;
			values[6] = new Value(postalCode.get_String()); // Postal Code;
			values[7] = new Value(country.get_String()); // Country;
			values[8] = new Value(city.get_String()); // City;
			values[9] = new Value(email.get_String()); // Email;
			values[10] = new Value(phone.get_String()); // Phone;
			values[11] = new Value(language.get_String()); // Language;
			values[12] = new Value(password.get_String()); // Password;
			// New accounts start with an empty card and with the gold flag stored as the text
			// "false", which login later reads with toBoolean.
			values[13] = new Value(""); // Credit Card;
			values[14] = new Value("false"); // Gold assist

			VSTable account = event.getTable("Home/Login/SignUp/SignUp2/Account/Account");
			account.addRow(values);

			// Focus returns to the login group before the form is cleared.
			event.getGroup("Home/Login").requestFocus();

			// The form is reset and gender goes back to "na". postalAddress2 and language keep
			// their values.
			city.set_String("");
			company.set_String("");
			country.set_String("");
			email.set_String("");
			firstName.set_String("");
			lastName.set_String("");
			postalAddress.set_String("");
			postalCode.set_String("");
			password.set_String("");
			passwordConfirm.set_String("");
			passwordMessage.set_String("");
			phone.set_String("");
			checkSignup.set_String("");
			gender.set_String("na");
		}
	}

	@OnVSAction(name = "Home/Login/SignUp/SignUp2/Account/ChangePassword/changePassword")
	public void changePassword(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		// The old password is compared with the Account password field, not with the Account
		// table. On success only that field changes, and saveAccount writes it to the table.
		VSField currentPassword = event.getField("Home/Login/SignUp/SignUp2/Account/password");
		VSField oldPassword = event.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/oldPassword");
		VSField newPassword = event.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/newPassword");
		VSField newPasswordConfirm = event
				.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/confirmNewPassword");
		VSField checkPassword = event
				.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/outputCheckPassword");

		String password = currentPassword.get_String();
		String old = oldPassword.get_String();
		String newP = newPassword.get_String();
		String confirmP = newPasswordConfirm.get_String();

		boolean test0 = old.equals("");
		boolean test = newP.equals("");
		boolean test1 = confirmP.equals("");
		// The empty-field check runs before any comparison, so a blank old password always reports
		// the fill-all-fields message.
		if (test0 || test || test1)
		{
			checkPassword.set_String("Please fill all the fields in order to change your password");
			checkPassword.setVisible(true);
		}
		else
		{
			boolean test2 = password.equals(old);
			boolean test3 = confirmP.equals(newP);
			boolean test4 = !newP.equals(old);
			// All three conditions are needed: the old password matches, the confirmation matches,
			// and the new password differs from the old one.
			if (test2 && test3 && test4)
			{
				checkPassword.setVisible(false);
				currentPassword.set_String(newP);
				oldPassword.set_String("");
				newPassword.set_String("");
				newPasswordConfirm.set_String("");
				event.getGroup("Home/Login/SignUp/SignUp2/Account").requestFocus();
			}
			else
			{
				checkPassword.setVisible(true);
				// Errors are reported in order: wrong old password, unchanged password, mismatched
				// confirmation. With current "a", old "a", new "a" and confirm "b", the
				// unchanged-password message wins.
				if (!test2)
				{
					checkPassword.set_String("Old Password incorect");
				}
				else if (!test4)
				{
					checkPassword.set_String("New password must be different than old password");
				}
				else
				{
					checkPassword.set_String("Confirm new password does not match the new password");
				}
			}
		}
	}

	@OnVSAction(name = "Home/Login/login")
	public void login(VSActionEvent event) throws ValueConversionException, NotFoundException, KStringException
	{
		// Looks up a row in Account by the typed email and password. On success it fills the
		// Account fields, swaps the login and logout actions and shows "first, last" in
		// accountName. On failure it shows a text-referenced error.
		VSField email = event.getField("Home/Login/email");
		VSField password = event.getField("Home/Login/password");
		VSField passwordAccount = event.getField("Home/Login/SignUp/SignUp2/Account/password");
		VSField emailAccount = event.getField("Home/Login/SignUp/SignUp2/Account/email");
		VSField lastNameAccount = event.getField("Home/Login/SignUp/SignUp2/Account/lastName");
		VSField firstNameAccount = event.getField("Home/Login/SignUp/SignUp2/Account/firstName");
		VSField companyAccount = event.getField("Home/Login/SignUp/SignUp2/Account/company");
		VSField addressAccount = event.getField("Home/Login/SignUp/SignUp2/Account/postalAddress");
		VSField addressAccount2 = event.getField("Home/Login/SignUp/SignUp2/Account/postalAddress2");
		VSField postalCodeAccount = event.getField("Home/Login/SignUp/SignUp2/Account/postalCode");
		VSField countryAccount = event.getField("Home/Login/SignUp/SignUp2/Account/country");
		VSField cityAccount = event.getField("Home/Login/SignUp/SignUp2/Account/city");
		VSField phoneAccount = event.getField("Home/Login/SignUp/SignUp2/Account/phone");
		VSField genderAccount = event.getField("Home/Login/SignUp/SignUp2/Account/gender");
		VSField cardAccount = event.getField("Home/Login/SignUp/SignUp2/Account/card");
		VSField goldAccount = event.getField("Home/Login/SignUp/SignUp2/Account/goldAssist");

		VSField checkLogin = event.getField("Home/Login/checkLogin");

		// These starting values come from the current Account fields. They are replaced when a row
		// matches, and the failure branch does not use them.
		String e = email.get_String();
		String p = password.get_String();
		String pA = passwordAccount.get_String();
		String eA = emailAccount.get_String();
		String lNA = lastNameAccount.get_String();
		String fNA = firstNameAccount.get_String();
		String cA = companyAccount.get_String();
		String aA = addressAccount.get_String();
		String aA2 = addressAccount2.get_String();
		String pCA = postalCodeAccount.get_String();
		String caA = countryAccount.get_String();
		String ciA = cityAccount.get_String();
		String phA = phoneAccount.get_String();
		String genA = genderAccount.get_String();
		String ccA = cardAccount.get_String();
		Boolean gcA = goldAccount.get_Boolean();

		String name = fNA + ", " + lNA;

		VSTable account = event.getTable("Home/Login/SignUp/SignUp2/Account/Account");
		VSRow row = null;
		for (VSRow r : account.getRows())
		{
			// Both email (column 9) and password (column 12) must match. If several rows match,
			// the last one is kept.
			if (e.equals(r.getValues()[9].toString()) && p.equals(r.getValues()[12].toString()))
			{
				row = r;
			}
		}
		if (row != null)
		{
			// Every column except 11 (language) is copied from the matched row.
			Value[] values = row.getValues();
			lNA = values[0].toString();
			fNA = values[1].toString();
			genA = values[2].toString();
			cA = values[3].toString();
			aA = values[4].toString();
			aA2 = values[5].toString();
			pCA = values[6].toString();
			caA = values[7].toString();
			ciA = values[8].toString();
			eA = values[9].toString();
			phA = values[10].toString();
			pA = values[12].toString();
			ccA = values[13].toString();
			gcA = values[14].toBoolean();
			name = fNA + ", " + lNA;
		}

		String accountName = name;
		// The login fails when either typed value is empty or no row matched, even if some row
		// stores empty credentials.
		boolean toCheck = e.equals("") || p.equals("") || row == null ? true : false;

		if (!toCheck)
		{
			checkLogin.setVisible(false);
			// Focus moves to the Home group before the typed credentials are cleared.
			event.getGroup("Home").requestFocus();
			password.set_String("");
			email.set_String("");

			event.getAction("Home/Login/SignUp/SignUp2/Account/myAccount").setVisible(true);
			event.getAction("Home/Login/setLogin").setVisible(false);
			event.getAction("Home/Login/setLogout").setVisible(true);

			VSField locAccount = event.getField("accountName");
			locAccount.set_String(accountName);
			locAccount.setVisible(true);

			lastNameAccount.set_String(lNA);
			firstNameAccount.set_String(fNA);
			companyAccount.set_String(cA);
			addressAccount.set_String(aA);
			addressAccount2.set_String(aA2);
			countryAccount.set_String(caA);
			cityAccount.set_String(ciA);
			emailAccount.set_String(eA);
			phoneAccount.set_String(phA);
			postalCodeAccount.set_String(pCA);
			passwordAccount.set_String(pA);
			genderAccount.set_String(genA);
			cardAccount.set_String(ccA);
			goldAccount.set_Boolean(gcA);

		}
		else
		{
			// The error text is an HTML KString that holds a text-reference tag, not literal
			// message text.
			KString ks = new KString(KString.Type.HTML, "<IZ type=\"tt\" ref=\"CarRental:/text/Pitch/219\">");
			checkLogin.set_KString(ks);
			checkLogin.setVisible(true);
		}

	}

	@OnVSAction(name = "Home/Login/setLogin")
	public void setLogin(VSActionEvent event)
	{
		// Hides the sign-up and password-change messages, so earlier errors do not linger when the
		// login flow is reopened.
		event.getField("Home/Login/SignUp/SignUp2/outputCheckSignUp").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/outputPassKo").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/outputCheckPassword").setVisible(false);
	}

	@OnVSFocus(name = "Home/Login")
	public void onLoginFocus(VSFocusEvent event)
	{
		// Each time the login group gets focus, the failed-login message is hidden again.
		event.getField("Home/Login/checkLogin").setVisible(false);
	}

	@OnVSAction(name = "Home/Login/setLogout")
	public void setLogout(VSActionEvent event)
	{
		// Reverses the visibility switch made by a successful login. The Account fields keep their
		// values.
		event.getAction("Home/Login/setLogin").setVisible(true);
		event.getAction("Home/Login/setLogout").setVisible(false);
		event.getAction("Home/Login/SignUp/SignUp2/Account/myAccount").setVisible(false);
		event.getField("accountName").setVisible(false);
	}

	@OnVSAction(name = "Home/Login/SignUp/SignUp2/Account/myAccount")
	public void myAccount(VSActionEvent event)
	{
	}

	@OnVSAction(name = "Home/Login/signUp")
	public void signUp(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		// Clears the typed login credentials and hides all pending messages before sign-up starts.
		event.getField("Home/Login/email").set_String("");
		event.getField("Home/Login/password").set_String("");
		event.getField("Home/Login/checkLogin").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/outputCheckSignUp").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/outputPassKo").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/outputCheckPassword").setVisible(false);
	}

	/**
	 * Starts true and is cleared by the first setPosition call. Reads and writes happen under the
	 * lock on this instance.
	 */
	private boolean canSetLocation = true;
	
	/**
	 * Sets the map position. After the first call, only calls with a NaN
	 * latitude or longitude are applied.
	 * @param latitude
	 * @param longitude
	 * @throws ValueConversionException
	 * @throws NotFoundException
	 */
	public void setPosition(double latitude, double longitude) throws ValueConversionException, NotFoundException {
		// For example, the first call with coordinates 48.8 and 2.3 applies and clears the flag. A
		// later call with 1.0 and 2.0 returns early, but a call where either value is NaN is still
		// applied. The field writes happen outside the lock and use namespace, so onVsCreated must
		// have run first.
		synchronized (this) {
			if (!canSetLocation && (!Double.isNaN(latitude) && !Double.isNaN(longitude))) {
				// Position already set once.
				return;
			}
			canSetLocation = false;
		}
		// The position is logged before it is written to the map fields.
		ILog.INFO(getClass(), "Set position: " + latitude + ", " + longitude);
		namespace.getField("AdvancedSearch/Location/latitude").set_Double(latitude);
		namespace.getField("AdvancedSearch/Location/longitude").set_Double(longitude);
	}

	@OnVSAction(name = "Home/Login/SignUp/SignUp2/Account/saveAccount")
	public void saveAccount(VSActionEvent event) throws ValueConversionException, NotFoundException
	{
		
		// Writes the Account fields into every Account row whose column 9 equals the Account email
		// field, then updates accountName. The email is both the key and a written value, so
		// editing it in the form means no row matches. For example, a stored email A with form
		// email B updates no row, but accountName still changes.
		String pA = event.getField("Home/Login/SignUp/SignUp2/Account/password").get_String();
		String eA = event.getField("Home/Login/SignUp/SignUp2/Account/email").get_String();
		String lNA = event.getField("Home/Login/SignUp/SignUp2/Account/lastName").get_String();
		String fNA = event.getField("Home/Login/SignUp/SignUp2/Account/firstName").get_String();
		String cA = event.getField("Home/Login/SignUp/SignUp2/Account/company").get_String();
		String aA = event.getField("Home/Login/SignUp/SignUp2/Account/postalAddress").get_String();
		String aA2 = event.getField("Home/Login/SignUp/SignUp2/Account/postalAddress2").get_String();
		String pCA = event.getField("Home/Login/SignUp/SignUp2/Account/postalCode").get_String();
		String caA = event.getField("Home/Login/SignUp/SignUp2/Account/country").get_String();
		String ciA = event.getField("Home/Login/SignUp/SignUp2/Account/city").get_String();
		String phA = event.getField("Home/Login/SignUp/SignUp2/Account/phone").get_String();
		String laA = event.getField("Home/Login/SignUp/SignUp2/Account/language").get_String();
		String genA = event.getField("Home/Login/SignUp/SignUp2/Account/gender").get_String();
		String ccA = event.getField("Home/Login/SignUp/SignUp2/Account/card").get_String();
		// The gold flag is read and written as text, in the same form that checkSignUp stores.
		String gcA = event.getField("Home/Login/SignUp/SignUp2/Account/goldAssist").get_String();

		// The account name is "first, last", matching the format built by login.
		String accountName = fNA + ", " + lNA;
		VSTable account = event.getTable("Home/Login/SignUp/SignUp2/Account/Account");

		for (VSRow row : account.getRows())
		{
			Value[] values = row.getValues();

			if (eA.equals(values[9].toString()))
			{
				VSField[] fields = row.getFields();

				fields[0].set_String(lNA);
				fields[1].set_String(fNA);
				fields[2].set_String(genA);
				fields[3].set_String(cA);
				fields[4].set_String(aA);
				fields[5].set_String(aA2);
				fields[6].set_String(pCA);
				fields[7].set_String(caA);
				fields[8].set_String(ciA);
				fields[9].set_String(eA);
				fields[10].set_String(phA);
				fields[11].set_String(laA);
				fields[12].set_String(pA);
				fields[13].set_String(ccA);
				fields[14].set_String(gcA);

			}
		}
		event.getField("accountName").set_String(accountName);
	}

	@OnVSAction(name = "Home/Login/SignUp/SignUp2/backClear")
	public void backClear(VSActionEvent event)
	{
		// Hides the same three messages as setLogin when leaving the sign-up form.
		event.getField("Home/Login/SignUp/SignUp2/outputCheckSignUp").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/outputPassKo").setVisible(false);
		event.getField("Home/Login/SignUp/SignUp2/Account/ChangePassword/outputCheckPassword").setVisible(false);
	}
	
	
	@OnVSCreate(name = "Home/Login/SignUp/SignUp2/Account/Languages")
	public void onLanguageCreate(VSCreateEvent event)
	{
		// The initial selection comes from the first two characters of the session language code.
		// An unlisted code gives index -1, and substring throws if the code is shorter than two
		// characters.
		VSTable table = (VSTable) event.getSource();
		// Set the default selected language from the session language code
		String lang = event.getAppSessionGyro().getLanguageCode().substring(0, 2);
		// The index of LANGUAGE_CODES is used as the row index, so Languages rows must follow the
		// same order.
		table.setSelection(Arrays.asList(LANGUAGE_CODES).indexOf(lang));
		// Listen to language selection changes.
		Main main = event.getVirtualSpace().getRuntimeClassInstance(Main.class);
		// On each selection change, the listener applies the locale for the selected row's code,
		// or "en" when nothing is selected, to every client session.
		table.addListener(selection -> {
			LocaleInfo locale;
			try
			{
				// The runtime instance fetched from the virtual space supplies getLanguage. Only
				// PropTypeException is caught, and it is printed.
				locale = LocaleInfo.getLocaleInfo(main.getLanguage(event.getVirtualSpace()));
				for (IClientSessionGyro g : event.getAppSessionGyro().getClientSessionGyros())
				{
					g.setLocale(locale);
				}
			}
			catch (PropTypeException e1)
			{
				e1.printStackTrace();
			}
		});
	}
	
	/**
	 * Get the number of row from the table
	 */
	public int getNbRow() throws NotFoundException{
		// Uses the namespace stored in onVsCreated, so it can only be called after the space has
		// been created.
		return namespace.getTable("Reservation/MyReservation/Reservations").getRowCount();
	}

}
