/*
 * Builds a web-page screen from a toolbar, with a title and a back arrow, over a WebView whose
 * address is ApiConstant.BASE_URL_Policy followed by a page slug. Subclasses override only
 * getPageTitle and getPage.
 */
package com.talteria.avtransitdriver.activity.Help;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.application.ApiConstant;

/**
 * Shows the Help page of the server in a WebView; the other policy pages show theirs the same way.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText(getPageTitle());
        toolbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.webview)).loadUrl(ApiConstant.BASE_URL_Policy + getPage());
    }

    /**
     * Called once in onCreate to fill the toolbar title, before the page starts loading.
     */
    protected String getPageTitle() {
        return "Help";
    }

    /**
     * Appended to BASE_URL_Policy with no separator, so "help" loads BASE_URL_Policy + "help".
     */
    protected String getPage() {
        return "help";
    }
}
