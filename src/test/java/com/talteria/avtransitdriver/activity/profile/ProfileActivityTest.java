/*
 * Exercises the profile screen: loading a driver's saved details, choosing images from the gallery
 * or the camera, validating fields and uploading changes to the backend. setUp signs in a fresh
 * driver, grants storage and camera permissions and inserts one bitmap into Robolectric's media
 * store, which gives the gallery path a real content URI. open waits until the loaded email
 * appears, so tests only touch the form after the details have arrived. pick and capture use the
 * same chooser dialog, item 1 for the gallery and item 0 for the camera, and answer the intent it
 * starts with a result.
 */
package com.talteria.avtransitdriver.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.home.HomeActivity;
import com.talteria.avtransitdriver.application.AppSettings;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so every test gets its own email and account.
     */
    private final String email = uniqueEmail();
    private String driverId;
    private String picture;

    @Before
    public void setUp() throws Exception {
        // Keeps the id of the signed-in driver; the upload test writes and reads the backend
        // record by this id.
        driverId = signedInDriver(email, "pw").get("id").getAsString();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A picture in the device's gallery (Robolectric's media store)
        picture = MediaStore.Images.Media.insertImage(app.getContentResolver(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "picked", null);
    }

    private ProfileActivity open() {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Loading is asynchronous; once the email field equals this test's address, the driver's
        // own details have been filled in.
        waitFor(() -> text(a, R.id.et_email).equals(email));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps an image slot, chooses the gallery and answers the picker with an image. */
    private void pick(ProfileActivity a, int slot) {
        a.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the chooser is the gallery, whose intent must be ACTION_PICK; receiveResult
        // then hands the activity the URI inserted in setUp, as if the user had chosen it.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(picture)));
    }

    /** Taps an image slot, chooses the camera and answers it with a photo of the given size. */
    private void capture(ProfileActivity a, int slot, int size) {
        a.findViewById(slot).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reply carries the photo as a bitmap in the "data" extra, and size sets both
        // sides of it; for example 5 gives a 5 by 5 image.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void loadsDetailsPicksImageAndUploads() {
        // Saves a completed profile on the server first, so the screen has every field, image and
        // category to load; gender F must select the second radio button and category 2 the second
        // car card.
        JsonObject done = new JsonObject(); // a profile completed earlier
        done.addProperty("id", driverId);
        done.addProperty("gender", "F");
        done.addProperty("car_category_id", "2");
        for (String k : new String[]{"address", "area", "zip", "licence_no", "car_model_name", "car_number", "military_id"}) {
            done.addProperty(k, k + "1");
        }
        // The three document images point at one file on the test server, whose base address comes
        // from the avtransit.server system property.
        String file = System.getProperty("avtransit.server") + "files/mini.png";
        for (String k : new String[]{"car_image", "car_reg", "insurance_info"}) done.addProperty(k, file);
        post("drivers/app_driver_edit_account", done);

        ProfileActivity a = open();
        assertEquals("Ann Lee", text(a, R.id.et_name));
        assertEquals("5551234", text(a, R.id.et_phone));
        assertEquals("zip1", text(a, R.id.et_zip));
        assertTrue(((RadioButton) ((RadioGroup) a.findViewById(R.id.radio_gp)).getChildAt(1)).isChecked());
        RecyclerView cars = a.findViewById(R.id.recyclerView);
        // Measuring and laying out at a fixed 1080 by 300 makes the three category cards attached
        // children that getChildAt can reach.
        cars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        cars.layout(0, 0, 1080, 300);
        assertEquals(3, cars.getChildCount());
        assertEquals("Sedan", ((TextView) cars.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // Only the saved category's card shows its ring; card 0 is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, cars.getChildAt(1).findViewById(R.id.img_ring).getVisibility());
        assertEquals(View.INVISIBLE, cars.getChildAt(0).findViewById(R.id.img_ring).getVisibility());

        // Replaces three images: the profile image from the gallery, then the car and registration
        // images from the camera as 5 and 6 pixel photos.
        pick(a, R.id.imageProfile);
        capture(a, R.id.img_car, 5);
        capture(a, R.id.img_reg_no, 6);
        ((EditText) a.findViewById(R.id.et_name)).setText("Bob Stone");
        String newEmail = uniqueEmail();
        ((EditText) a.findViewById(R.id.et_email)).setText(newEmail);
        // updateProfile is called directly with a null view; a successful upload opens
        // HomeActivity.
        a.updateProfile(null);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject in = new JsonObject();
        in.addProperty("driver_id", driverId);
        // Reads the driver back by id to check what the upload stored.
        JsonObject now = post("drivers/app_driver_details_byid", in).getAsJsonObject("response");
        assertEquals("Bob Stone", now.get("name").getAsString());
        assertEquals(newEmail, now.get("email").getAsString());
        // each capture uploads its own photo (the backend names a file by a counter and the file's name)
        assertNotEquals(now.get("car_image").getAsString().replaceAll(".*/\\d+_", ""),
                now.get("car_reg").getAsString().replaceAll(".*/\\d+_", ""));
        // No card was tapped, so the category saved earlier is kept.
        assertEquals("2", now.get("car_category_id").getAsString());
        // The gallery image was uploaded, so the profile image now lives under the server's files
        // path.
        assertTrue(now.get("image").getAsString().startsWith(System.getProperty("avtransit.server") + "files/"));
        // The new name is also written to local settings, not only to the backend.
        assertEquals("Bob Stone", new AppSettings(app).__uName);
    }

    @Test
    public void validationBeforeUpload() {
        ProfileActivity a = open();
        // Fills every text field with a valid value, so that each bad case below breaks exactly
        // one field.
        Object[][] fields = {{R.id.et_name, "Ann Lee"}, {R.id.et_email, email}, {R.id.et_phone, "5551234"},
                {R.id.et_address, "1 Road"}, {R.id.et_area, "North"}, {R.id.et_zip, "1000"}, {R.id.et_licence, "L1"},
                {R.id.et_model_name, "Civic"}, {R.id.et_model_number, "AB 12"}, {R.id.et_milaity_id, "M1"}};
        for (Object[] f : fields) ((EditText) a.findViewById((Integer) f[0])).setText((String) f[1]);
        // Each case is {index into fields, bad text, expected error}; for example a single padded
        // word " Ann " gets the full-name error, and a phone of only spaces gets the empty-phone
        // error.
        Object[][] bad = {{0, "", "Put Your Name"}, {0, " Ann ", "Put Your Full Name"}, {1, "", "Put Your Email"},
                {1, "ann@", "Put Your Valid Email"}, {2, "  ", "Put Your Phone No."}, {3, "", "Put Your Address"},
                {4, "", "Put Your Area"}, {5, "", "Put Your Zip Code"}, {6, "", "Put Your Licence No."},
                {7, "", "Put Your Car Model Name"}, {8, "", "Put Your Car Number"}, {9, "", "Put Your Militart id"}};
        for (Object[] c : bad) {
            Object[] f = fields[(Integer) c[0]];
            EditText field = a.findViewById((Integer) f[0]);
            field.setText((String) c[1]);
            a.updateProfile(null);
            // String.valueOf turns a missing error into "null", so the assertion fails plainly
            // when no error was set.
            assertEquals(c[2], String.valueOf(field.getError()));
            // Restores the good value, so the next case fails only on its own field.
            field.setText((String) f[1]);
        }
        // With all text valid, the image checks fire in the order of missing: car, profile,
        // registration, insurance. After each toast, pick fills the matching slot so the next call
        // reaches the next check; the insurance paper is never filled, so the last call stops on
        // it.
        int[] slots = {R.id.img_car, R.id.imageProfile, R.id.img_reg_no};
        String[] missing = {"Please select Car/Vehicle Image.", "Please select Profile Image.",
                "Please select Car Registration Image.", "Please select Insurance Paper."};
        for (int i = 0; i < missing.length; i++) {
            a.updateProfile(null);
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            if (i < slots.length) pick(a, slots[i]);
        }
    }
}
