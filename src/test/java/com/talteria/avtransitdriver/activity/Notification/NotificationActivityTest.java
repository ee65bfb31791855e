/*
 * Checks NotificationActivity against the backend. Each booking requested for the driver adds a
 * notification message. The time helper lays out the list and looks up a row by its exact message
 * text. The swipe helper pulls SwipeRefreshLayout's private listener out by reflection to stand in
 * for the gesture. One test follows a first load and a swipe reload across two hours. The other
 * goes from the empty state to a refresh that fills the list, then to an error answer that must
 * leave the list in place.
 */
package com.talteria.avtransitdriver.activity.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NotificationActivityTest extends AppTestBase {

    /** The rider's app requests a booking from the driver; the backend notes it for the driver. */
    private static String book(String driverId, String rider) {
        requestBooking(driverId, rider);
        // This text is matched exactly against row text, so it has to agree with the backend's
        // wording character for character.
        return "New booking request from " + rider + ": Ikeja Mall to Lekki Phase 1";
    }

    /** The time shown beside the message, or null while the message is not in the list. */
    private static String time(RecyclerView list, String message) {
        // The list is laid out on every call so rows bound after a reload exist as children before
        // they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the CharSequence directly, so a styled text still
            // matches on its characters.
            if (message.contentEquals(((TextView) row.findViewById(R.id.noti_msg)).getText())) {
                return ((TextView) row.findViewById(R.id.noti_time)).getText().toString();
            }
        }
        return null;
    }

    /** The listener a swipe down on the list calls. */
    private static SwipeRefreshLayout.OnRefreshListener swipe(NotificationActivity activity) throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException if SwipeRefreshLayout has no field by this
        // name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh));
    }

    @Test
    public void listsNotificationsAndSwipeReloads() throws Exception {
        atHour(15);
        String id = signedInDriver(uniqueEmail(), "pw").get("id").getAsString();
        String first = book(id, "Rider One");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_notification);
        // Loading is asynchronous, so the test polls until the row appears.
        waitFor(() -> time(list, first) != null);
        // The booking was made at hour 15, so its time must read PM.
        assertTrue(time(list, first).endsWith(" PM"));
        atHour(12);
        String second = book(id, "Rider Two");
        swipe(activity).onRefresh();
        // Both messages must be present after the reload, so the reload may not drop the older
        // one.
        waitFor(() -> time(list, second) != null && time(list, first) != null);
        assertTrue(time(list, second), time(list, second).matches(".* 12:\\d\\d PM"));
    }

    @Test
    public void noNotificationsShowsNoDataThenRefreshShowsNewOneAndErrorStatusKeepsIt() {
        String id = signedInDriver(uniqueEmail(), "pw").get("id").getAsString();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View noData = activity.findViewById(R.id.no_data);
        RecyclerView list = activity.findViewById(R.id.list_notification);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        String first = book(id, "Rider One");
        // The activity is the refresh listener itself, so calling onRefresh directly does what a
        // swipe would.
        activity.onRefresh();
        waitFor(() -> list.getVisibility() == View.VISIBLE && time(list, first) != null);
        assertEquals(View.GONE, noData.getVisibility());

        // Swapping in errorApis makes the next refresh get an error answer from the server.
        activity.mApis = errorApis();
        activity.onRefresh();
        // The latest dialog is the wait dialog the refresh shows; once it closes, the request has
        // finished.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        // The error answer must not switch the screen back to the no-data state.
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
