// Replacement for the transitions library (not served): plays the enter animation on the target
// view of the started activity.
package com.albinmathew.transitions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.cyvevio.dalrivel.R;

public class ActivityTransition {
	private View to;

	public static ActivityTransition with(Intent intent) {
		return new ActivityTransition();
	}

	public ActivityTransition to(View view) {
		this.to = view;
		return this;
	}

	public ExitActivityTransition start(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			to.startAnimation(AnimationUtils.loadAnimation(to.getContext(), R.anim.activity_scale_up_for_attendees));
		}
		return new ExitActivityTransition();
	}
}
