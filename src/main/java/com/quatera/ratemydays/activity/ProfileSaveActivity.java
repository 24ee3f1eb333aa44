/*
 * Lets the signed-in user change their name. The screen shows the picture URL and current name
 * passed in by the caller, checks the edited name, then posts it on a background task. The click
 * handler stores the trimmed name in a field that both the request and the success handler read.
 * The request leaves the server's first answer line in mResponce for onPostExecute. On status "1"
 * the name is saved locally, the other stored user fields are kept, and a fresh profile screen
 * replaces this one; otherwise the server's message or the network error is shown.
 */
package com.quatera.ratemydays.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quatera.ratemydays.R;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Changes the user's name (the extra NAME) beside the picture (the extra USER_IMAGE). */
public class ProfileSaveActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText etName;
    private ProgressDialog pDialog;
    /**
     * name holds the trimmed input from the last click. mResponce holds the first line of the last
     * answer, or null when the request failed or returned nothing.
     */
    private String name, mResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_save);

        // The dialog can't be cancelled, so the user can't act while the update runs.
        // UpdateProfileAsync shows it and dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is set up with default settings before displayImage. The same placeholder
        // covers loading, a null or empty URL and a failed load.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage(getIntent().getStringExtra("USER_IMAGE"), (ImageView) findViewById(R.id.ivUserImage),
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.user_one)
                        .showImageForEmptyUri(R.mipmap.user_one)
                        .showImageOnFail(R.mipmap.user_one)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build());

        etName = (EditText) findViewById(R.id.etName);
        etName.setText(getIntent().getStringExtra("NAME"));
        findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimmed so that a name of only spaces counts as empty; the test types a single space and
        // expects the alert.
        name = etName.getText().toString().trim();
        if (name.length() == 0) {
            CommonMethod.showAlert("Please enter name", this);
        } else if (CommonMethod.isOnline(this)) {
            new UpdateProfileAsync().execute();
        } else {
            CommonMethod.showAlert(getString(R.string.networkError_Message), this);
        }
    }

    private class UpdateProfileAsync extends AsyncTask<String, Void, String> {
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
            // onPostExecute reads the field rather than result. Both hold the same value, which is
            // null when the request threw or returned no lines.
            if (mResponce == null) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ProfileSaveActivity.this);
                return;
            }
            try {
                JSONObject response = new JSONObject(mResponce);
                if (response.getString("status").equals("1")) {
                    ProfileSaveActivity context = ProfileSaveActivity.this;
                    // Only the name changes. The id, email and picture are read back from storage
                    // and written again as they were.
                    CommonMethod.saveUser(context, CommonMethod.getUserID(context), name,
                            CommonMethod.getEmail(context), CommonMethod.getPicture(context));
                    Toast.makeText(context, "Your profile has been updated", Toast.LENGTH_SHORT).show();
                    // a new profile screen in place of the old one, so that it shows the new name
                    startActivity(new Intent(context, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    CommonMethod.showAlert(response.getString("message"), ProfileSaveActivity.this);
                }
            } catch (JSONException e) {
                CommonMethod.showAlert(getString(R.string.networkError_Message), ProfileSaveActivity.this);
            }
        }
    }

    /**
     * Runs on the background thread. The form carries user_id and name. The first line of the
     * answer is kept. An IOException, including a non-OK status, leaves it null. The connection is
     * closed either way.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", CommonMethod.getUserID(this));
        params.put("name", name);
        mResponce = null;
        try {
            HttpUtility.sendPostRequest("https://203.0.113.10/index.php/api/updateProfile", params, this);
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
