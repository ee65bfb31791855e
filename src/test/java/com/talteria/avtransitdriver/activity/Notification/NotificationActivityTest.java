package com.talteria.avtransitdriver.activity.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationActivityTest extends AppTestBase {

    /** The rider's app requests a booking from the driver; the backend notes it for the driver. */
    private static String book(String driverId, String rider) {
        requestBooking(driverId, rider);
        return "New booking request from " + rider + ": Ikeja Mall to Lekki Phase 1";
    }

    private static boolean shows(RecyclerView list, String message) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (message.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.noti_msg)).getText())) return true;
        }
        return false;
    }

    @Test
    public void listsNotificationsAndRefreshReloads() {
        afternoon();
        String id = signedInDriver(uniqueEmail(), "pw").get("id").getAsString();
        String first = book(id, "Rider One");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_notification);
        waitFor(() -> shows(list, first));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.noti_time)).getText().toString().endsWith(" PM"));
        String second = book(id, "Rider Two");
        activity.onRefresh(); // the OnRefreshListener the screen registers on swipe_refresh
        waitFor(() -> shows(list, second) && shows(list, first));
    }

    @Test
    public void noNotificationsShowsNoDataThenRefreshShowsNewOne() {
        String id = signedInDriver(uniqueEmail(), "pw").get("id").getAsString();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        View noData = activity.findViewById(R.id.no_data);
        RecyclerView list = activity.findViewById(R.id.list_notification);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        String first = book(id, "Rider One");
        activity.onRefresh();
        waitFor(() -> list.getVisibility() == View.VISIBLE && shows(list, first));
        assertEquals(View.GONE, noData.getVisibility());
    }
}
