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
 * Shows the Help page of the server in a WebView.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText("Help");
        toolbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpActivity.this.finish();
            }
        });
        ((WebView) findViewById(R.id.webview)).loadUrl(ApiConstant.BASE_URL_Policy + "help");
    }
}
