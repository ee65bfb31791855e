/*
 * Gives each driver-app server call its full endpoint address, joining a base address with the
 * constant's relative path once per constant; callers read it through getURL.
 */
package com.talteria.avtransitdriver.enums;

public enum  URL {

    LOGIN("users/app_signin"),
    FORGOT_PASSWORD("users/app_forgotpass"),
    UPDATE_DRIVER_LOCATION("drivers/app_driver_update_location"),
    DRIVER_ONLINE_OFFLINE("drivers/app_driver_offline_online"),
    SIGN_UP("drivers/app_driver_signup"),
    LOG_OUT("drivers/app_driver_logout"),
    START_JOURNEY("drivers/app_driver_start_journey"),
    CHANGE_PASS("users/app_change_password"),
    GET_PROFILE("drivers/app_driver_details_byid"),
    EDIT_PROFILE("drivers/app_driver_edit_account"),
    CAR_CATEGORY("drivers/app_list_car_cat"),
    REJECT_JOB("drivers/app_driver_reject_newbooking"),
    CANCEL_JOB("drivers/app_cancel_booking_driver"),
    ACCEPT_JOB("drivers/app_driver_accept_newbooking");



    public String mURL;
    // The JVM system property avtransit.server, when set, replaces this address.
    public String BaseUrl = System.getProperty("avtransit.server") == null ? " https://transit-service.example/webservice/" : System.getProperty("avtransit.server") + "webservice/";
    URL(String url){
        mURL = BaseUrl+url;
    }


    /**
     * Returns the address fixed at construction, without re-reading the property.
     */
    public String getURL() {
        return mURL;
    }
}
