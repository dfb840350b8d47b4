/*
 * Exercises a society's event screens as a member of a given rank, from the events list through
 * the create and update forms to the screens opened from each row's context menu. member() and
 * events() set up the drawer and the SocietyEvents fragment, adapter() unwraps its list adapter,
 * and context() simulates a long press followed by a menu choice. Activities the screen launches
 * are caught with getNextStartedActivity and built by Robolectric from that same intent, so extras
 * arrive exactly as the app set them. Rows are seeded through Backend and results checked there,
 * with waitUntil covering asynchronous loads and saves.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.CustomInputDialogueForAnswer;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.EventDescription;
import com.dalrivel.activities.FreeTicketAvailers;
import com.dalrivel.activities.SocietyCreateEvent;
import com.dalrivel.activities.SocietyEventStatistics;
import com.dalrivel.activities.SocietyEvents;
import com.dalrivel.activities.SocietyEventsFaqs;
import com.dalrivel.activities.SocietyUpdateEvent;
import com.dalrivel.adapters.ListAdapterForEvents;
import com.google.android.gms.location.places.ui.PlacePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class SocietyEventsTest extends AppTest {
	/**
	 * The rank decides what the screens allow: a Member is refused creation while Moderator and
	 * Admin may create, as the tests below show.
	 */
	private DrawerActivity member(String rank) throws Exception {
		return memberOf(rank, "Head");
	}

	private SocietyEvents events(DrawerActivity drawer) {
		// Opens the society through fab1 and waits for list_event, since the fragment's view
		// appears asynchronously; the fragment is then read from content_frame1.
		openSociety(drawer, R.id.fab1);
		waitUntil("events screen", () -> drawer.findViewById(R.id.list_event) != null);
		return (SocietyEvents) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame1);
	}

	private static ListAdapterForEvents adapter(DrawerActivity drawer) {
		ListView lv = (ListView) drawer.findViewById(R.id.list_event);
		// ListView wraps its adapter in a HeaderViewListAdapter only when header or footer views
		// are present, so this cast relies on the events list having one.
		return (ListAdapterForEvents) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Long-presses row pos and picks the context menu item. */
	private static void context(DrawerActivity drawer, SocietyEvents screen, int pos, int item) {
		ListView lv = (ListView) drawer.findViewById(R.id.list_event);
		// The menu is built first with the row's view, position and id, because the RoboMenuItem
		// given to onContextItemSelected carries no row info; the screen must keep the row from
		// onCreateContextMenu.
		screen.onCreateContextMenu(new ContextMenuBuilder(drawer), lv,
				new AdapterView.AdapterContextMenuInfo(adapter(drawer).getView(pos, null, lv), pos, pos));
		screen.onContextItemSelected(new RoboMenuItem(item));
	}

	private String event(String name, JSONObject extra) throws Exception {
		// Every seeded event shares the date 2-2-2030 and time 11:0; extra fields are then written
		// over the new row with a PUT, where a Delete op removes a field instead.
		String id = Backend.event(society, socName, name, "2-2-2030", "11:0", 0);
		if (extra != null) {
			Backend.call("PUT", "/parse/classes/Event/" + id, extra);
		}
		return id;
	}

	@Test
	public void eventsArePagedByTenAndViewed() throws Exception {
		DrawerActivity drawer = member("Member");
		// Eleven events make one full page of ten plus one row for the second page.
		String[] ids = new String[11];
		for (int i = 0; i < 11; i++) {
			ids[i] = event("Show " + i, null);
		}
		SocietyEvents screen = events(drawer);
		ListAdapterForEvents adapter = adapter(drawer);
		waitUntil("first page", () -> adapter.getCount() == 10);
		// Rows come newest first, so the last event created, Show 10, heads the list.
		assertEquals("Show 10", adapter.getItem(0).get("txt"));
		// This scroll reaches the end of the ten loaded rows (5 + 5 = 10), which makes the screen
		// load the next page.
		screen.onScroll((ListView) drawer.findViewById(R.id.list_event), 5, 5, 10);
		waitUntil("second page", () -> adapter.getCount() == 11);
		assertEquals("Show 0", adapter.getItem(10).get("txt"));
		// Position p holds ids[10 - p] in this newest-first order, so row 2 opens ids[8].
		context(drawer, screen, 2, R.id.con_view);
		Intent view = shadowOf(drawer).getNextStartedActivity();
		assertEquals(EventDescription.class.getName(), view.getComponent().getClassName());
		assertEquals(ids[8], view.getStringExtra("id"));

		// The screen's view is made again over the rows it holds.
		drawer.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
		drawer.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
		// adapter(drawer) is looked up again because attach builds a new list view; the count
		// awaited is the first page of ten.
		waitUntil("listed again", () -> adapter(drawer).getCount() == 10);
	}

	@Test
	public void theSocietyScreenComesBackAfterRotation() throws Exception {
		events(member("Member"));
		// recreate() rebuilds the drawer as a configuration change would, and idle() lets the
		// restored fragment run before the title is read.
		DrawerActivity rotated = drawerController.recreate().get();
		idle();
		assertEquals(socName + " (Discussions)", String.valueOf(rotated.getActionBar().getTitle()));
	}

	private SocietyCreateEvent createForm(String rank) throws Exception {
		DrawerActivity drawer = member(rank);
		SocietyEvents screen = events(drawer);
		// Chooses New from the events options menu; the started intent is checked and then used to
		// build the form, so its extras reach SocietyCreateEvent.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_new));
		Intent intent = shadowOf(drawer).getNextStartedActivity();
		assertEquals(SocietyCreateEvent.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SocietyCreateEvent.class, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void privilegedRanksCreateAnEvent() throws Exception {
		SocietyCreateEvent form = createForm("Moderator");
		Backend.device(Backend.user(Backend.unique("fan"), "NBS", "Male"));
		String name = Backend.unique("Gala");
		type(form, R.id.edtxtname, name);
		type(form, R.id.edtxtvenue, "Main Hall");
		type(form, R.id.edtxtdetail, "Annual gala");
		type(form, R.id.edtxtlink, "example.org/gala");
		((Spinner) form.findViewById(R.id.spinner_free)).setSelection(3);
		form.findViewById(R.id.txt_date).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May: the field reads 15-5-2030, with day
		// and month unpadded.
		date.updateDate(2030, 4, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("15-5-2030", ((TextView) form.findViewById(R.id.txt_date)).getText().toString());
		form.findViewById(R.id.txt_time).performClick();
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Minutes are not padded either: 18 and 5 are written as 18:5.
		time.updateTime(18, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("18:5", ((TextView) form.findViewById(R.id.txt_time)).getText().toString());

		form.findViewById(R.id.buttonSubmit).performClick();
		waitUntil("created", form::isFinishing);
		JSONObject ev = Backend.find("Event", new JSONObject().put("name", name)).getJSONObject(0);
		assertEquals(society, ev.getJSONObject("society").getString("objectId"));
		assertEquals(userId, ev.getJSONObject("createdby").getString("objectId"));
		assertEquals("Main Hall", ev.getString("venue"));
		assertEquals("Annual gala", ev.getString("detail"));
		assertEquals("15-5-2030", ev.getString("date"));
		assertEquals("18:5", ev.getString("time"));
		// Spinner position 3 was saved as freetickets 3.
		assertEquals(3, ev.getInt("freetickets"));
		// A new event starts with Rating as the string 0.0 and every school column at 0.
		assertEquals("0.0", ev.getString("Rating"));
		assertEquals("example.org/gala", ev.getString("event_link"));
		for (String s : "SEECS SADA NBS SMME SCME IESE IGIS ASAB SNS OTHER S3H NICE NIT SCEE CASEN".split(" ")) {
			assertEquals(s, 0, ev.getInt(s));
		}
		String id = ev.getString("objectId");
		// The backend's trigger saves the notification row, then sends the push.
		waitUntil("event push", () -> Backend.pushes("id", id).length() == 1);
		assertEquals(name, Backend.find("EventNotifications", new JSONObject().put("event_id", id)).getJSONObject(0).getString("event_name"));
		assertEquals("com.dalrivel.eventdescription", Backend.pushes("id", id).getJSONObject(0).getJSONObject("data").getString("action"));
	}

	@Test
	public void createRefusesOtherRanksAndEmptyFields() throws Exception {
		SocietyCreateEvent form = createForm("Member");
		// With every field empty the Member sees the empty-fields dialog, not the rank toast, so
		// the empty check answers first.
		form.findViewById(R.id.buttonSubmit).performClick();
		assertEquals(form.getString(R.string.err_fields_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(form, R.id.edtxtname, "Nope");
		type(form, R.id.edtxtvenue, "Hall");
		type(form, R.id.edtxtdetail, "Detail");
		form.findViewById(R.id.buttonSubmit).performClick();
		// Filled fields then reach the rank check, which refuses a Member with a toast and leaves
		// the form open.
		assertEquals("You don't have the privilege", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void placePickerAndVenueSuggestionsSetThePlace() throws Exception {
		SocietyCreateEvent form = createForm("Admin");
		form.findViewById(R.id.btn_pickplace).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(PlacePicker.ACTION, pick.getAction());
		// The result is delivered as if the place picker returned it; name and address are joined
		// with a comma into the venue, and latitude and longitude fill text_ven.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(PlacePicker.EXTRA_NAME, "Studio")
				.putExtra(PlacePicker.EXTRA_ADDRESS, "Block 4").putExtra(PlacePicker.EXTRA_LATITUDE, 33.5).putExtra(PlacePicker.EXTRA_LONGITUDE, 73.1));
		assertEquals("Venue (33.5,73.1)", ((TextView) form.findViewById(R.id.text_ven)).getText().toString());
		assertEquals("Studio, Block 4", ((TextView) form.findViewById(R.id.edtxtvenue)).getText().toString());

		AutoCompleteTextView venue = (AutoCompleteTextView) form.findViewById(R.id.edtxtvenue);
		venue.setText("library");
		// Typing library must produce exactly one suggestion; picking it fetches that place's
		// details, which then set text_ven.
		waitUntil("suggestions", () -> venue.getAdapter().getCount() == 1);
		assertTrue(venue.getAdapter().getItem(0).toString().startsWith("Central Library"));
		venue.getOnItemClickListener().onItemClick(null, null, 0, 0);
		waitUntil("place details", () -> "Venue (33.645,72.988)".equals(((TextView) form.findViewById(R.id.text_ven)).getText().toString()));
		String name = Backend.unique("Talk");
		type(form, R.id.edtxtname, name);
		type(form, R.id.edtxtdetail, "A talk");
		form.findViewById(R.id.buttonSubmit).performClick();
		waitUntil("created", form::isFinishing);
		JSONObject ev = Backend.find("Event", new JSONObject().put("name", name)).getJSONObject(0);
		// Latitude and longitude are stored as strings, taken from the suggestion rather than the
		// earlier pick.
		assertEquals("33.645", ev.getString("latitude"));
		assertEquals("72.988", ev.getString("longitude"));
	}

	/** Posts an event to the Graph stand-in and imports it into the form; returns its date and time as the forms write them. */
	private static String[] importFacebookEvent(android.app.Activity form, String fbId) throws Exception {
		// The event is posted under fbId first, so importing that id in the form finds its name,
		// description, start time and place.
		Backend.call("POST", "/graph/" + fbId, new JSONObject().put("name", "FB Fest").put("description", "From Facebook")
				.put("start_time", "2030-03-04T19:30:00+0000")
				.put("place", new JSONObject().put("name", "Open Air").put("location", new JSONObject().put("latitude", 33.7).put("longitude", 73.05))));
		form.onOptionsItemSelected(new RoboMenuItem(R.id.action_fb));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edt_txt)).setText(fbId);
		dialog.findViewById(R.id.ok).performClick();
		waitUntil("imported", () -> "FB Fest".equals(((TextView) form.findViewById(R.id.edtxtname)).getText().toString()));
		// Expected date and time are computed in the JVM's default time zone, which the forms must
		// match: in UTC the start gives 04-03-2030 and 19:30, while at UTC+5 it gives 05-03-2030
		// and 00:30.
		SimpleDateFormat out = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		return out.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse("2030-03-04T19:30:00+0000")).split(" ");
	}

	@Test
	public void facebookImportFillsTheFormOrSaysItFailed() throws Exception {
		// The nanosecond clock gives a fresh id on each run, so an event posted by an earlier run
		// cannot match.
		String fbId = String.valueOf(System.nanoTime());
		SocietyCreateEvent form = createForm("Admin");
		String[] when = importFacebookEvent(form, fbId);
		assertEquals("From Facebook", ((TextView) form.findViewById(R.id.edtxtdetail)).getText().toString());
		assertEquals("Open Air", ((TextView) form.findViewById(R.id.edtxtvenue)).getText().toString());
		assertEquals("Venue (33.7,73.05)", ((TextView) form.findViewById(R.id.text_ven)).getText().toString());
		assertEquals(when[0], ((TextView) form.findViewById(R.id.txt_date)).getText().toString());
		assertEquals(when[1], ((TextView) form.findViewById(R.id.txt_time)).getText().toString());
		// The link field is the fixed events address followed by fbId.
		assertEquals("https://www.facebook.com/events/" + fbId, ((TextView) form.findViewById(R.id.edtxtlink)).getText().toString());

		// The same import dialog is also reachable through onMenuItemClick with
		// action_usefacebook.
		form.onMenuItemClick(new RoboMenuItem(R.id.action_usefacebook));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) again.findViewById(R.id.edt_txt)).setText("404" + fbId);
		// Prefixing 404 gives an id that was never posted, so the fetch fails; the error toast
		// appears and the earlier import stays in the form.
		again.findViewById(R.id.ok).performClick();
		waitUntil("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error occurred while fetching"));
		assertEquals("FB Fest", ((TextView) form.findViewById(R.id.edtxtname)).getText().toString());
	}

	@Test
	public void updateEditsTheEvent() throws Exception {
		DrawerActivity drawer = member("Editor");
		// freetickets 2, event_link and Rating 9.0 are written so the update form has values to
		// load and the save can be checked to keep them.
		String id = event("Draft", new JSONObject().put("freetickets", 2).put("event_link", "example.org").put("Rating", "9.0"));
		SocietyEvents screen = events(drawer);
		waitUntil("listed", () -> adapter(drawer).getCount() == 1);
		context(drawer, screen, 0, R.id.con_update);
		SocietyUpdateEvent form = Robolectric.buildActivity(SocietyUpdateEvent.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
		assertEquals("Draft", ((TextView) form.findViewById(R.id.edtxtname)).getText().toString());
		assertEquals("Hall Draft", ((TextView) form.findViewById(R.id.edtxtvenue)).getText().toString());
		assertEquals("2-2-2030", ((TextView) form.findViewById(R.id.txt_date)).getText().toString());
		// The spinner's selected item is the string 2, matching freetickets 2.
		assertEquals("2", ((Spinner) form.findViewById(R.id.spinner_free1)).getSelectedItem());
		// A Facebook import writes date and time as the event screen parses them.
		String[] when = importFacebookEvent(form, String.valueOf(System.nanoTime()));
		// Only the name is typed over the imported values before submitting.
		type(form, R.id.edtxtname, "Final");
		form.findViewById(R.id.buttonSubmit).performClick();
		waitUntil("updated", () -> "Event successfully updated!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject ev = Backend.get("Event", id);
		assertEquals("Final", ev.getString("name"));
		// Unlike creation, updating keeps freetickets at 2 and Rating at 9.0, while date and time
		// take the imported values.
		assertEquals(2, ev.getInt("freetickets"));
		assertEquals(when[0], ev.getString("date"));
		assertEquals(when[1], ev.getString("time"));
		assertEquals("9.0", ev.getString("Rating"));
	}

	/** Serves a picked image's file path, as the media store does. */
	public static class Images extends ContentProvider {
		/**
		 * Static and shared by every instance and test; tests set it before delivering a pick, and
		 * ProfileTest uses it too.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// URI, selection and order are ignored: the cursor holds one row with path as its only
			// value, so it fits only a one-column projection, since MatrixCursor rejects a row
			// whose length differs from its column count.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] {path});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void uploadCoverMakesThePickedImageTheEventsPhoto() throws Exception {
		DrawerActivity drawer = member("Admin");
		String id = event("Poster", null);
		// A 40 by 30 PNG on disk gives the upload a real image to read.
		File png = File.createTempFile("cover", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		Images.path = png.getAbsolutePath();
		Robolectric.setupContentProvider(Images.class, "test.images");
		SocietyEvents screen = events(drawer);
		waitUntil("listed", () -> adapter(drawer).getCount() == 1);
		context(drawer, screen, 0, R.id.con_upload);
		// Upload from the context menu starts an ACTION_PICK for a result; that result is then
		// handed to the fragment with request code 1 and a URI served by Images.
		Intent pick = shadowOf(drawer).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.images/1")));
		waitUntil("uploaded", () -> "File uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("File", Backend.get("Event", id).getJSONObject("photo").getString("__type"));

		// A path with no file behind it makes the next pick fail with the ERROR toast.
		Images.path = "/no/such/cover.png";
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.images/2")));
		waitUntil("refused", () -> "ERROR".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void statisticsShowTheEventsCounts() throws Exception {
		DrawerActivity drawer = member("Member");
		// The creator has no gender and the event no view count.
		Backend.call("PUT", "/parse/users/" + userId, new JSONObject().put("gender", new JSONObject().put("__op", "Delete")));
		event("Counted", new JSONObject().put("createdby", Backend.pointer("_User", userId)).put("attendiescount", 3)
				.put("Views", new JSONObject().put("__op", "Delete")).put("NBS", 2).put("SEECS", 1));
		SocietyEvents screen = events(drawer);
		waitUntil("listed", () -> adapter(drawer).getCount() == 1);
		context(drawer, screen, 0, R.id.con_stat);
		SocietyEventStatistics stats = Robolectric.buildActivity(SocietyEventStatistics.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
		waitUntil("counted", () -> "3".equals(((TextView) stats.findViewById(R.id.audcount)).getText().toString()));
		// With Views deleted the view count shows 0, and SADA, not set in this test, shows 0 too;
		// each school line reads name, colon and count.
		assertEquals("0", ((TextView) stats.findViewById(R.id.viewcount)).getText().toString());
		assertEquals("Counted", ((TextView) stats.findViewById(R.id.textname1)).getText().toString());
		// The creator's name comes from the createdby pointer set above.
		assertEquals("Name " + username, ((TextView) stats.findViewById(R.id.creatrname)).getText().toString());
		assertEquals("NBS: 2", ((TextView) stats.findViewById(R.id.tnbs)).getText().toString());
		assertEquals("SEECS: 1", ((TextView) stats.findViewById(R.id.tseecs)).getText().toString());
		assertEquals("SADA: 0", ((TextView) stats.findViewById(R.id.tsada)).getText().toString());
	}

	@Test
	public void freeTicketUsersAreListed() throws Exception {
		DrawerActivity drawer = member("Member");
		String lucky = Backend.user(Backend.unique("lucky"), "NBS", "Female");
		Backend.call("PUT", "/parse/users/" + lucky, new JSONObject().put("gender", new JSONObject().put("__op", "Delete")));
		// Only Free has an availer, a user whose gender was deleted; Nobody has free tickets but
		// no freeusers.
		event("Free", new JSONObject().put("freetickets", 2).put("availedtickets", 1)
				.put("freeusers", new org.json.JSONArray().put(Backend.pointer("_User", lucky))));
		event("Nobody", new JSONObject().put("freetickets", 2));
		SocietyEvents screen = events(drawer);
		waitUntil("listed", () -> adapter(drawer).getCount() == 2);
		// Newest first puts Nobody at 0 and Free at 1, so position 1 opens Free's availers.
		context(drawer, screen, 1, R.id.con_freeusers);
		FreeTicketAvailers free = Robolectric.buildActivity(FreeTicketAvailers.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
		ListView list = (ListView) free.findViewById(R.id.list_mem);
		waitUntil("availers", () -> list.getAdapter().getCount() == 1);
		TextView who = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1);
		assertTrue(who.getText().toString().contains("lucky"));

		context(drawer, screen, 0, R.id.con_freeusers);
		FreeTicketAvailers none = Robolectric.buildActivity(FreeTicketAvailers.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
		// An event without availers shows this text in empty_txt instead of rows.
		waitUntil("nobody", () -> "Nobody has availed free ticket yet!".equals(((TextView) none.findViewById(R.id.empty_txt)).getText().toString()));
	}

	@Test
	public void queriesAreAnsweredOrDiscarded() throws Exception {
		DrawerActivity drawer = member("Admin");
		String id = event("Asked", null);
		String asker = Backend.user(Backend.unique("asker"), "NBS", "Female");
		// Two queries by one user on one event; q2 is created later and is listed first.
		String q1 = Backend.create("Query", new JSONObject().put("event", Backend.pointer("Event", id)).put("question", "Q one").put("askedBy", Backend.pointer("_User", asker)));
		String q2 = Backend.create("Query", new JSONObject().put("event", Backend.pointer("Event", id)).put("question", "Q two").put("askedBy", Backend.pointer("_User", asker)));
		SocietyEvents screen = events(drawer);
		waitUntil("listed", () -> adapter(drawer).getCount() == 1);
		context(drawer, screen, 0, R.id.con_query);
		Intent intent = shadowOf(drawer).getNextStartedActivity();
		assertEquals(id, intent.getStringExtra("id"));
		SocietyEventsFaqs faqs = Robolectric.buildActivity(SocietyEventsFaqs.class, intent).setup().get();
		ListView list = (ListView) faqs.findViewById(R.id.list_faqs);
		waitUntil("queries", () -> list.getAdapter().getCount() == 2);
		assertEquals("Q two", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.question)).getText().toString());

		list.getAdapter().getView(0, null, list).findViewById(R.id.reply).performClick();
		// Reply starts CustomInputDialogueForAnswer for a result; once it finishes, its result
		// code and intent are passed back to the FAQ screen by hand, which drops the answered row.
		Intent reply = shadowOf(faqs).getNextStartedActivityForResult().intent;
		CustomInputDialogueForAnswer answer = Robolectric.buildActivity(CustomInputDialogueForAnswer.class, reply).setup().get();
		((EditText) answer.findViewById(R.id.edt_reply)).setText("Answer two");
		answer.findViewById(R.id.ok).performClick();
		waitUntil("answered", answer::isFinishing);
		shadowOf(faqs).receiveResult(reply, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		assertEquals(1, list.getAdapter().getCount());
		JSONObject saved = Backend.get("Query", q2);
		assertEquals("Answer two", saved.getString("answer"));
		assertEquals("yes", saved.getString("answered"));
		assertEquals(userId, saved.getJSONObject("answeredBy").getString("objectId"));
		assertEquals("Head " + socName, saved.getString("status"));

		// Row 0 is now q1; discarding it empties the list, and fetching q1 afterwards returns code
		// 101 in place of the row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.discard).performClick();
		waitUntil("discarded", () -> list.getAdapter().getCount() == 0);
		assertEquals(101, Backend.get("Query", q1).optInt("code"));
	}

	@Test
	public void privilegedRanksDeleteAnEventAfterConfirming() throws Exception {
		DrawerActivity drawer = member("Admin");
		String id = event("Gone", null);
		SocietyEvents screen = events(drawer);
		waitUntil("listed", () -> adapter(drawer).getCount() == 1);
		context(drawer, screen, 0, R.id.con_delevent);
		// Delete asks for confirmation in a dialog whose affirmative button reads DELETE.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("DELETE", ((TextView) confirm.findViewById(R.id.affirmative)).getText().toString());
		confirm.findViewById(R.id.affirmative).performClick();
		// The row leaves the adapter at once on confirm, while the backend delete is awaited
		// separately until fetching the event returns code 101.
		assertEquals(0, adapter(drawer).getCount());
		waitUntil("deleted", () -> Backend.get("Event", id).optInt("code") == 101);
	}
}
