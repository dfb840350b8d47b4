package com.parse;

/**
 * Parse keeps static state for the process; each test's new Application initialises it again.
 */
public final class ParseTestReset {
	private ParseTestReset() {
	}

	public static void reset() {
		// destroy() leaves the eventually queue's thread running, and a left thread would send a
		// later test's saveEventually once more; it is stopped here.
		if (Parse.eventuallyQueue != null) {
			Parse.eventuallyQueue.pause();
		}
		try {
			Parse.destroy();
		} catch (NullPointerException e) {
			// the eventually queue of a Robolectric run has no connectivity notifier to leave;
			// the queue is already dropped, so finish what destroy() does
			ParseCorePlugins.getInstance().reset();
			ParsePlugins.reset();
		}
	}
}
