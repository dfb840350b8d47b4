package com.dalrivel.helpingclasses;

import android.app.Application;

import com.cyvevio.dalrivel.R;
import com.parse.Parse;
import com.parse.ParseUser;

/**
 * Connects Parse to the backend named in the string settings. With the automatic user on, the
 * current user is anonymous until someone logs in.
 */
public class DalrivelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
		ParseUser.enableAutomaticUser();
	}
}
