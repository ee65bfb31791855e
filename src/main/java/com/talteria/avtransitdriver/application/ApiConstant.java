/*
 * Holds the server base addresses and the endpoint paths that are appended to them. Fields in an
 * interface are implicitly public static final, so both base URLs are computed once, when the
 * interface is first initialised. The override property must therefore be set before the first
 * use.
 */
package com.talteria.avtransitdriver.application;

public interface ApiConstant {
    String ACCEPT_JOB = "drivers/app_driver_accept_newbooking";
    // The JVM system property avtransit.server (e.g. "http://127.0.0.1:8765/"), when set, replaces both addresses.
    String BASE_URL = System.getProperty("avtransit.server") == null ? " http://transitapp.example/webservice/" : System.getProperty("avtransit.server") + "webservice/";
    String BASE_URL_Policy = System.getProperty("avtransit.server") == null ? "http://transitapp.example/" : System.getProperty("avtransit.server");

    String BOOKINGLIST = "drivers/app_driver_book_list_byid";
    String CAR_CATEGORY = "drivers/app_list_car_cat";
    String CHANGE_PASS = "users/app_change_password";
    String DRIVER_ONLINE_OFFLINE = "drivers/app_driver_offline_online";
    /**
     * Host root for the directions call in Apis, whose absolute path is resolved against it.
     */
    String DistanceURL = "https://maps.googleapis.com/";
    String EDIT_PROFILE = "drivers/app_driver_edit_account";
    String EndJOURNEY = "drivers/app_driver_end_journey";
    String FORGOT_PASSWORD = "users/app_forgotpass";
    String GET_PROFILE = "drivers/app_driver_details_byid";
    String LOGIN = "users/app_signin";
    String LOG_OUT = "drivers/app_driver_logout";
    String NotificationList = "drivers/app_notification_list";
    String RATING = "drivers/app_add_rating_bydriver";
    String REJECT_JOB = "drivers/app_driver_reject_newbooking";
    String SIGN_UP = "drivers/app_driver_signup";
    String STARTJOURNEY = "drivers/app_driver_start_journey";
    String UPDATE_DRIVER_LOCATION = "drivers/app_driver_update_location";
}
