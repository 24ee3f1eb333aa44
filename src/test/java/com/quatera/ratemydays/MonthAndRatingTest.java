package com.quatera.ratemydays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quatera.ratemydays.activity.MainActivity;
import com.quatera.ratemydays.activity.MonthDetailsActivity;
import com.quatera.ratemydays.activity.RateDayActivity;
import com.stacktips.view.DayView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class MonthAndRatingTest extends AppTest {
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) - 3;
    private static final int GOOD = 0xFF4CAF50, MEDIUM = 0xFFFFC107, BAD = 0xFFF44336;

    @Test
    public void calendarColoursTheRatedDaysOfEachMonth() throws Exception {
        rate("1", "03-05-" + YEAR, "good");
        rate("1", "20-05-" + YEAR, "medium");
        rate("1", "07-06-" + YEAR, "bad");
        signIn("1", "Asha Rao", "asha@example.com");
        MonthDetailsActivity month = openMonth("5");
        ViewGroup calendar = month.findViewById(R.id.calendar_view);
        Map<Integer, Integer> may = new TreeMap<>();
        assertEquals(31, days(calendar, may).size());
        assertEquals(Map.of(3, GOOD, 20, MEDIUM), may);

        // the header: previous, title, next
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
        settle();
        Map<Integer, Integer> june = new TreeMap<>();
        assertEquals(30, days(calendar, june).size());
        assertEquals(Map.of(7, BAD), june);
    }

    @Test
    public void ratingADayShowsInTheMonthAndTheYear() throws Exception {
        post("rateDay", "user_id", "1", "rated_day", "10-08-" + YEAR, "input_note", "bad", "comment", "rainy");
        signIn("1", "Asha Rao", "asha@example.com");
        MonthDetailsActivity month = openMonth("8");
        days(month.findViewById(R.id.calendar_view), new TreeMap<>()).get(10).performClick();
        RateDayActivity rateDay = openNext(month, RateDayActivity.class);
        assertEquals("10-08-" + YEAR, text(rateDay, R.id.tvDate));
        assertEquals(R.id.rbBad, ((RadioGroup) rateDay.findViewById(R.id.rgRating)).getCheckedRadioButtonId());
        assertEquals("rainy", text(rateDay, R.id.etComment));

        click(rateDay, R.id.rbGood);
        click(rateDay, R.id.tvSave);
        settle();
        assertEquals("Your day has been rated", ShadowToast.getTextOfLatestToast());
        openNext(rateDay, MainActivity.class);

        Map<Integer, Integer> august = new TreeMap<>();
        days(openMonth("8").findViewById(R.id.calendar_view), august);
        assertEquals(Map.of(10, GOOD), august);
        JSONObject counts = post("getYearlyData", "user_id", "1", "year", String.valueOf(YEAR))
                .getJSONObject("report").getJSONObject(String.valueOf(YEAR)).getJSONObject("August");
        assertEquals(1, counts.getInt("good"));
        assertEquals(0, counts.getInt("bad"));
    }

    @Test
    public void todaysRatingNeedsAChoice() {
        signIn("1", "Asha Rao", "asha@example.com");
        RateDayActivity rateDay = open(RateDayActivity.class, new Intent().putExtra("index", 1));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(rateDay, R.id.tvDate));

        click(rateDay, R.id.tvSave);
        settle();
        assertEquals("Please choose how your day was", alertMessage());
        assertNull(shadowOf(rateDay).getNextStartedActivity());
    }

    private MonthDetailsActivity openMonth(String month) {
        Intent intent = new Intent().putExtra("month", month).putExtra("year", String.valueOf(YEAR));
        MonthDetailsActivity activity = open(MonthDetailsActivity.class, intent);
        settle();
        return activity;
    }

    /** The calendar's days by their number; the background colours of those that have one go to coloured. */
    private static Map<Integer, DayView> days(View view, Map<Integer, Integer> coloured) {
        Map<Integer, DayView> days = new TreeMap<>();
        if (view instanceof DayView) {
            int day = Integer.parseInt(text(view));
            days.put(day, (DayView) view);
            if (view.getBackground() != null) coloured.put(day, ((ColorDrawable) view.getBackground()).getColor());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) days.putAll(days(((ViewGroup) view).getChildAt(i), coloured));
        }
        return days;
    }
}
