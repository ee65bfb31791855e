/*
 * Fetches the signed-in driver's bookings through the shared Retrofit Apis and shows them in a
 * vertical RecyclerView, or a "no bookings" label instead. onCreate reloads AppSettings from
 * preferences into App, and BookingList sends the stored __uId in a BookinglistingReq while a
 * blocking spinner shows. The reply arrives on the main thread, where it dismisses the spinner and
 * switches visibility between the list and the label.
 */
package com.talteria.avtransitdriver.activity.My_Bookings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talteria.avtransitdriver.Model.ApiResponse.BookinglistingReq;
import com.talteria.avtransitdriver.Model.ApiResponse.ObjectResponse;
import com.talteria.avtransitdriver.Model.res.BookingListResponse;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.My_Bookings.adapter.MyBooking_Adapter;
import com.talteria.avtransitdriver.application.ApiClient;
import com.talteria.avtransitdriver.application.Apis;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the driver's bookings; a tap on one opens EachBookingDetails.
 */
public class MyBookingActivity extends AppCompatActivity {
    App app;
    protected Apis mApis;
    private RecyclerView list_booking;
    private TextView tv_no_booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        app = (App) getApplication();
        // Replacing the App's settings rereads SharedPreferences, so __uId below holds the latest
        // stored log-in.
        app.setAppSettings(new AppSettings(this));
        mApis = ApiClient.getClient().getApis();
        list_booking = findViewById(R.id.list_booking);
        // Without a layout manager the RecyclerView would lay out no rows.
        list_booking.setLayoutManager(new LinearLayoutManager(this));
        tv_no_booking = findViewById(R.id.tv_no_booking);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText("My Bookings");
        toolbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyBookingActivity.this.finish();
            }
        });

        // An empty id, as when no session is stored, is still sent; the server's answer decides
        // what shows.
        BookingList(app.getAppSettings().__uId);
    }

    private void BookingList(String driverId) {
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot back out while the request is pending; only the
        // callbacks dismiss it.
        mDialog.setCancelable(false);
        mDialog.show();

        BookinglistingReq bookinglistingReq = new BookinglistingReq();
        bookinglistingReq.setDriverID(driverId);

        mApis.bookinglist(bookinglistingReq).enqueue(new Callback<ObjectResponse<List<BookingListResponse>>>() {
            @Override
            public void onResponse(Call<ObjectResponse<List<BookingListResponse>>> call, Response<ObjectResponse<List<BookingListResponse>>> response) {
                mDialog.dismiss();
                // An error status carries no reply and shows as no bookings.
                List<BookingListResponse> list = response.body() == null ? null : response.body().getResponse();
                // The list is null-checked first, so getAck is reached only with a non-null body.
                // An empty list, or any Ack other than "1", shows the label; for example, Ack "0"
                // with two bookings still shows none.
                if (list != null && !list.isEmpty() && response.body().getAck().equals("1")) {
                    list_booking.setAdapter(new MyBooking_Adapter(MyBookingActivity.this, new ArrayList<>(list)));
                    tv_no_booking.setVisibility(View.GONE);
                    list_booking.setVisibility(View.VISIBLE);
                } else {
                    tv_no_booking.setVisibility(View.VISIBLE);
                    list_booking.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ObjectResponse<List<BookingListResponse>>> call, Throwable t) {
                mDialog.dismiss();
                // On failure the spinner closes, but neither view's visibility changes, so the
                // screen keeps its layout defaults.
                Log.e("Failure", "" + t.getMessage());
            }
        });
    }
}
