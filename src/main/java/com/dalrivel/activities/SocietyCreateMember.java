/*
 * Adds an existing user to the current society as a Member record and then notifies that user by
 * push. The submit button reads the username, status and spinner rank, rejects empty fields, and
 * lets only a Const.current_User_Rank of "Admin" or "Editor" go on to show a progress dialog and
 * call saveData. saveData refuses the current user's own name, looks the username up in the
 * background, and saves a Member object linking that user, Const.current_Society_Object, rank and
 * status. On a successful save it calls sendPush, which reads the field usr that the lookup set.
 * Every branch after the dialog opens dismisses it.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.github.clans.fab.FloatingActionButton;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.parse.FindCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocietyCreateMember extends Activity {

	String username;
	String society_id;
	FloatingActionButton fab;
	EditText edtusername;
	EditText edtstatus;
	ParseUser usr;
	Button btn_sbmt;
	/**
	 * Status and rank are captured at tap time, so the background save uses those values even if
	 * the form changes afterwards.
	 */
	String status,rank;
	ProgressDialog sd;
	IsInternetConnected in;
	Spinner rank_spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.member_create);

		edtusername = (EditText) findViewById(R.id.edtxtusername);

		init();

	}

	private void init() {

		btn_sbmt = (Button) findViewById(R.id.buttonSubmit);
		edtstatus = (EditText) findViewById(R.id.edtxtstatus);
		rank_spinner = (Spinner) findViewById(R.id.spinner_rank);

		fab = (FloatingActionButton) findViewById(R.id.fabback);
		// The button is hidden at once and shown after 300 ms; the scale animations are assigned
		// after that first show(true), so they apply to later show and hide calls.
		fab.hide(false);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				fab.show(true);
				fab.setShowAnimation(AnimationUtils.loadAnimation(
						SocietyCreateMember.this, R.anim.fab_scale_up));
				fab.setHideAnimation(AnimationUtils.loadAnimation(
						SocietyCreateMember.this, R.anim.fab_scale_down));

			}
		}, 300);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_sbmt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				username = edtusername.getText().toString();
				status = edtstatus.getText().toString();
				rank=rank_spinner.getSelectedItem().toString();
				
				// Only emptiness is checked, so a whitespace-only username passes and goes on to
				// the server lookup.
				if (username.length() == 0 || status.length() == 0 ) {
					Toast.makeText(getApplicationContext(),
							"Fields Empty!", Toast.LENGTH_LONG)
							.show();
				} else {
					
					// equals is called on Const.current_User_Rank, so that value must be non-null
					// by the time the form is submitted.
					if (Const.current_User_Rank.equals("Admin") || Const.current_User_Rank.equals("Editor")) {
						
						// The dialog is created before saveData because every path in saveData and
						// its callbacks dismisses sd.
						sd=ProgressDialog.show(SocietyCreateMember.this, "", "Please wait...", true);
						
						saveData();
					} else {
						Toast.makeText(SocietyCreateMember.this,
								"You don't have the privilege",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	private void saveData() {
		
		// The comparison is exact and case-sensitive.
		if(this.username.equals(ParseUser.getCurrentUser().getUsername())){
			Toast.makeText(SocietyCreateMember.this,
					"You cant add yourself", Toast.LENGTH_SHORT).show();
			sd.dismiss();
		}
		else{
			ParseQuery<ParseUser> pq=ParseUser.getQuery();
			pq.whereEqualTo("username", username);
			pq.findInBackground(new FindCallback<ParseUser>() {
				
				@Override
				public void done(List<ParseUser> user, ParseException e) {
					
					// A query error and an empty result both lead to the same error dialog; when
					// several users match, the first is taken.
					if(e==null && user.size()!=0){
						
						// usr is kept in a field because sendPush reads its objectId after the
						// save completes.
						usr=user.get(0);
						ParseACL acl = new ParseACL();
						acl.setPublicReadAccess(true);
						acl.setPublicWriteAccess(true);

						ParseObject po = new ParseObject("Member");// class name

						po.put("User", usr);
						po.put("Society", Const.current_Society_Object);
						po.put("Rank", rank);
						po.put("Status", status);
						po.setACL(acl);

						po.saveInBackground(new SaveCallback() {

							@Override
							public void done(ParseException e) {
								if (e == null) {

									// The push is sent only after the Member save succeeds;
									// sendInBackground is given no callback, so a failed push is
									// not reported to the user.
									sendPush();
									
									Toast.makeText(
											getApplicationContext(),
											"Member successfully added!",
											Toast.LENGTH_LONG).show();
									
									sd.dismiss();
								} else {
									Toast.makeText(getApplicationContext(),
											"Sorry there was some problem!",
											Toast.LENGTH_LONG).show();
									sd.dismiss();
								}
							}
						});
						
					}
					else{
						showDialog("Either username doesn't exists or there was some unexpected error.", "Error", "MainActivity");
						sd.dismiss();
					}
				}
			});
		}
		
	}

	
	private void sendPush(){
		
		// Builds text of the form "<user name> added you in <society name>" from the "name" fields
		// of the current user and the society.
		String mes=ParseUser.getCurrentUser().getString("name")+" added you in "+Const.current_Society_Object.getString("name");
		
		JSONObject data = null;
		 
		try {
			data = new JSONObject();
			data.put("alert", mes);
			data.put("title", "Congrats!");
			data.put("action", "com.dalrivel.createmember");
		} catch (JSONException e1) {
			// If a put fails, data is left partly filled and is still sent.
			e1.printStackTrace();
		}
		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		// Targets only installations whose "userid" equals the added user's objectId; if none
		// match, no device receives the push.
		pushQuery.whereEqualTo("userid", usr.getObjectId());
		 
		ParsePush push = new ParsePush();
		push.setQuery(pushQuery);
		push.setData(data);
		push.sendInBackground();
	}
	
	private void showDialog(String error,String title,String caller){
		CustomAlertDialog cd=new CustomAlertDialog(this,error,title,caller);
		// A transparent window background lets only the dialog's own layout show.
		cd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		cd.show();
	}

}
