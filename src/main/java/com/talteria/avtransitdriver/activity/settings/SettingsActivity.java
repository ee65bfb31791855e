/*
 * Lets a driver change the account password from a settings screen. Opening the activity builds
 * its helpers, shows the settings title and wires the toolbar back icon. A View-taking handler
 * opens a dialog that checks the three password fields. Once they pass and the connection is
 * active, the dialog closes and a Volley POST sends the values as JSON. A spinner stays up until
 * the server replies or fails, and a toast then shows the server's message or a generic error.
 */
package com.talteria.avtransitdriver.activity.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;
import com.talteria.avtransitdriver.enums.URL;
import com.talteria.avtransitdriver.networkApi.NetworkConnection;
import com.talteria.avtransitdriver.networkApi.VolleyClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {
    App app;
    NetworkConnection connection;
    ImageView img_back;
    TextView tv_title;
    VolleyClass volleyClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen reuses the change-password layout, and its toolbar title is then set to the
        // settings string.
        setContentView(R.layout.change_password_activity);
        volleyClass = new VolleyClass(this);
        connection = new NetworkConnection(this);
        app = (App) getApplication();
        // A fresh AppSettings is attached to the application each time the screen is created, and
        // updatePassword later reads the user id from it.
        app.setAppSettings(new AppSettings(this));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.settings));
        img_back = toolbar.findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Takes a View so it fits the click-callback signature, and simply opens the password dialog.
     */
    public void changepass(View view) {
        Editpassword();
    }

    private void Editpassword() {
        // The dialog cannot be cancelled by back or outside taps, so only a valid OK, Cancel or
        // the close icon dismiss it.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.edit_password_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        final EditText et_password = dialogView.findViewById(R.id.et_password);
        final EditText et_new_pass = dialogView.findViewById(R.id.et_new_pass);
        final EditText et_confirm_pass = dialogView.findViewById(R.id.et_confirm_pass);
        TextView tvOk = dialogView.findViewById(R.id.tv_ok);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        ImageView img_close = dialogView.findViewById(R.id.img_close);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sOldPass = et_password.getText().toString();
                String sNewPass = et_new_pass.getText().toString();
                String sConfirmPass = et_confirm_pass.getText().toString();
                // Checks run in order: old, new and confirm fields non-empty, then confirm equals
                // new, and the first failure flags that field and stops. For example, old "a", new
                // "b", confirm "c" passes the emptiness checks and ends at "Password not same!".
                if (sOldPass.length() == 0) {
                    et_password.setError("Put old password");
                    et_password.setFocusable(true);
                } else if (sNewPass.length() == 0) {
                    et_new_pass.setError("Put new password");
                    et_new_pass.setFocusable(true);
                } else if (sConfirmPass.length() == 0) {
                    et_confirm_pass.setError("Put confirm password");
                    et_confirm_pass.setFocusable(true);
                } else if (sConfirmPass.equals(sNewPass)) {
                    // When the connection is not active nothing happens, and the dialog stays open
                    // with the typed values kept.
                    if (connection.isActive()) {
                        // The dialog closes before the request, so the progress spinner takes its
                        // place on screen.
                        builder.dismiss();
                        updatePassword(sOldPass, sNewPass, sConfirmPass);
                    }
                } else {
                    et_confirm_pass.setError("Password not same!");
                    et_confirm_pass.setFocusable(true);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The confirm value is sent as well, although it already matched the new password in the
     * dialog check.
     */
    private void updatePassword(String oldPassword, String newPassword, String sConfirmPass) {
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        // The spinner cannot be cancelled by the user, so only the response or error listener
        // takes it down.
        mDialog.setCancelable(false);
        mDialog.show();
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the trace is printed and the request is still sent with whatever fields
        // were added.
        try {
            jsonObject.put("id", app.getAppSettings().__uId);
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", newPassword);
            jsonObject.put("confirm_password", sConfirmPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL.CHANGE_PASS.getURL(), jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "Ack" is missing or not an integer, this throws, so the toast is skipped
                    // and the spinner is still dismissed below.
                    response.getInt("Ack");
                    // The server's "msg" is shown whether the change succeeded or not, and the
                    // fixed fallback text is used only when that key is absent.
                    String message = response.optString("msg", "Invalid log in credential");
                    Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on network or HTTP failure, and the server's own message is not shown here.
                mDialog.dismiss();
                Toast.makeText(SettingsActivity.this, "Error! Please try again later", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("User-agent", System.getProperty("http.agent"));
                return params;
            }

            @Override
            public Priority getPriority() {
                // IMMEDIATE makes Volley's queue dispatch this request ahead of any lower-priority
                // ones waiting.
                return Priority.IMMEDIATE;
            }
        };
        volleyClass.addToRequestQueue(jsonObjectRequest);
    }
}
