package com.dalrivel.helpingclasses;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A small count label placed on another view, such as a tab.
 */
public class BadgeView extends TextView {
	private View target;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setVisibility(GONE);
	}

	public void show() {
		if (getParent() == null && target instanceof ViewGroup) {
			((ViewGroup) target).addView(this);
		}
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
