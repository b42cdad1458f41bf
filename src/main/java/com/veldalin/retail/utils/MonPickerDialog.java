package com.veldalin.retail.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date dialog that picks a year and a month: the spinner picker with its day field hidden. The
 * listener still receives a day, which callers ignore.
 */
public class MonPickerDialog extends DatePickerDialog {

	public MonPickerDialog(Context context, int themeResId, OnDateSetListener listener,
						   int year, int monthOfYear, int dayOfMonth) {
		super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
		DatePicker picker = getDatePicker();
		picker.setCalendarViewShown(false);
		// The day spinner has no public id; without it the picker still works, showing the day.
		int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
		View day = dayId == 0 ? null : picker.findViewById(dayId);
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
