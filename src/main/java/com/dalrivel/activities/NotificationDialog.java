/*
 * Shows, in the custom alert dialog layout, the title and message passed in the starting Intent
 * under "title" and "info", and closes when OK is tapped.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;

public class NotificationDialog extends Activity implements View.OnClickListener
{
	
	public Button ok;
	private TextView dtitle,dtext;
	private String title,info;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog);
		Intent i=getIntent();
		// A missing extra gives null, and the TextView then shows no text.
		title=i.getStringExtra("title");
		info=i.getStringExtra("info");
		
		dtext=(TextView)findViewById(R.id.txt_inf);
		dtext.setText(info);
		dtitle=(TextView)findViewById(R.id.txt_dia1);
		dtitle.setText(title);
		ok=(Button)findViewById(R.id.btn_ok);
		// The OK button's text color is set here in code.
		ok.setTextColor(Color.parseColor("#44B449"));
		ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick (View v)
	{
        if(v.getId() == R.id.btn_ok)
        {
        	finish();
        }	
	}
    
}
