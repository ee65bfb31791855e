/*
 * Drives HomeActivity end to end with Robolectric against the backend. Before each test a fresh
 * driver signs in, a session token is stored and location permission is granted. The activity is
 * then set up, its GoogleMap captured and the device placed at LAT, LNG. Booking tests chain
 * helpers: pushBooking, then acceptedBooking, then startedTrip, each building on the state the
 * previous one left. Backend state is read back through booking and driver. Location fixes, pushes
 * and map changes all pass through shadows and the main looper, so steps idle the looper or poll
 * with waitFor before asserting.
 */
package com.talteria.avtransitdriver.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.FCM.MyFirebaseMessagingService;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.login.LoginActivity;
import com.talteria.avtransitdriver.application.Apis;
import com.talteria.avtransitdriver.application.AppSettings;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {
    private static final double LAT = 6.5244, LNG = 3.3792;
    /**
     * Stored through setSession before each test; the logout test expects the same value back as
     * __fcmToken.
     */
    private static final String TOKEN = "push-token-1";

    /**
     * Fine and coarse location are always granted or denied together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private String driverId;
    /**
     * Kept so the tracking test can drive pause, resume and destroy on the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private GoogleMap map;

    @Before
    public void openHome() {
        driverId = signedInDriver(uniqueEmail(), "secret1").get("id").getAsString();
        new AppSettings(app).setSession(TOKEN);
        shadowOf(app).grantPermissions(LOCATION);
        // setup runs the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        map = mapOf(home);
        // Each test starts with the device already at LAT, LNG.
        locate(LAT, LNG);
    }

    private static GoogleMap mapOf(HomeActivity activity) {
        // A one-slot array lets the anonymous callback hand the map out. The map is delivered on
        // the main looper, so the result is only read after idling; if it was never delivered,
        // null is returned.
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_driver_home))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        ready[0] = googleMap;
                    }
                });
        idle();
        return ready[0];
    }

    private static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The device's position changes; then the car's move on the map plays out. */
    private void locate(double lat, double lng) {
        shadowOf(locationManager).simulateLocation(location(lat, lng));
        // Four seconds of looper time are allowed; a move that takes longer would leave the marker
        // short of the new point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Threads running the screen's once-a-minute position sender, after a moment for a new one to get going. */
    private static long senderThreads() {
        // The pause gives a newly started sender thread time to appear before threads are counted.
        try { Thread.sleep(100); } catch (InterruptedException e) { throw new AssertionError(e); }
        // Counts every live thread with any stack frame from a HomeActivity inner or anonymous
        // class. This covers all HomeActivity instances in the JVM, so callers compare counts
        // rather than expect a fixed number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(HomeActivity.class.getName() + "$"))).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh service gets the message under the "message" key. Idling afterwards lets the screen
     * react, for example by showing its dialog, before the caller looks.
     */
    private static void push(String message) {
        MyFirebaseMessagingService s = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        s.onMessageReceived(new RemoteMessage("sender", data));
        idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /** The rider's app books this driver and the push reaches the app: the popup is the latest dialog. */
    private String pushBooking() {
        // requestBooking returns the push message the backend produced, which is delivered as-is
        // and then read for the booking id.
        String message = requestBooking(driverId, "Bola Ade");
        push(message);
        return new Gson().fromJson(message, JsonObject.class).get("booking_id").getAsString();
    }

    private String acceptedBooking() {
        String id = pushBooking();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept).performClick();
        // A route polyline on the map marks that the accept call and the route drawing have both
        // finished.
        waitFor(() -> !map.getPolylines().isEmpty());
        return id;
    }

    /** Types the OTP in the Start dialog and presses OK; returns the dialog. */
    private Dialog enterOtp(String otp) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPassword)).setText(otp);
        d.findViewById(R.id.ok_dialog).performClick();
        idle();
        return d;
    }

    private String startedTrip() {
        String id = acceptedBooking();
        view(R.id.btn_startjourney).performClick();
        // The OTP is read from the activity's static randomNumber, the same value the accept step
        // sent to the backend.
        enterOtp(HomeActivity.randomNumber);
        // The End button turning visible is the sign that the start call has finished.
        waitFor(() -> view(R.id.btn_Endtjourney).getVisibility() == View.VISIBLE);
        return id;
    }

    /** The booking as the backend holds it. */
    private JsonObject booking(String id) {
        JsonObject in = new JsonObject();
        in.addProperty("driver_id", driverId);
        // Lists all of the driver's bookings and picks one by id; an id not in the list fails the
        // test.
        for (JsonElement e : post("drivers/app_driver_book_list_byid", in).getAsJsonArray("response")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no booking " + id);
    }

    private String status(String id) {
        return booking(id).get("status").getAsString();
    }

    private JsonObject driver() {
        JsonObject in = new JsonObject();
        in.addProperty("driver_id", driverId);
        return post("drivers/app_driver_details_byid", in).getAsJsonObject("response");
    }

    private static void assertAt(LatLng p, double lat, double lng) {
        // Positions must match within 1e-6 degrees in each axis.
        assertEquals(lat, p.latitude, 1e-6);
        assertEquals(lng, p.longitude, 1e-6);
    }

    private Marker markerWithIcon(int icon) {
        return markerWithIcon(map, icon);
    }

    private static Marker markerWithIcon(GoogleMap map, int icon) {
        for (Marker m : map.getMarkers()) {
            // Markers without an icon are skipped and the first match wins; no match fails the
            // test.
            if (m.getIcon() != null && m.getIcon().resourceId == icon) return m;
        }
        throw new AssertionError("no marker with icon " + icon);
    }

    @Test
    public void homeShowsDriverOnMapGoesOnlineAndRecentres() {
        assertEquals("Ann Lee", ((TextView) view(R.id.tv_user_name)).getText().toString());
        assertAt(markerWithIcon(R.drawable.car_f).getPosition(), LAT, LNG);
        assertAt(map.getCameraPosition().target, LAT, LNG);

        // Going online must set is_available to "Y" on the backend, show ACTIVE, and write the
        // current latitude and longitude under the driver's id in the Firebase database.
        view(R.id.switch_one).performClick();
        waitFor(() -> "Y".equals(driver().get("is_available").getAsString()));
        assertEquals("ACTIVE", ((TextView) view(R.id.text_actv_deactv)).getText().toString());
        assertEquals(Arrays.asList(LAT, LNG), FirebaseDatabase.getInstance().getReference().child(driverId).getValue());

        // The camera is moved away to 0,0 first so the recentre by the floating button can be
        // observed.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(0, 0)).build()));
        view(R.id.fab_icon).performClick();
        assertAt(map.getCameraPosition().target, LAT, LNG);
        assertAt(markerWithIcon(R.drawable.car_f).getPosition(), LAT, LNG);
    }

    @Test
    public void trackingStopsWhilePausedAndOneThreadSendsThePosition() {
        // The baseline includes senders from activities still alive in the JVM, so only the change
        // is checked.
        long senders = senderThreads();
        locate(LAT + 0.01, LNG);
        locate(LAT + 0.02, LNG);
        // Two more fixes must not start another sender thread.
        assertEquals(senders, senderThreads());
        controller.pause();
        // Pausing must remove every location listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        controller.resume();
        locate(LAT + 0.03, LNG);
        assertAt(markerWithIcon(R.drawable.car_f).getPosition(), LAT + 0.03, LNG);
        controller.pause().stop().destroy();
        // Destroying the activity must end exactly one sender. The thread stops asynchronously, so
        // the count is polled.
        waitFor(() -> senderThreads() == senders - 1);
    }

    @Test
    public void locationGrantedLaterStartsTrackingOnTheMap() {
        // Permission is denied before the second activity is built, so it has to request it.
        shadowOf(app).denyPermissions(LOCATION);
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GoogleMap secondMap = mapOf(second);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(LOCATION);
        // Robolectric shows no permission prompt, so the result is delivered by hand after
        // granting.
        second.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        locate(LAT + 0.01, LNG);
        assertAt(markerWithIcon(secondMap, R.drawable.car_f).getPosition(), LAT + 0.01, LNG);
    }

    @Test
    public void fixBeforeTheMapIsReady() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
        // The fix goes to every registered listener, including those of the activity opened before
        // the test, while the new activity's map is not yet ready.
        for (LocationListener l : shadowOf(locationManager).getLocationUpdateListeners()) l.onLocationChanged(location(LAT + 0.01, LNG));
        // Only now does the activity start and resume and its map get captured; the next fix must
        // still move the car marker.
        GoogleMap secondMap = mapOf(c.start().resume().get());
        locate(LAT + 0.02, LNG);
        assertAt(markerWithIcon(secondMap, R.drawable.car_f).getPosition(), LAT + 0.02, LNG);
    }

    @Test
    public void newBookingPopupAcceptSendsOtpAndShowsPickupRoute() {
        String id = pushBooking();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Bola Ade", text(popup, R.id.user_name));
        assertEquals("Ikeja Mall", text(popup, R.id.trip_from));
        assertEquals("Lekki Phase 1", text(popup, R.id.trip_to));

        popup.findViewById(R.id.accept).performClick();
        waitFor(() -> !map.getPolylines().isEmpty());
        JsonObject b = booking(id);
        assertEquals("accepted", b.get("status").getAsString());
        assertEquals(HomeActivity.randomNumber, b.get("otp").getAsString());
        // The rider marker sits at the pickup point, and the route's second point ends there too.
        assertAt(markerWithIcon(R.drawable.usermarker).getPosition(), 6.6018, 3.3515);
        assertAt(map.getPolylines().get(0).getPoints().get(1), 6.6018, 3.3515);
        assertEquals(View.VISIBLE, view(R.id.btn_startjourney).getVisibility());
    }

    @Test
    public void newBookingRejected() {
        String id = pushBooking();
        ShadowDialog.getLatestDialog().findViewById(R.id.reject).performClick();
        // Rejection is confirmed by the toast before the backend status is read.
        waitFor(() -> "Booking Rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("rejected", status(id));
    }

    @Test
    public void startTripWithRightOtp() {
        String id = startedTrip();
        assertEquals("started", status(id));
        assertEquals(View.GONE, view(R.id.btn_startjourney).getVisibility());
        // The drop marker is expected to be the most recently added marker.
        Marker drop = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("Lekki Phase 1", drop.getTitle());
        assertAt(drop.getPosition(), 6.4474, 3.4723);
    }

    @Test
    public void otpCheckRejectsEmptyAndWrongOtp() {
        String id = acceptedBooking();
        view(R.id.btn_startjourney).performClick();
        // Both attempts use the same dialog. An empty OTP and a wrong one, the right value with a
        // 9 appended, must each leave it open and the booking accepted.
        Dialog d = enterOtp("");
        assertEquals("Please enter otp", ShadowToast.getTextOfLatestToast());
        enterOtp(HomeActivity.randomNumber + "9");
        assertEquals("Please enter right otp", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(View.GONE, view(R.id.btn_Endtjourney).getVisibility());
        assertEquals("accepted", status(id));
    }

    @Test
    public void endTripThenRateRider() {
        String id = startedTrip();
        Apis apis = home.mApis;
        home.mApis = errorApis(); // the server answers with an error status
        view(R.id.btn_Endtjourney).performClick();
        // The latest dialog is the wait dialog; the booking must still be started once it closes.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        assertEquals("started", status(id));
        home.mApis = apis;
        view(R.id.btn_Endtjourney).performClick();
        // Both conditions are needed: the backend marks the trip completed, and the latest dialog
        // is the rating dialog with its submit button.
        waitFor(() -> "completed".equals(status(id)) && ShadowDialog.getLatestDialog().findViewById(R.id.submit) != null);
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rating dialog shows the rider's name in the view with this id.
        assertEquals("Bola Ade", text(rate, R.id.profile_image_cv));
        ((RatingBar) rate.findViewById(R.id.ratingsReview)).setRating(4);
        ((EditText) rate.findViewById(R.id.etReview)).setText("Polite rider");
        rate.findViewById(R.id.submit).performClick();
        waitFor(() -> booking(id).has("driver_rating"));
        // The float rating 4 is stored and read back as "4.0".
        assertEquals("4.0", booking(id).get("driver_rating").getAsString());
        assertEquals("Polite rider", booking(id).get("driver_review").getAsString());
    }

    @Test
    public void cancelBookingHidesButtonsAndClearsMap() {
        String id = acceptedBooking();
        view(R.id.btn_rejectjourney).performClick();
        waitFor(() -> view(R.id.btn_startjourney).getVisibility() == View.GONE);
        assertEquals("cancelled", status(id));
        assertEquals(View.GONE, view(R.id.btn_rejectjourney).getVisibility());
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void riderCancelsShowsSheet() {
        String id = acceptedBooking();
        JsonObject in = new JsonObject();
        in.addProperty("booking_id", id);
        // The cancel endpoint's response carries the push message a rider cancellation sends,
        // which is delivered to the app here.
        push(post("riders/app_cancel_booking", in).getAsJsonObject("response").get("message").getAsString());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Bola Ade", text(sheet, R.id.cus_name));
        assertEquals("Ikeja Mall", text(sheet, R.id.trip_from));
        assertEquals("Lekki Phase 1", text(sheet, R.id.trip_to));
        // Confirming the sheet must close it and hide the Start button.
        sheet.findViewById(R.id.accept).performClick();
        assertEquals(View.GONE, view(R.id.btn_startjourney).getVisibility());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void logoutClearsSessionKeepsTokenAndOpensLogin() {
        home.app.getAppSettings().__uId = "0"; // an id the server refuses
        home.findViewById(R.id.nav_view).findViewById(R.id.ll_logout).performClick();
        // A refused logout must leave the stored id in place and start no activity.
        waitFor(() -> "Driver not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(driverId, new AppSettings(app).__uId);
        assertNull(shadowOf(home).getNextStartedActivity());

        home.app.getAppSettings().__uId = driverId;
        home.findViewById(R.id.nav_view).findViewById(R.id.ll_logout).performClick();
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AppSettings stored = new AppSettings(app);
        // A successful logout clears the stored id to an empty string, keeps the push token, and
        // leaves the backend showing the driver logged out.
        assertEquals("", stored.__uId);
        assertEquals(TOKEN, stored.__fcmToken);
        assertEquals("N", driver().get("is_loggedin").getAsString());
    }
}
