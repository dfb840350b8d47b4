/*
 * Exercises the event detail screen and the screens it opens: details and views, going and not
 * going with per-school counters and the Attendees relation, free tickets, adding to my events,
 * rating, the map, attendee search, FAQs with their push, and the external link. member makes a
 * user of the chosen school and a society named Robotics and logs in; event saves an event through
 * Backend.event and can patch it with a PUT of extra fields. open starts EventDescription with the
 * id and waits until Const.event_ob holds that event. Outcomes are checked on views, toasts and
 * dialogs and by reading the event back.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.EventAttendees;
import com.dalrivel.activities.EventDescription;
import com.dalrivel.activities.EventFaqs;
import com.dalrivel.activities.EventMap;
import com.dalrivel.helpingclasses.Const;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class EventTest extends AppTest {
	/**
	 * Dates in the d-M-yyyy form the events store, one after and one before now, so one event
	 * counts as upcoming and the other as past.
	 */
	private static final String FUTURE = "1-1-2030";
	private static final String PAST = "1-1-2020";

	/**
	 * Set by member for the latest user and society; these tests do not go through memberOf.
	 */
	private String userId;
	private String society;

	private String member(String school) throws Exception {
		String name = Backend.unique("ev");
		userId = Backend.user(name, school, "Male");
		// The society is of SMME whatever the user's school, so a school counter changes by the
		// user's school, as the NBS test shows.
		society = Backend.create("Society", new JSONObject().put("name", "Robotics").put("school", "SMME"));
		logIn(name);
		return name;
	}

	private String event(String date, JSONObject extra) throws Exception {
		// Time 10:0, zero attendees and every school counter at 0; extra can then override fields.
		String id = Backend.event(society, "Robotics", "Robo Race", date, "10:0", 0);
		if (extra != null) {
			// The PUT merges extra into the saved event; values may be Parse operations such as
			// {"__op":"Delete"} that drop a field.
			Backend.call("PUT", "/parse/classes/Event/" + id, extra);
		}
		return id;
	}

	private EventDescription open(String id) {
		EventDescription screen = Robolectric.buildActivity(EventDescription.class, new Intent().putExtra("id", id)).setup().get();
		// Matching the id keeps the wait from accepting the event left by an earlier open in the
		// same test.
		waitUntil("event loaded", () -> Const.event_ob != null && id.equals(Const.event_ob.getObjectId()));
		// Going and Not going ignore a click within a second of the last one.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		return screen;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// String.valueOf turns a missing toast into "null", so equals checks never see a null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsShowAndViewsRise() throws Exception {
		member("SEECS");
		String id = event(FUTURE, null);
		EventDescription screen = open(id);
		assertEquals("Robo Race", text(screen, R.id.textEventTitle));
		assertEquals("Robotics", text(screen, R.id.textSocietyTitle));
		assertEquals("Hall Robo Race", text(screen, R.id.textVenueDes));
		// The date view joins date and time with " at ".
		assertEquals(FUTURE + " at 10:0", text(screen, R.id.textDateDes));
		assertEquals("About Robo Race", text(screen, R.id.editAboutData));
		// The first open raises Views from 0 to 1.
		waitUntil("view counted", () -> Backend.get("Event", id).optInt("Views") == 1);
	}

	@Test
	public void goingAndNotGoingCountTheUserAndSwapTheButtons() throws Exception {
		member("NBS");
		// No one of NBS is counted yet.
		String id = event(FUTURE, new JSONObject().put("NBS", new JSONObject().put("__op", "Delete")));
		EventDescription screen = open(id);
		Button going = (Button) screen.findViewById(R.id.buttonJoin);
		Button notGoing = (Button) screen.findViewById(R.id.buttonReject);
		// With the user not attending, only Going becomes enabled.
		waitUntil("attendance known", going::isEnabled);
		assertFalse(notGoing.isEnabled());

		// Another user goes while this screen is open.
		Backend.call("PUT", "/parse/classes/Event/" + id, new JSONObject().put("attendiescount", new JSONObject().put("__op", "Increment").put("amount", 1)));
		going.performClick();
		waitUntil("going", notGoing::isEnabled);
		assertFalse(going.isEnabled());
		JSONObject ev = Backend.get("Event", id);
		assertEquals(2, ev.getInt("attendiescount"));
		assertEquals(1, ev.getInt("NBS"));
		// $relatedTo finds the users in the event's Attendees relation.
		JSONObject related = new JSONObject().put("$relatedTo", new JSONObject().put("object", Backend.pointer("Event", id)).put("key", "Attendees"));
		assertEquals(userId, Backend.find("_User", related).getJSONObject(0).getString("objectId"));

		notGoing.performClick();
		waitUntil("not going", going::isEnabled);
		assertFalse(notGoing.isEnabled());
		ev = Backend.get("Event", id);
		// Not going undoes the user's part: 2 - 1 = 1 attendee, NBS back to 0 and the relation
		// empty.
		assertEquals(1, ev.getInt("attendiescount"));
		assertEquals(0, ev.getInt("NBS"));
		assertEquals(0, Backend.find("_User", related).length());

		// An event whose time is missing still shows whether the user goes.
		EventDescription untimed = open(event(FUTURE, new JSONObject().put("time", new JSONObject().put("__op", "Delete"))));
		waitUntil("attendance of an untimed event", ((Button) untimed.findViewById(R.id.buttonJoin))::isEnabled);
	}

	@Test
	public void freeTicketsGoToTheFirstUsersGoing() throws Exception {
		member("SEECS");
		String first = userId;
		// Two free tickets with availedtickets 0 from Backend.event.
		String id = event(FUTURE, new JSONObject().put("freetickets", 2));
		EventDescription screen = open(id);
		// Opening an event with tickets left shows a toast naming how many.
		assertEquals("First 2 users to click 'GOING' can avail a free entry.", toast());
		Button going = (Button) screen.findViewById(R.id.buttonJoin);
		Button notGoing = (Button) screen.findViewById(R.id.buttonReject);
		waitUntil("attendance known", going::isEnabled);
		going.performClick();
		waitUntil("going", () -> !going.isEnabled() && Backend.get("Event", id).optInt("attendiescount") == 1);
		JSONObject ev = Backend.get("Event", id);
		assertEquals(1, ev.getInt("availedtickets"));
		assertEquals(first, ev.getJSONArray("freeusers").getJSONObject(0).getString("objectId"));
		// Not going, then going again, takes no second ticket.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		notGoing.performClick();
		waitUntil("not going", going::isEnabled);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		going.performClick();
		waitUntil("going again", () -> !going.isEnabled() && Backend.get("Event", id).optInt("attendiescount") == 1);
		assertEquals(1, Backend.get("Event", id).getInt("availedtickets"));

		// The ticket left goes to the next user; after that nobody is told of one.
		for (int user = 2; user <= 3; user++) {
			// User 2 takes the second ticket and sees the offer; user 3 finds none left and sees
			// no toast, while attendance reaches 2 then 3.
			com.parse.ParseUser.logOut();
			member("SEECS");
			ShadowToast.reset();
			screen = open(id);
			assertEquals(user == 2, ShadowToast.getTextOfLatestToast() != null);
			Button next = (Button) screen.findViewById(R.id.buttonJoin);
			waitUntil("attendance known", next::isEnabled);
			next.performClick();
			// count copies user so the lambda captures an effectively final value.
			int count = user;
			waitUntil("going", () -> Backend.get("Event", id).optInt("attendiescount") == count);
		}
		ev = Backend.get("Event", id);
		assertEquals(2, ev.getInt("availedtickets"));
		// Only the first two users going hold tickets, so both counts stop at 2.
		assertEquals(2, ev.getJSONArray("freeusers").length());
	}

	@Test
	public void addToMyEventsOnceAndNotForAPastEvent() throws Exception {
		member("SEECS");
		String id = event(FUTURE, null);
		EventDescription screen = open(id);
		screen.findViewById(R.id.fabadd).performClick();
		waitUntil("added", () -> toast().equals("Event has been added to your list"));
		// MyEvents rows are found by the user pointer.
		JSONObject mine = new JSONObject().put("User", Backend.pointer("_User", userId));
		assertEquals(id, Backend.find("MyEvents", mine).getJSONObject(0).getJSONObject("Event").getString("objectId"));
		screen.findViewById(R.id.fabadd).performClick();
		waitUntil("already", () -> toast().equals("Event already added"));
		assertEquals(1, Backend.find("MyEvents", mine).length());

		String past = event(PAST, null);
		screen = open(past);
		// The rating dialog shown for the past event is the latest; if the click opened nothing,
		// the same dialog stays latest.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.fabadd).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(1, Backend.find("MyEvents", mine).length());
	}

	@Test
	public void aPastEventIsRatedOncePerUser() throws Exception {
		member("SEECS");
		String id = event(PAST, null);
		EventDescription screen = open(id);
		// Opening a past event shows the rating dialog at once.
		AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		((RatingBar) rating.findViewById(R.id.ratingBar1)).setRating(4);
		rating.findViewById(R.id.ok).performClick();
		// Raters appears once the rating is saved.
		waitUntil("rated", () -> Backend.get("Event", id).optJSONArray("Raters") != null);
		JSONObject ev = Backend.get("Event", id);
		// One rating of 4 gives an average of 4.0, stored as text.
		assertEquals("4.0", ev.getString("Rating"));
		assertEquals(userId, ev.getJSONArray("Raters").getString(0));

		screen = open(id);
		// Reopening shows no new dialog since the user is in Raters; the score and a count of 1
		// show instead.
		assertSame(rating, ShadowDialog.getLatestDialog());
		assertEquals("4.0", text(screen, R.id.textrat));
		assertEquals("( 1 )", text(screen, R.id.textratecount));
	}

	@Test
	public void mapOpensAtTheEventsPlaceOrSaysItIsMissing() throws Exception {
		member("SEECS");
		// Coordinates are saved as strings, and the map's marker is checked for the same values as
		// numbers.
		String id = event(FUTURE, new JSONObject().put("latitude", "33.64").put("longitude", "72.99"));
		EventDescription screen = open(id);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(EventMap.class.getName(), intent.getComponent().getClassName());
		EventMap map = Robolectric.buildActivity(EventMap.class, intent).setup().get();
		// shown[0] is read right after getMapAsync, so the test relies on the callback having run
		// by then.
		GoogleMap[] shown = new GoogleMap[1];
		((MapView) map.findViewById(R.id.map)).getMapAsync(m -> shown[0] = m);
		Marker marker = shown[0].getMarkers().get(0);
		assertEquals(33.64, marker.getPosition().latitude, 1e-9);
		assertEquals(72.99, marker.getPosition().longitude, 1e-9);
		assertEquals("Hall Robo Race", marker.getTitle());

		screen = open(event(FUTURE, null));
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
		// Without coordinates the map is not opened and a toast says so.
		assertEquals("Location is not provided for this event", toast());
	}

	@Test
	public void attendeesAreListedAndSearched() throws Exception {
		member("SEECS");
		// The zed prefix makes the search match only this user, since member's names start with
		// ev.
		String other = Backend.user(Backend.unique("zed"), "NBS", "Female");
		JSONArray who = new JSONArray().put(Backend.pointer("_User", userId)).put(Backend.pointer("_User", other));
		// AddRelation links both users to Attendees, and attendiescount is set to match.
		String id = event(FUTURE, new JSONObject().put("attendiescount", 2)
				.put("Attendees", new JSONObject().put("__op", "AddRelation").put("objects", who)));
		EventDescription screen = open(id);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_attendy));
		EventAttendees attendees = Robolectric.buildActivity(EventAttendees.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Attendees: 2", text(attendees, R.id.title));
		ListView list = (ListView) attendees.findViewById(R.id.list_going);
		waitUntil("attendees", () -> list.getAdapter().getCount() == 2);
		((EditText) attendees.findViewById(R.id.search)).setText("zed");
		waitUntil("search", () -> list.getAdapter().getCount() == 1);
		assertTrue(String.valueOf(((HeaderViewListAdapter) list.getAdapter()).getItem(0)).contains("zed"));
	}

	@Test
	public void faqsListAnswersAndAskNotifiesTheCreator() throws Exception {
		String creator = Backend.user(Backend.unique("maker"), "SEECS", "Male");
		// An installation with no channels, so the FAQ push can reach the creator only through its
		// userid.
		Backend.device(creator);
		member("SEECS");
		String id = event(FUTURE, new JSONObject().put("createdby", Backend.pointer("_User", creator)));
		// One answered and one unanswered question; the list is expected to show only the answered
		// one.
		Backend.create("Query", new JSONObject().put("event", Backend.pointer("Event", id)).put("question", "Is there parking?")
				.put("askedBy", Backend.pointer("_User", userId)).put("answered", "yes").put("answer", "Yes, behind the hall")
				.put("answeredBy", Backend.pointer("_User", creator)).put("status", "President Robotics"));
		Backend.create("Query", new JSONObject().put("event", Backend.pointer("Event", id)).put("question", "Unanswered?")
				.put("askedBy", Backend.pointer("_User", userId)));
		EventDescription screen = open(id);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_faq));
		EventFaqs faqs = Robolectric.buildActivity(EventFaqs.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView list = (ListView) faqs.findViewById(R.id.list_faqs);
		waitUntil("answered questions", () -> list.getAdapter().getCount() == 1);
		// getView builds the row so its see-answer button can be clicked; the dialog shows the
		// answer in its question view.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_seeanswer).performClick();
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("Yes, behind the hall", ((TextView) answer.findViewById(R.id.question)).getText().toString());

		faqs.findViewById(R.id.ask).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// OK with an empty reply leaves the dialog open and saves nothing.
		ask.findViewById(R.id.ok).performClick();
		assertTrue(ask.isShowing());
		((EditText) ask.findViewById(R.id.edt_reply)).setText("When does it end?");
		ask.findViewById(R.id.ok).performClick();
		waitUntil("asked", () -> !ask.isShowing());
		JSONObject q = Backend.find("Query", new JSONObject().put("question", "When does it end?").put("event", Backend.pointer("Event", id))).getJSONObject(0);
		assertEquals(userId, q.getJSONObject("askedBy").getString("objectId"));
		waitUntil("faq push", () -> Backend.pushes("eventid", id).length() == 1);
		JSONObject push = Backend.pushes("eventid", id).getJSONObject(0);
		assertEquals("com.dalrivel.faqnotification", push.getJSONObject("data").getString("action"));
		// The push targets the creator's installation, found by its userid.
		assertEquals(creator, push.getJSONArray("installations").getJSONObject(0).getString("userid"));
	}

	@Test
	public void externalLinkOpensOrSaysItIsMissing() throws Exception {
		member("SEECS");
		EventDescription screen = open(event(FUTURE, new JSONObject().put("event_link", "example.org")));
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_externallink));
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.org", view.getDataString());
		screen.findViewById(R.id.imageexternal).performClick();
		assertEquals("http://www.example.org", shadowOf(screen).getNextStartedActivity().getDataString());

		screen = open(event(FUTURE, null));
		// Without event_link no activity starts and a toast says the link is missing.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_externallink));
		assertEquals("Link not provided.", toast());
		assertNotNull(screen);
	}
}
