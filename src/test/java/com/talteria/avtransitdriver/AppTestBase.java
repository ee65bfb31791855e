package com.talteria.avtransitdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import backend.BackendServer;

import com.talteria.avtransitdriver.application.Apis;
import com.talteria.avtransitdriver.application.AppSettings;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Runs the app under Robolectric against the backend stand-in, started once for the JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    static {
        if (System.getProperty("avtransit.server") == null) {
            System.setProperty("avtransit.server", "http://127.0.0.1:" + BackendServer.start(0).getPort() + "/");
        }
    }

    /** As in a fresh process: no Dexter request left open by an earlier test's screen (Robolectric keeps statics). */
    @Before
    public void freshDexter() throws ReflectiveOperationException {
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the default time zone (app and backend alike) to one where it is now hour:00 to hour:59. */
    protected static void atHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "hour" + hour));
    }

    /** The app's API at the server's root, where the backend answers every call with an error status. */
    protected static Apis errorApis() {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(System.getProperty("avtransit.server"))
                .addConverterFactory(GsonConverterFactory.create()).callbackExecutor(main::post).build().create(Apis.class);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    protected static String uniqueEmail() {
        return "driver" + System.nanoTime() + "_" + COUNTER.incrementAndGet() + "@example.com";
    }

    /** Signs a driver up and in at the backend and stores the session as the log-in does; returns the driver. */
    protected static JsonObject signedInDriver(String email, String password) {
        JsonObject up = new JsonObject();
        up.addProperty("name", "Ann Lee");
        up.addProperty("email", email);
        up.addProperty("mobile_no", "5551234");
        up.addProperty("password", password);
        up.addProperty("car_category_id", "1");
        post("drivers/app_driver_signup", up);
        JsonObject d = post("users/app_signin", up).getAsJsonObject("response");
        new AppSettings(RuntimeEnvironment.getApplication()).setSession(d.get("id").getAsString(), d.get("name").getAsString(),
                d.get("first_name").getAsString(), d.get("last_name").getAsString(), email, d.get("image").getAsString(), true,
                d.get("mobile_no").getAsString(), d.get("address").getAsString(), d.get("rating").getAsString(),
                d.get("zip").getAsString(), d.get("area").getAsString(), d.get("car_type").getAsString(), "$");
        return d;
    }

    /** The rider's app books the driver (Ikeja Mall to Lekki Phase 1); returns the NewBooking push data. */
    protected static String requestBooking(String driverId, String rider) {
        JsonObject b = new JsonObject();
        b.addProperty("driver_id", driverId);
        b.addProperty("name", rider);
        b.addProperty("image", "");
        b.addProperty("rating", "4.5");
        b.addProperty("mobile_no", "5550000");
        b.addProperty("pickup_address", "Ikeja Mall");
        b.addProperty("pickup_latitude", "6.6018");
        b.addProperty("pickup_longitude", "3.3515");
        b.addProperty("drop_address", "Lekki Phase 1");
        b.addProperty("drop_latitude", "6.4474");
        b.addProperty("drop_longitude", "3.4723");
        b.addProperty("distance", "24");
        b.addProperty("duration", "40");
        b.addProperty("amount", "30");
        return post("riders/app_request_booking", b).getAsJsonObject("response").get("message").getAsString();
    }

    /** Posts JSON to the backend as another client (the rider's app, dispatch) would. */
    protected static JsonObject post(String path, Object body) {
        try {
            java.net.URL url = new java.net.URL(System.getProperty("avtransit.server") + "webservice/" + path);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new Gson().fromJson(s.hasNext() ? s.next() : "{}", JsonObject.class);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
