/*
 * Drives the desktop main panel and provides setLocation, the location helper also used by the
 * phone and tablet handlers. Connect sets the session locale from Main's language, then requests
 * the location; create only requests it. The map component requests a location under a UI lock,
 * and edits to three reservation fields refresh the count badge on the reservation combo box. Each
 * location callback stores latitude and longitude in Main through setPosition.
 */
package com.landelix.demo;

import com.iizix.ILog;
import com.iizix.LocaleInfo;
import com.iizix.NotFoundException;
import com.iizix.api.ui.OnUIConnect;
import com.iizix.api.ui.OnUICreate;
import com.iizix.api.ui.OnUITextChange;
import com.iizix.api.ui.OnUITextChanges;
import com.iizix.api.ui.UI;
import com.iizix.api.ui.UIBaseEvent;
import com.iizix.api.ui.UIConnectEvent;
import com.iizix.api.ui.UICreateEvent;
import com.iizix.api.ui.UITextChangeEvent;
import com.iizix.gyro.IClientSessionGyro;
import com.iizix.gyro.ILockState;
import com.iizix.prop.GBadge;
import com.iizix.prop.GeoLocation;
import com.iizix.prop.GeoProps;
import com.iizix.prop.PropTypeException;
import com.iizix.prop.ValueConversionException;
import com.iizix.prop.ui.UIComboBox;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.text.KString;
import com.iizix.text.KStringException;

@UI(ref = "CarRental:/panel/Desktop/Main-Desktop")
public class MainUI
{
    /**
     * Runs when the map component is created. It holds a UI lock from the request until the
     * callback ends, releasing it in the callback's finally block or, when the request is refused,
     * right after the call.
     */
    @OnUICreate(name = "$components/Main panel/$components/Locations - 5/$components/LocationMap")
    public void getLocationUI(final UICreateEvent p_event)
    {
        final IClientSessionGyro gyro = p_event.getClientSessionGyro();
        final GeoProps geoprops = gyro.getEnvironment().getGeolocation();
        // Without support no lock has been taken, so returning here needs no release.
        if (!geoprops.isSupported())
        {
            ILog.WARNING(this.getClass(), "No geolocation support");
            return;
        }
        final ILockState lock = gyro.requestUILock();
        final boolean res = geoprops.requestLocation((p_gyro, p_result) ->
        {
            try
            {
                final GeoLocation location = p_result.getLocation();
                final VirtualSpace vs = p_event.getVirtualSpace();
                final Main storeVS = vs.getRuntimeClassInstance(Main.class);
                // A null location leaves the stored position unchanged, but the lock is still
                // released.
                if (location != null)
                {
                    storeVS.setPosition(location.latitude, location.longitude);
                }
            }
            catch (ValueConversionException | NotFoundException p_ex)
            {
                ILog.WARNING(MainUI.this.getClass(), "Could not set location.", p_ex);
            }
            finally
            {
                lock.release();
            }
        });

        // The callback will not run, so the lock is released here
        if (!res)
        {
            lock.release();
        }
    }

    /**
     * A change in any of the three fields triggers the same refresh, so the badge follows edits to
     * the date, the location and the combo alike.
     */
    @OnUITextChanges(
    {@OnUITextChange(name = "$components/Main panel/$components/MyReservation - 1/$components/MyReservation/$components/myReservationDateTime"),
    @OnUITextChange(name = "$components/Main panel/$components/MyReservation - 1/$components/MyReservation/$components/myReservationLocation"),
    @OnUITextChange(name = "$components/Main panel/$components/MyReservation - 1/$components/MyReservation/$components/combo")})
    public void updateBadge(final UITextChangeEvent p_event) throws ValueConversionException, NotFoundException,
            KStringException
    {
        final UIComboBox comboBox = p_event.getPanelUIComponent("Main panel/MyReservation - 1/MyReservation/combo",
                UIComboBox.class);

        // The old badge is read only for its color, which the new badge keeps.
        final GBadge badge = comboBox.getBadge();

        // For example, if getNbRow returns 3, the badge text becomes the plain string "3".
        final String newBadge = String.valueOf(
                p_event.<Main> getVirtualSpace().getRuntimeClassInstance(Main.class).getNbRow());

        comboBox.setBadge(new GBadge(new KString(KString.Type.PLAIN, newBadge), badge.color));
    }

    /**
     * Requests the location without a UI lock and ignores whether the request was accepted. A null
     * geolocation object or missing support makes it do nothing.
     */
    public static void setLocation(final UIBaseEvent<?> p_event)
    {

        final GeoProps geoprops = p_event.getClientSessionGyro().getEnvironment().getGeolocation();
        if (geoprops != null && geoprops.isSupported())
        {
            geoprops.requestLocation((p_gyro, p_result) ->
            {
                final GeoLocation location = p_result.getLocation();
                if (location != null)
                {
                    ILog.INFO(MainUI.class, "Get location: " + location.latitude + ", " + location.longitude);

                    try
                    {
                        // The callback captures the event, so the virtual space is read when the
                        // result arrives, not when the request is made.
                        p_event.<Main> getVirtualSpace().getRuntimeClassInstance(Main.class).setPosition(
                                location.latitude, location.longitude);
                    }
                    catch (ValueConversionException | NotFoundException p_e)
                    {
                        ILog.SEVERE(MainUI.class, "Cannot set location", p_e);
                    }
                }
            });
        }
    }

    /**
     * Connect event of the browser.
     */
    @OnUIConnect(name = "")
    public void onConnect(final UIConnectEvent p_event) throws PropTypeException
    {
        final VirtualSpace vs = p_event.getVirtualSpace();
        final Main mainVS = vs.<Main> getRuntimeClassInstance(Main.class);
        final LocaleInfo locale = LocaleInfo.getLocaleInfo(mainVS.getLanguage(vs));
        p_event.getClientSessionGyro().setLocale(locale);
        MainUI.setLocation(p_event);
    }

    @OnUICreate(name = "")
    public void onCreate(final UICreateEvent p_event)
    {
        MainUI.setLocation(p_event);
    }
}
