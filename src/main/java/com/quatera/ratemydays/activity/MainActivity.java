/*
 * Hosts the home screen. On first creation it puts a HomeFragment into the container. Its options
 * menu starts the profile, daily reminder and contact screens, and each of those three items
 * reports the click as handled. Any other item goes to the superclass.
 */
package com.quatera.ratemydays.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.fragment.HomeFragment;

/** Shows the year summary; its menu opens the profile, the daily reminder and contact us. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After re-creation the fragment manager restores the
        // fragment it already holds, so adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            case R.id.action_reminder:
                startActivity(new Intent(this, DailyReminderActivity.class));
                return true;
            case R.id.action_contact:
                startActivity(new Intent(this, ContactUsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
