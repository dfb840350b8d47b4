/*
 * Drives the profile screens through Robolectric, seeding users through Backend and checking both
 * the screen and the stored user row. profile() and editField() each create a fresh user, log in
 * and open a screen, storing the new name and id in the shared fields that later assertions read.
 * edit() works any pencil-driven dialog, and the tests wait on toasts, labels or backend rows
 * because saves finish asynchronously. The photo test borrows the Images content provider from
 * SocietyEventsTest to hand the screen an image path.
 */
package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.EditField;
import com.dalrivel.activities.FragmentEditProfile;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ProfileTest extends AppTest {
	/**
	 * Set by whichever setup helper ran last, so every check in a test refers to the newest user;
	 * editFieldSavesByType replaces them three times.
	 */
	private String username;
	private String userId;

	/**
	 * Creates a SEECS user and logs in, then clicks the drawer entry at position 1 and waits until
	 * txt_fullname exists, which is how the test knows the edit-profile fragment has been laid
	 * out.
	 */
	private DrawerActivity profile() throws Exception {
		username = Backend.unique("prof");
		userId = Backend.user(username, "SEECS", "Female");
		logIn(username);
		DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
		ListView entries = (ListView) drawer.findViewById(R.id.left_drawer);
		entries.performItemClick(null, 1, 1);
		waitUntil("edit profile", () -> drawer.findViewById(R.id.txt_fullname) != null);
		return drawer;
	}

	private static String label(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the edit dialog behind the pencil, types value and presses UPDATE. */
	private static AlertDialog edit(Activity a, int pencil, String value) {
		// The click must show the dialog synchronously, because getLatestAlertDialog takes
		// whichever dialog was shown last; the dialog is returned so callers can check whether it
		// stayed open.
		a.findViewById(pencil).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edt_txt)).setText(value);
		d.findViewById(R.id.ok).performClick();
		return d;
	}

	@Test
	public void editProfileShowsAndSavesEachField() throws Exception {
		DrawerActivity drawer = profile();
		assertEquals("Name " + username, label(drawer, R.id.txt_fullname));
		assertEquals("0300123", label(drawer, R.id.txt_no));
		assertEquals(username, label(drawer, R.id.txt_username));
		assertEquals(username + "@example.org", label(drawer, R.id.txt_email));

		// An empty value is not accepted: the dialog is still showing after UPDATE.
		AlertDialog empty = edit(drawer, R.id.img_edit, "");
		assertTrue(empty.isShowing());

		// A taken username is refused and undone, so the next edit still saves.
		String taken = Backend.unique("taken");
		Backend.user(taken, "NBS", "Male");
		edit(drawer, R.id.img_edit0, taken);
		waitUntil("refused", () -> "Error Occured!".equals(ShadowToast.getTextOfLatestToast()));
		edit(drawer, R.id.img_edit, "New Name");
		waitUntil("name", () -> "New Name".equals(label(drawer, R.id.txt_fullname)));
		String renamed = Backend.unique("renamed");
		edit(drawer, R.id.img_edit0, renamed);
		waitUntil("username", () -> renamed.equals(label(drawer, R.id.txt_username)));
		edit(drawer, R.id.img_edit2, "0311000");
		waitUntil("number", () -> "0311000".equals(label(drawer, R.id.txt_no)));
		// The password label shows the typed text, so the new password is checked here on screen
		// and at the backend by logging in below.
		edit(drawer, R.id.img_pass, "changed");
		waitUntil("password", () -> "changed".equals(label(drawer, R.id.txt_pass)));

		JSONObject u = Backend.get("_User", userId);
		assertEquals("New Name", u.getString("name"));
		assertEquals(renamed, u.getString("username"));
		assertEquals("0311000", u.getString("contactNum"));
		// Logging in with the new username and password must return the same object id, which
		// proves both were saved to the one account.
		assertEquals(userId, ParseUser.logIn(renamed, "changed").getObjectId());
	}

	@Test
	public void aPickedImageBecomesThePhoto() throws Exception {
		DrawerActivity drawer = profile();
		File png = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// Images answers every query with this static path, so it must be set before the result is
		// delivered; the provider is registered under the authority used in the URIs below.
		SocietyEventsTest.Images.path = png.getAbsolutePath();
		Robolectric.setupContentProvider(SocietyEventsTest.Images.class, "test.images");
		FragmentEditProfile screen = (FragmentEditProfile) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		drawer.findViewById(R.id.but_upload).performClick();
		// The result goes straight to the fragment with request code 1 instead of through a picker
		// app, and the fragment resolves the content URI through Images.
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.images/me")));
		waitUntil("uploaded", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("File", Backend.get("_User", userId).getJSONObject("photo").getString("__type"));

		// A pick that no provider answers, or whose file can't be read, uploads nothing.
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody.here/1")));
		// Points the provider at a path with no file behind it; the ERROR toast awaited below is
		// the only check of both failures.
		SocietyEventsTest.Images.path = "/no/such/photo.png";
		screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.images/me")));
		waitUntil("refused", () -> "ERROR".equals(ShadowToast.getTextOfLatestToast()));
	}

	private EditField editField(String type) throws Exception {
		username = Backend.unique("field");
		userId = Backend.user(username, "SEECS", "Male");
		logIn(username);
		// The type extra chooses which user field is saved and the title extra becomes the action
		// bar title.
		Intent intent = new Intent().putExtra("type", type).putExtra("title", "Edit");
		return Robolectric.buildActivity(EditField.class, intent).setup().get();
	}

	@Test
	public void editFieldSavesByType() throws Exception {
		// Type 2 writes name, 3 writes contactNum and 1 writes username, as the three backend
		// checks below show.
		EditField name = editField("2");
		assertEquals("Edit", String.valueOf(name.getActionBar().getTitle()));
		((EditText) name.findViewById(R.id.editTxt)).setText("Typed Name");
		name.findViewById(R.id.but_Ok).performClick();
		waitUntil("name saved", () -> "Typed Name".equals(Backend.get("_User", userId).optString("name")));

		EditField number = editField("3");
		((EditText) number.findViewById(R.id.editTxt)).setText("0399");
		number.findViewById(R.id.but_Ok).performClick();
		waitUntil("number saved", () -> "0399".equals(Backend.get("_User", userId).optString("contactNum")));

		EditField user = editField("1");
		String typed = Backend.unique("typed");
		((EditText) user.findViewById(R.id.editTxt)).setText(typed);
		user.findViewById(R.id.but_Ok).performClick();
		waitUntil("username saved", () -> typed.equals(Backend.get("_User", userId).optString("username")));
		user.findViewById(R.id.but_Cancel).performClick();
		assertTrue(user.isFinishing());
	}
}
