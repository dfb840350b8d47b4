/*
 * Creates a discussion thread in the current society from a title and message typed into two text
 * fields. The send action in the action bar checks that both fields are filled and that the shared
 * Const.current_User_Rank is Admin, Editor or Moderator, then saves a "Discussion" object tied to
 * Const.current_Society_Object and the current user. Only after that save succeeds is a cloud
 * function called to send a notification about the new thread. The up button closes the screen
 * without saving.
 */
package com.dalrivel.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.dalrivel.helpingclasses.Utils;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;

public class SocietyCreateDiscussion extends Activity {
	IsInternetConnected in;
	ProgressDialog sd;
	private EditText distitle, disdesc;
	/**
	 * Title and message are kept in fields so the asynchronous save callback can still read the
	 * title after the menu handler returns.
	 */
	String dt, dd;
	String user_id, society_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.discussion_create);
		distitle = (EditText) findViewById(R.id.text_dis_title);
		disdesc = (EditText) findViewById(R.id.text_dis_message);
		set_Custom_Title_Txt();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_discussion_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_send:
			dt = distitle.getText().toString();
			dd = disdesc.getText().toString();
			// Both fields must be non-empty; otherwise an error dialog is shown and nothing is
			// saved.
			if (dt.length() != 0 && dd.length() != 0) {
				if(Const.current_User_Rank.equals("Admin") || Const.current_User_Rank.equals("Editor") || Const.current_User_Rank.equals("Moderator")){
				// Indeterminate dialog dismissed in the save callback on both success and failure.
				sd = ProgressDialog.show(this, "", "Please wait...", true);
				saveData();
				}
				else
					Toast.makeText(this, "You don't have the privilege", Toast.LENGTH_LONG).show();
			}
			else
			{
				Utils.showDialog(SocietyCreateDiscussion.this, R.string.err_fields_empty);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void saveData() {
		// The new discussion is readable and writable by anyone.
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(true);
		acl.setPublicWriteAccess(true);

		ParseObject po = new ParseObject("Discussion");
		po.put("createdBy",ParseUser.getCurrentUser());
		po.put("society", Const.current_Society_Object);
		po.put("detail", dd);
		po.put("name", dt);
		po.setACL(acl);

		po.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {
				if (e == null) {
					// The notification is sent only after a successful save, and the screen is not
					// closed afterwards.
					sendPush(dt);
					Toast.makeText(getApplicationContext(),
							"Discussion Created Successfully", Toast.LENGTH_LONG)
							.show();
					sd.dismiss();
				} else {
					Toast.makeText(getApplicationContext(),
							"Sorry there was some problem", Toast.LENGTH_LONG)
							.show();
					sd.dismiss();
				}
			}

		});
	}
	
	private void sendPush(String name){
		ParseUser usr= ParseUser.getCurrentUser();
		ParseObject soc = Const.current_Society_Object;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("socname", soc.getString("name"));
		params.put("username", usr.getString("name"));
		// The channel is the society name followed directly by its school, e.g. "Chess" and
		// "North" give "ChessNorth".
		params.put("channel", soc.getString("name")+soc.getString("school"));
		params.put("userid", usr.getObjectId());
		// No callback is passed, so the outcome of the notification call is not checked.
		ParseCloud.callFunctionInBackground("sendDiscussionNotification", params);
	}
	
	/**
	 * Sets the action-bar title, hides the icon behind a transparent drawable and enables the up
	 * arrow that onOptionsItemSelected handles with finish().
	 */
	protected void set_Custom_Title_Txt() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Create Discussion");
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
}
