/*
 * Drives the CarRental module end to end: each test changes fields, table selections and actions
 * in the virtual space, then checks the fields, tables and panels that follow. A client session is
 * attached to the app session, so panels it opens read from the same virtual space, and locale
 * changes made there reach it. Full paths are built from the prefix constants. The helpers read or
 * write a field by path, list the visible car groups in a fixed order, capture what an action
 * prints, and describe a label. Expected counts and values rely on the module's starting data.
 */
package com.landelix.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iizix.LocaleInfo;
import com.iizix.prop.GeoLocation;
import com.iizix.prop.ui.UIComboBox;
import com.iizix.prop.ui.UILabel;
import com.iizix.prop.ui.UIPanel;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.ClientSessionGyro;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The CarRental module, used through the stand-in host: app session, then panels, then the annotated methods. */
class MainTest {
	/**
	 * Prefix for the car list, its filters and its details; a car name or field name appended to
	 * it gives a full virtual-space path.
	 */
	private static final String CARS = "Reservation/ConfirmationReservation/NewReservation/CarsFilter/Cars/";
	private static final String NEW = "Reservation/ConfirmationReservation/NewReservation/";
	private static final String INFO = "Reservation/MyReservation/InfoReservation/";
	private static final String LOCATION = "AdvancedSearch/Location/";
	private static final String SIGN_UP = "Home/Login/SignUp/SignUp2/";
	/**
	 * The account and password-change prefixes are nested under SIGN_UP, so changing SIGN_UP moves
	 * all three.
	 */
	private static final String ACCOUNT = SIGN_UP + "Account/";
	private static final String PASSWORD = ACCOUNT + "ChangePassword/";

	/**
	 * JUnit creates a new test instance for each method, so these fields give each test its own
	 * session and virtual space, starting from the module's initial data.
	 */
	private final AppSessionGyro app = new AppSessionGyro("CarRental", "en");
	private final ClientSessionGyro client = new ClientSessionGyro(app);
	private final VirtualSpace vs = app.getVirtualSpace();

	private String text(String path) {
		// Reads the value as text, so numbers and booleans compare as strings such as "530" or
		// "false".
		return vs.getField(path).get_String();
	}

	private void set(String path, String value) throws Exception {
		// Writes through string conversion, which is how the tests set booleans ("true"), times
		// and choices; a conversion failure propagates as the declared exception.
		vs.getField(path).set_String(value);
	}

	/**
	 * Returns the visible car groups in the order of the array below, not in filter order, so
	 * every expected list must follow this order.
	 */
	private List<String> shownCars() {
		List<String> shown = new ArrayList<>();
		for (String car : new String[] { "BMW i3", "BMW 320i", "Chevy Blazer", "Chevy Cruze", "Ford Focus", "Mercedes E", "Nissan Altima",
				"Renault Clio", "Volvo V40 Compact Elite" }) {
			if (vs.getGroup(CARS + car).isVisible()) {
				shown.add(car);
			}
		}
		return shown;
	}

	private static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Swaps in an auto-flushing in-memory stream; the finally block restores the old stream
		// even if the action throws, so later output is not lost.
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		}
		finally {
			System.setOut(out);
		}
		// Decodes with the platform default charset, the same charset the PrintStream wrote with.
		return printed.toString();
	}

	private static String describe(UIPanel panel, String name) {
		// Uses the first label with that name anywhere in the panel; describe() yields text such
		// as "text=No description", which the tests match.
		return panel.getFirstUIComponent(name, UILabel.class).describe();
	}

	@Test
	void aCarActionChoosesTheCar() {
		// The per-car action selects that car's row: Ford Focus is row 4, the same position it has
		// in the shownCars order, and the details name follows the selection.
		vs.runAction(CARS + "Ford Focus/setFord", null);
		assertEquals(4, vs.getTable(CARS + "Cars").getSelectedIndex());
		assertEquals("Ford Focus", text(CARS + "CarDetails/name"));
		// select copies the car shown in the details into the new reservation.
		vs.runAction(CARS + "CarDetails/select", null);
		assertEquals("Ford Focus", text(NEW + "carName"));
	}

	@Test
	void thePanelsShowTheSelectedCar() {
		for (String path : new String[] { "Desktop/CarDetails", "Phone/CarDetails" }) {
			// Before any car is chosen, both detail layouts show the placeholder description.
			assertEquals("text=No description", describe(client.openPanel(path), "description"), path);
		}
		// The tablet panel shows the first car at once; after row 2 is selected, the already open
		// panel updates without being reopened.
		UIPanel tablet = client.openPanel("Tablet/Main-Tablet");
		assertTrue(describe(tablet, "image_car").endsWith("cars/bmw_i3}"));
		vs.getTable(CARS + "Cars").setSelection(2);
		assertTrue(describe(tablet, "image_car").endsWith("cars/chevy_blazer}"));
		// Name and details are joined with no separator, hence "Chevy BlazerSedan".
		assertTrue(describe(tablet, "description").startsWith("text=Chevy BlazerSedan, 4 Doors"));
		for (String path : new String[] { "Desktop/CarDetails", "Phone/CarDetails" }) {
			UIPanel details = client.openPanel(path);
			// Detail panels opened after the selection also show the chosen car.
			assertTrue(describe(details, "image_car").endsWith("cars/chevy_blazer}"), path);
			assertTrue(describe(details, "description").contains("170 g/km CO2"), path);
		}
	}

	@Test
	void theFiltersShowTheMatchingCars() throws Exception {
		set(CARS + "luxury", "true");
		// Only the luxury cars stay visible, and the action of a hidden car is hidden with it.
		assertEquals(List.of("BMW i3", "BMW 320i", "Mercedes E", "Volvo V40 Compact Elite"), shownCars());
		assertFalse(vs.getAction(CARS + "Ford Focus/setFord").isVisible());
		set(CARS + "size", "Compact");
		// Size and kind combine: luxury plus Compact leaves two cars.
		assertEquals(List.of("BMW i3", "Volvo V40 Compact Elite"), shownCars());
		set(CARS + "luxury", "false");
		set(CARS + "utility", "true");
		// Swapping luxury for utility within Compact leaves Ford Focus and Renault Clio.
		assertEquals(List.of("Ford Focus", "Renault Clio"), shownCars());
		vs.runAction(CARS + "showAll", null);
		// showAll keeps the Compact size but drops the kind filters, giving the four compact cars;
		// outputNoCar shows that count as text.
		assertEquals(List.of("BMW i3", "Ford Focus", "Renault Clio", "Volvo V40 Compact Elite"), shownCars());
		assertEquals("4", text(CARS + "outputNoCar"));
		set(CARS + "size", "All");
		// With size All after showAll, all nine groups are visible again.
		assertEquals(9, shownCars().size());
	}

	@Test
	void aTypeShowsTheCarsOfThatSizeWithTheChosenKinds() throws Exception {
		vs.getTable(CARS + "Types").setSelection(3);
		// Type row 3 with no kind ticked shows no car.
		assertEquals(List.of(), shownCars());
		set(CARS + "utility", "true");
		vs.getTable(CARS + "Types").setSelection(0);
		// Selecting row 0 first means row 3 is chosen again after utility is set, and one car is
		// then shown.
		vs.getTable(CARS + "Types").setSelection(3);
		assertEquals(List.of("Chevy Blazer"), shownCars());
	}

	@Test
	void optionsChangeTheQuoteInTheChosenCurrency() throws Exception {
		set(NEW + "Options/GPS", "true");
		set(NEW + "Options/childSeat", "true");
		set(NEW + "Options/additionalDriver", "true");
		set(NEW + "Options/winterEquipment", "true");
		// With all four options the quote is 530.
		assertEquals("530", text(NEW + "quote"));
		set(NEW + "Options/GPS", "false");
		// Removing GPS lowers the quote by 50, to 480.
		assertEquals("480", text(NEW + "quote"));
		vs.getTable("Home/Currency").setSelection(1);
		// Currency row 1 turns 480 into 528, a factor of 1.1.
		assertEquals("528", text(NEW + "quoteCurrency"));
		set(NEW + "Options/childSeat", "false");
		// Removing the child seat gives 440 in that currency, which is 400 × 1.1, so the child
		// seat adds 80 to the base quote.
		assertEquals("440", text(NEW + "quoteCurrency"));
	}

	@Test
	void aReservationNeedsADropOffAfterThePickUp() throws Exception {
		set(NEW + "dropTime", "2016-03-15T10:00");
		// A drop-off before the pick-up fails the commit: the message goes to standard output,
		// captured here, and the table keeps its single starting row.
		String printed = printed(() -> vs.runAction("Reservation/ConfirmationReservation/commitReservation", null));
		assertTrue(printed.contains("Drop-off: The drop-off time must be after the pick-up time."), printed);
		assertEquals(1, vs.getTable("Reservation/MyReservation/Reservations").getRowCount());
		vs.runAction(CARS + "Renault Clio/setClio", null);
		vs.runAction(CARS + "CarDetails/select", null);
		set(NEW + "Options/GPS", "true");
		set(NEW + "dropTime", "2016-03-18T12:00");
		// A valid commit, after choosing Renault Clio with GPS and a later drop-off, adds a second
		// row.
		vs.runAction("Reservation/ConfirmationReservation/commitReservation", null);
		VSTable reservations = vs.getTable("Reservation/MyReservation/Reservations");
		assertEquals(2, reservations.getRowCount());
		// Fields 4, 3, 7 and 9 of the row hold car, drop-off time, GPS flag and price; 300 is the
		// 250 shown after the reset below plus the 50 that GPS adds.
		assertEquals("Renault Clio 2016-03-18T12:00 true 300", reservations.getRow(1).getField(4).get_String() + " "
				+ reservations.getRow(1).getField(3).get_String() + " " + reservations.getRow(1).getField(7).get_String() + " "
				+ reservations.getRow(1).getField(9).get_String());
		// The new reservation becomes the one shown in My Reservation.
		assertEquals("Renault Clio", text("Reservation/MyReservation/combo"));
		assertEquals("2016-03-18T12:00", text(INFO + "dropTime"));
		// Confirming resets the options, so GPS returns to false and the quote to 250.
		vs.runAction(NEW + "Confirmation/confirmReservation", null);
		assertEquals("false", text(NEW + "Options/GPS"));
		assertEquals("250", text(NEW + "quote"));
	}

	@Test
	void aSelectedReservationIsShownAndCanBeRemoved() {
		VSTable reservations = vs.getTable("Reservation/MyReservation/Reservations");
		reservations.setSelection(0);
		// With row 0 selected the drop-off location includes the country; with no selection it
		// shows a shorter value without the country.
		assertEquals("France, Paris, Orly", text(INFO + "dropLocation"));
		reservations.setSelection(-1);
		assertEquals("Paris, Orly", text(INFO + "dropLocation"));
		reservations.setSelection(0);
		// Removing the only row empties the table and the car name, while the pick-up time still
		// holds a value.
		vs.runAction("Reservation/MyReservation/removeReservation", null);
		assertEquals(0, reservations.getRowCount());
		assertEquals("", text(INFO + "carName"));
		assertEquals("2016-03-16T10:00", text(INFO + "pickTime"));
		// hideReservation hides both the output field and its own action.
		vs.runAction("Reservation/MyReservation/hideReservation", null);
		assertFalse(vs.getField(INFO + "outputMika").isVisible());
		assertFalse(vs.getAction("Reservation/MyReservation/hideReservation").isVisible());
	}

	@Test
	void theLocationSearchGoesFromCountryToPlaceAndFillsPickUpOrDropOff() throws Exception {
		set(LOCATION + "country", "France");
		// Choosing a country fills the first institution table and makes the city editable;
		// choosing a city then fills the second table.
		assertEquals(2, vs.getTable(LOCATION + "instTab").getRowCount());
		assertFalse(vs.getField(LOCATION + "city").isReadOnly());
		set(LOCATION + "city", "Paris");
		assertEquals(3, vs.getTable(LOCATION + "instTab2").getRowCount());
		set(LOCATION + "locationName", "Charles de Gaulle");
		// Naming a location selects its row, here 2, and copies its coordinates.
		assertEquals(2, vs.getTable(LOCATION + "Locations").getSelectedIndex());
		assertEquals("49.0097", text(LOCATION + "latitude"));
		vs.runAction(NEW + "drop", null);
		// drop makes the drop-off the target, so selectLocation writes "country, city, name"
		// there, leaves the pick-up unchanged, clears the search and makes the name read-only
		// again.
		vs.runAction(LOCATION + "selectLocation", null);
		assertEquals("France, Paris, Charles de Gaulle", text(NEW + "dropLocation"));
		assertEquals("France, Paris, Gare du Nord", text(NEW + "pickLocation"));
		assertEquals("", text(LOCATION + "country"));
		assertTrue(vs.getField(LOCATION + "locationName").isReadOnly());
		vs.runAction(NEW + "pickUpLocation", null);
		// pickUpLocation switches the target; the Locations row chosen earlier still applies after
		// the search was cleared.
		vs.runAction(LOCATION + "selectLocation", null);
		assertEquals("France, Paris, Charles de Gaulle", text(NEW + "pickLocation"));
		// Selecting a country in the account table also moves the search coordinates.
		vs.getTable(ACCOUNT + "Countries").setSelection(1);
		assertEquals("51.1657", text(LOCATION + "latitude"));
	}

	@Test
	void signUpNeedsEveryFieldAndMatchingPasswords() throws Exception {
		set(SIGN_UP + "password", "secret");
		set(SIGN_UP + "passwordConfirm", "secrte");
		// A mismatched confirmation shows its error at once, before any check action runs.
		assertTrue(vs.getField(SIGN_UP + "outputPassKo").isVisible());
		vs.runAction(ACCOUNT + "checkSignUp", null);
		// With fields still empty the check shows its message; backClear then hides both messages.
		assertTrue(vs.getField(SIGN_UP + "outputCheckSignUp").isVisible());
		vs.runAction(SIGN_UP + "backClear", null);
		assertFalse(vs.getField(SIGN_UP + "outputCheckSignUp").isVisible());
		assertFalse(vs.getField(SIGN_UP + "outputPassKo").isVisible());
		set(SIGN_UP + "passwordConfirm", "secret");
		for (String field : new String[] { "email", "firstName", "lastName", "postalAddress", "postalCode" }) {
			set(SIGN_UP + field, field + " value");
		}
		// Once every required field is filled and the passwords match, the check adds a third
		// account row, clears the form and moves focus to Home/Login.
		vs.runAction(ACCOUNT + "checkSignUp", null);
		VSTable accounts = vs.getTable(ACCOUNT + "Account");
		assertEquals(3, accounts.getRowCount());
		assertEquals("email value", accounts.getRow(2).getField(9).get_String());
		assertEquals("", text(SIGN_UP + "email"));
		assertEquals("Home/Login", client.getFocus());
	}

	@Test
	void loginFillsTheAccountAndSwitchesTheActions() throws Exception {
		vs.runAction("Home/Login/login", null);
		// Login with empty fields sets and shows a message; focusing Home/Login hides it again.
		assertEquals("Please enter your email and your password.", text("Home/Login/checkLogin"));
		assertTrue(vs.getField("Home/Login/checkLogin").isVisible());
		vs.focus("Home/Login", null);
		assertFalse(vs.getField("Home/Login/checkLogin").isVisible());
		set("Home/Login/email", "anna.svensson@example.com");
		set("Home/Login/password", "paris");
		vs.runAction("Home/Login/login", null);
		// A wrong password shows the message and keeps logout hidden.
		assertTrue(vs.getField("Home/Login/checkLogin").isVisible());
		assertFalse(vs.getAction("Home/Login/setLogout").isVisible());
		set("Home/Login/password", "stockholm");
		vs.runAction("Home/Login/login", null);
		// The right password fills the account name as "first, last" and fills the account fields,
		// and it swaps the login action for logout.
		assertEquals("Anna, Svensson", text("accountName"));
		assertEquals("Stockholm", text(ACCOUNT + "city"));
		assertTrue(vs.getAction("Home/Login/setLogout").isVisible());
		assertFalse(vs.getAction("Home/Login/setLogin").isVisible());
		set(ACCOUNT + "city", "Uppsala");
		vs.runAction(ACCOUNT + "saveAccount", null);
		// saveAccount writes the edited city into field 8 of row 1 in the Account table.
		assertEquals("Uppsala", vs.getTable(ACCOUNT + "Account").getRow(1).getField(8).get_String());
		vs.runAction("Home/Login/setLogout", null);
		// Logout shows the login action again and hides the account name.
		assertTrue(vs.getAction("Home/Login/setLogin").isVisible());
		assertFalse(vs.getField("accountName").isVisible());
		set("Home/Login/email", "paul.martin@example.com");
		set("Home/Login/password", "paris");
		vs.runAction("Home/Login/login", null);
		assertEquals("Paul, Martin", text("accountName"));
		set("Home/Login/email", "anna.svensson@example.com");
		vs.runAction("Home/Login/signUp", null);
		// signUp clears the login email.
		assertEquals("", text("Home/Login/email"));
	}

	@Test
	void changePasswordRefusesEachMistake() throws Exception {
		set(ACCOUNT + "password", "old");
		// The checks run in a fixed order: all fields filled, old password matches, new differs
		// from old, confirmation matches; the first check that fails sets the message.
		vs.runAction(PASSWORD + "changePassword", null);
		assertEquals("Please fill all the fields in order to change your password", text(PASSWORD + "outputCheckPassword"));
		set(PASSWORD + "oldPassword", "wrong");
		set(PASSWORD + "newPassword", "new");
		set(PASSWORD + "confirmNewPassword", "new");
		vs.runAction(PASSWORD + "changePassword", null);
		assertEquals("Old Password incorect", text(PASSWORD + "outputCheckPassword"));
		set(PASSWORD + "oldPassword", "old");
		set(PASSWORD + "newPassword", "old");
		set(PASSWORD + "confirmNewPassword", "old");
		vs.runAction(PASSWORD + "changePassword", null);
		assertEquals("New password must be different than old password", text(PASSWORD + "outputCheckPassword"));
		set(PASSWORD + "newPassword", "new");
		vs.runAction(PASSWORD + "changePassword", null);
		assertEquals("Confirm new password does not match the new password", text(PASSWORD + "outputCheckPassword"));
		set(PASSWORD + "confirmNewPassword", "new");
		vs.runAction(PASSWORD + "changePassword", null);
		// When every check passes, the account password takes the new value and the message is
		// hidden.
		assertEquals("new", text(ACCOUNT + "password"));
		assertFalse(vs.getField(PASSWORD + "outputCheckPassword").isVisible());
		vs.runAction(PASSWORD + "changePassword", null);
		// Another attempt followed by setLogin still leaves the message hidden.
		vs.runAction("Home/Login/setLogin", null);
		assertFalse(vs.getField(PASSWORD + "outputCheckPassword").isVisible());
	}

	@Test
	void theLanguageSetsTheClientsLocale() throws Exception {
		AppSessionGyro french = new AppSessionGyro("CarRental", "fr");
		ClientSessionGyro frenchClient = new ClientSessionGyro(french);
		VSTable languages = french.getVirtualSpace().getTable(ACCOUNT + "Languages");
		// A session opened in French starts with Languages row 2 selected.
		assertEquals(2, languages.getSelectedIndex());
		languages.setSelection(3);
		// Selecting row 3 sets the client's locale to de; writing a language name into the field
		// then sets it to sv.
		assertEquals(LocaleInfo.getLocaleInfo("de"), frenchClient.getLocale());
		french.getVirtualSpace().getField(ACCOUNT + "language").set_String("Swedish");
		assertEquals(LocaleInfo.getLocaleInfo("sv"), frenchClient.getLocale());
		frenchClient.setLocale(LocaleInfo.getLocaleInfo("en"));
		frenchClient.openPanel("Phone/Main-Phone");
		// Opening a panel replaces the locale set directly on the client; here the result is de,
		// not the sv that the field had set.
		assertEquals(LocaleInfo.getLocaleInfo("de"), frenchClient.getLocale());
	}

	@Test
	void theClientsLocationMovesTheMapOnce() throws Exception {
		// With no location available, the first panel open prints a warning.
		assertTrue(printed(() -> client.openPanel("Desktop/Main-Desktop")).contains("[WARNING] MainUI: No geolocation support"));
		client.getEnvironment().getGeolocation().setLocation(new GeoLocation(59.33, 18.06));
		// Once the environment has a location, opening the main panel copies it into the search
		// coordinates and leaves the UI unlocked.
		client.openPanel("Desktop/Main-Desktop");
		assertEquals("59.33", text(LOCATION + "latitude"));
		assertEquals("18.06", text(LOCATION + "longitude"));
		assertFalse(client.isUILocked());
		client.getEnvironment().getGeolocation().setLocation(new GeoLocation(45.76, 4.86));
		client.openPanel("Phone/Location");
		// A later location is not applied: opening another panel keeps the first coordinates.
		assertEquals("59.33", text(LOCATION + "latitude"));
	}

	@Test
	void typingInTheReservationShowsTheNumberOfReservationsOnTheBadge() {
		vs.getTable("Reservation/MyReservation/Reservations").setSelection(0);
		vs.runAction("Reservation/MyReservation/removeReservation", null);
		UIPanel desktop = client.openPanel("Desktop/Main-Desktop");
		client.type("Main panel/MyReservation - 1/MyReservation/myReservationLocation", "Paris");
		UIComboBox combo = desktop.getUIComponent("Main panel/MyReservation - 1/MyReservation/combo", UIComboBox.class);
		// After the only reservation is removed, the badge that typing refreshes shows 0.
		assertEquals("0", combo.getBadge().text.toString());
	}
}
