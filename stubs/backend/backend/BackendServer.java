// Stands in for the app's server (ApiConstant.BASE_URL, URL's BaseUrl and ApiConstant.BASE_URL_Policy):
// the /webservice/ endpoints the app calls, the rider/dispatch calls that make its pushes, the policy
// pages and uploaded files. State is kept in memory; car categories come from stubs/backend/car_categories.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves JSON answers on the loopback address for paths under /webservice/, three fixed HTML
 * pages, and stored files under /files/. Drivers, bookings, notifications and uploaded files live
 * only in in-memory maps, and serve is synchronized, so requests are handled one at a time. A
 * request body is read as JSON, or as multipart form data whose file parts are stored and replaced
 * by the URL they are served at. Each answer carries Ack 1 or 0 and msg, with an optional
 * response. A booking moves from requested to accepted, started and completed, or to rejected or
 * cancelled, and each handler refuses a step from the wrong status.
 */
public class BackendServer {
    private interface Handler {
        JsonObject handle(JsonObject in);
    }

    /** Keys every driver carries (those the app's screens read), "" until set. */
    private static final String[] DRIVER_KEYS = {"name", "first_name", "last_name", "email", "password", "image",
            "mobile_no", "address", "rating", "zip", "area", "gender", "birthday", "car_category_id", "car_type",
            "car_model_name", "licence_no", "car_number", "military_id", "bank_verification_number", "bank_name",
            "bank_address", "bank_code", "tax_id", "car_image", "driver_license", "insurance_info", "car_reg",
            "currency_unicode", "is_available", "is_loggedin", "latitude", "longitude", "token_id", "device_type"};
    /** Fields ProfileActivity's multipart edit sends. */
    private static final String[] EDIT_KEYS = {"name", "email", "gender", "birthday", "address", "zip", "area", "car_category_id",
            "mobile_no", "car_model_name", "licence_no", "car_number", "military_id", "image", "car_image",
            "driver_license", "insurance_info", "car_reg"};
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("/help", page("Help", "For help with a trip or your account, write to the AV Transit driver support team."));
        PAGES.put("/privacy-policy", page("Privacy Policy", "AV Transit keeps your account details and trip positions only to run your trips."));
        PAGES.put("/terms-and-conditions", page("Terms and Conditions", "By driving with AV Transit you agree to carry riders safely and to the fares shown in the app."));
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JsonArray categories;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/car_categories.json"), StandardCharsets.UTF_8)) {
            categories = new JsonParser().parse(r).getAsJsonArray(); // lenient: the file starts with a comment
        }
        for (JsonElement c : categories) {
            String image = s(c.getAsJsonObject(), "image");
            if (image.startsWith("files/")) {
                files.put(image.substring(6), PNG);
                c.getAsJsonObject().addProperty("image", base() + image);
            }
        }
        routes.put("users/app_signin", this::signin);
        routes.put("users/app_forgotpass", this::forgotPass);
        routes.put("users/app_change_password", this::changePassword);
        routes.put("drivers/app_driver_signup", this::signup);
        routes.put("drivers/app_list_car_cat", in -> reply(1, "Car categories", categories));
        routes.put("drivers/app_driver_details_byid", this::details);
        routes.put("drivers/app_driver_edit_account", this::editAccount);
        routes.put("drivers/app_driver_offline_online", this::onlineOffline);
        routes.put("drivers/app_driver_update_location", this::updateLocation);
        routes.put("drivers/app_driver_logout", this::logout);
        routes.put("drivers/app_driver_accept_newbooking", this::accept);
        routes.put("drivers/app_driver_reject_newbooking", this::reject);
        routes.put("drivers/app_driver_start_journey", this::startJourney);
        routes.put("drivers/app_driver_end_journey", this::endJourney);
        routes.put("drivers/app_cancel_booking_driver", this::cancelByDriver);
        routes.put("drivers/app_add_rating_bydriver", this::rating);
        routes.put("drivers/app_driver_book_list_byid", this::bookList);
        routes.put("drivers/app_notification_list", this::notificationList);
        routes.put("riders/app_request_booking", this::requestBooking);
        routes.put("riders/app_cancel_booking", this::cancelByRider);
        server.createContext("/", this::serve);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer b = new BackendServer(port);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in listening on " + b.base() + " (run the app with -Davtransit.server=" + b.base() + ")");
    }

    private String base() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    // ---- HTTP plumbing ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(7)));
            } else if (PAGES.containsKey(path)) {
                send(ex, 200, "text/html; charset=utf-8", PAGES.get(path).getBytes(StandardCharsets.UTF_8));
            } else {
                Handler h = path.startsWith("/webservice/") ? routes.get(path.substring(12)) : null;
                if (h == null) {
                    send(ex, 404, "application/json", reply(0, "Unknown address " + path, null));
                    return;
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                JsonObject in = type != null && type.startsWith("multipart/form-data") ? multipart(body, type)
                        : body.length == 0 ? new JsonObject()
                        : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                send(ex, 200, "application/json", h.handle(in));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", reply(0, "Server error: " + e, null));
        }
    }

    private static void send(HttpExchange ex, int code, String type, JsonObject json) throws IOException {
        send(ex, code, type + "; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Text parts become fields; file parts are stored and their field holds the URL they are served at. */
    private JsonObject multipart(byte[] body, String type) {
        JsonObject in = new JsonObject();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            String name = sep < 0 ? null : attr(part.substring(0, sep), "name");
            if (name == null) continue;
            byte[] content = part.substring(sep + 4, Math.max(sep + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            String file = attr(part.substring(0, sep), "filename");
            if (file == null) {
                in.addProperty(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String stored = (files.size() + 1) + "_" + file.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(stored, content);
                in.addProperty(name, base() + "files/" + stored);
            }
        }
        return in;
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- helpers ----

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            if (from.has(k)) to.addProperty(k, s(from, k));
        }
    }

    private static JsonObject reply(int ack, String msg, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("Ack", ack);
        o.addProperty("msg", msg);
        if (response != null) o.add("response", response);
        return o;
    }

    private static JsonObject fail(String msg) {
        return reply(0, msg, null);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private JsonObject driverByEmail(String email) {
        for (JsonObject d : drivers.values()) {
            if (s(d, "email").equalsIgnoreCase(email)) return d;
        }
        return null;
    }

    /** The driver without the password. */
    private static JsonObject view(JsonObject d) {
        JsonObject v = d.deepCopy();
        v.remove("password");
        return v;
    }

    /** first_name, last_name and car_type follow name and car_category_id. */
    private void derive(JsonObject d) {
        String name = s(d, "name").trim();
        int space = name.indexOf(' ');
        d.addProperty("first_name", space < 0 ? name : name.substring(0, space));
        d.addProperty("last_name", space < 0 ? "" : name.substring(space + 1).trim());
        for (JsonElement c : categories) {
            if (s(c.getAsJsonObject(), "id").equals(s(d, "car_category_id"))) d.addProperty("car_type", s(c.getAsJsonObject(), "name"));
        }
    }

    private void note(String to, String from, String message) {
        JsonObject n = new JsonObject();
        n.addProperty("id", String.valueOf(notifications.size() + 1));
        n.addProperty("from_id", from);
        n.addProperty("to_id", to);
        n.addProperty("message", message);
        n.addProperty("noti_datetime", now("yyyy-MM-dd HH:mm:ss"));
        n.addProperty("status", "1");
        notifications.add(n);
    }

    private static boolean is(JsonObject b, String... states) {
        for (String st : states) {
            if (s(b, "status").equals(st)) return true;
        }
        return false;
    }

    private static JsonObject push(JsonObject payload) {
        JsonObject r = new JsonObject();
        r.addProperty("message", payload.toString());
        return r;
    }

    // ---- users ----

    private JsonObject signin(JsonObject in) {
        JsonObject d = driverByEmail(s(in, "email"));
        if (d == null || !s(d, "password").equals(s(in, "password"))) return fail("Invalid email or password");
        copy(in, d, "token_id", "device_type", "latitude", "longitude");
        d.addProperty("is_loggedin", "Y");
        return reply(1, "Login successful", view(d));
    }

    private JsonObject forgotPass(JsonObject in) {
        if (driverByEmail(s(in, "email")) == null) return fail("No driver is registered with " + s(in, "email"));
        return reply(1, "Password reset instructions have been sent to " + s(in, "email"), null);
    }

    private JsonObject changePassword(JsonObject in) {
        JsonObject d = drivers.get(s(in, "id"));
        if (d == null) return fail("Driver not found");
        if (!s(d, "password").equals(s(in, "old_password"))) return fail("Old password is incorrect");
        if (!s(in, "new_password").equals(s(in, "confirm_password"))) return fail("New password and confirm password do not match");
        d.addProperty("password", s(in, "new_password"));
        return reply(1, "Password changed successfully", null);
    }

    // ---- drivers ----

    private JsonObject signup(JsonObject in) {
        if (driverByEmail(s(in, "email")) != null) return fail("The email " + s(in, "email") + " is already registered");
        JsonObject d = new JsonObject();
        String id = String.valueOf(drivers.size() + 1);
        d.addProperty("id", id);
        for (String k : DRIVER_KEYS) d.addProperty(k, "");
        copy(in, d, "name", "email", "mobile_no", "password", "gender", "latitude", "longitude", "device_type", "car_category_id");
        d.addProperty("token_id", s(in, "token"));
        d.addProperty("rating", "0");
        d.addProperty("currency_unicode", "\\u0024");
        d.addProperty("is_available", "N");
        d.addProperty("is_loggedin", "N");
        derive(d);
        drivers.put(id, d);
        return reply(1, "Sign up successful, please log in", view(d));
    }

    private JsonObject details(JsonObject in) {
        JsonObject d = drivers.get(s(in, "driver_id"));
        if (d == null) return fail("Driver not found");
        JsonObject v = view(d);
        v.add("car_category", categories);
        return reply(1, "Driver details", v);
    }

    private JsonObject editAccount(JsonObject in) {
        JsonObject d = drivers.get(s(in, "id"));
        if (d == null) return fail("Driver not found");
        copy(in, d, EDIT_KEYS);
        derive(d);
        return reply(1, "Profile updated successfully", view(d));
    }

    private JsonObject onlineOffline(JsonObject in) {
        JsonObject d = drivers.get(s(in, "id"));
        if (d == null) return fail("Driver not found");
        copy(in, d, "latitude", "longitude", "is_available");
        JsonObject r = new JsonObject();
        r.addProperty("is_available", s(d, "is_available"));
        r.addProperty("is_loggedin", s(d, "is_loggedin"));
        return reply(1, "Y".equals(s(d, "is_available")) ? "You are online" : "You are offline", r);
    }

    private JsonObject updateLocation(JsonObject in) {
        JsonObject d = drivers.get(s(in, "id"));
        if (d == null) return fail("Driver not found");
        copy(in, d, "latitude", "longitude");
        return reply(1, "Location updated", null);
    }

    private JsonObject logout(JsonObject in) {
        JsonObject d = drivers.get(s(in, "id"));
        if (d == null) return fail("Driver not found");
        d.addProperty("is_loggedin", "N");
        d.addProperty("is_available", "N");
        return reply(1, "Logged out successfully", null);
    }

    // ---- bookings ----

    /** Rider's app / dispatch: a booking for a driver; answers the NewBooking push data ("message"). */
    private JsonObject requestBooking(JsonObject in) {
        JsonObject d = drivers.get(s(in, "driver_id"));
        if (d == null) return fail("Driver not found");
        String id = String.valueOf(bookings.size() + 1);
        String customer = in.has("customer_id") ? s(in, "customer_id") : id;
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("booking_uni_id", "BK" + id);
        b.addProperty("c_id", customer);
        b.addProperty("d_id", s(d, "id"));
        b.addProperty("date", now("yyyy-MM-dd"));
        b.addProperty("date_time", now("yyyy-MM-dd HH:mm:ss"));
        b.addProperty("car_type", s(d, "car_type"));
        for (String k : new String[]{"pickup_address", "drop_address", "pickup_latitude", "pickup_longitude",
                "drop_latitude", "drop_longitude", "distance", "duration", "mobile_no"}) {
            b.addProperty(k, s(in, k));
        }
        b.addProperty("user_name", s(in, "name"));
        b.addProperty("user_image", s(in, "image"));
        b.addProperty("user_rating", s(in, "rating"));
        b.addProperty("total_amount", s(in, "amount"));
        for (String k : new String[]{"distance_amount", "time_amount", "journey_start_time", "journey_end_time", "cancle_user", "otp"}) {
            b.addProperty(k, "");
        }
        b.addProperty("is_accept", "0");
        b.addProperty("is_complete", "0");
        b.addProperty("status", "requested");
        bookings.put(id, b);
        note(s(d, "id"), customer, "New booking request from " + s(in, "name") + ": " + s(in, "pickup_address") + " to " + s(in, "drop_address"));

        JsonObject p = new JsonObject();
        p.addProperty("type", "NewBooking");
        p.addProperty("booking_id", id);
        p.addProperty("driver_id", s(d, "id"));
        p.addProperty("customer_id", customer);
        p.addProperty("name", s(b, "user_name"));
        p.addProperty("mobile_no", s(b, "mobile_no"));
        p.addProperty("customer_image", s(b, "user_image"));
        p.addProperty("pickuplocation", s(b, "pickup_address"));
        p.addProperty("droplocation", s(b, "drop_address"));
        p.addProperty("distance", s(b, "distance"));
        p.addProperty("duration", s(b, "duration"));
        p.addProperty("pickup_lat", s(b, "pickup_latitude"));
        p.addProperty("pickup_long", s(b, "pickup_longitude"));
        p.addProperty("drop_lat", s(b, "drop_latitude"));
        p.addProperty("drop_long", s(b, "drop_longitude"));
        p.addProperty("rating", s(b, "user_rating"));
        return reply(1, "Booking requested", push(p));
    }

    /** Rider's app: cancels a booking not yet started; answers the customer_cancel_job push data. */
    private JsonObject cancelByRider(JsonObject in) {
        JsonObject b = bookings.get(s(in, "booking_id"));
        if (b == null || !is(b, "requested", "accepted")) return fail("This booking can no longer be cancelled");
        b.addProperty("status", "cancelled");
        b.addProperty("cancle_user", "customer");
        note(s(b, "d_id"), s(b, "c_id"), s(b, "user_name") + " cancelled booking " + s(b, "booking_uni_id"));
        JsonObject p = new JsonObject();
        p.addProperty("type", "customer_cancel_job");
        p.addProperty("booking_id", s(b, "id"));
        p.addProperty("customer_name", s(b, "user_name"));
        p.addProperty("customer_image", s(b, "user_image"));
        p.addProperty("pickup_address", s(b, "pickup_address"));
        p.addProperty("drop_address", s(b, "drop_address"));
        return reply(1, "Booking cancelled", push(p));
    }

    private JsonObject accept(JsonObject in) {
        JsonObject b = bookings.get(s(in, "booking_id"));
        if (b == null || !is(b, "requested")) return fail("This booking is no longer open");
        b.addProperty("d_id", s(in, "driver_id"));
        b.addProperty("otp", s(in, "otp"));
        b.addProperty("is_accept", "1");
        b.addProperty("status", "accepted");
        return reply(1, "Booking accepted", null);
    }

    private JsonObject reject(JsonObject in) {
        JsonObject found = null;
        for (JsonObject b : bookings.values()) {
            if (s(b, "d_id").equals(s(in, "driver_id")) && s(b, "c_id").equals(s(in, "customer_id")) && is(b, "requested")) found = b;
        }
        if (found == null) return fail("No open booking to reject");
        found.addProperty("is_accept", "2");
        found.addProperty("status", "rejected");
        return reply(1, "Booking rejected", null);
    }

    private JsonObject startJourney(JsonObject in) {
        JsonObject b = bookings.get(s(in, "booking_id"));
        if (b == null || !is(b, "accepted")) return fail("The booking has not been accepted");
        b.addProperty("journey_start_time", s(in, "journey_start_time"));
        b.addProperty("status", "started");
        return reply(1, "Journey started", null);
    }

    private JsonObject endJourney(JsonObject in) {
        JsonObject b = bookings.get(s(in, "booking_id"));
        if (b == null || !is(b, "started")) return fail("The journey has not started");
        b.addProperty("journey_end_time", s(in, "journey_end_time"));
        b.addProperty("is_complete", "1");
        b.addProperty("status", "completed");
        note(s(b, "d_id"), s(b, "c_id"), "Trip " + s(b, "booking_uni_id") + " with " + s(b, "user_name") + " completed");
        return reply(1, "Journey completed", null);
    }

    private JsonObject cancelByDriver(JsonObject in) {
        JsonObject b = bookings.get(s(in, "booking_id"));
        if (b == null || !is(b, "requested", "accepted")) return fail("This booking can no longer be cancelled");
        b.addProperty("status", "cancelled");
        b.addProperty("cancle_user", "driver");
        return reply(1, "Booking cancelled", null);
    }

    private JsonObject rating(JsonObject in) {
        JsonObject b = bookings.get(s(in, "book_id"));
        if (b == null) return fail("Booking not found");
        b.addProperty("driver_rating", s(in, "rating"));
        b.addProperty("driver_review", s(in, "review"));
        return reply(1, "Rating added", null);
    }

    private JsonObject bookList(JsonObject in) {
        JsonArray list = new JsonArray();
        for (JsonObject b : bookings.values()) {
            if (s(b, "d_id").equals(s(in, "driver_id"))) list.add(b);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        return reply(list.size() > 0 ? 1 : 0, list.size() > 0 ? "Bookings" : "No bookings found", newestFirst);
    }

    private JsonObject notificationList(JsonObject in) {
        String driver = s(in, "user_id");
        JsonArray list = new JsonArray();
        for (int i = notifications.size() - 1; i >= 0; i--) {
            if (s(notifications.get(i), "to_id").equals(driver)) list.add(notifications.get(i));
        }
        return reply(list.size() > 0 ? 1 : 0, list.size() > 0 ? "Notifications" : "No notifications found", list);
    }
}
