package com.dalrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.LaunchingActivity;
import com.dalrivel.activities.LoginActivity;
import com.dalrivel.activities.RegisterActivity;
import com.dalrivel.helpingclasses.Const;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

public class AccountTest extends AppTest {

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : (TextView) d.findViewById(id);
		return t == null ? null : String.valueOf(t.getText());
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registerCreatesTheUserAndOkClosesTheScreen() throws Exception {
		String name = Backend.unique("reg");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.user, "Full Name");
		type(reg, R.id.username, name);
		type(reg, R.id.pwd, "secret");
		type(reg, R.id.email, name + "@example.org");
		type(reg, R.id.year, "2016");
		type(reg, R.id.contactno, "0300999");
		((Spinner) reg.findViewById(R.id.spinner1)).setSelection(2);
		((Spinner) reg.findViewById(R.id.gender)).setSelection(1);
		reg.findViewById(R.id.btnReg).performClick();
		waitUntil("sign-up dialog", () -> "Successfully signed up!".equals(dialogText(R.id.txt_inf)));
		JSONObject u = Backend.find("_User", new JSONObject().put("username", name)).getJSONObject(0);
		assertEquals("Full Name", u.getString("name"));
		assertEquals("2016", u.getString("batchYear"));
		assertEquals("0300999", u.getString("contactNum"));
		assertEquals("NBS", u.getString("school"));
		assertEquals("Female", u.getString("gender"));
		assertEquals(name + "@example.org", u.getString("email"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerRejectsAnEmptyFieldAndShowsTheServersMessage() throws Exception {
		String taken = Backend.unique("taken");
		Backend.user(taken, "SEECS", "Male");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.user, "Full Name");
		type(reg, R.id.username, taken);
		type(reg, R.id.pwd, "secret");
		type(reg, R.id.email, Backend.unique("other") + "@example.org");
		type(reg, R.id.year, "2016");
		reg.findViewById(R.id.btnReg).performClick();
		assertEquals(reg.getString(R.string.err_fields_empty), dialogText(R.id.txt_inf));

		type(reg, R.id.contactno, "0300999");
		reg.findViewById(R.id.btnReg).performClick();
		waitUntil("server error", () -> String.valueOf(dialogText(R.id.txt_inf)).contains("already"));
	}

	@Test
	public void logInOpensTheDrawerAndClosesLogin() throws Exception {
		String name = Backend.unique("login");
		Backend.user(name, "SEECS", "Male");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.user, name);
		type(login, R.id.pwd, "secret");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil("login", login::isFinishing);
		assertEquals(DrawerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void logInReportsWrongPasswordEmptyFieldsAndNoNetwork() throws Exception {
		String name = Backend.unique("wrong");
		Backend.user(name, "SEECS", "Male");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals(login.getString(R.string.err_fields_empty), dialogText(R.id.txt_inf));

		type(login, R.id.user, name);
		type(login, R.id.pwd, "not-it");
		login.findViewById(R.id.btnLogin).performClick();
		waitUntil("wrong password", () -> "Either username or password is incorrect".equals(dialogText(R.id.txt_inf)));
		assertFalse(login.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("Network error!", dialogText(R.id.txt_inf));
	}

	@Test
	public void forgotPasswordMailsTheResetLink() throws Exception {
		String name = Backend.unique("forgot");
		Backend.user(name, "SEECS", "Male");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnForgot).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_okay).performClick();
		assertTrue(d.isShowing());

		((EditText) d.findViewById(R.id.et)).setText(name + "@example.org");
		d.findViewById(R.id.btn_okay).performClick();
		waitUntil("reset toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(name + "@example.org"));
		JSONArray mails = Backend.recorded("emails");
		assertEquals(name + "@example.org", mails.getJSONObject(mails.length() - 1).getString("to"));

		login.onOptionsItemSelected(new RoboMenuItem(R.id.action_forgotpass));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et));
	}

	@Test
	public void drawerListsTheSocietiesAndLogOutReturnsToLogin() throws Exception {
		DrawerActivity drawer = memberOf("Editor", "Treasurer");
		ListView list = (ListView) drawer.findViewById(R.id.left_drawer);
		waitUntil("societies", () -> list.getAdapter().getCount() == 3);
		assertEquals("Home", list.getAdapter().getItem(0));
		assertEquals(socName, list.getAdapter().getItem(1));
		assertEquals("Edit profile", list.getAdapter().getItem(2));

		list.performItemClick(null, 1, 1);
		waitUntil("society screen", () -> (socName + " (Discussions)").equals(String.valueOf(drawer.getActionBar().getTitle())));
		assertEquals(society, Const.current_Society_Object.getObjectId());
		assertEquals("Editor", Const.current_User_Rank);
		assertEquals("Treasurer", Const.current_User_Status);
		waitUntil("installation", () -> {
			try {
				return Backend.find("_Installation", new JSONObject().put("userid", userId)).length() == 1;
			} catch (Exception e) {
				return false;
			}
		});
		JSONArray inst = Backend.find("_Installation", new JSONObject().put("userid", userId));
		assertEquals(socName + "SEECS", inst.getJSONObject(0).getJSONArray("channels").getString(0));

		drawer.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
		Intent next = shadowOf(drawer).getNextStartedActivity();
		assertEquals(LaunchingActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser()));
	}
}
