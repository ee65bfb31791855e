/*
 * Reads string extras from the launching intent into the screen's text views and loads the user's
 * picture with Glide. It makes no network call and keeps no state beyond its views.
 */
package com.talteria.avtransitdriver.activity.My_Bookings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talteria.avtransitdriver.R;

/**
 * Shows one booking from the extras MyBooking_Adapter puts on the intent.
 */
public class EachBookingDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_each_booking_details);

        // The shared toolbar layout supplies both the title view and the back arrow.
        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_title)).setText("Booking Details");
        toolbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends only this screen, returning to whichever screen lies beneath it in the back
                // stack.
                EachBookingDetails.this.finish();
            }
        });

        // Each key must match what the sender put. A missing extra gives null from getStringExtra,
        // and the matching view then shows empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_date)).setText(intent.getStringExtra("date"));
        ((TextView) findViewById(R.id.tv_distance)).setText(intent.getStringExtra("distance"));
        ((TextView) findViewById(R.id.tv_duration)).setText(intent.getStringExtra("duration"));
        ((TextView) findViewById(R.id.tv_user_name)).setText(intent.getStringExtra("user_name"));
        ((TextView) findViewById(R.id.tv_pickup_address)).setText(intent.getStringExtra("pickup_address"));
        ((TextView) findViewById(R.id.tv_drop_address)).setText(intent.getStringExtra("drop_address"));
        ((TextView) findViewById(R.id.tv_total_amount)).setText(intent.getStringExtra("total_amount"));
        ((TextView) findViewById(R.id.tv_booking_id)).setText(intent.getStringExtra("booking_uni_id"));
        // Centre-crops the picture into img_user. noimage shows while loading, and stays if the
        // URL is null or fails to load.
        Glide.with(this).load(intent.getStringExtra("user_image"))
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.noimage)
                        .error(R.drawable.noimage)).into((ImageView) findViewById(R.id.img_user));
    }
}
