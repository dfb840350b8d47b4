package com.dalrivel.helpingclasses;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;

import java.util.Calendar;

/**
 * Picks a date for the event forms and writes it into their txt_date as day-month-year
 * (d-M-yyyy). The create form (true) starts at today; the update form (false) starts at the date
 * the form already shows.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private Activity activity;
	private boolean create;

	public DatePickerFragment() {
	}

	public DatePickerFragment(Activity activity, boolean create) {
		this.activity = activity;
		this.create = create;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH), month = c.get(Calendar.MONTH), year = c.get(Calendar.YEAR);
		String[] shown = ((TextView) activity.findViewById(R.id.txt_date)).getText().toString().split("-");
		if (!create && shown.length == 3) {
			try {
				day = Integer.parseInt(shown[0].trim());
				month = Integer.parseInt(shown[1].trim()) - 1;
				year = Integer.parseInt(shown[2].trim());
			} catch (NumberFormatException e) {
				// a date the form cannot read: today
			}
		}
		return new DatePickerDialog(activity, this, year, month, day);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		((TextView) activity.findViewById(R.id.txt_date)).setText(day + "-" + (month + 1) + "-" + year);
	}
}
