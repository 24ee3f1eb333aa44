/*
 * Sends a password-reset request for the entered email and shows the server's answer. Tapping
 * text_resetpassword checks connectivity and a non-empty email. ForgotPassAsync then shows a
 * non-cancelable progress dialog, runs CallServiceCategory off the main thread to fill mResponce,
 * and parses it into ForgotPassParser in onPostExecute. On success the message appears as a toast
 * and the screen closes two seconds later; otherwise an alert stays on screen.
 */
package com.quatera.ratemydays.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.parser.ForgotPassParser;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back_home;
    ForgotPassParser forgotPassParser;
    /**
     * Raw response shared between the worker thread that writes it and onPostExecute, which reads
     * it.
     */
    private String mResponce;
    EditText etEmail;
    TextView text_resetpassword;
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        back_home = (ImageView) findViewById(R.id.back_home);
        etEmail = (EditText) findViewById(R.id.etEmail);
        text_resetpassword = (TextView) findViewById(R.id.text_resetpassword);
        back_home.setOnClickListener(this);
        text_resetpassword.setOnClickListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_home:
                // Finishing returns to whatever activity sits below this one.
                finish();
                break;
            case R.id.text_resetpassword:
                if (CommonMethod.isOnline(this)) {
                    if (checkValidate())
                        new ForgotPassAsync().execute();
                } else {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), this);
                }
                break;
        }
    }

    private boolean checkValidate() {
        // This check does not trim, so a spaces-only email passes and is then sent as an empty
        // string after the trim in CallServiceCategory.
        if (etEmail.getText().toString().length() > 0) {
            return true;
        } else {
            CommonMethod.showAlert("PLease Enter Email Id.",this);
            return false;
        }
    }

    private class ForgotPassAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            CallServiceCategory();
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            hideProgressDialog();

            Gson gson = new Gson();
            try {
                // A null mResponce makes Gson return null, which leads to the network alert. A
                // parse error only calls getMessage and drops the result.
                forgotPassParser = gson.fromJson(mResponce, ForgotPassParser.class);
            } catch (JsonSyntaxException e) {
                e.getMessage();
            }

            if (forgotPassParser == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ForgetPasswordActivity.this);
            } else if (forgotPassParser.status) {
                Toast.makeText(ForgetPasswordActivity.this,forgotPassParser.message,Toast.LENGTH_LONG).show();
                  // Created in onPostExecute, which runs on the main thread, so the delayed finish
                  // also runs on the main thread.
                  Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        finish();
                    }
                };
                // The screen stays open for 2000 ms after the long toast appears, then finishes.
                handler.postDelayed(runnable,2000);
            } else {
                CommonMethod.showAlert(forgotPassParser.message,ForgetPasswordActivity.this);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Posts the trimmed email and the stored user ID through sendPostRequestForLogin. Only the
     * first response line is kept.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", etEmail.getText().toString().trim());
        params.put("user_id",CommonMethod.getUserID(this));
        mResponce = null;
        try {
            HttpUtility.sendPostRequestForLogin("https://203.0.113.10/index.php/api/forgotpassword", params);
            String[] responce = HttpUtility.readMultipleLinesRespone();
            // When a line exists the method returns early, so disconnect runs only for an empty
            // response or after an IOException.
            if (responce.length > 0) {
                mResponce = responce[0];
                System.out.println("signUpResponce : " + mResponce);
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.print("error in API Response>>>>>" + e);
        }
        HttpUtility.disconnect();
        return mResponce;
    }
}
