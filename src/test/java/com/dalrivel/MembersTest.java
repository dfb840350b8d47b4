/*
 * Robolectric tests of a society's member screens: the member list, the member card, adding
 * members, deleting members and giving up one's own role. member passes the given rank and the
 * status "Founder" to memberOf. members opens the list through the drawer. Tests then drive the
 * add form, the context menu and the dialogs, and check toasts, dialogs and backend rows; waits
 * cover the steps that reach the backend.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.CustomMemberDialog;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.SocietyCreateMember;
import com.dalrivel.activities.SocietyMembers;
import com.dalrivel.adapters.ListAdapterForMembers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MembersTest extends AppTest {
	/**
	 * Always uses the status "Founder". The self-deletion test checks that this status stays on
	 * the row when it passes to the heir.
	 */
	private DrawerActivity member(String rank) throws Exception {
		return memberOf(rank, "Founder");
	}

	/**
	 * Opens the members screen through the society's fab2 button and waits until list_mem exists.
	 * It then returns the fragment shown in content_frame1.
	 */
	private SocietyMembers members(DrawerActivity drawer) {
		openSociety(drawer, R.id.fab2);
		waitUntil("members screen", () -> drawer.findViewById(R.id.list_mem) != null);
		return (SocietyMembers) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame1);
	}

	/**
	 * Looks the adapter up again on every call, so after the view is rebuilt it returns the list's
	 * current adapter.
	 */
	private static ListAdapterForMembers adapter(DrawerActivity drawer) {
		return (ListAdapterForMembers) ((ListView) drawer.findViewById(R.id.list_mem)).getAdapter();
	}

	/**
	 * Opens the context menu for row pos, with an AdapterContextMenuInfo whose view, position and
	 * id all point at that row. It then picks con_del, as a long press followed by Delete would.
	 */
	private static void longPress(DrawerActivity drawer, SocietyMembers screen, int pos) {
		ListView lv = (ListView) drawer.findViewById(R.id.list_mem);
		screen.onCreateContextMenu(new ContextMenuBuilder(drawer), lv,
				new AdapterView.AdapterContextMenuInfo(adapter(drawer).getView(pos, null, lv), pos, pos));
		screen.onContextItemSelected(new RoboMenuItem(R.id.con_del));
	}

	@Test
	public void membersAreListedInJoiningOrderAndOpenTheirCard() throws Exception {
		DrawerActivity drawer = member("Admin");
		String other = Backend.user(Backend.unique("other"), "NBS", "Female");
		join(other, "Member", "Designer");
		SocietyMembers screen = members(drawer);
		waitUntil("members", () -> adapter(drawer).getCount() == 2);
		// The screen's view is made again and lists each member once.
		drawer.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
		drawer.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
		ListAdapterForMembers adapter = adapter(drawer);
		// The reload ends when prog_laymem turns INVISIBLE. Waiting for that rather than for two
		// rows lets the count check below catch duplicates that arrive later.
		waitUntil("members again", () -> drawer.findViewById(R.id.prog_laymem).getVisibility() == android.view.View.INVISIBLE);
		assertEquals(2, adapter.getCount());
		assertEquals("Admin", adapter._aList.get(0).getRank());
		assertEquals("Designer", adapter._aList.get(1).getStatus());
		ListView lv = (ListView) drawer.findViewById(R.id.list_mem);
		// Row 1 is the member who joined second. Clicking it starts CustomMemberDialog, which is
		// built here from that intent so its card fields can be checked.
		lv.performItemClick(adapter.getView(1, null, lv), 1, 1);
		Intent card = shadowOf(drawer).getNextStartedActivity();
		assertEquals(CustomMemberDialog.class.getName(), card.getComponent().getClassName());
		CustomMemberDialog dialog = Robolectric.buildActivity(CustomMemberDialog.class, card).setup().get();
		assertTrue(((TextView) dialog.findViewById(R.id.name)).getText().toString().startsWith("Name other"));
		assertTrue(((TextView) dialog.findViewById(R.id.eml)).getText().toString().endsWith("@example.org"));
		assertEquals("Batch: 2015", ((TextView) dialog.findViewById(R.id.batchname)).getText().toString());
		assertEquals("Contact: 0300123", ((TextView) dialog.findViewById(R.id.number)).getText().toString());
		assertEquals("School: NBS", ((TextView) dialog.findViewById(R.id.schl_name)).getText().toString());
		assertEquals("Designer", ((TextView) dialog.findViewById(R.id.status)).getText().toString());
	}

	private SocietyCreateMember addForm(DrawerActivity drawer) {
		members(drawer).onOptionsItemSelected(new RoboMenuItem(R.id.action_new));
		Intent intent = shadowOf(drawer).getNextStartedActivity();
		assertEquals(SocietyCreateMember.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SocietyCreateMember.class, intent).setup().get();
	}

	private static void fill(SocietyCreateMember form, String user, String status) {
		((EditText) form.findViewById(R.id.edtxtusername)).setText(user);
		((EditText) form.findViewById(R.id.edtxtstatus)).setText(status);
		form.findViewById(R.id.buttonSubmit).performClick();
	}

	@Test
	public void adminsAndEditorsAddMembers() throws Exception {
		DrawerActivity drawer = member("Editor");
		String newbie = Backend.unique("newbie");
		String newbieId = Backend.user(newbie, "NBS", "Female");
		Backend.device(newbieId);
		SocietyCreateMember form = addForm(drawer);
		((Spinner) form.findViewById(R.id.spinner_rank)).setSelection(2);
		fill(form, newbie, "Volunteer");
		waitUntil("added", () -> "Member successfully added!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject m = Backend.find("Member", new JSONObject().put("User", Backend.pointer("_User", newbieId))).getJSONObject(0);
		assertEquals(society, m.getJSONObject("Society").getString("objectId"));
		assertEquals("Moderator", m.getString("Rank"));
		assertEquals("Volunteer", m.getString("Status"));
		// Adding is announced by a push with action com.dalrivel.createmember. The wait looks for
		// the new user's id in the pushes sent.
		waitUntil("told", () -> Backend.pushes("action", "com.dalrivel.createmember").toString().contains("\"userid\":\"" + newbieId + "\""));
	}

	@Test
	public void addRefusesYourselfUnknownUsersEmptyFieldsAndOtherRanks() throws Exception {
		DrawerActivity drawer = member("Admin");
		SocietyCreateMember form = addForm(drawer);
		// The refusals are tried in order: an empty username, your own username, an unknown user
		// and then a low rank. The first two and the rank check answer at once with toasts; the
		// unknown user answers only after a lookup, with a dialog.
		fill(form, "", "x");
		assertEquals("Fields Empty!", ShadowToast.getTextOfLatestToast());
		fill(form, username, "x");
		assertEquals("You cant add yourself", ShadowToast.getTextOfLatestToast());
		fill(form, Backend.unique("ghost"), "x");
		waitUntil("error dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = d == null ? null : (TextView) d.findViewById(R.id.txt_inf);
			return t != null && t.getText().toString().startsWith("Either username doesn't exists");
		});
		// Only the test's own Member row exists, so none of the refused attempts saved anything.
		assertEquals(1, Backend.find("Member", new JSONObject().put("Society", Backend.pointer("Society", society))).length());

		// Lowering the static rank to Moderator makes the next submit refuse at once. The toast is
		// checked with no wait.
		com.dalrivel.helpingclasses.Const.current_User_Rank = "Moderator";
		fill(form, Backend.unique("any"), "x");
		assertEquals("You don't have the privilege", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adminsDeleteAnotherMember() throws Exception {
		DrawerActivity drawer = member("Admin");
		String other = Backend.user(Backend.unique("leaver"), "NBS", "Female");
		String row = join(other, "Member", "Leaving");
		SocietyMembers screen = members(drawer);
		ListAdapterForMembers adapter = adapter(drawer);
		waitUntil("members", () -> adapter.getCount() == 2);
		longPress(drawer, screen, 1);
		waitUntil("deleted", () -> adapter.getCount() == 1);
		// Parse error code 101 (object not found) shows that the deleted row is gone from the
		// backend.
		assertEquals(101, Backend.get("Member", row).optInt("code"));
	}

	@Test
	public void deletingYourselfPassesYourPrivilegesOrRequestsTheSocietysDeletion() throws Exception {
		DrawerActivity drawer = member("Admin");
		String peer = Backend.unique("peer");
		String peerId = Backend.user(peer, "NBS", "Female");
		join(peerId, "Member", "Helper");
		String heir = Backend.unique("heir");
		String heirId = Backend.user(heir, "NBS", "Male");
		SocietyMembers screen = members(drawer);
		ListAdapterForMembers adapter = adapter(drawer);
		waitUntil("members", () -> adapter.getCount() == 2);

		// Long-pressing your own row, position 0, opens a dialog. Its negative button files one
		// SocietyDeleteRequest, which is confirmed by an info dialog.
		longPress(drawer, screen, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("YES", ((TextView) confirm.findViewById(R.id.affirmative)).getText().toString());
		confirm.findViewById(R.id.negative).performClick();
		waitUntil("request saved", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = d == null ? null : (TextView) d.findViewById(R.id.txt_inf);
			return t != null && "Your request would be processed with in 3 days.".equals(t.getText().toString());
		});
		JSONArray requests = Backend.find("SocietyDeleteRequest", new JSONObject().put("society", Backend.pointer("Society", society)));
		assertEquals(1, requests.length());

		// On the second try the affirmative button opens an AlertDialog that asks for a username
		// to take over.
		longPress(drawer, screen, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.affirmative).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.edt_txt)).setText(peer);
		// peer already belongs to the society, so the handover is refused with an error dialog and
		// the ask dialog stays open for another name.
		ask.findViewById(R.id.ok).performClick();
		TextView error = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_inf);
		assertTrue(error.getText().toString().startsWith("The user is already a member"));

		((EditText) ask.findViewById(R.id.edt_txt)).setText(heir);
		// heir is not a member and takes over: the test's own Member row keeps its id but now
		// points at heirId, with Rank Admin and Status Founder unchanged.
		ask.findViewById(R.id.ok).performClick();
		waitUntil("passed", () -> "priviliges passed".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject row = Backend.get("Member", myMember);
		assertEquals(heirId, row.getJSONObject("User").getString("objectId"));
		assertEquals("Admin", row.getString("Rank"));
		assertEquals("Founder", row.getString("Status"));
		ListView entries = (ListView) drawer.findViewById(R.id.left_drawer);
		// The drawer's society list reloads to two entries, and the ask dialog must be dismissed.
		waitUntil("societies reloaded", () -> entries.getAdapter().getCount() == 2);
		assertFalse(ask.isShowing());
	}
}
