/*
 * Shows the signed-in user's notifications in a list with pull-to-refresh. onCreate rebuilds the
 * app settings, gets the API interface, wires the views and toolbar, then fetches once if a user
 * id exists and the network is up. Each fetch shows a blocking spinner. A response with ack "1"
 * replaces the list and installs a fresh adapter, and any other ack swaps the list for a no-data
 * image. Refresh repeats the fetch under the same checks.
 */
package com.talteria.avtransitdriver.activity.Notification;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talteria.avtransitdriver.Model.ApiResponse.ObjectResponse;
import com.talteria.avtransitdriver.Model.ApiResponse.OngoingReq;
import com.talteria.avtransitdriver.Model.res.NotificationRes;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.Notification.adapter.NotificationAdapter;
import com.talteria.avtransitdriver.application.ApiClient;
import com.talteria.avtransitdriver.application.Apis;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;
import com.talteria.avtransitdriver.networkApi.NetworkConnection;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    App app;
    protected Apis mApis;
    NetworkConnection connection;
    /**
     * Starts empty and is swapped for the server's list on each successful fetch.
     */
    private ArrayList<NotificationRes> notificationResArrayList = new ArrayList<>();
    private NotificationAdapter notificationAdapter;
    private RecyclerView list_notification;
    private SwipeRefreshLayout swipe_refresh;
    private ImageView no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // Replaces the application's settings object, so __uId below reflects what AppSettings
        // reads at this moment.
        app.setAppSettings(new AppSettings (this));
        mApis = ApiClient.getClient().getApis();
        // Must run before any fetch, because the callbacks touch list_notification, no_data and
        // swipe_refresh.
        initView();
        Toolbar();

        // A null user id skips the request and asks the user to log in again.
        if (app.getAppSettings().__uId != null) {
            if (connection.isNetworkConnected()) {
                NotificationList(app.getAppSettings().__uId);
            } else {
                Toast.makeText(NotificationActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(NotificationActivity.this, "Some Error Occured! Please login again....", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {
        list_notification = findViewById(R.id.list_notification);
        no_data = findViewById(R.id.no_data);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // Pull gestures call onRefresh on this activity.
        swipe_refresh.setOnRefreshListener(this);
    }

    private void Toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText("Notification's");

        toolbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen and returns to the one below it.
                NotificationActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour.
        super.onBackPressed();
    }

    private void NotificationList(String str_userId) {
        // Non-cancelable, so the user waits until one of the two callbacks dismisses it.
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();

        OngoingReq ongoingReq = new OngoingReq();
        // The request body carries only the user id.
        ongoingReq.setUserID(str_userId);

        Log.e("Userid", ongoingReq.getUserID());

        // Runs asynchronously, and Retrofit on Android delivers both callbacks on the main thread,
        // so they can touch views directly.
        mApis.NOTIFICATIONLIST(ongoingReq).enqueue(new Callback<ObjectResponse<ArrayList<NotificationRes>>>() {
            @Override
            public void onResponse(Call<ObjectResponse<ArrayList<NotificationRes>>> call, Response<ObjectResponse<ArrayList<NotificationRes>>> response) {
                // Dismissed before the body is parsed, so a crash in parsing cannot leave the
                // spinner up.
                mDialog.dismiss();
                try {
                    Log.e("response_list", "" + response.body().getResponse());
                    // Only ack "1" shows the list. Any other value hides it and shows the no_data
                    // image. Exceptions in here, such as the empty body of an error status, are only
                    // logged.
                    if (response.body().getAck().equals("1")) {
                        swipe_refresh.setRefreshing(false);
                        // Points the field at the response's list, which the new adapter then
                        // shares.
                        notificationResArrayList = response.body().getResponse();
                        Log.e("SizeofList_Trips", "" + notificationResArrayList.size());

                        // A new adapter and layout manager are installed on each success instead
                        // of updating the old ones.
                        notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationResArrayList);

                        no_data.setVisibility(View.GONE);
                        list_notification.setVisibility(View.VISIBLE);

                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NotificationActivity.this, LinearLayoutManager.VERTICAL, false);
                        list_notification.setLayoutManager(linearLayoutManager);
                        // Smooth scrollbar and nested scrolling are off, so the list scrolls as
                        // one piece.
                        linearLayoutManager.setSmoothScrollbarEnabled(false);
                        list_notification.setNestedScrollingEnabled(false);
                        list_notification.setAdapter(notificationAdapter);
                    } else {
                        no_data.setVisibility(View.VISIBLE);
                        list_notification.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ObjectResponse<ArrayList<NotificationRes>>> call, Throwable t) {
                mDialog.dismiss();
                // On failure the dialog is dismissed, a toast tells of it, and the list and no_data
                // views are left as they were.
                Log.e("Failure", "" + t.getMessage());
                Toast.makeText(NotificationActivity.this, "Error! Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The pull indicator stops at once and the blocking dialog shows progress instead.
        swipe_refresh.setRefreshing(false);
        // With no user id or no network, a refresh does nothing and shows no message.
        if (app.getAppSettings().__uId != null) {
            if (connection.isNetworkConnected()) {
                // Empties the list the current adapter holds, before the new fetch replaces the
                // field.
                notificationResArrayList.clear();
                NotificationList(app.getAppSettings().__uId);
            }
        }
    }
}
