/*
 * Drives the society discussion screens: listing and paging discussions, creating and deleting
 * them by rank, and the Discussion_Thread chat with sending, push delivery, upward paging and
 * deletion. Tests start through member, which uses AppTest.memberOf for a fresh user and society
 * and opens the society's Discussions list. Data the app should see is written straight to the
 * backend with Backend, and outcomes are checked on the screens' adapters and by querying the
 * backend, pushes through the recorded push list. Tests set and fetch Const.currentDiscussion
 * before opening a thread with use "useasitis", and clear it to cover "createwithid".
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.Discussion_Thread;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.SocietyCreateDiscussion;
import com.dalrivel.activities.SocietyDiscussions;
import com.dalrivel.adapters.ListAdapterForDiscussionThread;
import com.dalrivel.adapters.ListAdapterForDiscussions;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.CustomPushBroadCastReceiver;
import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DiscussionTest extends AppTest {
	/** A member of a new society, logged in, on its Discussions screen. */
	private DrawerActivity member(String rank) throws Exception {
		// Passing 0 presses no fab; waiting for android.R.id.list makes sure the Discussions
		// fragment has inflated its list before callers look it up.
		DrawerActivity drawer = memberOf(rank, "Member");
		openSociety(drawer, 0);
		waitUntil("discussions", () -> drawer.findViewById(android.R.id.list) != null);
		return drawer;
	}

	/**
	 * Created by the logged-in user in the current society, so it shows in that society's list.
	 */
	private String discussion(String title) throws Exception {
		return Backend.create("Discussion", new JSONObject().put("name", title).put("detail", "About " + title)
				.put("society", Backend.pointer("Society", society)).put("createdBy", Backend.pointer("_User", userId)));
	}

	/**
	 * The list carries extra header or footer views, so its adapter is a HeaderViewListAdapter;
	 * unwrapping gives the app's adapter, whose count excludes those rows.
	 */
	private static ListAdapterForDiscussions discussions(DrawerActivity drawer) {
		ListView lv = (ListView) drawer.findViewById(android.R.id.list);
		return (ListAdapterForDiscussions) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void discussionsArePagedByTenAndOpenTheirThread() throws Exception {
		DrawerActivity drawer = member("Member");
		TextView empty = (TextView) drawer.findViewById(R.id.list_view_with_empty_view_fragment_empty_view1);
		waitUntil("empty text", () -> "No Discussions Yet".equals(empty.getText().toString()));

		// Eleven discussions, one more than the first page of ten, so the second page holds
		// exactly one.
		String[] ids = new String[11];
		for (int i = 0; i < 11; i++) {
			ids[i] = discussion("Topic " + i);
		}
		((ListView) drawer.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		// The drawer click just above reopens the society, so the list loads again and sees the
		// eleven new discussions.
		idle();
		ListAdapterForDiscussions adapter = discussions(drawer);
		waitUntil("first page", () -> adapter.getCount() == 10);
		// Newest first: Topic 10, created last, heads the first page.
		assertEquals("Topic 10", adapter.getItem(0).get("title"));
		ListView lv = (ListView) drawer.findViewById(android.R.id.list);
		SocietyDiscussions list = (SocietyDiscussions) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame1);
		// First visible 5 plus 5 visible rows reaches the total of 10, the end of the list, after
		// which the test expects the next page.
		list.onScroll(lv, 5, 5, 10);
		// The page arrives while the screen is stopped; once started again, scrolling still pages.
		drawerController.pause().stop();
		// The second page adds only Topic 0, the oldest, at index 10.
		waitUntil("second page", () -> adapter.getCount() == 11);
		assertEquals("Topic 0", adapter.getItem(10).get("title"));
		drawerController.start().resume();
		list.onScroll(lv, 6, 5, 11);
		assertEquals(1, lv.getFooterViewsCount());

		// Position 1 is the second row in newest-first order, Topic 9, hence ids[9].
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(drawer).getNextStartedActivity();
		assertEquals(Discussion_Thread.class.getName(), open.getComponent().getClassName());
		assertEquals(ids[9], Const.currentDiscussion.getObjectId());
	}

	/**
	 * Starts a new create screen, fills title and message and presses send; callers then check the
	 * toast, alert or backend.
	 */
	private SocietyCreateDiscussion create(String title, String message) {
		SocietyCreateDiscussion create = Robolectric.buildActivity(SocietyCreateDiscussion.class).setup().get();
		((EditText) create.findViewById(R.id.text_dis_title)).setText(title);
		((EditText) create.findViewById(R.id.text_dis_message)).setText(message);
		create.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
		return create;
	}

	@Test
	public void privilegedRanksCreateADiscussionAndTheSocietyIsNotified() throws Exception {
		// Moderator is one of the ranks this test expects to be allowed to create.
		DrawerActivity drawer = member("Moderator");
		String other = Backend.user(Backend.unique("peer"), "SEECS", "Female");
		// The peer's installation is subscribed to the society channel, the society name followed
		// by the school, so the create push has a recipient to be recorded for.
		Backend.device(other, socName + "SEECS");
		((SocietyDiscussions) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame1))
				.onOptionsItemSelected(new RoboMenuItem(R.id.action_new));
		// action_new from the Discussions fragment's menu opens the create screen.
		assertEquals(SocietyCreateDiscussion.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());

		create("Budget", "Plan the budget");
		waitUntil("created", () -> "Discussion Created Successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The society is new, so the only Discussion pointing to it is the one just created.
		JSONObject d = Backend.find("Discussion", new JSONObject().put("society", Backend.pointer("Society", society))).getJSONObject(0);
		assertEquals("Budget", d.getString("name"));
		assertEquals("Plan the budget", d.getString("detail"));
		assertEquals(userId, d.getJSONObject("createdBy").getString("objectId"));
		waitUntil("push", () -> {
			JSONArray p = Backend.pushes("action", "com.dalrivel.creatediscussion");
			// The push is matched by action and counted only if it targets the society channel.
			return p.toString().contains(socName + "SEECS");
		});

		// An empty title makes the create screen show the empty-fields alert instead of saving.
		create("", "no title");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.err_fields_empty),
				shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void otherRanksMayNotCreateADiscussion() throws Exception {
		member("Member");
		create("Budget", "Plan the budget");
		assertEquals("You don't have the privilege", ShadowToast.getTextOfLatestToast());
		// Lets any pending work run before counting, so a save that was wrongly started would have
		// reached the backend.
		idle();
		assertEquals(0, Backend.find("Discussion", new JSONObject().put("society", Backend.pointer("Society", society))).length());
	}

	@Test
	public void privilegedRanksDeleteADiscussion() throws Exception {
		DrawerActivity drawer = member("Editor");
		String id = discussion("Old topic");
		((ListView) drawer.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		idle();
		idle();
		ListAdapterForDiscussions adapter = discussions(drawer);
		waitUntil("listed", () -> adapter.getCount() == 1);
		SocietyDiscussions list = (SocietyDiscussions) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame1);
		ListView lv = (ListView) drawer.findViewById(android.R.id.list);
		// Builds the menu for row 0 as a long press would, then picks delete; the menu info
		// carries the row view and position 0.
		list.onCreateContextMenu(new ContextMenuBuilder(drawer), lv,
				new AdapterView.AdapterContextMenuInfo(adapter.getView(0, null, lv), 0, 0));
		list.onContextItemSelected(new RoboMenuItem(R.id.con_del));
		waitUntil("deleted", () -> adapter.getCount() == 0);
		// get returns the error reply instead of throwing, so its code field shows the object is
		// gone.
		assertEquals(101, Backend.get("Discussion", id).optInt("code"));
	}

	private Discussion_Thread thread(String discussionId, String use) {
		// The id and use extras tell Discussion_Thread which discussion to show and how to find
		// it.
		Intent intent = new Intent().putExtra("id", discussionId).putExtra("use", use);
		Discussion_Thread thread = Robolectric.buildActivity(Discussion_Thread.class, intent).setup().get();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		return thread;
	}

	private static void send(Discussion_Thread thread, String text) {
		EditText input = (EditText) thread.findViewById(R.id.inputMsg);
		input.requestFocus();
		// The shadow is also given the input as current focus, as a real tap into the field would
		// leave it.
		shadowOf(thread).setCurrentFocus(input);
		input.setText(text);
		thread.findViewById(R.id.btnSend).performClick();
	}

	private String message(String discussionId, String sender, String text) throws Exception {
		// Channel is the society channel, the same value the app is later checked to store on
		// messages it sends.
		return Backend.create("Message", new JSONObject().put("text", text).put("sender", Backend.pointer("_User", sender))
				.put("discussion", Backend.pointer("Discussion", discussionId)).put("Channel", socName + "SEECS"));
	}

	@Test
	public void theThreadSendsReceivesPagesAndDeletesMessages() throws Exception {
		member("Member");
		String peer = Backend.user(Backend.unique("peer"), "SEECS", "Female");
		Backend.device(peer, socName + "SEECS");
		String id = discussion("Chat");
		// 22 older messages: the thread first shows the newest 10, old 12 to old 21, leaving 12
		// for upward pages.
		for (int i = 0; i < 22; i++) {
			message(id, peer, "old " + i);
		}
		Const.currentDiscussion = ParseObject.createWithoutData("Discussion", id);
		Const.currentDiscussion.fetch();
		Discussion_Thread thread = thread(id, "useasitis");
		assertEquals("Chat", String.valueOf(thread.getActionBar().getTitle()));
		ListView lv = (ListView) thread.findViewById(R.id.list_dis_thread);
		ListAdapterForDiscussionThread adapter = (ListAdapterForDiscussionThread) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		waitUntil("first messages", () -> adapter.getCount() == 10);
		assertEquals("old 12", adapter.getItem(0).getMsg());
		assertEquals("old 21", adapter.getItem(9).getMsg());

		// A peer posts just before the user's message is saved and before the next poll.
		message(id, peer, "just before");
		send(thread, "hello");
		// The message is shown at once at index 10 with status 0 and turns to status 1 once the
		// save completes.
		assertEquals("hello", adapter.getItem(10).getMsg());
		assertEquals(0, adapter.getItem(10).getStatus());
		waitUntil("saved", () -> adapter.getItem(10).getStatus() == 1);
		JSONObject sent = Backend.find("Message", new JSONObject().put("text", "hello").put("discussion", Backend.pointer("Discussion", id))).getJSONObject(0);
		assertEquals(userId, sent.getJSONObject("sender").getString("objectId"));
		assertEquals(socName + "SEECS", sent.getString("Channel"));

		message(id, peer, "hi there");
		// One newmessage push for each message: twenty-two old ones, "just before", "hello" and
		// this reply.
		waitUntil("newmessage push", () -> Backend.pushes("discussionid", id).length() == 25);
		// Index 24 is the 25th recorded push, the one for the reply.
		JSONObject data = Backend.pushes("discussionid", id).getJSONObject(24).getJSONObject("data");
		assertEquals("com.dalrivel.newmessage", data.getString("action"));
		// Delivers the push data as Parse does, under the com.parse.Data extra, with the thread as
		// the receiver's context.
		Intent push = new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data.toString());
		new CustomPushBroadCastReceiver().onReceive(thread, push);
		waitUntil("reply shown", () -> "hi there".equals(adapter.getItem(adapter.getCount() - 1).getMsg()));
		// The peer's "just before" lands after "hello", because the user's own message was
		// appended when sent and the peer's messages arrive after it.
		assertEquals("just before", adapter.getItem(adapter.getCount() - 2).getMsg());
		assertEquals("hello", adapter.getItem(adapter.getCount() - 3).getMsg());

		// The user scrolls the thread up to its first message: two pages of older messages. After
		// each page the list draws again once the rows shown before are back in view.
		for (int rows : new int[] {23, 25}) {
			// Row counts 23 then 25: 13 rows (10 old plus hello, just before and the reply) plus a
			// page of 10 older, then the last 2 of the 22 old messages.
			for (int i = 0; i < 2; i++) {
				// Selecting row 0 and laying out at 480 by 400 twice gives the list real child
				// views with the first row in view, so the onScroll call sees the top.
				lv.setSelection(0);
				lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
				lv.layout(0, 0, 480, 400);
			}
			// First visible position 0 reports the top of the list, which the test follows by
			// waiting for older messages.
			thread.onScroll(lv, 0, lv.getChildCount(), lv.getCount());
			waitUntil("older messages", () -> adapter.getCount() == rows);
			// dispatchOnPreDraw returns true while a listener cancels drawing, so this waits until
			// the list draws again.
			waitUntil("list drawn", () -> !lv.getViewTreeObserver().dispatchOnPreDraw());
		}
		assertEquals("old 0", adapter.getItem(0).getMsg());

		// With 25 rows, hello sits at 22, before "just before" and the reply.
		int mine = adapter.getCount() - 3;
		assertEquals("hello", adapter.getItem(mine).getMsg());
		// The menu info carries no view, only position and id 22, which is all the thread's delete
		// needs here.
		thread.onCreateContextMenu(new ContextMenuBuilder(thread), lv, new AdapterView.AdapterContextMenuInfo(null, mine, mine));
		thread.onContextItemSelected(new RoboMenuItem(R.id.con_del));
		// 25 rows less the deleted message leave 24.
		waitUntil("deleted", () -> adapter.getCount() == 24);
		assertEquals(0, Backend.find("Message", new JSONObject().put("text", "hello").put("discussion", Backend.pointer("Discussion", id))).length());
	}

	@Test
	public void inviteNotifiesTheSocietyAndThePushOpensTheThread() throws Exception {
		member("Member");
		String peer = Backend.user(Backend.unique("peer"), "SEECS", "Female");
		Backend.device(peer, socName + "SEECS");
		String id = discussion("Invite me");
		Const.currentDiscussion = ParseObject.createWithoutData("Discussion", id);
		Const.currentDiscussion.fetch();
		Discussion_Thread thread = thread(id, "useasitis");
		// In the thread, action_send opens the invite confirmation dialog rather than sending a
		// message.
		thread.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("PROCEED", ((TextView) confirm.findViewById(R.id.affirmative)).getText().toString());
		confirm.findViewById(R.id.affirmative).performClick();
		waitUntil("invitation push", () -> Backend.pushes("discussionid", id).toString().contains("discussioninvitation"));

		// From the notification after a cold start, send and invite reach the discussion's society.
		Const.currentDiscussion = null;
		Const.current_Society_Object = null;
		// createwithid makes the screen load the discussion from the id; its title arrives later,
		// hence the wait.
		Discussion_Thread fromPush = thread(id, "createwithid");
		waitUntil("title", () -> "Invite me".equals(String.valueOf(fromPush.getActionBar().getTitle())));
		send(fromPush, "from the push");
		ListView lv = (ListView) fromPush.findViewById(R.id.list_dis_thread);
		// The discussion has no older messages, so the sent one is row 0.
		waitUntil("sent", () -> ((ListAdapterForDiscussionThread) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getItem(0).getStatus() == 1);
		JSONObject mine = new JSONObject().put("text", "from the push").put("discussion", Backend.pointer("Discussion", id));
		assertEquals(socName + "SEECS", Backend.find("Message", mine).getJSONObject(0).getString("Channel"));
		fromPush.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
		ShadowDialog.getLatestDialog().findViewById(R.id.affirmative).performClick();
		// Each recorded invitation names its discussion once.
		waitUntil("second invitation", () -> Backend.pushes("action", "com.dalrivel.discussioninvitation").toString().split(id, -1).length - 1 == 2);
	}

	@Test
	public void theThreadOpensWithoutExtras() throws Exception {
		member("Member");
		Const.currentDiscussion = ParseObject.createWithoutData("Discussion", discussion("Current"));
		Const.currentDiscussion.fetch();
		Discussion_Thread current = Robolectric.buildActivity(Discussion_Thread.class).setup().get();
		assertEquals("Current", String.valueOf(current.getActionBar().getTitle()));

		// With no current discussion the screen stays empty.
		Const.currentDiscussion = null;
		// Nothing is expected to change, so rather than waitUntil it idles 20 rounds with 50 ms
		// sleeps, about a second, giving background work time before checking the list still has
		// no adapter.
		Discussion_Thread none = Robolectric.buildActivity(Discussion_Thread.class).setup().get();
		for (int i = 0; i < 20; i++) {
			idle();
			Thread.sleep(50);
		}
		assertEquals(null, ((ListView) none.findViewById(R.id.list_dis_thread)).getAdapter());
	}
}
