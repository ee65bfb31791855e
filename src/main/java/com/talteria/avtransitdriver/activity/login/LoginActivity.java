/*
 * Validates the email and password fields, then posts a Loginreq built from the FCM token in
 * AppSettings and the static GPSTracker coordinates. On Ack "1" the reply is written into the
 * session by two setSession calls, and the task is cleared so that HomeActivity becomes its only
 * screen. Otherwise the server message or the failure text is toasted. Forgot password opens a
 * dialog that reuses checkEmail before posting a ForgotPassReq. Each request shows a
 * non-cancelable spinner that its callbacks dismiss.
 */
package com.talteria.avtransitdriver.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talteria.avtransitdriver.Model.ApiResponse.ForgotPassReq;
import com.talteria.avtransitdriver.Model.ApiResponse.Loginreq;
import com.talteria.avtransitdriver.Model.ApiResponse.ObjectResponse;
import com.talteria.avtransitdriver.Model.res.LoginResponse;
import com.talteria.avtransitdriver.R;
import com.talteria.avtransitdriver.activity.home.HomeActivity;
import com.talteria.avtransitdriver.activity.location_services.GPSTracker;
import com.talteria.avtransitdriver.activity.registration.RegistrationActivity;
import com.talteria.avtransitdriver.application.ApiClient;
import com.talteria.avtransitdriver.application.Apis;
import com.talteria.avtransitdriver.application.App;
import com.talteria.avtransitdriver.application.AppSettings;

import org.apache.commons.lang.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Driver log-in, with forgot password and the way to sign up.
 */
public class LoginActivity extends AppCompatActivity {
    App app;
    protected Apis mApis;
    private EditText et_email, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        app = (App) getApplication();
        // Reloads the stored session, so the __fcmToken read in login is current.
        app.setAppSettings(new AppSettings(this));
        mApis = ApiClient.getClient().getApis();
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();
                // The email is checked first, and the password error appears only once the email
                // passes. Only an empty password is rejected, so any password of one or more
                // characters is sent.
                if (checkEmail(et_email)) {
                    if (password.length() == 0) {
                        et_password.setError("Enter password");
                        et_password.requestFocus();
                    } else {
                        login(email, password);
                    }
                }
            }
        });
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgotPassword();
            }
        });
        findViewById(R.id.tv_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens sign-up over this screen, which stays in the back stack.
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
                overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
            }
        });
    }

    /**
     * Returns true when the field holds a non-empty email that RegistrationActivity.isValidEmail
     * accepts. Otherwise it sets an error on the field, focuses it and returns false. It takes any
     * EditText, so the log-in field and the forgot-password field share it.
     */
    private boolean checkEmail(EditText et) {
        String email = et.getText().toString();
        if (email.length() == 0) {
            et.setError("Enter email");
        } else if (!RegistrationActivity.isValidEmail(email)) {
            et.setError("Enter valid email");
        } else {
            return true;
        }
        et.requestFocus();
        return false;
    }

    /**
     * Shows the spinner at once and hands it back; the caller must dismiss it in both onResponse
     * and onFailure.
     */
    private ProgressDialog showDialog() {
        ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("Wait...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
        return mDialog;
    }

    private void login(String email, String password) {
        final ProgressDialog mDialog = showDialog();
        Loginreq loginreq = new Loginreq();
        loginreq.setDriver_Email(email);
        loginreq.setDriver_Password(password);
        loginreq.setDriver_DeviceType("android");
        loginreq.setDriver_TokenId(app.getAppSettings().__fcmToken);
        // Whatever was last stored in these statics, or 0.0 if nothing has set them yet, since
        // static doubles start at zero.
        loginreq.setDriver_Latitude(GPSTracker.currLat);
        loginreq.setDriver_Longitude(GPSTracker.currLong);

        mApis.login(loginreq).enqueue(new Callback<ObjectResponse<LoginResponse>>() {
            @Override
            public void onResponse(Call<ObjectResponse<LoginResponse>> call, Response<ObjectResponse<LoginResponse>> response) {
                mDialog.dismiss();
                // Checked before getAck, so the later branches never dereference a null body.
                if (response.body() == null) {
                    // An error status carries no reply.
                    Toast.makeText(LoginActivity.this, "Error! Please try again later", Toast.LENGTH_LONG).show();
                } else if (response.body().getAck().equals("1")) {
                    LoginResponse res = response.body().getResponse();
                    app.getAppSettings().setSession(res.getDriverId(), res.getDriverName(), res.getDriver_Firstname(), res.getDriver_Lastname(),
                            res.getDriverEmail(), res.getDriverImage(), true, res.getDriverMobile(), res.getDriverAddress(), res.getDriverRating(),
                            res.getDriverZip(), res.getDriverArea(), res.getDriverCarType(), StringEscapeUtils.unescapeJava(res.getDriverCurrencyUnicode()));
                    // LoginResponse carries no is_loggedin; "" leaves the log-in as it is.
                    app.getAppSettings().setSession(res.getIsAvailable(), "");
                    // NEW_TASK with CLEAR_TASK removes this screen and any others in the task, so
                    // Back from home does not return to log-in.
                    startActivity(new Intent(LoginActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    overridePendingTransition(R.anim.right_to_left, R.anim.pull_out_right);
                } else {
                    // Any Ack other than "1" shows the server's msg as the reason.
                    Toast.makeText(LoginActivity.this, response.body().getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ObjectResponse<LoginResponse>> call, Throwable t) {
                mDialog.dismiss();
                // Network errors, and replies Gson cannot parse, land here with the exception's
                // message.
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void forgotPassword() {
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        final EditText et_forgot_email = new EditText(this);
        et_forgot_email.setHint("Email");
        builder.setTitle("Forgot password");
        builder.setView(et_forgot_email);
        // A null listener still creates the button, so getButton can find it after show().
        builder.setButton(AlertDialog.BUTTON_POSITIVE, "Send", (DialogInterface.OnClickListener) null);
        builder.show();
        // Set after show() so that an invalid email keeps the dialog open.
        builder.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkEmail(et_forgot_email)) {
                    // The dialog closes before the request, leaving only the spinner on screen.
                    builder.dismiss();
                    sendForgotPassword(et_forgot_email.getText().toString());
                }
            }
        });
    }

    private void sendForgotPassword(String email) {
        final ProgressDialog mDialog = showDialog();
        ForgotPassReq forgotPassReq = new ForgotPassReq();
        forgotPassReq.setDriverEmail(email);
        mApis.ForgotPassword(forgotPassReq).enqueue(new Callback<ObjectResponse>() {
            @Override
            public void onResponse(Call<ObjectResponse> call, Response<ObjectResponse> response) {
                mDialog.dismiss();
                // A non-null body's msg is shown whatever its Ack, so both success and a server
                // refusal display the server's text.
                Toast.makeText(LoginActivity.this, response.body() == null ? "Error! Please try again later"
                        : response.body().getMsg(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<ObjectResponse> call, Throwable t) {
                mDialog.dismiss();
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
