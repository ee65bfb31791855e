/*
 * showsPage builds the screen and checks its title. It then checks that the WebView's last loaded
 * URL is the avtransit.server property followed by the page path. Finally it fetches that same URL
 * itself and requires the body to contain an h1 holding the title. The three tests call it with
 * each screen's class, path and title.
 */
package com.talteria.avtransitdriver.activity.Help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.talteria.avtransitdriver.AppTestBase;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.PrivacyPolicy.PrivacyPolicyActivity;
import com.talteria.avtransitdriver.activity.TermsAndCondition.TermsANDCondition;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Help, Privacy Policy and Terms and Conditions each show their page from the server. */
public class HelpActivityTest extends AppTestBase {

    private static void showsPage(Class<? extends Activity> screen, String path, String title) throws Exception {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        assertEquals(title, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        // The property and path are joined with no separator, so the property has to end with its
        // own slash for the expected URL to be well formed.
        assertEquals(System.getProperty("avtransit.server") + path, url);
        // With "\A" as the delimiter Scanner returns the whole stream as one token. An empty body
        // makes next() throw rather than fail the assertion.
        try (InputStream in = new java.net.URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(s.next().contains("<h1>" + title + "</h1>"));
        }
    }

    @Test
    public void helpShowsHelpPage() throws Exception {
        showsPage(HelpActivity.class, "help", "Help");
    }

    @Test
    public void privacyPolicyShowsPolicyPage() throws Exception {
        showsPage(PrivacyPolicyActivity.class, "privacy-policy", "Privacy Policy");
    }

    @Test
    public void termsShowsTermsPage() throws Exception {
        showsPage(TermsANDCondition.class, "terms-and-conditions", "Terms and Conditions");
    }
}
