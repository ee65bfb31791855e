/*
 * Drives the login screen under Robolectric against the backend that AppTestBase's post helper
 * reaches, and checks both the screen and the stored AppSettings. Helpers create a driver through
 * a signup path and fill and submit the login form. Each test then asserts the started activity,
 * the latest toast or the field errors. The success test writes a push token into AppSettings
 * before the click, and the backend's sign-in reply must then carry that token. The failure test
 * swaps the live activity's mApis to errorApis between two clicks on the same screen.
 */
package com.talteria.avtransitdriver.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.home.HomeActivity;
import com.talteria.avtransitdriver.application.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    /**
     * Posts a fixed driver record with the given email to path and returns the whole reply;
     * callers read its "response" object. The password here must match the one passed to logIn in
     * the success case.
     */
    private static JsonObject driverAtBackend(String path, String email) {
        JsonObject d = new JsonObject();
        d.addProperty("name", "Ann Lee");
        d.addProperty("email", email);
        d.addProperty("mobile_no", "5551234");
        d.addProperty("password", "secret1");
        return post(path, d);
    }

    /**
     * Builds a fresh, fully set-up LoginActivity on each call, so field text and errors never
     * carry over between cases; the click only starts the login, so callers wait for its results.
     */
    private static LoginActivity logIn(String email, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /**
     * Depth-first search for the first EditText under v, returning null when there is none; the
     * forgot-password dialog's input is found by its type rather than by an id.
     */
    private static EditText editTextIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editTextIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void rightCredentialsStoreSessionAndOpenHome() {
        String email = uniqueEmail();
        String id = driverAtBackend("drivers/app_driver_signup", email).getAsJsonObject("response").get("id").getAsString();
        // Stores the push token before logging in; the last assertion expects the backend sign-in
        // reply to hold it as token_id, so the login has to send it.
        new AppSettings(RuntimeEnvironment.getApplication()).setSession("push-token-1");
        LoginActivity a = logIn(email, "secret1");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A newly built AppSettings has to read the backend's driver id and the logged-in flag,
        // which shows they were persisted rather than only held on the earlier instance.
        AppSettings s = new AppSettings(RuntimeEnvironment.getApplication());
        assertEquals(id, s.__uId);
        assertTrue(s.__isLoggedIn);
        // Posting the same record to users/app_signin signs in with the stored password and
        // returns the driver's current record, including token_id.
        JsonObject d = driverAtBackend("users/app_signin", email).getAsJsonObject("response");
        assertEquals("push-token-1", d.get("token_id").getAsString());
    }

    @Test
    public void refusedLogInShowsServerMessageAndErrorStatusAsksToTryAgain() {
        // A fresh unique email has no account, so the backend refuses it and its message appears
        // as a toast; no screen starts and __uId stays empty.
        LoginActivity a = logIn(uniqueEmail(), "wrong1");
        waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", new AppSettings(RuntimeEnvironment.getApplication()).__uId);
        // Replacing mApis on the live activity makes the next click use errorApis, which checks
        // that a failed call shows the generic retry message.
        a.mApis = errorApis();
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "Error! Please try again later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordShowsServerMessageForKnownAndUnknownEmail() {
        String known = uniqueEmail(), unknown = uniqueEmail();
        driverAtBackend("drivers/app_driver_signup", known);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case is {typed email, expected toast}. Null means local validation must reject the
        // text, keep the dialog open and send nothing, while the known and unknown addresses check
        // that the server's message is shown word for word.
        String[][] cases = {{"not-an-email", null}, {known, "Password reset instructions have been sent to " + known},
                {unknown, "No driver is registered with " + unknown}};
        for (String[] c : cases) {
            a.findViewById(R.id.tv_forgot_password).performClick();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText et = editTextIn(d.getWindow().getDecorView());
            et.setText(c[0]);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            if (c[1] == null) {
                assertEquals("Enter valid email", String.valueOf(et.getError()));
                assertTrue(d.isShowing());
                // A rejected dialog stays open, so it is closed here before the next case opens
                // another one.
                d.dismiss();
            } else {
                waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    @Test
    public void emptyOrInvalidFieldsShowErrorsAndSendNothing() {
        // Each case is {email, password, expected email error, expected password error}, with null
        // meaning that field must carry no error; for example a valid email with an empty password
        // flags only the password.
        String[][] cases = {{"", "x", "Enter email", null}, {"ann@", "x", "Enter valid email", null},
                {"ann@example.com", "", null, "Enter password"}};
        for (String[] c : cases) {
            LoginActivity a = logIn(c[0], c[1]);
            assertEquals(c[2], errorOf(a, R.id.et_email));
            assertEquals(c[3], errorOf(a, R.id.et_password));
        }
        // No dialog was shown by any of the invalid submissions.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Returns a field's error as a String and keeps null when none is set, so it can be compared
     * with the null expectations.
     */
    private static String errorOf(LoginActivity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
