// Stand-in for the com.stacktips.view calendar library, which no registry here serves: only what the app calls.
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
