package com.dalrivel.activities;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the login and register screens: setTouchNClick makes a view dim while pressed and send
 * its clicks to onClick.
 */
public class CustomActivity extends FragmentActivity implements View.OnClickListener {

	private final View.OnTouchListener TOUCH = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setAlpha(0.7f);
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setAlpha(1f);
			}
			return false;
		}
	};

	public void setTouchNClick(int id) {
		View v = findViewById(id);
		v.setOnClickListener(this);
		v.setOnTouchListener(TOUCH);
	}

	@Override
	public void onClick(View v) {
	}
}
