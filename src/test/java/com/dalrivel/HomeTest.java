/*
 * Robolectric tests for the home drawer's pages and the society screens a user reaches from them:
 * groups, a society's events and members, my events, and notifications. Each test seeds the
 * backend through Backend, logs a user in and builds DrawerActivity or the screen directly. It
 * then waits with waitUntil for the asynchronous loads to fill the adapters. After that it drives
 * clicks, scrolls, lifecycle steps and context menus, and checks the started intents, the adapter
 * contents and the backend rows. home must run before a test touches drawerController, because
 * home assigns that field.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.EventDescription;
import com.dalrivel.activities.FragmentHome;
import com.dalrivel.activities.FragmentMyEvents;
import com.dalrivel.activities.FragmentNotifications;
import com.dalrivel.activities.ImageViewActivity;
import com.dalrivel.activities.SocietyDescription;
import com.dalrivel.activities.SocietyEventsUserView;
import com.dalrivel.activities.SocietyMembersUserView;
import com.dalrivel.adapters.ExpandableListAdapter;
import com.dalrivel.adapters.ListAdapterForMyEvents;
import com.dalrivel.adapters.ListAdapterForNotification;
import com.dalrivel.adapters.ListAdapterForSocieties;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Societies;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

public class HomeTest extends AppTest {

	/**
	 * Returns the adapter the app set on the list. When a list has header or footer views,
	 * ListView wraps that adapter in a HeaderViewListAdapter, so the inner adapter is unwrapped;
	 * otherwise the adapter is returned as is. The cast to T is unchecked, so a wrong type at the
	 * call site only fails, with ClassCastException, where the result is assigned.
	 */
	private static <T> T wrapped(ListView lv) {
		ListAdapter a = lv.getAdapter();
		@SuppressWarnings("unchecked")
		T t = (T) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
		return t;
	}

	/**
	 * Scans the child fragments of the FragmentHome shown in content_frame and returns the first
	 * one of the asked type, as in page(drawer, FragmentMyEvents.class). It throws AssertionError
	 * when none matches, and ClassCastException if content_frame holds some other fragment.
	 */
	private static <F extends Fragment> F page(DrawerActivity drawer, Class<F> type) {
		FragmentHome home = (FragmentHome) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/**
	 * The login comes before the activity is built, so the drawer loads that user's data. The
	 * controller is kept in drawerController so that a test can pause, stop, start and resume the
	 * screen later.
	 */
	private DrawerActivity home(String user) throws Exception {
		logIn(user);
		drawerController = Robolectric.buildActivity(DrawerActivity.class).setup();
		return drawerController.get();
	}

	@Test
	public void groupsListSocietiesByNameAndOpenTheirDescription() throws Exception {
		String user = Backend.unique("groups");
		Backend.user(user, "SEECS", "Male");
		String name = Backend.unique("Astro");
		// A society named "Test" is seeded on purpose, so that the loop below can check that no
		// row of the groups list carries that name.
		Backend.create("Society", new JSONObject().put("name", "Test").put("school", "SEECS"));
		JSONObject photo = Backend.file("cover.png");
		Backend.create("Society", new JSONObject().put("name", name).put("school", "SNS").put("standsfor", "Astronomy Society")
				.put("description", "Stars").put("logos", Backend.file("logo.png")).put("photo", photo));
		DrawerActivity drawer = home(user);
		ListView lv = (ListView) drawer.findViewById(R.id.list_groups);
		// The list fills asynchronously, so the test waits for an adapter with at least one row
		// before it reads _aList.
		waitUntil("societies", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		List<Societies> shown = ((ListAdapterForSocieties) lv.getAdapter())._aList;
		int pos = -1;
		for (int i = 0; i < shown.size(); i++) {
			assertFalse("Test".equals(shown.get(i).getSociety().getString("name")));
			// Checks ascending order by name through String.compareTo, which is case-sensitive:
			// "Zeta" is accepted before "alpha".
			assertTrue(i == 0 || shown.get(i - 1).getSociety().getString("name").compareTo(shown.get(i).getSociety().getString("name")) <= 0);
			if (name.equals(shown.get(i).getSociety().getString("name"))) {
				pos = i;
			}
		}
		// Clicks the row of the seeded society found above, passing pos as both position and id.
		// The click is expected to start SocietyDescription.
		lv.performItemClick(null, pos, pos);
		Intent open = shadowOf(drawer).getNextStartedActivity();
		assertEquals(SocietyDescription.class.getName(), open.getComponent().getClassName());

		// Builds the description screen from the very intent the list started, so the fields below
		// are filled from what that intent carries.
		SocietyDescription desc = Robolectric.buildActivity(SocietyDescription.class, open).setup().get();
		assertEquals(name, ((TextView) desc.findViewById(R.id.textSocietyInitials)).getText().toString());
		assertEquals("SNS", ((TextView) desc.findViewById(R.id.textSchoolName)).getText().toString());
		assertEquals("Astronomy Society", ((TextView) desc.findViewById(R.id.textStandsforDes)).getText().toString());
		assertEquals("Stars", ((TextView) desc.findViewById(R.id.editAboutData)).getText().toString());
		// Tapping the cover image starts ImageViewActivity with the cover file's url as the "url"
		// extra.
		desc.findViewById(R.id.imageSocietyCover).performClick();
		Intent image = shadowOf(desc).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		assertEquals(photo.getString("url"), image.getStringExtra("url"));
	}

	@Test
	public void societyEventsForAUserOpenAndFilter() throws Exception {
		String soc = Backend.create("Society", new JSONObject().put("name", Backend.unique("Film")).put("school", "SADA"));
		String first = Backend.event(soc, "Film", "Movie Night", "5-1-2027", "18:30", 0);
		Backend.event(soc, "Film", "Short Film Fest", "6-1-2027", "10:0", 0);
		// This screen is built without an intent, so the society is handed over through the static
		// Const.society_ob: a pointer holding only the id and the name.
		Const.society_ob = com.parse.ParseObject.createWithoutData("Society", soc);
		Const.society_ob.put("name", "Film");
		SocietyEventsUserView view = Robolectric.buildActivity(SocietyEventsUserView.class).setup().get();
		ExpandableListView lv = (ExpandableListView) view.findViewById(R.id.lvExp);
		ExpandableListAdapter adapter = (ExpandableListAdapter) lv.getExpandableListAdapter();
		// Two events were saved. Short Film Fest is expected as group 0, which leaves Movie Night
		// as group 1, whose first child row holds the description button.
		waitUntil("events", () -> adapter.getGroupCount() == 2);
		assertEquals("Short Film Fest", adapter.getGroup(0).getTitle());
		android.view.View child = adapter.getChildView(1, 0, true, null, lv);
		assertEquals("Hall Movie Night", ((TextView) child.findViewById(R.id.lblListItem)).getText().toString());
		assertEquals("5-1-2027 at 18:30", ((TextView) child.findViewById(R.id.textView1)).getText().toString());
		// The button is expected to start EventDescription with the first event's id under "id".
		child.findViewById(R.id.buttonSeeDescription).performClick();
		Intent open = shadowOf(view).getNextStartedActivity();
		assertEquals(EventDescription.class.getName(), open.getComponent().getClassName());
		assertEquals(first, open.getStringExtra("id"));

		((EditText) view.findViewById(R.id.edt_search)).setText("movie");
		// Typing the lower-case "movie" leaves only "Movie Night", so the filter ignores case. The
		// filter also runs asynchronously, hence the wait.
		waitUntil("filter", () -> adapter.getGroupCount() == 1);
		assertEquals("Movie Night", adapter.getGroup(0).getTitle());
	}

	@Test
	public void societyMembersForAUserMailAndCall() throws Exception {
		String user = Backend.unique("member");
		String userId = Backend.user(user, "NBS", "Female");
		String soc = Backend.create("Society", new JSONObject().put("name", Backend.unique("Debate")).put("school", "NBS"));
		Backend.create("Member", new JSONObject().put("User", Backend.pointer("_User", userId))
				.put("Society", Backend.pointer("Society", soc)).put("Rank", "Admin").put("Status", "President"));
		String silent = Backend.user(Backend.unique("silent"), "NBS", "Male");
		// Deletes the silent user's contactNum with a Parse Delete op, so this member has no
		// number to call.
		Backend.call("PUT", "/parse/users/" + silent, new JSONObject().put("contactNum", new JSONObject().put("__op", "Delete")));
		Backend.create("Member", new JSONObject().put("User", Backend.pointer("_User", silent))
				.put("Society", Backend.pointer("Society", soc)).put("Rank", "Member").put("Status", "Quiet"));
		logIn(user);
		Const.society_ob = com.parse.ParseObject.createWithoutData("Society", soc);
		SocietyMembersUserView view = Robolectric.buildActivity(SocietyMembersUserView.class).setup().get();
		ListView lv = (ListView) view.findViewById(R.id.list_mem);
		waitUntil("members", () -> lv.getAdapter().getCount() == 2);
		// Renders row 1, the silent member, whose call button is INVISIBLE. That same view is then
		// passed back as convertView for row 0, to check that a recycled row turns the button
		// VISIBLE again rather than keeping the old state.
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(android.view.View.INVISIBLE, row.findViewById(R.id.imageButton2).getVisibility());
		row = lv.getAdapter().getView(0, row, lv);
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.imageButton2).getVisibility());
		assertEquals("Name " + user, ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.textView2)).getText().toString().contains("President"));
		row.findViewById(R.id.imageButton1).performClick();
		// The started intent wraps the ACTION_SEND mail under EXTRA_INTENT, as a chooser does, so
		// the mail intent is unpacked from it.
		Intent mail = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(user + "@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		row.findViewById(R.id.imageButton2).performClick();
		Intent call = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The dial intent carries the member's number as a tel: URI.
		assertEquals("tel:0300123", call.getData().toString());
	}

	@Test
	public void myEventsPageByTenOpenAndDelete() throws Exception {
		String user = Backend.unique("mine");
		String userId = Backend.user(user, "SEECS", "Male");
		String soc = Backend.create("Society", new JSONObject().put("name", Backend.unique("Music")).put("school", "SEECS"));
		String[] ids = new String[11];
		for (int i = 0; i < 11; i++) {
			// Only Gig 10 and Gig 9 get a non-zero last argument. The checks below expect Gig 10,
			// the last one saved, at the top with "1 person is attending this", and Gig 9 next
			// with "3 people are attending this".
			ids[i] = Backend.event(soc, "Music", "Gig " + i, "1-2-2027", "20:0", i == 10 ? 1 : i == 9 ? 3 : 0);
			Backend.create("MyEvents", new JSONObject().put("User", Backend.pointer("_User", userId)).put("Event", Backend.pointer("Event", ids[i])));
		}
		DrawerActivity drawer = home(user);
		FragmentMyEvents mine = page(drawer, FragmentMyEvents.class);
		ListView lv = (ListView) drawer.findViewById(R.id.list_myevents);
		// Eleven rows were saved, but the first load shows ten.
		waitUntil("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		ListAdapterForMyEvents adapter = wrapped(lv);
		assertEquals(ids[10], adapter._aListevents.get(0).getId());
		assertEquals("1 person is attending this", adapter._aListevents.get(0).getStrength());
		assertEquals("3 people are attending this", adapter._aListevents.get(1).getStrength());
		assertEquals("No attendees yet", adapter._aListevents.get(2).getStrength());

		// Passes first=5, visible=5, total=10, so the last row is on screen (5 + 5 == 10). This
		// asks for the next page.
		mine.onScroll(lv, 5, 5, 10);
		// The page arrives while the screen is stopped; once started again, scrolling still pages.
		drawerController.pause().stop();
		waitUntil("second page", () -> adapter.getCount() == 11);
		drawerController.start().resume();
		// Back on screen, a scroll with 6 + 5 == 11 reaches the end again. The list must still
		// have exactly one footer view, and Gig 0 is row 10, with the text "No one is attending
		// this event".
		mine.onScroll(lv, 6, 5, 11);
		assertEquals(1, lv.getFooterViewsCount());
		assertEquals(ids[0], adapter._aListevents.get(10).getId());
		assertEquals("No one is attending this event", adapter._aListevents.get(10).getStrength());

		// Position 1 is Gig 9, the second row, and its id is sent as the "id" extra.
		lv.performItemClick(null, 1, 1);
		assertEquals(ids[9], shadowOf(drawer).getNextStartedActivity().getStringExtra("id"));

		// The menu info targets position 0 (Gig 10). Choosing con_dele removes that row from the
		// adapter and its MyEvents row from the backend, leaving 10 of the 11.
		mine.onCreateContextMenu(new ContextMenuBuilder(drawer), lv, new AdapterView.AdapterContextMenuInfo(null, 0, 0));
		mine.onContextItemSelected(new RoboMenuItem(R.id.con_dele));
		waitUntil("deleted", () -> adapter.getCount() == 10);
		assertEquals(10, Backend.find("MyEvents", new JSONObject().put("User", Backend.pointer("_User", userId))).length());
	}

	@Test
	public void myEventsSaysSoWhenEmpty() throws Exception {
		String user = Backend.unique("none");
		Backend.user(user, "SEECS", "Male");
		DrawerActivity drawer = home(user);
		TextView empty = (TextView) drawer.findViewById(R.id.empty);
		// A user with no saved events sees the empty-state text of the my-events page.
		waitUntil("empty text", () -> "Your favourite events would be shown here.".equals(empty.getText().toString()));
	}

	@Test
	public void notificationsPageByTenAndOpenTheirEvent() throws Exception {
		String user = Backend.unique("notes");
		Backend.user(user, "SEECS", "Male");
		// Events saved by earlier tests add their rows from a trigger that may still be running.
		Backend.call("DELETE", "/parse/purge/EventNotifications", null);
		// The purge is repeated after a pause to clear rows that were written between the first
		// purge and now.
		Thread.sleep(500);
		Backend.call("DELETE", "/parse/purge/EventNotifications", null);
		DrawerActivity drawer = home(user);
		TextView empty = (TextView) drawer.findViewById(R.id.empty_noti);
		// The empty text must show before any notification exists.
		waitUntil("empty text", () -> "Notifications would be shown here".equals(empty.getText().toString()));

		for (int i = 0; i < 11; i++) {
			Backend.create("EventNotifications", new JSONObject().put("society_name", "Chess").put("event_name", "Match " + i)
					.put("date", "3-3-2027").put("time", "9:0").put("event_id", "ev" + i));
		}
		// The drawer is built again so the notifications page loads the eleven new rows.
		drawer = home(user);
		FragmentNotifications notes = page(drawer, FragmentNotifications.class);
		ListView lv = (ListView) drawer.findViewById(R.id.noti_list);
		waitUntil("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
		ListAdapterForNotification adapter = wrapped(lv);
		// Match 10, the last one created, is expected first. So position 2 is ev8, which the click
		// below sends as "id".
		assertEquals("ev10", adapter._aList.get(0).getId());
		notes.onScroll(lv, 5, 5, 10);
		waitUntil("second page", () -> adapter.getCount() == 11);
		assertEquals("ev0", adapter._aList.get(10).getId());
		lv.performItemClick(null, 2, 2);
		Intent open = shadowOf(drawer).getNextStartedActivity();
		assertEquals(EventDescription.class.getName(), open.getComponent().getClassName());
		assertEquals("ev8", open.getStringExtra("id"));
	}
}
