/*
 * Opens the platform time dialog in a Holo spinner theme. On first show, it finds the system
 * minute NumberPicker by its resource id and limits it to two entries.
 */
package com.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.widget.NumberPicker;

/**
 * A spinner time picker whose minutes are only 00 and 30. The listener gets the minute spinner's
 * index: 0 for :00, 1 for :30.
 */
public class TimePickerDialogFixedNougatSpinner extends TimePickerDialog {

    private static final String[] MINUTES = {"00", "30"};
    private final int minuteIndex;
    private boolean minutesFixed = false;

    public TimePickerDialogFixedNougatSpinner(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, listener, hourOfDay, minute, is24HourView);
        // Rounds down to the half hour: 45 gives index 1 (:30), and 29 gives index 0 (:00).
        minuteIndex = minute >= 30 ? 1 : 0;
    }

    @Override
    public void show() {
        super.show();
        if (minutesFixed) {
            return;
        }
        // Gives 0 when no such id exists. The minutes are then left unchanged, and minutesFixed
        // stays false, so a later show tries again.
        int id = Resources.getSystem().getIdentifier("minute", "id", "android");
        NumberPicker minutePicker = id == 0 ? null : (NumberPicker) findViewById(id);
        if (minutePicker != null) {
            minutePicker.setDisplayedValues(null);
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(MINUTES.length - 1);
            minutePicker.setDisplayedValues(MINUTES);
            minutePicker.setValue(minuteIndex);
            minutesFixed = true;
        }
    }
}
