/*
 * Checks for a connected network through ConnectivityManager, and shows an alert asking the user
 * to connect, built from the stored Context.
 */
package com.dalrivel.helpingclasses;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvevio.dalrivel.R;

public class IsInternetConnected {
	Context mContext;
	
	public IsInternetConnected(Context c) {
		mContext=c;
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		boolean available = false;
		// A null info means there is no active network at all, and isConnected excludes a network
		// that is still connecting.
		if (info != null && info.isConnected()) {
			available = true;
		}
		return available;
	}

	public void showAlert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setMessage(R.string.error_network_message).setTitle("Please Connect to Internet")
		.setPositiveButton("Ok", null);
		AlertDialog alert = dialog.create();
		alert.show();
	}
}
