/*
 * Receives Firebase Cloud Messaging data payloads and turns booking events into notifications and
 * in-app broadcasts. onMessageReceived acts only when the data map has a "message" entry, then
 * asks isAppIsInBackground for each entry which path to take. In the foreground each entry value
 * is parsed as JSON, and its "type" picks the new-booking or cancel helper; each helper shows a
 * notification and sends a broadcast limited to this package. In the background only the "message"
 * entry goes through sendNotification(String), which runs the same type dispatch and then posts a
 * generic notification that opens HomeActivity. All notifications here use ID 0, so each one
 * replaces the one before it.
 */
package com.talteria.avtransitdriver.FCM;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.home.HomeActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud
     *                      Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "From: " + remoteMessage.getData());
        Log.d(TAG, "From: " + remoteMessage.getNotification());
        Log.d(TAG, "From_:_Body " + remoteMessage.getData().get("message"));

        // Payloads without a "message" key are ignored entirely, even when other keys are present.
        if (remoteMessage.getData().get("message") != null) {


            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {


                String key = entry.getKey();
                String values = entry.getValue();
                Log.d(TAG, "key: " + key + "\n value: " + values);

                // The foreground check runs again for each entry. In the background only the
                // "message" entry posts a notification.
                if (isAppIsInBackground(this)) {
                    if (key.equals("message")) sendNotification(values);
                } else {
                    // app is in foreground, broadcast the push message
                    Log.d(TAG, "Message_data_payload: " + remoteMessage.getData());
                    // Unlike the background path, every entry's value is parsed as a JSON object
                    // here, not only "message". A value that is not JSON, or a field that
                    // getString cannot find, throws, and the catch below skips that entry with no
                    // notification or broadcast.
                    try {
                        JSONObject jsonObject = new JSONObject(values);
                        String typeNotification = jsonObject.getString("type");
                        Log.e("type_status", typeNotification);
                        // Type names are compared exactly, so any other type, including one that
                        // differs only in case, falls through and nothing is shown.
                        if (typeNotification.equals("NewBooking")) {


                            String booking_id = jsonObject.getString("booking_id");
                            String driver_id = jsonObject.getString("driver_id");
                            String customer_id = jsonObject.getString("customer_id");
                            String name = jsonObject.getString("name");
                            String mobile_no = jsonObject.getString("mobile_no");
                            String customer_image = jsonObject.getString("customer_image");
                            String pickup_location = jsonObject.getString("pickuplocation");
                            String drop_location = jsonObject.getString("droplocation");
                            String distance = jsonObject.getString("distance");
                            // The "duration" field travels under the name pickup_time and is
                            // rebroadcast under its original key.
                            String pickup_time = jsonObject.getString("duration");
                            String pickup_lat = jsonObject.getString("pickup_lat");
                            String pickup_long = jsonObject.getString("pickup_long");
                            String drop_lat = jsonObject.getString("drop_lat");
                            String drop_long = jsonObject.getString("drop_long");

                            // The type and rating are read inline. A missing "rating" throws here
                            // after all the other fields were read, so nothing is posted.
                            sendNotification(booking_id,driver_id,customer_id,name,mobile_no,customer_image,pickup_location,drop_location,distance,pickup_time,jsonObject.getString("type"),pickup_lat,pickup_long,drop_lat,drop_long,jsonObject.getString("rating"));

                        } else if (typeNotification.equals("customer_cancel_job")) {
                            String book_id = jsonObject.getString("booking_id");
                            String customer_name = jsonObject.getString("customer_name");
                            String cus_image = jsonObject.getString("customer_image");
                            String pickup_addr = jsonObject.getString("pickup_address");
                            String drop_addr = jsonObject.getString("drop_address");
                            sendNotificationCancel(book_id,customer_name,cus_image,pickup_addr,drop_addr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }
    /**
     * Runs the same type dispatch as the foreground branch and then always posts a generic
     * notification, even when parsing fails, in which case the text stays empty. The generic one
     * also uses ID 0, so it replaces the booking or cancel notification just posted. For example,
     * a cancel payload ends up showing the text "customer_cancel_job", and tapping it opens
     * HomeActivity.
     */
    private void sendNotification(String values){
        String message="";
        try {
            JSONObject jsonObject = new JSONObject(values);
            // The raw type string is stored before it is checked, so that value becomes the
            // notification text.
            message = jsonObject.getString("type");
            String typeNotification = jsonObject.getString("type");
            Log.e("type_status", typeNotification);
            if (typeNotification.equals("NewBooking")) {


                String booking_id = jsonObject.getString("booking_id");
                String driver_id = jsonObject.getString("driver_id");
                String customer_id = jsonObject.getString("customer_id");
                String name = jsonObject.getString("name");
                String mobile_no = jsonObject.getString("mobile_no");
                String customer_image = jsonObject.getString("customer_image");
                String pickup_location = jsonObject.getString("pickuplocation");
                String drop_location = jsonObject.getString("droplocation");
                String distance = jsonObject.getString("distance");
                String pickup_time = jsonObject.getString("duration");
                String pickup_lat = jsonObject.getString("pickup_lat");
                String pickup_long = jsonObject.getString("pickup_long");
                String drop_lat = jsonObject.getString("drop_lat");
                String drop_long = jsonObject.getString("drop_long");

                sendNotification(booking_id,driver_id,customer_id,name,mobile_no,customer_image,pickup_location,drop_location,distance,pickup_time,jsonObject.getString("type"),pickup_lat,pickup_long,drop_lat,drop_long,jsonObject.getString("rating"));

            } else if (typeNotification.equals("customer_cancel_job")) {
                String book_id = jsonObject.getString("booking_id");
                String customer_name = jsonObject.getString("customer_name");
                String cus_image = jsonObject.getString("customer_image");
                String pickup_addr = jsonObject.getString("pickup_address");
                String drop_addr = jsonObject.getString("drop_address");
                sendNotificationCancel(book_id,customer_name,cus_image,pickup_addr,drop_addr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once. CLEAR_TOP brings an existing
        // HomeActivity forward by finishing the activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.appicondriver)
                .setContentTitle("AMTransit" )
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Shows a "New Booking" notification with no tap action, then hands the booking details to the
     * rest of the app in an UPDATE_NOTIFY broadcast. Receivers must use the extra names set below,
     * several of which differ from the JSON keys: booking_id becomes book_id, customer_image
     * becomes cus_image, and rating becomes user_rating.
     */
    private void sendNotification(String booking_id, String driver_id, String customer_id,String name,String mobile_no,
                                  String customer_image, String pickup_location,String drop_location,String distance,String pickup_time,
                                  String type_notify,String pickup_lat,String pickup_long,String drop_lat,String drop_long,String user_rating) {

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.appicondriver))
                .setSmallIcon(R.drawable.notification_appicondriver)
                .setContentTitle("AMTransit")
                .setContentText("New Booking")
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // ID 0 is shared with the other notifications, so this one replaces whichever of them is
        // showing.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        Intent intent = new Intent();
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach receivers while the package is in
        // the stopped state, and setPackage limits delivery to this app's own package.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("UPDATE_NOTIFY");
        intent.setPackage(getPackageName());
        Log.e("booking-Id",booking_id);
        intent.putExtra("book_id",booking_id);
        intent.putExtra("driver_id",driver_id);
        intent.putExtra("customer_id",customer_id);
        intent.putExtra("name",name);
        intent.putExtra("mobile_no",mobile_no);
        intent.putExtra("cus_image",customer_image);
        intent.putExtra("pickuplocation",pickup_location);
        intent.putExtra("droplocation",drop_location);
        intent.putExtra("distance",distance);
        intent.putExtra("duration",pickup_time);
        intent.putExtra("type",type_notify);
        intent.putExtra("pickup_lat",pickup_lat);
        intent.putExtra("pickup_long",pickup_long);
        intent.putExtra("drop_lat",drop_lat);
        intent.putExtra("drop_long",drop_long);
        intent.putExtra("user_rating",user_rating);
        sendBroadcast(intent);

    }
    /**
     * Mirrors the new-booking helper for a customer cancellation. It shows a "Cancel Booking"
     * notification with ID 0 and sends a CANCEL_NOTIFY broadcast whose extras are book_id,
     * cus_name, cus_image, pic_loc and drop_loc.
     */
    private void sendNotificationCancel(String book_id,String customer_name,String cus_image,String pic_loc,String drop_loc) {
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.appicondriver))
                .setSmallIcon(R.drawable.notification_appicondriver)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.appicondriver))
                .setContentTitle("AMTransit")
                .setContentText("Cancel Booking")
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());


        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction("CANCEL_NOTIFY");
        intent.setPackage(getPackageName());
        Log.e("booking-Id",book_id);
        intent.putExtra("book_id",book_id);
        intent.putExtra("cus_name",customer_name);
        intent.putExtra("cus_image",cus_image);
        intent.putExtra("pic_loc",pic_loc);
        intent.putExtra("drop_loc",drop_loc);

        sendBroadcast(intent);



    }


    // Treats the app as in the foreground only if one of its packages belongs to a foreground process
    // (or, on older releases, owns the top task).
    private boolean isAppIsInBackground(Context context) {
        // Starts as background, so an exception in the checks below, or no match, reports the app
        // as in the background and the caller takes the notification path.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Process importance is used above JELLY_BEAN. Older releases fall back to the package
            // of the top activity in the most recent task.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

                // A match in any foreground process clears the flag. The loop keeps running after
                // a match, which does not change the result.
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        String[] activeProcesses = processInfo.pkgList;
                        for (String activeProcess : activeProcesses) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {
                if (am!=null){
                    // getRunningTasks(1) returns at most the top task, so an empty list makes
                    // get(0) throw, and the catch turns that into a background result.
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInBackground;
    }
}
