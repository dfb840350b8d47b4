package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

/**
 * The launcher: an anonymous user goes to the login screen, a logged-in one to the drawer.
 */
public class LaunchingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, DrawerActivity.class));
		}
		finish();
	}
}
