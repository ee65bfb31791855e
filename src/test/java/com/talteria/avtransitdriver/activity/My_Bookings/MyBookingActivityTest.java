package com.talteria.avtransitdriver.activity.My_Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.My_Bookings.adapter.MyBooking_Adapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyBookingActivityTest extends AppTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBookingAndTapShowsItsDetails() {
        afternoon();
        String driverId = signedInDriver(uniqueEmail(), "pw").get("id").getAsString();
        String push = requestBooking(driverId, "Rider One");
        String bookingId = new Gson().fromJson(push, JsonObject.class).get("booking_id").getAsString();

        MyBookingActivity activity = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_booking);
        waitFor(() -> list.getAdapter() instanceof MyBooking_Adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Ikeja Mall", ((TextView) row.findViewById(R.id.trip_from)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.trip_time)).getText().toString().endsWith(" PM"));
        row.findViewById(R.id.Trip_Details).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EachBookingDetails.class.getName(), started.getComponent().getClassName());
        EachBookingDetails details = Robolectric.buildActivity(EachBookingDetails.class, started).setup().get();
        assertEquals("Rider One", text(details, R.id.tv_user_name));
        assertEquals("Ikeja Mall", text(details, R.id.tv_pickup_address));
        assertEquals("Lekki Phase 1", text(details, R.id.tv_drop_address));
        assertEquals("BK" + bookingId, text(details, R.id.tv_booking_id));
        assertTrue(text(details, R.id.tv_date).endsWith(" PM"));
    }
}
