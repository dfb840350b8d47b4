/*
 * Checks how the custom push receiver turns push payloads into notifications and where tapping
 * them leads. receive() hands the receiver an intent shaped like a Parse push and picks out the
 * notification that delivery added, opens() reads the target intent out of its content
 * PendingIntent, and push() builds the payload. The tests cover routing for a logged-in user,
 * routing to the launch screen without a login, the message counter and the fallback for unknown
 * actions.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.Discussion_Thread;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.EventDescription;
import com.dalrivel.activities.LaunchingActivity;
import com.dalrivel.activities.NotificationDialog;
import com.dalrivel.activities.SocietyEventsFaqs;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.CustomPushBroadCastReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class PushTest extends AppTest {

	/** Delivers a push with this payload as Parse does, and returns the notification shown. */
	private static Notification receive(JSONObject data) {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notifications already posted are recorded first, so the loop returns only one this
		// delivery added, or null when it posted none.
		List<Notification> before = shadowOf(nm).getAllNotifications();
		new CustomPushBroadCastReceiver().onReceive(context, new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString()));
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (!before.contains(n)) {
				return n;
			}
		}
		return null;
	}

	/** The screen that tapping the notification opens. */
	private static Intent opens(Notification n) {
		Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
		// Any earlier saved intents are skipped; the last one is taken as the screen that opens.
		return intents[intents.length - 1];
	}

	private static JSONObject push(String action) throws Exception {
		// For example push("createmember") gives action com.dalrivel.createmember, title T
		// createmember and alert A createmember, which the assertions compare against.
		return new JSONObject().put("action", "com.dalrivel." + action).put("title", "T " + action).put("alert", "A " + action);
	}

	@Test
	public void eachActionBuildsItsNotificationForALoggedInUser() throws Exception {
		String name = Backend.unique("push");
		Backend.user(name, "SEECS", "Male");
		logIn(name);

		Notification n = receive(push("eventdescription").put("id", "ev1"));
		assertEquals("T eventdescription", shadowOf(n).getContentTitle().toString());
		assertEquals("A eventdescription", shadowOf(n).getContentText().toString());
		assertEquals(EventDescription.class.getName(), opens(n).getComponent().getClassName());
		assertEquals("ev1", opens(n).getStringExtra("id"));
		// A second event's push leaves the first notification opening its own event.
		assertEquals("ev9", opens(receive(push("eventdescription").put("id", "ev9"))).getStringExtra("id"));
		// Re-reading n after the second push still finds ev1, so each event's notification keeps
		// its own extras rather than sharing ones the newer push overwrote.
		assertEquals("ev1", opens(n).getStringExtra("id"));

		for (String action : new String[] {"createmember", "creatediscussion"}) {
			n = receive(push(action));
			assertEquals("T " + action, shadowOf(n).getContentTitle().toString());
			assertEquals(DrawerActivity.class.getName(), opens(n).getComponent().getClassName());
		}

		// The payload's eventid and eventname reach the FAQ screen as the id and name extras.
		n = receive(push("faqnotification").put("eventid", "ev2").put("eventname", "Quiz"));
		assertEquals(SocietyEventsFaqs.class.getName(), opens(n).getComponent().getClassName());
		assertEquals("ev2", opens(n).getStringExtra("id"));
		assertEquals("Quiz", opens(n).getStringExtra("name"));

		// discussionid becomes the id extra, and use is set to createwithid.
		n = receive(push("discussioninvitation").put("discussionid", "d1"));
		assertEquals(Discussion_Thread.class.getName(), opens(n).getComponent().getClassName());
		assertEquals("d1", opens(n).getStringExtra("id"));
		assertEquals("createwithid", opens(n).getStringExtra("use"));

		n = receive(push("notification"));
		Intent dialog = opens(n);
		assertEquals(NotificationDialog.class.getName(), dialog.getComponent().getClassName());
		// The dialog is built from the exact intent the notification holds, so its title and text
		// come from the payload; OK then closes it.
		NotificationDialog shown = Robolectric.buildActivity(NotificationDialog.class, dialog).setup().get();
		assertEquals("T notification", ((TextView) shown.findViewById(R.id.txt_dia1)).getText().toString());
		assertEquals("A notification", ((TextView) shown.findViewById(R.id.txt_inf)).getText().toString());
		shown.findViewById(R.id.btn_ok).performClick();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void anAnonymousUserIsSentToTheStart() throws Exception {
		// This test does no logIn, and every listed action then opens LaunchingActivity; the
		// action is the failure message so a miss names its case.
		for (String action : new String[] {"eventdescription", "createmember", "creatediscussion", "faqnotification", "discussioninvitation"}) {
			Notification n = receive(push(action));
			assertEquals(action, LaunchingActivity.class.getName(), opens(n).getComponent().getClassName());
		}
	}

	@Test
	public void newMessageCountsAndUnknownActionsGetTheLibrarysNotification() throws Exception {
		// Const.newMessageCount is static and keeps its value across tests, so the check is
		// relative to the value read first.
		int count = Const.newMessageCount;
		// A newmessage push posts no notification at all; it only raises the counter by one.
		assertEquals(null, receive(new JSONObject().put("action", "com.dalrivel.newmessage")));
		assertEquals(count + 1, Const.newMessageCount);

		// An action outside the com.dalrivel set still yields a notification, whose text is the
		// payload's alert.
		Notification n = receive(new JSONObject().put("action", "com.example.other").put("title", "Hello").put("alert", "World"));
		assertNotNull(n);
		assertEquals("World", shadowOf(n).getContentText().toString());
	}
}
