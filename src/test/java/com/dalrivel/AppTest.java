package com.dalrivel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.DrawerActivity;

import com.parse.ParseTestReset;
import com.parse.ParseUser;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the running backend. Parse's calls finish on background
 * threads and post back to the main looper, which the tests idle until what they wait for holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * What installing the app grants: the normal permissions of its manifest. Robolectric makes
	 * the Application before a test can grant them, so the app is started again once they hold.
	 */
	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.VIBRATE);
		ParseTestReset.reset();
		RuntimeEnvironment.getApplication().onCreate();
	}

	@After
	public void resetParse() {
		ParseTestReset.reset();
	}

	/**
	 * Runs what is due on the main looper. A scroller that reposts itself each frame (the
	 * pull-to-refresh header) only ends as the clock moves, so this runs a bounded number of tasks
	 * and waitUntil moves the clock on between rounds.
	 */
	protected static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 500 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
	}

	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(25));
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	protected static void logIn(String username) throws Exception {
		ParseUser.logIn(username, "secret");
	}

	protected String username;
	protected String userId;
	protected String society;
	protected String socName;
	protected String myMember;
	/** The drawer that memberOf started, to stop, start or recreate it. */
	protected ActivityController<DrawerActivity> drawerController;

	/** A new user of school SEECS, a member of a new society of SEECS, logged in, in the drawer. */
	protected DrawerActivity memberOf(String rank, String status) throws Exception {
		username = Backend.unique("user");
		userId = Backend.user(username, "SEECS", "Male");
		socName = Backend.unique("Club");
		society = Backend.create("Society", new JSONObject().put("name", socName).put("school", "SEECS"));
		myMember = join(userId, rank, status);
		logIn(username);
		drawerController = Robolectric.buildActivity(DrawerActivity.class).setup();
		return drawerController.get();
	}

	protected String join(String user, String rank, String status) throws Exception {
		return Backend.create("Member", new JSONObject().put("User", Backend.pointer("_User", user))
				.put("Society", Backend.pointer("Society", society)).put("Rank", rank).put("Status", status));
	}

	/** Chooses the society in the drawer, then presses the society screen's button fab (or none). */
	protected static void openSociety(DrawerActivity drawer, int fab) {
		ListView entries = (ListView) drawer.findViewById(R.id.left_drawer);
		waitUntil("societies", () -> entries.getAdapter().getCount() == 3);
		entries.performItemClick(null, 1, 1);
		waitUntil("society screen", () -> drawer.findViewById(R.id.fab1) != null);
		if (fab != 0) {
			drawer.findViewById(fab).performClick();
			idle();
		}
	}
}
