/*
 * Runs the driver's home screen, which has four jobs: it keeps a Google map centred on the
 * driver's car, it keeps an online/offline switch in step with the server and a GeoFire entry, it
 * shows booking offers and customer cancellations that arrive as UPDATE_NOTIFY and CANCEL_NOTIFY
 * broadcasts, and it takes an accepted booking through an OTP-checked start, an end and a rating.
 * The broadcast handler copies each offer into the booking fields, and the button handlers and the
 * Volley and Retrofit calls read them later. GPSTracker callbacks update the lat/lng fields and
 * the static currLat/currLong, move the car marker and start one thread that reports the position
 * to the server. A job must be accepted before it is started, because acceptance creates the OTP
 * that the start check compares against.
 */
package com.talteria.avtransitdriver.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.talteria.avtransitdriver.Model.ApiResponse.EndJourneyReq;
import com.talteria.avtransitdriver.Model.ApiResponse.ObjectResponse;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.Help.HelpActivity;
import com.talteria.avtransitdriver.activity.My_Bookings.MyBookingActivity;
import com.talteria.avtransitdriver.activity.Notification.NotificationActivity;
import com.talteria.avtransitdriver.activity.PrivacyPolicy.PrivacyPolicyActivity;
import com.talteria.avtransitdriver.activity.location_services.GPSTracker;
import com.talteria.avtransitdriver.activity.login.LoginActivity;
import com.talteria.avtransitdriver.activity.profile.ProfileActivity;
import com.talteria.avtransitdriver.activity.settings.SettingsActivity;
import com.talteria.avtransitdriver.application.ApiClient;
import com.talteria.avtransitdriver.application.Apis;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;
import com.talteria.avtransitdriver.enums.URL;
import com.talteria.avtransitdriver.networkApi.NetworkConnection;
import com.talteria.avtransitdriver.networkApi.VolleyClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements OnMapReadyCallback, so the map fragment passes in the GoogleMap through onMapReady.
 * Until that happens g_Map is null, and every map step that checks for null does nothing.
 */
public class HomeActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only after the typed OTP matches randomNumber. The next press on Start then clears it
     * and restores the unconfirmed colour instead of opening the OTP sheet again, so a second
     * confirmation needs a third press.
     */
    boolean isOTPSuccess = false;
    ImageView imageProfile, img_home;
    TextView tv_user_name, text_actv_deactv;
    Switch switch_one;
    FloatingActionButton fab_icon;

    private GPSTracker gpsTracker;

    private GoogleMap g_Map;
    private SupportMapFragment supportMapFragment;

    /**
     * Static, so it is shared by every HomeActivity instance and outlives any one of them. It
     * becomes true when an accept request is sent for a booking that has both ids, and false after
     * a successful end-journey reply.
     */
    protected static boolean isJourneyAccepted;
    /**
     * OTP for the current booking, static like isJourneyAccepted. onJobAccepted writes it,
     * AcceptJob sends it to the server and checkotp compares it as a string. It stays empty until
     * the driver accepts a job, so no typed OTP matches before then, because checkotp rejects
     * empty input first.
     */
    protected static String randomNumber = "";
    /**
     * userMarker holds the pickup pin after acceptance and is replaced by the drop pin when the
     * journey starts. driverMarker holds the car icon, which the location callback and changemap
     * redraw.
     */
    private Marker userMarker, driverMarker;
    /**
     * These booking fields start empty and are overwritten from UPDATE_NOTIFY extras in
     * BroadcastFunction. getStringExtra returns null for a missing extra, so after a broadcast any
     * of them can be null despite the empty defaults.
     */
    private String driver_id = "";
    private String customer_id = "";
    private String customer_img = "";
    private String name_acc = "";
    private String mobile_no = "";
    private String pickuplocation = "";
    private String distance = "";
    private String duration = "";
    private String type = "";
    private String droplocation = "";
    private String book_id = "";
    /**
     * Coordinates are kept as strings and parsed with Double.parseDouble when a job is accepted
     * and when the journey starts. Those steps need a parseable number here, because an empty
     * string throws NumberFormatException and null throws NullPointerException.
     */
    private String pickup_lat = "";
    private String pickup_long = "";

    private String drop_lat = "";
    private String drop_long = "";
    Button btn_startjourney, btn_rejectjourney, btn_Endtjourney;

    /**
     * Request code sent with the location permission request and checked again in
     * onRequestPermissionsResult, so that only this request restarts the map setup.
     */
    private static final int LOCPERM = 1;

    /**
     * Created when the activity object is built on the main thread. Runnables that the reporting
     * thread posts through it therefore run on the UI thread, where the Volley request and any
     * Toast are made.
     */
    private Handler mHandler = new Handler();
    /**
     * Created at most once, because getLocation checks it for null before starting it. onDestroy
     * interrupts it, and the field is never set back to null.
     */
    private Thread locationThread;
    GeoFire geoFire;
    /**
     * Last position from onLocationChange. Both are 0 until the first change arrives, and
     * Driveraviability and DriverOnlineOfffline treat 0 as "no reading yet".
     */
    double lat, lng;
    private String user_rating = "";
    App app;

    NetworkConnection connection;

    VolleyClass volleyClass;
    /**
     * Reassigned with a fresh IntentFilter on every onResume and again in onStop. Only the filters
     * made in onResume are ever registered.
     */
    IntentFilter intentUpdateFilter, intentCancelFilter;
    ImageLoader imageLoader;

    protected Apis mApis;

    /**
     * Universal Image Loader options for the profile picture: the launcher icon shows while
     * loading, and results are cached both in memory and on disk, so later screens reload the same
     * URL without fetching it again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();

    /**
     * The order here matters. initview must run before any listener is attached. AppSettings must
     * be set on the App before the user id, image and name are read and before Driveraviability
     * runs. gpsTracker must exist before askForPermission or getLocation can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initview();

        connection = new NetworkConnection(this);

        volleyClass = new VolleyClass(this);
        app = (App) getApplication();

        // A new AppSettings object is set on the shared App every time this screen is created, so
        // other screens reach the same settings through app.getAppSettings().
        app.setAppSettings(new AppSettings(this));

        gpsTracker = new GPSTracker(this);
        mApis = ApiClient.getClient().getApis();

        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.map_driver_home);
        // getMapAsync returns at once, and onMapReady runs later on the main thread. Until then
        // g_Map is null and the location callback skips its marker and camera steps.
        supportMapFragment.getMapAsync(this);

        // FirebaseApp is initialised before FirebaseDatabase.getInstance is first used, when the
        // GeoFire reference is built further down.
        FirebaseApp.initializeApp(this);

        // On API 23 and later, location access is a runtime permission and must be requested
        // first. Below that it is granted at install, so tracking starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, LOCPERM);
        } else {
            getLocation();
        }

        setMenu(findViewById(R.id.nav_view));
        // The home icon toggles the left navigation drawer: it closes the drawer if it is open and
        // opens it otherwise.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // GeoFire is rooted at the database root. startFirebaseUpdate and stopFirebaseUpdate write
        // under the driver's user id as the key.
        geoFire = new GeoFire(ref);


        // Recentres on the driver using the static tracker coordinates, which are 0,0 before any
        // fix. changemap also clears the map, which wipes any drawn route and pickup or drop pin.
        fab_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Location gps_loc = new Location("");
                gps_loc.setLatitude(GPSTracker.currLat);
                gps_loc.setLongitude(GPSTracker.currLong);
                changemap(gps_loc);
            }
        });

        Log.e("DriverUserId", "" + app.getAppSettings().__uId);


        // ImageLoader is a process-wide singleton. It is initialised once with the default
        // configuration, and later HomeActivity instances find it already initialised and skip the
        // init call.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(HomeActivity.this));
            }
        }

        // The saved profile image URL is loaded only when it is not empty. Otherwise the view
        // keeps whatever the layout gives it.
        if (!app.getAppSettings().__uImage.equals("")) {
            imageLoader.displayImage(app.getAppSettings().__uImage, imageProfile, options);
        }
        tv_user_name.setText(app.getAppSettings().__uName);
        // Runs before the switch listener is attached. Restoring the saved state with setChecked
        // therefore does not fire onCheckedChanged, and Driveraviability sends its own online
        // request instead.
        Driveraviability();

        // Toggling stores "Y" or "N" in the session with an empty second value, then tells the
        // server. The server call uses the lat/lng fields, falling back to the tracker values,
        // while GeoFire gets the tracker's static coordinates. Going offline writes 0,0 to GeoFire
        // instead of a real position.
        switch_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    text_actv_deactv.setText("ACTIVE");
                    app.getAppSettings().setSession("Y", "");
                    DriverOnlineOfffline(lat, lng, b);
                    startFirebaseUpdate(GPSTracker.currLat, GPSTracker.currLong);
                } else {
                    text_actv_deactv.setText("INACTIVE");
                    app.getAppSettings().setSession("N", "");
                    DriverOnlineOfffline(lat, lng, b);

                    stopFirebaseUpdate();
                }
            }
        });

        // First press, with the OTP not yet confirmed: opens the OTP sheet, and a correct OTP
        // starts the journey from inside checkotp. Press after a confirmed OTP: only clears the
        // flag and restores the unconfirmed colour. It sends nothing.
        btn_startjourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // isOTPSuccess is true only between a matching OTP entry and the next press, so
                // this branch never calls the server.
                if (isOTPSuccess) {
                    isOTPSuccess = false;
                    btn_startjourney.setBackgroundColor(getResources().getColor(R.color.froly));
                } else {
                    checkotp();
                }
            }
        });
        // Ends the journey with a local timestamp. HH is the 24-hour clock, so five past two in
        // the afternoon becomes 14:05:00. When there is no network nothing is sent and no message
        // is shown.
        btn_Endtjourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                Log.e("DateandTime", date);
                Log.e("id", book_id);

                // Network state is checked only before sending. A request that fails later is
                // handled in the Retrofit callback.
                if (connection.isNetworkConnected())
                    DriverEndJourneyApi(book_id, date);
            }
        });


        // This is the reject button shown for an accepted booking. It cancels the booking by id
        // through CancelJob, which is a different call from RejectJob in the offer dialog, where
        // only the driver and customer ids are sent.
        btn_rejectjourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("id", book_id);

                if (connection.isNetworkConnected())
                    CancelJob(book_id);
            }
        });
    }

    /**
     * Called from the offer dialog's Accept button. It makes a new OTP, shows Start and Reject in
     * the unconfirmed colour and, when both the driver and booking ids are present, marks the job
     * accepted and sends it with the pickup coordinates. The logging afterwards reads the booking
     * values that setBooking stored.
     */
    private void onJobAccepted() {

        SecureRandom r = new SecureRandom();
        // nextInt(1001) returns 0 to 1000, and %04d pads the number to four digits, so 7 becomes
        // "0007" and 1000 stays "1000". The string is compared exactly in checkotp, so the
        // customer's code must be typed with its leading zeros.
        randomNumber = String.format("%04d", r.nextInt(1001));
        System.out.println("RandomNumber" + randomNumber);

        // Both buttons are shown even when the guard below skips AcceptJob, so they can appear for
        // a booking the server was never told about.
        btn_startjourney.setVisibility(View.VISIBLE);
        btn_rejectjourney.setVisibility(View.VISIBLE);
        btn_startjourney.setBackgroundColor(getResources().getColor(R.color.froly));

        // Missing ids leave isJourneyAccepted unchanged and send nothing. pickup_lat and
        // pickup_long must parse as numbers here, because they are parsed before the request is
        // built.
        if (!TextUtils.isEmpty(driver_id) && !TextUtils.isEmpty(book_id)) {

            isJourneyAccepted = true;

            AcceptJob(driver_id, customer_id, book_id, Double.parseDouble(pickup_lat),
                    Double.parseDouble(pickup_long), randomNumber);

        }

        // These values come from what setBooking stored when the offer arrived, not from the
        // fields of this activity.
        Log.e("Value", app.getAppSettings()._driverid);
        Log.e("Value", app.getAppSettings()._bookid);
        Log.e("Value", app.getAppSettings()._customerid);
        Log.e("Value", app.getAppSettings()._bookid);
        Log.e("Value", app.getAppSettings()._pickup_lat);
        Log.e("Value", app.getAppSettings()._pickup_long);

    }

    /**
     * Posts the booking id and start time to START_JOURNEY. When the server returns Ack 1, it
     * restarts location tracking, draws the pickup-to-drop route, replaces the pickup pin with a
     * drop pin titled with the drop address, and swaps Start and Reject for End.
     */
    private void DriverStartJourney(String book_id, String date) {
        JSONObject params = new JSONObject();
        try {
            params.put("booking_id", book_id);
            params.put("journey_start_time", date);
            Log.e("sendDriverStartJourney", "" + params.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.START_JOURNEY.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws JSONException when Ack is missing or not a number. The catch
                    // below only prints it, so the driver sees no message in that case.
                    int code = response.getInt("Ack");

                    Log.e("responseDriverJourney", "" + response.toString());
                    Log.e("responseDriverJourney", "" + response.getInt("Ack"));

                    // All four booking coordinates must parse here. A non-numeric value throws
                    // NumberFormatException, which this JSONException catch does not handle.
                    if (code == 1) {
                        getLocation();
                        startRouting(new LatLng(Double.parseDouble(pickup_lat),
                                Double.parseDouble(pickup_long)), new LatLng(Double.parseDouble(drop_lat),
                                Double.parseDouble(drop_long)));

                        // The pickup pin added on acceptance is removed, so only the drop pin
                        // remains. Routes drawn earlier stay, because only g_Map.clear removes
                        // them.
                        if (userMarker != null)
                            userMarker.remove();

                        userMarker = g_Map.addMarker(new MarkerOptions().
                                position(new LatLng(Double.parseDouble(drop_lat),
                                        Double.parseDouble(drop_long))).title(droplocation));
                        userMarker.showInfoWindow();
                        btn_startjourney.setVisibility(View.GONE);
                        btn_rejectjourney.setVisibility(View.GONE);
                        btn_Endtjourney.setVisibility(View.VISIBLE);


                    } else {
                        // A failure reply shows the server's msg, or a generic text when the reply
                        // has no msg.
                        String msg = response.optString("msg", "Error! Please try again later");
                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
            }
        }) {
            // Each request sends a JSON content type and the platform's http.agent system property
            // as the User-agent header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            // IMMEDIATE makes Volley dispatch this request ahead of lower-priority requests
            // already waiting in the queue.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // The shared Volley queue sends the request, and the listeners above run when the reply
        // arrives.
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Ends the journey through the Retrofit Apis interface instead of Volley. A modal spinner that
     * cannot be cancelled blocks the screen until a reply or failure. Each exit path dismisses it:
     * success, a non-"1" ack, an exception while reading the reply, and a network failure.
     */
    private void DriverEndJourneyApi(final String book_id, String date) {

        // setCancelable(false) stops the back key from closing the spinner, so only the callback
        // paths below can remove it.
        final ProgressDialog mDialog = new ProgressDialog(HomeActivity.this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();

        EndJourneyReq endJourneyReq = new EndJourneyReq();
        endJourneyReq.setBookingId(book_id);
        endJourneyReq.setEndTime(date);

        // enqueue runs the call in the background and delivers onResponse or onFailure on
        // Android's main thread, which is what lets the callbacks touch views.
        mApis.EndJourney(endJourneyReq).enqueue(new Callback<ObjectResponse>() {
            @Override
            public void onResponse(Call<ObjectResponse> call, retrofit2.Response<ObjectResponse> response) {
                try {
                    // For a non-2xx reply body() is null and getAck throws. The catch below then
                    // dismisses the spinner without a message.
                    Log.e("response_login", response.body().getAck());
                    if (response.body().getAck().equals("1")) {
                        mDialog.dismiss();
                        isJourneyAccepted = false;
                        String msg = response.body().getMsg();
                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();

                        // clear removes every marker and polyline, including the car, the route
                        // and the drop pin. The car comes back on the next location change or
                        // recentre.
                        if (g_Map != null)
                            g_Map.clear();
                        btn_startjourney.setVisibility(View.GONE);
                        btn_rejectjourney.setVisibility(View.GONE);
                        btn_Endtjourney.setVisibility(View.GONE);


                        // The rating dialog opens only when the network is up again at this
                        // moment. Otherwise the journey ends without asking for a rating.
                        if (connection.isNetworkConnected()) {
                            rating(book_id, customer_id, driver_id, customer_img, name_acc);
                        }

                    } else {
                        mDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ObjectResponse> call, Throwable t) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Shows a bottom sheet for the OTP. Empty input and a wrong code each show a Toast and leave
     * the sheet open. A correct code sets isOTPSuccess, closes the sheet, switches Start to the
     * confirmed colour and sends the start request with the current time.
     */
    private void checkotp() {
        BottomSheetDialog dialog = new BottomSheetDialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.checkotp);
        final EditText etPassword = dialog.findViewById(R.id.etPassword);
        final TextView cancel_dialog = dialog.findViewById(R.id.cancel_dialog);
        final TextView ok_dialog = dialog.findViewById(R.id.ok_dialog);

        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ok_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected first, so an empty randomNumber from a booking that was
                // never accepted can never match.
                if (TextUtils.isEmpty(etPassword.getText())) {
                    Toast.makeText(HomeActivity.this, "Please enter otp", Toast.LENGTH_SHORT).show();
                } else {

                    // The comparison is an exact string match: with randomNumber "0042", typing
                    // "42" fails and only "0042" passes.
                    if (!randomNumber.equals(etPassword.getText().toString())) {
                        Toast.makeText(HomeActivity.this, "Please enter right otp", Toast.LENGTH_SHORT).show();
                    } else {
                        isOTPSuccess = true;
                        dialog.dismiss();
                        // The start request is sent straight from the sheet. Pressing Start
                        // afterwards only resets the flag and colour, as handled in onCreate.
                        btn_startjourney.setBackgroundColor(getResources().getColor(R.color.app_color));

                        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                        Log.e("DateandTime", date);

                        DriverStartJourney(book_id, date);
                    }


                }
            }
        });

        dialog.show();
    }

    /**
     * Registers the same receiver for both notification actions each time the screen resumes, and
     * restarts GPS tracking only if fine location is already granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed();
        // Registering the one receiver twice, under two filters, lets the single
        // unregisterReceiver call in onStop remove both.
        registerReceiver(receiver, intentUpdateFilter = new IntentFilter("UPDATE_NOTIFY"));
        registerReceiver(receiver, intentCancelFilter = new IntentFilter("CANCEL_NOTIFY"));
        // Only fine location is checked here. With just coarse location granted, tracking is not
        // restarted on resume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    /**
     * Stops location updates whenever the screen leaves the foreground. onResume starts them
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        gpsTracker.onDestroy();

    }

    /**
     * Stops tracking again and drops the broadcast receiver, so offers that arrive while the
     * screen is stopped are not shown by this activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        gpsTracker.onDestroy();
        intentUpdateFilter = new IntentFilter("UPDATE_NOTIFY");
        intentCancelFilter = new IntentFilter("CANCEL_NOTIFY");
        // unregisterReceiver removes every filter registered for this receiver, which undoes both
        // registrations from onResume.
        unregisterReceiver(receiver);
    }

    /**
     * Interrupting the reporting thread wakes it from its sleep with InterruptedException, and its
     * loop then returns.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationThread != null) {
            locationThread.interrupt();
        }
    }

    /**
     * Both branches pass the intent to BroadcastFunction. The visibility check changes only what
     * is logged.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("saddsa", "" + intent.getAction());
            if (App.isActivityVisible()) {
                BroadcastFunction(intent);
            } else {
                Log.e("Error", "Error");
                BroadcastFunction(intent);
            }
        }
    };

    /**
     * Handles the two notification actions. UPDATE_NOTIFY copies the offer extras into the booking
     * fields, saves them with setBooking and shows the accept/reject dialog. CANCEL_NOTIFY shows a
     * sheet about the customer's cancellation, and its button recentres the map and hides the
     * journey buttons. It leaves the stored booking fields as they were.
     */
    private void BroadcastFunction(Intent intent) {

        if (intent != null) {

            // Each new offer overwrites the booking fields, even if an accepted journey is still
            // running.
            if (intent.getAction().equals("UPDATE_NOTIFY")) {
                book_id = intent.getStringExtra("book_id");
                driver_id = intent.getStringExtra("driver_id");
                customer_id = intent.getStringExtra("customer_id");
                name_acc = intent.getStringExtra("name");
                mobile_no = intent.getStringExtra("mobile_no");
                customer_img = intent.getStringExtra("cus_image");
                pickuplocation = intent.getStringExtra("pickuplocation");
                droplocation = intent.getStringExtra("droplocation");
                distance = intent.getStringExtra("distance");
                duration = intent.getStringExtra("duration");
                type = intent.getStringExtra("type");
                pickup_lat = intent.getStringExtra("pickup_lat");
                pickup_long = intent.getStringExtra("pickup_long");
                drop_lat = intent.getStringExtra("drop_lat");
                drop_long = intent.getStringExtra("drop_long");
                user_rating = intent.getStringExtra("user_rating");

                // Saves the offer in AppSettings in this fixed argument order. onJobAccepted later
                // logs the saved driver, booking, customer and pickup values.
                app.getAppSettings().setBooking(book_id, driver_id, customer_id, name_acc, mobile_no,
                        customer_img, pickuplocation, droplocation, distance, duration, type, pickup_lat, pickup_long,
                        drop_lat, drop_long);

                Log.i("book_id", "<><>" + book_id);

                Log.i("driver_id", "<><>" + driver_id);
                Log.i("pick_lat", "<><>" + pickup_lat);
                Log.i("drop_long", "<><>" + pickup_long);
                Log.i("drop_lat", "<><>" + drop_lat);
                Log.i("drop_long", "<><>" + drop_long);

                final Dialog dialog = new Dialog(HomeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.driverpopup_dialog);
                TextView trip_from = dialog.findViewById(R.id.trip_from);
                TextView trip_to = dialog.findViewById(R.id.trip_to);
                TextView user_name = dialog.findViewById(R.id.user_name);
                final Button reject = dialog.findViewById(R.id.reject);
                final Button accept = dialog.findViewById(R.id.accept);
                RatingBar ratingsReview = dialog.findViewById(R.id.ratingsReview);
                CircleImageView cus_img = dialog.findViewById(R.id.cus_img);

                // Reject sends only the driver and customer ids. When there is no network the
                // dialog stays open, so the driver can try again or accept instead.
                reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (connection.isNetworkConnected()) {
                            RejectJob(driver_id, customer_id);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(HomeActivity.this, "No internet avialable", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The rating extra must parse as a float. "4.5", for example, sets the bar to 4.5
                // as far as the bar's step allows, and a missing or empty value leaves the layout
                // default.
                if (user_rating != null && !TextUtils.isEmpty(user_rating)) {
                    ratingsReview.setRating(Float.parseFloat(user_rating));
                }

                if (pickuplocation != null && !TextUtils.isEmpty(pickuplocation)) {
                    trip_from.setText(pickuplocation);
                }

                if (droplocation != null && !TextUtils.isEmpty(droplocation)) {
                    trip_to.setText(droplocation);
                }

                if (name_acc != null && !TextUtils.isEmpty(name_acc)) {
                    user_name.setText(name_acc);
                }

                // Glide first shows a half-size thumbnail, then the centre-cropped full image, and
                // uses the noimage drawable both while loading and on error.
                if (customer_img != null && !TextUtils.isEmpty(customer_img)) {
                    Glide.with(HomeActivity.this).load(customer_img).thumbnail(0.5f)
                            .apply(RequestOptions.centerCropTransform()
                                    .placeholder(R.drawable.noimage)
                                    .error(R.drawable.noimage)).into(cus_img);

                }

                // Accept works only when the network is up. The dialog closes after onJobAccepted
                // has shown the journey buttons and queued the accept request.
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (connection.isNetworkConnected()) {
                            onJobAccepted();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(HomeActivity.this, "No internet avialable", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();

            } else if (intent.getAction().equals("CANCEL_NOTIFY")) {
                // A cancellation uses its own extra names, and it overwrites no booking field. It
                // only fills this sheet.
                String pic_loc = intent.getStringExtra("pic_loc");
                String drop_loc = intent.getStringExtra("drop_loc");
                String cus_name = intent.getStringExtra("cus_name");
                String cus_image = intent.getStringExtra("cus_image");
                final BottomSheetDialog dialog = new BottomSheetDialog(HomeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.user_reject_dialog);
                Button accept = dialog.findViewById(R.id.accept);
                TextView trip_from = dialog.findViewById(R.id.trip_from);
                TextView trip_to = dialog.findViewById(R.id.trip_to);
                CircleImageView cus_img = dialog.findViewById(R.id.cus_img);
                TextView cus_name_txt = dialog.findViewById(R.id.cus_name);

                if (!TextUtils.isEmpty(cus_name)) {
                    cus_name_txt.setText(cus_name);
                }

                if (!TextUtils.isEmpty(cus_image)) {
                    Glide.with(HomeActivity.this).load(cus_image).thumbnail(0.5f)
                            .apply(RequestOptions.centerCropTransform()
                                    .placeholder(R.drawable.noimage)
                                    .error(R.drawable.noimage)).into(cus_img);
                }

                // Both addresses must be present for either to be shown. With only one, both views
                // keep their layout text.
                if (!TextUtils.isEmpty(pic_loc) && !TextUtils.isEmpty(drop_loc)) {
                    trip_from.setText(pic_loc);
                    trip_to.setText(drop_loc);
                }

                // The sheet's button clears the map through changemap, recentres on the tracker
                // position and hides all three journey buttons. It sends nothing to the server.
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Location gps_loc = new Location("");
                        gps_loc.setLatitude(GPSTracker.currLat);
                        gps_loc.setLongitude(GPSTracker.currLong);
                        changemap(gps_loc);
                        btn_startjourney.setVisibility(View.GONE);
                        btn_rejectjourney.setVisibility(View.GONE);
                        btn_Endtjourney.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Posts the driver, customer and booking ids with the OTP to ACCEPT_JOB. With Ack 1 it shows a
     * Toast and, for a non-zero pickup, adds a pickup pin. If the tracker already has a non-zero
     * position, it also draws a driving route from the driver's position to the pickup.
     */
    private void AcceptJob(String driver_id, String customer_id, String booking_id,
                           final Double pick_lat, final Double pick_long, String rand_otp) {
        JSONObject params = new JSONObject();
        try {
            params.put("driver_id", driver_id);
            params.put("customer_id", customer_id);
            params.put("booking_id", booking_id);
            params.put("otp", rand_otp);


            Log.e("send_AcceptJob", "" + params.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.ACCEPT_JOB.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("Ack");

                    Log.e("response_acceptjob", "" + response.toString());

                    if (code == 1) {

                        Toast.makeText(HomeActivity.this, "Booking Accepted", Toast.LENGTH_SHORT).show();

                        // Both Double values are unboxed for the comparison with 0. A pickup with
                        // either coordinate exactly 0 gets no pin and no route.
                        if (pick_lat != 0 && pick_long != 0) {
                            userMarker = g_Map.addMarker(new MarkerOptions().
                                    position(new LatLng(pick_lat, pick_long))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.usermarker)));


                            // currLat and currLong are static on GPSTracker, read here through the
                            // instance. They are 0 until the tracker reports a fix, and then no
                            // route is drawn.
                            if (gpsTracker.currLat != 0 && gpsTracker.currLong != 0) {
                                Log.w("Latitude_source", "lat--" + gpsTracker.currLat);
                                Log.w("Latitude_source", "long--" + gpsTracker.currLong);


                                // to get the route
                                startRouting(new LatLng(gpsTracker.currLat, gpsTracker.currLong), new LatLng(pick_lat, pick_long));
                            }
                        }


                    } else {
                        String msg = response.optString("msg", "Error! Please try again later");
                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error_in_response", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Adding request to request queue
        volleyClass.addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Posts the driver and customer ids to REJECT_JOB. The reply only decides which Toast appears,
     * and the map and journey buttons are left as they were.
     */
    private void RejectJob(String driver_id, final String customer_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("driver_id", driver_id);
            params.put("customer_id", customer_id);
            Log.e("send_RejectJob", "" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.REJECT_JOB.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("Ack");

                    Log.e("response_rejectjob", "" + response.toString());

                    // Ack 1 shows a fixed confirmation. Any other code shows the server's msg, or
                    // a fallback text.
                    if (code == 1) {


                        Toast.makeText(HomeActivity.this, "Booking Rejected", Toast.LENGTH_SHORT).show();

                    } else {

                        String msg = response.optString("msg", "Error! Please try again later");
                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Adding request to request queue
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the booking id to CANCEL_JOB. With Ack 1 it clears the map, including the car, route
     * and pins, and hides all three journey buttons.
     */
    private void CancelJob(String booking_id) {
        JSONObject params = new JSONObject();
        try {
            params.put("booking_id", booking_id);
            Log.e("send_CancelJob", "" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.CANCEL_JOB.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("Ack");

                    Log.e("response_rejectjob", "" + response.toString());

                    // The screen changes only after the server confirms. A failure or a reply that
                    // cannot be parsed leaves the journey buttons visible.
                    if (code == 1) {
                        if (g_Map != null)
                            g_Map.clear();
                        btn_startjourney.setVisibility(View.GONE);
                        btn_rejectjourney.setVisibility(View.GONE);
                        btn_Endtjourney.setVisibility(View.GONE);

                        Toast.makeText(HomeActivity.this, "Booking Canceled", Toast.LENGTH_SHORT).show();

                    } else {

                        String msg = response.optString("msg", "Error! Please try again later");
                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Adding request to request queue
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Asks the routing library for one driving route between the two points, with alternatives
     * turned off, and draws each returned route as a polyline 11 pixels wide. Each call adds
     * polylines on top of earlier ones, and they stay until g_Map.clear runs.
     */
    private void startRouting(LatLng source_loc, LatLng destination_loc) {
        new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .alternativeRoutes(false)
                .withListener(new RoutingListener() {
                    @Override
                    public void onRoutingFailure(RouteException e) {
                        Log.e("onRoutingFailure: ", "" + e.getMessage());
                    }

                    @Override
                    public void onRoutingStart() {

                    }

                    @Override
                    public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
                        // An empty or null result draws nothing. Failures and cancellations are
                        // only logged.
                        if (route != null && route.size() > 0) {
                            for (Route r : route) {
                                List<LatLng> latlng = r.getPoints();
                                Log.e("sizeroute", "" + latlng.size());
                                try {
                                    int color = Color.parseColor("#66001d");
                                    PolylineOptions polylineOptions = new PolylineOptions().
                                            addAll(latlng).
                                            width(11).
                                            color(color);
                                    // This needs g_Map to be set. Any exception while building or
                                    // adding the line is caught and logged, and the loop moves on
                                    // to the next route.
                                    g_Map.addPolyline(polylineOptions);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("onRoutingSuccess: ", e.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onRoutingCancelled() {
                        Log.e("onRoutingCancelled: ", "Routing cancelled");
                    }
                })
                .waypoints(source_loc, destination_loc)
                .build()
                .execute();
    }


    /**
     * Restores the saved online state into the switch and label. An empty saved value leaves the
     * switch as the layout sets it. The server and GeoFire are told only for "Y", compared without
     * regard to case.
     */
    private void Driveraviability() {
        String isavail = app.getAppSettings().is_avialable;
        if (!TextUtils.isEmpty(isavail)) {

            Log.e("IsAvail", app.getAppSettings().is_avialable);

            // Any non-empty value other than "y" or "Y" counts as offline, and nothing is sent for
            // it.
            if (isavail.equalsIgnoreCase("Y")) {
                switch_one.setChecked(true);

                text_actv_deactv.setText("ACTIVE");

                // lat and lng stay 0 until onLocationChange fires, so before any fix the server
                // update is skipped and only GeoFire is written.
                if (lat != 0 && lng != 0) {
                    DriverOnlineOfffline(lat, lng, true);
                }

                // GeoFire gets the tracker's static coordinates, which can still be 0,0 if no fix
                // has arrived yet.
                startFirebaseUpdate(GPSTracker.currLat, GPSTracker.currLong);

            } else {
                text_actv_deactv.setText("INACTIVE");
                switch_one.setChecked(false);
            }
        }
    }


    /**
     * Posts the user id to LOG_OUT. With Ack 1 it wipes the saved preferences but keeps the FCM
     * token, opens the login screen as a new task and zeroes the GeoFire entry.
     */
    private void DriverLogoutApi(String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", id);
            Log.e("send_Driver_logout", "" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.LOG_OUT.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("Ack");

                    Log.e("response_Avialable", "" + response.toString());

                    if (code == 1) {
                        // The token is read before clearPref and written back with the
                        // one-argument setSession, so the device keeps its push token after
                        // logout.
                        String fcmtoken = app.getAppSettings().__fcmToken;
                        app.getAppSettings().clearPref();
                        app.getAppSettings().setSession(fcmtoken);

                        // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so
                        // back navigation cannot return to this screen after logout.
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, LoginActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        HomeActivity.this.overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);

                        stopFirebaseUpdate();

                    } else {
                        String msg = response.optString("msg", "Error! Please try again later");
                        Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Adding request to request queue
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the driver's id, position and availability flag to DRIVER_ONLINE_OFFLINE. A zero
     * latitude or longitude is replaced by the tracker's static value: called with 0,0 after
     * onLocationDetected has set currLat/currLong, the tracker's values are sent. On Ack 1 the
     * server's is_available and is_loggedin are saved to the session.
     */
    private void DriverOnlineOfffline(Double latitude, Double longitude, boolean is_avaliable) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", app.getAppSettings().__uId);
            // Each coordinate falls back on its own, so a zero longitude with a real latitude
            // mixes a passed value with a tracker value.
            if (longitude != 0) {
                params.put("longitude", longitude);
            } else {
                params.put("longitude", gpsTracker.currLong);
            }
            if (latitude != 0) {
                params.put("latitude", latitude);
            } else {
                params.put("latitude", gpsTracker.currLat);
            }
            // The boolean goes to the server as "Y" or "N", the same letters Driveraviability
            // reads back from settings.
            if (is_avaliable) {
                params.put("is_available", "Y");
            } else {
                params.put("is_available", "N");
            }
            Log.e("send_Driver_update", "" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.DRIVER_ONLINE_OFFLINE.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("Ack");

                    Log.e("response_Avialable", "" + response.toString());

                    if (code == 1) {
                        // Both keys must be in the nested response object. A missing key throws
                        // JSONException, which is printed, and the session is left unchanged.
                        JSONObject jsonObject = response.getJSONObject("response");
                        String is_available = jsonObject.getString("is_available");
                        String is_loggedin = jsonObject.getString("is_loggedin");
                        app.getAppSettings().setSession(is_available, is_loggedin);

                    } else {

                        String data = response.optString("msg", "Driver location update failed");
                        Toast.makeText(HomeActivity.this, data, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Adding request to request queue
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reports the driver's position to UPDATE_DRIVER_LOCATION. Note the parameter order, longitude
     * first, and the caller passes (lng, lat) to match. The passed value is sent only while the
     * tracker's matching static coordinate is non-zero. Otherwise the tracker's own value is sent.
     */
    private void DriverLocationUpdateApi(Double longitude, Double latitude) {
        JSONObject params = new JSONObject();
        try {
            params.put("id", app.getAppSettings().__uId);
            // The check reads the tracker's static coordinate, not the longitude parameter, so the
            // two branches differ only in which value is sent.
            if (gpsTracker.currLong != 0) {
                params.put("longitude", longitude);
            } else {
                params.put("longitude", gpsTracker.currLong);
            }
            if (gpsTracker.currLat != 0) {
                params.put("latitude", latitude);
            } else {
                params.put("latitude", gpsTracker.currLat);
            }

            Log.e("Driverupdatelocation", "" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                URL.UPDATE_DRIVER_LOCATION.getURL(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int code = response.getInt("Ack");

                    Log.e("response_update", "" + response.toString());

                    // Ack 1 needs no action, so the driver sees something only when the update
                    // fails.
                    if (code == 1) {

                    } else {

                        String data = response.optString("msg", "Driver location update failed");
                        Toast.makeText(HomeActivity.this, data, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        // Adding request to request queue
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Wires the drawer entries. Each navigation entry closes the drawer and opens its screen with
     * the same slide animation. Logout calls the server when a user id is stored, and otherwise
     * only clears the preferences and shows a Toast.
     */
    private void setMenu(NavigationView nav_view) {
        nav_view.findViewById(R.id.ll_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClearDrawer();
                startActivity(new Intent(HomeActivity.this, HelpActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);

            }
        });
        nav_view.findViewById(R.id.ll_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClearDrawer();
                startActivity(new Intent(HomeActivity.this, PrivacyPolicyActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });
        nav_view.findViewById(R.id.ll_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a user id is stored, leaving the screen waits for the server's Ack in
                // DriverLogoutApi. Without an id the driver stays on this screen after the
                // preferences are cleared.
                if ((app.getAppSettings().__uId != null) && !TextUtils.isEmpty(app.getAppSettings().__uId)) {
                    DriverLogoutApi(app.getAppSettings().__uId);
                    overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
                } else {
                    Toast.makeText(HomeActivity.this, "UserId Null", Toast.LENGTH_SHORT).show();
                    app.getAppSettings().clearPref();
                }
                setClearDrawer();
            }
        });
        nav_view.findViewById(R.id.ll_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClearDrawer();
                startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });
        nav_view.findViewById(R.id.ll_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClearDrawer();
                startActivity(new Intent(HomeActivity.this, NotificationActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });
        nav_view.findViewById(R.id.ll_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClearDrawer();
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });

        nav_view.findViewById(R.id.ll_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClearDrawer();
                startActivity(new Intent(HomeActivity.this, MyBookingActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });
    }

    /**
     * Public so other code can close the drawer. It looks up the DrawerLayout each time instead of
     * keeping a field.
     */
    public void setClearDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Looks up the views from activity_home. It must run after setContentView and before any
     * listener is attached in onCreate.
     */
    private void initview() {
        img_home = findViewById(R.id.img_home);
        fab_icon = findViewById(R.id.fab_icon);
        tv_user_name = findViewById(R.id.tv_user_name);
        text_actv_deactv = findViewById(R.id.text_actv_deactv);
        imageProfile = findViewById(R.id.imageProfile);
        switch_one = findViewById(R.id.switch_one);
        btn_startjourney = findViewById(R.id.btn_startjourney);
        btn_Endtjourney = findViewById(R.id.btn_Endtjourney);
        btn_rejectjourney = findViewById(R.id.btn_rejectjourney);
    }

    /**
     * Saves the map, then configures it only if fine or coarse location is granted. Without either
     * permission it returns early, and onRequestPermissionsResult calls it again after a grant. At
     * the end it restarts tracking so the car marker can be drawn now that the map exists.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        g_Map = googleMap;

        // The map reference is saved before this check, so changemap and the marker code can use
        // the map even while configuration has been skipped.
        if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The platform's blue my-location dot is turned off because the car marker drawn in the
        // location callback shows the driver instead.
        g_Map.setMyLocationEnabled(false);
        g_Map.setTrafficEnabled(false);
        g_Map.setIndoorEnabled(false);
        g_Map.setBuildingsEnabled(true);
        g_Map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        g_Map.getUiSettings().setCompassEnabled(true);
        g_Map.getUiSettings().setRotateGesturesEnabled(true);
        g_Map.getUiSettings().setZoomControlsEnabled(true);
        // Restarting tracking here draws the first car marker, because fixes that arrived before
        // the map was ready skipped the drawing step.
        getLocation();
    }

    /**
     * Asks for location permission only when the two checks are not both granted.
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when both are
     * granted; one of each gives -1 and leads to a request. Only the first permission is
     * requested, and both branches make the same request. With both already granted, tracking
     * starts at once.
     */
    private void askForPermission(String permission, String permission1,
                                  Integer requestCode) {

        // The sum is compared with PERMISSION_GRANTED, which is 0, so two granted results add up
        // to exactly that value.
        if ((ContextCompat.checkSelfPermission(HomeActivity.this,
                permission)) + ContextCompat.checkSelfPermission(HomeActivity.this,
                permission1) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
                    permission)) {
                // The result comes back in onRequestPermissionsResult under this request code.
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]
                        {permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]
                        {permission}, requestCode);
            }
        } else {
            getLocation();
        }
    }

    /**
     * grantResults[0] belongs to the single permission that askForPermission requests. The array
     * is empty when the request is interrupted, and then nothing happens. If the map is not ready
     * yet, onMapReady will check the permission itself when it arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once location is granted, the map setup and location tracking that onMapReady skipped run.
        if (requestCode == LOCPERM && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && g_Map != null) {
            onMapReady(g_Map);
        }
    }

    private void getLocation() {
        // One tracker, the field that onPause and onStop stop; a new request replaces the last.
        gpsTracker.onDestroy();
        // Two callbacks carry fixes. onLocationDetected only stores the static coordinates.
        // onLocationChange also updates the fields, GeoFire, the car marker and the camera, and
        // starts the reporting thread.
        gpsTracker.detectLocation(new GPSTracker.GetLocation() {

            @Override
            public void onLocationChange(double lattitude, double longitude) {
                // These statics are read by the recentre button, the cancellation sheet, AcceptJob
                // and the fallbacks in the two update requests, so they must hold the latest fix.
                GPSTracker.currLat = lattitude;
                GPSTracker.currLong = longitude;

                System.out.println("onChange_LAT: " + lattitude + "\t LANG: " + longitude);

                // The instance fields feed the online/offline request and the reporting thread,
                // which reads them when each post runs, not when the thread starts.
                lat = lattitude;
                lng = longitude;
                // Each fix writes GeoFire again: the real position while the switch is on, and 0,0
                // again while it is off.
                if (switch_one.isChecked()) {
                    Log.e("start", "update");
                    startFirebaseUpdate(lat, lng);
                } else {
                    Log.e("stop", "update");
                    stopFirebaseUpdate();
                }

                LatLng currentLatLng = new LatLng(lattitude, longitude);
                // The old car marker is removed, and animateDriverMarker reads its position as the
                // start of the slide. Its first frame is posted, not run here, so the frames move
                // the new marker added below.
                if (driverMarker != null) {
                    driverMarker.remove();
                    animateDriverMarker(currentLatLng.latitude, currentLatLng.longitude);
                }

                // A fix can come before the map is ready; onMapReady then starts tracking again.
                if (g_Map != null) {
                    driverMarker = g_Map.addMarker(new MarkerOptions().
                            position(currentLatLng).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.car_f)));

                    // Each fix moves the camera to the new position at zoom 16, which replaces the
                    // tilted, closer view that changemap sets.
                    g_Map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(currentLatLng)
                            .zoom(16)
                            .build()));
                }


                // Send the driver position to the server once a minute, from one thread that
                // onDestroy stops
                if (locationThread == null) {
                    // The thread sleeps 60000 ms, then posts the upload to the main thread. The
                    // upload uses whatever lat and lng hold at that moment and is skipped when
                    // there is no network.
                    locationThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (true) {
                                try {
                                    Thread.sleep(60000);
                                    // Posting through mHandler keeps the Volley request and the
                                    // Toast on the main thread, not on this background thread.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (connection.isNetworkConnected()) {
                                                DriverLocationUpdateApi(lng, lat);
                                            }

                                        }
                                    });
                                } catch (InterruptedException e) {
                                    return;
                                } catch (Exception e) {
                                    Log.i("Execption", "<><>");
                                }
                            }
                        }
                    });
                    locationThread.start();
                }
            }

            // Stores the first detected position in the statics only. No marker, GeoFire write or
            // upload happens until onLocationChange.
            @Override
            public void onLocationDetected(double lattitude, double longitude) {


                GPSTracker.currLat = lattitude;
                GPSTracker.currLong = longitude;

                System.out.println("onDetected LAT: " + lattitude + "\t LANG: " + longitude);
            }

            // A failed detection is ignored, so the last known coordinates stay as they were.
            @Override
            public void onLocationDetectFailed() {

            }
        });
    }

    /**
     * Writes the given position to GeoFire under the user's id. It does nothing when the id is
     * null or empty, and the completion callback only logs the outcome.
     */
    public void startFirebaseUpdate(double lat, double lng) {
        Log.e("geo", "start");

        if (app.getAppSettings().__uId != null && !TextUtils.isEmpty(app.getAppSettings().__uId)) {
            geoFire.setLocation(app.getAppSettings().__uId, new GeoLocation(lat, lng), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        System.err.println("There was an error saving the location to GeoFire: " + error);
                    } else {
                        System.out.println("Location saved on server successfully!");
                    }
                }
            });
        }
    }

    /**
     * Marks the driver offline by writing 0,0 under the same key. The entry stays in the database
     * with that position and is not removed.
     */
    public void stopFirebaseUpdate() {
        Log.e("geo", "stop");
        if (app.getAppSettings().__uId != null && !TextUtils.isEmpty(app.getAppSettings().__uId)) {
            // GeoFire's setLocation overwrites the driver's entry, so this write replaces the last
            // position that startFirebaseUpdate stored.
            geoFire.setLocation(app.getAppSettings().__uId, new GeoLocation(0, 0), new GeoFire.CompletionListener() {
                @Override
                public void onComplete(String key, DatabaseError error) {
                    if (error != null) {
                        System.err.println("There was an error saving the location to GeoFire: " + error);
                    } else {
                        System.out.println("Location saved on server successfully!");
                    }
                }
            });
        }
    }

    /**
     * Slides driverMarker from its current position to the target in a straight line over 3000 ms.
     * It posts a frame about every 16 ms, roughly 60 per second, turns the icon toward the target
     * and keeps the camera on it at zoom 16. driverMarker must be non-null when this is called,
     * because its position is read right away.
     */
    public void animateDriverMarker(final double lat, final double lng) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 3000;

        final LatLng mLatLng = new LatLng(lat, lng);
        // The start point is read once, so every frame interpolates between the same two fixed
        // points even if another fix arrives during the slide.
        final LatLng startPosition = driverMarker.getPosition();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t is the fraction of time that has passed, clamped to 1. After 1500 ms, t = 0.5.
                // After 3200 ms it stays 1, so the last frame lands exactly on the target.
                float t = Math.min(1f, elapsed / (float) duration);

                // Linear blend of the two points: with t = 0.5, a slide from (10, 20) to (10.002,
                // 20.004) gives (10.001, 20.002).
                LatLng currentPosition = new LatLng(
                        startPosition.latitude * (1 - t) + mLatLng.latitude * t,
                        startPosition.longitude * (1 - t) + mLatLng.longitude * t);

                driverMarker.setPosition(currentPosition);
                // The same bearing is set on every frame, because both endpoints are fixed for the
                // whole slide.
                driverMarker.setRotation((float) getBearing(startPosition, mLatLng));
                driverMarker.setAnchor(0.5f, 0.5f);
                g_Map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(currentPosition)
                        .zoom(16)
                        .build()));

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    driverMarker.setVisible(true);
                }
            }
        });
    }

    /**
     * Returns the initial compass bearing from begin to end, in degrees from 0 up to 360, with 0
     * as north and 90 as east. The coordinates are converted to radians using a rounded pi, and
     * the result is converted back with Math.toDegrees.
     */
    private double getBearing(LatLng begin, LatLng end) {

        double PI = 3.14159;
        double lat1 = begin.latitude * PI / 180;
        double long1 = begin.longitude * PI / 180;
        double lat2 = end.latitude * PI / 180;
        double long2 = end.longitude * PI / 180;

        // Only the longitude difference enters the sine and cosine terms below. The two latitudes
        // enter on their own.
        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        // atan2 returns -180 to 180 degrees after conversion. For (0,0) to (0,1), y is positive
        // and x is 0, which gives 90, due east.
        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // Adding 360 before the modulo maps negative angles into range: due west gives -90, which
        // becomes 270, and 90 stays 90.
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Wipes the map, including any route, pins and the old car, then draws a flat car marker at
     * the given location. It hides the zoom controls, turns on the my-location button and moves
     * the camera there at zoom 18, bearing 30 and tilt 45. It must be called only after
     * onMapReady, because the steps after the clear use g_Map directly.
     */
    private void changemap(Location location) {
        if (g_Map != null) {
            g_Map.clear();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        // clear() removed the car as well, so it is drawn again and kept as driverMarker.
        driverMarker = g_Map.addMarker(new MarkerOptions()
                .position(latLng)
                .flat(true)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_f)));

        g_Map.getUiSettings().setZoomControlsEnabled(false);
        g_Map.getUiSettings().setMyLocationButtonEnabled(true);

        // These camera values are fixed. The next location change sets zoom 16 and resets the
        // bearing and tilt, because that builder sets only the target and zoom.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(18)
                .bearing(30)
                .tilt(45).build();

        g_Map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Opens the review dialog after a journey ends. It shows the customer's picture and name, and
     * on submit posts the booking, driver and user ids with the typed review and star value
     * through Retrofit. The dialog closes as soon as the request is queued, so only a Toast
     * reports the result.
     */
    private void rating(String book_id, String user_id, String driver_id, String imageUrl, String name) {
        Dialog publish_dialog = new Dialog(this);
        // The window background is made transparent, so only the dialog layout's own background
        // shows around the content.
        publish_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        publish_dialog.setContentView(R.layout.dialog_business_review);
        CircleImageView profile_img_cv = publish_dialog.findViewById(R.id.profile_img_cv);
        Button submit = publish_dialog.findViewById(R.id.submit);
        final EditText etReview = publish_dialog.findViewById(R.id.etReview);
        final AppCompatRatingBar ratingsReview = publish_dialog.findViewById(R.id.ratingsReview);
        TextView profile_image = publish_dialog.findViewById(R.id.profile_image_cv);

        Glide.with(HomeActivity.this).load(imageUrl).into(profile_img_cv);
        profile_image.setText(name);
        publish_dialog.show();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating is a request object filled with setters. The captured ids are the values
                // passed when the dialog was opened, not the fields at the time of submitting.
                Rating rating = new Rating();
                rating.setBook_id(book_id);
                rating.setDriver_id(driver_id);
                rating.setReview(etReview.getText().toString());
                // The star value is sent as a float string: three stars is sent as "3.0" and three
                // and a half as "3.5". The review text may be empty.
                rating.setRating(String.valueOf(ratingsReview.getRating()));
                rating.setUser_id(user_id);
                mApis.rating(rating).enqueue(new Callback<ObjectResponse>() {
                    @Override
                    public void onResponse(Call<ObjectResponse> call, retrofit2.Response<ObjectResponse> response) {
                        // A null body, as for a non-2xx reply, and any ack other than "1" both
                        // show the error Toast.
                        if (response.body() != null && "1".equals(response.body().getAck())) {
                            Toast.makeText(HomeActivity.this, "Rating Successfully Done.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HomeActivity.this, "Error! Please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ObjectResponse> call, Throwable t) {
                        Log.e("Error", "" + t.getMessage());
                    }
                });
                // Dismissing right after enqueue means a second submit is impossible, and the
                // reply arrives after the dialog is gone.
                publish_dialog.dismiss();
            }
        });

    }

}
