/*
 * Entry screen that also handles sign-in. A stored non-empty user id goes straight to the main
 * screen; otherwise email and password fields are shown. Sign-in checks the network first, then
 * the fields, then posts the credentials on a background task. On status "1" the user object under
 * data is stored through CommonMethod and the main screen opens. The forgot-password link starts
 * its own screen. Failed requests and unparsable answers share one network alert; other statuses
 * show the server's message.
 */
package com.quatera.ratemydays.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.activity.ForgetPasswordActivity;
import com.quatera.ratemydays.activity.MainActivity;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The launcher: opens the main screen for a signed-in user, else signs in. */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etEmail, etPassword;
    private ProgressDialog pDialog;
    private String mResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUserID returns "" when nothing is stored, so any saved id counts as signed in. finish
        // and return stop the layout and fields from ever being built.
        if (!CommonMethod.getUserID(this).equals("")) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.tvSignIn).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSignIn:
                // The network is checked before validation, so an offline user sees the network
                // alert even with empty fields.
                if (CommonMethod.isOnline(this)) {
                    if (checkValidation())
                        new LoginAsync().execute();
                } else {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), this);
                }
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(SplashActivity.this, ForgetPasswordActivity.class));
                break;
        }
    }

    private boolean checkValidation() {
        if (etEmail.getText().toString().trim().length() == 0) {
            CommonMethod.showAlert("Please enter email", this);
            return false;
        } else if (etPassword.getText().toString().length() == 0) {
            CommonMethod.showAlert("Please enter password", this);
            return false;
        }
        return true;
    }

    private class LoginAsync extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return CallServiceCategory();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (mResponce == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), SplashActivity.this);
                return;
            }
            try {
                JSONObject response = new JSONObject(mResponce);
                if (response.getString("status").equals("1")) {
                    // All four keys must be present in data. A missing one throws JSONException
                    // before saveUser runs, so the network alert shows and nothing is stored.
                    JSONObject user = response.getJSONObject("data");
                    CommonMethod.saveUser(SplashActivity.this, user.getString("user_id"), user.getString("name"),
                            user.getString("email"), user.getString("picture"));
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonMethod.showAlert(response.getString("message"), SplashActivity.this);
                }
            } catch (JSONException e) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), SplashActivity.this);
            }
        }
    }

    /**
     * Uses the send variant that takes no Context. The email is sent trimmed and the password
     * exactly as typed. The first answer line is kept, or null on failure, and the connection is
     * closed afterwards.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("email", etEmail.getText().toString().trim());
        params.put("password", etPassword.getText().toString());
        mResponce = null;
        try {
            HttpUtility.sendPostRequestForLogin("https://203.0.113.10/index.php/api/login", params);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponce = response[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpUtility.disconnect();
        return mResponce;
    }
}
