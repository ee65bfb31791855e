/*
 * Binds notification records to rows showing a reformatted timestamp and the message text. Empty
 * values get fixed placeholder text, and an unparsable timestamp is shown as received. The list
 * reference is kept as given and read on each bind.
 */
package com.talteria.avtransitdriver.activity.Notification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talteria.avtransitdriver.Model.res.NotificationRes;
import com.talteria.avtransitdriver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

    private Context mContext;
    private List<NotificationRes> notificationResList;
    /**
     * Scratch value that is overwritten on every bind.
     */
    private Date date;
    SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Produces the full weekday name, the full month name and day, and a 12-hour time with AM/PM,
     * in the default locale.
     */
    SimpleDateFormat outFormat = new SimpleDateFormat("EEEE, MMMM, dd, hh:mm a");

    public NotificationAdapter(Context mContext, List<NotificationRes> notificationResList) {
        this.mContext = mContext;
        this.notificationResList = notificationResList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_adapter, parent, false);
        return new Holder(view);
    }

    @Override
    public int getItemCount() {
        return notificationResList.size();
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Guards binding, though getItemCount already reads the list's size.
        if (notificationResList != null) {
            // TextUtils.isEmpty treats null and "" alike, so a missing timestamp shows the
            // placeholder instead of throwing.
            if (!TextUtils.isEmpty(notificationResList.get(position).getNoti_datetime())) {
                try {
                    date = inFormat.parse(notificationResList.get(position).getNoti_datetime());
                    holder.noti_time.setText(outFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.noti_time.setText(notificationResList.get(position).getNoti_datetime());
                }
            } else {
                holder.noti_time.setText("Notification Date is Empty");
            }

            // A null or empty message gets the placeholder text, so no row is left blank.
            if (!TextUtils.isEmpty(notificationResList.get(position).getMessage())) {
                holder.noti_msg.setText(notificationResList.get(position).getMessage());
            } else {
                holder.noti_msg.setText("No Msg!!!...............");
            }
        }
    }

    /**
     * Caches the two text views once per inflated row.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView noti_time;
        TextView noti_msg;

        Holder(View itemView) {
            super(itemView);
            noti_time = itemView.findViewById(R.id.noti_time);
            noti_msg = itemView.findViewById(R.id.noti_msg);

        }
    }
}
