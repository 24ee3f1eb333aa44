/*
 * Sends a title and description, together with the stored user ID, as a support request and
 * reports the server's answer. A tap on tvSubmit checks connectivity, then checkValidation, then
 * runs ContactUsAsync. Its onPreExecute shows the blocking progress dialog, doInBackground calls
 * CallServiceCategory to fill mResponce, and onPostExecute parses that field with Gson. The
 * response passes through the shared mResponce field, not through the task's return value.
 * Pressing back asks for confirmation and then sends the app to the home screen.
 */
package com.quatera.ratemydays.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.parser.ContactResponseParser;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivImageView;
    private TextView tvSubmit;
    /**
     * Raw JSON of the latest request: written on the worker thread by CallServiceCategory and read
     * on the main thread by onPostExecute.
     */
    private String mResponce;
    private ProgressDialog pDialog;
    private EditText etTitle, etDescription;
    ContactResponseParser contactResponseParser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        // Not cancelable, so the user cannot dismiss it while a request runs; onPostExecute hides
        // it.
        pDialog.setCancelable(false);

        getIDS();
    }

    private void getIDS() {
        ivImageView = (ImageView) findViewById(R.id.ivImageView);
        ivImageView.setOnClickListener(this);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etDescription = (EditText) findViewById(R.id.etDescription);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The image acts as a back button: it opens MainActivity and finishes this screen.
            case R.id.ivImageView:
                startActivity(new Intent(ContactUsActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.tvSubmit:
                if (CommonMethod.isOnline(this)) {
                    // Validation runs only when online, so the network alert takes precedence over
                    // the empty-field alerts.
                    if (checkValidation())
                        new ContactUsAsync().execute();
                } else {
                    CommonMethod.showAlert(getString(R.string.networkError_Message), this);
                }
                break;
        }
    }

    private boolean checkValidation() {
        // Fields are trimmed before the check, so whitespace-only text counts as empty. The title
        // is checked first, and only one alert appears per tap.
        if (etTitle.getText().toString().trim().length() == 0) {
            CommonMethod.showAlert("Please enter title", this);
            return false;
        } else if (etDescription.getText().toString().trim().length() == 0) {
            CommonMethod.showAlert("Please enter description", this);
            return false;
        } else {
            return true;
        }
    }

    private void showProgressDialog() {
        pDialog.show();
    }

    private void hideProgressDialog() {
        // The isShowing guard turns a second hide into a no-op.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private class ContactUsAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The return value is ignored; the result reaches onPostExecute only through
            // mResponce.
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
                // When mResponce is null because the request failed or returned no lines, Gson
                // returns null, and the network-error alert below is shown.
                contactResponseParser = gson.fromJson(mResponce, ContactResponseParser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (contactResponseParser != null) {
                // Success is the string "1". Clearing both fields means a second tap fails
                // validation until new text is entered.
                if (contactResponseParser.status.equals("1")) {
                    etTitle.setText("");
                    etDescription.setText("");
                    Toast.makeText(ContactUsActivity.this, "Your request has been sent successfully", Toast.LENGTH_SHORT).show();

                } else {
                    // Any other status shows the server's message, trimmed.
                    CommonMethod.showAlert(contactResponseParser.message.trim(), ContactUsActivity.this);
                }
            } else {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ContactUsActivity.this);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Runs on the AsyncTask worker thread and reads the EditText contents there. mResponce is
     * reset to null first, so a failed request leaves null for onPostExecute.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", etTitle.getText().toString().trim());
        params.put("description", etDescription.getText().toString().trim());
        params.put("user_id", CommonMethod.getUserID(this));
        System.out.println("ContactUsParams" + params);
        mResponce = null;
        try {
            HttpUtility.sendPostRequest("https://203.0.113.10/index.php/api/createTicket", params, this);
            // Only the first response line is kept; a two-line body yields line one. When a line
            // exists the method returns early, so disconnect below runs only for an empty response
            // or after an IOException.
            String[] responce = HttpUtility.readMultipleLinesRespone();
            if (responce.length > 0) {
                mResponce = responce[0];
                System.out.println("ContactUsResponce : " + mResponce);
                return mResponce;
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        HttpUtility.disconnect();
        return mResponce;
    }

    @Override
    public void onBackPressed() {
        // "Yes" launches the home screen in a new task and finishes this activity; "No" only
        // closes the dialog.
        new AlertDialog.Builder(ContactUsActivity.this)
                .setIcon(R.mipmap.ic_launcher_round)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Send the app to the home screen instead of killing the process
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }

                })
                .setNegativeButton("No", null)
                .show();
    }
}
