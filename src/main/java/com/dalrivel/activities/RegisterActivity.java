/*
 * Registers a new account from a sign-up form: the form's fields are gathered on a button click,
 * checked for blanks, copied onto a new ParseUser and sent with an asynchronous sign-up. Each
 * outcome (blank fields, no network, server error or success) is reported through showDialog, and
 * the register button stays disabled from the click until that outcome is shown. A modal progress
 * dialog covers the wait for the sign-up request and is dismissed on every path that opens it.
 */
package com.dalrivel.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class RegisterActivity extends CustomActivity {

	private Button btnReg;
	private EditText fullname, username, pwd, email, year, contactno;
	private Spinner gender, schoolname;
	private ScrollView sv;
	IsInternetConnected in;
	ProgressDialog sd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		in = new IsInternetConnected(this);
		setContentView(R.layout.register);
		
		this.setTouchNClick(R.id.btnReg);
		btnReg = (Button) findViewById(R.id.btnReg);
		sv = (ScrollView) findViewById(R.id.scrollable);
		sv.setVerticalScrollBarEnabled(false);
		schoolname = (Spinner) findViewById(R.id.spinner1);
		gender = (Spinner) findViewById(R.id.gender);
		fullname = (EditText) findViewById(R.id.user);
		username = (EditText) findViewById(R.id.username);
		pwd = (EditText) findViewById(R.id.pwd);
		email = (EditText) findViewById(R.id.email);
		year = (EditText) findViewById(R.id.year);
		contactno = (EditText) findViewById(R.id.contactno);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Disabled first so a second tap cannot start another sign-up while one is pending; every
		// branch below turns it back on.
		btnReg.setEnabled(false);
		String f = fullname.getText().toString();
		String u = username.getText().toString();
		String p = pwd.getText().toString();
		String e = email.getText().toString();
		String y = year.getText().toString();
		String c = contactno.getText().toString();
		String s = String.valueOf(schoolname.getSelectedItem());
		String g = String.valueOf(gender.getSelectedItem());

		// Gender is not part of this blank check.
		if (u.length() == 0 || f.length() == 0 || p.length() == 0
				|| e.length() == 0 || s.length() == 0 || y.length() == 0
				|| c.length() == 0) {

			String error = getResources().getString(R.string.err_fields_empty);
			showDialog(error, "Error!", "MainActivity", false);
			btnReg.setEnabled(true);

		} else {
			// Not cancelable by back or outside touch, so it stays up until the sign-up callback
			// or the network branch dismisses it.
			sd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			sd.setMessage("Please wait...");
			sd.setCancelable(false);
			sd.setCanceledOnTouchOutside(false);
			sd.show();
			ParseUser user = new ParseUser();
			user.setEmail(e);
			// contactNum, batchYear, school, name and gender are stored as extra columns on the
			// user record next to the built-in email, username and password.
			user.put("contactNum", c);
			user.put("batchYear", y);
			user.put("school",s);
			user.put("name", f);
			user.put("gender", g);
			user.setUsername(u);
			user.setPassword(p);
			// The user object is built before this check, but nothing is sent when it reports no
			// network.
			if (in.isNetworkAvailable()) {
				user.signUpInBackground(new SignUpCallback() {

					@Override
					public void done(ParseException e) {
						// A null exception means the server accepted the sign-up.
						if (e == null) {
							
							showDialog("Successfully signed up!","Success","Register",true);
							sd.dismiss();
							btnReg.setEnabled(true);
						} else {
							sd.dismiss();
							// Shows only the text between the first and second colon, so a message
							// like "code: taken" displays " taken".
							if (e.getMessage().contains(":")) {
								String[] s = e.getMessage().split(":");
								
								showDialog(s[1], "Error!","MainActivity",false );
								btnReg.setEnabled(true);
								sd.dismiss();
							}

							else {
								showDialog(	e.getMessage(),"Error!","MainActivity",false);
								btnReg.setEnabled(true);
								sd.dismiss();
							}
						}
					}

				});
			}

			else {
				showDialog(
						"Network Error",
						"Error!","MainActivity",false );
				btnReg.setEnabled(true);
				sd.dismiss();
			}
		}

	}
	
	private void showDialog(String error, String title, String caller,boolean isgreen)
	{
		CustomAlertDialog cd = new CustomAlertDialog(this,error,title,caller);
		// Clears the window background so only the dialog's own layout is drawn.
		cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cd.show();
		// Only the success dialog sets a green button.
		if(isgreen){
			cd.setButtonColorGreen();
		}
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}
}
