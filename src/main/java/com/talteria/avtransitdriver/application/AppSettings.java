package com.talteria.avtransitdriver.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talteria.avtransitdriver.application.Constant.APP_SETTING_KEY;

import static com.talteria.avtransitdriver.application.Constant.APP_SETTING_KEY.*;

/**
 * The driver's session, kept in SharedPreferences under the names of Constant.APP_SETTING_KEY.
 * The public fields are loaded in the constructor and refreshed by the calls that store them;
 * strings are never null ("" when nothing is stored). clearPref() clears only the stored values.
 */
public class AppSettings {

    private final SharedPreferences prefs;

    public String __uId, __uName, __uImage, __fcmToken, is_avialable;
    public boolean __isLoggedIn;
    public String _driverid, _bookid, _customerid, _pickup_lat, _pickup_long;

    public AppSettings(Context context) {
        prefs = context.getSharedPreferences(APP_SETTING.name(), Context.MODE_PRIVATE);
        __fcmToken = get(FCM_TOKEN);
        is_avialable = get(IS_AVIALABLE);
        loadUser();
        loadBooking();
    }

    private String get(APP_SETTING_KEY key) {
        return prefs.getString(key.name(), "");
    }

    /** An editor holding the values under the keys, in order; the caller applies it. */
    private SharedPreferences.Editor put(APP_SETTING_KEY[] keys, String... values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i].name(), values[i]);
        }
        return editor;
    }

    private void loadUser() {
        __uId = get(PREFERENCE_LOGIN_UID);
        __uName = get(PREFERENCE_LOGIN_UNAME);
        __uImage = get(PREFERENCE_USER_IMAGE);
        __isLoggedIn = prefs.getBoolean(IS_LOGGEDIN.name(), false);
    }

    private void loadBooking() {
        _bookid = get(BOOK_ID);
        _driverid = get(DRIVER_ID);
        _customerid = get(CUSTOMER_ID);
        _pickup_lat = get(PICKUP_LAT);
        _pickup_long = get(PICKUP_LONG);
    }

    /** The push token. */
    public void setSession(String fcmToken) {
        put(new APP_SETTING_KEY[]{FCM_TOKEN}, fcmToken).apply();
        __fcmToken = get(FCM_TOKEN);
    }

    /** Availability and log-in ("Y"/"N"); an empty is_loggedin leaves the stored log-in as it is. */
    public void setSession(String is_available, String is_loggedin) {
        SharedPreferences.Editor editor = put(new APP_SETTING_KEY[]{IS_AVIALABLE}, is_available);
        if (!TextUtils.isEmpty(is_loggedin)) {
            editor.putBoolean(IS_LOGGEDIN.name(), is_loggedin.equalsIgnoreCase("Y"));
        }
        editor.apply();
        is_avialable = get(IS_AVIALABLE);
        __isLoggedIn = prefs.getBoolean(IS_LOGGEDIN.name(), false);
    }

    /** The driver's profile (sign-up, log-in), with the currency symbol. */
    public void setSession(String id, String name, String first_name, String last_name, String email, String image,
                           boolean isLoggedIn, String mobile_no, String address, String rating, String zip, String area,
                           String car_type, String currency) {
        setSession(id, name, first_name, last_name, email, image, isLoggedIn, mobile_no, address, rating, zip, area, car_type);
        put(new APP_SETTING_KEY[]{C_SYMBOL}, currency).apply();
    }

    /** The driver's profile (profile edit); the stored currency stays. */
    public void setSession(String id, String name, String first_name, String last_name, String email, String image,
                           boolean isLoggedIn, String mobile_no, String address, String rating, String zip, String area,
                           String car_type) {
        put(new APP_SETTING_KEY[]{PREFERENCE_LOGIN_UID, PREFERENCE_LOGIN_UNAME, PREFERENCE_LOGIN_FNAME,
                        PREFERENCE_LOGIN_LNAME, PREFERENCE_EMAIL, PREFERENCE_USER_IMAGE, MOBILE, ADDRESS, RATING,
                        USER_ZIP, USER_AREA, CAR_TYPE},
                id, name, first_name, last_name, email, image, mobile_no, address, rating, zip, area, car_type)
                .putBoolean(IS_LOGGEDIN.name(), isLoggedIn)
                .apply();
        loadUser();
    }

    /** Clears the stored values only; the fields keep what they hold (the log-out reads __fcmToken after this). */
    public void clearPref() {
        prefs.edit().clear().apply();
    }

    /** Stores the booking of a new job offer and refreshes the _ fields. */
    public void setBooking(String book_id, String driver_id, String customer_id, String name,
                           String mobile_no, String customer_img, String pickup_location,
                           String drop_location, String distance, String duration, String type,
                           String pickup_lat, String pickup_long, String drop_lat, String drop_long) {
        put(new APP_SETTING_KEY[]{BOOK_ID, DRIVER_ID, CUSTOMER_ID, NAME, MOBILE_NO, CUSTOMER_IMG, PICK_LOCATION,
                        DROP_LOCATION, DISTANCE, DURATION, TYPE, PICKUP_LAT, PICKUP_LONG, DROP_LAT, DROP_LONG},
                book_id, driver_id, customer_id, name, mobile_no, customer_img, pickup_location, drop_location,
                distance, duration, type, pickup_lat, pickup_long, drop_lat, drop_long)
                .apply();
        loadBooking();
    }
}
