package com.dalrivel;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric's clock stands still while it runs the main looper, so a view that reposts itself
 * until its Scroller ends (the pull-to-refresh header) would never stop. Here a scroll reaches its
 * end at the first look.
 */
@Implements(Scroller.class)
public class InstantScroller {
	@RealObject
	private Scroller real;

	@Implementation
	protected boolean computeScrollOffset() {
		if (real.isFinished()) {
			return false;
		}
		real.abortAnimation();
		return true;
	}
}
