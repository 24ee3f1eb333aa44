/*
 * Shows one month of the user's day ratings on a calendar and lets a tapped day open the rating
 * screen. onCreate reads the month and year from the launching intent, draws the calendar and
 * starts MonthlyDataAsync; a month change updates month and year and starts another task. Each
 * task posts the year, month and user id through CallServiceCategory on a background thread and
 * stores the raw reply in mResponce. On the UI thread it then fills day_array and comment_array by
 * day of month and redraws the calendar with RatedDayDecorator, which colors days from day_array.
 */
package com.quatera.ratemydays.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatera.ratemydays.R;
import com.quatera.ratemydays.util.CommonMethod;
import com.quatera.ratemydays.util.HttpUtility;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;
import com.stacktips.view.DayDecorator;
import com.stacktips.view.DayView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Month, year and the two per-day arrays are shared by the calendar listener, the network task and
 * the decorator, so whichever task finished last decides what they hold.
 */
public class MonthDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    public CustomCalendarView calendarView;
    private ProgressDialog pDialog;
    String day_status = "";
    /**
     * Indexed by day of month, 1 to 31, so index 0 is never filled; entries are "good", "bad",
     * "medium", an empty string for no rating, or null before any data has been parsed.
     */
    String[] day_array = new String[32];
    /**
     * Zero-based as java.util.Calendar expects; the request sends month + 1.
     */
    private int month;
    private int year;
    private ImageView back_home;
    /**
     * Same day-of-month indexing as day_array, holding each day's comment text.
     */
    String[] comment_array = new String[32];
    private int response_day;
    /**
     * Written by the background thread and read in onPostExecute; null means the request produced
     * no reply.
     */
    private String mResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_details);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        pDialog.setCancelable(false);
        back_home = findViewById(R.id.back_home);
        back_home.setOnClickListener(this);
        try {
            Intent intent = getIntent();
            // The extras arrive as strings with a 1-based month, so "7" becomes 6 here.
            this.month = Integer.parseInt(intent.getStringExtra("month")) - 1;
            this.year = Integer.parseInt(intent.getStringExtra("year"));
        } catch (Exception e) {
            // Any failure, such as a missing extra making parseInt throw, falls back to a fixed
            // month and year.
            this.month = 2;
            this.year = 2018;
            e.printStackTrace();
        }
        CustomCalendarView calendarView = findViewById(R.id.calendar_view);

        Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
        // Day 12 exists in every month, so it anchors the calendar to the wanted month without
        // overflowing into the next one.
        currentCalendar.set(year, month, 12);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        calendarView.setShowOverflowDate(false);
        calendarView.refreshCalendar(currentCalendar);
        System.out.println("arjunstarting the activity ------");
        // No decorators are set yet, so days show uncolored until this task finishes.
        new MonthlyDataAsync().execute();
        System.out.println("arjunafter 1st API call------");
        calendarView.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateSelected(Date date) {
                TextView selected_date = findViewById(R.id.selected_date);
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat dd_format = new SimpleDateFormat("d");
                // The "d" pattern gives the unpadded day of month, e.g. 5 for the fifth, which
                // indexes the arrays directly.
                int date_number = Integer.parseInt(dd_format.format(date));
                Intent intent = new Intent(MonthDetailsActivity.this, RateDayActivity.class);
                intent.putExtra("index", 0);
                intent.putExtra("rated_day", df.format(date));
                // Null here if the month data has not arrived yet.
                intent.putExtra("status", day_array[date_number]);
                intent.putExtra("comment", comment_array[date_number]);
                startActivity(intent);
            }

            @Override
            public void onMonthChanged(Date date) {
                SimpleDateFormat mm_format = new SimpleDateFormat("M");
                SimpleDateFormat yy_format = new SimpleDateFormat("yyyy");
                // The "M" pattern is 1-based, so subtracting 1 keeps the field zero-based.
                month = Integer.parseInt(mm_format.format(date)) - 1;
                year = Integer.parseInt(yy_format.format(date));
                System.out.println("arjunonMonthChanged=" + month + year);
                // The background call reads the month and year fields, so they must be set before
                // this task starts.
                new MonthlyDataAsync().execute();
                System.out.println("arjunafterAPIHitonMonthChanged=" + month + year);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Starts MainActivity without finishing this activity.
        if (v.getId() == R.id.back_home) {
            Intent intent = new Intent(MonthDetailsActivity.this, MainActivity.class);
            startActivity(intent);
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
     * Reads day_array when each day is drawn, so it always reflects the most recently parsed
     * month.
     */
    private class RatedDayDecorator implements DayDecorator {

        @Override
        public void decorate(DayView dayView) {
            SimpleDateFormat date_format = new SimpleDateFormat("d");
            String date = date_format.format(dayView.getDate());
            // Days after the present moment get a colored border drawable; earlier days get a
            // filled background, e.g. a past "good" day is filled with the goodDay color.
            Date current_date = Calendar.getInstance(Locale.getDefault()).getTime();
            Date input_date = dayView.getDate();
            int day = Integer.parseInt(date);
            System.out.println("arjun start using day array");
            int i = 0;
            // Only the entry whose index equals the day's number applies, so this loop amounts to
            // reading day_array[day].
            for (String item : day_array) {
                if (item != null && item.equals("good") && i == day) {
                    int dayColor = Color.parseColor(getString(R.color.goodDay));
                    if (current_date.before(input_date)) {
                        dayView.setBackgroundResource(R.drawable.green_border_rectangle);
                    } else {
                        dayView.setBackgroundColor(dayColor);
                    }
                }
                if (item != null && item.equals("bad") && i == day) {
                    int dayColor = Color.parseColor(getString(R.color.badDay));
                    if (current_date.before(input_date)) {
                        dayView.setBackgroundResource(R.drawable.red_border_rectangle);
                    } else {
                        dayView.setBackgroundColor(dayColor);
                    }
                }
                if (item != null && item.equals("medium") && i == day) {
                    int dayColor = Color.parseColor(getString(R.color.mediumDay));
                    if (current_date.before(input_date)) {
                        dayView.setBackgroundResource(R.drawable.yellow_border_rectangle);
                    } else {
                        dayView.setBackgroundColor(dayColor);
                    }
                }
                i++;
            }
        }

    }

    private class MonthlyDataAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The network call must stay off the UI thread; its result travels through mResponce
            // rather than the return value.
            CallServiceCategory();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed before the early return so a failed request does not leave the blocking
            // dialog on screen.
            hideProgressDialog();

            // no response from the server, nothing to parse
            if (mResponce == null) {
                return;
            }

            // The strings "1" to "31" are the keys looked up in the report object; every month is
            // read with all 31.
            String[] rateArray = new String[31];
            rateArray[0] = "1";
            rateArray[1] = "2";
            rateArray[2] = "3";
            rateArray[3] = "4";
            rateArray[4] = "5";
            rateArray[5] = "6";
            rateArray[6] = "7";
            rateArray[7] = "8";
            rateArray[8] = "9";
            rateArray[9] = "10";
            rateArray[10] = "11";
            rateArray[11] = "12";
            rateArray[12] = "13";
            rateArray[13] = "14";
            rateArray[14] = "15";
            rateArray[15] = "16";
            rateArray[16] = "17";
            rateArray[17] = "18";
            rateArray[18] = "19";
            rateArray[19] = "20";
            rateArray[20] = "21";
            rateArray[21] = "22";
            rateArray[22] = "23";
            rateArray[23] = "24";
            rateArray[24] = "25";
            rateArray[25] = "26";
            rateArray[26] = "27";
            rateArray[27] = "28";
            rateArray[28] = "29";
            rateArray[29] = "30";
            rateArray[30] = "31";
            try {
                // Expects an object with "status" and "report", where report maps each day key to
                // an object with input_note and comment; a missing key makes get throw
                // JSONException, which stops parsing partway and skips the redraw.
                JSONObject response = (JSONObject) new JSONTokener(mResponce).nextValue();
                JSONObject main = response.getJSONObject("report");
                String status_field = response.getString("status");
                for (String aRateArray : rateArray) {
                    response_day = Integer.parseInt(aRateArray);
                    // Any status other than "1" clears all 31 days.
                    if (status_field.equals("1")) {
                        if (main.get(aRateArray) instanceof JSONObject) {
                            JSONObject json = main.getJSONObject(aRateArray);
                            day_array[response_day] = json.getString("input_note");
                            comment_array[response_day] = json.getString("comment");
                        } else {
                            // A day whose entry is not an object counts as unrated.
                            day_array[response_day] = "";
                            comment_array[response_day] = "";
                        }
                    } else {
                        day_array[response_day] = "";
                        comment_array[response_day] = "";
                    }
                }
                System.out.println("arjun day array created now" + Arrays.toString(day_array));
                CustomCalendarView calendarView = findViewById(R.id.calendar_view);

                Calendar currentCalendar = Calendar.getInstance(Locale.getDefault());
                // Anchors the redraw to the month and year stored in the fields, which a later
                // month change may have moved on.
                currentCalendar.set(year, month, 12);
                List<DayDecorator> decorators = new ArrayList<>();
                decorators.add(new RatedDayDecorator());
                // Replacing the whole list keeps a single RatedDayDecorator instead of stacking
                // one per reply.
                calendarView.setDecorators(decorators);
                // The refresh is what reruns the decorators over the visible days.
                calendarView.refreshCalendar(currentCalendar);
                System.out.println("arjunafter calendar decoration on month change------");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Blocking call that runs inside doInBackground; mResponce is cleared first so a failed or
     * empty reply leaves null, which onPostExecute treats as no data.
     */
    public String CallServiceCategory() {
        Map<String, String> params = new HashMap<>();
        params.put("year", String.valueOf(year));
        // The server receives a 1-based month, e.g. field value 6 is sent as "7".
        params.put("month", String.valueOf(month + 1));
        params.put("user_id", CommonMethod.getUserID(MonthDetailsActivity.this));

        mResponce = null;
        try {
            HttpUtility.sendPostRequest("https://203.0.113.10/index.php/api/getMonthlyData", params, MonthDetailsActivity.this);
            String[] response = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the reply is kept as the JSON text.
            if (response.length > 0) {
                mResponce = response[0];
                System.out.println("arjunMonthlyResponseParams=" + params);
                System.out.println("arjunserver_response=" + mResponce);
                return mResponce;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Reached when the request threw or returned no lines.
        HttpUtility.disconnect();
        return mResponce;
    }
}
