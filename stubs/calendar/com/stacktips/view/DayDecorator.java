// Stand-in for the com.stacktips.view calendar library, which no registry here serves: only what the app calls.
package com.stacktips.view;

/** Styles each day of the shown month when the calendar is drawn. */
public interface DayDecorator {
    void decorate(DayView dayView);
}
