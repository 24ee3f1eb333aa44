// Stand-in for the com.stacktips.view calendar library, which no registry here serves: only what the app calls.
package com.stacktips.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/** One day of the calendar: shows its day of the month. */
public class DayView extends TextView {
    private Date date;

    public DayView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 16, 0, 16);
    }

    void bind(Date date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public Date getDate() {
        return date;
    }
}
