// Replacement for the transitions library (not served): starts the activity from a view, and
// plays the exit animation on the way.
package com.albinmathew.transitions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvevio.dalrivel.R;

public class ActivityTransitionLauncher {
	private final Activity activity;
	private View from;

	private ActivityTransitionLauncher(Activity activity) {
		this.activity = activity;
	}

	public static ActivityTransitionLauncher with(Activity activity) {
		return new ActivityTransitionLauncher(activity);
	}

	public ActivityTransitionLauncher from(View view) {
		this.from = view;
		return this;
	}

	public void launch(Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		if (from != null) {
			from.startAnimation(android.view.animation.AnimationUtils.loadAnimation(activity, R.anim.activity_scale_down_for_attendees));
		}
	}
}
