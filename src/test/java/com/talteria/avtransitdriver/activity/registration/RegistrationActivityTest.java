/*
 * Tests the sign-up screen: choosing a car category and gender, accepting the terms, validating
 * the five text fields and posting a new driver. The activity is built when the test instance is
 * created, and helpers find the Sign Up button and Sign In text by their position after the terms
 * checkbox rather than by id. nextStarted reads the started intents and skips Dexter's permission
 * screens, so tests see the app's own next screen. Backend state is checked by signing in with the
 * new credentials.
 */
package com.talteria.avtransitdriver.activity.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.TermsAndCondition.TermsANDCondition;
import com.talteria.avtransitdriver.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends AppTestBase {

    /**
     * Runs once per test instance, so each test starts on a freshly set-up screen.
     */
    private RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

    /** The Sign Up button (n = 1) and the Sign In text (n = 2) follow the terms box in the layout. */
    private View afterTerms(int n) {
        View check = a.findViewById(R.id.check);
        ViewGroup parent = (ViewGroup) check.getParent();
        // With the checkbox at index k, n = 1 returns the child at k + 1 and n = 2 the child at k
        // + 2; a view inserted between them in the layout would change what these lookups return.
        return parent.getChildAt(parent.indexOfChild(check) + n);
    }

    /** The next screen started, past the permission screen Dexter opens. */
    private String nextStarted() {
        Intent i;
        // Discards every queued intent whose class name starts with com.karumi and returns the
        // first other one, or null once the queue is empty.
        do i = shadowOf(a).getNextStartedActivity(); while (i != null && i.getComponent().getClassName().startsWith("com.karumi"));
        return i == null ? null : i.getComponent().getClassName();
    }

    private void fill(String name, String email, String phone, String password, String confirm) {
        int[] ids = {R.id.et_fullname, R.id.et_email, R.id.et_phone, R.id.et_password, R.id.et_confirm_password};
        String[] values = {name, email, phone, password, confirm};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    private static JsonObject signIn(String email, String password) {
        JsonObject in = new JsonObject();
        in.addProperty("email", email);
        in.addProperty("password", password);
        return post("users/app_signin", in);
    }

    @Test
    public void signUpWithPickedCategoryCreatesDriverAndOpensLogin() {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The category list fills asynchronously, so the test waits for the holder at position 1
        // before counting or clicking.
        waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping the second card's image selects it, and its ring turns visible; the server
        // record must later hold car_category_id 2.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_car_type).performClick();
        waitFor(() -> rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_ring).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.female).performClick();
        // Ticking the terms box also opens the terms screen, whose intent nextStarted consumes
        // here.
        a.findViewById(R.id.check).performClick();
        assertEquals(TermsANDCondition.class.getName(), nextStarted());
        String email = uniqueEmail();
        fill("Ann Lee", email, "5551234", "secret1", "secret1");
        afterTerms(1).performClick();
        // Success shows this toast and then opens the login screen.
        waitFor(() -> "Sign up successful, please log in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), nextStarted());
        // Signing in with the new credentials returns the stored record, which must hold the
        // chosen category and gender F from the female button.
        JsonObject d = signIn(email, "secret1").getAsJsonObject("response");
        assertEquals("2", d.get("car_category_id").getAsString());
        assertEquals("F", d.get("gender").getAsString());
    }

    @Test
    public void validationStopsAtFirstBadFieldAndSendsNothing() {
        String email = uniqueEmail();
        // Each case is {name, email, phone, password, confirm, field that must hold the error,
        // message}, and every other value is valid. The phone cases show that 6 and 12 digits pass
        // while 5 and 13 fail, and a 5-character password is refused.
        Object[][] cases = {
                {"", email, "123456", "secret1", "secret1", R.id.et_fullname, "Put Your Name"},
                {"Ann", "", "123456", "secret1", "secret1", R.id.et_email, "Put Your Email"},
                {"Ann", "ann@", "123456", "secret1", "secret1", R.id.et_email, "Put Your Valid Email"},
                {"Ann", email, "", "secret1", "secret1", R.id.et_phone, "Put Your Phone No."},
                {"Ann", email, "12345", "secret1", "secret1", R.id.et_phone, "Put Your valid Phone No."},
                {"Ann", email, "1234567890123", "secret1", "secret1", R.id.et_phone, "Put Your valid Phone No."},
                {"Ann", email, "123456789012", "", "secret1", R.id.et_password, "Put Your Password"},
                {"Ann", email, "123456", "12345", "12345", R.id.et_password, "Enter strong Password"},
                {"Ann", email, "123456", "123456", "", R.id.et_confirm_password, "Put Your Confirm Password"},
                {"Ann", email, "123456", "123456", "123457", R.id.et_confirm_password, "Password not same!"}};
        for (Object[] c : cases) {
            fill((String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
            EditText field = a.findViewById((Integer) c[5]);
            // Clears any error left on the field by an earlier case, so a stale message cannot
            // satisfy the assertion.
            field.setError(null);
            afterTerms(1).performClick();
            assertEquals(c[6], String.valueOf(field.getError()));
        }
        // Valid fields with the terms box never ticked only show a toast and start nothing; Ack 0
        // from the sign-in shows that no account was created.
        fill("Ann", email, "123456", "123456", "123456");
        afterTerms(1).performClick();
        assertEquals("Please agree with terms amd conditions", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals(0, signIn(email, "123456").get("Ack").getAsInt());
    }

    @Test
    public void takenEmailShowsServerMessageAndStays() {
        String email = uniqueEmail();
        // Registers this email first, so the sign-up below has to be refused.
        signedInDriver(email, "secret1");
        fill("Ann Lee", email, "5551234", "secret1", "secret1");
        a.findViewById(R.id.check).performClick();
        // Consumes the terms screen's intent, so that a later null means no new screen was
        // started.
        nextStarted();
        afterTerms(1).performClick();
        waitFor(() -> ("The email " + email + " is already registered").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        // The Sign In text finishes the registration activity.
        afterTerms(2).performClick();
        assertTrue(a.isFinishing());
    }
}
