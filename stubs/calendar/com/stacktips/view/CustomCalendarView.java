// Stand-in for the com.stacktips.view calendar library, which no registry here serves: only what the app calls.
package com.stacktips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** A month as a grid of DayViews under a header with the previous and next month controls. */
public class CustomCalendarView extends LinearLayout {
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private List<DayDecorator> decorators = new ArrayList<>();
    private CalendarListener calendarListener;
    private Calendar shownMonth;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
    }

    public void setDecorators(List<DayDecorator> decorators) {
        this.decorators = decorators;
    }

    /** Draws the month of the given date. */
    public void refreshCalendar(Calendar calendar) {
        shownMonth = Calendar.getInstance(Locale.getDefault());
        shownMonth.clear();
        shownMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        removeAllViews();

        LinearLayout header = addRow();
        addCell(header, "<").setOnClickListener(monthChange(-1));
        addCell(header, new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        addCell(header, ">").setOnClickListener(monthChange(1));

        LinearLayout weekdays = addRow();
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            addCell(weekdays, names[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }

        Calendar day = (Calendar) shownMonth.clone();
        int before = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int cells = (before + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7 * 7;
        day.add(Calendar.DATE, -before);
        LinearLayout week = null;
        for (int i = 0; i < cells; i++, day.add(Calendar.DATE, 1)) {
            if (i % 7 == 0) {
                week = addRow();
            }
            if (day.get(Calendar.MONTH) != shownMonth.get(Calendar.MONTH) && !showOverflowDate) {
                week.addView(new View(getContext()), new LayoutParams(0, 0, 1));
                continue;
            }
            final DayView dayView = new DayView(getContext());
            dayView.bind(day.getTime());
            dayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (calendarListener != null) {
                        calendarListener.onDateSelected(dayView.getDate());
                    }
                }
            });
            for (DayDecorator decorator : decorators) {
                decorator.decorate(dayView);
            }
            week.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private OnClickListener monthChange(final int months) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar month = (Calendar) shownMonth.clone();
                month.add(Calendar.MONTH, months);
                refreshCalendar(month);
                if (calendarListener != null) {
                    calendarListener.onMonthChanged(month.getTime());
                }
            }
        };
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
