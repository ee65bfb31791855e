/*
 * Checks that AppSettings values persist: a new instance on the same context reads what earlier
 * setSession and setBooking calls wrote.
 */
package com.talteria.avtransitdriver.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talteria.avtransitdriver.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppSettingsTest extends AppTestBase {

    @Test
    public void availabilityKeepsLogInUnlessGivenAndBookingIsStored() {
        Context c = RuntimeEnvironment.getApplication();
        AppSettings s = new AppSettings(c);
        s.setSession("7", "Ann", "Ann", "Lee", "a@b.c", "", true, "555", "addr", "5", "1000", "area", "1", "$");
        // The two-argument form stores availability "Y" and, given an empty second value, leaves
        // the login flag true; passing "N" as the second value clears it.
        s.setSession("Y", "");
        assertTrue(s.__isLoggedIn);
        assertTrue(new AppSettings(c).__isLoggedIn);
        assertEquals("Y", new AppSettings(c).is_avialable);
        s.setSession("N", "N");
        assertFalse(s.__isLoggedIn);
        assertFalse(new AppSettings(c).__isLoggedIn);

        // Stores fifteen booking values; the ids and the first two coordinates, 1.5 and 2.5, are
        // read back as the pickup latitude and longitude.
        s.setBooking("41", "7", "9", "Bo", "555", "img.png", "A St", "B St", "3 km", "9 min",
                "NewBooking", "1.5", "2.5", "3.5", "4.5");
        AppSettings read = new AppSettings(c);
        assertEquals("41", read._bookid);
        assertEquals("7", read._driverid);
        assertEquals("9", read._customerid);
        assertEquals("1.5", read._pickup_lat);
        assertEquals("2.5", read._pickup_long);
    }
}
