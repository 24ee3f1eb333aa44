/*
 * Shows the signed-in user's stored picture, name, greeting and email, read through CommonMethod,
 * and routes to the edit or home screen. onCreate binds the views in getIDS, sets up Universal
 * Image Loader with a placeholder image and fills the fields. onClick sends back to MainActivity
 * or passes the current picture and name to ProfileSaveActivity.
 */
package com.quatera.ratemydays.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.util.CommonMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBackIcon;
    private EditText etPassword, etEmail;
    private TextView tvSave, tvUpdate, tvUsername, tvMessage;
    private ImageView ivUserImage;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        //Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before the setters below, which use the view fields it assigns; it also
        // registers the update listener.
        getIDS();
        imageLoader = ImageLoader.getInstance();
        // The user_one placeholder shows while loading, for an empty URI and on failure; RGB_565
        // uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.user_one)
                .showImageForEmptyUri(R.mipmap.user_one)
                .showImageOnFail(R.mipmap.user_one)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        // The loader has to be initialized before displayImage is called.
        imageLoader.init(config);

        imageLoader.displayImage(CommonMethod.getPicture(ProfileActivity.this), ivUserImage, options);
        tvUsername.setText(CommonMethod.getName(this));
        tvMessage.setText(getString(R.string.hi) + " " + CommonMethod.getName(this) + "!");
        System.out.println("image_path>>>>" + CommonMethod.getPicture(ProfileActivity.this));
        ivBackIcon = (ImageView) findViewById(R.id.ivBackIcon);
        ivBackIcon.setOnClickListener(this);
        etEmail.setText(CommonMethod.getEmail(this));
        // Grey text marks these fields as display values on this screen.
        etEmail.setTextColor(Color.parseColor("#dedede"));
        etPassword.setTextColor(Color.parseColor("#dedede"));

    }

    private void getIDS() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        tvUpdate = (TextView) findViewById(R.id.tvUpdate);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvUpdate.setOnClickListener(this);
        ivUserImage = (ImageView) findViewById(R.id.ivUserImage);
        tvUsername = (TextView) findViewById(R.id.tvUsername);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackIcon:
                // Finishing after starting MainActivity keeps this screen off the back stack.
                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.tvSave:
                break;
            case R.id.tvUpdate:
                // ProfileSaveActivity receives the current picture and name under the keys
                // USER_IMAGE and NAME.
                Intent intent = new Intent(ProfileActivity.this, ProfileSaveActivity.class);
                intent.putExtra("USER_IMAGE", CommonMethod.getPicture(ProfileActivity.this));
                intent.putExtra("NAME", CommonMethod.getName(ProfileActivity.this));
                startActivity(intent);

                break;

        }

    }

}
