/*
 * Lets the signed-in driver view and edit a profile made of text fields, a gender choice, a
 * vehicle category and five document images. On creation it builds the views, loads the current
 * profile with a Volley POST, fills the form, highlights the stored category in a horizontal list,
 * and asks for storage and camera permissions. Each image button records which slot it fills and
 * opens a camera-or-gallery chooser, and onActivityResult stores the resulting local file path in
 * that slot. Saving first runs validate(), which copies the fields into instance strings that
 * uploadProfile() sends as a multipart request, with new images as files and unchanged ones as
 * their existing server values. A successful save rewrites the stored session and restarts at
 * HomeActivity in a cleared task.
 */
package com.talteria.avtransitdriver.activity.profile;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.home.HomeActivity;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;
import com.talteria.avtransitdriver.enums.URL;
import com.talteria.avtransitdriver.networkApi.NetworkConnection;
import com.talteria.avtransitdriver.networkApi.VolleyClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    private EditText et_phone, et_name, et_email, et_address, et_area, et_zip, et_licence,
            et_model_name, et_model_number, et_milaity_id;
    private RadioGroup radio_gp;
    private ImageView imageProfile, img_licence, img_reg_no, img_insurance, img_car;
    private ImageView edit_dlicense, edit_cv_img, edit_cregis, edit_cinsurance;
    /**
     * Gender code sent on save: "M", "F" or "Other", kept current by the radio listener; it starts
     * at "M", which is also the value getProfile() assumes when the response has no gender.
     */
    private String Gender = "M";
    /**
     * Image slot that the next picker result fills: 0 profile, 1 licence, 2 car, 3 registration, 4
     * insurance. The tap handlers set it before opening the chooser and onActivityResult reads it.
     */
    private int img_position = 0;
    /**
     * Local paths of images picked in this screen, one per slot, with filePath holding the latest
     * result before it is copied into its slot; an empty string means nothing new was picked for
     * that slot.
     */
    private String filePath_licence = "", filePath_car = "", filePath_carReg = "",
            filePath = "", filePath_insurance = "";
    /**
     * Image values that the loaded profile already holds; each is sent back unchanged when its
     * slot has no new local file. profile_image is the exception: it holds the local path picked
     * for slot 0.
     */
    private String profile_image = "", file_licence = "", file_car = "", file_carReg
            = "", file_profile = "", file_insurance = "";
    NetworkConnection connection;
    VolleyClass volleyClass;
    ImageLoader imageLoader;
    Uri selectedImage;
    App app;
    /**
     * Vehicle categories from the profile response; it starts empty, so the adapter shows no rows
     * until a load succeeds.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Category id sent on save; set from the profile, then overwritten by the adapter whenever it
     * binds or taps the highlighted row.
     */
    String car_category_id = "";
    RecyclerAdapter recyclerAdapter;
    /**
     * Index in jsonArray of the highlighted category row; 0 until the profile says otherwise.
     */
    int currentPosition = 0;
    RecyclerView recyclerView;
    /**
     * Request code for gallery picks; camera captures use 0, and onActivityResult tells the two
     * sources apart by these codes.
     */
    int RESULT_LOAD_IMAGE = 100;
    boolean isview = false;
    String name, phone, email, address, area, zip_code, licence, car_name, car_number, military_id;
    /**
     * Shared display options for every remote image: launcher icon while loading, cached in memory
     * and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_launcher).cacheInMemory(true)
            .cacheOnDisk(true).build();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The settings, connection and Volley helper must exist before initview(), because
        // initview() may start getProfile(), which reads the driver id from the settings and
        // queues through volleyClass.
        app = (App) getApplication();
        app.setAppSettings(new AppSettings(this));
        connection = new NetworkConnection(this);
        volleyClass = new VolleyClass(this);
        initview();
        // The permission result arrives asynchronously and only then sets isPermission, so image
        // taps made before it arrives go back through checkPermissions().
        checkPermissions();
    }

    /**
     * Sets the toolbar title and makes the back arrow finish the activity without saving anything.
     */
    private void ToolbarFunction() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText("Update Profile");
        toolbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void RadioGroup() {
        // Any checked id other than male or female maps to "Other". The listener also fires when
        // getProfile() checks a button from code, which is how a loaded gender reaches Gender.
        radio_gp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male) {
                    Gender = "M";
                } else if (checkedId == R.id.female) {
                    Gender = "F";
                } else {
                    Gender = "Other";
                }

                Log.e("Checkid", checkedId + "");
            }
        });
    }

    private void initview() {
        radio_gp = findViewById(R.id.radio_gp);
        et_phone = findViewById(R.id.et_phone);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_address = findViewById(R.id.et_address);
        et_area = findViewById(R.id.et_area);
        et_zip = findViewById(R.id.et_zip);
        et_licence = findViewById(R.id.et_licence);
        et_model_name = findViewById(R.id.et_model_name);
        et_model_number = findViewById(R.id.et_model_number);
        et_milaity_id = findViewById(R.id.et_milaity_id);
        imageProfile = findViewById(R.id.imageProfile);
        img_licence = findViewById(R.id.img_licence);
        img_reg_no = findViewById(R.id.img_reg_no);
        img_insurance = findViewById(R.id.img_insurance);
        img_car = findViewById(R.id.img_car);
        edit_dlicense = findViewById(R.id.edit_dlicense);
        edit_cv_img = findViewById(R.id.edit_cv_img);
        edit_cregis = findViewById(R.id.edit_cregis);
        edit_cinsurance = findViewById(R.id.edit_cinsurance);

        // The ImageLoader singleton is initialised with the default configuration only if no
        // earlier screen has done so.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited())
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }


        ToolbarFunction();
        // The radio listener is registered before the profile request is queued, so the response's
        // setChecked call updates Gender.
        RadioGroup();
        // The profile loads only in the first branch; the other two branches only show a toast,
        // and the form then stays empty.
        if (connection.isNetworkConnected()) {
            getProfile();
        } else if (connection.isNetworkConnectingOrConnected()) {
            Toast.makeText(this, "Connecting...try again shortly", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
        }


        // The adapter is attached after getProfile() has been queued; this works because Volley
        // delivers the response later on the main thread, after this method has returned.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(recyclerAdapter);

    }

    /**
     * Set to true only when a check reports that all three permissions are granted; nothing sets
     * it back to false.
     */
    boolean isPermission = false;

    private void checkPermissions() {
        // Storage read, storage write and camera are requested together; if any is denied, a toast
        // is shown and isPermission stays false.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if ((report.areAllPermissionsGranted())) {
                    isPermission = true;
                } else {
                    Toast.makeText(getApplicationContext(), "Please set the Storage permission image file", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the token lets the system permission dialog appear again without
                // showing any explanation first.
                token.continuePermissionRequest();
            }
        }).check();


    }

    /**
     * Each image tap handler follows this pattern: with permission it sets the slot and opens the
     * chooser; without it, it only re-runs the permission check, so the driver must tap again
     * after granting. This View overload is separate from the private getProfile() that loads
     * data.
     */
    public void getProfile(View view) {
        if (isPermission) {
            img_position = 0;
            getImageDialog();
        } else {
            checkPermissions();
        }
    }

    /**
     * Slot 1, the driver licence image.
     */
    public void getLicense(View view) {
        if (isPermission) {
            img_position = 1;
            getImageDialog();
        } else {
            checkPermissions();
        }
    }

    /**
     * Slot 2, the car image.
     */
    public void getcarImage(View view) {

        if (isPermission) {
            img_position = 2;
            getImageDialog();
        } else {
            checkPermissions();
        }
    }

    /**
     * Slot 3, the car registration image.
     */
    public void getcarRegistration(View view) {
        if (isPermission) {
            img_position = 3;
            getImageDialog();
        } else {
            checkPermissions();
        }
    }

    /**
     * Slot 4, the insurance image.
     */
    public void getcarInsurance(View view) {

        if (isPermission) {
            img_position = 4;
            getImageDialog();
        } else {
            checkPermissions();
        }
    }

    /**
     * Item index 0 starts the camera with request code 0 and index 1 starts a gallery pick with
     * RESULT_LOAD_IMAGE; the dialog is dismissed after either choice.
     */
    public void getImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]
                        {"Capture Photo", "Choose from Gallery"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Each capture starts with no image, so its own bitmap is saved and used.
                            selectedImage = null;
                            // No output URI is passed, so the camera returns only a small bitmap
                            // in the "data" extra, which onActivityResult then saves.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 0);
                        } else if (which == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, RESULT_LOAD_IMAGE);
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (selectedImage == null) {
                    // The returned bitmap is written into MediaStore by getImageUri, and the path
                    // of that new entry becomes filePath.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    selectedImage = getImageUri(this, bitmap);
                    filePath = getRealPathFromURI(selectedImage);
                    Log.e("selectedImage1", selectedImage.toString() + "+++");
                } else {
                    filePath = getRealPathFromURI(selectedImage);
                }
                Log.e("selectedImage", selectedImage + "+++" + img_position);

                if (img_position == 0) {
                    profile_image = filePath;
                    imageProfile.setImageBitmap(BitmapFactory.decodeFile(filePath));
                } else if (img_position == 1) {
                    filePath_licence = filePath;
                    img_licence.setImageBitmap(BitmapFactory.decodeFile(filePath_licence));
                } else if (img_position == 2) {
                    filePath_car = filePath;
                    img_car.setImageBitmap(BitmapFactory.decodeFile(filePath_car));
                } else if (img_position == 3) {
                    filePath_carReg = filePath;
                    img_reg_no.setImageBitmap(BitmapFactory.decodeFile(filePath_carReg));
                } else if (img_position == 4) {
                    filePath_insurance = filePath;
                    img_insurance.setImageBitmap(BitmapFactory.decodeFile(filePath_insurance));
                }
                if (!filePath_licence.isEmpty()) {
                    isview = true;
                } else {
                    isview = false;
                }
            } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {

                // The picked URI is resolved to a file path, decoded, inserted again as a new
                // MediaStore image, and that copy's path is stored, so the slot points at the
                // re-saved copy rather than the picked original.
                filePath = getRealPathFromURI(getImageUri(this, BitmapFactory.decodeFile(getRealPathFromURI(data.getData()))));
                Log.e("filePath", filePath + "+++");

                if (img_position == 0) {
                    profile_image = filePath;
                    imageProfile.setImageBitmap(BitmapFactory.decodeFile(filePath));
                } else if (img_position == 1) {
                    filePath_licence = filePath;
                    img_licence.setImageBitmap(BitmapFactory.decodeFile(filePath_licence));
                } else if (img_position == 2) {
                    filePath_car = filePath;
                    img_car.setImageBitmap(BitmapFactory.decodeFile(filePath_car));
                } else if (img_position == 3) {
                    filePath_carReg = filePath;
                    img_reg_no.setImageBitmap(BitmapFactory.decodeFile(filePath_carReg));
                } else if (img_position == 4) {
                    filePath_insurance = filePath;
                    img_insurance.setImageBitmap(BitmapFactory.decodeFile(filePath_insurance));
                }
                if (!filePath.isEmpty()) {
                    isview = true;
                } else {
                    isview = false;
                }
            }
        }
    }


    /**
     * Queries the MediaStore DATA column for the URI and returns the path in the first row, or
     * null when the query returns no rows; callers pass the result straight to decodeFile and the
     * slot fields.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(columnIndex);
        }
        cursor.close();
        return result;
    }

    /**
     * Inserts the bitmap into MediaStore as a new image titled "Title" and parses the returned
     * content URI string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 75, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Shows a non-cancellable spinner, posts the driver id as JSON to GET_PROFILE and fills the
     * form from the response. Both listeners dismiss the spinner, and on the success path the
     * dismiss sits after the try/catch, so a JSONException still closes it.
     */
    private void getProfile() {
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();

        final JSONObject jsonObject = new JSONObject();
        try {
            // A failure while building the body is only logged, and the request is still sent.
            jsonObject.put("driver_id", app.getAppSettings().__uId);

            Log.e("send", "" + jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, URL.GET_PROFILE.getURL(),
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Ack 1 means success; getInt throws if Ack is missing, and the catch below
                    // then skips the form fill.
                    int success = response.getInt("Ack");
                    Log.e("response_DriverDetails", "" + response.toString());
                    if (success == 1) {
                        JSONObject driverArray = response.getJSONObject("response");
                        String name = driverArray.optString("name", "");
                        String email = driverArray.optString("email", "");
                        String mobile_no = driverArray.optString("mobile_no", "");
                        String address = driverArray.optString("address", "");
                        String car_model_name = driverArray.optString("car_model_name", "");
                        String licence_no = driverArray.optString("licence_no", "");
                        String car_number = driverArray.optString("car_number", "");
                        String zip = driverArray.optString("zip", "");
                        String bank_verification_number = driverArray.optString("bank_verification_number", "");
                        String area = driverArray.optString("area", "");
                        // When absent, gender defaults to "M" and car_category_id (below) defaults
                        // to "1".
                        String gender = driverArray.optString("gender", "M");
                        String bank_name = driverArray.optString("bank_name", "");
                        String bank_address = driverArray.optString("bank_address", "");
                        String bank_code = driverArray.optString("bank_code", "");
                        String tax_id = driverArray.optString("tax_id", "");
                        String military_id = driverArray.optString("military_id", "");
                        car_category_id = driverArray.optString("car_category_id", "1");
                        Log.e("bank_code", "" + bank_code);

                        // Keeping the server image values in the file_* fields lets validate()
                        // accept slots the driver did not change and lets uploadProfile() send
                        // those values back.
                        file_profile = driverArray.optString("image", "");
                        file_car = driverArray.optString("car_image", "");
                        file_licence = driverArray.optString("driver_license", "");
                        file_insurance = driverArray.optString("insurance_info", "");
                        file_carReg = driverArray.optString("car_reg", "");

                        et_name.setText(name);
                        et_email.setText(email);
                        et_phone.setText(mobile_no);
                        et_address.setText(address);
                        et_area.setText(area);
                        et_zip.setText(zip);
                        et_licence.setText(licence_no);
                        et_model_name.setText(car_model_name);
                        et_model_number.setText(car_number);
                        et_milaity_id.setText(military_id);


                        // The profile image is requested even when its value is empty; the other
                        // four are requested only when non-empty, so their layout placeholders
                        // remain otherwise.
                        imageLoader.displayImage(file_profile, imageProfile, options);
                        if (!file_car.equals("")) {
                            imageLoader.displayImage(file_car, img_car, options);
                        }
                        if (!file_insurance.equals("")) {
                            imageLoader.displayImage(file_insurance, img_insurance, options);
                        }
                        if (!file_licence.equals("")) {
                            imageLoader.displayImage(file_licence, img_licence, options);
                        }
                        if (!file_carReg.equals("")) {
                            imageLoader.displayImage(file_carReg, img_reg_no, options);
                        }


                        // Child indexes 0, 1 and 2 are taken as male, female and other; any gender
                        // other than "M" or "F" checks the third button.
                        if (gender.equals("M")) {
                            RadioButton radioButton = (RadioButton) radio_gp.getChildAt(0);
                            radioButton.setChecked(true);
                        } else if (gender.equals("F")) {
                            RadioButton radioButton = (RadioButton) radio_gp.getChildAt(1);
                            radioButton.setChecked(true);
                        } else {
                            RadioButton radioButton = (RadioButton) radio_gp.getChildAt(2);
                            radioButton.setChecked(true);
                        }

                        // getJSONArray throws when "car_category" is absent; the catch then skips
                        // the loop, the refresh and the rest of the response handling.
                        jsonArray = driverArray.getJSONArray("car_category");

                        // The last matching row wins, and no match leaves currentPosition
                        // unchanged. Example: rows with ids "1", "2", "3" and a stored id of "2"
                        // give currentPosition 1.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            Log.e("currentPosition", i + "/" + id + car_category_id);

                            if (jsonArray.getJSONObject(i).getString("id").equals(car_category_id)) {
                                Log.e("currentPosition", i + "////");
                                currentPosition = i;
                            }
                        }

                        // Rebinding copies the id of the row at currentPosition into
                        // car_category_id, so with no match the first row's id replaces the stored
                        // one; rows "1", "2" and a stored "9" end up with "1".
                        recyclerAdapter.notifyDataSetChanged();
                    } else {
                        // Any Ack other than 1 shows the server's msg, or the fallback text when
                        // msg is absent.
                        String msg = response.optString("msg", "Invalid log in credential");
                        Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error in response", "Error: " + error.getMessage());
                mDialog.dismiss();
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

        volleyClass.addToRequestQueue(stringRequest);
    }


    /**
     * Null gives false; otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !(target == null) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Copies the ten fields into the instance strings that uploadProfile() reads, so it must run
     * before every upload. Only name and phone are trimmed, so any other field consisting only of
     * spaces passes its length check. Checks stop at the first failure, which gets an error
     * message and focus, and the method returns false.
     */
    public boolean validate() {

        name = et_name.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        email = et_email.getText().toString();
        address = et_address.getText().toString();
        area = et_area.getText().toString();
        zip_code = et_zip.getText().toString();
        licence = et_licence.getText().toString();
        car_name = et_model_name.getText().toString();
        car_number = et_model_number.getText().toString();
        military_id = et_milaity_id.getText().toString();

        if (name.length() == 0) {
            et_name.setError("Put Your Name");
            et_name.setFocusable(true);
            et_name.requestFocus();
            return false;
        } else if (!name.contains(" ")) {
            et_name.setError("Put Your Full Name");
            et_name.setFocusable(true);
            et_name.requestFocus();
            return false;
        } else if (email.length() == 0) {
            et_email.setError("Put Your Email");
            et_email.setFocusable(true);
            et_email.requestFocus();
            return false;
        } else if (!isValidEmail(email)) {
            et_email.setError("Put Your Valid Email");
            et_email.setFocusable(true);
            et_email.requestFocus();
            return false;
        } else if (phone.length() == 0) {
            et_phone.setError("Put Your Phone No.");
            et_phone.setFocusable(true);
            et_phone.requestFocus();
            return false;
        } else if (address.length() == 0) {
            et_address.setError("Put Your Address");
            et_address.setFocusable(true);
            et_address.requestFocus();
            return false;
        } else if (area.length() == 0) {
            et_area.setError("Put Your Area");
            et_area.setFocusable(true);
            et_area.requestFocus();
            return false;
        } else if (zip_code.length() == 0) {
            et_zip.setError("Put Your Zip Code");
            et_zip.setFocusable(true);
            et_zip.requestFocus();
            return false;
        } else if (licence.length() == 0) {
            et_licence.setError("Put Your Licence No.");
            et_licence.setFocusable(true);
            et_licence.requestFocus();
            return false;
        } else if (car_name.length() == 0) {
            et_model_name.setError("Put Your Car Model Name");
            et_model_name.setFocusable(true);
            et_model_name.requestFocus();
            return false;
        } else if (car_number.length() == 0) {
            et_model_number.setError("Put Your Car Number");
            et_model_number.setFocusable(true);
            et_model_number.requestFocus();
            return false;
        } else if (military_id.length() == 0) {
            et_milaity_id.setError("Put Your Militart id");
            et_milaity_id.setFocusable(true);
            et_milaity_id.requestFocus();
            return false;
        } else if (filePath_car.equals("") && file_car.equals("")) {
            Toast.makeText(getApplicationContext(), "Please select Car/Vehicle Image.", Toast.LENGTH_LONG).show();
            return false;
        } else if (profile_image.equals("") && file_profile.equals("")) {
            Toast.makeText(getApplicationContext(), "Please select Profile Image.", Toast.LENGTH_LONG).show();
            return false;
        } else if (filePath_carReg.equals("") && file_carReg.equals("")) {
            Toast.makeText(getApplicationContext(), "Please select Car Registration Image.", Toast.LENGTH_LONG).show();
            return false;
        } else if (filePath_insurance.equals("") && file_insurance.equals("")) {
            Toast.makeText(getApplicationContext(), "Please select Insurance Paper.", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Save handler: the upload starts only when validation passes and the first connectivity check
     * succeeds; otherwise a toast is shown.
     */
    public void updateProfile(View view) {
        if (validate()) {
            if (connection.isNetworkConnected()) {
                uploadProfile();
            } else if (connection.isNetworkConnectingOrConnected()) {
                Toast.makeText(this, "Connecting...try again shortly", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Sends the strings that validate() has just set, plus the driver id from the session and the
     * current Gender and car_category_id, to EDIT_PROFILE behind a non-cancellable spinner.
     */
    public void uploadProfile() {
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Please wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();


        Map<String, String> map = new HashMap<>();
        map.put("id", app.getAppSettings().__uId);
        map.put("name", name);
        map.put("email", email);
        map.put("gender", Gender);
        map.put("birthday", "07-10-2050");
        map.put("address", address);
        map.put("zip", zip_code);
        map.put("area", area);
        map.put("car_category_id", car_category_id);
        map.put("mobile_no", phone);
        map.put("car_model_name", car_name);
        map.put("licence_no", licence);
        map.put("car_number", car_number);
        map.put("military_id", military_id);

        // Newly picked images go up as files, otherwise the existing server URLs are sent back
        Map<String, File> mapf = new HashMap<>();
        // Each image uses the same key in either map: for example, a new licence at path P goes as
        // file part "driver_license", and otherwise "driver_license" goes as a text part holding
        // the old value.
        if (!filePath_licence.equals("")) {
            mapf.put("driver_license", new File(filePath_licence));
            System.out.println("driver_license:" + filePath_licence);
        } else {
            map.put("driver_license", file_licence);
            Log.e("driver_license_1", file_licence);
        }
        if (!profile_image.equals("")) {
            mapf.put("image", new File(profile_image));

        } else {
            map.put("image", file_profile);
            Log.e("image_1", file_profile);
        }
        if (!filePath_carReg.equals("")) {
            mapf.put("car_reg", new File(filePath_carReg));
            System.out.println("filePath_carReg:" + filePath_carReg);
        } else {
            map.put("car_reg", file_carReg);
            Log.e("car_reg_1", file_carReg);
        }
        if (!filePath_car.equals("")) {
            mapf.put("car_image", new File(filePath_car));
            System.out.println("filePath_car:" + filePath_car);
        } else {
            map.put("car_image", file_car);
            Log.e("car_image_1", file_car);
        }
        if (!filePath_insurance.equals("")) {
            mapf.put("insurance_info", new File(filePath_insurance));
            System.out.println("filePath_insurance:" + filePath_insurance);
        } else {
            map.put("insurance_info", file_insurance);
            Log.e("insurance_info_1", file_insurance);
        }

        System.out.println("all_data:" + map.toString());
        // Both maps go into one multipart request, file parts from mapf and text parts from map.
        AndroidNetworking.upload(URL.EDIT_PROFILE.getURL())
                .addMultipartFile(mapf)
                .addMultipartParameter(map)
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("respondse: ", response.toString() + "***");
                        try {
                            // The server's msg is shown whatever the Ack; getString throws when
                            // msg is missing, and then nothing below runs except the logging and
                            // dismiss after the catch.
                            int ack = response.getInt("Ack");
                            String msg = response.getString("msg");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            if (ack == 1) {
                                JSONObject jsonObject = response.getJSONObject("response");
                                String __id = jsonObject.getString("id");
                                String name = jsonObject.getString("name");
                                String email = jsonObject.getString("email");
                                String image = jsonObject.getString("image");
                                String mobile_no = jsonObject.getString("mobile_no");
                                String address = jsonObject.getString("address");
                                String rating = jsonObject.getString("rating");
                                String first_name = jsonObject.getString("first_name");
                                String last_name = jsonObject.getString("last_name");
                                String zip = jsonObject.getString("zip");
                                String area = jsonObject.getString("area");
                                String car_type = jsonObject.getString("car_type");

                                // Every getString above throws on a missing key, so the session is
                                // rewritten only when all twelve values are present in the
                                // response.
                                app.getAppSettings().setSession(__id, name, first_name, last_name, email, image, true, mobile_no, address,
                                        rating, zip, area, car_type);
                                // NEW_TASK with CLEAR_TASK removes the existing activities, so
                                // HomeActivity becomes the root and back does not return to this
                                // screen.
                                startActivity(new Intent(ProfileActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
                                finish();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("response", "" + response.toString());
                        mDialog.dismiss();

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failure is only logged and the spinner closed; the form and any picked
                        // images stay in place for another attempt.
                        Log.e("responderor: ", anError.getErrorDetail() + anError.getResponse() + "***");
                        mDialog.dismiss();

                    }
                });

    }

    /**
     * Shows one row per category in jsonArray with its image and name, and a ring on the row at
     * currentPosition.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {
        @Override
        public RecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.car_type, parent, false));
        }

        @Override
        public int getItemCount() {
            return jsonArray.length();
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.Holder holder, final int position) {
            try {
                imageLoader.displayImage(jsonArray.getJSONObject(position).getString("image"), holder.img_car_type, options);
                String name = jsonArray.getJSONObject(position).optString("name");
                holder.tv_title.setText(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Binding the highlighted row also writes its id to car_category_id, so after any bind
            // the id that gets saved matches the visible ring.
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
            // The tap stores the row's id and position, then rebinds every row so the ring moves
            // to the tapped one; position is the value captured when this row was bound.
            holder.img_car_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        car_category_id = jsonArray.getJSONObject(position).optString("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    currentPosition = position;
                    notifyDataSetChanged();
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView img_car_type, img_ring;
            TextView tv_rating, tv_title, tv_seat, tv_fare;
            LinearLayout tv_book_now;

            /**
             * Only the car image, ring and title views are looked up; the remaining fields keep
             * their default null.
             */
            Holder(View itemView) {
                super(itemView);
                img_car_type = itemView.findViewById(R.id.img_car_type);
                img_ring = itemView.findViewById(R.id.img_ring);
                tv_title = itemView.findViewById(R.id.tv_title);

            }
        }
    }


}
