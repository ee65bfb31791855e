package com.talteria.avtransitdriver.activity.TermsAndCondition;

import com.talteria.avtransitdriver.activity.Help.HelpActivity;

/**
 * Shows the Terms and Conditions page of the server in a WebView.
 */
public class TermsANDCondition extends HelpActivity {

    @Override
    protected String getPageTitle() {
        return "Terms and Conditions";
    }

    @Override
    protected String getPage() {
        return "terms-and-conditions";
    }
}
