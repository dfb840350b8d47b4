/*
 * Runs as a dialog that takes a typed answer and saves it onto the shared Const.faq object, so
 * Const.faq must be set before OK is pressed. OK with empty text does nothing. Otherwise the
 * buttons are disabled and a spinner shown while the save runs in the background. Success finishes
 * with RESULT_OK, failure re-enables the buttons so the user can retry, and cancel finishes with
 * RESULT_CANCELED.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class CustomInputDialogueForAnswer extends Activity implements android.view.View.OnClickListener{
	// ----------------------------------- VARIABLE DECLARATIONS
	private Button btn_ok , btn_cncl;
	private EditText edt_reply;
	private ProgressBar prog_reply;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_input_dialog_for_answer);
		// A touch outside the window does not dismiss it.
		setFinishOnTouchOutside(false);
		// Button Initialization
		btn_ok = (Button) findViewById(R.id.ok);
		btn_ok.setOnClickListener(this);
		btn_cncl = (Button) findViewById(R.id.cancel);
		btn_cncl.setOnClickListener(this);
		edt_reply = (EditText) findViewById(R.id.edt_reply);
		// Progress Bar Initialization
		prog_reply = (ProgressBar) findViewById(R.id.prog_reply);
	}
	
	private void buttonState(boolean en) {
		btn_ok.setEnabled(en);
		btn_cncl.setEnabled(en);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			Intent returnIntent = new Intent();
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		} else if (v.getId() == R.id.ok && edt_reply.length() != 0) {
			// Disabling both buttons stops a second OK from starting another save and stops cancel
			// from finishing mid-save; the callback re-enables them only on failure.
			buttonState(false);
			prog_reply.setVisibility(View.VISIBLE);
			Const.faq.put("answer", edt_reply.getText().toString());
			Const.faq.put("answeredBy",ParseUser.getCurrentUser());
			Const.faq.put("answered","yes");
			// status is the current user's status and the society joined by a single space.
			Const.faq.put("status", Const.current_User_Status + " " + Const.society);
			Const.faq.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					if(e == null){
						prog_reply.setVisibility(View.INVISIBLE);
						Toast.makeText(CustomInputDialogueForAnswer.this, "Your answer was successfully posted.", Toast.LENGTH_LONG).show();
						Intent returnIntent = new Intent();
						setResult(RESULT_OK, returnIntent);
						finish();
					}
					else{ prog_reply.setVisibility(View.INVISIBLE);
						buttonState(true);
						Toast.makeText(CustomInputDialogueForAnswer.this, "Oops! There was some problem.",Toast.LENGTH_LONG).show();
					}
				}});
		}
	}
	
	
	
}
