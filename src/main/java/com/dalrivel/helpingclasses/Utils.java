package com.dalrivel.helpingclasses;

import android.app.AlertDialog;
import android.content.Context;

public class Utils {

	/**
	 * Shows the string resource msg in an alert with an OK button.
	 */
	public static void showDialog(Context ctx, int msg) {
		new AlertDialog.Builder(ctx).setMessage(msg).setPositiveButton("OK", null).show();
	}
}
