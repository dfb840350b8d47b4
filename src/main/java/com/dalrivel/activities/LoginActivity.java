/*
 * Login screen that animates the logo in, then fades in the login and register boxes. The three
 * buttons are registered with setTouchNClick and handled in onClick, which also calls the base
 * class handler. Login first checks for a connected network, then signs in with
 * ParseUser.logInInBackground. On success it opens DrawerActivity and finishes; on failure it
 * shows a dialog whose message depends on the Parse error code. During an attempt the register and
 * login buttons are unclickable and a progress bar shows; each failure path restores both.
 */
package com.dalrivel.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyvevio.dalrivel.R;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

public class LoginActivity extends CustomActivity
{
	private EditText pwd;
	private EditText user;
	private Button login,reg,frgt;
	private String ERROR_EMAIL_NOT_VERIFIED="Email not verified! Please verify your email through a link sent to your inbox";
	private String ERROR_USER_NOT_REGISTERED="No such user exists, Please signup";
	private String ERROR_TITLE="Error!";
	String u ;
	Boolean squery;
	private String id;
	
	private ProgressBar pb;
	String userID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTouchNClick(R.id.btnLogin);
		setTouchNClick(R.id.btnReg);
		setTouchNClick(R.id.btnForgot);
		user = (EditText) findViewById(R.id.user);
		pwd = (EditText) findViewById(R.id.pwd);
		login = (Button) findViewById(R.id.btnLogin);
		reg = (Button) findViewById(R.id.btnReg);
		frgt = (Button) findViewById(R.id.btnForgot);
		doAnimation();
	}
	
	public void doAnimation()
	{
		final LinearLayout LoginBox = (LinearLayout)findViewById(R.id.login_box);
		final LinearLayout RegisterBox = (LinearLayout)findViewById(R.id.lay_reg);
		// Both boxes stay hidden until the logo's translate animation ends, then become visible
		// and fade in together.
		LoginBox.setVisibility(View.GONE);
		RegisterBox.setVisibility(View.GONE);
		Animation animTranslate = AnimationUtils.loadAnimation( this, R.anim.translate);
		animTranslate.setAnimationListener(new Animation.AnimationListener()
		{ 
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation)
			{ 
				LoginBox.setVisibility(View.VISIBLE);
				RegisterBox.setVisibility(View.VISIBLE);
				Animation animFade = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.fade_in);
				LoginBox.startAnimation(animFade);
				RegisterBox.startAnimation(animFade);
			}
		});

		ImageView imgLogo = (ImageView)findViewById(R.id.img_logo);
		imgLogo.startAnimation(animTranslate);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.login_menu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		boolean rval = false;
		switch (item.getItemId())
		{
			case R.id.action_forgotpass:
				// Forgot password from the menu opens the same input dialog as the forgot button.
				CustomInputDialog cid = new CustomInputDialog(this,"Type Your Email", "MainActivity");
				cid.show();
				rval = true;
				break;
			default:
				rval = super.onOptionsItemSelected(item);
				break;
		}
		return rval;
	}
    	
	public void onClick(View v)
	{
		super.onClick(v);
		if(v.getId()==R.id.btnReg)
		{
			Intent i=new Intent(this,RegisterActivity.class);
			// Started with request code 1; onActivityResult acts only on request code 10 with
			// RESULT_OK.
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		}
		else if(v.getId()==R.id.btnLogin)
		{
			u=user.getText().toString();
			String p=pwd.getText().toString();
			// Empty username or password shows a dialog without any network call.
			if(u.length()==0 || p.length()==0)
			{
				String error = getResources().getString(R.string.err_fields_empty);
				showDialog(error,ERROR_TITLE);
			}
			else
			{
				Login(u,p);
			}
			
		}
		else if(v.getId()==R.id.btnForgot)
		{
			CustomInputDialog cid = new CustomInputDialog(this,"Type Your Email", "MainActivity");
			// Transparent window background, so only the dialog's own layout is drawn.
			cid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cid.show();
		}
	}
	private void showDialog(String error, String Title)
	{
		CustomAlertDialog cd = new CustomAlertDialog(this, error, Title, "MainActivity");
		cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cd.show();
	}
	/**
	 * d is the clickable state, so false blocks register and login and true allows them again; the
	 * forgot button is not changed.
	 */
	private void disableButtons(boolean d)
	{
		reg.setClickable(d);
		login.setClickable(d);
	}
	
	private void Login(String u, String p)
	{
		// Looked up on each attempt; the failure paths hide it again.
		pb = (ProgressBar) findViewById(R.id.pbl);
		pb.setVisibility(View.VISIBLE);
		disableButtons(false);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		
		// Without a connected network, no request is sent and the error dialog shows at once.
		if(ni != null && ni.isConnected())
		{
		ParseUser.logInInBackground(u, p, new LogInCallback()
		{
			public void done(ParseUser user, ParseException e)
			{
				// A non-null user means sign-in succeeded.
				if (user != null)
				{
					userID = user.getObjectId();

					Intent intent = new Intent(LoginActivity.this, DrawerActivity.class);
					startActivity(intent);
					// Finishing removes the login screen, so Back from DrawerActivity does not
					// return here.
					finish();
					
					disableButtons(true); // enabling buttons
					
				}
				else
				{
					// OBJECT_NOT_FOUND is reported as wrong credentials. Any other code gets a generic
					// message.
					if (e.getCode() == ParseException.OBJECT_NOT_FOUND)
					{
						showDialog("Either username or password is incorrect",ERROR_TITLE);
					}
					else
					{
						showDialog("Unexpected error occured!",ERROR_TITLE);
					}
					pb.setVisibility(View.INVISIBLE);
					disableButtons(true); // enabling buttons
				}

			}
		});
		}
		else
		{
			showDialog("Network error!",ERROR_TITLE);
			pb.setVisibility(View.INVISIBLE);
			disableButtons(true); 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 with RESULT_OK closes this screen.
		if(requestCode == 10 && resultCode == RESULT_OK)
		{
			finish();
		}
	}
}
