package com.dalrivel.helpingclasses;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cyvevio.dalrivel.R;

import java.util.Calendar;

/**
 * Picks a time for the event forms and writes it into their txt_time as hour:minute (H:m). The
 * create form (true) starts at now; the update form (false) starts at the time the form shows.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	private Activity activity;
	private boolean create;

	public TimePickerFragment() {
	}

	public TimePickerFragment(Activity activity, boolean create) {
		this.activity = activity;
		this.create = create;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY), minute = c.get(Calendar.MINUTE);
		String[] shown = ((TextView) activity.findViewById(R.id.txt_time)).getText().toString().split(":");
		if (!create && shown.length == 2) {
			try {
				hour = Integer.parseInt(shown[0].trim());
				minute = Integer.parseInt(shown[1].trim());
			} catch (NumberFormatException e) {
				// a time the form cannot read: now
			}
		}
		return new TimePickerDialog(activity, this, hour, minute, true);
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		((TextView) activity.findViewById(R.id.txt_time)).setText(hour + ":" + minute);
	}
}
