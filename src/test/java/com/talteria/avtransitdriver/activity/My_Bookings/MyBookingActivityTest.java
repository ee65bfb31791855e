/*
 * Checks MyBookingActivity against the backend and then its adapter in isolation. The first test
 * requests two bookings for a signed-in driver at different hours. It lays out the list, checks
 * the rows, taps one, and feeds the recorded intent into EachBookingDetails to check what it
 * shows. The second test binds hand-made rows into one view holder, in turn, to check that a
 * rebound row keeps none of the previous row's values.
 */
package com.talteria.avtransitdriver.activity.My_Bookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talteria.avtransitdriver.Model.res.BookingListResponse;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.My_Bookings.adapter.MyBooking_Adapter;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyBookingActivityTest extends AppTestBase {

    /**
     * Two overloads do the same lookup, one on a whole activity and one inside a single row view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsBookingAndTapShowsItsDetails() {
        // Rider One's booking is requested at hour 15 and Rider Two's at hour 12. The top row is
        // expected to be Rider Two at 12 PM, so the order checked here is not by the hour shown.
        atHour(15);
        String driverId = signedInDriver(uniqueEmail(), "pw").get("id").getAsString();
        requestBooking(driverId, "Rider One");
        atHour(12);
        String push = requestBooking(driverId, "Rider Two");
        // requestBooking gives back the push message text, whose booking_id is read for the "BK"
        // check below.
        String bookingId = new Gson().fromJson(push, JsonObject.class).get("booking_id").getAsString();

        MyBookingActivity activity = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_booking);
        // The adapter is set only after the list loads, so the test polls for it instead of
        // reading at once.
        waitFor(() -> list.getAdapter() instanceof MyBooking_Adapter);
        // A RecyclerView creates no child rows until it is measured and laid out, so a fixed
        // 1080x1920 pass is forced here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Ikeja Mall", text(row, R.id.trip_from));
        // The time text is passed as the failure message so a wrong format shows what was
        // displayed.
        assertTrue(text(row, R.id.trip_time), text(row, R.id.trip_time).matches(".* 12:\\d\\d PM"));
        assertTrue(text(list.getChildAt(1), R.id.trip_time), text(list.getChildAt(1), R.id.trip_time).matches(".* 03:\\d\\d PM"));
        row.findViewById(R.id.Trip_Details).performClick();

        // The shadow records the started intent instead of launching it; it is consumed here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EachBookingDetails.class.getName(), started.getComponent().getClassName());
        // The details screen is built from the recorded intent, so everything it shows comes from
        // that intent's extras.
        EachBookingDetails details = Robolectric.buildActivity(EachBookingDetails.class, started).setup().get();
        assertEquals("Rider Two", text(details, R.id.tv_user_name));
        assertEquals("Ikeja Mall", text(details, R.id.tv_pickup_address));
        assertEquals("Lekki Phase 1", text(details, R.id.tv_drop_address));
        assertEquals("BK" + bookingId, text(details, R.id.tv_booking_id));
        assertTrue(text(details, R.id.tv_date).matches(".* 12:\\d\\d PM"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowShowsOnlyItsOwnFieldsAndTapSendsItsOwnDate() {
        signedInDriver(uniqueEmail(), "pw");
        MyBookingActivity activity = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        // Gson accepts the unquoted names and single-quoted strings here. The second row has empty
        // drop, distance and duration fields and a date_time, "soon", that is not a date.
        ArrayList<BookingListResponse> rows = new Gson().fromJson("[{pickup_address: 'Ikeja Mall', drop_address: 'Lekki Phase 1',"
                + " distance: '24', duration: '40', date_time: '2026-12-17 12:05:00'}, {pickup_address: 'Yaba',"
                + " drop_address: '', distance: '', duration: '', date_time: 'soon'}]",
                new TypeToken<ArrayList<BookingListResponse>>() {}.getType());
        RecyclerView.Adapter adapter = new MyBooking_Adapter(activity, rows);
        // One holder is created against a plain FrameLayout parent and reused for both rows, as a
        // recycled row would be.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        // Rebinding the same holder to row 1 means any text left from row 0 would show up in the
        // checks below.
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.trip_to, R.id.trip_distance, R.id.trip_duration}) assertEquals("", text(holder.itemView, id));
        // A date_time that cannot be read as a date is shown as given.
        assertEquals("soon", text(holder.itemView, R.id.trip_time));
        holder.itemView.findViewById(R.id.Trip_Details).performClick();
        // The tap must carry the date of the row bound last, "soon", not that of row 0.
        assertEquals("soon", shadowOf(activity).getNextStartedActivity().getStringExtra("date"));
    }
}
