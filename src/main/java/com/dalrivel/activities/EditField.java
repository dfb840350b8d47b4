/*
 * Lets the user edit one text field of the current Parse user, chosen by the "type" extra of the
 * launching intent, with the "title" extra shown in the action bar. onCreate reads both extras
 * before wiring the buttons, so the OK handler can rely on _type and ed. On OK, type "1" sets the
 * username, "2" the "name" key and "3" the "contactNum" key, each saved in the background; any
 * other type writes nothing. Cancel closes the screen.
 */
package com.dalrivel.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvevio.dalrivel.R;
import com.parse.ParseUser;

public class EditField extends Activity{
	
	String _title;
	EditText ed;
	String _type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_editfield);
	
	    // The launching intent must carry extras, since getExtras() is read without a null check.
	    Bundle b  = getIntent().getExtras();
	    _type = (String) b.get("type");
		_title = (String) b.get("title");
		set_Custom_Title_Txt();
		editField();
		btnOk();
		btnCancel();
		
	}
	
	public void set_Custom_Title_Txt() {
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(_title);
		// A transparent drawable replaces the action bar icon, so only the title shows.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));

	}
	
	public void editField(){
		 ed = (EditText) findViewById(R.id.editTxt);
		 		
	}
	public void btnOk(){
		Button butOk = (Button) findViewById(R.id.but_Ok);
		butOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if("1".equals(_type)){
					Log.d("test","dsada");
					  ParseUser.getCurrentUser().setUsername(ed.getText().toString());
					  ParseUser.getCurrentUser().saveInBackground();
				}
				else if("2".equals(_type)){
					ParseUser.getCurrentUser().put("name", ed.getText().toString());
					ParseUser.getCurrentUser().saveInBackground();	
				}
				else if("3".equals(_type)){
					ParseUser.getCurrentUser().put("contactNum", ed.getText().toString());
					ParseUser.getCurrentUser().saveInBackground();	
				}
				
			
				
			}
		});
	}
	public void btnCancel(){
		Button butCancel = (Button) findViewById(R.id.but_Cancel);
		butCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
