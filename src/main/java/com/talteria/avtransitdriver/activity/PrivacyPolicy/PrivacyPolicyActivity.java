package com.talteria.avtransitdriver.activity.PrivacyPolicy;

import com.talteria.avtransitdriver.activity.Help.HelpActivity;

/**
 * Shows the Privacy Policy page of the server in a WebView.
 */
public class PrivacyPolicyActivity extends HelpActivity {

    @Override
    protected String getPageTitle() {
        return "Privacy Policy";
    }

    @Override
    protected String getPage() {
        return "privacy-policy";
    }
}
