/*
 * Runs a driver sign-up screen that checks name, email, phone, password, gender, terms consent and
 * a chosen car category, then POSTs them as JSON to the sign-up endpoint through the app's Volley
 * queue. When the network is connected at creation, it asks for location permissions, writes
 * detected coordinates into GPSTracker's static fields and fetches car categories for a horizontal
 * list. The list adapter and sendReg share jsonArray, currentPosition and car_category_id: binding
 * or tapping a category sets the id that the request later reads. On an Ack of 1 the returned
 * profile is stored as the session and the login screen starts in a fresh task.
 */
package com.talteria.avtransitdriver.activity.registration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.TermsAndCondition.TermsANDCondition;
import com.talteria.avtransitdriver.activity.location_services.GPSTracker;
import com.talteria.avtransitdriver.activity.login.LoginActivity;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;
import com.talteria.avtransitdriver.enums.URL;
import com.talteria.avtransitdriver.networkApi.NetworkConnection;
import com.talteria.avtransitdriver.networkApi.VolleyClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {
    CheckBox check;
    /**
     * Refreshed from the checkbox on each Validationchecking call, not by its click listener.
     */
    boolean isCheck = false;
    private EditText et_fullname, et_email, et_phone, et_password, et_confirm_password, et_milaity_id;
    private ImageView back_login;
    private RadioGroup radio_gp;
    /**
     * Filled by Validationchecking, so sendReg, which reads name, email and password from here,
     * must only run after a validation pass.
     */
    String name, email, phone, password, confirmpassword, military_id;
    App app;
    NetworkConnection connection;
    ImageLoader imageLoader;
    private GPSTracker gpsTracker;
    /**
     * Stays true until onLocationChange sees its first fix with both coordinates non-zero, so that
     * branch stops the tracker at most once.
     */
    private boolean isLocation = true;
    /**
     * Sent as "M" if the radio listener never fires; the listener replaces it with "F" or "Other".
     */
    private String gender = "M";
    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;

    VolleyClass volleyClass;
    /**
     * Starts empty, so getItemCount is 0 and nothing is drawn until getCarCategory replaces the
     * whole array.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Empty until a row is bound at currentPosition or a category is tapped; sendReg sends "1"
     * while it is empty.
     */
    String car_category_id = "";
    /**
     * Index of the ringed category; starting at 0 makes the first bound row set car_category_id
     * without a tap.
     */
    int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        // Must run first: every listener set below dereferences the views it looks up.
        initview();
        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // sendReg reads the FCM token and the success path stores the session through this
        // AppSettings.
        app.setAppSettings(new AppSettings(this));
        volleyClass = new VolleyClass(this);
        gpsTracker = new GPSTracker(this);

        // ImageLoader is a process-wide singleton, so the isInited check stops a second init when
        // this screen is opened again.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }
        }

        back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegistrationActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });

        // With no connection, neither the location lookup nor the category fetch runs, so the list
        // stays empty, the category falls back to "1" and coordinates are whatever the static
        // fields already hold.
        if (connection.isNetworkConnected()) {
            updateLocation();
            getCarCategory();
        } else {
            Toast.makeText(this, "Please on location service", Toast.LENGTH_SHORT).show();
        }

        radio_gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id, including -1 when the group is cleared, maps to "Other".
                if (i == R.id.male) {
                    gender = "M";
                } else if (i == R.id.female) {
                    gender = "F";
                } else {
                    gender = "Other";
                }
                Log.e("Checkid", "" + i);
            }
        });

        recyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(recyclerAdapter);

        et_password.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right compound drawable, so the layout must set one. On
                    // ACTION_UP within that width of the right edge (right 1000, icon 48 wide:
                    // rawX from 952 on), the text is shown and the event consumed. Any other
                    // action resets the field to masked, so the plain text lasts only until the
                    // next touch starts.
                    if (event.getRawX() >= (et_password.getRight() - et_password.getCompoundDrawables()[2].getBounds().width())) {
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pass_icon, 0, R.drawable.hide, 0);
                        return true;
                    }
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pass_icon, 0, R.drawable.view, 0);
                }
                return false;
            }
        });

        // Same reveal-and-remask logic as the password field, applied to the confirmation field.
        et_confirm_password.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (et_confirm_password.getRight() - et_confirm_password.getCompoundDrawables()[2].getBounds().width())) {
                        et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_confirm_password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pass_icon, 0, R.drawable.hide, 0);
                        return true;
                    }
                } else {
                    et_confirm_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_confirm_password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pass_icon, 0, R.drawable.view, 0);
                }
                return false;
            }
        });
        // Runs after the views and listeners are ready, so prefilled extras land in initialised
        // fields.
        intentData();
    }

    /**
     * Copies the "Name" and "Email" extras into their fields; missing or empty values leave the
     * fields as they are.
     */
    private void intentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String name = bundle.getString("Name");
            String email = bundle.getString("Email");
            if (!TextUtils.isEmpty(name)) {
                et_fullname.setText(name);
            }
            if (!TextUtils.isEmpty(email)) {
                et_email.setText(email);
            }
        }

    }


    /**
     * Shows the launcher icon while a category image loads and caches it in memory and on disk;
     * only onBindViewHolder uses it.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Binds the form views by id; the checkbox click also toggles its checked state, so opening
     * the terms screen flips consent.
     */
    private void initview() {
        et_fullname = findViewById(R.id.et_fullname);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        et_milaity_id = findViewById(R.id.et_milaity_id);
        back_login = findViewById(R.id.back_login);
        check = findViewById(R.id.check);
        radio_gp = findViewById(R.id.radio_gp);
        recyclerView = findViewById(R.id.recyclerView);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegistrationActivity.this, TermsANDCondition.class));
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, marking only that field or
     * showing a toast for terms. Nothing is trimmed, so a name of spaces passes. Example: phone
     * "12345" passes the empty check, then fails because 5 < 6.
     */
    private boolean Validationchecking() {
        name = et_fullname.getText().toString();
        phone = et_phone.getText().toString();
        email = et_email.getText().toString();
        password = et_password.getText().toString();
        confirmpassword = et_confirm_password.getText().toString();
        military_id = et_milaity_id.getText().toString();
        isCheck = check.isChecked();
        if (name.length() == 0) {
            et_fullname.setError("Put Your Name");
            return false;
        }
        if (email.length() == 0) {
            et_email.setError("Put Your Email");
            return false;
        }
        if (!isValidEmail(email)) {
            et_email.setError("Put Your Valid Email");
            return false;
        }
        if (phone.length() == 0) {
            et_phone.setError("Put Your Phone No.");
            return false;
        }
        // The length must fall in 6..12 inclusive; which characters are used is not checked here.
        if (phone.length() > 12 || phone.length() < 6) {
            et_phone.setError("Put Your valid Phone No.");
            return false;
        }
        if (password.length() == 0) {
            et_password.setError("Put Your Password");
            return false;
        }
        if (password.length() < 6) {
            et_password.setError("Enter strong Password");
            return false;
        }
        if (confirmpassword.length() == 0) {
            et_confirm_password.setError("Put Your Confirm Password");
            return false;
        }
        if (!confirmpassword.equals(password)) {
            et_confirm_password.setError("Password not same!");
            return false;
        }
        if (!isCheck) {
            Toast.makeText(getApplicationContext(), "Please agree with terms amd conditions", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A null target returns false before the matcher is built.
     */
    public static boolean isValidEmail(@Nullable CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Finishing returns to whatever activity is beneath in the back stack, unlike back_login,
     * which starts a new LoginActivity.
     */
    public void SignIn(View view) {
        finish();
        overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
    }

    /**
     * Only sends when validation passes and the network is connected. A connecting state and an
     * offline state get different toasts, and neither retries.
     */
    public void signUp(View view) {
        if (Validationchecking()) {
            if (connection.isNetworkConnected()) {
                sendReg();
            } else if (connection.isNetworkConnectingOrConnected()) {
                Toast.makeText(this, "Connecting...try again shortly", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
            }
            Log.e("email", "" + email);
            Log.e("nam", "" + name);
        }
    }

    /**
     * The dialog cannot be cancelled, so both the response and error listeners must dismiss it. A
     * failure while building the body is only printed, and the request still goes out with the
     * fields added so far.
     */
    private void sendReg() {
        final ProgressDialog mDialog = new ProgressDialog(RegistrationActivity.this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
        JSONObject post_reg_param = new JSONObject();
        try {
            post_reg_param.put("name", name);
            post_reg_param.put("email", email);
            // Read straight from the field rather than from phone, which holds the same text
            // captured at validation.
            post_reg_param.put("mobile_no", et_phone.getText().toString());
            post_reg_param.put("password", password);
            post_reg_param.put("gender", gender);
            // When set, the coordinate goes in as a number; otherwise as the string "0.0", so the
            // server may get either type.
            if (GPSTracker.currLong != 0.0) {
                post_reg_param.put("longitude", GPSTracker.currLong);
            } else {
                post_reg_param.put("longitude", "0.0");
            }
            if (GPSTracker.currLong != 0.0) {
                post_reg_param.put("latitude", GPSTracker.currLat);
            } else {
                post_reg_param.put("latitude", "0.0");
            }
            post_reg_param.put("device_type", "android");
            post_reg_param.put("token", app.getAppSettings().__fcmToken);

            // Falls back to category "1" when no category was bound or tapped, for example when
            // the list never loaded.
            if (!TextUtils.isEmpty(car_category_id)) {
                post_reg_param.put("car_category_id", car_category_id);
            } else {
                post_reg_param.put("car_category_id", "1");
            }

            // Log a copy without the password
            JSONObject loggable_param = new JSONObject(post_reg_param.toString());
            // The copy is re-parsed from the JSON text, so removing the key leaves the body being
            // sent untouched.
            loggable_param.remove("password");
            Log.e("send_driver_reg", "" + loggable_param.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response is parsed on the main thread; the dialog is dismissed after the try block,
        // so a JSONException still closes it.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL.SIGN_UP.getURL(), post_reg_param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("response_Reg:", response.toString() + "");
                    // getInt throws if "Ack" is missing or not numeric, which skips every toast;
                    // msg defaults to the text shown when absent.
                    int ack = response.getInt("Ack");
                    String msg = response.optString("msg", "Invalid SignUp credential");

                    // Each getString throws on a missing key, which skips the session save, the
                    // navigation and the msg toast. Only last_name and currency_unicode are
                    // optional.
                    if (ack == 1) {
                        JSONObject jsonObject = response.getJSONObject("response");
                        jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String email = jsonObject.getString("email");
                        String image = jsonObject.getString("image");
                        String mobile_no = jsonObject.getString("mobile_no");
                        String rating = jsonObject.getString("rating");
                        String first_name = jsonObject.getString("first_name");
                        String last_name = jsonObject.optString("last_name", "");
                        String address = jsonObject.getString("address");
                        String zip = jsonObject.getString("zip");
                        String area = jsonObject.getString("area");
                        String car_type = jsonObject.getString("car_type");
                        String currencyUnicode = jsonObject.optString("currency_unicode");

                        Toast.makeText(RegistrationActivity.this, "Successfully Sign Up Done.", Toast.LENGTH_LONG).show();
                        // The session id goes in as an empty string, and unescapeJava turns a
                        // Java-style backslash-u escape in the currency field into its character.
                        app.getAppSettings().setSession("", name, first_name, last_name, email, image, true, mobile_no, address, rating, zip, area, car_type, StringEscapeUtils.unescapeJava(currencyUnicode));
                        // NEW_TASK with CLEAR_TASK empties the back stack, so back from login
                        // cannot return here.
                        startActivity(new Intent(RegistrationActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                    // Shown after both a successful and a failed Ack, so a success shows two
                    // toasts.
                    Toast.makeText(RegistrationActivity.this, msg, Toast.LENGTH_LONG).show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                mDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog; the user sees no message.
                mDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", System.getProperty("http.agent"));
                return params;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE lets Volley take this request ahead of lower-priority ones in the
                // shared queue.
                return Priority.IMMEDIATE;
            }
        };
        volleyClass.addToRequestQueue(request);
    }


    /**
     * Both callbacks write the static GPSTracker coordinates, which sendReg reads later; a failed
     * detection leaves them as they were.
     */
    private void getLocation() {
        gpsTracker.detectLocation(new GPSTracker.GetLocation() {
            @Override
            public void onLocationChange(double lat, double lng) {
                GPSTracker.currLat = lat;
                GPSTracker.currLong = lng;
                // A (0, 0) reading counts as no fix, so the tracker keeps running until both
                // values are non-zero.
                if (isLocation && (lat != 0 && lng != 0)) {
                    isLocation = false;
                    gpsTracker.onDestroy();
                }
                System.out.println("jay_onChange" + " LAT: " + lat + "\t LANG: " + lng);
            }

            @Override
            public void onLocationDetected(double lat, double lng) {
                GPSTracker.currLat = lat;
                GPSTracker.currLong = lng;
                // Only the log depends on non-zero values; the coordinates are stored even when
                // zero.
                if (lat != 0 && lng != 0)
                    System.out.println("jay_onDetected" + " LAT: " + lat + "\t LANG: " + lng);
            }

            @Override
            public void onLocationDetectFailed() {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker when the screen goes before a non-zero fix arrived.
        gpsTracker.onDestroy();
    }

    /**
     * Runs getLocation only when both fine and coarse location are granted; if either is denied,
     * only a toast is shown.
     */
    public void updateLocation() {
        Dexter.withActivity(this).
                withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).
                withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            getLocation();
                        } else {
                            Toast.makeText(RegistrationActivity.this, "Please on location service", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continuing the token lets the system dialog appear again without a
                        // custom rationale.
                        permissionToken.continuePermissionRequest();
                    }
                }).
                check();
    }

    /**
     * Uses the same non-cancellable dialog pattern as sendReg; it is dismissed after parsing or on
     * error.
     */
    private void getCarCategory() {
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL.CAR_CATEGORY.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int ack = response.getInt("Ack");
                    String msg = response.optString("msg", "Invalid log in credential");

                    if (ack == 1) {
                        Log.e("response: ", response.toString() + "");
                        // Replacing the field is enough because the adapter reads jsonArray on
                        // every call; notifyDataSetChanged then rebinds all rows.
                        jsonArray = response.getJSONArray("response");
                        recyclerAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(RegistrationActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", System.getProperty("http.agent"));
                return params;
            }

            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        volleyClass.addToRequestQueue(request);
    }


    /**
     * Draws one car_type row per jsonArray element and rings the row at currentPosition.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_type, parent, false);
            return new Holder(v);
        }

        @Override
        public int getItemCount() {
            // Read live from the field, so the count follows each replacement of jsonArray.
            return jsonArray.length();
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            try {
                imageLoader.displayImage(jsonArray.getJSONObject(position).getString("image"), holder.img_car_type, options);
                String name = jsonArray.getJSONObject(position).optString("name");
                holder.tv_title.setText(name);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Binding the ringed row also writes car_category_id, so the default first row
            // supplies an id without a tap.
            if (currentPosition == position) {
                holder.img_ring.setVisibility(View.VISIBLE);
                try {
                    car_category_id = jsonArray.getJSONObject(position).optString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                holder.img_ring.setVisibility(View.INVISIBLE);
            }

            // The click captures the bound position; this holds because each tap triggers a full
            // rebind that sets fresh listeners.
            holder.img_car_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Sets the id at once so a sign-up right after the tap uses it even before
                        // the rebind.
                        car_category_id = jsonArray.getJSONObject(position).optString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    currentPosition = position;
                    // A full refresh is needed so the previously ringed row rebinds and hides its
                    // ring.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Caches views from the car_type layout; the constructor looks up the image, the ring and
         * the title.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_rating, tv_seat;
            ImageView img_car_type, img_ring;
            TextView tv_fare;
            LinearLayout tv_book_now;

            Holder(View view) {
                super(view);
                img_car_type = view.findViewById(R.id.img_car_type);
                img_ring = view.findViewById(R.id.img_ring);
                tv_title = view.findViewById(R.id.tv_title);
            }
        }
    }
}
