/*
 * Checks, under Robolectric, where the launch screen sends a user: with no login it starts the
 * login screen and finishes, and once a new user is logged in it starts the drawer instead.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.LaunchingActivity;
import com.dalrivel.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

	@Test
	public void anonymousUserIsSentToLogin() {
		ActivityController<LaunchingActivity> launch = Robolectric.buildActivity(LaunchingActivity.class).setup();
		// getNextStartedActivity returns the intent the launch screen started during setup(), or
		// null if it started none.
		Intent next = shadowOf(launch.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.get().isFinishing());
		// Building the login screen from that same intent shows that it opens and holds its login
		// button.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.btnLogin));
	}

	@Test
	public void loggedInUserIsSentToDrawer() throws Exception {
		String name = Backend.unique("start");
		Backend.user(name, "SEECS", "Male");
		logIn(name);
		LaunchingActivity launch = Robolectric.buildActivity(LaunchingActivity.class).setup().get();
		assertEquals(DrawerActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}
}
