/*
 * Declares the backend calls as a Retrofit interface, which Retrofit turns into an implementation
 * at runtime. Each POST sends its request model as the body, encoded by the converter configured
 * on the Retrofit instance. Most replies are wrapped in ObjectResponse. The relative paths repeat
 * the strings in ApiConstant and resolve against the instance's base URL. A returned Call sends
 * nothing until it is executed or enqueued.
 */
package com.talteria.avtransitdriver.application;

import com.talteria.avtransitdriver.Model.ApiResponse.AcceptJobReq;
import com.talteria.avtransitdriver.Model.ApiResponse.BookinglistingReq;
import com.talteria.avtransitdriver.Model.ApiResponse.EndJourneyReq;
import com.talteria.avtransitdriver.Model.ApiResponse.ForgotPassReq;
import com.talteria.avtransitdriver.Model.ApiResponse.Loginreq;
import com.talteria.avtransitdriver.Model.ApiResponse.ObjectResponse;
import com.talteria.avtransitdriver.Model.ApiResponse.OngoingReq;
import com.talteria.avtransitdriver.Model.ApiResponse.RejectJobReq;
import com.talteria.avtransitdriver.Model.ApiResponse.StartJourneyReq;
import com.talteria.avtransitdriver.Model.distanceModel.Example;
import com.talteria.avtransitdriver.Model.res.BookingListResponse;
import com.talteria.avtransitdriver.Model.res.LoginResponse;
import com.talteria.avtransitdriver.Model.res.NotificationRes;
import com.talteria.avtransitdriver.activity.home.Rating;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Apis
{

    @POST("users/app_signin")
    Call<ObjectResponse<LoginResponse>> login(@Body Loginreq mModel);

    /**
     * The reply's payload is typed as a list of bookings, while the accept, reject, journey,
     * password and rating calls use the raw ObjectResponse with no typed payload.
     */
    @POST("drivers/app_driver_book_list_byid")
    Call<ObjectResponse<List<BookingListResponse>>> bookinglist (@Body BookinglistingReq bookinglistingReq);

    @POST("drivers/app_driver_accept_newbooking")
    Call<ObjectResponse> ACCEPTJOB (@Body AcceptJobReq acceptJobReq);


    @POST("drivers/app_driver_reject_newbooking")
    Call<ObjectResponse> REJECTJOB (@Body RejectJobReq rejectJobReq);

    @POST("drivers/app_driver_start_journey")
    Call<ObjectResponse> StartJourney(@Body StartJourneyReq startJourneyReq);


    @POST("drivers/app_driver_end_journey")
    Call<ObjectResponse> EndJourney(@Body EndJourneyReq endJourneyReq);

    @POST("users/app_forgotpass")
    Call<ObjectResponse> ForgotPassword(@Body ForgotPassReq forgotPassReq);

    /**
     * Reuses the OngoingReq model as the body for fetching notifications.
     */
    @POST("drivers/app_notification_list")
    Call<ObjectResponse<ArrayList<NotificationRes>>> NOTIFICATIONLIST (@Body OngoingReq ongoingReq);

    @POST("drivers/app_add_rating_bydriver")
    Call<ObjectResponse> rating(@Body Rating mModel);


    @GET("/maps/api/directions/json")
    Call<Example> getDistanceDuration(@Query("origin") String origin,
                                      @Query("destination") String destination,
                                      @Query("sensor") String sensor,
                                      @Query("units") String units,
                                      @Query("mode") String mode);
}
