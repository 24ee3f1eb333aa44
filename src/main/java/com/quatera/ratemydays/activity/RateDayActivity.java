/*
 * Records how a day went. The screen takes an optional day, status and comment from the starting
 * intent and prefills the radio group and comment. On save it posts the rating for the stored user
 * on a background task. The day defaults to today. After a success toast a new main screen starts
 * and this one finishes. A failed request or an unparsable answer shows the network error, and any
 * status other than "1" shows the server's message.
 */
package com.quatera.ratemydays.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Rates one day (the extra rated_day, dd-MM-yyyy, or today) good, medium or bad, with a comment. */
public class RateDayActivity extends AppCompatActivity implements View.OnClickListener {
    private RadioGroup rgRating;
    private EditText etComment;
    private ProgressDialog pDialog;
    /**
     * ratedDay is fixed in onCreate. inputNote is set by the click that starts the request.
     * mResponce is the first answer line, or null.
     */
    private String ratedDay, inputNote, mResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_day);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);

        rgRating = (RadioGroup) findViewById(R.id.rgRating);
        etComment = (EditText) findViewById(R.id.etComment);
        findViewById(R.id.tvSave).setOnClickListener(this);

        Intent intent = getIntent();
        ratedDay = intent.getStringExtra("rated_day");
        if (ratedDay == null) {
            // Two-digit day and month with a four-digit year. Locale.US keeps the digits ASCII
            // whatever the device language is.
            ratedDay = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        }
        ((TextView) findViewById(R.id.tvDate)).setText(ratedDay);

        String status = intent.getStringExtra("status");
        // An unknown or missing status leaves no button checked, so the user must pick one before
        // saving.
        if ("good".equals(status)) {
            rgRating.check(R.id.rbGood);
        } else if ("medium".equals(status)) {
            rgRating.check(R.id.rbMedium);
        } else if ("bad".equals(status)) {
            rgRating.check(R.id.rbBad);
        }
        if (intent.getStringExtra("comment") != null) {
            etComment.setText(intent.getStringExtra("comment"));
        }
    }

    @Override
    public void onClick(View view) {
        // The checked button maps to the word the server receives. With nothing checked the id is
        // -1, which falls to default and stops before any request.
        switch (rgRating.getCheckedRadioButtonId()) {
            case R.id.rbGood:
                inputNote = "good";
                break;
            case R.id.rbMedium:
                inputNote = "medium";
                break;
            case R.id.rbBad:
                inputNote = "bad";
                break;
            default:
                CommonMethod.showAlert("Please choose how your day was", this);
                return;
        }
        if (CommonMethod.isOnline(this)) {
            new RateDayAsync().execute();
        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), this);
        }
    }

    private class RateDayAsync extends AsyncTask<String, Void, String> {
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
                CommonMethod.showAlert(getString(R.string.networkError_Message), RateDayActivity.this);
                return;
            }
            try {
                JSONObject response = new JSONObject(mResponce);
                if (response.getString("status").equals("1")) {
                    Toast.makeText(RateDayActivity.this, "Your day has been rated", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(RateDayActivity.this, MainActivity.class));
                    finish();
                } else {
                    CommonMethod.showAlert(response.getString("message"), RateDayActivity.this);
                }
            } catch (JSONException e) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), RateDayActivity.this);
            }
        }
    }

    /**
     * Runs on the background thread. The comment is read from the view and trimmed here. The form
     * has user_id, rated_day, input_note and comment. The first answer line is kept; it stays null
     * on an IOException or an empty body, and the connection is closed afterwards.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", CommonMethod.getUserID(this));
        params.put("rated_day", ratedDay);
        params.put("input_note", inputNote);
        params.put("comment", etComment.getText().toString().trim());
        mResponce = null;
        try {
            HttpUtility.sendPostRequest("https://203.0.113.10/index.php/api/rateDay", params, this);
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
