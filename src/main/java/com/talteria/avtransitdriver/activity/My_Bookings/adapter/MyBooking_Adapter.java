/*
 * Binds a list of booking records to card rows, each showing pickup, drop, distance, duration and
 * a reformatted trip time. The list reference given to the constructor is read at every bind and
 * every click, so the caller owns its contents. Tapping a card re-reads that row and opens
 * EachBookingDetails with the row's fields as intent extras. One shared parser/formatter pair and
 * a scratch Date field serve both the binding and the click path.
 */
package com.talteria.avtransitdriver.activity.My_Bookings.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talteria.avtransitdriver.Model.res.BookingListResponse;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.My_Bookings.EachBookingDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyBooking_Adapter extends RecyclerView.Adapter<MyBooking_Adapter.Holder> {

    private Context context;
    private ArrayList<BookingListResponse> arl_response;
    /**
     * Scratch value shared by every bind and every click handler, so it holds whichever row was
     * parsed last and is not tied to any one position.
     */
    private Date date;
    /**
     * Parses the server timestamp in the device's default locale and time zone. Text that does not
     * match this pattern throws ParseException, which the callers catch.
     */
    SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Builds a display string with the full weekday name, the full month name and day, then a
     * 12-hour time with an AM/PM marker. The two spaces before the hour are kept as written.
     */
    SimpleDateFormat outFormat = new SimpleDateFormat("EEEE, MMMM, dd,  hh:mm a");

    /**
     * Stores the caller's list reference as is, without copying it, so later changes to that list
     * show up on the next bind.
     */
    public MyBooking_Adapter(Context context, ArrayList<BookingListResponse> bookingListResponses) {
        this.context = context;
        this.arl_response = bookingListResponses;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself, while the
        // parent still supplies the layout params.
        View parentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_details, parent, false);
        return new Holder(parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // An empty value clears the field, so a recycled holder keeps none of the previous row's
        // text. A null getter result throws here.
        if (!arl_response.get(position).getPickup_Address().isEmpty()){
            holder.trip_from.setText(arl_response.get(position).getPickup_Address());
        } else {
            holder.trip_from.setText("");
        }
        if (!arl_response.get(position).getDrop_Address().isEmpty()){
            holder.trip_to.setText(arl_response.get(position).getDrop_Address());
        } else {
            holder.trip_to.setText("");
        }
        if (!arl_response.get(position).getDistance().isEmpty()){
            holder.trip_distance.setText(arl_response.get(position).getDistance());
        } else {
            holder.trip_distance.setText("");
        }
        if (!arl_response.get(position).getDuration().isEmpty()){
            holder.trip_duration.setText(arl_response.get(position).getDuration());
        } else {
            holder.trip_duration.setText("");
        }
        // An unparsable timestamp is shown raw rather than left blank. Because the catch takes any
        // Exception, a failure while formatting falls back the same way.
        if (!arl_response.get(position).getDate_Time().isEmpty()){
            try {
                date = inFormat.parse(arl_response.get(position).getDate_Time());
                holder.trip_time.setText(outFormat.format(date));
            } catch (Exception e) {
                e.printStackTrace();
                holder.trip_time.setText(arl_response.get(position).getDate_Time());
            }
        } else {
            holder.trip_time.setText("");
        }

        // A new listener replaces the previous one on each bind. It captures the position that was
        // bound, not the holder's current adapter position.
        holder.Trip_Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, EachBookingDetails.class);
                try {
                    // The timestamp is parsed again here because the shared date field may by now
                    // hold another row's value.
                    date = inFormat.parse(arl_response.get(position).getDate_Time());
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                // The receiving screen gets the display-formatted string, or the raw server value
                // when it does not parse.
                intent.putExtra("date",date == null ? arl_response.get(position).getDate_Time() : outFormat.format(date));
                intent.putExtra("distance",arl_response.get(position).getDistance());
                intent.putExtra("duration",arl_response.get(position).getDuration());
                intent.putExtra("user_image",arl_response.get(position).getUser_Image());
                intent.putExtra("user_name",arl_response.get(position).getUser_Name());
                intent.putExtra("pickup_address",arl_response.get(position).getPickup_Address());
                intent.putExtra("drop_address",arl_response.get(position).getDrop_Address());
                // Coordinates are passed in whatever type the getters return, so the receiver must
                // read them with the matching getter.
                intent.putExtra("pickup_latitude",arl_response.get(position).getPickup_Latitude());
                intent.putExtra("pickup_longitude",arl_response.get(position).getPickup_Longitude());
                intent.putExtra("drop_latitude",arl_response.get(position).getDrop_Latitude());
                intent.putExtra("drop_longitude",arl_response.get(position).getDrop_Longitude());
                intent.putExtra("total_amount",arl_response.get(position).getTotal_Amount());
                // The booking id travels under the key "booking_uni_id", which the receiver must
                // use to read it.
                intent.putExtra("booking_uni_id",arl_response.get(position).getBooking_Id());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the current size of the shared list, and throws if that list is null.
        return arl_response.size();
    }

    /**
     * Looks up the row's views once per inflated row so that binds reuse them.
     */
    class Holder extends RecyclerView.ViewHolder{
        TextView trip_from,trip_to,trip_time,trip_distance,trip_duration;
        LinearLayout tv_book_now;
        CardView Trip_Details;

        Holder(View itemView) {
            super(itemView);
            trip_from       = itemView.findViewById(R.id.trip_from);
            trip_to         = itemView.findViewById(R.id.trip_to);
            trip_time       = itemView.findViewById(R.id.trip_time);
            trip_distance   = itemView.findViewById(R.id.trip_distance);
            trip_duration   = itemView.findViewById(R.id.trip_duration);
            Trip_Details    = itemView.findViewById(R.id.Trip_Details);
        }
    }
}
