/*
 * Tests the change-password dialog of the settings screen for a freshly signed-in driver whose
 * password is secret1. submit opens the dialog through changepass, fills its three fields and taps
 * OK. signsIn then asks the backend which password is current, where Ack 1 means it was accepted.
 */
package com.talteria.avtransitdriver.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTestBase {
    private final String email = uniqueEmail();
    private SettingsActivity activity;

    @Before
    public void setUp() {
        signedInDriver(email, "secret1");
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the change-password dialog, fills it and taps OK. */
    private Dialog submit(String old, String newPass, String confirm) {
        // Each call opens a new dialog, and getLatestDialog picks up that one.
        activity.changepass(null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_password)).setText(old);
        ((EditText) d.findViewById(R.id.et_new_pass)).setText(newPass);
        ((EditText) d.findViewById(R.id.et_confirm_pass)).setText(confirm);
        d.findViewById(R.id.tv_ok).performClick();
        return d;
    }

    private boolean signsIn(String password) {
        JsonObject in = new JsonObject();
        in.addProperty("email", email);
        in.addProperty("password", password);
        return post("users/app_signin", in).get("Ack").getAsInt() == 1;
    }

    @Test
    public void changesPasswordAndShowsServerMsg() {
        submit("secret1", "secret2", "secret2");
        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The new password now signs in.
        assertTrue(signsIn("secret2"));
    }

    @Test
    public void wrongOldPasswordShowsServerMsg() {
        submit("nope", "secret2", "secret2");
        waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // The old password still signs in, so nothing was changed.
        assertTrue(signsIn("secret1"));
    }

    @Test
    public void dialogValidation() {
        // Each case is {old, new, confirm, expected error}; fields names the field that must carry
        // each error, and a mismatch is reported on the confirm field.
        String[][] cases = {{"", "b", "b", "Put old password"}, {"a", "", "b", "Put new password"},
                {"a", "b", "", "Put confirm password"}, {"secret1", "b", "c", "Password not same!"}};
        int[] fields = {R.id.et_password, R.id.et_new_pass, R.id.et_confirm_pass, R.id.et_confirm_pass};
        for (int i = 0; i < cases.length; i++) {
            Dialog d = submit(cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(cases[i][3], String.valueOf(((EditText) d.findViewById(fields[i])).getError()));
            // The dialog must stay open after any validation error.
            assertTrue(d.isShowing());
        }
    }
}
